/*
 * Describes one goods entry as eight private String fields with plain getters and setters, so
 * price and quantity are also kept as Strings. In MainActivity, Gson builds a list of these from
 * the SDK goods response by matching JSON keys to the field names reflectively, so renaming a
 * field changes which key fills it. Only goods_id is then read, to find the item the page asked to
 * pay for.
 */
package cn.bellafen.android.Model;

public class MyGoods {
    /**
     * 商品id
     */
    private String goods_id;

    /**
     * 商品名称
     */
    private String goods_name;

    /**
     * 商品价格
     */
    private String goods_price;

    /**
     * 商品描述
     */
    private String goods_describe;

    /**
     * 商品购买数量
     */
    private String goods_number;

    /**
     * 商品钱类型
     */
    private String type;

    /**
     * 渠道注册id
     */
    private String goods_register_id;

    /**
     * 商品图标
     */
    private String goods_icon;

    public String getGoods_describe() {
        return goods_describe;
    }

    public String getGoods_icon() {
        return goods_icon;
    }

    /**
     * The only getter MainActivity reads: getBuyGoods calls equals on this value and compares it
     * with the goods id the page sent.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public String getType() {
        return type;
    }

    public void setGoods_describe(String goods_describe) {
        this.goods_describe = goods_describe;
    }

    public void setGoods_icon(String goods_icon) {
        this.goods_icon = goods_icon;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_register_id(String goods_register_id) {
        this.goods_register_id = goods_register_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the fields in alphabetical order, not declaration order, and a null field prints
        // as 'null' inside the quotes.
        return "MyGoods{" +
                "goods_describe='" + goods_describe + '\'' +
                ", goods_icon='" + goods_icon + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_number='" + goods_number + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_register_id='" + goods_register_id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
