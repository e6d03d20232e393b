/*
 * Forwards each lifecycle callback of the game's main Activity to the dispatcher of the current
 * Application, which passes it on to the channel. Each override first runs the Activity's own
 * implementation and then the dispatcher, so the channel acts on a state the framework has already
 * applied. onCreate must run before the channel asks for an Activity, because it is the call that
 * hands this Activity to the dispatcher.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;

/**
 * 游戏主 Activity 的基类：把 Activity 及其生命周期交给 PluginDispatcher，再由它交给渠道
 */
public class GameActivity extends Activity {

    /**
     * Looked up on each call rather than cached; getSingleton keeps one dispatcher per Application
     * object and builds a new one if the Application changes.
     */
    private PluginDispatcher dispatcher() {
        return PluginDispatcher.getSingleton(getApplication());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this Activity with the dispatcher; getActivity() calls made by the channel
        // return null until this has run.
        dispatcher().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatcher().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dispatcher().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatcher().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatcher().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatcher().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatcher().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatcher().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dispatcher().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatcher().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dispatcher().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dispatcher().onRestoreInstanceState(savedInstanceState);
    }
}
