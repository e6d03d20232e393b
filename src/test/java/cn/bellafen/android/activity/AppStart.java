package cn.bellafen.android.activity;

import static cn.bellafen.android.activity.MainActivityTest.await;

import android.view.View;

import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.server.PlatformServer;

/**
 * The app's start under Robolectric (the host here), as the README says: launches MainActivity
 * through the manifest's Application with the server stand-in on port 18080 and prints what it did.
 * Not part of the test run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostUrlShadow.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PlatformServer server = null;
        try {
            server = new PlatformServer(18080, PlatformServer.DEFAULT_DATA);
            server.start();
        } catch (BindException e) {
            System.out.println("AppStart: using the server already on port 18080");
        }
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> PostUrlShadow.url != null);
        ShadowLog.stream = null;
        View webView = activity.findViewById(ResourcesUtil.getId("main_webView"));
        View loading = activity.findViewById(ResourcesUtil.getId("loading"));
        System.out.println("AppStart: layout activity_main: main_webView " + webView.getClass().getName()
                + (webView.getVisibility() == View.VISIBLE ? " shown" : " hidden")
                + ", loading " + (loading.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("AppStart: login page post " + PostUrlShadow.url + "\n    " + PostUrlShadow.body);
        if (server != null) {
            server.stop();
        }
    }
}
