/*
 * Holds fixed endpoint strings for one login servlet path under several hosts and schemes; nothing
 * here chooses between them.
 */
package cn.bellafen.android.net;

public class HttpUtils {

    public final static String ACTION_BASE =
            "http://203.0.113.10:8012/";

    /**
     * Only this constant is built from ACTION_BASE; the other endpoints are complete literals.
     */
    public final static String ACTION_CYLOGINSERVLET_HTTP =
            ACTION_BASE + "charge_sdk/CyLoginServlet";


    public final static String ACTION_CYLOGINSERVLET_HTTPS = "https://203.0.113.20:443/charge_sdk/CyLoginServlet";

    public final static String ACTION_CYLOGINSERVLET_HTTP_TEST =
            "http://203.0.113.20/charge_sdk/CyLoginServlet";

    public final static String ACTION_CYLOGINSERVLET_HTTP_ONLINE = "https://login.service" +
            ".example/charge_sdk/CyLoginServlet";

}
