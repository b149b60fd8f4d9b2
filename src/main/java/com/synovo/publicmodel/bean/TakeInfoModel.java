/*
 * Response wrapper carrying one contact record: a person's name, phone and a full address kept as
 * one string.
 */
package com.synovo.publicmodel.bean;

public class TakeInfoModel {

    private String code;
    private String message;
    /**
     * One bean rather than a list; null until set.
     */
    private TakeInfoBean context;

    public static class TakeInfoBean {

        private String userName;
        /**
         * Kept as a string, so leading zeros and separators survive.
         */
        private String userPhone;
        /**
         * A single string, with no separate province, city or street fields to combine.
         */
        private String fullAddress;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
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

    public TakeInfoBean getContext() {
        return context;
    }

    public void setContext(TakeInfoBean context) {
        this.context = context;
    }
}
