/*
 * Mutable holder of two boolean flags and three float amounts (orderTotalFee, pickCost and
 * deliveryCost), with plain accessors.
 */
package com.synovo.lb.bean;

public class PriceBean {
    public boolean isConsigneePay() {
        return consigneePay;
    }

    public void setConsigneePay(boolean consigneePay) {
        this.consigneePay = consigneePay;
    }

    public boolean isAbkFetch() {
        return abkFetch;
    }

    public void setAbkFetch(boolean abkFetch) {
        this.abkFetch = abkFetch;
    }

    boolean consigneePay;
    boolean abkFetch;

    /**
     * The class does not sum pickCost and deliveryCost into orderTotalFee, nor let the flags
     * change any amount; for example costs of 5 and 8 leave orderTotalFee at whatever was set.
     */
    float orderTotalFee;
    float pickCost;
    float deliveryCost;

    public float getOrderTotalFee() {
        return orderTotalFee;
    }

    public void setOrderTotalFee(float orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }

    public float getPickCost() {
        return pickCost;
    }

    public void setPickCost(float pickCost) {
        this.pickCost = pickCost;
    }

    public float getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(float deliveryCost) {
        this.deliveryCost = deliveryCost;
    }
}
