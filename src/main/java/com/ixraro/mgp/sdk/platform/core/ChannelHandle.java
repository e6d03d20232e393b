/*
 * Turns each channel outcome into JSON text with state_code, message and data and hands it to the
 * game's OnResultCallback. One shared instance is returned by getHandle(); init stores the
 * Application, the GameInfo that login writes to, and the callback, and returns that same
 * instance. Until a callback is stored, results are only logged. Payment results carry an order
 * id, a price and, when known, goods fields.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.CmbiPlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道结果回报：把每个结果转成 JSON（state_code、message、data）交给游戏的 OnResultCallback
 */
public class ChannelHandle {

    /**
     * Created eagerly; AbstractChannel.getHandle() falls back to it, so results reported before
     * initSDK still reach any callback stored here.
     */
    private static final ChannelHandle HANDLE = new ChannelHandle();

    private Application application;
    private GameInfo gameInfo;
    private OnResultCallback callback;

    public static ChannelHandle getHandle() {
        return HANDLE;
    }

    /**
     * Each call replaces the stored Application, GameInfo and callback and returns this same
     * instance, allowing a call chain.
     */
    public ChannelHandle init(Application application, PlatformConfig config, GameInfo gameInfo, CmbiPlugin cmbiPlugin,
                              OnResultCallback callback) {
        this.application = application;
        this.gameInfo = gameInfo;
        this.callback = callback;
        return this;
    }

    private void result(int code, String message, Object data) {
        JSONObject object = new JSONObject();
        try {
            object.put("state_code", code);
            object.put("message", message);
            // A null data becomes "" because JSONObject.put with a null value would remove the
            // key, leaving data out of the JSON.
            object.put("data", data == null ? "" : data);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        PlatformLog.d("result:" + object);
        // With no callback yet the result is logged and dropped.
        if (callback != null) {
            callback.onResult(object.toString());
        }
    }

    private void result(ResultCode code, Object data) {
        result(code.getCode(), code.getMessage(), data);
    }

    /**
     * price is passed separately so results without a Goods, such as a cancel or a failure before
     * ordering, still report an amount; goods fields are added only when goods is non-null.
     */
    private JSONObject payData(String orderId, Goods goods, double price) {
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", orderId);
            data.put("price", price);
            if (goods != null) {
                data.put("goods_id", goods.getGoodsId());
                data.put("goods_name", goods.getGoodsName());
                data.put("goods_number", goods.getGoodsNumber());
                data.put("push_info", goods.getPushInfo());
            }
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        return data;
    }

    public void initSuccess() {
        result(ResultCode.INIT_SUCCESS, null);
    }

    public void initFailed(int code, String message) {
        // Uses the caller's code and message as given, so a channel can report INIT_FAILED_4016 or
        // any code, listed in ResultCode or not.
        result(code, message, null);
    }

    /**
     * 渠道登录成功：validateInfo 是渠道登录信息的 JSON 文本，供登录页校验
     */
    public void loginSuccess(Bundle bundle) {
        JSONObject validateInfo = new JSONObject();
        try {
            // Every Bundle key is copied as a string; getString returns null for a non-string
            // value, and put with null drops that key.
            for (String key : bundle.keySet()) {
                validateInfo.put(key, bundle.getString(key));
            }
            JSONObject data = new JSONObject();
            // validateInfo is nested as a string holding JSON, not as an object, so the receiver
            // has to parse it again.
            data.put("validateInfo", validateInfo.toString());
            data.put("opcode", bundle.getString("opcode"));
            data.put("channel_id", bundle.getString("channel_id"));
            // Stores the channel uid in the shared GameInfo, or "" when the Bundle has no uid.
            gameInfo.setAccountId(bundle.getString("uid", ""));
            result(ResultCode.LOGIN_SUCCESS, data);
        } catch (JSONException e) {
            PlatformLog.e(e);
            loginFailed();
        }
    }

    public void loginFailed() {
        result(ResultCode.LOGIN_FAILED, null);
    }

    public void hostSuccess(JSONObject host) {
        result(ResultCode.HOST_SUCCESS, host);
    }

    public void hostFailed() {
        result(ResultCode.HOST_FAILED, null);
    }

    public void goodsDataSuccess(String goodsJsonArray) {
        result(ResultCode.GOODS_SUCCESS, goodsJsonArray);
    }

    public void goodsDataFailed() {
        result(ResultCode.GOODS_FAILED, null);
    }

    public void paySuccess(String orderId, Goods goods) {
        // goods must be non-null here, since its price is read before payData runs.
        result(ResultCode.PAY_SUCCESS, payData(orderId, goods, goods.getGoodsPrice()));
    }

    public void payFailed(String orderId, Goods goods) {
        result(ResultCode.PAY_FAILED, payData(orderId, goods, goods.getGoodsPrice()));
    }

    /**
     * 下单前或下单失败：message 为服务器信息，为空时用默认信息
     */
    public void payFailed(String message, double price) {
        // Keeps PAY_FAILED's code but lets a server message replace the default text; the order id
        // is "" and goods fields are absent.
        result(ResultCode.PAY_FAILED.getCode(), TextUtils.isEmpty(message) ? ResultCode.PAY_FAILED.getMessage() : message,
                payData("", null, price));
    }

    public void payCancel(String orderId, double price) {
        result(ResultCode.PAY_CANCEL, payData(orderId, null, price));
    }

    public void payHistorySuccess(String history) {
        result(ResultCode.PAY_HISTORY_SUCCESS, history);
    }

    public void payHistoryFailed() {
        result(ResultCode.PAY_HISTORY_FAILED, null);
    }

    public void exitGame() {
        result(ResultCode.EXIT_GAME, null);
    }

    /**
     * 渠道没有退出界面时，由 SDK 询问玩家是否退出
     */
    public void exitShowGameDialog() {
        // Needs a live Activity from the dispatcher of the stored Application, so call it only
        // after init and GameActivity.onCreate.
        Activity activity = PluginDispatcher.getSingleton(application).getActivity();
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button reports EXIT_GAME; the cancel button just
                        // closes the dialog and sends nothing.
                        exitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
