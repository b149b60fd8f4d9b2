/*
 * Serializable record of a coupon applied to a goods item. It holds string ids for the goods and
 * for the current and previous coupon, an int cost, and a type id and type name that start with
 * preset defaults. The isSet flag starts false and changes only through setSet.
 */
package com.synovo.lb.bean;

import java.io.Serializable;

public class CouponPayBean implements Serializable {

    private String goodsId;
    private String couponsId;
    private int cost;
    private String typeName = "抵用券";
    /**
     * Default type id, kept as a string; setType overwrites it, so each new instance carries this
     * value until it is replaced.
     */
    private String type = "1052870506302566402";
    private String oldCouponsId;
    boolean isSet = false;

    public String getTypeName() {
        return typeName;
    }

    public boolean isSet() {
        return isSet;
    }

    public String getOldCouponsId() {
        return oldCouponsId;
    }

    public void setOldCouponsId(String oldCouponsId) {
        this.oldCouponsId = oldCouponsId;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
