/*
 * Contract for producing signed request headers from a body, a user id and an access number.
 */
package com.ixraro.mgp.sdk.security.header.interfaces;

import java.util.Map;

public interface HeaderAble {
    public abstract  Map<String, String> signHeaderParams(String props, String user_id, String access_sn);
}
