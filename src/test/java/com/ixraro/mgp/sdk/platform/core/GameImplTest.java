package com.ixraro.mgp.sdk.platform.core;

import static cn.bellafen.android.activity.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.ui.PayHistoryDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PlatformServer;

/** GameImpl as the app's start sets it up: init failures and the reports the page's calls end in. */
@RunWith(RobolectricTestRunner.class)
public class GameImplTest {

    private final List<JSONObject> results = new ArrayList<>();
    private final OnResultCallback callback = json -> {
        try {
            results.add(new JSONObject(json));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    };
    private File data;
    private PlatformServer server;
    private Application app;
    private GameInterface game;

    @Before
    public void setUp() throws Exception {
        data = PlatformServer.copyData(Files.createTempDirectory("server").toFile());
        server = new PlatformServer(18080, data);
        server.start();
        app = RuntimeEnvironment.getApplication();
        game = PlatformGame.game();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int lastCode() {
        return results.get(results.size() - 1).optInt("state_code");
    }

    private void awaitCode(int code) throws InterruptedException {
        await(() -> !results.isEmpty() && lastCode() == code);
    }

    private void initWithActivity() throws InterruptedException {
        Robolectric.buildActivity(GameActivity.class).setup();
        game.initSDK(callback);
        awaitCode(1000);
    }

    @Test
    public void initFailuresReachTheCallback() throws Exception {
        // no settings
        GameImpl noConfig = new GameImpl(app, null, new GameInfo(), PluginDispatcher.getSingleton(app));
        noConfig.initSDK(callback);
        awaitCode(4010);
        results.clear();
        noConfig.login();
        awaitCode(4010);
        // the update step throws: no game activity to show the update on yet
        game.initSDK(callback);
        awaitCode(4012);
        Robolectric.buildActivity(GameActivity.class).setup();
        // the channel init throws: here the game's own callback throws on INIT_SUCCESS
        game.initSDK(json -> {
            callback.onResult(json);
            if (json.contains("\"state_code\":1000")) {
                throw new IllegalStateException("game failed on init");
            }
        });
        awaitCode(4016);
        // the server answers an error
        Files.write(new File(data, "apps.json").toPath(), "{}".getBytes());
        game.initSDK(callback);
        awaitCode(4011);
        assertEquals("sign error", results.get(results.size() - 1).getString("message"));
        // the server is down
        server.stop();
        game.initSDK(callback);
        awaitCode(4011);
        // no network
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        game.initSDK(callback);
        awaitCode(4013);
    }

    @Test
    public void updateLevelDecidesTheChannelInit() throws Exception {
        initWithActivity();
        assertTrue(MbiNumberSharePreUtils.getInstance(app).isNewMbiSwicth());
        String update = new String(Files.readAllBytes(new File(data, "update.json").toPath()), "UTF-8");
        Files.write(new File(data, "update.json").toPath(), update.replace("\"update_level\": 0", "\"update_level\": 1")
                .replace("\"cmbi_switch\": true", "\"cmbi_switch\": false").getBytes("UTF-8"));
        results.clear();
        game.initSDK(callback);
        awaitCode(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CYMGUpdateNoForceNoticeDialog);
        assertFalse(MbiNumberSharePreUtils.getInstance(app).isNewMbiSwicth());

        Files.write(new File(data, "update.json").toPath(), update.replace("\"update_level\": 0", "\"update_level\": 2")
                .getBytes("UTF-8"));
        results.clear();
        game.initSDK(callback);
        await(() -> ShadowDialog.getLatestDialog() instanceof CYMGUpdateForceNoticeDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }

    @Test
    public void reportsOfThePagesCalls() throws Exception {
        initWithActivity();
        game.getHost();
        awaitCode(5000);
        Files.write(new File(data, "host.json").toPath(), "{\"status\":-1}".getBytes());
        results.clear(); // each wait below is for its own call's answer, none left to come in late
        game.getHost();
        awaitCode(5000);
        Files.write(new File(data, "host.json").toPath(), "{\"status\":2}".getBytes());
        results.clear();
        game.getHost();
        awaitCode(5001);
        Files.write(new File(data, "host.json").toPath(), "not json".getBytes());
        results.clear();
        game.getHost();
        awaitCode(5001);

        game.tokenVerify(true, "uid_1", "oid", "token");
        assertEquals("uid_1", MbiNumberSharePreUtils.getInstance(app).getUserId());
        game.tokenVerify(false, "uid_2", "oid", "token");
        assertEquals("uid_1", MbiNumberSharePreUtils.getInstance(app).getUserId());

        game.pay("bellafen_gold_60", "push", 1, 1);
        awaitCode(3003);
        game.goodsData();
        awaitCode(3000);
        game.pay("bellafen_gold_60", "push", 1, 1);
        await(() -> server.getOrders().size() == 1);
        assertEquals("uid_1", server.getOrders().get(0).userId());
        awaitCode(3003);
        game.payHistory(1, 10);
        awaitCode(3005);
        assertTrue(results.get(results.size() - 1).getString("data").contains("bellafen_gold_60"));

        assertTrue(game.pluginAvailable("BuglyPlugin"));
        assertFalse(game.pluginAvailable("OtherRelAuthPlugin"));
        assertTrue(game.apiAvailable(ApiCode.EXIT));
        assertFalse(game.apiAvailable(99));

        game.showToast("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountCallsAndGameReportsReachTheChannelAndTheLog() throws Exception {
        initWithActivity();
        game.enterServer(7, "s7");
        game.gameStarted("r1", "hero", 3, "party", 100, 2, 1700000000L);
        game.roleUpgrade(4);
        game.logout();
        game.switchUser();
        game.userCenter();
        game.serviceCenter();
        game.gameEvent("e1");
        game.fps(30);
        game.payHistoryView();
        shadowOf(Looper.getMainLooper()).idle();
        GameInfo info = PluginDispatcher.getSingleton(app).getChannel().getGameInfo();
        assertEquals(7, info.getServerId());
        assertEquals("hero", info.getRoleName());
        assertEquals(4, info.getRoleLevel());
        File logDir = new File(app.getFilesDir(), "IxraRo/bellafen_app_key/MBI/log");
        String calls = new String(Files.readAllBytes(new File(logDir, "interface.log").toPath()), "UTF-8");
        for (String call : new String[] {"enterServer", "gameStarted", "roleUpgrade", "logout", "switchUser", "fps"}) {
            assertTrue(call, calls.contains("\u0001" + call + "\u0001"));
        }
        assertTrue(new File(logDir, "login.log").isFile());
        assertTrue(new File(logDir, "event.log").isFile());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayHistoryDialog);
    }

    @Test
    public void sdkExitDialogConfirmEndsTheGame() throws Exception {
        initWithActivity();
        ChannelHandle.getHandle().exitShowGameDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCode(2005);
    }
}
