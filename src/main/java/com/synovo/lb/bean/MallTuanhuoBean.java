/*
 * Mutable holder for a brandName, model, unit and goodsIds together with meter and cost figures,
 * read and written through plain accessors that do no arithmetic. subDetails nests instances of
 * the same class, so a single object can carry a breakdown of child rows.
 */
package com.synovo.lb.bean;

import java.util.List;

public class MallTuanhuoBean {
    String brandName;
    /**
     * Meters are float while costs are int, and the class never derives subTotalCost or leftMeters
     * from the other fields; whoever fills the object must keep them consistent.
     */
    float subMeters;
    int subCost;
    float leftMeters;
    int subTotalCost;
    /**
     * Stays null until setSubDetails stores a list reference.
     */
    List<MallTuanhuoBean> subDetails;

    String goodsIds;

    public String getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(String goodsIds) {
        this.goodsIds = goodsIds;
    }

    public int getSubTotalCost() {
        return subTotalCost;
    }

    public void setSubTotalCost(int subTotalCost) {
        this.subTotalCost = subTotalCost;
    }

    public float getSubMeters() {
        return subMeters;
    }

    String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    String model;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSubMeters(float subMeters) {
        this.subMeters = subMeters;
    }

    public int getSubCost() {
        return subCost;
    }

    public void setSubCost(int subCost) {
        this.subCost = subCost;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public float getLeftMeters() {
        return leftMeters;
    }

    public void setLeftMeters(float leftMeters) {
        this.leftMeters = leftMeters;
    }

    public List<MallTuanhuoBean> getSubDetails() {
        return subDetails;
    }

    public void setSubDetails(List<MallTuanhuoBean> subDetails) {
        this.subDetails = subDetails;
    }
}
