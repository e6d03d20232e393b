/*
 * Base for plugins: attach stores the application and config, then calls onAppCreate, which by
 * default passes the application to initCurrencyRes. Named calls with string arguments reach
 * subclasses through currencyReqMet.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;

import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 通用插件基类：由 PluginDispatcher 在应用启动时创建并 attach
 */
public abstract class AbstractCurrencyPlugin {

    private Application application;
    private PlatformConfig config;

    public void attach(Application application, PlatformConfig config) {
        this.application = application;
        // Both fields are set before onAppCreate runs, so initCurrencyRes can call getConfig.
        this.config = config;
        onAppCreate();
    }

    protected void onAppCreate() {
        initCurrencyRes(application);
    }

    public Application getApplication() {
        return application;
    }

    public PlatformConfig getConfig() {
        return config;
    }

    public abstract void initCurrencyRes(Application application);

    public abstract void currencyReqMet(String name, String... args);
}
