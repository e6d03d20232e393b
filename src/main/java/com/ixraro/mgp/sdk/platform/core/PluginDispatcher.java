/*
 * Routes between the game-facing API and the integrations: each game call and Activity lifecycle
 * callback goes to the single channel, while event logging, fps and generic plugin requests go to
 * plugins. One instance exists per Application object, created lazily by getSingleton. init must
 * run before the channel is used, since it attaches the channel and every plugin to the
 * Application, config and GameInfo, and it does nothing when the config is incomplete. The
 * Activity captured in onCreate is what channels and dialogs later use.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.channel.ChannelImpl;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.AbstractCurrencyPlugin;
import com.ixraro.mgp.sdk.platform.plugin.BuglyPlugin;
import com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 把游戏的调用和 Activity 生命周期分发给渠道和插件
 */
public class PluginDispatcher {

    private static PluginDispatcher sSingleton;

    private final Application application;
    /**
     * The channel class is fixed in code; exactly one channel instance exists per dispatcher.
     */
    private final AbstractChannel channel = new ChannelImpl();
    private final CmbiPlugin cmbiPlugin = new CmbiPlugin();
    /**
     * Registration order matters for findPlugin: the first plugin whose name matches wins.
     */
    private final List<AbstractCurrencyPlugin> plugins = new ArrayList<>();
    private Activity activity;

    private PluginDispatcher(Application application) {
        this.application = application;
        // The same CmbiPlugin object is held in its field and in the list, so direct calls and
        // name lookups reach one instance.
        plugins.add(cmbiPlugin);
        plugins.add(new BuglyPlugin());
    }

    public static synchronized PluginDispatcher getSingleton(Application application) {
        // A different Application object replaces the instance, discarding the earlier channel,
        // plugins and Activity; synchronized keeps two threads from building two instances at
        // once.
        if (sSingleton == null || sSingleton.application != application) {
            sSingleton = new PluginDispatcher(application);
        }
        return sSingleton;
    }

    /**
     * 应用启动时创建渠道和插件；配置无效时不初始化它们
     */
    public void init(PlatformConfig config, GameInfo gameInfo) {
        // Without app_key, app_secret and channel_id nothing is attached, so the channel and
        // plugins keep a null config and GameInfo.
        if (!config.isInit()) {
            PlatformLog.ee("配置无效，渠道和插件不初始化");
            return;
        }
        channel.attach(application, config, gameInfo);
        for (AbstractCurrencyPlugin plugin : plugins) {
            plugin.attach(application, config);
        }
    }

    public CmbiPlugin getCmbiPlugin() {
        return cmbiPlugin;
    }

    public AbstractChannel getChannel() {
        return channel;
    }

    public Activity getActivity() {
        return activity;
    }

    public void login() {
        channel.login();
    }

    public void showBindingView() {
        channel.showBindingView();
    }

    public void isAuthention() {
        channel.isAuthention();
    }

    public void tokenVerify(boolean success) {
        channel.tokenVerify(success);
    }

    public void enterServer() {
        channel.enterServer();
    }

    public void gameStarted() {
        channel.gameStarted();
    }

    public void roleCreate() {
        channel.roleCreate();
    }

    public void roleUpgrade() {
        channel.roleUpgrade();
    }

    public void replaceOrder() {
        channel.replaceOrder();
    }

    public void pay(String orderId, Goods goods) {
        channel.pay(orderId, goods);
    }

    public void logout() {
        channel.logout();
    }

    public void exit() {
        channel.exit();
    }

    public void userCenter() {
        channel.userCenter();
    }

    public void switchUser() {
        channel.switchUser();
    }

    public void serviceCenter() {
        channel.serviceCenter();
    }

    public void gameEventLog(String eventId) {
        cmbiPlugin.gameEventLog(eventId);
    }

    public void fps(int fps) {
        // The number is passed as a string under the name "fps" to the Cmbi plugin's generic
        // interface.
        cmbiPlugin.sdkInterface("fps", String.valueOf(fps));
    }

    public void killGame() {
        // Does nothing until GameActivity.onCreate has stored an Activity.
        if (activity != null) {
            activity.finish();
        }
    }

    public void channelExtend(String channelName, String data) {
        channel.channelExtend(channelName, data);
    }

    /**
     * 按插件类名找到插件，再由插件按方法名处理
     */
    public void currencyReqMet(String beanClassName, String methodName, String... args) {
        AbstractCurrencyPlugin plugin = findPlugin(beanClassName);
        // An unknown plugin name is logged and the request ignored.
        if (plugin == null) {
            PlatformLog.e("插件不存在：" + beanClassName);
        } else {
            plugin.currencyReqMet(methodName, args);
        }
    }

    public boolean pluginAvailable(String pluginName) {
        return findPlugin(pluginName) != null;
    }

    private AbstractCurrencyPlugin findPlugin(String name) {
        for (AbstractCurrencyPlugin plugin : plugins) {
            // Accepts either the simple class name, e.g. "BuglyPlugin", or the fully qualified
            // name.
            if (plugin.getClass().getSimpleName().equals(name) || plugin.getClass().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    // Activity 生命周期

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the channel's onCreate so the channel can already call getActivity()
        // during it.
        this.activity = activity;
        channel.create(savedInstanceState);
    }

    public void onStart() {
        channel.onStart();
    }

    public void onRestart() {
        channel.onRestart();
    }

    public void onResume() {
        channel.onResume();
    }

    public void onPause() {
        channel.onPause();
    }

    public void onStop() {
        channel.onStop();
    }

    public void onDestroy() {
        channel.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        channel.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        channel.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        channel.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        channel.onRestoreInstanceState(savedInstanceState);
    }
}
