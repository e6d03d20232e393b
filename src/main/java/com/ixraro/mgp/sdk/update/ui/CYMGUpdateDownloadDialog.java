/*
 * Runs the dialog that downloads an app update and shows its progress. It reads the package info
 * from the Bundle, asks the shared CYMGDownloader to initialise it, and passes itself in as the
 * download listener. Each listener callback stores a status code in the static sDownloadState and
 * posts a Message to mHandler, which sets the percent text, progress bar and button label. The
 * button's click handler switches on that same sDownloadState to start, pause, resume or install.
 * Network loss and failures hand control to other dialogs through
 * Update.getInstance().changeDialogFragment, and dismiss pauses any unfinished download and
 * unregisters the network receiver.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.mgp.sdk.downloader.CYMGDownloader;
import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;
import com.ixraro.mgp.sdk.update.NetworkStateChangeListener;
import com.ixraro.mgp.sdk.update.NetworkStateReceiver;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

import java.io.File;

/**
 * Passes itself to registListener, so the downloader's callbacks arrive in the DownloadListener
 * methods below.
 */
public class CYMGUpdateDownloadDialog extends BaseDialog implements DownloadListener {
    /**
     * 初始化界面相关
     */
    private static TextView mTvDownloadTitleTxt;
    /**
     * These views are static, so they always point at the layout inflated most recently; the
     * handler and the init callback write through them.
     */
    private static TextView mTvDownloadDescTxt;
    private static TextView mTvDownloadPercentTxt;
    private static ProgressBar mProgressBar;
    private static Button mDownloadOperatiosBtn;

    /**
     * True whenever the update level from the app info is anything other than 1.
     */
    private boolean isForceUpdate;

    /**
     * Kept outside the status codes 0 to 5 and 8, so the handler can tell an init failure apart
     * from a download status.
     */
    protected static final int ON_INIT_FAIL = 10;

    /**
     * Shared status code that the last callback set. The click handler and dismiss read it. It
     * stays 0 until init reports a stored status.
     */
    private static int sDownloadState = 0;
    /**
     * Set true on success and not reset anywhere in this class; onPuase reads it to decide whether
     * to save progress or persist the completed flag.
     */
    public static boolean isDownloadCompleted = false;

    /**
     * Most recent progress snapshot, set at init and by the progress overload of startHandler;
     * handler states 0, 1 and 3 draw from it.
     */
    private ProgressInfo mProgressInfo;
    private DownloadAppInfo mAppInfo;

    /**
     * 下载控制相关
     */
    private boolean isPauseing = false;

    /**
     * Read from the Bundle; when true, init shows a paused state instead of resuming
     * automatically.
     */
    private boolean isPreDownloadCanceled;//预下载是否已经取消

    /**
     * 文件校验相关
     */
    private StorageUtil storageUtil;
    /**
     * Recomputed from storageUtil before each check, since the path depends on mAppInfo.
     */
    private String filePath;
    /**
     * Built once on the first progress check and reused, so later changes to filePath do not
     * rebuild it.
     */
    private File tempFile;

    private static final String TAG = "CYMGUpdate";

    /**
     * Only the two-argument constructor sets it, and initData reads it without a null check, so
     * the dialog must be built with a Bundle before it is shown.
     */
    private Bundle mBundle;

    private CYMGDownloader mCYMGDownloader;

    private NetworkStateReceiver mNetworkStateReceiver;
    /**
     * Sampled once in initData and read again on a resume click; the Wi-Fi disconnect callback
     * acts only if it was true.
     */
    private boolean isWifiConnected;
    private boolean isNetConnected;

    /**
     * Static, so isFastClick measures the gap across all callers, not per dialog.
     */
    private static long lastClickTime = 0;

    /**
     * Static, so the latest constructed dialog's Activity replaces any earlier one.
     */
    private static Activity mActivity;

    public CYMGUpdateDownloadDialog(Context context) {
        super(context);
        // The cast throws ClassCastException if the context is not an Activity.
        mActivity = (Activity) context;
    }

    public CYMGUpdateDownloadDialog(Context context, Bundle bundle) {
        super(context);
        mBundle = bundle;
        mActivity = (Activity) context;
    }

    public int getDownloadState() {
        return sDownloadState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is looked up by name at runtime through ResourcesUtil.
        View view = View.inflate(mActivity, ResourcesUtil.getLayout("update_sdk_2_0_dialog_update_download"), null);
        initView(view);
        setContentView(view);

        // initData runs after initView because it writes to mTvDownloadDescTxt, which initView
        // assigns.
        initData();
        initEvent();
    }

