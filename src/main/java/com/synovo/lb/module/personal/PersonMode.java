/*
 * Builds and starts asynchronous Retrofit requests for the personal-center features, handing each
 * result to the Callback the caller supplies. Most methods follow one pattern: take a client from
 * NetWork, NetWork2 or NetWorkNew, make a time string and random nonce with CommonUtils, sign the
 * chosen parameters with Config.AppKey, and send sign, time and nonce as separate arguments or in
 * a map keyed timestamp, nonce and sign. The signed parameters are not always all that is sent, so
 * each method decides what the sign covers. Each finished Call is stored in a field for its
 * response type before enqueue, and several methods share one field.
 */
package com.synovo.lb.module.personal;

import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWork2;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.BannerModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.ReplyModel;
import com.synovo.publicmodel.bean.TmallStateModel;
import com.synovo.publicmodel.bean.UdeskImModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 我的（个人中心）
 */
public class PersonMode {
    /**
     * Fields keep the last Call per response type; call and requestBodyCall are shared by several
     * methods, so each new request replaces the reference held for the previous one.
     */
    private Call<CodeMsgModel> call;
    private Call<ReplyModel> replyModelCall;//反馈记录详情
    private Call<UserModel> userModelCall;
    private Call<BannerModel> modelCall;//广告页面
    private Call<AdviceModel> adviceModelCall;//店务资料
    private Call<ResponseBody> requestBodyCall;
    private Call<UdeskImModel> udeskImModelCall;//udesk IM 分组
    private Call<ConfigModel> configModelCall;//价格配置
    private Call<TmallStateModel> tmallStateModelCall;//天猫状态

    public PersonMode() {
    }

    /**
     * udesk IM 分组
     */
    public void getUdeskImGroup(Callback<UdeskImModel> callback) {
        // Only request here sent with no time, nonce or signature, and it goes through the
        // NetWork2 client.
        udeskImModelCall = NetWork2.getAbkApi().getUdeskImGroup();
        udeskImModelCall.enqueue(callback);
    }

    /**
     * 报价配置
     */
    public void findMerchantPriceConfig(long userId, Callback<ConfigModel> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        // Signed over no parameters, so userId travels with the request but is not part of the
        // sign.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        configModelCall = calenderService.findMerchantPriceConfig(userId, sign, time, randomStr);
        configModelCall.enqueue(callback);
    }

    /**
     * 反馈记录详情
     */
    public void feedBackDetails(String id, Callback<ReplyModel> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The sign covers only the id, which is also sent as the first argument.
        String sign = CommonUtils.getSign(params, Config.AppKey, time, randomStr);
        replyModelCall = calenderService.feedBackDetails(id, sign, time, randomStr);
        replyModelCall.enqueue(callback);
    }

