/*
 * Carries the four pay request values, as Strings, until the goods list arrives.
 */
package cn.bellafen.android.Model;

public class PayModel {
    public String goodsId;
    public String pushInfo;
    public String balance;
    public String vipLevel;
}
