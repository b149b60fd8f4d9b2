/*
 * Holds a result made of a code, a success flag, a message and a context bean carrying account,
 * address, company and settlement fields. UserBean is recursive: user, merchant and settleTypeMap
 * each hold another UserBean, and userPermission and list hold lists of them, so one result can
 * nest related beans to any depth. Every setter stores its argument and every getter returns it as
 * is. The two toString methods build a readable dump, and the inner one walks the nested beans
 * through their own toString calls.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户实体
 */

public class UserModel {

    /**
     * Kept as a String and never compared with success. The two are set independently, so a caller
     * that checks one learns nothing about the other.
     */
    private String code;
    private boolean success;
    private String message;
    /**
     * The payload bean. It is null until setContext runs, and toString then prints context=null.
     */
    private UserBean context;
    /**
     * Serializable. Its fields are primitives, Strings, a Long, or further UserBeans and lists of
     * them.
     */
    public static class UserBean implements Serializable {

        /**
         * userId and id are both plain longs that default to 0, so an unset id cannot be told
         * apart from an id of 0.
         */
        private long userId;
        private long id;
        private boolean perfectInformation;
        private boolean showButton;
        private boolean realNameAuthentication;
        private String realName;
        private String userPhone;
        private String workerNum;
        private String workerPicture;
        private String addressProvince;
        private String addressCity;
        private String addressCounty;
        private String address;
        /**
         * Both coordinates default to 0.0, which is also a real coordinate value. Nothing records
         * whether they were set.
         */
        private double addressLat;
        private double addressLng;
        private String industryId;
        private String industryName;
        private String industryIdNames;
        private String fullAddress;
        private String businessLicence;
        private String userName;
        private String companyName;
        private String companyNameShort;
        private int memberType;
        private int storeType;
        private int customerTag;
        private long masterUserId;
        private int rechargeAccount;
        private int createOrderStyle;
        private int serviceSettleType;
        private int goodsSettleType;
        private int merchantPay;
        /**
         * A boxed Long, unlike the other ids, so it stays null when unset. Unboxing a null
         * getOpenClientId() into a long throws NullPointerException.
         */
        private Long openClientId;
        private String token;
        private boolean bindAccount  ;
        /**
         * Text, while memberType, storeType and customerTag are ints.
         */
        private  String type;
        private boolean incompleteInfo;//信息不全
        private boolean hideSubButton;//是否隐藏提交按钮
        /**
         * A boolean flag that sits beside the String businessLicence. The two share a setter name
         * and are told apart only by parameter type.
         */
        private boolean isBusinessLicence;
        private boolean goodsAccountDs;//是否共享账户标识
        /**
         * Permission entries reuse UserBean. The list is stored and returned by reference, not
         * copied.
         */
        private List<UserBean> userPermission;
        private boolean closeNormalMeasure;//是否关闭普通计量
        private boolean closeFineMeasure ;//是否关闭精细计量

        public boolean isGoodsAccountDs() {
            return goodsAccountDs;
        }

        public void setGoodsAccountDs(boolean goodsAccountDs) {
            this.goodsAccountDs = goodsAccountDs;
        }

        public boolean isBusinessLicence() {
            return isBusinessLicence;
        }

        /**
         * Boolean overload: setBusinessLicence(true) sets only the isBusinessLicence flag and
         * leaves the businessLicence text untouched.
         */
        public void setBusinessLicence(boolean businessLicence) {
            isBusinessLicence = businessLicence;
        }

        public int getCustomerTag() {
            return customerTag;
        }

        public boolean isCloseNormalMeasure() {
            return closeNormalMeasure;
        }

        public void setCloseNormalMeasure(boolean closeNormalMeasure) {
            this.closeNormalMeasure = closeNormalMeasure;
        }

        public boolean isCloseFineMeasure() {
            return closeFineMeasure;
        }

        public void setCloseFineMeasure(boolean closeFineMeasure) {
            this.closeFineMeasure = closeFineMeasure;
        }

        public void setCustomerTag(int customerTag) {
            this.customerTag = customerTag;
        }

        public String getBusinessLicence() {
            return businessLicence;
        }

        /**
         * String overload: setBusinessLicence("x") stores only the text. A null literal also lands
         * here, because a primitive boolean cannot take null.
         */
        public void setBusinessLicence(String businessLicence) {
            this.businessLicence = businessLicence;
        }

