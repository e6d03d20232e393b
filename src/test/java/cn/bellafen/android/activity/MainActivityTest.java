/*
 * Runs MainActivity under Robolectric against a local PlatformServer on port 18080. That server is
 * shared by the whole class and started once, on a temp copy of its data. Before each test the
 * activity is built, the tencent WebView and its inner android WebView are found, the "Android"
 * JavaScript bridge object is taken, and the test waits until the login form has been posted.
 * Tests then call the bridge or the platform singletons, drain the main looper with await, and
 * check the URLs the page is sent to, the orders the server records, or log files.
 */
package cn.bellafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;
import com.tencent.smtt.sdk.WebView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import stubs.server.PlatformServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The app as a user runs it: start, login page, and the page's calls through the "Android" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostUrlShadow.class)
public class MainActivityTest {

    private static PlatformServer server;
    /**
     * A temp copy of the server data, so tests can overwrite apps.json without touching the
     * shipped defaults.
     */
    private static File data;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    /**
     * The android.webkit.WebView inside the tencent view. Robolectric's shadow, with its
     * last-loaded URL and JS interfaces, is reached through this one.
     */
    private android.webkit.WebView inner;
    /**
     * The object the activity registered under the JavaScript name "Android". Calling its methods
     * stands in for calls from the page.
     */
    private MainActivity.WebHost page;

