/*
 * Base for update dialogs: onCreate removes the title bar, and setUpView gives subclasses one call
 * that inflates a layout by name and runs their three hooks around setContentView.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 更新对话框基类：无标题；子类在 onCreate 中用 setUpView 加载布局
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, so subclasses call setUpView only after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 按名称加载布局，依次调用 initView、setContentView、initData、initEvent
     */
    protected void setUpView(String layoutName) {
        View view = View.inflate(getContext(), ResourcesUtil.getLayout(layoutName), null);
        // initView runs before setContentView, so it finds views on the inflated root; initData
        // and initEvent run after the content is set.
        initView(view);
        setContentView(view);
        initData();
        initEvent();
    }

    // 初始化Dialog控件
    protected abstract void initView(View view);

    // 初始化Dialog的控件数据
    protected abstract void initData();

    // 初始化Dialog的控件事件
    protected abstract void initEvent();
}
