/*
 * Holds a response envelope of a String code, a String message and a list of OpenClientBean
 * entries, each an int openType with a String openId and nick. There are only plain getters and
 * setters: nothing validates, copies or derives a value, and neither class implements
 * Serializable.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class OpenClientModel {

    private String code;
    private String message;
    private List<OpenClientBean> context;

    public static class OpenClientBean {

        /**
         * An int, so an entry whose type was never set reads as 0; no values are named here.
         */
        private int openType;
        private String openId;
        private String nick;

        public int getOpenType() {
            return openType;
        }

        public void setOpenType(int openType) {
            this.openType = openType;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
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

    public List<OpenClientBean> getContext() {
        return context;
    }

    public void setContext(List<OpenClientBean> context) {
        this.context = context;
    }
}
