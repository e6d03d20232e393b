/*
 * Records analytics lines in one file per kind under the MbiConfig log directory and uploads them
 * on a background schedule. initCurrencyRes, reached through attach, builds the MbiConfig and
 * UploadTask, writes the activation and start lines, and starts a daemon thread. That thread first
 * runs the upload after 60 seconds, then 60 seconds after each run ends. Each public log method
 * builds one line with MbiUtils and appends it through write, which needs mbiConfig and uploadTask
 * to be set. sdkInterface and gameEventLog return early when mbiConfig is null, and currencyReqMet
 * sends generic calls to sdkInterface.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.cmbi.task.UploadTask;
import com.ixraro.mgp.sdk.cmbi.utils.MbiUtils;
import com.ixraro.mgp.sdk.cmbi.utils.date.MbiDateUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * cmbi 统计:把 MbiUtils 的日志行写入 MbiConfig 的日志目录,由 UploadTask 定时打包上传
 */
public class CmbiPlugin extends AbstractCurrencyPlugin {

    /** 上传间隔(秒) */
    private static final long UPLOAD_PERIOD = 60;

    private MbiConfig   mbiConfig;
    private UploadTask  uploadTask;
    /**
     * Wall-clock time when init ran; the login duration and crash lines are measured from it.
     */
    private long        startTime;

    @Override
    public void initCurrencyRes(final Application application) {
        PlatformConfig config = getConfig();
        Param param = config.getParam();
        startTime = System.currentTimeMillis();
        mbiConfig = new MbiConfig(application, param.getAppKey(), param.getCmbiChannelId(),
                config.getAppVersionName(), config.getSdkVersionName(), config.getDeviceId());
        uploadTask = new UploadTask(application, mbiConfig);
        // 首次运行写激活日志,每次启动写启动日志
        if (!mbiConfig.isActive()) {
            write("active.log", MbiUtils.getActiveContent(mbiConfig));
        }
        write("start.log", MbiUtils.getStartContent(mbiConfig));

        // A daemon thread means the schedule never keeps the process alive; the executor is
        // referenced only by this schedule.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "cmbi-upload");
                thread.setDaemon(true);
                return thread;
            }
        });
        // With a fixed delay, the wait counts from the end of each run, so a slow upload never
        // overlaps the next one.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // 开关由更新检查的 cmbi_switch 决定
                uploadTask.setEnable(MbiNumberSharePreUtils.getInstance(application).isNewMbiSwicth());
                // The switch is read again before every run, so a newly stored value takes effect
                // on the next cycle without a restart.
                uploadTask.run();
            }
        }, UPLOAD_PERIOD, UPLOAD_PERIOD, TimeUnit.SECONDS);
        PlatformLog.d("cmbi init finish, log dir " + mbiConfig.getMbiLogDir());
    }

    /**
     * 配置无效时插件不初始化(mbiConfig 为空),initSDK/pay/gameEvent/fps 仍会调到这里:不记
     */
    public void sdkInterface(String name, String content) {
        if (mbiConfig == null) {
            return;
        }
        write("interface.log", MbiUtils.getInterfaceLog(mbiConfig, name, content));
    }

    public void loginBtnLog() {
        write("loginBtn.log", MbiUtils.getLoginButContent(mbiConfig));
    }

    /**
     * 登录(进服)日志:耗时为启动到登录的时间;区服和用户 id 进入之后的在线日志
     */
    public void loginLog(String accountId, int serverId, String gameUid) {
        PlatformLog.d("cmbi loginLog accountId:" + accountId);
        // The time from startTime to now, formatted by MbiDateUtils.
        String time = MbiDateUtils.getTimeExpend(startTime, new Date());
        write("login.log", MbiUtils.getLoginContent(mbiConfig, time, "1", ""));
        uploadTask.updateInfo(serverId, gameUid);
    }

    /**
     * 支付按钮日志:支付方式由渠道决定,此时未知
     */
    public void payBtnLog(int serverId, String roleId, int roleLevel, String gameUid) {
        PlatformLog.d("cmbi payBtnLog roleId:" + roleId + " roleLevel:" + roleLevel);
        // The server id is sent as text, e.g. 3 becomes "3"; the channel id comes from the
        // platform config.
        write("payBtn.log", MbiUtils.getPayBtnContent(mbiConfig, String.valueOf(serverId), "",
                getConfig().getParam().getChannelId(), gameUid));
    }

    public void crashError(String crashType, String errorType) {
        write("crash.log", MbiUtils.getCrashErrorLog(mbiConfig, crashType, errorType, startTime));
    }

    public void gameEventLog(String eventId) {
        if (mbiConfig == null) {
            return;
        }
        // The user id comes from shared preferences, not from an argument.
        String userId = MbiNumberSharePreUtils.getInstance(getApplication()).getUserId();
        write("event.log", MbiUtils.getGameEventNewLog(getApplication(), mbiConfig, userId, eventId));
    }

    @Override
    public void currencyReqMet(String name, String... args) {
        // Arguments are joined with commas, e.g. ("a","b") gives "a,b"; no arguments give an empty
        // string.
        sdkInterface(name, TextUtils.join(",", args));
    }

    private void write(String fileName, String line) {
        // Each kind of log has its own file in the log directory, e.g. login.log; UploadTask does
        // the writing.
        uploadTask.writeLog(new File(mbiConfig.getMbiLogDir(), fileName), line);
    }
}
