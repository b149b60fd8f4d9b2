/*
 * Holds an advice response made of code, message and one AdviceBean in context. Each bean carries
 * display fields (title, content, url, image, position, sort, activity type, creation stamp) and a
 * list of further AdviceBeans, so a single context can wrap a whole list of items. Only getters
 * and setters, with no logic.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class AdviceModel {

    private String code;
    private String message;
    /**
     * Here context is a single object; in BannerModel it is a list.
     */
    private AdviceBean context;

    /**
     * A bean can be a single item or a container, since list holds children of the same type and
     * nothing here limits how deep they nest.
     */
    public static class AdviceBean {

        private String title;
        private String content;
        private String url;
        private String appImg;
        private int position;//0 轮播 1 弹窗
        /**
         * sort and activityType are stored exactly as given; nothing in this class orders the
         * beans or checks the values.
         */
        private int sort;
        private int activityType;
        /**
         * This is a primitive long, so it reads 0 when the source leaves it out.
         */
        private long gmtCreated;
        /**
         * This is null when no nested items were set, and getList returns that same reference, so
         * callers check for null before they iterate.
         */
        private List<AdviceBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppImg() {
            return appImg;
        }

        public void setAppImg(String appImg) {
            this.appImg = appImg;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public List<AdviceBean> getList() {
            return list;
        }

        public void setList(List<AdviceBean> list) {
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

    public AdviceBean getContext() {
        return context;
    }

    public void setContext(AdviceBean context) {
        this.context = context;
    }
}
