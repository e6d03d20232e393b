/*
 * Hosts the game page in a WebView and bridges it to the platform SDK in both directions. initData
 * initializes the SDK with callback; INIT_SUCCESS starts login, and a login or switch-user result
 * passes the login data to loadServerUrl, with the page shown once load progress reaches 50. Page
 * script calls WebHost methods to pay, report events and read config values. SDK results come back
 * through callback, which hands payment outcomes to the page's checkAndroid function. One pay path
 * stores a PayModel in a static field, asks the SDK for goods data, and pays only when
 * GOODS_SUCCESS returns the list.
 */
package cn.bellafen.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.bellafen.android.Model.MyGoods;
import cn.bellafen.android.Model.PayModel;
import cn.bellafen.android.base.BaseWebViewActivity;
import cn.bellafen.android.util.log.KLog;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseWebViewActivity {
    public static final boolean IS_OFFICIAL=false;
    /**
     * Serves both as the address login data goes to and as the reference host that
     * appSecret_ixraro checks the current page against.
     */
    private static final String LOGIN_URL = "https://login.example/charge_sdk/LoginServlet";
    /**
     * Stays empty in this class; getLoadUrl hands it to the base activity.
     */
    private String url = "";
    /** 当前页面地址，供桥接方法判断页面来源 */
    private volatile String pageUrl = "";

    /**
     * Set by login before the login page loads and cleared at the first progress value of 50 or
     * more, so showWebView(true) runs once per login load.
     */
    private boolean loadingWeb;
    /**
     * Both views are looked up in getWebView, so showWebView only works after the base class has
     * called that method.
     */
    private View loadingView;
    private WebView webView;

    /**
     * Appends seven random decimal digits and parses them, so a leading zero drops out: digits
     * 0412345 give 412345. The range is 0 to 9999999, which always fits in an int.
     */
    private int createTag() {
        StringBuilder digits = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 7; i++) {
            digits.append(random.nextInt(10));
        }
        return Integer.parseInt(digits.toString());
    }

    class WebHost {
        @JavascriptInterface
        public void pay_ixraro(String goodsId, String pushInfo, String balance, String vipLevel) {
            KLog.e("pay_ixraro",goodsId + " " + pushInfo + " " + balance + " " + vipLevel);
            setPayModel(goodsId, pushInfo, balance, vipLevel);
            KLog.e("pay_ixraro start--------------");
            PlatformGame.game().goodsData();
        }
        @JavascriptInterface
        public void pay_ixraro( String goodsId, String goodsNumber, String goodsName,
                                    String goodsDescribe, String price, String pushInfo, String balance, String vipLevel){
            KLog.e("pay_ixraro start1------------");
            Goods goods = new Goods(goodsId, Integer.parseInt(goodsNumber), goodsName, goodsDescribe, Double.parseDouble(price));
            goods.setGoodsDescribe(goodsId);
            goods.setPushInfo(pushInfo);
            PlatformGame.game().pay(goods,Integer.parseInt(balance),Integer.parseInt(vipLevel));
        }

        @JavascriptInterface
        public void openLog_ixraro(boolean log) {
            KLog.init(log);
        }

        @JavascriptInterface
        public void logout_ixraro() {
            PlatformGame.game().logout();
        }

        @JavascriptInterface
        public void userCenter_ixraro() {
            PlatformGame.game().userCenter();
        }

        @JavascriptInterface
        public void serviceCenter_ixraro() {
            PlatformGame.game().serviceCenter();
        }

        @JavascriptInterface
        public void exit_ixraro() {
            PlatformGame.game().exit();
        }

        /**
         * The getters from here on return PlatformGame.config() values to the page unchanged.
         */
        @JavascriptInterface
        public int appVersionCode_ixraro() {
            return PlatformGame.config().appVersionCode();
        }

        @JavascriptInterface
        public String appVersionName_ixraro() {
            return PlatformGame.config().appVersionName();
        }

        @JavascriptInterface
        public String channelId_ixraro() {
            // Returns cmbiChannelId(), not channelId(); the page gets channelId() from
            // channelId_4_ixraro instead.
            return PlatformGame.config().cmbiChannelId();
        }

        @JavascriptInterface
        public String channelId_4_ixraro() {
            return PlatformGame.config().channelId();
        }

        @JavascriptInterface
        public String channelVersion_ixraro() {
            return PlatformGame.config().channelVersion();
        }

        @JavascriptInterface
        public String deviceId_ixraro() {
            return PlatformGame.config().deviceId();
        }

        @JavascriptInterface
        public boolean isLandscape_ixraro() {
            return PlatformGame.config().isLandscape();
        }

        @JavascriptInterface
        public boolean isLog_ixraro() {
            return PlatformGame.config().isLog();
        }

        @JavascriptInterface
        public String ip_ixraro() {
            return PlatformGame.config().ip();
        }

        @JavascriptInterface
        public String sdkVersionName_ixraro() {
            return PlatformGame.config().sdkVersionName();
        }

        @JavascriptInterface
        public int mode_ixraro() {
            return PlatformGame.config().mode();
        }

        @JavascriptInterface
        public String appName_ixraro() {
            return PlatformGame.config().appName();
        }

        @JavascriptInterface
        public void gameEvent_ixraro(String eventId) {
            KLog.e("eventId "+eventId);
            PlatformGame.game().gameEvent(eventId);
        }

        @JavascriptInterface
        public String networkType_ixraro() {
            return PlatformGame.config().networkType();
        }

        @JavascriptInterface
        public void gameStarted_ixraro(String roleId, String roleName, int roleLevel, String partyName, int balance, int vipLevel, long roleCreateTime) {
            PlatformGame.game().gameStarted(roleId, roleName, roleLevel, partyName, balance,vipLevel,roleCreateTime);
        }

        @JavascriptInterface
        public void roleCreate_ixraro(String roleId, String roleName, int level, long startTime) {
            PlatformGame.game().roleCreate(roleId,roleName,level,startTime);
        }

        @JavascriptInterface
        public void fps_ixraro(int value) {
            PlatformGame.game().fps(value);
        }

        @JavascriptInterface
        public void payHistory_ixraro(int start, int limit) {
            PlatformGame.game().payHistory(start,limit);
        }

        /**
         * Unlike the pay overloads, its arguments arrive already typed, so nothing is parsed here.
         */
        @JavascriptInterface
        public void payWilful_ixraro(String goodsId, double price, String pushInfo, int balance, int vipLevel) {
            PlatformGame.game().payWilful(goodsId,price,pushInfo,balance,vipLevel);
        }

        @JavascriptInterface
        public void switchUser_ixraro() {
            PlatformGame.game().switchUser();
        }

        @JavascriptInterface
        public void showToast_ixraro(String msgStr) {
            PlatformGame.game().showToast(msgStr);
        }

        @JavascriptInterface
        public void enterServer_ixraro(int serverId, String serverName) {
            KLog.e("enterServer ",serverId + " " + serverName + " ");
            PlatformGame.game().enterServer(serverId,serverName);
        }

        @JavascriptInterface
        public void isAuthention_ixraro() {
            PlatformGame.game().isAuthention();
        }

        @JavascriptInterface
        public void tokenVerify_ixraro(boolean success, String gameUid, String channelOid, String token) {
            KLog.e("tokenVerify_ixraro ",success + " " + gameUid + " " + channelOid + " " + token);
            PlatformGame.game().tokenVerify(success,gameUid,channelOid,token);
        }

        @JavascriptInterface
        public void roleUpgrade_ixraro(int gradeval) {
            PlatformGame.game().roleUpgrade(gradeval);
        }

        /**
         * Calls only the SDK's killGame, whereas the EXIT_GAME result also finishes the activity
         * and ends the process.
         */
        @JavascriptInterface
        public void killGame_ixraro() {
            PlatformGame.game().killGame();
        }

        @JavascriptInterface
        public void otherVerify_ixraro(String event) {
            PlatformGame.game().otherVerify(event);
        }

        @JavascriptInterface
        public String appKey_ixraro() {
            return PlatformGame.config().appKey();
        }

        @JavascriptInterface
        public String appSecret_ixraro() {
            // 只交给登录服务器自己的页面
            String host = Uri.parse(pageUrl).getHost();
            // Compares only the host of the page last reported by onPageStarted with LOGIN_URL's
            // host; scheme, port and path are not checked. Any other host, or a pageUrl with no
            // host (Uri.getHost gives null), gets an empty string.
            return host != null && host.equals(Uri.parse(LOGIN_URL).getHost()) ? PlatformGame.config().appSecret() : "";
        }

        @JavascriptInterface
        public void goodsData_ixraro() {
            // Requests the goods list without setting payModel, so the GOODS_SUCCESS branch pays
            // with whatever payModel the last pay_ixraro call left.
            PlatformGame.game().goodsData();
        }
    }

    private WebChromeClient mChromeClient = new WebChromeClient(){

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            KLog.e(message.messageLevel() + " " + message.message() + " " + message.lineNumber() + "  " + message.sourceId());
            // Returning true marks the console message as handled once it has been logged through
            // KLog.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress 50 counts as loaded enough to replace the loading view with the page, and
            // loadingWeb makes this fire once: progress 30, 60, 100 reveals the page at 60 only.
            if (newProgress >= 50&&loadingWeb) {
                loadingWeb = false;
                showWebView(true);
            }
        }
    };

    /**
     * 保存购买物品信息,唤起SDK需求
     */
    public static PayModel payModel;

    /**
     * Creates a new PayModel instead of updating the old one and keeps all four values as raw
     * Strings; balance and vipLevel are only parsed later, in pay.
     */
    public static void setPayModel(String goodsId, String pushInfo, String balance, String vipLevel) {
        payModel = new PayModel();
        Log.i("payLog",pushInfo + " | ");
        KLog.e("setPayModel",goodsId + " " + pushInfo + " " + balance + " " + vipLevel);
        payModel.goodsId = goodsId;
        payModel.pushInfo = pushInfo;
        payModel.balance = balance;
        payModel.vipLevel = vipLevel;
    }

    /**
     * Called from the GOODS_SUCCESS branch with the id getBuyGoods found. A null id means the
     * requested goods was not in the SDK list, and then no payment starts; balance and vipLevel
     * must be integer strings.
     */
    public void pay(PayModel payModel,String myGoodsId) {

        KLog.e("pay",
                "myGoodsId "+ myGoodsId+ " " + payModel.pushInfo + " "+  payModel.balance+ " " +  payModel.vipLevel);
        if (myGoodsId != null)
                PlatformGame.game().pay(myGoodsId, payModel.pushInfo, Integer.parseInt(payModel.balance), Integer.parseInt(payModel.vipLevel));
    }

    /**
     * Linear search that returns the matching goods_id itself, not the item, so a non-null result
     * always equals goodsId; null covers both a null list and no match. For example, ids [a1, b2]
     * with goodsId b2 give b2.
     */
    private String getBuyGoods(List<MyGoods> goodsList, String goodsId) {
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++)
                if (goodsList.get(i).getGoods_id().equals(goodsId))
                    return goodsList.get(i).getGoods_id();
        } else
                KLog.e("gList对象为空");
        return null;
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public int getLayoutId() {
        // Layout and view ids are looked up by resource name through ResourcesUtil.
        return ResourcesUtil.getLayout("activity_main");
    }

    @Override
    protected void initTitleLayout() {

    }

    @Override
    protected boolean titleLayoutIsGone() {
        return false;
    }

    @Override
    protected String getLoadUrl() {
        return url;
    }

    @Override
    protected WebView getWebView() {
        // Also stores webView and loadingView in fields, for later use by showWebView.
        webView = findViewById(ResourcesUtil.getId("main_webView"));
        loadingView = findViewById(ResourcesUtil.getId("loading"));
        return webView;
    }

    @Override
    protected Object getWebHost() {
        // Makes a new bridge object on each call; WebHost holds no state of its own and reads
        // pageUrl from the activity.
        return new WebHost();
    }

    @Override
    protected WebChromeClient getWebChromeClient() {
        return mChromeClient;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the address as soon as a load starts, so appSecret_ixraro judges the
                // page now loading.
                pageUrl = url;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing any of these fragments go to another app as an intent; every
                // other URL, whatever its scheme, is loaded in this same WebView.
                if (url.contains("platformapi/startapp")
                        || url.contains("wap/pay")||url.contains("forward/url")) {
                    try {
                        // Parses the URL in intent: form, then clears the component and adds
                        // CATEGORY_BROWSABLE, so the system resolves the intent by its action,
                        // data and category rather than by a named class. A parse error or a
                        // missing target is swallowed and leaves the page as it was.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else view.loadUrl(url);
                // Always true, so the WebView never follows a link by itself; each URL either
                // becomes an intent or is passed to loadUrl.
                return true;
            }
        };
    }

    @Override
    public void initData() {
        // The SDK's init result reaches callback, where INIT_SUCCESS starts login, so the page
        // loads only after login.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        PlatformGame.game().initSDK(callback);
        KLog.e("deviceId " + PlatformGame.config().deviceId()+" \n"+PlatformGame.config().ip()+" \n"+PlatformGame.config().channelId());
    }

    @Override
    public void initListener() {

    }

    /**
     * true shows the page and hides the loading view. false clears loadingWeb, calls loadServerUrl
     * with empty arguments and brings the loading view back; the LOGOUT branch uses it before
     * logging in again.
     */
    private void showWebView(boolean show) {
        if (show) {
            webView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            loadingWeb = false;
            loadServerUrl("","");
            webView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls the page's setMusicOut on every pause, and onResume calls setMusicIn to match.
        loadJsMethod("setMusicOut()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadJsMethod("setMusicIn()");
    }

    /**
     * Single entry point for all SDK results. Each JSON carries state_code, mapped by
     * ResultCode.parser; a null result is ignored, and a JSONException is only printed.
     */
    private final OnResultCallback callback = new OnResultCallback() {

        @Override
        public void onResult(String json) {
            try {
                PlatformLog.d(json);
                JSONObject object = new JSONObject(json);
                ResultCode resultCode = ResultCode.parser(object.getInt("state_code"));
                KLog.e(object.toString());
                if (resultCode != null)
                    switch (resultCode) {
                        // 退出游戏
                        case EXIT_GAME:
                            PlatformGame.game().killGame();
                            finish();
                            // System.exit(0) ends the process, so killProcess after it acts only
                            // as a fallback.
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            break;

                        // 切换用户成功
                        case SWITCH_USER_SUCCESS:
                            login(object);
                            break;

                        // 下单成功，调用支付接口
                        case GOODS_SUCCESS:
                            if (object.getString("data") != null) {
                                Gson gson = new Gson();
                                // Gson turns each object in data into a MyGoods by field name; the
                                // anonymous TypeToken keeps the List<MyGoods> element type for
                                // Gson.
                                List<MyGoods> goodsList = gson.fromJson(object.getString("data"), new TypeToken<List<MyGoods>>() {
                                }.getType());
                                // Uses the static payModel from the earlier pay_ixraro call; its
                                // goodsId picks the item from the new list.
                                pay(payModel,getBuyGoods(goodsList,payModel.goodsId));
                            }
                            break;

                        // 支付成功
                        case PAY_SUCCESS:
                            // Success, failure and cancel each pass the whole result JSON as a
                            // JavaScript object literal to the page's checkAndroid, so the page
                            // must tell the outcomes apart from the JSON's own fields, such as
                            // state_code.
                            loadJsMethod("checkAndroid(" + object.toString() + ")");
                            break;

                        // 支付失败
                        case PAY_FAILED:
                            loadJsMethod("checkAndroid(" + object.toString() + ")");
                            break;

                        // 支付取消
                        case PAY_CANCEL:
                            loadJsMethod("checkAndroid(" + object.toString() + ")");
                            break;

                        // 注销
                        case LOGOUT:
                            // Hides the page, ends the SDK session and starts a new login, whose
                            // LOGIN_SUCCESS loads the page again.
                            showWebView(false);
                            PlatformGame.game().logout();
                            PlatformGame.game().login();
                            break;

                        // 登陆成功
                        case LOGIN_SUCCESS:
                            login(object);
                            break;

                        // 登陆取消，重新登陆
                        case LOGIN_CANCEL:
                            // A cancel or a failure starts another login at once; the code keeps
                            // no retry count.
                            PlatformGame.game().login();
                            break;

                        // 登陆失败，重新登陆
                        case LOGIN_FAILED:
                            PlatformGame.game().login();
                            break;

                        // 初始化成功，调用登陆接口
                        case INIT_SUCCESS:
                            PlatformGame.game().login();
                            break;

                        // 初始化失败
                        case INIT_FAILED:
                            // An init failure is only logged, so no login follows.
                            PlatformLog.dd("初始化失败");
                            break;

                        default:
                            break;
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets loadingWeb first, so the next progress value of 50 or more reveals the page. data must
     * itself be a JSON string holding validateInfo, opcode and channel_id; if any of them is
     * missing, a JSONException goes up to callback, which catches it.
     */
    private void login(JSONObject object) throws JSONException {
        KLog.e(object.toString());
        loadingWeb = true;
        JSONObject dataobj = new JSONObject(object.getString("data"));
        // Sends the whole data object encoded as data, repeats three of its fields as separate
        // parameters and adds a random tag; for example, channel_id 12 gives channelId=12.
        // Uri.encode percent-escapes characters such as & and =, so a value cannot split the
        // parameter list.
        loadServerUrl(LOGIN_URL, "data=" + Uri.encode(dataobj.toString()) + "&validateInfo=" + Uri.encode(dataobj.getString("validateInfo")) + "&opcode=" + Uri.encode(dataobj.getString("opcode")) + "&channelId=" + Uri.encode(dataobj.getString("channel_id")) + "&tag=" + createTag());
    }
}