        public int getMerchantPay() {
            return merchantPay;
        }

        public void setMerchantPay(int merchantPay) {
            this.merchantPay = merchantPay;
        }

        public boolean isIncompleteInfo() {
            return incompleteInfo;
        }

        public void setIncompleteInfo(boolean incompleteInfo) {
            this.incompleteInfo = incompleteInfo;
        }

        public boolean isHideSubButton() {
            return hideSubButton;
        }

        public void setHideSubButton(boolean hideSubButton) {
            this.hideSubButton = hideSubButton;
        }

        /**
         * user and merchant nest further beans. toString prints merchant but not user, so anything
         * reached only through user does not appear in the dump.
         */
        private UserBean user ;
        private UserBean merchant ;

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public long getMasterUserId() {
            return masterUserId;
        }

        public void setMasterUserId(long masterUserId) {
            this.masterUserId = masterUserId;
        }

        public int getRechargeAccount() {
            return rechargeAccount;
        }

        public void setRechargeAccount(int rechargeAccount) {
            this.rechargeAccount = rechargeAccount;
        }

        public int getServiceSettleType() {
            return serviceSettleType;
        }

        public void setServiceSettleType(int serviceSettleType) {
            this.serviceSettleType = serviceSettleType;
        }

        public int getGoodsSettleType() {
            return goodsSettleType;
        }

        public void setGoodsSettleType(int goodsSettleType) {
            this.goodsSettleType = goodsSettleType;
        }

        /**
         * A nested UserBean, not a java.util.Map. toString prints it through UserBean.toString
         * like merchant.
         */
        private UserBean settleTypeMap;

        public UserBean getSettleTypeMap() {
            return settleTypeMap;
        }

        public void setSettleTypeMap(UserBean settleTypeMap) {
            this.settleTypeMap = settleTypeMap;
        }

        public int getStoreType() {
            return storeType;
        }

        public void setStoreType(int storeType) {
            this.storeType = storeType;
        }

        public int getCreateOrderStyle() {
            return createOrderStyle;
        }

        public void setCreateOrderStyle(int createOrderStyle) {
            this.createOrderStyle = createOrderStyle;
        }

        public boolean isShowButton() {
            return showButton;
        }

