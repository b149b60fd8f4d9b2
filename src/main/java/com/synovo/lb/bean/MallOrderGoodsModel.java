/*
 * Mirrors an envelope of a code, a message and a context list of MallOrderGoodsBean entries, each
 * entry being one ordered goods line with identity, price, size and display fields. Every getter
 * returns its field and every setter overwrites it, so nothing is validated or derived. Unset
 * fields keep Java defaults: 0 for numbers and null for strings and the list. Money is held as int
 * counts of fen and width in millimetres, per the field comments.
 */
package com.synovo.lb.bean;

import java.util.List;

public class MallOrderGoodsModel {

    private String code;
    private String message;
    /**
     * Null until setContext is called. setContext stores the caller's list reference itself, so
     * later changes to that list show up here.
     */
    private List<MallOrderGoodsBean> context;

    /**
     * Static, so an entry can be created on its own without an outer MallOrderGoodsModel instance.
     */
    public static class MallOrderGoodsBean {

        /**
         * goodsId is a long while couponsId and clientSingleNum are Strings, so an absent goodsId
         * reads 0 and an absent couponsId reads null.
         */
        private long goodsId;
        private String goodsModel;
        private String couponsId;
        private String clientSingleNum;
        private String remark;
        /**
         * cost and totalCost are independent ints, and nothing here computes totalCost from cost
         * and number, so code that changes one must update the other. In fen, 1250 means 12.50
         * yuan, and an int tops out at 2147483647 fen.
         */
        private int cost;//分
        private int totalCost;//分
        /**
         * Unlike the int costs this is a String, so any arithmetic on it needs parsing first.
         */
        private String subCostPoint;
        /**
         * Only width is marked as millimetres; height and the oneWidth, twoWidth, threeWidth and
         * mantleWidth fields carry no unit in this code.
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

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsModel() {
            return goodsModel;
        }

        public void setGoodsModel(String goodsModel) {
            this.goodsModel = goodsModel;
        }

        public String getCouponsId() {
            return couponsId;
        }

        public void setCouponsId(String couponsId) {
            this.couponsId = couponsId;
        }

        public String getClientSingleNum() {
            return clientSingleNum;
        }

        public void setClientSingleNum(String clientSingleNum) {
            this.clientSingleNum = clientSingleNum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(int totalCost) {
            this.totalCost = totalCost;
        }

        public String getSubCostPoint() {
            return subCostPoint;
        }

        public void setSubCostPoint(String subCostPoint) {
            this.subCostPoint = subCostPoint;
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

    public List<MallOrderGoodsBean> getContext() {
        return context;
    }

    public void setContext(List<MallOrderGoodsBean> context) {
        this.context = context;
    }
}