    @BeforeClass
    public static void startServer() throws Exception {
        data = PlatformServer.copyData(Files.createTempDirectory("server").toFile());
        server = new PlatformServer(18080, data);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times. Each round runs the main looper's pending tasks, so results posted
     * from background threads get delivered, and then sleeps 20 ms, giving about ten seconds at
     * most. The final assert fails with "timed out" if the condition never came true.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private ShadowWebView shadowInner() {
        return shadowOf(inner);
    }

    private void awaitPage(String prefix) throws InterruptedException {
        // String.valueOf turns a null last URL into "null", so the check returns false instead of
        // throwing before any page has loaded.
        await(() -> String.valueOf(shadowInner().getLastLoadedUrl()).startsWith(prefix));
    }

    @Before
    public void launch() throws Exception {
        // The recorded URL is static and outlives the previous test, so it is cleared to make the
        // await below wait for this launch's own login post.
        PostUrlShadow.url = null;
        // Every test starts with this failing pay result. Tests that need a successful payment set
        // 0 themselves.
        MiCommplatform.setPayResultForTest(-18006);
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(ResourcesUtil.getId("main_webView"));
        inner = (android.webkit.WebView) webView.getView();
        page = (MainActivity.WebHost) shadowInner().getJavascriptInterface("Android");
        // The activity's start ends in a posted login form. Waiting for it means each test begins
        // after init and login.
        await(() -> PostUrlShadow.url != null);
    }

    @After
    public void tearDown() {
        // Running the activity through its whole teardown lets the next test launch a fresh one.
        controller.pause().stop().destroy();
    }

    private static Map<String, String> loginForm() throws Exception {
        Map<String, String> form = new HashMap<>();
        // Splits the recorded body into form fields. For example "opcode=10001&channelId=3062"
        // gives two entries. The limit of 2 keeps any later "=" in the value, and each value is
        // URL-decoded.
        for (String pair : PostUrlShadow.body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }

    @Test
    public void startInitsLogsInAndShowsTheLoginPage() throws Exception {
        assertTrue(PostUrlShadow.url.endsWith("/charge_sdk/LoginServlet"));
        Map<String, String> form = loginForm();
        assertEquals("10001", form.get("opcode"));
        assertEquals("3062", form.get("channelId"));
        assertEquals("3062", new JSONObject(form.get("validateInfo")).getString("channel_id"));
        View loading = activity.findViewById(ResourcesUtil.getId("loading"));
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Makes the shadow run the client's page callbacks on loadUrl. The load below then counts
        // as finished, which shows the web view and hides the loading view.
        shadowInner().performSuccessfulPageLoadClientCallbacks();
        inner.loadUrl("https://login.example/page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // a session with form characters reaches the login page unchanged
        PostUrlShadow.url = null;
        Bundle login = new Bundle();
        login.putString("opcode", "10001");
        login.putString("channel_id", "3062");
        login.putString("session", "a+b=c&d");
        // A session holding "+", "=" and "&" has to be encoded in the form. The decoded
        // validateInfo must give the exact string back.
        ChannelHandle.getHandle().loginSuccess(login);
        await(() -> PostUrlShadow.url != null);
        assertEquals("a+b=c&d", new JSONObject(loginForm().get("validateInfo")).getString("session"));
    }

    @Test
    public void failedLoginLogsInAgain() throws Exception {
        PostUrlShadow.url = null;
        // With login set to fail, one login call still ends in a new post, and loginBtn.log ends
        // up with three lines.
        MiCommplatform.setLoginResultForTest(-102);
        PlatformGame.game().login();
        await(() -> PostUrlShadow.url != null);
        File logDir = new File(activity.getFilesDir(), "IxraRo/bellafen_app_key/MBI/log");
        assertEquals(3, Files.readAllLines(new File(logDir, "loginBtn.log").toPath()).size());
    }

    @Test
    public void payByGoodsIdCreatesAnOrderAndReportsToThePage() throws Exception {
        // The order count is taken first, so the new order can be found at that index even though
        // the server is shared.
        int orders = server.getOrders().size();
        page.pay_ixraro("bellafen_gold_60", "push", "10", "2");
        awaitPage("javascript:checkAndroid(");
        // The pay result preset in launch makes the page report state_code 3003. The server has
        // still recorded the order with the goods' price of 6.0.
        assertTrue(shadowInner().getLastLoadedUrl().contains("\"state_code\":3003"));
        PlatformServer.Order order = server.getOrders().get(orders);
        assertEquals("bellafen_gold_60", order.goodsId());
        assertEquals(6.0, order.goodsPrice(), 0);

        MiCommplatform.setPayResultForTest(0);
        page.pay_ixraro("bellafen_gold_60", "push", "10", "2");
        // Pay result 0 turns the same call's report into state_code 3002.
        await(() -> shadowInner().getLastLoadedUrl().contains("\"state_code\":3002"));

        // Loading a blank page first resets the last URL, so awaitPage matches this call's report
        // and not the earlier one.
        inner.loadUrl("about:blank");
        // Goods the server does not know still get a 3003 report to the page.
        PlatformGame.game().pay("unknown_goods", "push", 1, 1);
        awaitPage("javascript:checkAndroid(");
        assertTrue(shadowInner().getLastLoadedUrl().contains("\"state_code\":3003"));
    }

    @Test
    public void payWithGoodsObjectAndWilfulGoods() throws Exception {
        int orders = server.getOrders().size();
        // This overload carries the goods' own fields, and the order is priced from the "30" given
        // here.
        page.pay_ixraro("bellafen_month_card", "1", "月卡", "30天", "30", "push", "5", "1");
        awaitPage("javascript:checkAndroid(");
        assertEquals(30.0, server.getOrders().get(orders).goodsPrice(), 0);

        // the order fails on the server: reported with the goods' price
        byte[] apps = Files.readAllBytes(new File(data, "apps.json").toPath());
        // An empty apps.json makes the server answer "sign error". The report then has an empty
        // order_id and still carries the price of 30.
        Files.write(new File(data, "apps.json").toPath(), "{}".getBytes());
        inner.loadUrl("about:blank");
        page.pay_ixraro("bellafen_month_card", "1", "月卡", "30天", "30", "push", "5", "1");
        awaitPage("javascript:checkAndroid(");
        assertTrue(shadowInner().getLastLoadedUrl().contains("\"message\":\"sign error\",\"data\":{\"order_id\":\"\",\"price\":30"));
        // The saved bytes are written back so later orders are signed correctly again.
        Files.write(new File(data, "apps.json").toPath(), apps);

        page.pay_ixraro("bellafen_gold_60", "push", "10", "2");
        // Each await waits for the order count to grow by one, so the indexes used below are
        // certain.
        await(() -> server.getOrders().size() == orders + 2);
        page.payWilful_ixraro("bellafen_gold_any", 30, "push", 1, 1);
        await(() -> server.getOrders().size() == orders + 3);
        page.payWilful_ixraro("bellafen_gold_any", 20, "push", 1, 1);
        await(() -> server.getOrders().size() == orders + 4);
        // For wilful goods the amount becomes the order's goods number, and 20 gives a price of
        // 20.0.
        assertEquals(30, server.getOrders().get(orders + 2).goodsNumber());
        assertEquals(20, server.getOrders().get(orders + 3).goodsNumber());
        assertEquals(20.0, server.getOrders().get(orders + 3).goodsPrice(), 0);

        inner.loadUrl("about:blank");
        // Wilful pay with fixed-price goods is reported as 3003, and no order reaches the server:
        // the count stays at orders + 4.
        page.payWilful_ixraro("bellafen_gold_60", 12, "push", 1, 1);
        awaitPage("javascript:checkAndroid(");
        assertTrue(shadowInner().getLastLoadedUrl().contains("\"state_code\":3003"));
        assertEquals(orders + 4, server.getOrders().size());
    }

    @Test
    public void configQueriesAnswerFromTheSettingsFile() {
        assertEquals("bellafen_app_key", page.appKey_ixraro());
        shadowInner().performSuccessfulPageLoadClientCallbacks();
        // The secret is only handed to the page while it is on login.example. After moving to
        // another host it comes back empty.
        inner.loadUrl("https://login.example/game");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bellafen_app_secret", page.appSecret_ixraro());
        inner.loadUrl("https://other.example/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", page.appSecret_ixraro());
        assertEquals("3062", page.channelId_4_ixraro());
        assertEquals("4001", page.channelId_ixraro());
        assertEquals(1, page.mode_ixraro());
        assertEquals("2.0.0", page.sdkVersionName_ixraro());
        assertEquals("1.0.0", page.appVersionName_ixraro());
        assertEquals(1, page.appVersionCode_ixraro());
        assertEquals("贝拉芬", page.appName_ixraro());
    }

    @Test
    public void pageGlue() {
        // Pausing loads setMusicOut into the page and resuming loads setMusicIn. The looper is
        // drained so each load has happened before the URL is checked.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setMusicOut()", shadowInner().getLastLoadedUrl());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setMusicIn()", shadowInner().getLastLoadedUrl());

        // A pay.example wap URL is handed to another activity through an Intent. Any other URL is
        // loaded in the web view.
        activity.getWebViewClient().shouldOverrideUrlLoading(webView, "https://pay.example/wap/pay?id=1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("https://pay.example/wap/pay?id=1", intent.getDataString());
        activity.getWebViewClient().shouldOverrideUrlLoading(webView, "https://game.example/next");
        assertEquals("https://game.example/next", shadowInner().getLastLoadedUrl());
    }

    @Test
    public void exitFromThePageEndsTheGame() throws Exception {
        // System.exit is turned into a SecurityException carrying the status, so the test survives
        // it. Every other permission check is let through, so the manager can be removed again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        Throwable exit = null;
        try {
            page.exit_ixraro();
            // The exit runs from a posted task. Idling up to 50 times catches the exception as it
            // comes out of the looper.
            for (int i = 0; i < 50 && exit == null; i++) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (Throwable t) {
                    exit = t;
                }
            }
        } finally {
            // Clearing the manager in finally stops the exit block from leaking into later tests.
            System.setSecurityManager(null);
        }
        // The exception may arrive wrapped, so causes are followed until the SecurityException is
        // found.
        while (exit != null && !(exit instanceof SecurityException)) {
            exit = exit.getCause();
        }
        assertNotNull(exit);
        assertEquals("exit 0", exit.getMessage());
        assertTrue(activity.isFinishing());
    }
}
