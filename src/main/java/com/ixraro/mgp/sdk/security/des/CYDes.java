package com.ixraro.mgp.sdk.security.des;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding. The first 8 bytes of the key (UTF-8) are both the DES key and the IV, so a
 * key needs at least 8 bytes. Cipher text is Base64 text (NO_WRAP).
 */
public class CYDes {
    private static final String DEFAULT_KEY = "mgp@sdk#";
    private final byte[] keyBytes;

    public CYDes() {
        this(DEFAULT_KEY);
    }

    public CYDes(String key) {
        this.keyBytes = key.getBytes(StandardCharsets.UTF_8);
    }

    public String encrypt(String message) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(message.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * A wrong key ends in a padding error (BadPaddingException) or in other text.
     */
    public String decrypt(String message) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(message, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        DESKeySpec spec = new DESKeySpec(keyBytes);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec),
                new IvParameterSpec(keyBytes, 0, 8));
        return cipher;
    }
}
