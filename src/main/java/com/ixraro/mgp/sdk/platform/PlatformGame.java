/*
 * Entry point of the platform SDK. init builds everything from the application at startup; after
 * that, game() hands out the GameInterface and config() exposes read-only lookups over the loaded
 * PlatformConfig. Both static accessors read sInstance, so before init game() throws a
 * NullPointerException and config() returns null. The instance getters forward to PlatformConfig
 * or its Param without caching.
 */
package com.ixraro.mgp.sdk.platform;

import android.app.Application;

import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.core.GameImpl;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.security.CYSecurity;

/**
 * 平台 SDK 入口：game() 为游戏接口，config() 回答配置查询
 */
public class PlatformGame {

    /**
     * It is set only by init, and a second init replaces it with a new configuration and GameImpl.
     */
    private static PlatformGame sInstance;

    private final PlatformConfig config;
    private final GameInterface game;

    private PlatformGame(PlatformConfig config, GameInterface game) {
        this.config = config;
        this.game = game;
    }

    /**
     * 应用启动时调用：读取配置，初始化安全、网络、资源、渠道与插件，创建 GameImpl
     */
    public static void init(Application application) {
        // Configuration is loaded first, because every later step (resources, security, network,
        // plugins and GameImpl) takes values from it.
        PlatformConfig config = PlatformConfig.load(application);
        PlatformLog.isLog = config.isLog();
        ResourcesUtil.init(application);
        Param param = config.getParam();
        // Security gets the key, secret and both channel ids from Param; the debug argument is
        // true only when the mode is Mode.DEBUG.
        CYSecurity.getInstance().init(application, param.getAppKey(), param.getAppSecret(), param.getCmbiChannelId(),
                param.getChannelId(), config.getMode() == Mode.DEBUG, config.getDeviceId());
        NetCenter.getInstance().init(application, config);
        GameInfo gameInfo = new GameInfo();
        PluginDispatcher dispatcher = PluginDispatcher.getSingleton(application);
        // The dispatcher and GameImpl receive the same GameInfo object.
        dispatcher.init(config, gameInfo);
        // 配置无效时 GameImpl 拿到 null，initSDK 回报 4010
        sInstance = new PlatformGame(config, new GameImpl(application, config.isInit() ? config : null, gameInfo, dispatcher));
    }

    public static GameInterface game() {
        return sInstance.game;
    }

    public static PlatformGame config() {
        return sInstance;
    }

    public int appVersionCode() {
        return config.getAppVersionCode();
    }

    public String appVersionName() {
        return config.getAppVersionName();
    }

    public String cmbiChannelId() {
        // Channel ids and keys come from the Param section of the config, while the other getters
        // read PlatformConfig directly.
        return config.getParam().getCmbiChannelId();
    }

    public String channelId() {
        return config.getParam().getChannelId();
    }

    public String channelVersion() {
        return config.getChannelVersion();
    }

    public String deviceId() {
        return config.getDeviceId();
    }

    public boolean isLandscape() {
        return config.isLandscape();
    }

    public boolean isLog() {
        return config.isLog();
    }

    public String ip() {
        return config.getIp();
    }

    public String sdkVersionName() {
        return config.getSdkVersionName();
    }

    public int mode() {
        // Returns the numeric code of the Mode rather than the enum itself.
        return config.getMode().getCode();
    }

    public String appName() {
        return config.getAppName();
    }

    public String networkType() {
        return config.getNetworkType();
    }

    public String appKey() {
        return config.getParam().getAppKey();
    }

    public String appSecret() {
        return config.getParam().getAppSecret();
    }
}
