/*
 * Forwards game calls to a plugin dispatcher on the Android main thread and returns results
 * through a ChannelHandle. Most public methods follow one pattern: they check isInitFailed, report
 * the method name and a comma-joined argument string to the cmbi plugin's sdkInterface, copy the
 * arguments into the shared GameInfo, and then run the dispatcher call. That call runs directly on
 * the main thread, or is posted to it from any other thread. initSDK must run first, because it
 * creates mChannelHandle, which every network callback reports through. goodsData fills the two
 * goods maps that pay(goodsId, ...) and payWilful look up, so a purchase by id needs a successful
 * goods list first.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.ui.PayHistoryDialog;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends Handler so that post() can queue Runnables onto the main looper. Throughout the class, a
 * thread whose id is 1 is taken as the main thread and runs the work at once; any other thread
 * posts it. Work that is posted runs after the method returns, so the "Complete" logs can appear
 * before the work itself.
 */
public class GameImpl extends Handler implements GameInterface {

    private final Application application;

    private final PlatformConfig config;

    private final GameInfo gameInfo;

    private final PluginDispatcher dispatcher;

    /**
     * Assigned only in init(), so it stays null until initSDK has run on the main thread. The null
     * checks in isInitFailed, payWilful and pay(goodsId, ...) exist because of this.
     */
    private ChannelHandle mChannelHandle;

    /**
     * Holds only goods whose type is 3, keyed by goods id. It is always a subset of
     * normalGoodsMap, and goodsData rebuilds both maps together.
     */
    private final Map<String, Goods> wilfulGoodsMap = new HashMap<>();

    /**
     * Holds every goods entry from the last successful goodsData response, keyed by goods id.
     * pay(goodsId, ...) looks goods up here, so that call fails until a goods list has arrived.
     */
    private final Map<String, Goods> normalGoodsMap = new HashMap<>();

    /**
     * Stores the collaborators without contacting the network or the dispatcher; nothing is
     * initialised until initSDK is called.
     */
    public GameImpl(Application application, PlatformConfig config, GameInfo gameInfo, PluginDispatcher dispatcher) {
        // Binds this Handler to the main looper rather than the constructing thread's looper, so
        // every post() below lands on the main thread whichever thread built this object.
        super(Looper.getMainLooper());
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        this.dispatcher = dispatcher;
    }

