/*
 * Mirrors a code, message and context envelope whose context is a list of TakeAddressBean address
 * entries. Each entry has a numeric id, a contact name and phone, province, city and county, a
 * street address, a full address string and a select flag. Accessors only read and write fields.
 */
package com.synovo.lb.bean;

import java.util.List;

public class TakeAddressModel {

    private String code;
    private String message;
    private List<TakeAddressBean> context;

    public static class TakeAddressBean {

        /**
         * A long id; an entry built without one reads 0.
         */
        private long id;
        private String userName;
        private String userPhone;
        private String province;
        private String city;
        private String county;
        private String address;
        /**
         * fullAddress is stored separately and never assembled here from province, city, county
         * and address, so it can differ from them if only the parts are changed.
         */
        private String fullAddress;
        /**
         * A plain per-entry flag. Nothing here keeps only one entry of the list selected, so
         * several can be true at once and clearing the others is up to the caller.
         */
        private boolean select;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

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

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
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

    public List<TakeAddressBean> getContext() {
        return context;
    }

    public void setContext(List<TakeAddressBean> context) {
        this.context = context;
    }
}
