/*
 * Builds and sends the app's account, login and onboarding requests through the UrlPath Retrofit
 * interface, and hands each result to a callback the caller supplies. Every method follows the
 * same path: take a time value from CommonUtils.NumsTime and a random value from
 * CommonUtils.NumsRandom, compute a sign over the request parameters with Config.AppKey and those
 * two values, attach timestamp, nonce and sign either as a header map or as separate arguments,
 * then enqueue the call. Requests that carry a password first pass "password=" plus the password
 * through AbkUtils.DataSign with the same two values, and send that output as the "data"
 * parameter. The only state kept is the last Call of each response type, held in the fields.
 */
package com.synovo.lb.module.login;

import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.lb.utils.AbkUtils;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.OpenClientModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 登录接口
 */

public class LoginMode {

    /**
     * Each field holds only the most recent Call of its response type; a new request assigns over
     * the previous reference without cancelling it. This one is shared by password login, Alipay
     * login and registration.
     */
    private Call<UserModel> logincall;
    private Call<UserModel> userModelCall;
    private Call<OpenClientModel> opencall;
    /**
     * Shared by the SMS-send, account-off, forget-password, bind and unbind requests; SMS
     * verification and the raw ResponseBody requests have their own fields.
     */
    private Call<CodeMsgModel> call;
    private Call<CodeMsgModel> verificationSmsCodeCall;
    private Call<ResponseBody> requestBodyCall;

    /**
     * Signs the phone and the packed password, sends them with the three signing headers through
     * the NetWorkNew factory, and delivers the UserModel reply asynchronously to the callback; the
     * method returns as soon as the call is queued.
     */
    public void loginRequest(String mphone, String pwd, Callback<UserModel> userModelCallback) {
        UrlPath api = NetWorkNew.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        // The raw password never enters the parameter map: it is prefixed with "password=" and run
        // through AbkUtils.DataSign with this request's timestamp and nonce, and only that output
        // goes out as "data".
        String ecodepwd = "password=" + pwd;
        String password = AbkUtils.DataSign(ecodepwd, nums, rand);
        Map<String, String> params = new HashMap<>();
        params.put("data", password);
        params.put("phone", mphone);
        // The sign is computed after every parameter is in the map, so a key added after this line
        // would be sent without being covered by the sign.
        String out_trade_no = CommonUtils.getSign(params, Config.AppKey, nums, rand);

        // The headers carry the same nums and rand that were fed to getSign and DataSign above, so
        // both values are generated once per request and reused.
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", out_trade_no);

        logincall = api.login(params, headers);
        logincall.enqueue(userModelCallback);
    }
    /**
     * Unlike the map-based requests, the three Alipay values, the sign, the timestamp and the
     * nonce go to aliPayLogin as separate arguments; the signed map exists only to compute the
     * sign.
     */
    public void alipayLoginRequest(String userId,String aliPayOpenId,String authCode,Callback<UserModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("aliPayOpenId", aliPayOpenId);
        params.put("authCode", authCode);
        String out_trade_no = CommonUtils.getSign(params, Config.AppKey, nums, rand);

        logincall = api.aliPayLogin(userId, aliPayOpenId,authCode,out_trade_no, nums, rand);
        logincall.enqueue(userModelCallback);
    }
    /**
     * Same packing and signing as loginRequest, but the account goes under the key "userId"
     * instead of "phone", and the call is built from NetWork rather than NetWorkNew.
     */
    public void registerRequest(String phoneAccount, String pwd, Callback<UserModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        String ecodepwd = "password=" + pwd;
        String password = AbkUtils.DataSign(ecodepwd, nums, rand);
        Map<String, String> params = new HashMap<>();
        params.put("data", password);
        params.put("userId", phoneAccount);
        String phones = CommonUtils.getSign(params, Config.AppKey, nums, rand);

        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", phones);

        logincall = api.register(params, headers);
        logincall.enqueue(userModelCallback);
    }