        public void setShowButton(boolean showButton) {
            this.showButton = showButton;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<UserBean> getUserPermission() {
            return userPermission;
        }

        public void setUserPermission(List<UserBean> userPermission) {
            this.userPermission = userPermission;
        }
        /**
         * A list of UserBean declared between the methods. toString prints it last through
         * List.toString, which calls each element's toString.
         */
        private List<UserBean> list;
        public List<UserBean> getList() {
            return list;
        }

        public void setList(List<UserBean> list) {
            this.list = list;
        }
        public int getMemberType() {
            return memberType;
        }

        public void setMemberType(int memberType) {
            this.memberType = memberType;
        }
        public String getIndustryId() {
            return industryId;
        }

        public void setIndustryId(String industryId) {
            this.industryId = industryId;
        }

        public String getIndustryIdNames() {
            return industryIdNames;
        }

        public void setIndustryIdNames(String industryIdNames) {
            this.industryIdNames = industryIdNames;
        }
        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean isPerfectInformation() {
            return perfectInformation;
        }

        public void setPerfectInformation(boolean perfectInformation) {
            this.perfectInformation = perfectInformation;
        }

        public boolean isRealNameAuthentication() {
            return realNameAuthentication;
        }

        public void setRealNameAuthentication(boolean realNameAuthentication) {
            this.realNameAuthentication = realNameAuthentication;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getWorkerNum() {
            return workerNum;
        }

        public void setWorkerNum(String workerNum) {
            this.workerNum = workerNum;
        }

        public String getWorkerPicture() {
            return workerPicture;
        }

        public void setWorkerPicture(String workerPicture) {
            this.workerPicture = workerPicture;
        }

        public String getAddressProvince() {
            return addressProvince;
        }

        public void setAddressProvince(String addressProvince) {
            this.addressProvince = addressProvince;
        }

        public String getAddressCity() {
            return addressCity;
        }

        public void setAddressCity(String addressCity) {
            this.addressCity = addressCity;
        }

        public String getAddressCounty() {
            return addressCounty;
        }

        public void setAddressCounty(String addressCounty) {
            this.addressCounty = addressCounty;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getAddressLat() {
            return addressLat;
        }

        public void setAddressLat(double addressLat) {
            this.addressLat = addressLat;
        }

        public double getAddressLng() {
            return addressLng;
        }

        public void setAddressLng(double addressLng) {
            this.addressLng = addressLng;
        }

        public String getIndustryName() {
            return industryName;
        }

        public void setIndustryName(String industryName) {
            this.industryName = industryName;
        }


        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyNameShort() {
            return companyNameShort;
        }

        public void setCompanyNameShort(String companyNameShort) {
            this.companyNameShort = companyNameShort;
        }


        public String getToken() {
            return token;

        }

        public void setToken(String token) {
            this.token = token;
        }

        public Long getOpenClientId() {
            return openClientId;
        }

        public void setOpenClientId(Long openClientId) {
            this.openClientId = openClientId;
        }

        public boolean isBindAccount() {
            return bindAccount;
        }

        public void setBindAccount(boolean bindAccount) {
            this.bindAccount = bindAccount;
        }

        public UserBean getMerchant() {
            return merchant;
        }

        public void setMerchant(UserBean merchant) {
            this.merchant = merchant;
        }


        /**
         * Builds the dump by string concatenation in a fixed order. String fields are wrapped in
         * single quotes, so a null one prints as realName='null'. user and hideSubButton are left
         * out. merchant, settleTypeMap, userPermission and list print through their own toString,
         * so the beans reached through them must not loop back to this one, or the calls recurse
         * until StackOverflowError.
         */
        @Override
        public String toString() {
            return "{" +
                    "userId=" + userId +
                    ", id=" + id +
                    ", perfectInformation=" + perfectInformation +
                    ", incompleteInfo=" + incompleteInfo +
                    ", realNameAuthentication=" + realNameAuthentication +
                    ", realName='" + realName + '\'' +
                    ", userPhone='" + userPhone + '\'' +
                    ", workerNum='" + workerNum + '\'' +
                    ", workerPicture='" + workerPicture + '\'' +
                    ", addressProvince='" + addressProvince + '\'' +
                    ", addressCity='" + addressCity + '\'' +
                    ", addressCounty='" + addressCounty + '\'' +
                    ", address='" + address + '\'' +
                    ", addressLat=" + addressLat +
                    ", addressLng=" + addressLng +
                    ", industryId='" + industryId + '\'' +
                    ", industryName='" + industryName + '\'' +
                    ", industryIdNames='" + industryIdNames + '\'' +
                    ", fullAddress='" + fullAddress + '\'' +
                    ", businessLicence='" + businessLicence + '\'' +
                    ", userName='" + userName + '\'' +
                    ", companyName='" + companyName + '\'' +
                    ", companyNameShort='" + companyNameShort + '\'' +
                    ", memberType=" + memberType +
                    ", storeType=" + storeType +
                    ", customerTag=" + customerTag +
                    ", masterUserId=" + masterUserId +
                    ", rechargeAccount=" + rechargeAccount +
                    ", closeNormalMeasure=" + closeNormalMeasure +
                    ", closeFineMeasure=" + closeFineMeasure +
                    ", serviceSettleType=" + serviceSettleType +
                    ", goodsSettleType=" + goodsSettleType +
                    ", merchantPay=" + merchantPay +
                    ", token='" + token + '\'' +
                    ", type='" + type + '\'' +
                    ", openClientId=" + openClientId +
                    ", bindAccount=" + bindAccount +
                    ", showButton=" + showButton +
                    ", isBusinessLicence=" + isBusinessLicence +
                    ", isGoodsAccountDs=" + goodsAccountDs +
                    ", createOrderStyle=" + createOrderStyle +
                    ", merchant=" + merchant +
                    ", settleTypeMap=" + settleTypeMap +
                    ", userPermission=" + userPermission +
                    ", list=" + list +
                    '}';
        }
    }
    /**
     * Prints code, message and context, but not success. code is unquoted while message is quoted,
     * and context expands through UserBean.toString, so the whole nested tree lands in one string.
     */
    @Override
    public String toString() {
        return "{" +
                "code=" + code +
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

    /**
     * Returns the stored flag, which is false when setSuccess was never called.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserBean getContext() {
        return context;
    }

    /**
     * Stores the reference it is given, so later changes to that bean show through getContext.
     */
    public void setContext(UserBean context) {
        this.context = context;
    }
}
