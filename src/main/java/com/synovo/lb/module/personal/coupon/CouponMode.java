/*
 * Builds and starts the coupon, activity, store purchase and payment requests on the API returned
 * by NetWork.getAbkApi. Every method takes a timestamp from CommonUtils.NumsTime and a nonce from
 * CommonUtils.NumsRandom. It then computes a signature with CommonUtils.getSign from the business
 * parameters, Config.AppKey and those two values, and sends the parameters together with
 * timestamp, nonce and sign. The three values travel in a separate map, except in buyCoupon and
 * payInfoReq, which pass them as single arguments. Each Call is enqueued at once, so results reach
 * the caller's Callback asynchronously. The Call is kept in a field that the next request of the
 * same kind overwrites.
 */
package com.synovo.lb.module.personal.coupon;

import com.synovo.lb.bean.ActivityDetailModel;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class CouponMode {

    /**
     * Each field holds only the latest Call of its kind. couponModelCall is shared by three
     * coupon-list requests and responseBodyCall by six requests, so a new request drops the
     * reference to the previous one.
     */
    private Call<CouponModel> couponModelCall;
    private Call<CouponExChangeModel> couponExChangeModelCall;
    private Call<CodeMsgModel> msgModelCall;
    private Call<ActivityDetailModel> activityDetailModelCall;
    private Call<PayInfoModel> payInfoModelCall;
    /**
     * Holds the Call from myOptionalCoupons or myGoodsAvailableCoupons, whichever ran last.
     */
    private Call<ResponseBody> mallGoodListModeCall;
    private Call<ResponseBody> responseBodyCall;

    /**
     * 获取我的所有的优惠券
     */
    public void getMyAllCouponsList(Callback<CouponModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        // null is passed as the parameter map because this request sends nothing besides
        // timestamp, nonce and sign.
        String mSign = CommonUtils.getSign(null, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        // The keys timestamp, nonce and sign are the same in every method that sends them as a
        // map.
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        couponModelCall = apiService.getMyAllCouponsList(map);
        // enqueue returns immediately. The CouponModel or the failure arrives later through the
        // callback.
        couponModelCall.enqueue(callback);
    }

    /**
     * 获取我的可选优惠券
     */
    public void myOptionalCoupons(Map<String, String> paramMap, Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        // The same paramMap is signed and then sent as is, so the signed values and the sent
        // values match.
        String mSign = CommonUtils.getSign(paramMap, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        mallGoodListModeCall = apiService.myOptionalCoupons(paramMap, map);
        mallGoodListModeCall.enqueue(callback);
    }

    /**
     * 获取商品的可用优惠券
     */
    public void myGoodsAvailableCoupons(Map<String, String> paramMap, Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(paramMap, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        // Same signing and sending steps as myOptionalCoupons; only the endpoint differs.
        mallGoodListModeCall = apiService.myGoodsAvailableCoupons(paramMap, map);
        mallGoodListModeCall.enqueue(callback);
    }


    /**
     * 获取我的优惠券
     */
    public void getMyCouponsList(Callback<CouponModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(null, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        // Same null-parameter signing as getMyAllCouponsList, against the endpoint for current
        // coupons.
        couponModelCall = apiService.getMyCouponsList(map);
        couponModelCall.enqueue(callback);
    }

    /**
     * 获取我的已过期的优惠券
     */
    public void getMyExpireCouponsList(Callback<CouponModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(null, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        // Same steps again, against the endpoint for expired coupons.
        couponModelCall = apiService.getMyExpireCouponsList(map);
        couponModelCall.enqueue(callback);
    }

    /**
     * 兑换记录
     */
    public void getExchangeCouponsList(String userId, Callback<CouponExChangeModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        // The values are signed under the keys exchangeUpdater and exchangeAppId. The same userId
        // and Config.AppId are then passed to the API as separate arguments, not through this map.
        map.put("exchangeUpdater", userId);
        map.put("exchangeAppId", Config.AppId);
        String mSign = CommonUtils.getSign(map, Config.AppKey, mNums, mRandom);
        Map<String, String> timeMap = new HashMap<>();
        timeMap.put("timestamp", mNums);
        timeMap.put("nonce", mRandom);
        timeMap.put("sign", mSign);
        // Config.AppId comes first and userId second, matching the order of the
        // getExchangeCouponsList parameters.
        couponExChangeModelCall = apiService.getExchangeCouponsList(Config.AppId, userId, timeMap);
        couponExChangeModelCall.enqueue(callback);
    }

    /**
     * 兑换优惠券
     */
    public void getExchangeCoupons(String code, Callback<CodeMsgModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        Map<String, String> map2 = new HashMap<>();
        // map2 only feeds the signature. The code itself goes to the API as its own argument.
        map2.put("exchangeCode", code);

        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(map2, Config.AppKey, mNums, mRandom);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        msgModelCall = apiService.getExchangeCoupons(code, map);
        msgModelCall.enqueue(callback);
    }

    /**
     * 获取活动的套餐包
     */
    public void getActivityMealByList(String key, Callback<ActivityDetailModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        Map<String, String> map2 = new HashMap<>();
        // activityId is signed under the key activityId and sent separately as key.
        map2.put("activityId", key);

        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(map2, Config.AppKey, mNums, mRandom);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        activityDetailModelCall = apiService.getActivityMealByList(key, map);
        activityDetailModelCall.enqueue(callback);
    }

    /**
     * 获取活动中的优惠券列表
     */
    public void getActivityByList(String activityId, Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        Map<String, String> map2 = new HashMap<>();
        // Same pattern as getActivityMealByList: the id is signed through map2 and passed on its
        // own.
        map2.put("activityId", activityId);
        String mSign = CommonUtils.getSign(map2, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        responseBodyCall = apiService.getActivityByList(activityId, map);
        responseBodyCall.enqueue(callback);
    }

    /**
     * 获取银行账户配置
     */
    public void queryBankAccountConfig(Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        // No business parameters, so only the AppKey, timestamp and nonce go into getSign.
        String mSign = CommonUtils.getSign(null, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        responseBodyCall = apiService.queryBankAccountConfig(map);
        responseBodyCall.enqueue(callback);
    }

    /**
     * 线上购买商品
     */
    public void buyStoreGoodsOnline(Map<String, String> paramMap, Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();

        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(paramMap, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        // Online and offline purchase share these steps. Only the API method differs.
        responseBodyCall = apiService.buyStoreGoodsOnline(paramMap, map);
        responseBodyCall.enqueue(callback);
    }

    /**
     * 线下购买商品
     */
    public void buyStoreGoodsOffline(Map<String, String> paramMap, Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();

        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(paramMap, Config.AppKey, mNums, mRandom);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        responseBodyCall = apiService.buyStoreGoodsOffline(paramMap, map);
        responseBodyCall.enqueue(callback);
    }

    /**
     * 获取商家列表
     */
    public void merchantPaging(Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();

        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();

        Map<String, String> param = new HashMap<>();
        // Always asks for page 1 with page size 100. The same values are both signed and sent.
        param.put("pageNo", "1");
        param.put("pageSize", "100");

        String mSign = CommonUtils.getSign(param, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        responseBodyCall = apiService.merchantPaging(param, map);
        responseBodyCall.enqueue(callback);
    }

    /**
     * 获取商品购买记录
     */
    public void appStoreGoodsRecords(Callback<ResponseBody> callback) {
        UrlPath apiService = NetWork.getAbkApi();

        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();

        Map<String, String> param = new HashMap<>();
        // Fixed to page 1 and size 100, the same as merchantPaging.
        param.put("pageNo", "1");
        param.put("pageSize", "100");

        String mSign = CommonUtils.getSign(param, Config.AppKey, mNums, mRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", mNums);
        map.put("nonce", mRandom);
        map.put("sign", mSign);
        responseBodyCall = apiService.appStoreGoodsRecords(param, map);
        responseBodyCall.enqueue(callback);
    }


    /**
     * 购买套餐
     */
    public void buyCoupon(String activityId, String mealId, int payType, Callback<PayInfoModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();

        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        Map<String, String> param = new HashMap<>();
        param.put("activityId", activityId);
        param.put("mealId", mealId);
        // payType is signed as text but sent as an int, so 2 is signed as "2".
        param.put("payType", payType + "");
        String mSign = CommonUtils.getSign(param, Config.AppKey, mNums, mRandom);

        // Sign, timestamp and nonce go as separate arguments here, after the three business
        // values.
        payInfoModelCall = apiService.buyCoupon(activityId, mealId, payType, mSign, mNums, mRandom);
        payInfoModelCall.enqueue(callback);
    }

    /**
     * 预支付：支付方式为 2 或 3 时走支付宝，否则走微信
     */
    public void payInfoReq(String productId, int cost, int businessType, int payType, int booksType, Callback<PayInfoModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();
        String mNums = CommonUtils.NumsTime();
        String mRandom = CommonUtils.NumsRandom();
        Map<String, String> param = new HashMap<>();
        param.put("productId", productId);
        // cost and the other ints are signed as their decimal text and sent as ints, so 150 is
        // signed as "150".
        param.put("cost", cost + "");
        param.put("businessType", businessType + "");
        param.put("booksType", booksType + "");
        // payType is left out of the signed map. It only picks the endpoint below.
        String mSign = CommonUtils.getSign(param, Config.AppKey, mNums, mRandom);
        // For example, payType 3 goes to preparePayByAliPay, while 0 or 1 goes to
        // preparePayByWeChat. Both receive the same signature, timestamp and nonce.
        if (payType == 2 || payType == 3) {
            payInfoModelCall = apiService.preparePayByAliPay(productId, cost, businessType, booksType, mSign, mNums, mRandom);
        } else {
            payInfoModelCall = apiService.preparePayByWeChat(productId, cost, businessType, booksType, mSign, mNums, mRandom);
        }
        payInfoModelCall.enqueue(callback);
    }

}
