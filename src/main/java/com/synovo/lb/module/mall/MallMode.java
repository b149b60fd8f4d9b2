/*
 * Builds and starts the mall's signed network requests. Each method takes a fresh timestamp and
 * nonce from CommonUtils and computes a sign with Config.AppKey over the request parameters, or
 * over null when there are none. It then creates the Retrofit call on the UrlPath API and enqueues
 * it with the caller's callback. The sign, timestamp and nonce reach the API either as three
 * separate arguments or in a header map keyed timestamp, nonce and sign. Methods return nothing,
 * and results arrive only through the callback.
 */
package com.synovo.lb.module.mall;

import com.synovo.lb.bean.CategoryModel;
import com.synovo.lb.bean.MallGoodsAttrModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class MallMode {

    /**
     * Each field holds the latest call of its type. modelCall, responseBodyCall, msgModelCall and
     * mallGoodListModeCall are each reused by several methods, so a new request replaces the
     * reference to an earlier one that may still be running.
     */
    private Call<UserModel> call;
    private Call<MallGoodsModel> modelCall;
    private Call<ResponseBody> responseBodyCall;
    private Call<CodeMsgModel> msgModelCall;
    private Call<TagsModel> tagCall;
    private Call<MallGoodsAttrModel> goodsAttrModelCall;
    private Call<ResponseBody> mallGoodListModeCall;
    private Call<CategoryModel> categoryModelCall;

    /**
     * No parameters are signed here: the sign is computed over a null map and passed beside
     * timestamp and nonce as plain call arguments.
     */
    public void getServiceInfo(Callback<UserModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        // The same timestamp and nonce strings must go into both getSign and the call; if they
        // were generated twice, the sign would be built from values that are not the ones sent.
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(null, Config.AppKey, mTimestamp, mNonce);
        call = mApi.getServiceInfo(mSign, mTimestamp, mNonce);
        // enqueue runs the request asynchronously and reports success or failure to the callback,
        // so the method returns before any response.
        call.enqueue(callback);
    }

    public void getMallList(int pageNo, long serviceId, String sign, Callback<MallGoodsModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // pageNo and pageSize are signed as decimal strings and the same numbers go to
        // getMallList. For example, page 2 signs pageNo as "2" beside Config.pageSize.
        Map<String, String> mMap = new HashMap<>();
        mMap.put("pageNo", "" + pageNo);
        mMap.put("pageSize", "" + Config.pageSize);
        String Sign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        modelCall = mApi.getMallList(pageNo,Config.pageSize, Sign, mTimestamp, mNonce);
        modelCall.enqueue(callback);
    }

    public void getWxkf(Map<String, String> mMap, Callback<ResponseBody> callback) {
        // This is the only method in this class that gets its API from NetWorkNew rather than
        // NetWork.
        UrlPath mApi = NetWorkNew.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // The caller's map is both signed and sent as the request parameters, so it must hold
        // exactly what the endpoint is to receive.
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        // Header style: the three signing values travel in a map keyed timestamp, nonce and sign
        // instead of as separate arguments.
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        responseBodyCall = mApi.getWxkf(mMap,mHeaderMap);
        responseBodyCall.enqueue(callback);
    }

    public void getMallDetail(long id, Callback<MallGoodsModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // The sign is computed over a null map even though id is sent with the call.
        String mSign = CommonUtils.getSign(null, Config.AppKey, mTimestamp, mNonce);
        modelCall = mApi.getMallDetail(id, mSign, mTimestamp, mNonce);
        modelCall.enqueue(callback);
    }

    public void findByCode(String code, Callback<TagsModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String, String> mMap = new HashMap<>();
        // The signed key code carries the same value passed as the call's code argument.
        mMap.put("code", code);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        tagCall = mApi.findByCode(code, mSign, mTimestamp, mNonce);
        tagCall.enqueue(callback);
    }

    public void findGoodsAttrByGoodsId(long id, Callback<MallGoodsAttrModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String, String> mMap = new HashMap<>();
        // id is signed as its decimal string under goodsId, so 42 is signed as "42".
        mMap.put("goodsId", "" + id);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        goodsAttrModelCall = mApi.findGoodsAttrByGoodsId(id, mSign, mTimestamp, mNonce);
        goodsAttrModelCall.enqueue(callback);
    }

    public void addCar(Map<String, String> o, Callback<CodeMsgModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // The cart-add parameters are signed and sent unchanged, with the signing values in
        // headers.
        String mSign = CommonUtils.getSign(o, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        msgModelCall = mApi.addCar(o,mHeaderMap);
        msgModelCall.enqueue(callback);
    }

    public void getCarList(Callback<ResponseBody> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String, String> mMap = new HashMap<>();
        // Fixed first page of 100 entries. The same map is both signed and sent, so changing a
        // value here changes the sign input and the request together.
        mMap.put("pageNo", "1");
        mMap.put("pageSize", "100");
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        mallGoodListModeCall = mApi.getCarList(mMap,mHeaderMap);
        mallGoodListModeCall.enqueue(callback);
    }

    public void getCarListCount(Callback<CodeMsgModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // Null map: the request carries no parameters, only the signing headers.
        String mSign = CommonUtils.getSign(null, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        msgModelCall = mApi.getCarListCount(mHeaderMap);
        msgModelCall.enqueue(callback);
    }

    public void getCategoryType(Callback<CategoryModel> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // Same null-map, header-style signing as getCarListCount, but the response is read as
        // CategoryModel.
        String mSign = CommonUtils.getSign(null, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        categoryModelCall = mApi.getCategoryType(mHeaderMap);
        categoryModelCall.enqueue(callback);
    }

    public void getCarIdsList(String serviceIds, Callback<ResponseBody> callback){
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String,String> mMap = new HashMap<>();
        // serviceIds is signed under goodsCartIds and passed to the call unchanged; hasStoreGoods
        // and checkBundleServiceGoods below sign it the same way.
        mMap.put("goodsCartIds",serviceIds);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        mallGoodListModeCall = mApi.getCarIdsList(serviceIds,mHeaderMap);
        mallGoodListModeCall.enqueue(callback);
    }

    public void hasStoreGoods(String serviceIds, Callback<ResponseBody> callback){
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String,String> mMap = new HashMap<>();
        mMap.put("goodsCartIds",serviceIds);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        // Signing matches getCarIdsList; only the endpoint differs, and the call again goes into
        // mallGoodListModeCall.
        mallGoodListModeCall = mApi.hasStoreGoods(serviceIds,mHeaderMap);
        mallGoodListModeCall.enqueue(callback);
    }

    public void checkBundleServiceGoods(String serviceIds, Callback<ResponseBody> callback){
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String,String> mMap = new HashMap<>();
        mMap.put("goodsCartIds",serviceIds);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        // Same goodsCartIds signing as the two methods above, sent to a different endpoint.
        mallGoodListModeCall = mApi.checkBundleServiceGoods(serviceIds,mHeaderMap);
        mallGoodListModeCall.enqueue(callback);
    }

    public void myGoodsAvailableCoupons(Map<String, String> mMap, Callback<ResponseBody> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // The coupon query map is signed and sent as given, with the signing values in headers.
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        mallGoodListModeCall = mApi.myGoodsAvailableCoupons(mMap,mHeaderMap);
        mallGoodListModeCall.enqueue(callback);
    }

    public void matchBestOffer(Map<String, String> mMap, Callback<ResponseBody> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        // Stored in responseBodyCall, unlike the coupon methods on either side, which use
        // mallGoodListModeCall.
        responseBodyCall = mApi.matchBestOffer(mMap,mHeaderMap);
        responseBodyCall.enqueue(callback);
    }

    public void myOptionalCoupons(Map<String, String> mMap, Callback<ResponseBody> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        mallGoodListModeCall = mApi.myOptionalCoupons(mMap,mHeaderMap);
        mallGoodListModeCall.enqueue(callback);
    }

    public void configuration(String key, Callback<ResponseBody> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String, String> mMap = new HashMap<>();
        // The value is signed under the plural key keys, while the same string goes to
        // configurations as its single argument.
        mMap.put("keys", key);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        responseBodyCall = mApi.configurations(key, mSign, mTimestamp, mNonce);
        responseBodyCall.enqueue(callback);
    }

    public void queryAbkFetch(Callback<ResponseBody> callback) {
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // No parameters, so the sign is computed over null and sent as separate arguments rather
        // than headers.
        String mSign = CommonUtils.getSign(null, Config.AppKey, mTimestamp, mNonce);
        responseBodyCall = mApi.queryAbkFetch(mSign, mTimestamp, mNonce);
        responseBodyCall.enqueue(callback);
    }

    public void deleteCarList(String ids, Callback<CodeMsgModel> callback){
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String,String> mMap = new HashMap<>();
        // The ids string is signed under the key ids and passed to the call unchanged.
        mMap.put("ids",ids);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        msgModelCall = mApi.deleteCarList(ids,mHeaderMap);
        msgModelCall.enqueue(callback);
    }

    public void getDeliveryPrice(Map<String, String> mMap,Callback<ResponseBody> callback){
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // The delivery-price parameters are signed and sent as given; the raw body comes back
        // through responseBodyCall.
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        responseBodyCall = mApi.getDeliveryPrice(mMap,mHeaderMap);
        responseBodyCall.enqueue(callback);
    }

    //orderPublishingByGoodsOrder
    public void orderPublishingByGoodsOrder(String goodsCartIds, boolean isChoosePickUpSaveFee, Callback<CodeMsgModel> callback) {
        // goodsCartIds is signed under id, and the flag under isNotDiscount, where string
        // concatenation writes it as true or false. Both values go to the call with the signing
        // headers.
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("id", goodsCartIds);
        mMap.put("isNotDiscount", "" + isChoosePickUpSaveFee);
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        msgModelCall = mApi.orderPublishingByGoodsOrder(goodsCartIds,isChoosePickUpSaveFee,mHeaderMap);
        msgModelCall.enqueue(callback);
    }

    //createMallOrder
    public void createMallOrder(Map<String, String> mMap,Callback<CodeMsgModel> callback){
        UrlPath mApi = NetWork.getAbkApi();
        String mTimestamp = CommonUtils.NumsTime();
        String mNonce = CommonUtils.NumsRandom();
        // The order map is signed and sent as given, and the CodeMsgModel response call is kept in
        // msgModelCall.
        String mSign = CommonUtils.getSign(mMap, Config.AppKey, mTimestamp, mNonce);
        Map<String, String> mHeaderMap = new HashMap<>();
        mHeaderMap.put("timestamp", mTimestamp);
        mHeaderMap.put("nonce", mNonce);
        mHeaderMap.put("sign", mSign);
        msgModelCall = mApi.createMallOrder(mMap,mHeaderMap);
        msgModelCall.enqueue(callback);
    }

}
