/*
 * Drives the in-app update prompt through one shared instance. start copies the server's update
 * info. initData then compares it with the version and URL cached in preferences and resets the
 * saved cancel and completion flags when either one changed. It then calls change2UpdateDialog,
 * which picks a dialog from the update level and those flags. changeDialogFragment builds and
 * shows the dialog for a tag and records the tag, which destroyUpdate and dissmsDialog later use
 * to find the open dialog. start must come first, because the other paths read mContext and
 * mAppInfo, which only start sets.
 */
package com.ixraro.mgp.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateDownloadDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNetErrorDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateSpaceNotEnoughDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateWifiNoticeDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

public class Update {
    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization creates it only once.
     */
    private static class SingletonHolder {
        private static Update instance = new Update();
    }

    public static Update getInstance() {
        return SingletonHolder.instance;
    }

    public static final int ON_ANIMATION_END = 2;
    protected static final int GET_NEW_PACKAGE_INFO_SUCCESS = 0;
    protected static final int GET_NEW_PACKAGE_INFO_FAILURE = 1;

    private boolean isWillingDownloadWithoutWifi;
    private boolean isNetConnected;
    private boolean isWifiConnected;
    /**
     * Starts false and changes only through setDownloaded; it decides whether setDownloadCancled
     * writes anything.
     */
    private boolean isDownloaded = false;

    private Activity mContext;
    private CYMGUpdateDownloadDialog mDownloadDialog;
    private CYMGUpdateForceNoticeDialog mUpdateForceNoticeDialog;
    private CYMGUpdateNetErrorDialog mNetErrorDialog;
    private CYMGUpdateNoForceNoticeDialog mUpdateNoForceDialog;
    private CYMGUpdateWifiNoticeDialog mWifiNoticeDialog;
    private CYMGUpdateSpaceNotEnoughDialog mSpaceNotEnoughDialog;

    private DownloadAppInfo mAppInfo;
    private int package_size;
    private int update_level;
    /**
     * Copies of the preference flags taken in initData; change2UpdateDialog reads these instead of
     * the preferences.
     */
    private boolean isPreDownloadCanceled;
    private boolean isDownloadedCompleted;

    public boolean isWillingDownloadWithoutWifi() {
        return isWillingDownloadWithoutWifi;
    }

    public void setWillingDownloadWithoutWifi(boolean isWillingDownloadWithoutWifi) {
        this.isWillingDownloadWithoutWifi = isWillingDownloadWithoutWifi;
    }

    public boolean isNetConnected() {
        return isNetConnected;
    }

    public void setNetConnected(boolean isNetConnected) {
        this.isNetConnected = isNetConnected;
    }

    public boolean isWifiConnected() {
        return isWifiConnected;
    }

