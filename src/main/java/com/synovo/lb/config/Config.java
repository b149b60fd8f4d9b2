/*
 * Holds static state that every reader shares. init copies in the hosts and the build and device
 * values, and builds the H5 page URLs from the bases it is given. The token, client id, licence
 * and user id arrive later through their setters. init has to run before any URL getter or H5
 * field is read, since until then they are null; the session values read null or 0 until their
 * setters run.
 */
package com.synovo.lb.config;

import android.content.Context;
import android.os.Build;

import com.synovo.lb.BuildConfig;

/**
 * App-wide settings: the hosts chosen by MerchantApplication, the request identity sent in every
 * header, the session token and the result codes that the presenters compare with.
 */
public class Config {

    //接口签名
    public static String AppId = "merchant-android";
    /**
     * Public and not final, like AppId, so setAppKey and setAppId replace them at runtime and
     * every later read sees the new value.
     */
    public static String AppKey = "6b795bff476c656cf748dc696fdff2cd";
    //本应用在其他端打开时的appid
    public static final String AppIdApp = "merchant-app";
    //微信开放平台appid
    public static final String weChatId = "wx5c7e1a2b3d4f6a8b";

    //接口返回码
    public static final String SuccessCode = "0x00000000";
    /**
     * FailCode is a String like SuccessCode, matching the String code fields of the response
     * models, while FailServiceCode is an int.
     */
    public static final String FailCode = "-1";
    public static final int FailServiceCode = 9999;
    public static final String FailMessage = "网络异常，请稍后重试";
    /**
     * Ends with a colon so an error code can be appended after it.
     */
    public static final String FailMessage2 = "服务异常，错误码：";

    public static final int pageSize = 10;
    //防制虫窗纱行业id
    public static final Long industryId = 6L;

    //H5页面
    public static String priceListH5;
    /**
     * The H5 fields start null and are set only by init. Those ending in '=' are prefixes that
     * need an id or token appended.
     */
    public static String userBookH5;
    public static String abkRuleH5;
    public static String chargeRuleH5;
    public static String activeRules;
    public static String storeGoodsRules;
    public static String storeGoodInfo;
    public static String applyForCom;
    public static String applyAfterSales;
    public static String saleRecord;
    public static String compenSationRecord;
    public static String cardFundOrder;

    /**
     * sBaseUrl and sBaseUrlNew have setters and can change after init; sFileUrl and sBaseH5Url are
     * set only by init.
     */
    private static String sBaseUrl;
    private static String sBaseUrlNew;
    private static String sFileUrl;
    private static String sBaseH5Url;

    /**
     * init does not touch the session and user values. It does set sChannel, sOsModel, sOsVersion
     * and sVersionCode, from the build flavor, the device model, the OS release and the version
     * code.
     */
    private static String sToken;
    private static String sClientId;
    private static String sChannel;
    private static String sOsModel;
    private static String sOsVersion;
    private static int sVersionCode;
    private static String businessLicence;
    private static long id;

    /**
     * Each base is joined to its path with no separator, so it must end in a slash: a base ending
     * in '/' plus 'html/userBook' gives a well-formed path. Calling init again overwrites all of
     * these but leaves the token and other session values as they were.
     */
    public static void init(Context context, String baseUrl, String baseUrlNew, String fileUrl, String h5Url,
                            String wechatH5Url, String purchaseH5Url, String wecomId) {
        sBaseUrl = baseUrl;
        sBaseUrlNew = baseUrlNew;
        sFileUrl = fileUrl;
        sBaseH5Url = h5Url;
        sChannel = BuildConfig.FLAVOR;
        sOsModel = Build.MODEL;
        sOsVersion = Build.VERSION.RELEASE;
        sVersionCode = BuildConfig.VERSION_CODE;

        priceListH5 = h5Url + "html/priceList?id=";
        userBookH5 = h5Url + "html/userBook";
        abkRuleH5 = h5Url + "html/userAgreement";
        chargeRuleH5 = h5Url + "html/chargeRule";
        activeRules = h5Url + "html/activeRules";
        storeGoodsRules = h5Url + "html/storeGoodsRules";
        storeGoodInfo = purchaseH5Url + "storeGoodInfo?goodsId=";
        applyForCom = wechatH5Url + "applyForCom?token=";
        applyAfterSales = wechatH5Url + "applyAfterSales?token=";
        saleRecord = wechatH5Url + "saleRecord?token=";
        compenSationRecord = wechatH5Url + "compensationRecord?token=";
        cardFundOrder = purchaseH5Url + "cardFundOrder?cardToken=";
    }

    public static String getsBaseUrl() {
        return sBaseUrl;
    }

    public static void setsBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getsBaseUrlNew() {
        return sBaseUrlNew;
    }

    public static void setsBaseUrlNew(String baseUrlNew) {
        sBaseUrlNew = baseUrlNew;
    }

    public static String getsBaseH5Url() {
        return sBaseH5Url;
    }

    //商品属性图片地址
    public static String getImgDetailUrl() {
        // Returns the fileUrl given to init; there is no setter for it.
        return sFileUrl;
    }

    public static String getsToken() {
        return sToken;
    }

    public static void setsToken(String token) {
        sToken = token;
    }

    public static String getsClientId() {
        return sClientId;
    }

    public static void setsClientId(String clientId) {
        sClientId = clientId;
    }

    public static String getsChannel() {
        return sChannel;
    }

    public static String getsOsModel() {
        return sOsModel;
    }

    public static String getsOsVersion() {
        return sOsVersion;
    }

    public static int getsVersionCode() {
        return sVersionCode;
    }

    public static void setAppId(String appId) {
        AppId = appId;
    }

    public static void setAppKey(String appKey) {
        AppKey = appKey;
    }

    public static String getBusinessLicence() {
        return businessLicence;
    }

    public static void setBusinessLicence(String licence) {
        businessLicence = licence;
    }

    /**
     * Reads 0 until setId is called.
     */
    public static long getId() {
        return id;
    }

    public static void setId(long userId) {
        id = userId;
    }
}
