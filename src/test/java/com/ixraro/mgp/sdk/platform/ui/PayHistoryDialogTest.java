/*
 * Drives PayHistoryDialog through its three outcomes: a list of the player's orders, the empty
 * hint, and the network error view. setUp starts PlatformServer on a free port with a fresh temp
 * copy of its data and sets the http proxy properties so requests reach it; tearDown stops the
 * server and clears those properties. show opens the dialog on a new Activity and pumps the main
 * looper until one of the outcomes appears. The listing test first creates an order through
 * NetCenter so there is one row to check.
 */
package com.ixraro.mgp.sdk.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.PlatformServer;

/** Against the server stand-in on a free port, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class PayHistoryDialogTest {

    private PlatformServer server;
    /**
     * The same player is used for order creation and for the dialog, so the history query finds
     * the order made in listsThePlayersOrders.
     */
    private final GameInfo player = new GameInfo().setGameUid("u-7").setServerId(1).setRoleId("r7");

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(0, PlatformServer.copyData(Files.createTempDirectory("data").toFile()));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    /**
     * Pumps the main looper and sleeps 10 ms per round, for up to 1000 rounds, until done holds;
     * then asserts that it holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private PayHistoryDialog show() throws InterruptedException {
        PayHistoryDialog dialog = new PayHistoryDialog(Robolectric.buildActivity(Activity.class).setup().get(), player);
        dialog.show();
        // Stops at whichever appears first: the empty hint, the error view, or a non-empty
        // adapter. That lets one helper serve all three tests.
        waitFor(() -> shown(dialog, "mgp_charge_recorder_empty_ll") || shown(dialog, "mgp_charge_recorder_net_error")
                || ((ListView) view(dialog, "mgp_charge_recorder_lv")).getAdapter().getCount() > 0);
        return dialog;
    }

    private static View view(PayHistoryDialog dialog, String id) {
        // View ids are looked up by name at run time through ResourcesUtil.
        return dialog.findViewById(ResourcesUtil.getId(id));
    }

    private static boolean shown(PayHistoryDialog dialog, String id) {
        return view(dialog, id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsThePlayersOrders() throws Exception {
        String[] orderId = new String[1];
        boolean[] done = new boolean[1];
        NetCenter.getInstance().requestCreateOrder(player, new Goods("bellafen_gold_60", 1, "60金币", "", 6.0),
                new OnRequestListener<String>() {
                    public void onSuccess(String id) { orderId[0] = id; }
                    public void onFailed(String msg) { }
                    public void onFinish() { done[0] = true; }
                });
        // The order must exist on the server before the dialog asks for the history.
        waitFor(() -> done[0]);

        PayHistoryDialog dialog = show();
        ListView lv = (ListView) view(dialog, "mgp_charge_recorder_lv");
        assertEquals(1, lv.getAdapter().getCount());
        // Binds the first row with no view to reuse, the way the list itself would on first
        // layout.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("商品：60金币", text(row, "mgp_charge_recorder_item_name_tv"));
        // The order price of 6.0 is expected without decimals.
        assertEquals("金额：6 元", text(row, "mgp_charge_recorder_item_price_tv"));
        assertEquals("订单号：" + orderId[0], text(row, "mgp_charge_recorder_item_id_tv2"));
        assertTrue(text(row, "mgp_charge_recorder_item_date_tv").matches("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, view(dialog, "mgp_charge_recorder_empty_ll").getVisibility());
    }

    @Test
    public void noOrdersShowsTheEmptyHint() throws Exception {
        assertTrue(shown(show(), "mgp_charge_recorder_empty_ll"));
    }

    @Test
    public void failedRequestShowsTheNetError() throws Exception {
        // Connecting to port 1 fails, so the history request fails and the dialog must show the
        // error view and hide the list.
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        PayHistoryDialog dialog = show();
        assertTrue(shown(dialog, "mgp_charge_recorder_net_error"));
        assertEquals(View.GONE, view(dialog, "mgp_charge_recorder_lv").getVisibility());
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }
}
