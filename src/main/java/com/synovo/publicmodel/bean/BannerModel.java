/*
 * Holds a banner response whose context is a list of BannerBeans, each with one image string and
 * one url; only accessors.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class BannerModel {

    private String code;
    private String message;
    /**
     * This is null until set, and getContext returns the same list object rather than a copy.
     */
    private List<BannerBean> context;

    public static class BannerBean {

        /**
         * Each banner holds a single String here, despite the plural name.
         */
        private String images;
        private String url;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

    public List<BannerBean> getContext() {
        return context;
    }

    public void setContext(List<BannerBean> context) {
        this.context = context;
    }
}
