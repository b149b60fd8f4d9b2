/*
 * Sends the app's signed HTTP requests for cities, address resolution, delivery addresses and
 * invoices. Every method takes the same steps: get the API from NetWork.getAbkApi(), take a fresh
 * timestamp and nonce from CommonUtils, compute a sign from the request parameters, Config.AppKey,
 * timestamp and nonce, put those three into a header map, build the Retrofit call and enqueue it
 * with the caller's callback. The methods return at once, and results reach the caller only
 * through that callback. The fields keep the most recent call of each response type, and each new
 * request overwrites them.
 */
package com.synovo.lb.module.personal.address;

import com.synovo.lb.bean.TakeAddressModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class AddressMode {

    /**
     * Holds the last add, edit or remove call; addTakeAddress and removeTakeAddress both write it,
     * so it refers only to whichever ran last.
     */
    private Call<CodeMsgModel> call;
    private Call<TakeAddressModel> addressModelCall;
    private Call<CityModel> callCity;
    /**
     * Shared by addressResolution, applyInvoice, lastApply, queryAllInvoices and
     * queryAbleInvoiceTotal; a second request replaces the reference to the first, and nothing in
     * this class reads it after enqueue.
     */
    private Call<ResponseBody> responseBodyCall;


    public void getCityRequest(Callback<CityModel> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // This request has no body parameters, so the sign is computed over null rather than an
        // empty map.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        // enqueue runs the call asynchronously, and the callback receives either onResponse or
        // onFailure.
        callCity = iallPath.getCity(mapHeaders);
        callCity.enqueue(responseBodyCallback);
    }

    public void addressResolution(Map<String, String> params, Callback<ResponseBody> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The same map is signed and then passed to the call, so the sign input and the sent
        // fields come from one source.
        String sign = CommonUtils.getSign(params, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        responseBodyCall = iallPath.addressResolution(params, mapHeaders);
        responseBodyCall.enqueue(responseBodyCallback);
    }


    public void applyInvoice(Map<String, String> params, Callback<ResponseBody> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        // Same signing steps as addressResolution; only the endpoint differs.
        responseBodyCall = iallPath.applyInvoice(params, mapHeaders);
        responseBodyCall.enqueue(responseBodyCallback);
    }

    public void lastApply(Map<String, String> params, Callback<ResponseBody> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        responseBodyCall = iallPath.lastApply(params, mapHeaders);
        responseBodyCall.enqueue(responseBodyCallback);
    }

    public void queryAllInvoices(int statue, Callback<ResponseBody> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        // The int status becomes a decimal string, for example 2 becomes "2", because both the
        // sign input and the request map hold strings.
        params.put("status", statue + "");
        String sign = CommonUtils.getSign(params, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        responseBodyCall = iallPath.queryAllInvoices(params, mapHeaders);

        responseBodyCall.enqueue(responseBodyCallback);
    }


    public void queryAbleInvoiceTotal(Callback<ResponseBody> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // No parameters again, so the sign covers only the key, timestamp and nonce.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        responseBodyCall = iallPath.queryAbleInvoiceTotal(mapHeaders);

        responseBodyCall.enqueue(responseBodyCallback);
    }


    public void getTakeAddressList(Callback<TakeAddressModel> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        // This map only feeds the sign; the call below receives the literal 2, so the two values
        // must be changed together.
        params.put("type", "2");
        String sign = CommonUtils.getSign(params, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        addressModelCall = iallPath.getTakeAddressList(2, mapHeaders);
        addressModelCall.enqueue(responseBodyCallback);
    }

    public void addTakeAddress(long id, Map<String, String> params, Callback<CodeMsgModel> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        // A positive id chooses the edit endpoint, and zero or a negative id chooses the add
        // endpoint. The id itself goes to neither call, so params must carry whatever the server
        // needs to identify the record.
        if (id > 0) {
            call = iallPath.editTakeAddress(params, mapHeaders);
        } else {
            call = iallPath.addTakeAddress(params, mapHeaders);
        }
        call.enqueue(responseBodyCallback);
    }

    public void removeTakeAddress(long id, Callback<CodeMsgModel> responseBodyCallback) {

        UrlPath iallPath = NetWork.getAbkApi();
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The sign is computed over null even though id is sent with the call, so id is not part
        // of the sign input.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);
        Map<String, String> mapHeaders = new HashMap<>();
        mapHeaders.put("timestamp", timestamp);
        mapHeaders.put("nonce", nonce);
        mapHeaders.put("sign", sign);
        call = iallPath.removeTakeAddress(id, mapHeaders);
        call.enqueue(responseBodyCallback);
    }


}
