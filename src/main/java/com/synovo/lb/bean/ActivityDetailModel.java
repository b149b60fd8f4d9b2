/*
 * Holds an activity-detail payload as plain getter/setter beans. The outer model pairs code and
 * message strings with one ActivityDetailBean context. That context groups the activity, its meal
 * entries, the meal-to-coupon link rows and the coupons. ActivityListBean2 and MealCouponBean are
 * nested here, while the activity and coupon element types come from ActivityListModel and
 * CouponModel. No method validates or computes anything: each getter returns its field as stored
 * and each setter overwrites it, so list fields stay null until set.
 */
package com.synovo.lb.bean;

import java.util.List;

public class ActivityDetailModel {

    private String code;
    private String message;
    /**
     * Null until setContext is called, so a chain such as getContext().getMeal() needs a null
     * check on the context first.
     */
    private ActivityDetailBean context;

    public static class ActivityDetailBean {

        private ActivityListModel.ActivityListBean activity;
        private List<ActivityListBean2> meal;//套餐
        /**
         * Entries carry mealId and couponsId strings, and no code here checks them against the
         * meal or coupons lists.
         */
        private List<MealCouponBean> mealCoupons;//套餐和券的对应
        private List<CouponModel.CouponBean> coupons;

        public ActivityListModel.ActivityListBean getActivity() {
            return activity;
        }

        public void setActivity(ActivityListModel.ActivityListBean activity) {
            this.activity = activity;
        }

        public List<ActivityListBean2> getMeal() {
            return meal;
        }

        /**
         * Stores the list reference itself rather than a copy, so later changes to the caller's
         * list show through getMeal; the other list setters behave the same way.
         */
        public void setMeal(List<ActivityListBean2> meal) {
            this.meal = meal;
        }

        public List<MealCouponBean> getMealCoupons() {
            return mealCoupons;
        }

        public void setMealCoupons(List<MealCouponBean> mealCoupons) {
            this.mealCoupons = mealCoupons;
        }

        public List<CouponModel.CouponBean> getCoupons() {
            return coupons;
        }

        public void setCoupons(List<CouponModel.CouponBean> coupons) {
            this.coupons = coupons;
        }
    }

    /**
     * One meal entry that has both an id and a mealId; nothing in this class ties the two
     * together.
     */
    public static class ActivityListBean2 {

        private String id;
        private String mealId;
        private String title;
        private String desc;
        private int type;
        private int orderType;
        private int booksType;//1 服务账户
        /**
         * For example, a price of 1990 reads as 19.90 yuan. priceWriting is a separate string and
         * is never derived from price here.
         */
        private int price;//分
        private String priceWriting;
        private int totalValue;//分
        private int maxNum;
        /**
         * couponsNum exists both here and on MealCouponBean, and the two values are set
         * independently of each other.
         */
        private int couponsNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMealId() {
            return mealId;
        }

        public void setMealId(String mealId) {
            this.mealId = mealId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getBooksType() {
            return booksType;
        }

        public void setBooksType(int booksType) {
            this.booksType = booksType;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPriceWriting() {
            return priceWriting;
        }

        public void setPriceWriting(String priceWriting) {
            this.priceWriting = priceWriting;
        }

        public int getTotalValue() {
            return totalValue;
        }

        public void setTotalValue(int totalValue) {
            this.totalValue = totalValue;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public int getCouponsNum() {
            return couponsNum;
        }

        public void setCouponsNum(int couponsNum) {
            this.couponsNum = couponsNum;
        }
    }

    /**
     * Link row between a meal and a coupon; all three fields are plain values with no checks, and
     * the int couponsNum defaults to 0 when unset.
     */
    public static class MealCouponBean {

        private String mealId;
        private String couponsId;
        private int couponsNum;

        public String getMealId() {
            return mealId;
        }

        public void setMealId(String mealId) {
            this.mealId = mealId;
        }

        public String getCouponsId() {
            return couponsId;
        }

        public void setCouponsId(String couponsId) {
            this.couponsId = couponsId;
        }

        public int getCouponsNum() {
            return couponsNum;
        }

        public void setCouponsNum(int couponsNum) {
            this.couponsNum = couponsNum;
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

    public ActivityDetailBean getContext() {
        return context;
    }

    public void setContext(ActivityDetailBean context) {
        this.context = context;
    }
}
