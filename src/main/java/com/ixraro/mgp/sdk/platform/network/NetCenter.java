/*
 * Sends every platform request as a form-encoded POST to the configured server URL plus a path, on
 * a shared thread pool, and reports the outcome on the main thread. Each public request method
 * builds an ordered parameter map from commonParams or gameParams, then gives post a Parser that
 * turns the response text into the listener's type. parseChecked rejects any reply whose status is
 * not 1. post runs http, catches any exception from the network or the parser, and posts one
 * callback to the main looper. init must run before any request, because commonParams reads config
 * and post reads serverUrl.
 */
package com.ixraro.mgp.sdk.platform.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台服务器接口。每个请求是发往 server_url 下某个路径的 POST（表单参数），请求头由 CYSecurity 按请求体签名；
 * 请求在后台线程执行，结果在主线程回调。服务器返回 {"status":1,"message":"...","data":...}，status 不为 1 时回调 onFailed(message)。
 */
public class NetCenter {

    /**
     * Created eagerly, so the instance exists before init; config and serverUrl stay null until
     * init runs.
     */
    private static final NetCenter INSTANCE = new NetCenter();

    /**
     * A cached pool gives each request an idle or new thread, so concurrent requests do not wait
     * behind one another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private PlatformConfig config;
    /**
     * Joined to each path by plain concatenation, so a base ending in '/' followed by 'sdk/update'
     * forms base/sdk/update.
     */
    private String serverUrl;

    /**
     * Turns raw response text into the callback's result type; any exception it throws becomes the
     * onFailed message.
     */
    private interface Parser<T> {
        T parse(String text) throws Exception;
    }

    public static NetCenter getInstance() {
        return INSTANCE;
    }

    /**
     * The context is not used here. A request method called before this throws
     * NullPointerException from commonParams on the caller's thread, not through onFailed.
     */
    public void init(Context context, PlatformConfig config) {
        this.config = config;
        this.serverUrl = config.getServerUrl();
    }

    /**
     * 是否强更协议，data 为 UpdateInfo
     */
    public void requestUpdate(OnRequestListener<UpdateInfo> listener) {
        // Gson maps the data object onto UpdateInfo by field name; a missing data object or a
        // status other than 1 ends in onFailed.
        post("sdk/update", commonParams(), listener,
                text -> new Gson().fromJson(parseChecked(text).getJSONObject("data").toString(), UpdateInfo.class));
    }

    /**
     * 回调服务器返回的原文，由调用方判断 status
     */
    public void requestHost(OnRequestListener<String> listener) {
        // The identity parser never reads status, so a status-0 reply still reaches onSuccess;
        // only HTTP, network or I/O errors reach onFailed.
        post("sdk/host", commonParams(), listener, text -> text);
    }

