/*
 * Mutable holder that pairs a long goods id with an int total cost; both start at 0 and change
 * only through plain setters.
 */
package com.synovo.lb.bean;

public class CouponMallGoodsBean {
    long goodsId;
    int totalCost;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }
}