    /**
     * Reports the call to the cmbi plugin synchronously on the caller's thread, then runs init on
     * the main thread. The outcome reaches the callback later through the ChannelHandle, not
     * through a return value.
     */
    @Override
    public void initSDK(final OnResultCallback callback) {
        PlatformLog.dd("initSDK() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("initSDK","");
        PlatformLog.dd("initSDK() -> cmbi End");
        PlatformLog.dd("initSDK() -> Start");
        if (Thread.currentThread().getId() == 1) {
            init(callback);
        } else {
            PlatformLog.d("initSDK(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    init(callback);
                }
            });
        }
    }

    /**
     * Creates the ChannelHandle before any check, so even the config-null and no-network failures
     * have a handle to report through. The checks run in order: null config gives 4010, no network
     * gives 4013, and otherwise an update request starts. Channel initialisation begins only
     * inside that request's success callback.
     */
    private void init(final OnResultCallback callback) {
        mChannelHandle = ChannelHandle.getHandle().init(application, config, gameInfo,dispatcher.getCmbiPlugin(),callback);
        // Clears any stored user id at every init; tokenVerify writes the id back after a
        // successful verification.
        MbiNumberSharePreUtils.getInstance(application).setUserId("");
        if (config == null) {
            PlatformLog.ee("SDK初始化失败：Config为NULL");
            mChannelHandle.initFailed(ResultCode.INIT_FAILED_4010.getCode(),ResultCode.INIT_FAILED_4010.getMessage());
        } else if (!NetWorkUtils.isNetworkConnected(application)) {
            PlatformLog.ee("SDK初始化失败：网络出错");
            mChannelHandle.initFailed(ResultCode.INIT_FAILED_4013.getCode(),ResultCode.INIT_FAILED_4013.getMessage());
        } else {
            // 第一步 请求是否强更协议
            NetCenter.getInstance().requestUpdate(new OnRequestListener<UpdateInfo>() {

                // Runs when the update request succeeds. It stores the cmbi switch flag, starts
                // the Update flow with the dispatcher's activity, and then decides whether to
                // initialise the channel SDK.
                @Override
                public void onSuccess(UpdateInfo update) {
                    try {
                        // The switch is written on every success, both true and false, so a value
                        // saved by an earlier session is always replaced.
                        if(update.getCmbi_switch()){
                            MbiNumberSharePreUtils.getInstance(application).setNewMbiSwicth(true);
                        }else{
                            MbiNumberSharePreUtils.getInstance(application).setNewMbiSwicth(false);
                        }
                        // Runs before the level check, so the Update flow starts for every update
                        // level, including level 2.
                        Update.getInstance().start(dispatcher.getActivity(), update);

                        // At level 2 neither dispatcher.getChannel().initSDK nor initFailed is
                        // called in this method, so this path sends no init result to the
                        // callback.
                        int level = update.getUpdate_level();
                        // 强更时不初始化渠道SDK
                        if (2 != level) {
                            // The inner catch reports a channel init exception as 4016. Without
                            // it, the exception would reach the outer catch and be reported as
                            // 4012.
                            try {
                                // 第二步 初始化渠道SDK
                                dispatcher.getChannel().initSDK(mChannelHandle);
                            } catch (Exception e) {
                                PlatformLog.ee("SDK初始化失败：渠道初始化异常");
                                mChannelHandle.initFailed(ResultCode.INIT_FAILED_4016.getCode(),ResultCode.INIT_FAILED_4016.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        PlatformLog.ee(e);
                        PlatformLog.ee("SDK初始化失败：强更异常");
                        mChannelHandle.initFailed(ResultCode.INIT_FAILED_4012.getCode(),ResultCode.INIT_FAILED_4012.getMessage());
                    }

                }

                @Override
                public void onFinish() {

                }

                // Passes the request's own message with code 4011, instead of the predefined
                // message used by the other failure codes.
                @Override
                public void onFailed(String msg) {
                    PlatformLog.ee("SDK初始化失败：是否强更协议失败", msg);
                    mChannelHandle.initFailed(ResultCode.INIT_FAILED_4011.getCode(),msg);
                }
            });
        }
        // Logged as soon as the request has been issued; the update result arrives later through
        // the listener.
        PlatformLog.dd("initSDK() -> Complete");
    }

    /**
     * Logs the login button press to the cmbi plugin before the dispatcher login starts, and only
     * when isInitFailed is false.
     */
    @Override
    public void login() {
        if (!isInitFailed("login")) {
            PlatformLog.dd("login() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("login","");
            PlatformLog.dd("login() -> cmbi End");
            PlatformLog.dd("login() -> Start");
            dispatcher.getCmbiPlugin().loginBtnLog();
            if (Thread.currentThread().getId() == 1) {
                dispatcher.login();
            } else {
                PlatformLog.d("login(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.login();
                    }
                });
            }
            PlatformLog.dd("login() -> Complete");
        }
    }
    /**
     * Unlike most methods here, this one has no isInitFailed guard and no sdkInterface report; it
     * only moves dispatcher.showBindingView onto the main thread.
     */
    @Override
    public void showBindingView() {
        PlatformLog.dd("authention() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.showBindingView();
        } else {
            PlatformLog.d("login(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.showBindingView();
                }
            });
        }
        PlatformLog.dd("authention() -> Complete");
    }
    /**
     * Returns nothing. Any authentication result has to come from the dispatcher side. There is no
     * init guard and no cmbi report.
     */
    @Override
    public void isAuthention() {
        PlatformLog.dd("isAuthention() -> Start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.isAuthention();
        } else {
            PlatformLog.d("isAuthention(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.isAuthention();
                }
            });
        }
        PlatformLog.dd("isAuthention() -> Complete");
    }

    /**
     * Reports to the cmbi plugin, then calls dispatcher.currencyReqMet directly on the caller's
     * thread with the device id from config and extendinfo. This differs from this class's own
     * currencyReqMet, which posts to the main thread.
     */
    @Override
    public void otherVerify(String extendinfo) {
        if (isInitFailed("otherVerify")) {
            return;
        }
        PlatformLog.dd("otherVerify() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("otherVerify",extendinfo);
        PlatformLog.dd("otherVerify() -> cmbi End");

        dispatcher.currencyReqMet("OtherRelAuthPlugin",
                "otherIsRealAuth",
                config.getDeviceId(),extendinfo);

    }

    /**
     * The cmbi payload joins the four arguments with commas; for example, true, "1001", "c9" and
     * "t7" become "true,1001,c9,t7".
     */
    @Override
    public void tokenVerify(final boolean success,String gameUid,String channelOid,String token) {
        if (!isInitFailed("tokenVerify")) {
            PlatformLog.dd("tokenVerify() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("tokenVerify",success +","+gameUid +","+channelOid+","+token);
            PlatformLog.dd("tokenVerify() -> cmbi End");
            // Only a successful verification writes the ids and token into GameInfo and the stored
            // user id. A failed one leaves the previous values in place, but the dispatcher is
            // still told the result.
            if (success) {
                gameInfo.setGameUid(gameUid).setChannelOid(channelOid).setToken(token);
                MbiNumberSharePreUtils.getInstance(application).setUserId(gameUid);
            }
            PlatformLog.dd("tokenVerify() -> Start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.tokenVerify(success);
            } else {
                PlatformLog.d("tokenVerify(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.tokenVerify(success);
                    }
                });
            }
            PlatformLog.dd("tokenVerify() -> Complete");
        }
    }

    /**
     * The guard and the start/complete logs use the name "loginSuccess", so log lines for this
     * method appear under that name.
     */
    @Override
    public void enterServer(int serverId, String serverName) {
        if (!isInitFailed("loginSuccess")) {
            PlatformLog.dd("enterServer() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("enterServer",serverId +","+serverName);
            PlatformLog.dd("enterServer() -> cmbi End");
            // The server is set before loginLog, so the log receives the new server id together
            // with the account id and game uid already held in GameInfo.
            gameInfo.setServerId(serverId).setServerName(serverName);

            dispatcher.getCmbiPlugin().loginLog(gameInfo.getAccountId(),gameInfo.getServerId(),gameInfo.getGameUid());

            PlatformLog.dd("loginSuccess() -> Start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.enterServer();
            } else {
                PlatformLog.d("enterServer(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.enterServer();
                    }
                });
            }
            PlatformLog.dd("loginSuccess() -> Complete");
        }
    }

    /**
     * Copies every role field, plus balance and VIP level, into GameInfo before dispatching, so
     * the dispatcher reads the updated values when gameStarted runs.
     */
    @Override
    public void gameStarted(String roleId, String roleName, int roleLevel, String partyName, int balance, int vipLevel,long roleCreateTime) {
        if (!isInitFailed("gameStarted")) {
            PlatformLog.dd("gameStarted() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("gameStarted",roleId+","+roleName+","+roleLevel+","+partyName+","+balance+","+vipLevel+","+roleCreateTime);
            PlatformLog.dd("gameStarted() -> cmbi End");
            gameInfo.setRoleId(roleId).setRoleName(roleName).setRoleLevel(roleLevel).setPartyName(partyName).
                    setBalance(balance).setVipLevel(vipLevel).setRoleCreateTime(roleCreateTime);
            PlatformLog.dd("gameStarted() -> Start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.gameStarted();
            } else {
                PlatformLog.d("gameStarted(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.gameStarted();
                    }
                });
            }
            PlatformLog.dd("gameStarted() -> Complete");
        }
    }

    /**
     * Requests host info on the caller's thread. The response is parsed as JSON, and only a status
     * of 1 or -1 leads to hostSuccess. For example, {"status":0} leads to hostFailed. An empty
     * body, a parse error, a missing status field or a failed request all lead to hostFailed too.
     */
    @Override
    public void getHost() {
        if (!isInitFailed("getHost")) {
            PlatformLog.dd("getHost() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("getHost","");
            PlatformLog.dd("getHost() -> cmbi End");
            PlatformLog.dd("getHost() -> start");
            NetCenter.getInstance().requestHost(new OnRequestListener<String>() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(String hostInfo) {
                    try {
                        if (!TextUtils.isEmpty(hostInfo)) {
                            JSONObject object = new JSONObject(hostInfo);
                            int status = object.getInt("status");
                            if (1 == status || -1 == status) {
                                // Parses the body a second time so that hostSuccess receives its
                                // own JSONObject, not the one used for the status check.
                                mChannelHandle.hostSuccess(new JSONObject(hostInfo));
                            } else {
                                mChannelHandle.hostFailed();
                            }
                        } else {
                            mChannelHandle.hostFailed();
                        }
                    } catch (Exception e) {
                        PlatformLog.e(e);
                        mChannelHandle.hostFailed();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    PlatformLog.e(msg);
                    mChannelHandle.hostFailed();
                }
            });
            PlatformLog.dd("getHost() -> Complete");
        }
    }

    /**
     * Fetches the goods list and replaces both maps on success. A failed request leaves the
     * previously cached goods untouched and reports goodsDataFailed.
     */
    @Override
    public void goodsData() {
        if (!isInitFailed("goodsData")) {
            PlatformLog.dd("goodsData() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("goodsData","");
            PlatformLog.dd("goodsData() -> cmbi End");
            PlatformLog.dd("goodsData() -> start");
            // 商品信息
            NetCenter.getInstance().goodsList(new OnRequestListener<GoodsList>() {

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(GoodsList result) {
                    // Both maps are cleared first, so goods missing from the new list cannot still
                    // be bought by id.
                    normalGoodsMap.clear();
                    wilfulGoodsMap.clear();

                    // If an id appears twice in the list, the later entry overwrites the earlier
                    // one in both maps. Every entry goes into the normal map, and type 3 entries
                    // also go into the wilful map.
                    for (Goods goods : result.getData()) {
                        normalGoodsMap.put(goods.getGoodsId(), goods);
                        if (3 == goods.getType()) {
                            wilfulGoodsMap.put(goods.getGoodsId(), goods);
                        }
                    }
                    // The handle receives the whole list as a JSON array, not the filtered maps.
                    mChannelHandle.goodsDataSuccess(result.toJsonArray());
                }

                @Override
                public void onFailed(String msg) {
                    PlatformLog.ee(msg);
                    mChannelHandle.goodsDataFailed();
                }
            });
            PlatformLog.dd("goodsData() -> Complete");
        }
    }

    /**
     * Updates only id, name, level and creation time in GameInfo; party, balance and VIP level
     * keep whatever gameStarted last set.
     */
    @Override
    public void roleCreate(String roleId, String roleName, int roleLevel, long roleCreateTime) {
        if (!isInitFailed("roleCreate")) {
            PlatformLog.dd("roleCreate() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("roleCreate",roleId +","+roleName +","+roleLevel+","+roleCreateTime);
            PlatformLog.dd("roleCreate() -> cmbi End");
            PlatformLog.dd("roleCreate() -> start");
            gameInfo.setRoleId(roleId).setRoleName(roleName).setRoleLevel(roleLevel).
                    setRoleCreateTime(roleCreateTime);
            if (Thread.currentThread().getId() == 1) {
                dispatcher.roleCreate();
            } else {
                PlatformLog.d("roleCreate(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.roleCreate();
                    }
                });
            }
            PlatformLog.dd("roleCreate() -> Complete");
        }
    }

    /**
     * Only the role level in GameInfo changes before the dispatcher is told about the upgrade.
     */
    @Override
    public void roleUpgrade(int newRoleLevel) {
        if (!isInitFailed("roleUpgrade")) {
            PlatformLog.dd("roleUpgrade() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("roleUpgrade",newRoleLevel+"");
            PlatformLog.dd("roleUpgrade() -> cmbi End");
            PlatformLog.dd("roleUpgrade() -> start");
            gameInfo.setRoleLevel(newRoleLevel);
            if (Thread.currentThread().getId() == 1) {
                dispatcher.roleUpgrade();
            } else {
                PlatformLog.d("roleUpgrade(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.roleUpgrade();
                    }
                });
            }
            PlatformLog.dd("roleUpgrade() -> Complete");
        }
    }

    /**
     * Has an init guard but sends no sdkInterface report, unlike most guarded methods.
     */
    @Override
    public void replaceOrder() {
        if (!isInitFailed("replaceOrder")) {
            PlatformLog.dd("replaceOrder() -> start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.replaceOrder();
            } else {
                PlatformLog.d("replaceOrder(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.replaceOrder();
                    }
                });
            }
            PlatformLog.dd("replaceOrder() -> Complete");
        }
    }

    /**
     * Translates the five known integer codes into ApiCode values and asks the channel. Any other
     * code, or a failed init, returns false. The check runs synchronously on the caller's thread.
     */
    @Override
    public boolean apiAvailable(int apiCode) {
        boolean flag = false;
        if (!isInitFailed("apiAvailable")) {
            PlatformLog.dd("apiAvailable() -> start");
            if (ApiCode.USER_CENTER.getCode() == apiCode) {
                flag = dispatcher.getChannel().apiAvailable(ApiCode.USER_CENTER);
            } else if (ApiCode.EXIT.getCode() == apiCode) {
                flag = dispatcher.getChannel().apiAvailable(ApiCode.EXIT);
            } else if (ApiCode.LOGOUT.getCode() == apiCode) {
                flag = dispatcher.getChannel().apiAvailable(ApiCode.LOGOUT);
            } else if (ApiCode.SERVICE_CENTER.getCode() == apiCode) {
                flag = dispatcher.getChannel().apiAvailable(ApiCode.SERVICE_CENTER);
            } else if (ApiCode.SWITCH_USER.getCode() == apiCode) {
                flag = dispatcher.getChannel().apiAvailable(ApiCode.SWITCH_USER);
            } else {
                // Only an unmatched code reaches this log line; the matched branches return
                // without logging completion.
                PlatformLog.dd("apiAvailable() -> Complete");
            }
        }
        return flag;
    }

    /**
     * Goes through the integer overload, so only the five codes it lists can ever return true.
     */
    @Override
    public boolean apiAvailable(ApiCode api) {
        return apiAvailable(api.getCode());
    }

    /**
     * Passes pageNo and pageSize to the request unchanged. On success the raw result string goes
     * to the handle; on failure the message is dropped and payHistoryFailed receives no detail.
     */
    @Override
    public void payHistory(int pageNo, int pageSize) {
        if (!isInitFailed("payHistory")) {
            PlatformLog.d("payHistory() -> start");
            NetCenter.getInstance()
                    .requestBuyHistory(gameInfo, pageNo, pageSize, new OnRequestListener<String>() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            mChannelHandle.payHistorySuccess(result);
                        }

                        @Override
                        public void onFailed(String msg) {
                            mChannelHandle.payHistoryFailed();
                        }
                    });
            PlatformLog.d("payHistory() -> Complete");
        }
    }

    /**
     * The init guard runs on the caller's thread. The isParent check runs wherever the dialog
     * would be built, so a parent build shows a toast and never opens the dialog. The dialog uses
     * the channel's activity and the shared GameInfo.
     */
    @Override
    public void payHistoryView() {
        PlatformLog.d("payHistoryView() -> start");
        if (isInitFailed("payHistoryView")) {
            return;
        }
        if (Thread.currentThread().getId() == 1) {
            if (config.getSdkConfig().isParent()) {
                Toast.makeText(application, "母包暂时不支持查看充值历史记录", Toast.LENGTH_SHORT).show();
                return;
            }
            PayHistoryDialog historyDialog = new PayHistoryDialog(dispatcher
                    .getChannel().getActivity(), gameInfo);
            historyDialog.show();
        } else {
            PlatformLog.d("payHistoryView(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    if (config.getSdkConfig().isParent()) {
                        Toast.makeText(application, "母包暂时不支持查看充值历史记录", Toast.LENGTH_SHORT).show();
                    } else {
                        PayHistoryDialog historyDialog = new PayHistoryDialog(
                                dispatcher.getChannel().getActivity(), gameInfo);
                        historyDialog.show();
                    }
                }
            });
        }
        PlatformLog.d("payHistoryView() -> finish");
    }

    /**
     * Reports the purchase, then looks the id up among type 3 goods only. An empty map or an
     * unknown id fails with an empty message and the requested price. The init check happens only
     * inside doPayment, after the report and the lookup.
     */
    @Override
    public void payWilful(String goodsId,double price, final String pushInfo, int balance, int vipLevel) {
        PlatformLog.dd("payWilful() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("payWilful(goodsId, totalPrice,pushInfo, balance, vipLevel)",
                gameInfo.getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + ","
                        + gameInfo.getGameUid() + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + ","
                        + gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + ","
                        + gameInfo.getPartyName() + "," + balance + "," + vipLevel +"," + pushInfo+"," + goodsId + "," + price);
        PlatformLog.dd("payWilful() -> cmbi End");
        PlatformLog.d("payWilful() -> start");
        // An empty map usually means goodsData has not succeeded yet. The handle may still be null
        // at this point, which is why it is checked here but not in the unknown-id branch below.
        if (wilfulGoodsMap.isEmpty()) {
            PlatformLog.ee("任意购商品不存在");
            if (mChannelHandle != null) {
                mChannelHandle.payFailed("", price);
            }
        } else {
            Goods goods = wilfulGoodsMap.get(goodsId);
            if (goods == null) {
                PlatformLog.ee("该商品ID不是任意购商品");
                mChannelHandle.payFailed("", price);
            } else {
                // Quantity is the requested total divided by the listed unit price, truncated
                // toward zero. With a unit price of 6, a total of 30 gives 5 and a total of 20
                // gives 3. A copy of the goods carries the total as its price, so the cached unit
                // price stays for the next purchase.
                int goodsNumber = (int)(price / goods.getGoodsPrice()) ;
                Goods wilfulGoods = new Goods(goods.getGoodsId(), goodsNumber, goods.getGoodsName(),
                        goods.getGoodsDescribe(), price).setType(goods.getType()).setPushInfo(pushInfo);
                doPayment(wilfulGoods, balance, vipLevel);
                PlatformLog.d("payWilful() -> finish");
            }
        }
    }

    /**
     * Both failure paths report a price of 0.00, because no goods entry was found to take a price
     * from.
     */
    @Override
    public void pay(String goodsId, String pushInfo, int balance, int vipLevel) {
        PlatformLog.dd("pay(goodsId,pushInfo,balance,vipLevel)  -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("pay(goodsId,pushInfo,balance,vipLevel)",
                gameInfo.getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + ","
                        + gameInfo.getGameUid() + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + ","
                        + gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + ","
                        + gameInfo.getPartyName() + "," + balance + "," + vipLevel + "," + pushInfo+"," + goodsId);
        PlatformLog.dd("pay(goodsId,pushInfo,balance,vipLevel) -> cmbi End");
        if (normalGoodsMap.isEmpty()) {
            PlatformLog.ee("商品不存在");
            if (mChannelHandle != null) {
                mChannelHandle.payFailed("", 0.00);
            }
        } else {
            Goods goods = normalGoodsMap.get(goodsId);
            if (goods == null) {
                PlatformLog.ee("商品ID不存在");
                mChannelHandle.payFailed("", 0.00);
            } else {
                // This writes onto the cached Goods object itself, so the pushInfo stays on that
                // entry for later purchases of the same id until a new value overwrites it.
                goods.setPushInfo(pushInfo);
                doPayment(goods, balance, vipLevel);
            }
        }
    }

    /**
     * Uses the caller's Goods as given, without checking it against the cached maps. Balance and
     * VIP level are stored in GameInfo before the order is created, so the order request carries
     * them.
     */
    @Override
    public void pay(final Goods goods, int balance, int vipLevel) {
        if (!isInitFailed("pay")) {
            PlatformLog.dd("pay(goods, balance, vipLevel) -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("pay(goods, balance, vipLevel)",
                    gameInfo.getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + ","
                            + gameInfo.getGameUid() + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + ","
                    + gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + ","
                            + gameInfo.getPartyName() + "," + balance + "," + vipLevel + "," + goods.getPushInfo()+"," + goods.getGoodsId());
            PlatformLog.dd("pay(goods, balance, vipLevel) -> cmbi End");
            gameInfo.setBalance(balance).setVipLevel(vipLevel);
            PlatformLog.dd("pay() -> start:" + goods.toString());
            if (Thread.currentThread().getId() == 1) {
                pay(goods, gameInfo);
            } else {
                PlatformLog.d("pay(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        pay(goods, gameInfo);
                    }
                });
            }
            PlatformLog.dd("pay() -> Complete");
        }
    }

    /**
     * Does the same as pay(Goods, ...) without the cmbi report, because both id-based pay methods
     * have already sent their own report before calling this.
     */
    public void doPayment(final Goods goods,int balance, int vipLevel) {
        if (!isInitFailed("doPayment")) {
            gameInfo.setBalance(balance).setVipLevel(vipLevel);
            PlatformLog.dd("doPayment() -> start:" + goods.toString());
            if (Thread.currentThread().getId() == 1) {
                pay(goods, gameInfo);
            } else {
                PlatformLog.d("doPayment(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        pay(goods, gameInfo);
                    }
                });
            }
            PlatformLog.dd("doPayment() -> Complete");
        }
    }

    /**
     * Logs the payment button press, then asks the server to create an order from GameInfo and the
     * goods. Only a returned order id reaches dispatcher.pay; a failure reports the server message
     * and the goods price. For a payWilful copy, that price is the requested total.
     */
    public void pay(final Goods goods, GameInfo info) {
        dispatcher.getCmbiPlugin().payBtnLog(info.getServerId(),info.getRoleId(),info.getRoleLevel(),info.getGameUid());
        NetCenter.getInstance().requestCreateOrder(info, goods, new OnRequestListener<String>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String orderId) {
                dispatcher.pay(orderId, goods);
            }

            @Override
            public void onFailed(String msg) {
                mChannelHandle.payFailed(msg, goods.getGoodsPrice());
            }
        });
    }

    /**
     * The cmbi payload is a snapshot of thirteen GameInfo fields, from token to VIP level, taken
     * before the dispatcher logs out.
     */
    @Override
    public void logout() {
        if (!isInitFailed("logout")) {
            PlatformLog.dd("logout() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("logout",
                    gameInfo.getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + ","
                            + gameInfo.getGameUid() + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + ","
                            + gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + ","
                            + gameInfo.getPartyName() + "," + gameInfo.getBalance() + "," + gameInfo.getVipLevel());
            PlatformLog.dd("logout() -> cmbi End");
            PlatformLog.dd("logout() -> start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.logout();
            } else {
                PlatformLog.d("logout(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.logout();
                    }
                });
            }
            PlatformLog.dd("logout() -> Complete");
        }
    }

    /**
     * On the main thread it asks whether the channel supports EXIT. If it does, the channel's exit
     * runs; otherwise the channel handle shows the game's own exit dialog.
     */
    @Override
    public void exit() {
        if (!isInitFailed("exit")) {
            PlatformLog.dd("exit() -> start");
            if (Thread.currentThread().getId() == 1) {
                boolean flag = apiAvailable(ApiCode.EXIT.getCode());
                if (flag) {
                    dispatcher.exit();
                } else {
                    dispatcher.getChannel().getHandle().exitShowGameDialog();
                }
            } else {
                PlatformLog.d("exit(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        boolean flag = apiAvailable(ApiCode.EXIT.getCode());
                        if (flag) {
                            dispatcher.exit();
                        } else {
                            dispatcher.getChannel().getHandle().exitShowGameDialog();
                        }
                    }
                });
            }
            PlatformLog.dd("exit() -> Complete");
        }
    }

    /**
     * Guarded by the init check but with no cmbi report; it only moves dispatcher.userCenter onto
     * the main thread.
     */
    @Override
    public void userCenter() {
        if (!isInitFailed("userCenter")) {
            PlatformLog.dd("userCenter() -> start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.userCenter();
            } else {
                PlatformLog.d("userCenter(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.userCenter();
                    }
                });
            }
            PlatformLog.dd("userCenter() -> Complete");
        }
    }

    /**
     * Reports the same GameInfo snapshot as logout before asking the dispatcher to switch users.
     */
    @Override
    public void switchUser() {
        if (!isInitFailed("switchUser")) {
            PlatformLog.dd("switchUser() -> cmbi Start");
            dispatcher.getCmbiPlugin().sdkInterface("switchUser", gameInfo.getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + ","
                    + gameInfo.getGameUid() + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + ","
                    + gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + ","
                    + gameInfo.getPartyName() + "," + gameInfo.getBalance() + "," + gameInfo.getVipLevel());
            PlatformLog.dd("switchUser() -> cmbi End");
            PlatformLog.dd("switchUser() -> start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.switchUser();
            } else {
                PlatformLog.d("switchUser(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.switchUser();
                    }
                });
            }
            PlatformLog.dd("switchUser() -> Complete");
        }
    }

    /**
     * Guarded like userCenter, with no cmbi report, and dispatched on the main thread.
     */
    @Override
    public void serviceCenter() {
        if (!isInitFailed("serviceCenter")) {
            PlatformLog.dd("serviceCenter() -> start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.serviceCenter();
            } else {
                PlatformLog.d("serviceCenter(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.serviceCenter();
                    }
                });
            }
            PlatformLog.dd("serviceCenter() -> Complete");
        }
    }

    /**
     * Has no init guard and no thread switch, so dispatcher.gameEventLog runs on whichever thread
     * called this.
     */
    @Override
    public void gameEvent(String eventId) {
        PlatformLog.dd("gameEvent() -> start");
        PlatformLog.d("eventId:" + eventId);
        dispatcher.gameEventLog(eventId);
        PlatformLog.dd("gameEvent() -> Complete");
    }

    /**
     * Forwarded synchronously on the caller's thread with no init guard.
     */
    @Override
    public void fps(int fps) {
        PlatformLog.dd("fps() -> " + fps);
        dispatcher.fps(fps);
    }

    /**
     * Runs even when init has failed, because there is no isInitFailed guard here.
     */
    @Override
    public void killGame() {
        PlatformLog.dd("killGame() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.killGame();
        } else {
            PlatformLog.d("killGame(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.killGame();
                }
            });
        }
        PlatformLog.dd("killGame() -> Complete");
    }
    /**
     * Toast.makeText needs a thread with a Looper, so calls from worker threads are posted to the
     * main looper before the toast is built.
     */
    @Override
    public void showToast(final String text) {
        if (Thread.currentThread().getId() == 1) {
            Toast.makeText(application,text,Toast.LENGTH_SHORT).show();
        } else {
            PlatformLog.d("showToast(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application,text,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Passes the plugin class name, method name and argument array through unchanged, on the main
     * thread. It has the init guard but no cmbi report.
     */
    @Override
    public void currencyReqMet(final String beanClassName, final String methodName, final String... args) {
        PlatformLog.e("GameImpl currencyReqMet 执行");
        if (!isInitFailed("currencyReqMet")) {
            PlatformLog.dd("currencyReqMet() -> start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.currencyReqMet(beanClassName,methodName,args);
            } else {
                PlatformLog.d("currencyReqMet(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.currencyReqMet(beanClassName,methodName,args);
                    }
                });
            }
            PlatformLog.dd("currencyReqMet() -> Complete");
        }
    }

    /**
     * Forwards the single json string to dispatcher.currencyReqMet where the other variant
     * forwards its array. Its guard and start log use the name currencyReqMet.
     */
    @Override
    public void currencyReqMetJson(final String beanClassName, final String methodName, final String json) {
        PlatformLog.e("GameImpl currencyReqMet 执行");
        if (!isInitFailed("currencyReqMet")) {
            PlatformLog.dd("currencyReqMet() -> start");
            if (Thread.currentThread().getId() == 1) {
                dispatcher.currencyReqMet(beanClassName,methodName,json);
            } else {
                PlatformLog.d("currencyReqMetJson(),this is work thread,post to main thread");
                post(new Runnable() {
                    @Override
                    public void run() {
                        dispatcher.currencyReqMet(beanClassName,methodName,json);
                    }
                });
            }
            PlatformLog.dd("currencyReqMetJson() -> Complete");
        }
    }

    /**
     * Runs without an init guard, so channel extensions can be reached before initialisation.
     */
    @Override
    public void channelExtend(final String channelName, final String data) {
        PlatformLog.dd("channelExtend() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.channelExtend(channelName,data);
        } else {
            PlatformLog.d("channelExtend(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.channelExtend(channelName,data);
                }
            });
        }
        PlatformLog.dd("channelExtend() -> Complete");
    }

    /**
     * Returns false when init has failed; otherwise it returns the dispatcher's answer, computed
     * synchronously on the caller's thread.
     */
    @Override
    public boolean pluginAvailable(final String pluginName) {
        PlatformLog.e("GameImpl plugAvailable 执行");
        if (isInitFailed("plugAvailable")) {
            return false;
        }
        PlatformLog.dd("plugAvailable() -> start");
        boolean  result = dispatcher.pluginAvailable(pluginName);
        PlatformLog.dd("plugAvailable() -> Complete");
        return result;
    }

    /**
     * Decides only from config: a null config or a false isInit counts as failed. Each time it
     * returns true while a handle exists, it reports 4010 again, so repeated calls after a failure
     * send repeated initFailed results. Before initSDK it still returns true, but reports nothing.
     */
    private boolean isInitFailed(String method) {
        PlatformLog.d("config 是否为空："+config);
        if (config == null || !config.isInit()) {
            PlatformLog.dd(method + "():参数配置初始化失败，请检查配置文件");
            if (mChannelHandle != null) {
                mChannelHandle.initFailed(ResultCode.INIT_FAILED_4010.getCode(),ResultCode.INIT_FAILED_4010.getMessage());
            }
            return true;
        }
        return false;
    }
}