    public void goodsList(OnRequestListener<GoodsList> listener) {
        post("sdk/goods", commonParams(), listener, text -> {
            // getJSONArray throws when data is missing or is not an array, so the whole request
            // fails instead of returning an empty list.
            JSONArray array = parseChecked(text).getJSONArray("data");
            List<Goods> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // goods_id and goods_price are required (getString and getDouble throw), so one
                // malformed item fails the whole list; goods_number defaults to 1, type to 0 and
                // the text fields to empty.
                list.add(new Goods(o.getString("goods_id"), o.optInt("goods_number", 1), o.optString("goods_name"),
                        o.optString("goods_describe"), o.getDouble("goods_price"))
                        .setType(o.optInt("type")).setGoodsRegisterId(o.optString("goods_register_id"))
                        .setGoodsIcon(o.optString("goods_icon")));
            }
            return new GoodsList(list);
        });
    }

    /**
     * 创建订单，成功回调订单号
     */
    public void requestCreateOrder(GameInfo info, Goods goods, OnRequestListener<String> listener) {
        // Goods fields are appended after the common and game keys, so they come last in the body.
        Map<String, String> params = gameParams(info);
        params.put("goods_id", nullToEmpty(goods.getGoodsId()));
        params.put("goods_name", nullToEmpty(goods.getGoodsName()));
        // The price is sent as Java double text, e.g. 6 becomes "6.0".
        params.put("goods_price", String.valueOf(goods.getGoodsPrice()));
        params.put("goods_number", String.valueOf(goods.getGoodsNumber()));
        params.put("goods_describe", nullToEmpty(goods.getGoodsDescribe()));
        params.put("push_info", nullToEmpty(goods.getPushInfo()));
        post("sdk/order", params, listener, text -> parseChecked(text).getJSONObject("data").getString("order_id"));
    }

    /**
     * 充值记录（pageNo 从 1 开始），成功回调 data 对象文本 {"total":N,"list":[...]}
     */
    public void requestBuyHistory(GameInfo info, int pageNo, int pageSize, OnRequestListener<String> listener) {
        Map<String, String> params = gameParams(info);
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(pageSize));
        // The data object is serialized back to text; the caller reads total and list from it.
        post("sdk/history", params, listener, text -> parseChecked(text).getJSONObject("data").toString());
    }

    /**
     * LinkedHashMap keeps insertion order, so the same values always produce the same body text
     * and therefore the same signature.
     */
    private Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("channel_id", nullToEmpty(config.getParam().getChannelId()));
        params.put("app_version_code", String.valueOf(config.getAppVersionCode()));
        params.put("app_version_name", nullToEmpty(config.getAppVersionName()));
        params.put("sdk_version_name", nullToEmpty(config.getSdkVersionName()));
        params.put("device_id", nullToEmpty(config.getDeviceId()));
        return params;
    }

    /**
     * Builds on the common map, so these keys follow the five common ones; numeric fields use
     * String.valueOf, e.g. serverId 3 becomes "3".
     */
    private Map<String, String> gameParams(GameInfo info) {
        Map<String, String> params = commonParams();
        params.put("user_id", nullToEmpty(info.getGameUid()));
        params.put("account_id", nullToEmpty(info.getAccountId()));
        params.put("server_id", String.valueOf(info.getServerId()));
        params.put("server_name", nullToEmpty(info.getServerName()));
        params.put("role_id", nullToEmpty(info.getRoleId()));
        params.put("role_name", nullToEmpty(info.getRoleName()));
        params.put("role_level", String.valueOf(info.getRoleLevel()));
        return params;
    }

    /**
     * URLEncoder.encode throws on null, so every nullable value passes through here first.
     */
    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * 解析服务器返回，status 不为 1 时以 message 抛出
     */
    private static JSONObject parseChecked(String text) throws Exception {
        // Text that is not a JSON object throws JSONException here, and post turns it into
        // onFailed.
        JSONObject json = new JSONObject(text);
        // optInt gives 0 when status is missing, so such a reply also fails.
        // {"status":0,"message":"no goods"} fails with "no goods"; without a message it fails with
        // "status 0".
        if (json.optInt("status") != 1) {
            throw new Exception(json.optString("message", "status " + json.optInt("status")));
        }
        return json;
    }

    private <T> void post(final String path, final Map<String, String> params, final OnRequestListener<T> listener,
                          final Parser<T> parser) {
        // Both the HTTP call and the parser run on the pool thread, so neither blocks the UI.
        executor.execute(() -> {
            T result = null;
            String error = null;
            try {
                result = parser.parse(http(serverUrl + path, params));
            } catch (Exception e) {
                PlatformLog.e(path + " failed: " + e);
                // Some exceptions have no message. Falling back to toString keeps msg non-null,
                // and a null msg is what marks success below.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final T r = result;
            final String msg = error;
            // Always calls onSuccess or onFailed, then onFinish, in that order on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Success depends on msg alone, so a parser that returns null still leads to
                // onSuccess(null).
                if (msg == null) {
                    listener.onSuccess(r);
                } else {
                    listener.onFailed(msg);
                }
                listener.onFinish();
            });
        });
    }

    private String http(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A separator goes before every pair but the first, e.g. a=1&b=2.
            if (body.length() > 0) {
                body.append('&');
            }
            // Only values are URL-encoded; the keys are fixed ASCII names.
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        PlatformLog.d("POST " + url + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s to connect and 15 s to read; either timeout throws and ends in onFailed.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // 签名的 props 就是请求体原文，服务端据此重新计算签名
            for (Map.Entry<String, String> h : CYSecurity.getInstance().getHeader(body.toString()).entrySet()) {
                // Headers returned with a null value are skipped.
                if (h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // Opening the output stream connects the request, so every header must already be set
            // above.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // getResponseCode waits for the reply; any code other than 200, including other 2xx
            // codes, counts as failure.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole body is collected in 4 KB chunks and decoded once as UTF-8, so a multibyte
            // character split across chunks still decodes correctly.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            }
            String text = bytes.toString("UTF-8");
            PlatformLog.d(url + " -> " + text);
            return text;
        } finally {
            // Runs both on return and after any throw, so the connection is released either way.
            conn.disconnect();
        }
    }
}
