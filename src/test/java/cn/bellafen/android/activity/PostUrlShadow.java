/*
 * A Robolectric shadow for android.webkit.WebView that keeps the URL and body of the last postUrl
 * call in static fields. Tests use these to see and decode the login form.
 */
package cn.bellafen.android.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Records WebView.postUrl, which ShadowWebView does not record. */
@Implements(android.webkit.WebView.class)
public class PostUrlShadow extends ShadowWebView {
    /**
     * Static so tests can read the values without a shadow instance. Each test sets it back to
     * null before waiting.
     */
    static String url;
    static String body;

    @Implementation
    protected void postUrl(String postUrl, byte[] data) {
        url = postUrl;
        // The body bytes become a String in the platform's default charset.
        body = new String(data);
    }
}
