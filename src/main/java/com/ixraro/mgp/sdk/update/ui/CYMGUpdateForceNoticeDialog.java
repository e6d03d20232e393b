/*
 * Shows the forced-update notice: a title and a description from the DownloadAppInfo in the
 * bundle, with the formatted package size appended, and a single button that closes this dialog
 * and asks Update to switch to the download dialog fragment. onCreate passes the layout name to
 * setUpView. initData writes into the text views that initView looked up, so initView has to run
 * first.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 强更提示：只能立即更新，不可取消
 */
public class CYMGUpdateForceNoticeDialog extends BaseDialog {

    /**
     * Carries the serializable "DownloadAppInfo" entry and the int "package_size" entry that
     * initData reads.
     */
    private Bundle mBundle;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private View mBtnImmediately;

    public CYMGUpdateForceNoticeDialog(Context context, Bundle bundle) {
        super(context);
        mBundle = bundle;
        // With cancel turned off, the back key cannot close the dialog, so the button is the only
        // way on.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpView("update_sdk_2_0_dialog_update_force_notice");
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(ResourcesUtil.getId("update_update_force_title_txt_tv"));
        mTvDesc = view.findViewById(ResourcesUtil.getId("update_update_force_desc_txt_tv"));
        mBtnImmediately = view.findViewById(ResourcesUtil.getId("update_update_force_immediately_btn_ll"));
    }

    @Override
    protected void initData() {
        DownloadAppInfo appInfo = (DownloadAppInfo) mBundle.getSerializable("DownloadAppInfo");
        String size = DownloadUtil.getFormatSize(getContext(), mBundle.getInt("package_size"));
        mTvTitle.setText(appInfo.getUpdate_title());
        // The size goes in brackets after the description, as "description(size)".
        mTvDesc.setText(appInfo.getUpdate_description() + "(" + size + ")");
    }

    @Override
    protected void initEvent() {
        mBtnImmediately.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // This dialog is dismissed before the switch, so the two are not on screen
                // together.
                Update.getInstance().changeDialogFragment("CYMGUpdateDownloadDialogFragment");
            }
        });
    }
}
