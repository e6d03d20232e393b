/*
 * Declares the calls a game makes on the platform SDK: setup and login, server and role reporting,
 * goods and payment, account screens, event logging and plugin requests. Outcomes come back
 * through the OnResultCallback given to initSDK rather than as return values; only the two
 * apiAvailable overloads and pluginAvailable answer directly.
 */
package com.ixraro.mgp.sdk.platform.api;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.Goods;

public interface GameInterface {
    void initSDK(OnResultCallback callback);

    void login();

    void showBindingView();

    void isAuthention();

    void otherVerify(String extendinfo);

    void tokenVerify(boolean success, String gameUid, String channelOid, String token);

    void enterServer(int serverId, String serverName);

    void gameStarted(String roleId, String roleName, int roleLevel, String partyName, int balance, int vipLevel, long roleCreateTime);

    void getHost();

    void goodsData();

    void roleCreate(String roleId, String roleName, int roleLevel, long roleCreateTime);

    void roleUpgrade(int newRoleLevel);

    void replaceOrder();

    /**
     * Same question as the ApiCode overload, keyed by the constant's number (1 to 5 in ApiCode).
     */
    boolean apiAvailable(int apiCode);

    boolean apiAvailable(ApiCode api);

    void payHistory(int pageNo, int pageSize);

    void payHistoryView();

    void payWilful(String goodsId, double price, String pushInfo, int balance, int vipLevel);

    void pay(String goodsId, String pushInfo, int balance, int vipLevel);

    void pay(Goods goods, int balance, int vipLevel);

    void logout();

    void exit();

    void userCenter();

    void switchUser();

    void serviceCenter();

    void gameEvent(String eventId);

    void fps(int fps);

    void killGame();

    void showToast(String text);

    /**
     * args is variable-length; a call that passes none hands over an empty array, not null.
     */
    void currencyReqMet(String beanClassName, String methodName, String... args);

    void currencyReqMetJson(String beanClassName, String methodName, String json);

    void channelExtend(String channelName, String data);

    boolean pluginAvailable(String pluginName);
}
