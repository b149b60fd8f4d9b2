/*
 * Wraps a String code and message around a list of OrderReviewBean entries. Each entry holds an
 * int status, an image String, two remark Strings, a worker name and a long creation time. The
 * nested bean is Serializable and the wrapper is not, and every method only stores or returns its
 * field.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

public class OrderReviewModel {

    private String code;
    private String message;
    private List<OrderReviewBean> context;

    public static class OrderReviewBean implements Serializable {

        /**
         * An int code with no values named here, so an entry never given a status reads as 0.
         */
        private int status;
        /**
         * One String, not a list, so this bean does no splitting into separate images.
         */
        private String img;
        private String remark;
        /**
         * remark and acceptanceRemark are kept apart, and neither is filled from the other when
         * null.
         */
        private String acceptanceRemark;
        private String workerRealName;
        /**
         * A long with no unit stated here, 0 when unset. No serialVersionUID is declared, so
         * changing this bean's fields makes previously serialized bytes unreadable.
         */
        private long gmtCreated;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAcceptanceRemark() {
            return acceptanceRemark;
        }

        public void setAcceptanceRemark(String acceptanceRemark) {
            this.acceptanceRemark = acceptanceRemark;
        }

        public String getWorkerRealName() {
            return workerRealName;
        }

        public void setWorkerRealName(String workerRealName) {
            this.workerRealName = workerRealName;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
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

    public List<OrderReviewBean> getContext() {
        return context;
    }

    public void setContext(List<OrderReviewBean> context) {
        this.context = context;
    }
}
