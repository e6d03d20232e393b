/*
 * Tests NetCenter's update check, goods list, order creation with buy history, and sign refusal
 * against a local PlatformServer that serves JSON files from a per-test copy of its data folder.
 * setUp copies the data, starts the server on a port it picks, and points the JVM's http proxy
 * properties at that port, so NetCenter's configured address reaches the server unchanged.
 * tearDown stops the server and puts the saved properties back. Each test hands a Result listener
 * to a NetCenter call and blocks in await until onFinish has run, then checks the value or failure
 * message it captured.
 */
package com.ixraro.mgp.sdk.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.PlatformServer;

/**
 * NetCenter against the platform server stand-in. The app's start already set NetCenter and
 * CYSecurity up from the settings file (server_url http://127.0.0.1:18080/); the JVM's standard
 * proxy setting routes that address to the stand-in started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCenterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Property values from before setUp, keyed by name. A null value means the property was unset,
     * and tearDown clears it again.
     */
    private final Map<String, String> savedProps = new HashMap<>();
    private PlatformServer server;
    private File data;

    /**
     * Records what NetCenter reports. value and failed stay null unless the matching callback
     * runs, so after await a test can tell success from failure.
     */
    static class Result<T> implements OnRequestListener<T> {
        T value;
        String failed;
        boolean finished;

        public void onSuccess(T result) {
            value = result;
        }

        public void onFailed(String msg) {
            failed = msg;
        }

        public void onFinish() {
            finished = true;
        }

        /**
         * Idles the Robolectric main looper so callbacks posted to it run, then sleeps 10 ms, for
         * up to 1000 rounds (about 10 s). Fails with "no answer" if onFinish never ran, and
         * returns itself so a call can chain .value.
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && !finished; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", finished);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets its own copy of the server's data files, so writeData only changes that
        // test's answers.
        data = PlatformServer.copyData(tmp.newFolder("data"));
        server = new PlatformServer(0, data);
        server.start();
        setProp("http.proxyHost", "127.0.0.1");
        setProp("http.proxyPort", String.valueOf(server.getPort()));
        setProp("http.nonProxyHosts", "");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        for (Map.Entry<String, String> e : savedProps.entrySet()) {
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Saves the current value, possibly null, before overwriting it so tearDown can restore it.
     */
    private void setProp(String key, String value) {
        savedProps.put(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    private void writeData(String name, String json) throws Exception {
        // Overwrites one of the server's data files after the server has started, so the test
        // relies on the server reading the file when it answers.
        Files.write(new File(data, name).toPath(), json.getBytes("UTF-8"));
    }

    @Test
    public void updateCheckIsParsed() throws Exception {
        // The {base} placeholder in download_url must come back as the server's own base URL,
        // which the assertion on getDownload_url checks.
        writeData("update.json", "{\"cmbi_switch\":false,\"update_level\":2,\"download_url\":\"{base}download/package.apk\","
                + "\"app_new_version\":\"2.0.0\",\"update_title\":\"t\",\"update_description\":\"d\",\"package_size\":300}");
        Result<UpdateInfo> r = new Result<>();
        NetCenter.getInstance().requestUpdate(r);
        UpdateInfo info = r.await().value;
        assertNull(r.failed);
        assertEquals(2, info.getUpdate_level());
        assertEquals(false, info.getCmbi_switch());
        assertEquals(server.baseUrl() + "download/package.apk", info.getDownload_url());
        assertEquals("2.0.0", info.getApp_new_version());
        assertEquals(300, info.getPackage_size());
    }

    @Test
    public void goodsListIsParsed() throws Exception {
        Result<GoodsList> r = new Result<>();
        NetCenter.getInstance().goodsList(r);
        GoodsList list = r.await().value;
        assertEquals(3, list.getData().size());
        // The default data holds three goods; the third is checked for its id and type.
        Goods wilful = list.getData().get(2);
        assertEquals("bellafen_gold_any", wilful.getGoodsId());
        assertEquals(3, wilful.getType());
        assertEquals(6.0, list.getData().get(0).getGoodsPrice(), 0.001);
        // toJsonArray writes snake_case keys such as goods_id and goods_register_id, read back
        // here through a JSONArray.
        JSONObject json = new JSONArray(list.toJsonArray()).getJSONObject(0);
        assertEquals("bellafen_gold_60", json.getString("goods_id"));
        assertEquals("gold_60", json.getString("goods_register_id"));
    }

    @Test
    public void createdOrderIsInTheHistory() throws Exception {
        GameInfo info = new GameInfo().setGameUid("u-42").setServerId(3).setRoleId("r1");
        Goods goods = new Goods("bellafen_gold_60", 2, "60金币", "60金币", 12.0).setPushInfo("push");
        Result<String> order = new Result<>();
        NetCenter.getInstance().requestCreateOrder(info, goods, order);
        String orderId = order.await().value;
        // The server keeps created orders in memory. Exactly one must exist, and it must carry the
        // order id NetCenter returned, the game uid and the goods count of 2.
        List<PlatformServer.Order> orders = server.getOrders();
        assertEquals(1, orders.size());
        assertEquals(orderId, orders.get(0).orderId());
        assertEquals("u-42", orders.get(0).userId());
        assertEquals(2, orders.get(0).goodsNumber());

        Result<String> history = new Result<>();
        // Asks for page 1 with 10 per page. The single order must come back with the name and
        // price given to the Goods above.
        NetCenter.getInstance().requestBuyHistory(info, 1, 10, history);
        JSONObject page = new JSONObject(history.await().value);
        assertEquals(1, page.getInt("total"));
        JSONObject item = page.getJSONArray("list").getJSONObject(0);
        assertEquals(orderId, item.getString("order_id"));
        assertEquals("60金币", item.getString("goods_name"));
        assertEquals(12.0, item.getDouble("goods_price"), 0.001);
    }

    @Test
    public void badSignIsRefused() throws Exception {
        // Replacing the app key in the server's data makes the signature NetCenter sends fail the
        // server's check. onFinish still runs, so await returns with no value and the failure
        // message.
        writeData("apps.json", "{\"bellafen_app_key\":\"another_secret\"}");
        Result<UpdateInfo> r = new Result<>();
        NetCenter.getInstance().requestUpdate(r);
        r.await();
        assertNull(r.value);
        assertEquals("sign error", r.failed);
    }
}
