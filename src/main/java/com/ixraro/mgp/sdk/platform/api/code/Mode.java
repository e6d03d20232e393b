/*
 * Build mode of the platform config; PlatformConfig treats a mode value of 1 as DEBUG and any
 * other value as RELEASE.
 */
package com.ixraro.mgp.sdk.platform.api.code;

public enum Mode {
    RELEASE(0), DEBUG(1);

    private final int code;

    Mode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
