/*
 * Wraps a String code and message around a list of ReservationBean entries. Each entry holds an
 * int status, a failure code name, its own message and two long times. There are only getters and
 * setters, and unlike OrderBean and OrderReviewBean, ReservationBean does not implement
 * Serializable.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class OrderReservationModel {

    private String code;
    private String message;
    private List<ReservationBean> context;

    public static class ReservationBean {

        /**
         * Only the value 2 is labelled here, and 0 is what an unset status reads as.
         */
        private int status;//2 预约失败
        private String failCodeName;
        /**
         * Separate from the outer message field. This one belongs to a single entry, so a list can
         * carry a different message for each reservation.
         */
        private String message;
        /**
         * Both are longs with no unit stated here, and both read as 0 when unset.
         */
        private long predictVisitTimes;
        private long serviceDate;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getFailCodeName() {
            return failCodeName;
        }

        public void setFailCodeName(String failCodeName) {
            this.failCodeName = failCodeName;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public long getPredictVisitTimes() {
            return predictVisitTimes;
        }

        public void setPredictVisitTimes(long predictVisitTimes) {
            this.predictVisitTimes = predictVisitTimes;
        }

        public long getServiceDate() {
            return serviceDate;
        }

        public void setServiceDate(long serviceDate) {
            this.serviceDate = serviceDate;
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

    public List<ReservationBean> getContext() {
        return context;
    }

    public void setContext(List<ReservationBean> context) {
        this.context = context;
    }
}
