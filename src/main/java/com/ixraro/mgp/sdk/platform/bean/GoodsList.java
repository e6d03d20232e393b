/*
 * Wraps a list of goods and renders it as a JSON array string for the game.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 服务器返回的商品列表
 */
public class GoodsList {

    /**
     * Held as given, not copied; getData returns the same list, so changes made through either
     * side show in later toJsonArray output.
     */
    private final List<Goods> data;

    public GoodsList(List<Goods> data) {
        this.data = data;
    }

    public List<Goods> getData() {
        return data;
    }

    /**
     * 商品列表的 JSON 数组文本，字段名与页面的 MyGoods 一致
     */
    public String toJsonArray() {
        JSONArray array = new JSONArray();
        try {
            // A null list throws here; an empty list yields "[]".
            for (Goods goods : data) {
                array.put(new JSONObject()
                        .put("goods_id", goods.getGoodsId())
                        .put("goods_name", goods.getGoodsName())
                        .put("goods_price", goods.getGoodsPrice())
                        .put("goods_describe", goods.getGoodsDescribe())
                        .put("goods_number", goods.getGoodsNumber())
                        .put("type", goods.getType())
                        .put("goods_register_id", goods.getGoodsRegisterId())
                        .put("goods_icon", goods.getGoodsIcon()));
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked; put throws it for a
            // non-finite double, such as a price of NaN.
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
