/*
 * Response wrapper for wallet records: each bean has a category name, order number, amount in fen
 * and creation time, and a list of further beans of the same type.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class WalletDetailModel {

    private String code;
    private String message;
    /**
     * The payload is itself a WalletDetailBean, so its list field is where nested records of the
     * same shape sit.
     */
    private WalletDetailBean context;

    public static class WalletDetailBean {

        private String classifyName;
        private String orderNum;
        private int cost;//分
        /**
         * A long rather than a string, unlike the time fields of other models here, so formatting
         * is left to the caller.
         */
        private long gmtCreated;
        /**
         * Self-referencing type; each nested bean may carry its own list, or null.
         */
        private List<WalletDetailBean> list;

        public String getClassifyName() {
            return classifyName;
        }

        public void setClassifyName(String classifyName) {
            this.classifyName = classifyName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public List<WalletDetailBean> getList() {
            return list;
        }

        public void setList(List<WalletDetailBean> list) {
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

    public WalletDetailBean getContext() {
        return context;
    }

    public void setContext(WalletDetailBean context) {
        this.context = context;
    }
}
