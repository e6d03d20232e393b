package com.ixraro.mgp.sdk.platform.api;

/**
 * SDK 结果回调：json 含 state_code、message、data
 */
public interface OnResultCallback {
    void onResult(String json);
}