    public void setWifiConnected(boolean isWifiConnected) {
        this.isWifiConnected = isWifiConnected;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public void setDownloadCancled(boolean isDownloadCancled) {

        // The canceled flag is saved only after isDownloaded has been set true; before that the
        // call is ignored.
        if (isDownloaded() == true) {
            UpdateSpUtil.setIsUpdateCanceled(mContext, isDownloadCancled);
        }
    }


    /**
     * 比较缓存中的更新信息，若有变化则重置下载状态，然后切换对话框
     */
    protected void initData() {
        boolean isChanged = false;
        String old_appversion = UpdateSpUtil.getAppVersion(mContext);
        String old_url = UpdateSpUtil.getAppDownLoadUrl(mContext);
        // When either cached value is empty, isChanged stays false and no flags are reset.
        // Example: a cached "1.0" with URL A against a new "1.1" with URL A counts as a change.
        if (!"".equals(old_appversion) && !"".equals(old_url)) {
            Log.e("Update", "update_info : old version/url =>" + old_appversion + "/" + old_url);
            String appversion = mAppInfo.getApp_new_version();
            String url = mAppInfo.getDownload_url();
            if (old_appversion.equals(appversion) && old_url.equals(url)) {
                Log.e("Update", "update_info_no_change!");
                isChanged = false;
            } else {
                Log.e("Update", "update_info_change : new version/url =>" + appversion + "/" + url);
                isChanged = true;

            }
        }
        if (isChanged) {

            // A new version or URL makes the saved download state stale, so both flags are cleared
            // before they are read back below.
            UpdateSpUtil.setIsDownloadCompleted(mContext, false);
            UpdateSpUtil.setIsUpdateCanceled(mContext, false);
        }
        //更新缓存中的更新信息：version／url
        UpdateSpUtil.setAppVersion(mContext, mAppInfo.getApp_new_version());
        UpdateSpUtil.setAppDownLoadUrl(mContext, mAppInfo.getDownload_url());
        // Read after the reset so that the dialog choice sees the cleared values.
        isPreDownloadCanceled = UpdateSpUtil.isUpdateCanceled(mContext);
        isDownloadedCompleted = UpdateSpUtil.isDownloadCompleted(mContext);
        change2UpdateDialog();
    }


    /**
     * 根据update信息，切换到不同的对话框
     */
    public void change2UpdateDialog() {
        // update_level is refreshed from mAppInfo on every call; it also decides whether the net
        // error and space dialogs are forced.
        update_level = mAppInfo.getUpdate_level();
        // Levels other than 0, 1 and 2 show nothing. For levels 1 and 2, an earlier cancel or a
        // finished download goes straight to the download dialog; otherwise the user first sees
        // the optional or the forced notice.
        if (update_level == 0) {//不需要更新
            return;
        } else if (update_level == 1) {//弱更搞
            if (isPreDownloadCanceled == true || isDownloadedCompleted == true) {
                //已取消更新 或已经下载完成
                changeDialogFragment("CYMGUpdateDownloadDialogFragment");
            } else {
                //当前没有在下载任务中
                changeDialogFragment("CYMGUpdateNoForceNoticeDialogFragment");
            }
        } else if (update_level == 2) {//强更搞
            if (isPreDownloadCanceled == true || isDownloadedCompleted == true) {
                //已取消更新 或已经下载完成
                changeDialogFragment("CYMGUpdateDownloadDialogFragment");
            } else {
                //当前没有在下载任务中
                changeDialogFragment("CYMGUpdateForceNoticeDialogFragment");
            }
        }
    }

    /**
     * Tag of the last dialog requested; it is empty until the first changeDialogFragment call, so
     * the tag-based dismiss does nothing before then.
     */
    private String mCurrentTag = "";

    public void changeDialogFragment(String tag) {
        // 根据Tag切换dialog
        mCurrentTag = tag;
        // The tag is recorded even for unknown names, which then show nothing. A new dialog object
        // is built on every call.
        if (tag.equals("CYMGUpdateDownloadDialogFragment")) {
            Log.i("Update", "change to CYMGUpdateDownloadDialogFragment");
            Bundle arg = new Bundle();
            arg.putSerializable("DownloadAppInfo", mAppInfo);
            arg.putInt("package_size", package_size);
            arg.putBoolean("isPreDownloadCanceled", isPreDownloadCanceled);

            // package_size is in KB. If free space is short, the space dialog is shown instead,
            // marked as forced when update_level is 2.
            if (isEnoughForDownload(package_size)) {
                //空间足够
                mDownloadDialog = new CYMGUpdateDownloadDialog(mContext, arg);
                if (!mDownloadDialog.isShowing()) {
                    mDownloadDialog.show();
                }
            } else {
                //空间不足
                mSpaceNotEnoughDialog = new CYMGUpdateSpaceNotEnoughDialog(mContext, (update_level == 2));
                if (!mSpaceNotEnoughDialog.isShowing()) {
                    mSpaceNotEnoughDialog.show();
                }
            }
        } else if (tag.equals("CYMGUpdateForceNoticeDialogFragment")) {
            Log.i("Update", "change to CYMGUpdateForceNoticeDialogFragment");
            Bundle arg = new Bundle();
            arg.putSerializable("DownloadAppInfo", mAppInfo);
            arg.putInt("package_size", package_size);
            mUpdateForceNoticeDialog = new CYMGUpdateForceNoticeDialog(mContext, arg);
            if (!mUpdateForceNoticeDialog.isShowing()) {
                mUpdateForceNoticeDialog.show();
            }
        } else if (tag.equals("CYMGUpdateNetErrorDialogFragment")) {
            Log.i("Update", "change to CYMGUpdateNetErrorDialogFragment");
            mNetErrorDialog = new CYMGUpdateNetErrorDialog(mContext, (update_level == 2));
            if (!mNetErrorDialog.isShowing()) {
                mNetErrorDialog.show();
            }
        } else if (tag.equals("CYMGUpdateNoForceNoticeDialogFragment")) {
            Log.i("Update", "change to CYMGUpdateNoForceNoticeDialogFragment");
            Bundle arg = new Bundle();
            arg.putSerializable("DownloadAppInfo", mAppInfo);
            arg.putInt("package_size", package_size);
            mUpdateNoForceDialog = new CYMGUpdateNoForceNoticeDialog(mContext, arg);
            if (!mUpdateNoForceDialog.isShowing()) {
                mUpdateNoForceDialog.show();
            }
        } else if (tag.equals("CYMGUpdateWifiNoticeDialogFragment")) {
            Log.i("Update", "change to CYMGUpdateWifiNoticeDialogFragment");
            Bundle arg = new Bundle();
            arg.putSerializable("DownloadAppInfo", mAppInfo);
            // The Wi-Fi notice receives only the app info, not the package size.
            mWifiNoticeDialog = new CYMGUpdateWifiNoticeDialog(mContext, arg);
            if (!mWifiNoticeDialog.isShowing()) {
                mWifiNoticeDialog.show();
            }
        } else if (tag.equals("CYMGUpdateSpaceNotEnoughDialogFragment")) {
            Log.i("Update", "change to CYMGUpdateNetErrorDialogFragment");
            mSpaceNotEnoughDialog = new CYMGUpdateSpaceNotEnoughDialog(mContext, (update_level == 2));
            if (!mSpaceNotEnoughDialog.isShowing()) {
                mSpaceNotEnoughDialog.show();
            }
        }

    }


    public void destroyUpdate() {
        //判断当前是否为下载弹框，若是则暂停下载弹框
        if (mCurrentTag.equals("CYMGUpdateDownloadDialogFragment") && mDownloadDialog != null) {
            // Only a download dialog is paused; any other current dialog is left as it is.
            mDownloadDialog.onPuase();
        }
    }

    /**
     * 提供给外部程序使用的dismiss方法
     */
    public void dissmsDialog() {
        // Dismisses the dialog named by the last recorded tag, if that dialog was ever created.
        if (mCurrentTag.equals("CYMGUpdateDownloadDialogFragment")) {
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
        } else if (mCurrentTag.equals("CYMGUpdateForceNoticeDialogFragment")) {
            if (mUpdateForceNoticeDialog != null) {
                mUpdateForceNoticeDialog.dismiss();
            }
        } else if (mCurrentTag.equals("CYMGUpdateNetErrorDialogFragment")) {
            if (mNetErrorDialog != null) {
                mNetErrorDialog.dismiss();
            }
        } else if (mCurrentTag.equals("CYMGUpdateNoForceNoticeDialogFragment")) {
            if (mUpdateNoForceDialog != null) {
                mUpdateNoForceDialog.dismiss();
            }
        } else if (mCurrentTag.equals("CYMGUpdateWifiNoticeDialogFragment")) {
            if (mWifiNoticeDialog != null) {
                mWifiNoticeDialog.dismiss();
            }
        } else if (mCurrentTag.equals("CYMGUpdateSpaceNotEnoughDialogFragment")) {
            if (mSpaceNotEnoughDialog != null) {
                mSpaceNotEnoughDialog.dismiss();
            }
        }
    }

    public void dissmsDialog(String tag) {
        // Handles only the download, forced notice and Wi-Fi notice tags; any other tag is
        // ignored.
        if (tag.equals("CYMGUpdateDownloadDialogFragment")) {
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
        } else if (tag.equals("CYMGUpdateForceNoticeDialogFragment")) {
            if (mUpdateForceNoticeDialog != null) {
                mUpdateForceNoticeDialog.dismiss();
            }
        } else if (tag.equals("CYMGUpdateWifiNoticeDialogFragment")) {
            if (mWifiNoticeDialog != null) {
                mWifiNoticeDialog.dismiss();
            }
        }
    }


    public void start(Context context, UpdateInfo updateInfo) {
        Log.i("Update", "开始更新下载！");
        // The cast throws ClassCastException unless an Activity is passed, because mContext is an
        // Activity.
        this.mContext = (Activity) context;
        ResourcesUtil.init(context);

        mAppInfo = new DownloadAppInfo();
        mAppInfo.setDownload_url(updateInfo.getDownload_url());
        mAppInfo.setUpdate_level(updateInfo.getUpdate_level());
        mAppInfo.setApp_new_version(updateInfo.getApp_new_version());
        mAppInfo.setUpdate_title(updateInfo.getUpdate_title());
        mAppInfo.setUpdate_description(updateInfo.getUpdate_description());
        // The package size is kept outside mAppInfo and passed to dialogs in KB through their
        // Bundles.
        package_size = updateInfo.getPackage_size();
        initData();
    }


    /**
     * 判断存储空间是否足够下载文件
     *
     * @param downloadSize 下载文件的大小（KB）
     */

    public boolean isEnoughForDownload(long downloadSize) {
        // Measures the shared external storage root, not the app's own directory.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            statFs.getTotalBytes();
            long availableCounts = statFs.getAvailableBlocksLong();
            statFs.getBlockCountLong();
            long blockSize = statFs.getBlockSizeLong();
            // Free bytes are available blocks times block size, compared with the size in KB times
            // 1024. Example: 2048 KB needs 2,097,152 bytes, so with 4096-byte blocks, 512 free
            // blocks are enough.
            long memoryLeft = availableCounts * blockSize;
            return memoryLeft >= downloadSize * 1024;
        } else {
            statFs.getBlockCount();
            // Before API 18 the int block count is widened to long when multiplied by the long
            // block size, so the product does not overflow int.
            int availableCounts = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            long memoryLeft = availableCounts * blockSize;
            return memoryLeft >= downloadSize * 1024;
        }
    }

}
