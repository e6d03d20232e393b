/*
 * Checks that CYSecurity round-trips text with its default key and with a given key, and that
 * decrypting with a different key or with null never yields the plain text.
 */
package com.ixraro.mgp.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CYSecurityTest {

    private static final String TEXT = "uid=10086&金币=60";

    @Test
    public void defaultKeyRoundTrip() throws Exception {
        String cipher = CYSecurity.getInstance().encrypt(TEXT);
        assertNotEquals(TEXT, cipher);
        assertEquals(TEXT, CYSecurity.getInstance().decrypt(cipher));
    }

    @Test
    public void givenKeyRoundTripAndWrongKeyDoesNotDecrypt() throws Exception {
        CYSecurity security = CYSecurity.getInstance();
        String cipher = security.encrypt("k3y-2024", TEXT);
        // A given key must produce different cipher text from the default key.
        assertNotEquals(security.encrypt(TEXT), cipher);
        assertEquals(TEXT, security.decrypt("k3y-2024", cipher));
        // Either outcome passes for a wrong or null key: other text comes back, or decrypt throws.
        for (String wrong : new String[]{"other-k3", null}) {
            try {
                assertNotEquals(TEXT, security.decrypt(wrong, cipher));
            } catch (Exception expected) {
                // a wrong DES key usually ends in a padding error
            }
        }
    }
}
