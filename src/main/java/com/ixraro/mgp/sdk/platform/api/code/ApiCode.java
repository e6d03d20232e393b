/*
 * Names the optional channel screens and actions a game can query, each paired with a fixed number
 * from 1 to 5.
 */
package com.ixraro.mgp.sdk.platform.api.code;

public enum ApiCode {
    USER_CENTER(1), EXIT(2), LOGOUT(3), SERVICE_CENTER(4), SWITCH_USER(5);

    private final int code;

    ApiCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
