/*
 * Builds on BaseActivity so that its initViews step sets up a single web view supplied by a
 * subclass. The view is sized, given its settings, storage and window options, exposed to a host
 * object supplied by the subclass, wired to the subclass's clients, and loaded with the start URL.
 * Afterwards subclasses drive the page through loadJsMethod, loadServerUrl and reload, each of
 * which posts work onto the view's own queue. onDestroy detaches and destroys the view and clears
 * the reference, so those calls belong only between initViews and onDestroy.
 */
package cn.bellafen.android.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bellafen.android.util.DateUtil;
import cn.bellafen.android.util.ScreenUtils;
import cn.bellafen.android.util.log.KLog;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public abstract class BaseWebViewActivity extends BaseActivity {

    private WebView mWebView;

    private StringBuffer mConsoleMessage = new StringBuffer();
    private String mLogFileName = DateUtil.now();
    private boolean mConsoleDEBUG = true;

    private LinearLayout webLayout;

    private View mTitleLayout;

    private WebChromeClient mChromeClient = new WebChromeClient() {
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	    KLog.e(consoleMessage.messageLevel() + " "
		    + consoleMessage.message() + " "
		    + consoleMessage.lineNumber() + "  "
		    + consoleMessage.sourceId());
	    mConsoleMessage.append(DateUtil.now() + " "
		    + consoleMessage.messageLevel() + " "
		    + consoleMessage.message() + " "
		    + consoleMessage.lineNumber() + "  "
		    + consoleMessage.sourceId()
		    + "\n-------------------------------------------------------\n");
	    return true;
	}
    };

    @SuppressLint("JavascriptInterface")
    private void initWeb() {

	int width = ScreenUtils.getScreenWidth(this);

	// Height follows from width; if that is taller than the screen, height is clamped and width
	// derived back. Example: 1080 wide gives 1974, so on a 1920-tall screen height becomes 1920
	// and width 1920 / 1.828125 = 1050.
	int height = (int) (width * 1.828125f);

	if ((height > ScreenUtils.getScreenHeight(this))) {

	    height = ScreenUtils.getScreenHeight(this);

	    width = (int) (height / 1.828125f);

	}

	KLog.e(width + " setting " + height);
	KLog.e(ScreenUtils.getScreenWidth(this) + " Screen "
		+ ScreenUtils.getScreenHeight(this));

	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		width, height);

	mWebView = getWebView();
	// These rules take effect only if the view's parent is a RelativeLayout. When the width is
	// clamped, the spare space is split evenly on both sides.
	params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

	mWebView.setLayoutParams(params);

	WebSettings settings = mWebView.getSettings();
	settings.setSupportZoom(true);
	settings.setLoadWithOverviewMode(true);
	settings.setUseWideViewPort(true);
	settings.setDefaultTextEncodingName("utf-8");
	settings.setLoadsImagesAutomatically(true);
	settings.setAllowFileAccess(true);
	settings.setBuiltInZoomControls(true);
	// saveData runs later and switches the mode to LOAD_CACHE_ELSE_NETWORK, so that later value is
	// the one that stays in effect.
	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	settings.setGeolocationEnabled(true);
	settings.setJavaScriptEnabled(true);
	// The object returned by getWebHost is visible to page scripts under the global name Android.
	// It is requested here, during initViews, so it must already be available at that point.
	mWebView.addJavascriptInterface(getWebHost(), "Android");
	//有关保存的信息
	saveData(settings);
	//有关新开窗口的信息
	newWin(settings);

	mWebView.setWebChromeClient(getWebChromeClient());
	mWebView.setWebViewClient(getWebViewClient());

	final String loadUrl = getLoadUrl();
	// A null or empty URL leaves the view blank, so a subclass can load a page later through
	// loadServerUrl.
	if (!TextUtils.isEmpty(loadUrl)) {
	    mWebView.loadUrl(loadUrl);
	    KLog.e(loadUrl);
	}
    }

    private void newWin(WebSettings settings) {
	// 不允许使用多窗口, 则忽略window.open()之类的
	settings.setSupportMultipleWindows(false);
	settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void saveData(WebSettings settings) {

	//开启dom storage API功能
	settings.setDomStorageEnabled(true);
	//开启database storage API功能
	settings.setDatabaseEnabled(true);

	//开启Application Caches功能
	settings.setAppCacheEnabled(true);
	settings.setAppCacheMaxSize(100*1024*1024);

	// Database and app-cache files share the app's cache directory, which the system may clear
	// when storage runs low.
	String cacheDirPath = getApplicationContext().getCacheDir()
		.getAbsolutePath();
	settings.setDatabasePath(cacheDirPath);
	settings.setAppCachePath(cacheDirPath);
	//设置 Application Caches 缓存模式
	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    @Override
    public void initViews() {
	initWeb();
    }

    protected abstract void initTitleLayout();

    protected abstract boolean titleLayoutIsGone();

    protected void loadJsMethod(String script) {
	String metodUrl = "javascript:" + script;
	KLog.e(metodUrl);

	// Posting to the view's queue lets callers on other threads use this. The field is read when
	// the task runs, so it must still be set at that moment.
	mWebView.post(new Runnable() {
	    @Override
	    public void run() {
		mWebView.loadUrl(metodUrl);
	    }
	});
    }

    protected void loadServerUrl(final String url, final String data) {
	KLog.e(url);

	mWebView.post(new Runnable() {
	    @Override
	    public void run() {
		// 没有提交数据时直接加载，否则以 POST 方式提交
		if (TextUtils.isEmpty(data)) {
		    mWebView.loadUrl(url);
		} else {

		    KLog.e(url);
		    // The body is sent as the string's bytes in the platform default charset, without any
		    // further encoding.
		    mWebView.postUrl(url, data.getBytes());
		}
	    }
	});
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// The view is stopped and detached from its parent before destroy, then the field is nulled.
	// Any later loadJsMethod, loadServerUrl or reload would hit a null view.
	if (mWebView != null) {
	    mWebView.stopLoading();
	    mWebView.getSettings().setJavaScriptEnabled(false);
	    mWebView.removeAllViews();

	    ViewParent parent = mWebView.getParent();
	    if (parent != null) {
		((ViewGroup) parent).removeView(mWebView);
	    }

	    mWebView.setTag(null);
	    mWebView.clearHistory();

	    mWebView.destroy();
	    mWebView = null;
	}
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    protected void reload() {
	mWebView.reload();
    }

    protected abstract Object getWebHost();

    protected abstract String getLoadUrl();

    protected abstract WebViewClient getWebViewClient();

    protected abstract WebChromeClient getWebChromeClient();

    /**
     * Called once from initWeb, after setContentView, so a subclass can return a view found in its
     * own layout.
     */
    protected abstract WebView getWebView();
}
