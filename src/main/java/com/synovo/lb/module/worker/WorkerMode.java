/*
 * Starts three asynchronous Retrofit requests against the NetWork.getAbkApi() interface, all
 * signed the same way. Each request gets a fresh timestamp and random nonce, and a sign computed
 * by CommonUtils.getSign from the request parameters, the app key, the timestamp and the nonce.
 * These three values travel in a separate map next to the parameters. Each method keeps its Call
 * in a field, replacing the previous one, and hands the result straight to the caller's Callback.
 */
package com.synovo.lb.module.worker;

import com.synovo.lb.bean.UserModel;
import com.synovo.lb.bean.WorkerMerchantModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class WorkerMode {

    /**
     * Each field holds only the most recent call of its type, and a new request replaces it.
     */
    private Call<WorkerMerchantModel> call;
    private Call<CodeMsgModel> codeMsgModelCall;
    private Call<UserModel> userModelCall;

    /**
     * 获取商户绑定的员工列表
     */
    public void getBindWorkerList(Callback<WorkerMerchantModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String timeStamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The list request has no parameters, so null is signed and only the timestamp, nonce and
        // sign map is sent.
        String sign = CommonUtils.getSign(null, Config.AppKey, timeStamp, nonce);
        Map<String ,String> map = new HashMap<>();
        map.put("timestamp", timeStamp);
        map.put("nonce",nonce);
        map.put("sign",sign);
        call = urlPath.getBindWorkerList(map);
        // enqueue runs the request off the calling thread, and on Android Retrofit delivers the
        // callback on the main thread.
        call.enqueue(callback);
    }

    /**
     * 获取绑定的员工
     */
    public void getBindWorker(Map<String, String> params, Callback<UserModel> callback) {

        UrlPath urlPath = NetWork.getAbkApi();
        String timeStamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The sign covers params, so the map must not be changed after this line or the values
        // sent will no longer match the signature.
        String sign = CommonUtils.getSign(params, Config.AppKey, timeStamp, nonce);
        Map<String ,String> mapHeader = new HashMap<>();
        mapHeader.put("timestamp", timeStamp);
        mapHeader.put("nonce",nonce);
        mapHeader.put("sign",sign);
        userModelCall = urlPath.getBindWorker(params, mapHeader);
        userModelCall.enqueue(callback);


    }

    /**
     * 绑定员工
     */
    public void bindWorker(Map<String, String> params, Callback<CodeMsgModel> callback) {

        UrlPath urlPath = NetWork.getAbkApi();
        String timeStamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, timeStamp, nonce);
        Map<String ,String> mapHeader = new HashMap<>();
        mapHeader.put("timestamp", timeStamp);
        mapHeader.put("nonce",nonce);
        mapHeader.put("sign",sign);
        codeMsgModelCall = urlPath.bindWorker(params, mapHeader);
        codeMsgModelCall.enqueue(callback);

    }


}
