/*
 * Carries a list of activities. The outer model holds code and message strings plus a
 * List<ActivityListBean> context, and each bean is a plain getter/setter record. ActivityListBean
 * is Serializable and is reused by ActivityDetailModel as its activity field.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityListModel {

    private String code;
    private String message;
    private List<ActivityListBean> context;

    /**
     * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape,
     * and adding or removing fields changes it.
     */
    public static class ActivityListBean implements Serializable {

        private String id;
        private String title;
        private String images;
        private int type;//3 囤货活动
        private String desc;
        /**
         * A long that defaults to 0 when never set; nothing here fixes its time unit.
         */
        private long beginDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(long beginDate) {
            this.beginDate = beginDate;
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

    public List<ActivityListBean> getContext() {
        return context;
    }

    public void setContext(List<ActivityListBean> context) {
        this.context = context;
    }
}
