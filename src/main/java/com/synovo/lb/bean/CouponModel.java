/*
 * Carries a list of coupons: code and message strings plus a List<CouponBean> context. CouponBean
 * is a Serializable getter/setter record, reused by ActivityDetailModel for its coupons. It mixes
 * descriptive fields with select, disable and sortPos, none of which this class sets by itself. No
 * method computes or validates anything; each setter simply overwrites its field.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

public class CouponModel {

    private String code;
    private String message;
    private List<CouponBean> context;

    /**
     * Serializable without a serialVersionUID, so adding or removing a field changes the computed
     * value and older serialized forms no longer match.
     */
    public static class CouponBean implements Serializable {

        private String id;
        private String name;
        private String desc;
        /**
         * type is an int while orderType below is a String, and the two are independent.
         */
        private int type;
        private String orderType;
        /**
         * Only minNum is marked as fen, so 5000 reads as 50.00 yuan; maxNum carries no unit here.
         */
        private int minNum;//分
        private int maxNum;
        /**
         * number is an int while couponsNum below is a String, and neither is derived from the
         * other.
         */
        private int number;
        private String couponsNum;//券码
        /**
         * Both dates are longs that default to 0, and nothing checks that beginDate comes before
         * endDate.
         */
        private long beginDate;
        private long endDate;
        /**
         * Stored as given and never recomputed from endDate here.
         */
        private boolean comingSoonExpired;
        private String city;
        private String appId;
        /**
         * industryIds, serviceChildType and goodsIds are each a single String, and no parsing
         * happens in this class.
         */
        private String industryIds;
        private String serviceChildType;
        private String goodsIds;
        /**
         * select, disable and sortPos are plain mutable fields. A CouponBean can be shared, so
         * changing them through one reference changes them for every holder.
         */
        private boolean select;
        private boolean disable;
        /**
         * Defaults to 0, so beans that were never given a position all tie at 0 under any ordering
         * that uses this field.
         */
        private int sortPos;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public int getMinNum() {
            return minNum;
        }

        public void setMinNum(int minNum) {
            this.minNum = minNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getCouponsNum() {
            return couponsNum;
        }

        public void setCouponsNum(String couponsNum) {
            this.couponsNum = couponsNum;
        }

        public long getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(long beginDate) {
            this.beginDate = beginDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        public boolean isComingSoonExpired() {
            return comingSoonExpired;
        }

        public void setComingSoonExpired(boolean comingSoonExpired) {
            this.comingSoonExpired = comingSoonExpired;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getIndustryIds() {
            return industryIds;
        }

        public void setIndustryIds(String industryIds) {
            this.industryIds = industryIds;
        }

        public String getServiceChildType() {
            return serviceChildType;
        }

        public void setServiceChildType(String serviceChildType) {
            this.serviceChildType = serviceChildType;
        }

        public String getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(String goodsIds) {
            this.goodsIds = goodsIds;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isDisable() {
            return disable;
        }

        public void setDisable(boolean disable) {
            this.disable = disable;
        }

        public int getSortPos() {
            return sortPos;
        }

        public void setSortPos(int sortPos) {
            this.sortPos = sortPos;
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

    public List<CouponBean> getContext() {
        return context;
    }

    public void setContext(List<CouponBean> context) {
        this.context = context;
    }
}
