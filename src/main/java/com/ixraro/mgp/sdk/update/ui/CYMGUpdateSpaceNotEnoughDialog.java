/*
 * Shows a not-enough-storage notice with one retry button that closes it and asks Update for the
 * download dialog fragment again. The message lives in the layout, and a forced update makes the
 * dialog impossible to cancel.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 存储空间不足提示：清理后重试回到下载对话框；弱更时可以取消
 */
public class CYMGUpdateSpaceNotEnoughDialog extends BaseDialog {

    private View mBtnRetry;

    public CYMGUpdateSpaceNotEnoughDialog(Context context, boolean isForce) {
        super(context);
        // When isForce is true, the back key cannot close the dialog, so retry is the only exit.
        // For an optional update it can be cancelled.
        setCancelable(!isForce);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpView("update_sdk_2_0_dialog_update_space_not_enough");
    }

    @Override
    protected void initView(View view) {
        mBtnRetry = view.findViewById(ResourcesUtil.getId("update_update_spacenotenough_retry_btn_ll"));
    }

    @Override
    protected void initData() {
        // 提示文字在布局中
    }

    @Override
    protected void initEvent() {
        mBtnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // Retrying goes through Update, which reopens the download dialog fragment.
                Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
            }
        });
    }
}
