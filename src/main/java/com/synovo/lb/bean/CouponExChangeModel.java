/*
 * Holds a coupon-exchange payload: code and message strings plus one CouponExChangeBean context.
 * The bean is recursive through its list field, so one object can carry its own fields and also a
 * list of further beans of the same type. No method reads or checks that list.
 */
package com.synovo.lb.bean;

import java.util.List;

public class CouponExChangeModel {

    private String code;
    private String message;
    private CouponExChangeBean context;

    public static class CouponExChangeBean {

        private String id;
        private String name;
        private int type;
        /**
         * With these three fields all in fen, a minNum of 10000 and a totalValue of 500 read as
         * 100.00 yuan and 5.00 yuan; no code here compares them.
         */
        private int minNum;//分
        private int maxNum;//分
        private int totalValue;//分
        /**
         * One String rather than a list, and any separator used inside it is not handled here.
         */
        private String goodsIds;
        private String exchangeCode;
        /**
         * A long that defaults to 0; this class does not set its time unit.
         */
        private long exchangeTime;
        /**
         * Null until setList is called. setList keeps the given reference, so edits to that list
         * show through getList.
         */
        private List<CouponExChangeBean> list;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMinNum() {
            return minNum;
        }

        public void setMinNum(int minNum) {
            this.minNum = minNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public int getTotalValue() {
            return totalValue;
        }

        public void setTotalValue(int totalValue) {
            this.totalValue = totalValue;
        }

        public String getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(String goodsIds) {
            this.goodsIds = goodsIds;
        }

        public String getExchangeCode() {
            return exchangeCode;
        }

        public void setExchangeCode(String exchangeCode) {
            this.exchangeCode = exchangeCode;
        }

        public long getExchangeTime() {
            return exchangeTime;
        }

        public void setExchangeTime(long exchangeTime) {
            this.exchangeTime = exchangeTime;
        }

        public List<CouponExChangeBean> getList() {
            return list;
        }

        public void setList(List<CouponExChangeBean> list) {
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

    public CouponExChangeBean getContext() {
        return context;
    }

    public void setContext(CouponExChangeBean context) {
        this.context = context;
    }
}
