/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk), not the real library:
 * only the members that ChannelImpl uses, with plain behaviour.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
