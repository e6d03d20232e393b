/*
 * Describes one purchasable item: the constructor fixes id, count, name, description and price,
 * while type, register id, icon and push info are set afterwards. Most setters return this for
 * chaining; setGoodsDescribe returns nothing, so it cannot sit inside a chain. GoodsList turns
 * items into JSON for the game, and ChannelHandle copies id, name, count and push info into
 * payment results.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * 商品信息，type 为 3 时是任意购商品
 */
public class Goods {

    private String goodsId;
    private int goodsNumber;
    private String goodsName;
    private String goodsDescribe;
    /**
     * A double, so prices such as 0.99 keep their fraction; ChannelHandle reports it as the
     * payment price.
     */
    private double goodsPrice;
    private int type;
    /**
     * Optional fields start as empty strings rather than null, so GoodsList and ChannelHandle
     * write "" for them when unset instead of dropping the key.
     */
    private String goodsRegisterId = "";
    private String goodsIcon = "";
    private String pushInfo = "";

    public Goods(String goodsId, int goodsNumber, String goodsName, String goodsDescribe, double goodsPrice) {
        this.goodsId = goodsId;
        this.goodsNumber = goodsNumber;
        this.goodsName = goodsName;
        this.goodsDescribe = goodsDescribe;
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public Goods setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
        return this;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public Goods setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
        return this;
    }

    public int getType() {
        return type;
    }

    public Goods setType(int type) {
        this.type = type;
        return this;
    }

    public String getGoodsRegisterId() {
        return goodsRegisterId;
    }

    public Goods setGoodsRegisterId(String goodsRegisterId) {
        this.goodsRegisterId = goodsRegisterId;
        return this;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public Goods setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
        return this;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public Goods setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
        return this;
    }

    @Override
    public String toString() {
        // goodsDescribe, goodsRegisterId and goodsIcon are left out of this text.
        return "Goods{goodsId='" + goodsId + "', goodsName='" + goodsName + "', goodsPrice=" + goodsPrice
                + ", goodsNumber=" + goodsNumber + ", type=" + type + ", pushInfo='" + pushInfo + "'}";
    }
}
