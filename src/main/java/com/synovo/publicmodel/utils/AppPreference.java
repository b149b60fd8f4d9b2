/*
 * Reads and writes the app's persisted values through static calls on one private
 * SharedPreferences file, with one string key per value. Getters return a fixed default when a key
 * was never written: "" for strings, 0 for numbers and false for flags, so an unset value looks
 * the same as a stored default. Setters use apply(), which updates the in-memory copy at once and
 * writes to disk in the background, so a getter called straight afterwards already sees the new
 * value. A key must always be read with the same type it was written with, or the typed getter
 * fails.
 */
package com.synovo.publicmodel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values the app keeps between starts (session, account flags, chosen addresses, the
 * environment addresses of the login screen's switch), in one private preferences file.
 */
public class AppPreference {

    /**
     * Every getter and setter resolves this same name, so changing it makes all values stored
     * earlier, including the session token, unreachable.
     */
    private static final String NAME = "abk_preference";

    /**
     * The preferences are looked up by name on each call rather than held in a field, so no
     * Context is kept by this class.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The three address values live under separate keys and are written by separate calls. Nothing
     * ties them together, so a reader can see one of them updated before the others.
     */
    public static String getAddressId(Context context) {
        return getPreferences(context).getString("addressId", "");
    }

    public static String getAddressInfo(Context context) {
        return getPreferences(context).getString("addressInfo", "");
    }

    public static String getAddressUser(Context context) {
        return getPreferences(context).getString("addressUser", "");
    }

    /**
     * A long stored under adviceId; 0 is both the default and what never-set reads as.
     */
    public static long getAdviceId(Context context) {
        return getPreferences(context).getLong("adviceId", 0L);
    }

    public static String getAppId(Context context) {
        return getPreferences(context).getString("appId", "");
    }

    public static String getAppKey(Context context) {
        return getPreferences(context).getString("appKey", "");
    }

    /**
     * Reads "" until setAppUrl has run, so code that builds a request address from it has to
     * handle the empty value; appUrl2 behaves the same way.
     */
    public static String getAppUrl(Context context) {
        return getPreferences(context).getString("appUrl", "");
    }

    public static String getAppUrl2(Context context) {
        return getPreferences(context).getString("appUrl2", "");
    }

    public static String getCityCode(Context context) {
        return getPreferences(context).getString("cityCode", "");
    }

    public static String getCityTakeCode(Context context) {
        return getPreferences(context).getString("cityTakeCode", "");
    }

    /**
     * A long under codeTime, where 0 stands for "never stored".
     */
    public static long getCodeTime(Context context) {
        return getPreferences(context).getLong("codeTime", 0L);
    }

    /**
     * Int settings such as this one read as 0 when unset; a caller cannot tell 0 stored on purpose
     * from missing.
     */
    public static int getCreatOrderStyle(Context context) {
        return getPreferences(context).getInt("creatOrderStyle", 0);
    }

    public static int getCustomerTag(Context context) {
        return getPreferences(context).getInt("customerTag", 0);
    }

    public static int getGoodsSettleType(Context context) {
        return getPreferences(context).getInt("goodsSettleType", 0);
    }

    public static String getLoginPhone(Context context) {
        return getPreferences(context).getString("loginPhone", "");
    }

    public static String getLoginPwd(Context context) {
        return getPreferences(context).getString("loginPwd", "");
    }

    public static long getMasterUserId(Context context) {
        return getPreferences(context).getLong("masterUserId", 0L);
    }

    /**
     * Returns a boxed Long, but the stored value is a primitive long with a default of 0L, so the
     * result is never null.
     */
    public static Long getOpenClientId(Context context) {
        return getPreferences(context).getLong("openClientId", 0L);
    }

    public static String getPayName(Context context) {
        return getPreferences(context).getString("payName", "");
    }

    public static String getPermission(Context context) {
        return getPreferences(context).getString("permission", "");
    }

    public static int getServiceSettleType(Context context) {
        return getPreferences(context).getInt("serviceSettleType", 0);
    }

    public static String getSpecialPriceType(Context context) {
        return getPreferences(context).getString("specialPriceType", "");
    }

    /**
     * "" means no session token has been stored, or that an empty one was written.
     */
    public static String getToken(Context context) {
        return getPreferences(context).getString("token", "");
    }

    public static long getUserId(Context context) {
        return getPreferences(context).getLong("userId", 0L);
    }

    public static String getUserIndustry(Context context) {
        return getPreferences(context).getString("userIndustry", "");
    }

    public static String getUserName(Context context) {
        return getPreferences(context).getString("userName", "");
    }

    /**
     * A fresh install reads false here and for every other flag, so the privacy agreement counts
     * as not accepted until setAgreePrivacyAgreement(true) is applied.
     */
    public static boolean hasAgreePrivacyAgreement(Context context) {
        return getPreferences(context).getBoolean("agreePrivacyAgreement", false);
    }

    public static boolean isHideSubButton(Context context) {
        return getPreferences(context).getBoolean("hideSubButton", false);
    }

    public static boolean isShowInstallDialog(Context context) {
        return getPreferences(context).getBoolean("showInstallDialog", false);
    }

    public static boolean isShowTake(Context context) {
        return getPreferences(context).getBoolean("showTake", false);
    }

    public static boolean isShowTaskDialog(Context context) {
        return getPreferences(context).getBoolean("showTaskDialog", false);
    }

    public static boolean isTaskSuccessDialog(Context context) {
        return getPreferences(context).getBoolean("taskSuccessDialog", false);
    }

    /**
     * Each setter makes its own edit() and apply(), so storing several values means several
     * separate commits, and no call here stores them together.
     */
    public static void setAddressId(Context context, String value) {
        getPreferences(context).edit().putString("addressId", value).apply();
    }

    public static void setAddressInfo(Context context, String value) {
        getPreferences(context).edit().putString("addressInfo", value).apply();
    }

    public static void setAddressUser(Context context, String value) {
        getPreferences(context).edit().putString("addressUser", value).apply();
    }

    public static void setAdviceId(Context context, long value) {
        getPreferences(context).edit().putLong("adviceId", value).apply();
    }

    public static void setAgreePrivacyAgreement(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("agreePrivacyAgreement", value).apply();
    }

    public static void setAppUrl(Context context, String value) {
        getPreferences(context).edit().putString("appUrl", value).apply();
    }

    public static void setAppUrl2(Context context, String value) {
        getPreferences(context).edit().putString("appUrl2", value).apply();
    }

    public static void setCityCode(Context context, String value) {
        getPreferences(context).edit().putString("cityCode", value).apply();
    }

    public static void setCityTakeCode(Context context, String value) {
        getPreferences(context).edit().putString("cityTakeCode", value).apply();
    }

    public static void setCodeTime(Context context, long value) {
        getPreferences(context).edit().putLong("codeTime", value).apply();
    }

    public static void setCreatOrderStyle(Context context, int value) {
        getPreferences(context).edit().putInt("creatOrderStyle", value).apply();
    }

    public static void setCustomerTag(Context context, int value) {
        getPreferences(context).edit().putInt("customerTag", value).apply();
    }

    public static void setGoodsSettleType(Context context, int value) {
        getPreferences(context).edit().putInt("goodsSettleType", value).apply();
    }

    public static void setHideSubButton(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("hideSubButton", value).apply();
    }

    /**
     * Written under isComplete as a boolean; any reader of this key has to use getBoolean.
     */
    public static void setIsComplete(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("isComplete", value).apply();
    }

    public static void setLoginPhone(Context context, String value) {
        getPreferences(context).edit().putString("loginPhone", value).apply();
    }

    public static void setLoginPwd(Context context, String value) {
        getPreferences(context).edit().putString("loginPwd", value).apply();
    }

    /**
     * Stored under loginTime as a long, so it must be read back with getLong.
     */
    public static void setLoginTime(Context context, long value) {
        getPreferences(context).edit().putLong("loginTime", value).apply();
    }

    public static void setMasterUserId(Context context, long value) {
        getPreferences(context).edit().putLong("masterUserId", value).apply();
    }

    public static void setOpenClientId(Context context, Long value) {
        // A null value becomes 0L because putLong takes a primitive, and unboxing a null Long
        // would throw a NullPointerException. A null written here therefore reads back as 0.
        getPreferences(context).edit().putLong("openClientId", value == null ? 0L : value).apply();
    }

    public static void setPayName(Context context, String value) {
        getPreferences(context).edit().putString("payName", value).apply();
    }

    public static void setPermission(Context context, String value) {
        getPreferences(context).edit().putString("permission", value).apply();
    }

    public static void setServiceSettleType(Context context, int value) {
        getPreferences(context).edit().putInt("serviceSettleType", value).apply();
    }

    public static void setShowInstallDialog(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("showInstallDialog", value).apply();
    }

    public static void setShowTake(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("showTake", value).apply();
    }

    public static void setShowTaskDialog(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("showTaskDialog", value).apply();
    }

    public static void setSpecialPriceType(Context context, String value) {
        getPreferences(context).edit().putString("specialPriceType", value).apply();
    }

    /**
     * Stored as an int under storeType; reading it with another type would throw.
     */
    public static void setStoreType(Context context, int value) {
        getPreferences(context).edit().putInt("storeType", value).apply();
    }

    public static void setTaskSuccessDialog(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("taskSuccessDialog", value).apply();
    }

    /**
     * Writing "" here cannot be told apart, through getToken, from never having logged in.
     */
    public static void setToken(Context context, String value) {
        getPreferences(context).edit().putString("token", value).apply();
    }

    public static void setUserId(Context context, long value) {
        getPreferences(context).edit().putLong("userId", value).apply();
    }

    public static void setUserIndustry(Context context, String value) {
        getPreferences(context).edit().putString("userIndustry", value).apply();
    }

    public static void setUserName(Context context, String value) {
        getPreferences(context).edit().putString("userName", value).apply();
    }
}
