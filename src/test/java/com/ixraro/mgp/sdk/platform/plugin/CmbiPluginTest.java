package com.ixraro.mgp.sdk.platform.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CmbiPluginTest.ShadowCrashReport.class, instrumentedPackages = "com.tencent.bugly")
public class CmbiPluginTest {

    private static final String S = "\u0001";

    /** Keeps the strategy BuglyPlugin hands to Bugly, so its callback can be called as Bugly does. */
    @Implements(CrashReport.class)
    public static class ShadowCrashReport {
        static CrashReport.UserStrategy strategy;

        @Implementation
        protected static void initCrashReport(Context context, String appId, boolean debug,
                CrashReport.UserStrategy userStrategy) {
            strategy = userStrategy;
        }
    }

    private Application app;
    private PlatformConfig config;
    private CmbiPlugin plugin;
    private File logDir;

    @Before
    public void setUp() {
        // the app's start (GameApplication) has created and started the plugins
        app = RuntimeEnvironment.getApplication();
        config = PlatformConfig.load(app);
        plugin = PluginDispatcher.getSingleton(app).getCmbiPlugin();
        logDir = new MbiConfig(app, config.getParam().getAppKey(), "", "", "", "").getMbiLogDir();
    }

    @Test
    public void callsWriteMbiLines() throws Exception {
        plugin.sdkInterface("enterServer", "7,s7");
        plugin.sdkInterface("logout", "");
        plugin.loginBtnLog();
        plugin.loginLog("acc1", 7, "uid1");
        plugin.payBtnLog(7, "role1", 3, "uid1");
        plugin.gameEventLog("e1");

        String[] calls = read("interface.log").split("\n");
        assertTrue(calls[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d" + S + "bellafen_app_key" + S
                + "[^\u0001]+" + S + "4001" + S + "1\\.0\\.0" + S + ".*" + S + "enterServer" + S + "v2\\.3" + S + "7,s7" + S + "\\d+"));
        // the trailing serial number counts up
        long first = Long.parseLong(calls[0].substring(calls[0].lastIndexOf(S) + 1));
        assertTrue(calls[1].endsWith(S + "logout" + S + "v2.3" + S + S + (first + 1)));
        assertTrue(read("loginBtn.log").endsWith(S + "2015" + S + "v2.3\n"));
        assertTrue(read("login.log").matches("(?s).*" + S + "00:00:\\d\\d" + S + "1" + S + "0" + S + "2060" + S + "v2\\.3\n"));
        assertTrue(read("payBtn.log").endsWith(S + "7" + S + "3062" + S + "uid1" + S + "0" + S + "5005" + S + "v2.3\n"));
        assertTrue(read("event.log").contains(S + "1.0.0" + S + "_e1" + S));
    }

    @Test
    public void activeLineOnlyOnFirstStart() throws Exception {
        assertTrue(read("active.log").endsWith(S + "1001" + S + "v2.3\n"));
        new CmbiPlugin().attach(app, config);
        assertEquals(1, read("active.log").split("\n").length);
        assertEquals(2, read("start.log").split("\n").length);
        assertTrue(read("start.log").contains(S + "1000" + S + "v2.3" + S));
    }

    @Test
    public void buglyCrashCallbackWritesCrashLine() throws Exception {
        ShadowCrashReport.strategy.getCrashHandleCallback()
                .onCrashHandleStart(0, "java.lang.IllegalStateException", "boom", "at x.y()");
        String line = read("crash.log");
        assertTrue(line.matches("(?s).*" + S + "6001" + S + "v2\\.3" + S + "00:00:\\d\\d" + S + "0" + S
                + "java\\.lang\\.IllegalStateException\n"));
    }

    @Test
    public void callsBeforeStartAreSkipped() {
        // invalid settings: plugins are not attached, yet initSDK/pay/gameEvent/fps still call in
        CmbiPlugin idle = new CmbiPlugin();
        idle.sdkInterface("initSDK", "");
        idle.gameEventLog("e1");
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(logDir, name).toPath()), StandardCharsets.UTF_8);
    }
}
