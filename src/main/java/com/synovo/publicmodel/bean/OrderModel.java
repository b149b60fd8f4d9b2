/*
 * Wraps a String code and message around a single OrderBean. An OrderBean describes one order:
 * identifiers, status codes, contact and address data, fees, times, remarks, images and worker
 * details. It can also carry a page of orders in list and a nested order in fullOrderVO, both of
 * the same OrderBean type. Two small beans hang off an order: UserCarBean with a plate string, and
 * MovementRouteBean with a latitude and longitude. Every method is a plain getter or setter, so no
 * status is interpreted, no fee is computed and no list is copied.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the nested beans, this wrapper is not Serializable, so pass its context rather than the
 * model wherever a Serializable is required.
 */
public class OrderModel {

    /**
     * code is a String, not a number, so compare it with equals, not ==.
     */
    private String code;
    private String message;
    /**
     * A single OrderBean. Since this wrapper has no list of its own, any collection of orders has
     * to sit inside it, in its list field.
     */
    private OrderBean context;

    /**
     * 既是分页结果(list)也是列表里的订单, 取送单详情的完整订单在 fullOrderVO.
     */
    public static class OrderBean implements Serializable {

        /**
         * No serialVersionUID is declared, so Java serialization derives one from the fields.
         * Adding, removing or retyping any of the many fields below makes bytes written before the
         * change unreadable.
         */
        private String orderDetailsId;
        private String orderNum;
        private String initialId;
        private String masterInitiaId;
        /**
         * Status and type codes are plain ints with no constants or checks here. An unset one
         * reads as 0, the same as a real code 0.
         */
        private int orderFlowStatus;
        private int orderExceptionStatus;
        private int orderType;
        private int orderBusinessType;
        /**
         * The only boxed Integer in this bean, so it stays null when never set and, unlike the int
         * codes, its absence is visible. Unboxing it into an int while it is null throws a
         * NullPointerException.
         */
        private Integer serviceChildType;
        private String serviceChildIndustry;
        private String serviceIndustryName;
        private int pricingManner;
        private int orderUrgent;
        private int merchantPass;
        private String fromAppId;
        private String projectSimple;
        private String contactName;
        private String contactPhone;
        private String extensionNumber;
        private String contactAddressProvince;
        private String contactAddressCity;
        private String contactAddressCounty;
        private String contactAddress;
        /**
         * Coordinates are primitive doubles defaulting to 0.0, so an order with no location reads
         * as the point at latitude 0, longitude 0.
         */
        private double contactAddressLat;
        private double contactAddressLng;
        /**
         * address, addressCity and fullAddress are stored apart from the contactAddress parts
         * above. Nothing here joins province, city, county and street into fullAddress.
         */
        private String address;
        private String addressCity;
        private String fullAddress;
        /**
         * Fees are whole ints with no fraction, so 8800 displays as 8800 / 100 = 88.00. Each fee
         * is stored as given: orderPayFee is not derived here from orderTotalFee and orderSubFee.
         */
        private int orderTotalFee;//分
        private int orderPayFee;//分
        private int orderSubFee;//分
        private boolean booleanCostShowSub;
        private String costRemark;
        /**
         * number, measureCount and manuscriptCount are independent int counts. None is checked
         * against the size of any list here.
         */
        private int number;
        private int measureCount;
        private int manuscriptCount;
        /**
         * Times are longs with no unit stated here and read 0 when unset, so check for 0 before
         * formatting one as a date.
         */
        private long gmtCreated;
        private long date;
        /**
         * A String kept alongside the long date. Nothing here builds it from date or keeps the two
         * in agreement.
         */
        private String dateConcat;
        /**
         * The expected window is two separate longs, and nothing checks that expectTimeBegin is
         * not after expectTimeEnd.
         */
        private long expectTimeBegin;
        private long expectTimeEnd;
        /**
         * These have the same types as status and failCodeName in
         * OrderReservationModel.ReservationBean, but nothing here copies values between the two.
         */
        private int lastReservationStatus;
        private String lastReservationFailCodeName;
        /**
         * The remark fields are set and read on their own, and none falls back to another when
         * null.
         */
        private String remark;
        private String otherRemarkString;
        private String againRemark;
        private String freezeRemark;
        private String merchantAppRemind;
        private String nexusType;
        /**
         * Image fields are single Strings, not lists, so this class does no splitting into
         * separate images.
         */
        private String orderImgs;
        /**
         * takeReviewImgs and takeReviewRemark pair by name only, as do replenishmentImgs and
         * replenishmentRemark. Nothing here ties an image value to its remark or to
         * existsReplenishment.
         */
        private String takeReviewImgs;
        private String takeReviewRemark;
        private String replenishmentImgs;
        private String replenishmentRemark;
        /**
         * A primitive long, so when never set it reads as 0, not null.
         */
        private long workerUserId;
        private String workerName;
        private String workerPhone;
        /**
         * Primitive booleans default to false, so a flag that was never set reads the same as an
         * explicit false.
         */
        private boolean reminder;
        private boolean carryGoods;
        private boolean evaluation;
        private boolean existsReplenishment;
        private boolean bundleServiceGoodsFlag;
        /**
         * Serializing an order writes these beans along with it, which works only because both
         * implement Serializable. A new field here of a non-Serializable type would make
         * serialization throw NotSerializableException.
         */
        private UserCarBean userCar;
        private MovementRouteBean userMovementRoute;
        /**
         * It has the owning type, so its own list and fullOrderVO can be filled again at any
         * depth. Each level stays null unless set.
         */
        private OrderBean fullOrderVO;//取送单详情里的完整订单
        /**
         * Null until set, and returned as the same instance, so adding to the list from getList
         * changes this bean. Each element is a full OrderBean with its own list and fullOrderVO.
         */
        private List<OrderBean> list;

