/*
 * Response wrapper whose context pairs a token string with the phone it belongs to.
 */
package com.synovo.publicmodel.bean;

public class TokenModel {

    private String code;
    private String message;
    /**
     * Null until set, so callers check it before reading the token.
     */
    private TokenBean context;

    public static class TokenBean {

        /**
         * Opaque string; nothing here parses or checks it.
         */
        private String tokenValue;
        private String phone;

        public String getTokenValue() {
            return tokenValue;
        }

        public void setTokenValue(String tokenValue) {
            this.tokenValue = tokenValue;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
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

    public TokenBean getContext() {
        return context;
    }

    public void setContext(TokenBean context) {
        this.context = context;
    }
}
