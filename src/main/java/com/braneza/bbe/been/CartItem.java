/*
 * Shopping-cart or order line that pairs a Product with an integer quantity. Selection is kept as
 * a string flag rather than a boolean, and id is the cart record id.
 */
package com.braneza.bbe.been;

/**
 * 购物车或订单中的一项：商品和数量；flag "1" 为选中，"2" 为未选中。
 */
public class CartItem {

    private String id;// 购物车id
    /**
     * Plain int with no bounds check; setQuantity accepts zero or negative values as given.
     */
    private int quantity;
    private Product product;
    private String flag;
    private String orderStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
