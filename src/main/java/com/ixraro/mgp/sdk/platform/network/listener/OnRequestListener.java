package com.ixraro.mgp.sdk.platform.network.listener;

/**
 * 网络请求回调，在主线程调用：先 onSuccess 或 onFailed，然后 onFinish
 */
public interface OnRequestListener<T> {

    void onSuccess(T result);

    void onFailed(String msg);

    void onFinish();
}
