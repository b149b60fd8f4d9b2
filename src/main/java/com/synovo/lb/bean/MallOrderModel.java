/*
 * Mirrors the same code, message and context envelope, but here context is a single MallOrderBean.
 * MallOrderBean is recursive: its list field holds more MallOrderBean objects, so one class
 * describes both an order and the entries under it. All members are plain fields with accessors,
 * with no checks or derived values, and unset fields read 0, false or null.
 */
package com.synovo.lb.bean;

import java.util.List;

public class MallOrderModel {

    private String code;
    private String message;
    /**
     * A single object rather than a list, and null until setContext is called.
     */
    private MallOrderBean context;

    /**
     * The same type is used for the outer order and for each item in list. Nothing here separates
     * the two roles, so any field can be filled at either level.
     */
    public static class MallOrderBean {

        private String orderDetailsId;
        private String orderNum;
        private String fromAppId;
        /**
         * An int code with no constants defined here; an absent value reads 0.
         */
        private int orderBusinessType;
        /**
         * goodsCount is stored separately and is not derived from the size of list, so the two can
         * disagree.
         */
        private int goodsCount;
        /**
         * Both fees are int fen, e.g. 9900 is 99.00 yuan. orderPayFee is not computed from
         * orderSubFee or from the items.
         */
        private int orderPayFee;//分
        private int orderSubFee;//分
        /**
         * Boolean fields use is- getters, so JavaBeans introspection names these properties
         * booleanCostShowSub and bundleServiceGoodsFlag; renaming a getter renames the property.
         */
        private boolean booleanCostShowSub;
        private boolean bundleServiceGoodsFlag;
        /**
         * Only width is marked as millimetres; the other size fields carry no unit here.
         */
        private int width;//毫米
        private int height;
        private int oneWidth;
        private int twoWidth;
        private int threeWidth;
        private int mantleWidth;
        private int priceUnits;
        private int number;
        private String goodsName;
        private String attrName;
        private String img;
        /**
         * Nested entries of the same type, null until set. An entry can hold its own list and
         * nothing bounds the depth, so code that walks it recursively should stop on null or empty
         * lists.
         */
        private List<MallOrderBean> list;

        public String getOrderDetailsId() {
            return orderDetailsId;
        }

        public void setOrderDetailsId(String orderDetailsId) {
            this.orderDetailsId = orderDetailsId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getFromAppId() {
            return fromAppId;
        }

        public void setFromAppId(String fromAppId) {
            this.fromAppId = fromAppId;
        }

        public int getOrderBusinessType() {
            return orderBusinessType;
        }

        public void setOrderBusinessType(int orderBusinessType) {
            this.orderBusinessType = orderBusinessType;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public int getOrderPayFee() {
            return orderPayFee;
        }

        public void setOrderPayFee(int orderPayFee) {
            this.orderPayFee = orderPayFee;
        }

        public int getOrderSubFee() {
            return orderSubFee;
        }

        public void setOrderSubFee(int orderSubFee) {
            this.orderSubFee = orderSubFee;
        }

        public boolean isBooleanCostShowSub() {
            return booleanCostShowSub;
        }

        public void setBooleanCostShowSub(boolean booleanCostShowSub) {
            this.booleanCostShowSub = booleanCostShowSub;
        }

        public boolean isBundleServiceGoodsFlag() {
            return bundleServiceGoodsFlag;
        }

        public void setBundleServiceGoodsFlag(boolean bundleServiceGoodsFlag) {
            this.bundleServiceGoodsFlag = bundleServiceGoodsFlag;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getOneWidth() {
            return oneWidth;
        }

        public void setOneWidth(int oneWidth) {
            this.oneWidth = oneWidth;
        }

        public int getTwoWidth() {
            return twoWidth;
        }

        public void setTwoWidth(int twoWidth) {
            this.twoWidth = twoWidth;
        }

        public int getThreeWidth() {
            return threeWidth;
        }

        public void setThreeWidth(int threeWidth) {
            this.threeWidth = threeWidth;
        }

        public int getMantleWidth() {
            return mantleWidth;
        }

        public void setMantleWidth(int mantleWidth) {
            this.mantleWidth = mantleWidth;
        }

        public int getPriceUnits() {
            return priceUnits;
        }

        public void setPriceUnits(int priceUnits) {
            this.priceUnits = priceUnits;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public List<MallOrderBean> getList() {
            return list;
        }

        public void setList(List<MallOrderBean> list) {
            this.list = list;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MallOrderBean getContext() {
        return context;
    }

    public void setContext(MallOrderBean context) {
        this.context = context;
    }
}
