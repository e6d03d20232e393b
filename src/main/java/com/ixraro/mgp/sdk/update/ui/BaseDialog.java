package com.ixraro.mgp.sdk.update.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 更新对话框基类：无标题；子类在 onCreate 中加载布局后依次调用 initView、initData、initEvent
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // 初始化Dialog控件
    protected abstract void initView(View view);

    // 初始化Dialog的控件数据
    protected abstract void initData();

    // 初始化Dialog的控件事件
    protected abstract void initEvent();
}
