/*
 * Holds a shipment tracking response: context lists ExpressBeans, each with carrier name, number,
 * image and type. Each bean also has info, a nested list of the same type whose entries fill only
 * time and context as track points. One class therefore serves both as a shipment and as a single
 * track entry.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

public class ExpressModel {

    private String code;
    private String message;
    /**
     * This is the outer context, a list of shipments, unlike the String context inside each bean.
     */
    private List<ExpressBean> context;

    /**
     * The bean and its nested info list are serialized together; this works only if the List
     * implementation placed in info is itself serializable.
     */
    public static class ExpressBean implements Serializable {

        private String expressName;
        private String expressNum;
        private String expressImg;
        /**
         * This int code has no mapping defined here and reads 0 when the source leaves it out.
         */
        private int expressType;
        private List<ExpressBean> info;//物流轨迹, 每条取 time 和 context
        /**
         * The time is kept as text, and nothing here parses or orders track entries by it.
         */
        private String time;
        /**
         * This inner context is the track entry's text, not the shipment list that the outer class
         * also names context.
         */
        private String context;

        public String getExpressName() {
            return expressName;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public String getExpressNum() {
            return expressNum;
        }

        public void setExpressNum(String expressNum) {
            this.expressNum = expressNum;
        }

        public String getExpressImg() {
            return expressImg;
        }

        public void setExpressImg(String expressImg) {
            this.expressImg = expressImg;
        }

        public int getExpressType() {
            return expressType;
        }

        public void setExpressType(int expressType) {
            this.expressType = expressType;
        }

        public List<ExpressBean> getInfo() {
            return info;
        }

        public void setInfo(List<ExpressBean> info) {
            this.info = info;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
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

    public List<ExpressBean> getContext() {
        return context;
    }

    public void setContext(List<ExpressBean> context) {
        this.context = context;
    }
}
