/*
 * Pairs each outcome reported to the game with its numeric state code and a default Chinese
 * message; codes group by area: 1xxx init, 2xxx account, 3xxx goods and payment, 4xxx detailed
 * init failures, 5xxx server info.
 */
package com.ixraro.mgp.sdk.platform.api.code;

public enum ResultCode {
    INIT_SUCCESS(1000, "初始化成功"),
    INIT_FAILED(1001, "初始化失败"),
    INIT_FAILED_4010(4010, "参数配置初始化失败"),
    INIT_FAILED_4011(4011, "是否强更协议请求失败"),
    INIT_FAILED_4012(4012, "强更异常"),
    INIT_FAILED_4013(4013, "网络出错"),
    INIT_FAILED_4016(4016, "渠道初始化异常"),
    LOGIN_SUCCESS(2000, "登录成功"),
    LOGIN_FAILED(2001, "登录失败"),
    LOGIN_CANCEL(2002, "登录取消"),
    LOGOUT(2003, "注销"),
    SWITCH_USER_SUCCESS(2004, "切换用户成功"),
    EXIT_GAME(2005, "退出游戏"),
    GOODS_SUCCESS(3000, "获取商品成功"),
    GOODS_FAILED(3001, "获取商品失败"),
    PAY_SUCCESS(3002, "支付成功"),
    PAY_FAILED(3003, "支付失败"),
    PAY_CANCEL(3004, "支付取消"),
    PAY_HISTORY_SUCCESS(3005, "获取充值记录成功"),
    PAY_HISTORY_FAILED(3006, "获取充值记录失败"),
    HOST_SUCCESS(5000, "获取服务器信息成功"),
    HOST_FAILED(5001, "获取服务器信息失败");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Linear search over values(); a code with no constant, such as 9999, returns null, so callers
     * must check before use.
     */
    public static ResultCode parser(int code) {
        for (ResultCode resultCode : values()) {
            if (resultCode.code == code) {
                return resultCode;
            }
        }
        return null;
    }
}
