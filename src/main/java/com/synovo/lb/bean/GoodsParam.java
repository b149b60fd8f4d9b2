/*
 * Mutable holder for one goods entry: string goods and heat-set ids plus an int total cost. The
 * fields are package-private, so same-package code can set them without the accessors.
 */
package com.synovo.lb.bean;

public class GoodsParam {
    String goodsId;
    String heatSetId;
    int totalCost;

    public String getHeatSetId() {
        return heatSetId;
    }

    public void setHeatSetId(String heatSetId) {
        this.heatSetId = heatSetId;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
