/*
 * Sends the message module's requests through the API object from NetWork.getAbkApi. Each request
 * carries a fresh timestamp, a random nonce and a signature that CommonUtils.getSign computes from
 * the parameter map, Config.AppKey, the timestamp and the nonce. Calls are enqueued with Retrofit,
 * and each outcome goes straight to the caller's callback. The Call fields only keep the latest
 * request of each result type.
 */
package com.synovo.lb.module.message;

import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class MessageMode {

    private Call<NoticeMessageModel> messageCall;
    private Call<CodeMsgModel> call;
    private Call<AdviceModel> adviceModelCall;

    /**
     * pageNo and Config.pageSize are signed as strings and also sent as separate call arguments,
     * so the two must carry the same values.
     */
    public void messageListRequest(int pageNo, Callback<NoticeMessageModel> callback) {
        UrlPath getMessageApi = NetWork.getAbkApi();
        String Timestamp = CommonUtils.NumsTime();
        String Nonce = CommonUtils.NumsRandom();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pageNo", pageNo + "");
        hashMap.put("pageSize", Config.pageSize + "");
        String Signature = CommonUtils.getSign(hashMap, Config.AppKey, Timestamp, Nonce);
        messageCall = getMessageApi.getMessageList(pageNo, Config.pageSize, Signature, Timestamp,
                Nonce);
        messageCall.enqueue(callback);
    }

    /**
     * City and industry are added to the signed map as well as to the call arguments.
     */
    public void getAdviceList(int pageNo, String city, String industry, Callback<AdviceModel> callback) {
        UrlPath getMessageApi = NetWork.getAbkApi();
        String Timestamp = CommonUtils.NumsTime();
        String Nonce = CommonUtils.NumsRandom();
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("pageNo", pageNo + "");
        hashMap.put("pageSize", Config.pageSize + "");
        // 行业和城市
        hashMap.put("city", city);
        hashMap.put("industryId", industry);

        String Signature = CommonUtils.getSign(hashMap, Config.AppKey, Timestamp, Nonce);
        adviceModelCall = getMessageApi.getAdviceList(pageNo, Config.pageSize, city, industry,
                Signature, Timestamp, Nonce);
        adviceModelCall.enqueue(callback);
    }

    public void messageRead(long id, Callback<CodeMsgModel> callback) {
        UrlPath getMessageApi = NetWork.getAbkApi();
        String Timestamp = CommonUtils.NumsTime();
        String Nonce = CommonUtils.NumsRandom();
        // No parameters are signed, so getSign gets null and the id is not part of the signature.
        String Signature = CommonUtils.getSign(null, Config.AppKey, Timestamp, Nonce);
        call = getMessageApi.getMessageRead(id, Signature, Timestamp, Nonce);
        call.enqueue(callback);
    }

    public void getUnreadCount(Callback<CodeMsgModel> callback) {
        UrlPath getMessageApi = NetWork.getAbkApi();
        String Timestamp = CommonUtils.NumsTime();
        String Nonce = CommonUtils.NumsRandom();
        String Signature = CommonUtils.getSign(null, Config.AppKey, Timestamp, Nonce);
        // This shares the call field with messageRead and agentBind, so the field holds whichever
        // of the three ran last.
        call = getMessageApi.getUnreadCount(Signature, Timestamp, Nonce);
        call.enqueue(callback);
    }

    public void agentBind(long id, int type, Callback<CodeMsgModel> callback) {
        UrlPath getMessageApi = NetWork.getAbkApi();
        String Timestamp = CommonUtils.NumsTime();
        String Nonce = CommonUtils.NumsRandom();

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("noticeId", id + "");
        hashMap.put("type", type + "");
        String Signature = CommonUtils.getSign(hashMap, Config.AppKey, Timestamp, Nonce);
        // The signed map itself is sent as the request parameters, so the signed values and the
        // sent values are the same.
        call = getMessageApi.agentBind(hashMap, Signature, Timestamp, Nonce);
        call.enqueue(callback);
    }
}