    /**
     * Saves progress to the database and pauses the download only when it is unfinished and some
     * bytes exist. A finished download instead stores the completed flag in preferences.
     */
    public void onPuase() {
        Log.e(TAG, "CYMGUpdateDownloadDialogFragment#onPause");
        if (mActivity == null) {
            Log.e(TAG, "mActivity is null!!");
        } else {
            if (!isDownloadCompleted) {
                // A completed size of 0 means nothing has been written yet, so there is no
                // progress to save.
                if (mAppInfo.getCompeleteSize() != 0) {
                    DBDao.getInstance(mActivity).updateDownloadAppInfo(mAppInfo);
                    if (mCYMGDownloader != null) {
                        mCYMGDownloader.doPause(mAppInfo);
                    }
                }
            } else {
                UpdateSpUtil.setIsDownloadCompleted(mActivity, true);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Saves progress before the window is torn down.
        onPuase();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "CYMGUpdateDownloadDialogFragment#onStop");
        super.onStop();
        // Stopping the host also dismisses the dialog, which pauses the download and unregisters
        // the receiver.
        this.dismiss();
    }

    // 初始化Dialog控件
    @Override
    protected void initView(View view) {
        mTvDownloadTitleTxt = view.findViewById(ResourcesUtil.getId("update_update_title_txt_tv"));
        mTvDownloadDescTxt = view.findViewById(ResourcesUtil.getId("update_update_desc_txt_tv"));
        mTvDownloadPercentTxt = view.findViewById(ResourcesUtil.getId("update_update_download_percent_txt_tv"));
        mProgressBar = view.findViewById(ResourcesUtil.getId("update_update_download_progress_bar"));
        mDownloadOperatiosBtn = view.findViewById(ResourcesUtil.getId("update_update_download_operatios_btn"));
    }

    // 初始化Dialog的控件数据
    @Override
    protected void initData() {
        isNetConnected = NetWorkUtils.isNetworkConnected(mActivity);
        isWifiConnected = NetWorkUtils.isWifiConnected(mActivity);

        // The app info and size come from keys the caller must put in the Bundle.
        mAppInfo = (DownloadAppInfo) mBundle.getSerializable("DownloadAppInfo");
        int packageSize = mBundle.getInt("package_size");

        isPreDownloadCanceled = mBundle.getBoolean("isPreDownloadCanceled");

        // Level 1 counts as optional; every other level counts as forced.
        isForceUpdate = (mAppInfo.getUpdate_level() != 1);
        String size = DownloadUtil.getFormatSize(mActivity, packageSize);
        Log.e(TAG, "up_download:" + packageSize + "===size===>>" + size);
        // The description shows the size in parentheses, formatted by DownloadUtil from the
        // Bundle's byte count.
        mTvDownloadDescTxt.setText(mAppInfo.getUpdate_description() + "(" + size + ")");

        if (mActivity == null) {
            Log.e(TAG, "mContext is null!");
        } else {
            mCYMGDownloader = CYMGDownloader.getInstance(mActivity);
            mNetworkStateReceiver = new NetworkStateReceiver(mActivity, new NetworkStateChangeListener() {

                @Override
                public void onWifiDisconnected() {
                    Log.d(TAG, "onWifiDisconnected()");
                    // WIFI断开，下载暂停
                    if (isWifiConnected && !Update.getInstance().isWillingDownloadWithoutWifi()) {
                        Update.getInstance().changeDialogFragment("CYMGUpdateWifiNoticeDialogFragment");
                        mCYMGDownloader.doPause(mAppInfo);
                    }
                }

                @Override
                public void onNetworkDisconnected() {
                    Log.d(TAG, "onNetworkDisconnected()");
                    // 断网后提示断网
                    Update.getInstance().changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
                }
            });
            mNetworkStateReceiver.registerReceiver();

            mCYMGDownloader.doInit(mAppInfo, new DownloadInitListener() {

                @Override
                public void onInitSuccess(DownloadAppInfo appInfo, ProgressInfo progressInfo) {
                    Log.i(TAG, "初始化下载状态：" + progressInfo.toString());
                    CYMGUpdateDownloadDialog.this.mAppInfo = appInfo;
                    CYMGUpdateDownloadDialog.this.mProgressInfo = progressInfo;

                    // The stored status is posted first, so the UI matches the saved state before
                    // any resume starts.
                    sDownloadState = appInfo.getDownloadStatus();
                    startHandler(CYMGUpdateDownloadDialog.this.mAppInfo);

                    // 5: 下载完成
                    if (appInfo.getDownloadStatus() != 5) {
                        Log.i(TAG, "isPreDownloadCanceled = " + isPreDownloadCanceled);
                        if (!isPreDownloadCanceled) {
                            // 重新下载
                            Log.i(TAG, "重新下载");
                            executeResume();
                        } else {
                            // 继续下载
                            Log.i(TAG, "继续下载");
                            mTvDownloadDescTxt.setText(ResourcesUtil.getString("update_game_pre_update_info_txt"));
                            onDownloadPaused(CYMGUpdateDownloadDialog.this.mAppInfo);
                        }
                    } else {
                        // A finished status with an existing database record gets its completed
                        // size reset to 0 and written back. No download starts here, so
                        // sDownloadState stays 5.
                        if (DBDao.getInstance(mActivity).isDownloadAppInfoExist(CYMGUpdateDownloadDialog.this.mAppInfo.getDownload_url())) {
                            Log.i(TAG, "该应用下载过，本地删除后,更新数据库,重新开始下载");
                            CYMGUpdateDownloadDialog.this.mAppInfo.setCompeleteSize(0);
                            DBDao.getInstance(mActivity).updateDownloadAppInfo(CYMGUpdateDownloadDialog.this.mAppInfo);
                        } else {
                            mTvDownloadDescTxt.setText(ResourcesUtil.getString("update_game_pre_update_complete_info_txt"));
                        }
                    }
                }

                @Override
                public void onInitFail(DownloadAppInfo appInfo, String errorInfo) {
                    Log.e(TAG, errorInfo);
                    // The failure is posted to mHandler, so dismissal and the dialog switch run on
                    // the handler's thread.
                    Message msg = Message.obtain();
                    msg.what = ON_INIT_FAIL;
                    mHandler.sendMessage(msg);
                }
            });

            // Built only when the Activity is present; the click handler and checkApkFileExist use
            // it without a null check.
            storageUtil = new StorageUtil(mActivity, mAppInfo, this);
        }
    }

    @Override
    protected void initEvent() {
        mDownloadOperatiosBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cases use the same status codes the handler uses. Status 1 and status 8 fall
                // to default and do nothing.
                switch (sDownloadState) {
                    case 0: // 未下载
                        mCYMGDownloader.registListener(mAppInfo, CYMGUpdateDownloadDialog.this);
                        mCYMGDownloader.doDownload(mAppInfo);
                        break;
                    case 2: // 下载中
                        Log.e(TAG, "点击暂停");
                        mCYMGDownloader.doPause(mAppInfo);
                        // Marks a pause request, so a waiting message (status 1) shows the pausing
                        // text.
                        isPauseing = true;
                        break;
                    case 3: // 已暂停
                        Log.e(TAG, "点击继续");
                        mCYMGDownloader.registListener(mAppInfo, CYMGUpdateDownloadDialog.this);
                        // Wi-Fi is re-read at click time instead of relying on the value cached in
                        // initData.
                        isWifiConnected = NetWorkUtils.isWifiConnected(mActivity);
                        if (isWifiConnected) {
                            mCYMGDownloader.doResume(mAppInfo);
                        } else {
                            if (Update.getInstance().isWillingDownloadWithoutWifi()) {
                                mCYMGDownloader.doResume(mAppInfo);
                            } else {
                                Update.getInstance().changeDialogFragment("CYMGUpdateWifiNoticeDialogFragment");
                            }
                        }
                        // Cleared even when the Wi-Fi notice dialog is shown instead of resuming.
                        isPauseing = false;
                        break;
                    case 4: // 恢复下载
                        Log.e("TAG", "DownloadState.RESUME");
                        break;
                    case 5: // 下载完成
                        filePath = storageUtil.getFilePath(mActivity, mAppInfo);
                        // A non-empty path whose file is gone triggers a re-download.
                        // executeResume calls doResume because the status is not 0. An empty path
                        // goes straight to install.
                        if (!TextUtils.isEmpty(filePath) && !DownloadUtil.isFileExist(filePath)) {
                            Log.e("TAG", "Down loadState.FINISHED file no exist! executeResume...");
                            executeResume();
                        } else {
                            mCYMGDownloader.doInstall(mAppInfo);
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void dismiss() {
        Log.d(TAG, "CYMGUpdateDownloadDialogFragment#onDismiss");
        // Any status other than 5 is paused, including 8, since the failure branch of the handler
        // calls dismiss.
        if (sDownloadState != 5) {
            mCYMGDownloader.doPause(mAppInfo);
        }
        // The isUnRegist flag stops a second unregister after onDownloadSuccess has already done
        // it.
        if (mNetworkStateReceiver != null && !mNetworkStateReceiver.isUnRegist()) {
            mNetworkStateReceiver.unRegisterReceiver();
            mNetworkStateReceiver.setUnRegist(true);
        }
        super.dismiss();
    }

    /**
     * Returns true when called within spaceTime ms of the previous call, and updates the time on
     * every call. With spaceTime 500, calls at 1000 and 1300 return true (gap 300). A third call
     * at 1900 returns false (gap 600).
     */
    public static boolean isFastClick(int spaceTime) {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        if (currentTime - lastClickTime > spaceTime) {
            isFastClick = false;
        } else {
            isFastClick = true;
        }
        lastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * 执行下载
     */
    public void executeDownload() {
        // mCYMGDownloader is null when initData found no Activity, so the call is skipped.
        if (mCYMGDownloader != null) {
            mCYMGDownloader.registListener(mAppInfo, this);
            mCYMGDownloader.doDownload(mAppInfo);
        }
    }

    /**
     * 执行断点续下
     */
    public void executeResume() {
        if (mCYMGDownloader != null) {
            mCYMGDownloader.registListener(mAppInfo, this);

            // Status 0 means nothing was started, so a fresh download begins; any other status
            // resumes from the stored offset.
            if (sDownloadState != 0) {
                mCYMGDownloader.doResume(mAppInfo);
            } else {
                mCYMGDownloader.doDownload(mAppInfo);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // msg.what is the app info's status code, or ON_INIT_FAIL.
            switch (msg.what) {
                case 0: // 未下载
                    // States 0, 1 and 3 use the stored mProgressInfo; only state 2 reads progress
                    // from msg.obj.
                    if (mProgressInfo != null) {
                        mTvDownloadPercentTxt.setText(mProgressInfo.getPercent());
                        mProgressBar.setProgress(mProgressInfo.getProgress());
                    }
                    mDownloadOperatiosBtn.setText("下载");
                    break;
                case 1: // 等待中
                    if (isPauseing) {
                        mDownloadOperatiosBtn.setText("暂停中");
                        if (mProgressInfo != null) {
                            mTvDownloadPercentTxt.setText("正在暂停中 " + mProgressInfo.getPercent());
                            mProgressBar.setProgress(mProgressInfo.getProgress());
                        }
                    } else {
                        mDownloadOperatiosBtn.setText("等待中");
                        if (mProgressInfo != null) {
                            mTvDownloadPercentTxt.setText("等待下载 " + mProgressInfo.getPercent());
                            mProgressBar.setProgress(mProgressInfo.getProgress());
                        }
                    }
                    // The button is disabled while waiting; states 2, 3, 4 and 5 enable it again.
                    mDownloadOperatiosBtn.setClickable(false);
                    break;
                case 2: // 下载中
                    // msg.obj carries the ProgressInfo attached by the progress overload of
                    // startHandler.
                    ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                    mDownloadOperatiosBtn.setText("暂停");
                    mDownloadOperatiosBtn.setClickable(true);

                    if (progressInfo != null) {
                        mTvDownloadPercentTxt.setText("正在下载 " + progressInfo.getPercent());
                        mProgressBar.setProgress(progressInfo.getProgress());
                    }
                    break;
                case 3: // 已暂停
                    if (mProgressInfo != null) {
                        mTvDownloadPercentTxt.setText("下载已暂停 " + mProgressInfo.getPercent());
                        mProgressBar.setProgress(mProgressInfo.getProgress());
                    }
                    mDownloadOperatiosBtn.setText("继续");
                    mDownloadOperatiosBtn.setClickable(true);
                    break;
                case 4: // 恢复下载
                    mDownloadOperatiosBtn.setText("暂停");
                    mDownloadOperatiosBtn.setClickable(true);
                    break;
                case 5: // 下载完成
                    mDownloadOperatiosBtn.setText("安装");
                    // A finished download always shows a full bar, whatever the last progress was.
                    mProgressBar.setProgress(100);
                    mTvDownloadPercentTxt.setText("100%");
                    mDownloadOperatiosBtn.setClickable(true);
                    break;
                case 8: // 下载失败
                    // Failure closes this dialog and the Wi-Fi notice, then picks the next dialog
                    // by exact match on the error text.
                    CYMGUpdateDownloadDialog.this.dismiss();
                    Update.getInstance().dissmsDialog("CYMGUpdateWifiNoticeDialogFragment");
                    String errorMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMsg) && errorMsg.equals("SD卡空间不足")) {
                        Update.getInstance().changeDialogFragment("CYMGUpdateSpaceNotEnoughDialogFragment");
                    } else {
                        Update.getInstance().changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
                    }
                    break;
                case ON_INIT_FAIL:
                    CYMGUpdateDownloadDialog.this.dismiss();
                    if (isWifiConnected) {
                        Update.getInstance().changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
                    } else {
                        Update.getInstance().changeDialogFragment("CYMGUpdateNetErrorDialogFragment");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The three overloads differ only in what they put in msg.obj. The handler branch comes from
     * appInfo's own status, not from sDownloadState.
     */
    private void startHandler(DownloadAppInfo appInfo) {
        this.mAppInfo = appInfo;

        Message msg = Message.obtain();
        msg.what = appInfo.getDownloadStatus();

        mHandler.sendMessage(msg);
    }

    private void startHandler(DownloadAppInfo appInfo, ProgressInfo progressInfo) {
        this.mAppInfo = appInfo;
        // Also replaces mProgressInfo, so later waiting or paused messages show this progress.
        this.mProgressInfo = progressInfo;

        Message msg = Message.obtain();
        msg.what = appInfo.getDownloadStatus();
        msg.obj = progressInfo;

        mHandler.sendMessage(msg);
    }

    private void startHandler(DownloadAppInfo appInfo, String errorInfo) {
        this.mAppInfo = appInfo;

        Message msg = Message.obtain();
        msg.what = appInfo.getDownloadStatus();
        msg.obj = errorInfo;

        mHandler.sendMessage(msg);
    }

    @Override
    public void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo) {
        Log.e(TAG, "下载失败，原因：" + errorInfo);
        // The handler shows the failure branch only if the downloader has also set appInfo's
        // status to 8.
        sDownloadState = 8;
        startHandler(appInfo, errorInfo);
    }

    @Override
    public void onDownloadPaused(DownloadAppInfo appInfo) {
        // Sets the status on the info so the posted message takes the paused branch; init uses
        // this path to show a paused state.
        appInfo.setDownloadStatus(3);
        Log.e(TAG, "onDownloadPaused：" + appInfo.getDownloadStatus());
        sDownloadState = 3;
        startHandler(appInfo);
    }

    @Override
    public boolean onDownloadResume(DownloadAppInfo appInfo) {
        appInfo.setDownloadStatus(4);
        Log.e(TAG, "onDownloadResume：" + appInfo.getDownloadStatus());
        sDownloadState = 4;
        startHandler(appInfo);
        // The app info is marked 4 before posting, so the handler shows the resumed branch.
        return false;
    }

    @Override
    public void onDownloadSuccess(DownloadAppInfo appInfo) {
        Log.i(TAG, "onDownloadSuccess!");
        isDownloadCompleted = true;
        sDownloadState = 5;
        startHandler(appInfo);
        if (mCYMGDownloader != null) {
            // Installs this.mAppInfo, which startHandler has just set to appInfo.
            mCYMGDownloader.doInstall(this.mAppInfo);
        }
        // Unregisters here, so network changes after success no longer swap dialogs.
        if (mNetworkStateReceiver != null && !mNetworkStateReceiver.isUnRegist()) {
            mNetworkStateReceiver.unRegisterReceiver();
            mNetworkStateReceiver.setUnRegist(true);
        }
    }

    @Override
    public void onDownloadWaiting(DownloadAppInfo appInfo) {
        sDownloadState = 1;
        startHandler(appInfo);
    }

    @Override
    public void onDownloading(DownloadAppInfo appInfo, ProgressInfo progressInfo) {
        sDownloadState = 2;
        // Records in Update that a download has made progress.
        Update.getInstance().setDownloaded(true);
        startHandler(appInfo, progressInfo);
        // Runs on every progress update to detect a temp file deleted during the download.
        checkApkFileExist(progressInfo, DownloadConstants.UNFINISHED_SUFFIX);
    }

    /**
     * 校验下载中的临时文件是否存在，已有进度但文件不存在则重新下载。
     */
    private void checkApkFileExist(ProgressInfo progressInfo, String suffix) {
        // The temp file is the download path plus the unfinished suffix.
        filePath = storageUtil.getFilePath(mActivity, mAppInfo);
        if (tempFile == null) {
            tempFile = new File(filePath + suffix);
        }
        // Progress 0 means nothing has been written yet, so a missing file is expected then. Above
        // 0, a missing file starts a fresh download.
        if (!tempFile.exists() && progressInfo.getProgress() > 0) {
            Log.e(TAG, "文件不存在，被删除");
            executeDownload();
        }
    }
}
