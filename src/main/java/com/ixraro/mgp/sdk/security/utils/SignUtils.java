/*
 * Computes the hex MD5 signature for gateway requests from the app key, the request body and the
 * secret.
 */
package com.ixraro.mgp.sdk.security.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignUtils {

    /**
     * 网关签名：MD5(appKey + props + appSecret)，32位小写十六进制。
     * props 是请求体原文，服务端用同一公式从收到的请求体重新计算并比对 "sign" 头。
     */
    public static String createGatewaySign(String appKey, String appSecret, String props) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((appKey + props + appSecret).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking to 0..255 and zero-padding gives two digits per byte, e.g. -1 becomes ff and
            // 5 becomes 05, so the 16 bytes yield 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
