/*
 * Initialises the platform SDK once the Application is created, after the framework's own onCreate
 * has run.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.app.Application;

import com.ixraro.mgp.sdk.platform.PlatformGame;

/**
 * 应用入口：启动时初始化平台 SDK
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformGame.init(this);
    }
}
