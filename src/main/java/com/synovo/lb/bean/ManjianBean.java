/*
 * Mutable holder of three int amounts (full, rebate and expressCost) and one boolean flag, with
 * plain accessors; no method compares full against any total or applies rebate, so that logic
 * lives with the caller.
 */
package com.synovo.lb.bean;

public class ManjianBean {
    int full;
    int rebate;

    public int getExpressCost() {
        return expressCost;
    }

    public void setExpressCost(int expressCost) {
        this.expressCost = expressCost;
    }

    int expressCost;

    public int getRebate() {
        return rebate;
    }

    public int getFull() {
        return full;
    }

    public void setFull(int full) {
        this.full = full;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public boolean isExistFreeInstallGoods() {
        return existFreeInstallGoods;
    }

    public void setExistFreeInstallGoods(boolean existFreeInstallGoods) {
        this.existFreeInstallGoods = existFreeInstallGoods;
    }

    boolean existFreeInstallGoods;
}
