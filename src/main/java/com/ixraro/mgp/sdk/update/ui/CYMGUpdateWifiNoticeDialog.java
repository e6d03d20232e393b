/*
 * Asks whether to download without Wi-Fi. "Yes" records that choice on Update, drops the current
 * download dialog fragment and opens a new one. "No" only closes this notice. The message text
 * lives in the layout.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 非WIFI提示：继续下载（使用移动数据）或等待WIFI
 */
public class CYMGUpdateWifiNoticeDialog extends BaseDialog {

    private View mBtnYes;
    private View mBtnNo;

    public CYMGUpdateWifiNoticeDialog(Context context, Bundle bundle) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpView("update_sdk_2_0_dialog_update_wifi_notice");
    }

    @Override
    protected void initView(View view) {
        // The buttons are looked up by the plain ids "yes" and "no" in the app's resources.
        mBtnYes = view.findViewById(ResourcesUtil.getId("yes"));
        mBtnNo = view.findViewById(ResourcesUtil.getId("no"));
    }

    @Override
    protected void initData() {
        // 提示文字在布局中
    }

    @Override
    protected void initEvent() {
        mBtnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is set before the new download dialog is opened, so that dialog can
                // already see that mobile data is allowed.
                Update.getInstance().setWillingDownloadWithoutWifi(true);
                // 已暂停的下载对话框换成新的，从保存的进度继续
                Update.getInstance().dissmsDialog("CYMGUpdateDownloadDialogFragment");
                Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
            }
        });
        mBtnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining leaves Update's flag unchanged and only closes the notice.
                dismiss();
            }
        });
    }
}
