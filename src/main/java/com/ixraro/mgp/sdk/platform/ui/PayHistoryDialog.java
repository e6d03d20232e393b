/*
 * Shows a full-screen dialog listing the player's recharge orders. onCreate inflates the layout by
 * resource name, attaches the adapter and calls loadHistory. The reply comes back on the main
 * thread, where the data text is parsed into a list of JSON objects for OrderAdapter. showState
 * switches between the list, empty and error views. Each row fills in name, price, order id and
 * time through localized format strings.
 */
package com.ixraro.mgp.sdk.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.ResourcesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录：向服务器取玩家的第一页订单（20 条）并列出；没有订单显示空提示，请求失败显示网络错误提示。
 */
public class PayHistoryDialog extends Dialog {

    /**
     * Pages start at 1 and only this page is requested, so orders past the first 20 are not shown.
     */
    private static final int PAGE_NO = 1;
    private static final int PAGE_SIZE = 20;

    private final Activity mActivity;
    private final GameInfo mGameInfo;
    private final OrderAdapter mAdapter = new OrderAdapter();

    private ListView mListView;
    private View mEmptyView;
    private View mNetErrorView;

    public PayHistoryDialog(Activity activity, GameInfo gameInfo) {
        super(activity);
        mActivity = activity;
        mGameInfo = gameInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by name through ResourcesUtil instead of R
        // constants.
        View view = View.inflate(mActivity, ResourcesUtil.getLayout("mgp_charge_recorder"), null);
        setContentView(view);
        // Set after setContentView so the window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);

        mListView = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_lv"));
        mEmptyView = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_empty_ll"));
        mNetErrorView = view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_net_error"));
        mListView.setAdapter(mAdapter);
        // The request starts on every onCreate; the views keep their layout visibility until the
        // reply arrives.
        loadHistory();
    }

    private void loadHistory() {
        NetCenter.getInstance().requestBuyHistory(mGameInfo, PAGE_NO, PAGE_SIZE, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                List<JSONObject> orders = new ArrayList<>();
                try {
                    // optJSONArray gives null when list is missing or is not an array; the loop
                    // guard then leaves orders empty, which shows the empty state, not an error.
                    JSONArray list = new JSONObject(data).optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        orders.add(list.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    PlatformLog.e(e);
                    showState(false, true);
                    return;
                }
                mAdapter.setOrders(orders);
                // e.g. 0 orders show the empty view; 3 orders show the list.
                showState(orders.isEmpty(), false);
            }

            @Override
            public void onFailed(String msg) {
                PlatformLog.e("requestBuyHistory failed: " + msg);
                showState(false, true);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Callers never pass both flags as true, so exactly one of the list, empty and error views is
     * visible after each call.
     */
    private void showState(boolean empty, boolean netError) {
        mListView.setVisibility(empty || netError ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mNetErrorView.setVisibility(netError ? View.VISIBLE : View.GONE);
    }

    private class OrderAdapter extends BaseAdapter {

        /**
         * Drops trailing zeros and keeps at most two decimals: 6.0 shows as 6, 6.5 as 6.5, and
         * 6.499 rounds to 6.5.
         */
        private final DecimalFormat priceFormat = new DecimalFormat("0.##");
        private List<JSONObject> orders = new ArrayList<>();

        void setOrders(List<JSONObject> orders) {
            // The reference replaces the old list; notifyDataSetChanged makes the ListView draw
            // the rows again.
            this.orders = orders;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public JSONObject getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; all four fields are rewritten below, so no old text
            // remains.
            if (convertView == null) {
                convertView = View.inflate(mActivity, ResourcesUtil.getLayout("mgp_charge_recorder_item"), null);
            }
            JSONObject order = getItem(position);
            setText(convertView, "mgp_charge_recorder_item_name_tv", "mgp_order_goods_name", order.optString("goods_name"));
            setText(convertView, "mgp_charge_recorder_item_price_tv", "mgp_order_price",
                    priceFormat.format(order.optDouble("goods_price", 0)));
            setText(convertView, "mgp_charge_recorder_item_id_tv2", "mgp_order_id", order.optString("order_id"));
            setText(convertView, "mgp_charge_recorder_item_date_tv", "mgp_order_date", order.optString("create_time"));
            return convertView;
        }

        private void setText(View item, String viewId, String format, String value) {
            TextView tv = item.findViewById(ResourcesUtil.getId(viewId));
            // Each format string takes the value as its one argument.
            tv.setText(mActivity.getString(ResourcesUtil.getString(format), value));
        }
    }
}