    /**
     * Signs only the phone number; the reply is a CodeMsgModel rather than a user model.
     */
    public void sendSmsCodeRequest(String phone, Callback<CodeMsgModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        String out_trade_no = CommonUtils.getSign(params, Config.AppKey, nums, rand);

        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", out_trade_no);

        call = api.sendSmsCode(params, headers);
        call.enqueue(userModelCallback);
    }

    /**
     * 注销
     */
    public void accountOffByWorker(String mobile, Callback<CodeMsgModel> userModelCallback) {
        // The mobile number is signed in a map but sent to accountOffByWorker as a plain argument,
        // together with the sign, timestamp and nonce.
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        String out_trade_no = CommonUtils.getSign(params, Config.AppKey, nums, rand);
        call = api.accountOffByWorker(mobile, out_trade_no, nums, rand);
        call.enqueue(userModelCallback);
    }

    /**
     * Packs the new password into "data" the same way registration does, keys the account by
     * "phone", and reports through a CodeMsgModel callback.
     */
    public void forgetRequest(String phoneAccount, String pwd, Callback<CodeMsgModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        String ecodepwd = "password=" + pwd;
        String password = AbkUtils.DataSign(ecodepwd, nums, rand);
        Map<String, String> params = new HashMap<>();
        params.put("data", password);
        params.put("phone", phoneAccount);
        String phones = CommonUtils.getSign(params, Config.AppKey, nums, rand);

        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", phones);

        call = api.forgetPwd(params, headers);
        call.enqueue(userModelCallback);
    }

    /**
     * Signs the phone and code only; the call is kept in verificationSmsCodeCall, so it does not
     * replace the shared call field.
     */
    public void verificationSmsCodeRequest(int type, String phone, String smsCode, Callback<CodeMsgModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", smsCode);
        String ss = CommonUtils.getSign(params, Config.AppKey, nums, rand);

        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", ss);
        verificationSmsCodeCall = api.securityVerificationCode(params, headers);
        verificationSmsCodeCall.enqueue(userModelCallback);
    }

    public void bindOpenClient(Long openClientId, Callback<CodeMsgModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        // The Long is turned into text by concatenation for signing, so a null id would be signed
        // as the text "null" while the Long itself goes to bindOpenClient.
        params.put("openClientId", openClientId + "");
        String data = CommonUtils.getSign(params, Config.AppKey, nums, rand);

        call = api.bindOpenClient(openClientId, data, nums, rand);
        call.enqueue(userModelCallback);
    }

    /**
     * 申请进件
     */
    public void addProcess(Map<String, Object> objectMap, Callback<ResponseBody> passRequestBodyCallback) {
        // Parameter values here are Objects, so the sign comes from getSignObjJson instead of
        // getSign, and the request is built from NetWorkNew.
        UrlPath api = NetWorkNew.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        String ss =  CommonUtils.getSignObjJson(objectMap, Config.AppKey, nums, rand);
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", ss);
        requestBodyCall = api.addProcess(objectMap, headers);
        requestBodyCall.enqueue(passRequestBodyCallback);
    }
    /**
     * 进件
     */
    public void createProcess(Map<String,String> objectMap, Callback<ResponseBody> passRequestBodyCallback) {
        // The caller's map is both signed and sent as it is, so its contents at call time define
        // the request.
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        String ss =  CommonUtils.getSign(objectMap, Config.AppKey, nums, rand);
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", ss);
        requestBodyCall = api.createProcess(objectMap, headers);
        requestBodyCall.enqueue(passRequestBodyCallback);
    }

    /**
     * 创建支付订单
     */
    public void createProcessPay(String heatSetId, Callback<ResponseBody> passRequestBodyCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        // The map is built here with the single heatSetId entry, so the signed map and the sent
        // map are the same object.
        Map<String,String> objectMap = new HashMap<>();
        objectMap.put("heatSetId",heatSetId);
        String ss =  CommonUtils.getSign(objectMap, Config.AppKey, nums, rand);
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", ss);
        requestBodyCall = api.createProcessPay(objectMap, headers);
        requestBodyCall.enqueue(passRequestBodyCallback);
    }

