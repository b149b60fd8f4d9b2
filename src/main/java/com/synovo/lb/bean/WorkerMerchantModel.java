/*
 * Holds a result made of a code, a message and a list of worker entries. Each entry carries worker
 * and merchant ids plus name, picture, status, address, phone and industry text. Both classes are
 * plain holders whose setters store values and whose getters return them unchanged. Their toString
 * methods nest, so printing the outer object prints every entry.
 */
package com.synovo.lb.bean;

import java.util.List;

public class WorkerMerchantModel {
    private String code;
    private String message;
    /**
     * Returned by reference and null until set. In that case toString prints context=null, and a
     * caller iterating getContext() gets a NullPointerException.
     */
    private List<WorkerMerchantBean> context;

    /**
     * Has no success flag to print. code and message are both quoted, so a null code prints as
     * code='null'.
     */
    @Override
    public String toString() {
        return "{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", context=" + context +
                '}';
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

    public List<WorkerMerchantBean> getContext() {
        return context;
    }

    /**
     * Stores the given list itself, so later additions by the caller show in getContext.
     */
    public void setContext(List<WorkerMerchantBean> context) {
        this.context = context;
    }

    /**
     * Not Serializable, and its fields are package-private, so other classes in com.synovo.lb.bean
     * can read and write them without the accessors.
     */
    public static class WorkerMerchantBean {
        /**
         * workerUserId and workerMerchantId are primitive longs, so they read 0 when never set.
         */
        long workerUserId;
        String workerRealName;
        String workerPicture;
        long workerMerchantId;
        String workerMerchantRemark;
        /**
         * Status is kept as text, not an int code, and is returned exactly as stored.
         */
        String workerUserStatus;
        String workerFullAddress;
        String workerPhone;
        String workerIndustryName;

        public long getWorkerUserId() {
            return workerUserId;
        }

        public void setWorkerUserId(long workerUserId) {
            this.workerUserId = workerUserId;
        }

        public String getWorkerRealName() {
            return workerRealName;
        }

        public void setWorkerRealName(String workerRealName) {
            this.workerRealName = workerRealName;
        }

        public String getWorkerPicture() {
            return workerPicture;
        }

        public void setWorkerPicture(String workerPicture) {
            this.workerPicture = workerPicture;
        }

        public long getWorkerMerchantId() {
            return workerMerchantId;
        }

        public void setWorkerMerchantId(long workerMerchantId) {
            this.workerMerchantId = workerMerchantId;
        }

        public String getWorkerMerchantRemark() {
            return workerMerchantRemark;
        }

        public void setWorkerMerchantRemark(String workerMerchantRemark) {
            this.workerMerchantRemark = workerMerchantRemark;
        }

        public String getWorkerUserStatus() {
            return workerUserStatus;
        }

        public void setWorkerUserStatus(String workerUserStatus) {
            this.workerUserStatus = workerUserStatus;
        }

        public String getWorkerFullAddress() {
            return workerFullAddress;
        }

        public void setWorkerFullAddress(String workerFullAddress) {
            this.workerFullAddress = workerFullAddress;
        }

        public String getWorkerPhone() {
            return workerPhone;
        }

        public void setWorkerPhone(String workerPhone) {
            this.workerPhone = workerPhone;
        }

        public String getWorkerIndustryName() {
            return workerIndustryName;
        }

        public void setWorkerIndustryName(String workerIndustryName) {
            this.workerIndustryName = workerIndustryName;
        }

        /**
         * Lists workerMerchantId first and workerRealName and workerPicture last, an order unlike
         * the field declarations. String fields are quoted, so an unset phone prints as
         * workerPhone='null'.
         */
        @Override
        public String toString() {
            return "{" +
                    "workerMerchantId=" + workerMerchantId +
                    ", workerUserId=" + workerUserId +
                    ", workerMerchantRemark='" + workerMerchantRemark + '\'' +
                    ", workerUserStatus='" + workerUserStatus + '\'' +
                    ", workerFullAddress='" + workerFullAddress + '\'' +
                    ", workerPhone='" + workerPhone + '\'' +
                    ", workerIndustryName='" + workerIndustryName + '\'' +
                    ", workerRealName='" + workerRealName + '\'' +
                    ", workerPicture='" + workerPicture + '\'' +
                    '}';
        }
    }
}
