/*
 * Base for a channel integration: the dispatcher attaches it with the Application, config and
 * shared GameInfo at app start, then forwards Activity creation, lifecycle callbacks and game
 * calls to it. Required steps such as login, pay and the lifecycle hooks are abstract; optional
 * features such as logout, exit and user center default to a log line, and apiAvailable detects
 * whether a subclass replaced them. Outcomes go back to the game through getHandle().
 */
package com.ixraro.mgp.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

/**
 * 渠道基类：渠道实现登录、支付等接口，结果通过 getHandle() 回报
 */
public abstract class AbstractChannel {

    private Application application;
    private PlatformConfig config;
    private GameInfo gameInfo;
    /**
     * Set only by initSDK(ChannelHandle); while it is null, getHandle() falls back to the shared
     * instance.
     */
    private ChannelHandle handle;

    /**
     * 应用启动时由 PluginDispatcher 调用
     */
    public void attach(Application application, PlatformConfig config, GameInfo gameInfo) {
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        // Runs the subclass hook only after the fields are set, so onAppCreate can already read
        // getConfig() and getGameInfo().
        onAppCreate();
    }

    /**
     * Activity 创建时由 PluginDispatcher 调用
     */
    public void create(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    /**
     * Stores the handle before calling the subclass initSDK, so results reported during init reach
     * it; exceptions from the subclass pass through to the caller.
     */
    public void initSDK(ChannelHandle handle) throws Exception {
        this.handle = handle;
        initSDK();
    }

    /**
     * 渠道是否提供该接口：子类重写了对应方法即为提供
     */
    public boolean apiAvailable(ApiCode api) {
        String name;
        // Maps each constant to the public no-argument method of that feature; the default branch
        // covers SWITCH_USER, the one constant not listed.
        switch (api) {
            case USER_CENTER: name = "userCenter"; break;
            case EXIT: name = "exit"; break;
            case LOGOUT: name = "logout"; break;
            case SERVICE_CENTER: name = "serviceCenter"; break;
            default: name = "switchUser"; break;
        }
        try {
            // getMethod resolves the most-derived public override, so a subclass that overrides
            // exit() reports EXIT as true while one that inherits it reports false.
            return getClass().getMethod(name).getDeclaringClass() != AbstractChannel.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public ChannelHandle getHandle() {
        return handle == null ? ChannelHandle.getHandle() : handle;
    }

    public Activity getActivity() {
        // Returns null until GameActivity.onCreate has handed an Activity to the dispatcher.
        return PluginDispatcher.getSingleton(application).getActivity();
    }

    public PlatformConfig getConfig() {
        return config;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public Application getApplication() {
        return application;
    }

    public abstract void initSDK() throws Exception;

    public abstract void showBindingView();

    public abstract void isAuthention();

    public abstract void login();

    public abstract void enterServer();

    public abstract void gameStarted();

    public abstract void pay(String orderId, Goods goods);

    /**
     * These five optional features only log unless overridden; overriding one also makes
     * apiAvailable report it as available.
     */
    public void logout() {
        PlatformLog.d("logout: 渠道不提供");
    }

    public void exit() {
        PlatformLog.d("exit: 渠道不提供");
    }

    public void switchUser() {
        PlatformLog.d("switchUser: 渠道不提供");
    }

    public void userCenter() {
        PlatformLog.d("userCenter: 渠道不提供");
    }

    public void serviceCenter() {
        PlatformLog.d("serviceCenter: 渠道不提供");
    }

    public void tokenVerify(boolean success) {
        PlatformLog.d("tokenVerify: " + success);
    }

    public void roleCreate() {
        // Reads the shared GameInfo, so the role fields must be filled first; gameInfo stays null
        // unless attach has run, as when the config was invalid.
        PlatformLog.d("roleCreate: " + gameInfo.getRoleId());
    }

    public void roleUpgrade() {
        PlatformLog.d("roleUpgrade: " + gameInfo.getRoleLevel());
    }

    public void replaceOrder() {
        PlatformLog.d("replaceOrder");
    }

    public void channelExtend(String channelName, String data) {
        PlatformLog.d("channelExtend: " + channelName + " " + data);
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    /**
     * Called from attach() once the Application, config and GameInfo are stored.
     */
    protected abstract void onAppCreate();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onNewIntent(Intent intent);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);
}
