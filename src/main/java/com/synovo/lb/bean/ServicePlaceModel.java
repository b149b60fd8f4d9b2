/*
 * Mirrors a code, message and context envelope whose context is one ServicePlaceBean. It holds
 * region names and an address, order-side and worker-side coordinate pairs, a distance and a
 * remote fee. Nothing here computes the distance from the coordinates or the fee from the
 * distance; each field only holds what it is set to.
 */
package com.synovo.lb.bean;

public class ServicePlaceModel {

    private String code;
    private String message;
    /**
     * A single object, null until setContext is called.
     */
    private ServicePlaceBean context;

    public static class ServicePlaceBean {

        /**
         * province, city, area and site are separate Strings; address is stored on its own and is
         * not built from them.
         */
        private String province;
        private String city;
        private String area;
        private String site;
        private String address;
        /**
         * Two lat/lng pairs, one for the order address and one for the worker, so keep each pair
         * together. Unset coordinates read 0.0.
         */
        private double orderAddressLat;
        private double orderAddressLng;
        private double workerAddressLat;
        private double workerAddressLng;
        /**
         * distance is a double in kilometres while cost is an int in fen, so values of 3.5 and
         * 1500 mean 3.5 kilometres and 15.00 yuan.
         */
        private double distance;//公里
        private int cost;//远程费(分)

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getOrderAddressLat() {
            return orderAddressLat;
        }

        public void setOrderAddressLat(double orderAddressLat) {
            this.orderAddressLat = orderAddressLat;
        }

        public double getOrderAddressLng() {
            return orderAddressLng;
        }

        public void setOrderAddressLng(double orderAddressLng) {
            this.orderAddressLng = orderAddressLng;
        }

        public double getWorkerAddressLat() {
            return workerAddressLat;
        }

        public void setWorkerAddressLat(double workerAddressLat) {
            this.workerAddressLat = workerAddressLat;
        }

        public double getWorkerAddressLng() {
            return workerAddressLng;
        }

        public void setWorkerAddressLng(double workerAddressLng) {
            this.workerAddressLng = workerAddressLng;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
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

    public ServicePlaceBean getContext() {
        return context;
    }

    public void setContext(ServicePlaceBean context) {
        this.context = context;
    }
}
