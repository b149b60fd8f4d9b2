/*
 * Response wrapper whose context carries what the app needs to start a payment: public fields for
 * the payment request parameters, plus private bean fields for the order being paid. Gson maps the
 * fields, as the annotation below shows.
 */
package com.synovo.publicmodel.bean;

import com.google.gson.annotations.SerializedName;

public class PayInfoModel {

    private String code;
    private String message;
    /**
     * Stays null when no context is set, so callers check it before reading any payment field.
     */
    private PayInfoBean context;

    public static class PayInfoBean {

        public String data;//支付宝订单串
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so the field takes another name and Gson maps the JSON key
         * package onto it.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
        private String id;
        private String productId;
        /**
         * In fen like the other cost fields, so one yuan is stored as 100.
         */
        private int cost;//分
        private int businessType;
        private String appPayInfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public String getAppPayInfo() {
            return appPayInfo;
        }

        public void setAppPayInfo(String appPayInfo) {
            this.appPayInfo = appPayInfo;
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

    public PayInfoBean getContext() {
        return context;
    }

    public void setContext(PayInfoBean context) {
        this.context = context;
    }
}
