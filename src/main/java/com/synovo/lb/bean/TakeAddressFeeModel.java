/*
 * Wraps a code, a message and one TakeAddressFeeBean holding distance, starting and excess mileage
 * with their costs, and a total cost, all as ints. Both levels have plain accessors and a toString
 * that prints every field in braces, with the outer one embedding the nested bean's output through
 * string concatenation.
 */
package com.synovo.lb.bean;

public class TakeAddressFeeModel {

    private String code;
    private String message;
    /**
     * A single bean rather than a list; null until set, in which case toString prints
     * context=null.
     */
    private TakeAddressFeeBean context;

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

    public TakeAddressFeeBean getContext() {
        return context;
    }

    public void setContext(TakeAddressFeeBean context) {
        this.context = context;
    }

    public static class TakeAddressFeeBean {

        /**
         * All six values are ints, so fractional distances or costs cannot be stored here, and
         * unset values read 0.
         */
        int distance;
        int startMileage;
        int startCost;
        int excessMileage;
        int excessMileageCost;
        /**
         * totalCost is stored as given and never computed from startCost and excessMileageCost;
         * for example startCost 10 and excessMileageCost 6 still leave totalCost at 0 until it is
         * set.
         */
        int totalCost;

        @Override
        public String toString() {
            // A fresh bean prints all six fields as 0.
            return "{" +
                    "distance=" + distance +
                    ", startMileage=" + startMileage +
                    ", startCost=" + startCost +
                    ", excessMileage=" + excessMileage +
                    ", excessMileageCost=" + excessMileageCost +
                    ", totalCost=" + totalCost +
                    '}';
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getStartMileage() {
            return startMileage;
        }

        public void setStartMileage(int startMileage) {
            this.startMileage = startMileage;
        }

        public int getStartCost() {
            return startCost;
        }

        public void setStartCost(int startCost) {
            this.startCost = startCost;
        }

        public int getExcessMileage() {
            return excessMileage;
        }

        public void setExcessMileage(int excessMileage) {
            this.excessMileage = excessMileage;
        }

        public int getExcessMileageCost() {
            return excessMileageCost;
        }

        public void setExcessMileageCost(int excessMileageCost) {
            this.excessMileageCost = excessMileageCost;
        }

        public int getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(int totalCost) {
            this.totalCost = totalCost;
        }
    }
}
