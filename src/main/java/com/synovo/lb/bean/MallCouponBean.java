/*
 * Groups a list of coupon beans with a list of mall order goods beans and a boolean flag. The
 * lists start null, and the accessors store and return the given references without copying.
 */
package com.synovo.lb.bean;

import java.util.List;

public class MallCouponBean {
    List<CouponModel.CouponBean> couponsList;
    List<MallOrderGoodsModel.MallOrderGoodsBean> goodsList;

    public List<MallOrderGoodsModel.MallOrderGoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallOrderGoodsModel.MallOrderGoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public List<CouponModel.CouponBean> getCouponsList() {
        return couponsList;
    }

    public void setCouponsList(List<CouponModel.CouponBean> couponsList) {
        this.couponsList = couponsList;
    }

    /**
     * Defaults to false until setFlag is called.
     */
    boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
