/*
 * Holds a response whose context is a list of MeasureHandBeans, each with one image string; only
 * accessors.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class MeasureHandModel {

    private String code;
    private String message;
    private List<MeasureHandBean> context;

    public static class MeasureHandBean {

        /**
         * Each entry holds one image string, so several images arrive as several beans.
         */
        private String img;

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

    public List<MeasureHandBean> getContext() {
        return context;
    }

    public void setContext(List<MeasureHandBean> context) {
        this.context = context;
    }
}
