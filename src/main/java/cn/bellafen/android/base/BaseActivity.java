/*
 * Base screen that locks portrait orientation, creates a view-lookup cache and starts the web
 * engine environment through QbSdk. It then inflates the subclass layout and calls the subclass
 * hooks initViews, initListener and initData, in that order. Clicks that reach this listener are
 * passed to processClick, and findView answers later lookups from the cache.
 */
package cn.bellafen.android.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import cn.bellafen.android.util.T;
import cn.bellafen.android.util.log.KLog;

import com.ixraro.mgp.sdk.platform.api.GameActivity;
import com.tencent.smtt.sdk.QbSdk;

public abstract class BaseActivity extends GameActivity implements View.OnClickListener {


    /**
     * Filled lazily by findView and created only in onCreate, so calling findView before onCreate
     * fails with a null reference.
     */
    private SparseArray<View> mViews;

    /**
     * 按 id 查找控件，查找结果缓存在 mViews 中
     */
    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int id) {
        View view = mViews.get(id);
        // A null result from findViewById is stored as well, but get returns null for it again, so
        // the next call repeats the lookup.
        if (view == null) {
            view = findViewById(id);
            mViews.put(id, view);
        }
        return (E) view;
    }

    public abstract int getLayoutId();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        processClick(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //屏幕竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before setContentView and the init hooks so that findView already works inside
        // initViews and the later steps.
        mViews = new SparseArray<>();
        KLog.init(false);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Both callbacks are empty, so nothing waits for the engine to finish; the layout and
        // hooks run right away.
        QbSdk.initX5Environment(getApplicationContext(), cb);
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public abstract void processClick(View view);


    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();


    protected void setStatusBarTextColor(boolean blackText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (blackText) {
                View decorView = getWindow().getDecorView();
                // This replaces every other system UI flag on the decor view. Passing false, or
                // running below API 23, leaves the current flags unchanged.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    protected void toast(String msg) {
        T.showShort(this, msg);
    }

    protected void toast(int resId) {
        T.showShort(this, resId);
    }
}