    public void getWxkf(Map<String, String> token, Callback<ResponseBody> callback) {
        // Uses the NetWorkNew client; the caller's token map is both signed and sent, and the
        // three signing values go in a second map.
        UrlPath calenderService = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(token, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);
        requestBodyCall = calenderService.getWxkf(token, params);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 未读数量
     */
    public void getUnReadCount(Callback<ResponseBody> callback) {
        // Also goes through NetWorkNew; getSign gets null parameters, and time, nonce and sign
        // travel in the map.
        UrlPath calenderService = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);
        requestBodyCall = calenderService.getUnReadCount(params);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 店务资料
     */
    public void getAdviceList(int pageNo, String city, String industryId, Callback<AdviceModel> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        // Every value is signed as a string, so page 3 is signed as "3" while the request gets the
        // int 3; Config.pageSize feeds both the signed value and the request, so the two match.
        params.put("pageNo", pageNo + "");
        params.put("pageSize", Config.pageSize + "");
        params.put("city", city);
        params.put("industryId", industryId);
        String sign = CommonUtils.getSign(params, Config.AppKey, time, randomStr);
        adviceModelCall = calenderService.getAdviceList(pageNo, Config.pageSize, city, industryId, sign, time, randomStr);
        adviceModelCall.enqueue(callback);
    }

    public void getUserInfo(Callback<UserModel> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        // Signed with null parameters; only the three signing values are sent, and the answer is
        // parsed into a typed UserModel.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);
        userModelCall = calenderService.getUserInfo(params);
        userModelCall.enqueue(callback);
    }

    /**
     * 服务协议
     */
    public void getUserInfoAgreement(Callback<ResponseBody> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        // Same null-parameter signing, but the body comes back as a raw ResponseBody for the
        // callback to read.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);
        requestBodyCall = calenderService.getUserInfoAgreement(params);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 查询配置
     */
    public void queryFreezeOrderRole(Callback<ResponseBody> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        // Same null-parameter pattern as getUserInfoAgreement, differing only in the endpoint
        // called.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);
        requestBodyCall = calenderService.queryFreezeOrderRole(params);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 最新弹窗
     */
    public void queryLatestPopMessage(Callback<ResponseBody> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        // Same pattern again; the raw body is left to the callback.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);
        requestBodyCall = calenderService.queryLatestPopMessage(params);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 子商户信息
     *
     * @param id 子商户id
     */
    public void queryUserSub(int id, Callback<UserModel> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);
        // The sub-merchant id is passed to the endpoint but not signed, and the Call replaces any
        // getUserInfo Call held in userModelCall.
        userModelCall = calenderService.queryUserSub(id, params);
        userModelCall.enqueue(callback);
    }

    /**
     * 天猫状态接口
     *
     * @param orderDetailsId 订单id
     */
    public void getOrderTmallState(String orderDetailsId, Callback<TmallStateModel> callback) {
        // Goes through NetWork2, unlike most methods, and signs the order id it sends.
        UrlPath calenderService = NetWork2.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("orderDetailsId", orderDetailsId);
        String sign = CommonUtils.getSign(params, Config.AppKey, time, randomStr);
        tmallStateModelCall = calenderService.getOrderTmallState(orderDetailsId, sign, time, randomStr);
        tmallStateModelCall.enqueue(callback);
    }

    /**
     * 反馈
     */
    public void feedBackAdd(String content, Callback<CodeMsgModel> callback) {
        // An empty image value is always sent but is not in the signed map; only content is
        // signed.
        String img = "";
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        String sign = CommonUtils.getSign(params, Config.AppKey, time, randomStr);
        call = calenderService.feedBackAdd(content, img, sign, time, randomStr);
        call.enqueue(callback);
    }

    /**
     * 账户余额
     */
    public void queryBalance(Callback<CodeMsgModel> callback) {

        // Book type is fixed at 1; it is both signed and sent in the first map, while the second
        // map carries timestamp, nonce and sign.
        String type = "1";
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("bookType", type);
        String sign = CommonUtils.getSign(params, Config.AppKey, time, randomStr);
        Map<String, String> part = new HashMap<>();
        part.put("timestamp", time);
        part.put("nonce", randomStr);
        part.put("sign", sign);
        // Shares the call field with feedBackAdd, so whichever of the two ran last is the one
        // held.
        call = calenderService.queryBalance(params, part);
        call.enqueue(callback);
    }

    /**
     * 广告页面
     */
    public void queryBannerList(Callback<BannerModel> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        Map<String, String> part = new HashMap<>();
        part.put("timestamp", time);
        part.put("nonce", randomStr);
        part.put("sign", sign);
        // Returns a typed BannerModel, with the three signing values sent in a map.
        modelCall = calenderService.queryBannerList(part);
        modelCall.enqueue(callback);
    }

    /**
     * 广告页面
     */
    public void queryBannerList2(Callback<ResponseBody> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, randomStr);
        // Same null-parameter signing as queryBannerList, but the values go as separate arguments
        // and the body comes back raw.
        requestBodyCall = calenderService.queryBannerList2(sign, time, randomStr);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 完善普通商户信息
     */
    public void perfectNormalInformation(Map<String, String> tokenDate, Callback<ResponseBody> callback) {
        UrlPath calenderService = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String randomStr = CommonUtils.NumsRandom();
        // The caller's map is signed and then sent unchanged as the first argument, so the signed
        // keys and the sent keys are the same.
        String sign = CommonUtils.getSign(tokenDate, Config.AppKey, time, randomStr);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", time);
        params.put("nonce", randomStr);
        params.put("sign", sign);

        requestBodyCall = calenderService.perfectNormalInformation(tokenDate, params);
        requestBodyCall.enqueue(callback);
    }

}