        public String getOrderDetailsId() {
            return orderDetailsId;
        }

        public void setOrderDetailsId(String orderDetailsId) {
            this.orderDetailsId = orderDetailsId;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getInitialId() {
            return initialId;
        }

        public void setInitialId(String initialId) {
            this.initialId = initialId;
        }

        public String getMasterInitiaId() {
            return masterInitiaId;
        }

        public void setMasterInitiaId(String masterInitiaId) {
            this.masterInitiaId = masterInitiaId;
        }

        public int getOrderFlowStatus() {
            return orderFlowStatus;
        }

        public void setOrderFlowStatus(int orderFlowStatus) {
            this.orderFlowStatus = orderFlowStatus;
        }

        public int getOrderExceptionStatus() {
            return orderExceptionStatus;
        }

        public void setOrderExceptionStatus(int orderExceptionStatus) {
            this.orderExceptionStatus = orderExceptionStatus;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getOrderBusinessType() {
            return orderBusinessType;
        }

        public void setOrderBusinessType(int orderBusinessType) {
            this.orderBusinessType = orderBusinessType;
        }

        public Integer getServiceChildType() {
            return serviceChildType;
        }

        public void setServiceChildType(Integer serviceChildType) {
            this.serviceChildType = serviceChildType;
        }

        public String getServiceChildIndustry() {
            return serviceChildIndustry;
        }

        public void setServiceChildIndustry(String serviceChildIndustry) {
            this.serviceChildIndustry = serviceChildIndustry;
        }

        public String getServiceIndustryName() {
            return serviceIndustryName;
        }

        public void setServiceIndustryName(String serviceIndustryName) {
            this.serviceIndustryName = serviceIndustryName;
        }

        public int getPricingManner() {
            return pricingManner;
        }

        public void setPricingManner(int pricingManner) {
            this.pricingManner = pricingManner;
        }

        public int getOrderUrgent() {
            return orderUrgent;
        }

        public void setOrderUrgent(int orderUrgent) {
            this.orderUrgent = orderUrgent;
        }

        public int getMerchantPass() {
            return merchantPass;
        }

        public void setMerchantPass(int merchantPass) {
            this.merchantPass = merchantPass;
        }

        public String getFromAppId() {
            return fromAppId;
        }

        public void setFromAppId(String fromAppId) {
            this.fromAppId = fromAppId;
        }

        public String getProjectSimple() {
            return projectSimple;
        }

        public void setProjectSimple(String projectSimple) {
            this.projectSimple = projectSimple;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getExtensionNumber() {
            return extensionNumber;
        }

        public void setExtensionNumber(String extensionNumber) {
            this.extensionNumber = extensionNumber;
        }

        public String getContactAddressProvince() {
            return contactAddressProvince;
        }

        public void setContactAddressProvince(String contactAddressProvince) {
            this.contactAddressProvince = contactAddressProvince;
        }

        public String getContactAddressCity() {
            return contactAddressCity;
        }

        public void setContactAddressCity(String contactAddressCity) {
            this.contactAddressCity = contactAddressCity;
        }

        public String getContactAddressCounty() {
            return contactAddressCounty;
        }

        public void setContactAddressCounty(String contactAddressCounty) {
            this.contactAddressCounty = contactAddressCounty;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public void setContactAddress(String contactAddress) {
            this.contactAddress = contactAddress;
        }

        public double getContactAddressLat() {
            return contactAddressLat;
        }

        public void setContactAddressLat(double contactAddressLat) {
            this.contactAddressLat = contactAddressLat;
        }

        public double getContactAddressLng() {
            return contactAddressLng;
        }

        public void setContactAddressLng(double contactAddressLng) {
            this.contactAddressLng = contactAddressLng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressCity() {
            return addressCity;
        }

        public void setAddressCity(String addressCity) {
            this.addressCity = addressCity;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public int getOrderTotalFee() {
            return orderTotalFee;
        }

        public void setOrderTotalFee(int orderTotalFee) {
            this.orderTotalFee = orderTotalFee;
        }

        public int getOrderPayFee() {
            return orderPayFee;
        }

        public void setOrderPayFee(int orderPayFee) {
            this.orderPayFee = orderPayFee;
        }

        public int getOrderSubFee() {
            return orderSubFee;
        }

        public void setOrderSubFee(int orderSubFee) {
            this.orderSubFee = orderSubFee;
        }

        public boolean isBooleanCostShowSub() {
            return booleanCostShowSub;
        }

        public void setBooleanCostShowSub(boolean booleanCostShowSub) {
            this.booleanCostShowSub = booleanCostShowSub;
        }

        public String getCostRemark() {
            return costRemark;
        }

        public void setCostRemark(String costRemark) {
            this.costRemark = costRemark;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getMeasureCount() {
            return measureCount;
        }

        public void setMeasureCount(int measureCount) {
            this.measureCount = measureCount;
        }

        public int getManuscriptCount() {
            return manuscriptCount;
        }

        public void setManuscriptCount(int manuscriptCount) {
            this.manuscriptCount = manuscriptCount;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public String getDateConcat() {
            return dateConcat;
        }

        public void setDateConcat(String dateConcat) {
            this.dateConcat = dateConcat;
        }

        public long getExpectTimeBegin() {
            return expectTimeBegin;
        }

        public void setExpectTimeBegin(long expectTimeBegin) {
            this.expectTimeBegin = expectTimeBegin;
        }

        public long getExpectTimeEnd() {
            return expectTimeEnd;
        }

        public void setExpectTimeEnd(long expectTimeEnd) {
            this.expectTimeEnd = expectTimeEnd;
        }

        public int getLastReservationStatus() {
            return lastReservationStatus;
        }

        public void setLastReservationStatus(int lastReservationStatus) {
            this.lastReservationStatus = lastReservationStatus;
        }

        public String getLastReservationFailCodeName() {
            return lastReservationFailCodeName;
        }

        public void setLastReservationFailCodeName(String lastReservationFailCodeName) {
            this.lastReservationFailCodeName = lastReservationFailCodeName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOtherRemarkString() {
            return otherRemarkString;
        }

        public void setOtherRemarkString(String otherRemarkString) {
            this.otherRemarkString = otherRemarkString;
        }

        public String getAgainRemark() {
            return againRemark;
        }

        public void setAgainRemark(String againRemark) {
            this.againRemark = againRemark;
        }

        public String getFreezeRemark() {
            return freezeRemark;
        }

        public void setFreezeRemark(String freezeRemark) {
            this.freezeRemark = freezeRemark;
        }

        public String getMerchantAppRemind() {
            return merchantAppRemind;
        }

        public void setMerchantAppRemind(String merchantAppRemind) {
            this.merchantAppRemind = merchantAppRemind;
        }

        public String getNexusType() {
            return nexusType;
        }

        public void setNexusType(String nexusType) {
            this.nexusType = nexusType;
        }

        public String getOrderImgs() {
            return orderImgs;
        }

        public void setOrderImgs(String orderImgs) {
            this.orderImgs = orderImgs;
        }

        public String getTakeReviewImgs() {
            return takeReviewImgs;
        }

        public void setTakeReviewImgs(String takeReviewImgs) {
            this.takeReviewImgs = takeReviewImgs;
        }

        public String getTakeReviewRemark() {
            return takeReviewRemark;
        }

        public void setTakeReviewRemark(String takeReviewRemark) {
            this.takeReviewRemark = takeReviewRemark;
        }

        public String getReplenishmentImgs() {
            return replenishmentImgs;
        }

        public void setReplenishmentImgs(String replenishmentImgs) {
            this.replenishmentImgs = replenishmentImgs;
        }

        public String getReplenishmentRemark() {
            return replenishmentRemark;
        }

        public void setReplenishmentRemark(String replenishmentRemark) {
            this.replenishmentRemark = replenishmentRemark;
        }

        public long getWorkerUserId() {
            return workerUserId;
        }

        public void setWorkerUserId(long workerUserId) {
            this.workerUserId = workerUserId;
        }

        public String getWorkerName() {
            return workerName;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        public String getWorkerPhone() {
            return workerPhone;
        }

        public void setWorkerPhone(String workerPhone) {
            this.workerPhone = workerPhone;
        }

        public boolean isReminder() {
            return reminder;
        }

        public void setReminder(boolean reminder) {
            this.reminder = reminder;
        }

        public boolean isCarryGoods() {
            return carryGoods;
        }

        public void setCarryGoods(boolean carryGoods) {
            this.carryGoods = carryGoods;
        }

        public boolean isEvaluation() {
            return evaluation;
        }

        public void setEvaluation(boolean evaluation) {
            this.evaluation = evaluation;
        }

        public boolean isExistsReplenishment() {
            return existsReplenishment;
        }

        public void setExistsReplenishment(boolean existsReplenishment) {
            this.existsReplenishment = existsReplenishment;
        }

        public boolean isBundleServiceGoodsFlag() {
            return bundleServiceGoodsFlag;
        }

        public void setBundleServiceGoodsFlag(boolean bundleServiceGoodsFlag) {
            this.bundleServiceGoodsFlag = bundleServiceGoodsFlag;
        }

        public UserCarBean getUserCar() {
            return userCar;
        }

        public void setUserCar(UserCarBean userCar) {
            this.userCar = userCar;
        }

        public MovementRouteBean getUserMovementRoute() {
            return userMovementRoute;
        }

        public void setUserMovementRoute(MovementRouteBean userMovementRoute) {
            this.userMovementRoute = userMovementRoute;
        }

        public OrderBean getFullOrderVO() {
            return fullOrderVO;
        }

        public void setFullOrderVO(OrderBean fullOrderVO) {
            this.fullOrderVO = fullOrderVO;
        }

        public List<OrderBean> getList() {
            return list;
        }

        public void setList(List<OrderBean> list) {
            this.list = list;
        }
    }

    /**
     * Only a plate-number string. It implements Serializable so that an OrderBean holding it can
     * be serialized.
     */
    public static class UserCarBean implements Serializable {

        private String carPlateNum;

        public String getCarPlateNum() {
            return carPlateNum;
        }

        public void setCarPlateNum(String carPlateNum) {
            this.carPlateNum = carPlateNum;
        }
    }

    /**
     * A bare latitude/longitude pair of doubles, each 0.0 until set. No range check keeps latitude
     * within -90 to 90 or longitude within -180 to 180.
     */
    public static class MovementRouteBean implements Serializable {

        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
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

    /**
     * Returns the stored OrderBean itself, or null when it was never set, so a caller reading
     * context.getList() must check context first.
     */
    public OrderBean getContext() {
        return context;
    }

    /**
     * Replaces the whole OrderBean; fields of the previous one are not merged.
     */
    public void setContext(OrderBean context) {
        this.context = context;
    }
}
