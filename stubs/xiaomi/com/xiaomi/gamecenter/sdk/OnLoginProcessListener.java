/*
 * Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk), not the real library:
 * only the members that ChannelImpl uses, with plain behaviour.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {

    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
