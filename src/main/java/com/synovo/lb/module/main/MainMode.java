/*
 * Builds and sends the main module's signed HTTP requests through Retrofit, with one public method
 * per endpoint. Each method takes the API interface from NetWork or NetWorkNew and creates a
 * timestamp and a random nonce. It then computes a signature over the request parameters with
 * Config.AppKey. The three values are passed either as call arguments or as a timestamp/nonce/sign
 * header map. The resulting Call is stored in a field and enqueued at once, so the caller's
 * Callback receives the result asynchronously.
 */
package com.synovo.lb.module.main;

import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.ServicePlaceModel;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.lb.utils.AbkUtils;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.bean.UpdateModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class MainMode {
    private Call<UserModel> loginCall;
    /**
     * Shared by getIndustryRequest and getIndustrySkill, so it holds whichever of the two was
     * started last.
     */
    private Call<IndustryModel> call;
    private Call<CityModel> callCity;
    private Call<ConfigModel> configModelCall;
    /**
     * Shared by every method whose result is a raw ResponseBody, so it only ever references the
     * most recently started of those requests.
     */
    private Call<ResponseBody> requestBodyCall;
    private Call<UpdateModel> updateCall;
    private Call<TagsModel> tagCall;
    private Call<ServicePlaceModel> placeModelCall;
    /**
     * Shared by submitBusinessLicence and queryBalance; each call replaces the reference left by
     * the other.
     */
    private Call<CodeMsgModel> codeMsgModelCall;

    /**
     * The map holding clientType 1 exists only to compute the signature. The request itself
     * receives the client type as the literal 1, plus sign, time, nonce and Config.AppId as
     * separate arguments, so the map value and the literal must be changed together.
     */
    public void updateApp(Callback<UpdateModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "1");
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        updateCall = abkApi.requestUpdate(1, sign, time, nonce, Config.AppId);
        updateCall.enqueue(callback);
    }

    /**
     * The time and nonce used for signing are the same values later put into the timestamp and
     * nonce headers. Generating either value again after signing would make the headers disagree
     * with the sign header.
     */
    public void findAroundWorker(Map<String, String> params, Callback<ServicePlaceModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        placeModelCall = abkApi.findAroundWorker(params, Headers);
        placeModelCall.enqueue(callback);
    }

    /**
     * Uses the same signing, headers and kind of params as findAroundWorker, but calls a different
     * endpoint method and hands back the raw ResponseBody for the caller to parse.
     */
    public void findAroundWorker2(Map<String, String> params, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.findAroundWorker2(params, Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Takes an Object-valued map, so the signature comes from getSignObjJson instead of getSign;
     * the API interface comes from NetWorkNew.
     */
    public void addProcessComplete(Map<String, Object> params, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSignObjJson(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.addProcessComplete(params, Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Follows the same flow as addProcessComplete, with getSignObjJson over the Object-valued map,
     * for the update endpoint.
     */
    public void updateProcessComplete(Map<String, Object> params1, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSignObjJson(params1, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.updateProcessComplete(params1, Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * The caller's String map is both signed and sent as the request parameters, with the API
     * interface from NetWorkNew.
     */
    public void getAllProductFactoryList(Map<String, String> params, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.getAllProductFactoryList(params, Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * There are no parameters, so getSign receives null in place of a map and only the three
     * headers go out.
     */
    public void getProcessInfo(Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.getProcessInfo(Headers);
        requestBodyCall.enqueue(callback);
    }

    public void getWxkf(Map<String, String> params, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.getWxkf(params, Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Wraps the single id in a map so the same map is both signed and sent. A null id is still
     * stored as an entry, since HashMap accepts null values.
     */
    public void getProductFactory(String id, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.getProductFactory(params, Headers);
        requestBodyCall.enqueue(callback);
    }

    public void interruptHttp() {
    }

    /**
     * Signs with a null map like getProcessInfo, but takes the API interface from NetWork and
     * returns a parsed CityModel.
     */
    public void getCityRequest(Callback<CityModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        callCity = abkApi.getCity(Headers);
        callCity.enqueue(callback);
    }

    public void getIndustryRequest(Callback<IndustryModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        call = abkApi.getIndustry(Headers);
        call.enqueue(callback);
    }

    /**
     * Signs and sends the caller's params. It stores the Call in the same call field as
     * getIndustryRequest, so the later of the two replaces the earlier reference.
     */
    public void getIndustrySkill(Map<String, String> params, final Callback<IndustryModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        call = abkApi.getIndustrySkill(params, Headers);
        call.enqueue(callback);
    }

    /**
     * The code is signed as a one-entry map but sent as a plain argument, together with sign, time
     * and nonce as arguments instead of headers.
     */
    public void findByCode(String code, final Callback<TagsModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nonce);
        tagCall = abkApi.findByCode(code, sign, time, nonce);
        tagCall.enqueue(callback);
    }

    /**
     * Has no parameters, so null is signed and only headers are sent; the raw body goes back to
     * the caller.
     */
    public void ossStsToken(final Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.ossStsToken(Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Same pattern as findByCode: key is signed as a one-entry map and sent as an argument with
     * sign, time and nonce.
     */
    public void configuration(String key, final Callback<ConfigModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nonce);
        configModelCall = abkApi.configuration(key, sign, time, nonce);
        configModelCall.enqueue(callback);
    }

    /**
     * The password never goes out as its own field. Instead, "password=" + password is run through
     * AbkUtils.DataSign with this request's time and nonce and sent as data alongside phone. The
     * signature is computed after both entries are in the map, so it covers the transformed data.
     * The same time and nonce must reach both DataSign and the headers.
     */
    public void loginRequest(String username, String password, Callback<UserModel> callback) {
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String data = AbkUtils.DataSign("password=" + password, time, nonce);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("data", data);
        paramsMap.put("phone", username);
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        loginCall = abkApi.login(paramsMap, Headers);
        loginCall.enqueue(callback);
    }

    /**
     * Reads the caller's data entry, runs it through AbkUtils.DataSign and writes the result back
     * into the same map before signing. The caller's map is therefore changed, and reusing it for
     * a second call would transform an already transformed value. With no data key, an empty
     * string is transformed and a data entry is added.
     */
    public void perfectInformation(Map<String, String> params, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String data = "";
        // Acts as a lookup of the data key; the loop stops at the first match.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().equals("data")) {
                data = entry.getValue();
                break;
            }
        }
        data = AbkUtils.DataSign(data, time, nonce);
        params.put("data", data);
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.perfectInformation(params, Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Handles data the same way as perfectInformation, including writing the transformed value
     * back into the caller's map, for the merchant endpoint.
     */
    public void merchantCompleteInfo(Map<String, String> params, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String data = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().equals("data")) {
                data = entry.getValue();
                break;
            }
        }
        data = AbkUtils.DataSign(data, time, nonce);
        params.put("data", data);
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        requestBodyCall = abkApi.merchantCompleteInfo(params, Headers);
        requestBodyCall.enqueue(callback);
    }

    /**
     * The caller's map is signed and sent unchanged; the CodeMsgModel result shares
     * codeMsgModelCall with queryBalance.
     */
    public void submitBusinessLicence(Map<String, String> params, Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        codeMsgModelCall = abkApi.submitBusinessLicence(params, Headers);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Sends a fixed bookType of 5; the one-entry map is both signed and sent as the query
     * parameters.
     */
    public void queryBalance(Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bookType", "5");
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nonce);
        Map<String, String> Headers = new HashMap<>();
        Headers.put("timestamp", time);
        Headers.put("nonce", nonce);
        Headers.put("sign", sign);
        codeMsgModelCall = abkApi.queryBalance(paramsMap, Headers);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Unlike the other methods that sign with a null map, passes sign, time and nonce as call
     * arguments instead of headers.
     */
    public void queryBannerList2(Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nonce);
        requestBodyCall = abkApi.queryBannerList2(sign, time, nonce);
        requestBodyCall.enqueue(callback);
    }
}