    /**
     * 获取订单总费用
     */
    public void getHeatSetOrderTotalFee(Map<String,String> objectMap, Callback<ResponseBody> passRequestBodyCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        String ss =  CommonUtils.getSign(objectMap, Config.AppKey, nums, rand);
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", ss);
        requestBodyCall = api.getHeatSetOrderTotalFee(objectMap, headers);
        requestBodyCall.enqueue(passRequestBodyCallback);
    }

    /**
     * 修改进件信息
     */
    public void updateProcess(Map<String, Object> objectMap, Callback<ResponseBody> passRequestBodyCallback) {
        // Mirrors addProcess: an Object-valued map is signed with getSignObjJson and sent through
        // NetWorkNew.
        UrlPath api = NetWorkNew.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        String ss =  CommonUtils.getSignObjJson(objectMap, Config.AppKey, nums, rand);
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", ss);
        requestBodyCall = api.updateProcess(objectMap, headers);
        requestBodyCall.enqueue(passRequestBodyCallback);
    }

    public void encryptCaptcha(Callback<ResponseBody> callback) {
        UrlPath api = NetWorkNew.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        // This request carries no parameters, so getSign receives null in place of a map, and only
        // the signing headers are sent.
        String data =  CommonUtils.getSign(null, Config.AppKey, nums, rand);
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", data);

        requestBodyCall = api.encryptCaptcha(headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 获取验证码
     */
    public void sendSmsCode(Map<String, Object> objectMap, Callback<ResponseBody> callback) {
        UrlPath api = NetWorkNew.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        // Differs from sendSmsCodeRequest: it takes a map the caller builds with Object values,
        // signs it with getSignObjJson, and returns the raw ResponseBody via sendSmsCode2.
        String data =  CommonUtils.getSignObjJson(objectMap, Config.AppKey, nums, rand);
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", nums);
        headers.put("nonce", rand);
        headers.put("sign", data);

        requestBodyCall = api.sendSmsCode2(objectMap, headers);
        requestBodyCall.enqueue(callback);
    }



    /**
     * 绑定PushId
     */
    public void bindPushIdRequest(String pushId, Callback<CodeMsgModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        // deviceType is signed as the text "1" while bindPushId below receives the int 1; the two
        // must stay equal, so changing one means changing the other.
        params.put("deviceType", "1");
        params.put("pushId", pushId);
        String out_trade_no = CommonUtils.getSign(params, Config.AppKey, nums, rand);
        call = api.bindPushId(1, pushId, out_trade_no, nums, rand);
        call.enqueue(userModelCallback);
    }

    /**
     * 解绑
     */
    public void removeBind(int openType, Callback<CodeMsgModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        // openType is signed in its text form and passed to removeBind as the int, so both carry
        // the same value.
        params.put("openType", openType + "");
        String out_trade_no = CommonUtils.getSign(params, Config.AppKey, nums, rand);
        call = api.removeBind(openType, out_trade_no, nums, rand);
        call.enqueue(userModelCallback);
    }

    /**
     * 查询所有状态
     */
    public void queryOpenClientAll(Callback<OpenClientModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        // No parameters are signed here, so getSign receives null; the OpenClientModel reply is
        // kept in opencall.
        String out_trade_no = CommonUtils.getSign(null, Config.AppKey, nums, rand);
        opencall = api.queryOpenClientAll(out_trade_no, nums, rand);
        opencall.enqueue(userModelCallback);
    }

    public void getUserInfo(Callback<UserModel> userModelCallback) {
        UrlPath api = NetWork.getAbkApi();
        String nums = CommonUtils.NumsTime();
        String rand = CommonUtils.NumsRandom();
        // Like encryptCaptcha, this signs an empty parameter set, but it returns a parsed
        // UserModel and keeps the call in userModelCall.
        String out_trade_no = CommonUtils.getSign(null, Config.AppKey, nums, rand);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("timestamp", nums);
        headerMap.put("nonce", rand);
        headerMap.put("sign", out_trade_no);
        userModelCall = api.getUserInfo(headerMap);
        userModelCall.enqueue(userModelCallback);
    }
}
