/*
 * Mutable holder of ids, counts, weights and express values for goods, each reached through a
 * plain getter and setter that store or return the field with no check or derivation. partList
 * nests further instances of the same class, so one object can carry child entries that share
 * every field.
 */
package com.synovo.lb.bean;

import java.util.List;

public class MallGoodsParam {
    /**
     * Fields are package-private, so code in the same package can read or write them without the
     * accessors; unset strings stay null and unset numbers stay 0.
     */
    String appId;
    String merchantId;
    String partId;
    float totalW;
    float maxM;
    int expressConfig;
    int expressCost;
    /**
     * Holds the list reference passed to setPartList, not a copy, and stays null until set; each
     * element may in turn hold its own partList.
     */
    List<MallGoodsParam> partList;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    int type;

    String cartId;

    int number;

    public int getExpressConfig() {
        return expressConfig;
    }

    public void setExpressConfig(int expressConfig) {
        this.expressConfig = expressConfig;
    }

    String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public float getMaxM() {
        return maxM;
    }

    public void setMaxM(float maxM) {
        this.maxM = maxM;
    }

    public float getTotalW() {
        return totalW;
    }

    public void setTotalW(float totalW) {
        this.totalW = totalW;
    }

    public int getExpressCost() {
        return expressCost;
    }

    public void setExpressCost(int expressCost) {
        this.expressCost = expressCost;
    }

    public List<MallGoodsParam> getPartList() {
        return partList;
    }

    public void setPartList(List<MallGoodsParam> partList) {
        this.partList = partList;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    String userSupplierId;

    public String getUserSupplierId() {
        return userSupplierId;
    }

    public void setUserSupplierId(String userSupplierId) {
        this.userSupplierId = userSupplierId;
    }
}
