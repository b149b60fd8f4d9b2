/*
 * Wraps the order-related calls of a remote HTTP API behind Retrofit, so every public method sends
 * exactly one request whose outcome reaches the caller only through the supplied Callback. Each
 * method follows the same pattern: get the Retrofit interface, make a fresh timestamp and nonce,
 * compute a signature with the app key, attach the three values to the request, then enqueue the
 * Call asynchronously. Methods return before any response arrives, so callers must not expect
 * results when they return. The fields only keep the most recent Call of each response type, and
 * methods sharing a response type overwrite the same field.
 */
package com.synovo.lb.module.order;

import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.bean.TakeAddressFeeModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.MeasureHandModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class OrderMode {
    /**
     * Holds the latest industry-skill request; getIndustrySkill is the only method here that
     * assigns it.
     */
    private Call<IndustryModel> call;
    /**
     * Shared by all methods whose response is CodeMsgModel, so each new request of that kind
     * replaces the reference to the previous one, even if it is still in flight.
     */
    private Call<CodeMsgModel> codeMsgModelCall;
    private Call<ConfigModel> configModelCall;
    private Call<ShopItemModel> shopItemModelCall;
    private Call<CouponExChangeModel> exChangeModelCall;
    private Call<TakeAddressFeeModel> takeAddressFeeModelCall;
    private Call<MeasureHandModel> handModelCall;
    private Call<OrderServiceCostModel> costCall;
    /**
     * Assigned by configuration, queryMinAgainCost, matchBestOffer, findByCodeById and
     * getExpressList.
     */
    private Call<ResponseBody> responseBodyCall;
    /**
     * Assigned by takeOrderDetail, getWxkf, showRelatedOrders and ossStsToken; it has the same
     * type as responseBodyCall but is a separate reference.
     */
    private Call<ResponseBody> requestBodyCall;
    private Call<CityModel> callCity;
    private Call<TagsModel> tagCall;
    private Call<FileModel> qiniuCall;


    /**
     * 获取订单详情列表
     */
    public void takeOrderDetail(String id, final Callback<ResponseBody> callback) {
        // The interface is fetched again on every call rather than cached in a field.
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // No parameter map is given to getSign here, so the order id passed to takeOrderDetail
        // below is not part of the signed values.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);
        // The signature depends on these exact timestamp and nonce values, so the same variables
        // must be sent; regenerating either one would send values that no longer match the sign.
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        requestBodyCall = abkApi.takeOrderDetail(id, map);
        // enqueue runs the request in the background and reports success or failure to the
        // callback; a Retrofit Call can run only once, which is why each method builds a new one.
        requestBodyCall.enqueue(callback);
    }

    public void getWxkf(Map<String,String> data, final Callback<ResponseBody> callback) {
        // This is the only method in the class that gets its interface from NetWorkNew instead of
        // NetWork.
        UrlPath abkApi = NetWorkNew.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The same data map is both signed and sent, so adding or changing an entry after this
        // line would leave the request and its signature out of step.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        requestBodyCall = abkApi.getWxkf(data, map);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 获取相关订单
     */
    public void showRelatedOrders(String id,int type, final Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // These entries are both signed and sent as the request parameters; type is turned into
        // text, so a type of 2 is signed and sent as "2".
        Map<String, String> signMap = new HashMap<>();
        signMap.put("orderDetailsId", id);
        signMap.put("type", String.valueOf(type));

        String sign = CommonUtils.getSign(signMap, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        requestBodyCall = abkApi.showRelatedOrders(signMap, map);
        requestBodyCall.enqueue(callback);
    }

    /**
     * 获取 OSS STS 凭证
     */
    public void ossStsToken(final Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // This request has no parameters of its own, so only the timestamp, nonce and app key go
        // into the signature.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        requestBodyCall = abkApi.ossStsToken(map);
        requestBodyCall.enqueue(callback);
    }

    public void takeOrderFee(Map<String,String>data, Callback<ConfigModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The caller's data map is signed as given and passed unchanged to takeOrderFee, and the
        // reply is parsed as a ConfigModel.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        configModelCall = abkApi.takeOrderFee(data, map);
        configModelCall.enqueue(callback);
    }

    public void merchantAppraise(final Map<String, String> map, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The parameter already uses the name map, so the signature fields go into map2; the same
        // applies to the other methods with a map parameter.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.merchantAppraise(map, map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void getMeasurePrice(Map<String,String>data, Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The price-query parameters come from the caller and are signed as given; the reply is a
        // CodeMsgModel.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        codeMsgModelCall = abkApi.getMeasurePrice(data, map);
        codeMsgModelCall.enqueue(callback);
    }

    public void preCheckOrderFreezeRole(Map<String,String>data, Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the caller's data as given; the outcome of the check reaches the caller only
        // through the callback.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        codeMsgModelCall = abkApi.preCheckOrderFreezeRole(data, map);
        codeMsgModelCall.enqueue(callback);
    }

    public void pcGoodsOrderRevoked(Map<String,String>data, Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the caller's data as given and sends it with the signature fields to
        // pcGoodsOrderRevoked.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        codeMsgModelCall = abkApi.pcGoodsOrderRevoked(data, map);
        codeMsgModelCall.enqueue(callback);
    }

    public void refundOrder(Map<String,String>data, Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the refund parameters exactly as the caller built them, so the keys in data must
        // be the ones the endpoint expects.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        codeMsgModelCall = abkApi.refundOrder(data, map);
        codeMsgModelCall.enqueue(callback);
    }

    public void getFirstCoupons(Map<String,String>data, Callback<CouponExChangeModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the coupon query data; the reply is parsed as a CouponExChangeModel.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        exChangeModelCall = abkApi.getFirstCoupons(data, map);
        exChangeModelCall.enqueue(callback);
    }

    public void configuration(String keys, final Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // keys is signed under the name "keys", but below it is sent as a plain argument and not
        // as this map.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("keys", keys);

        String sign = CommonUtils.getSign(signMap, Config.AppKey, timestamp, nonce);

        // This group of endpoints takes keys, sign, timestamp and nonce as separate arguments in
        // that order instead of a map of signature fields.
        responseBodyCall = abkApi.configurations(keys, sign, timestamp, nonce);
        responseBodyCall.enqueue(callback);
    }

    public void queryMinAgainCost(Map<String,String>data, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the caller's data; the raw ResponseBody goes to the callback unparsed.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        responseBodyCall = abkApi.queryMinAgainCost(data, map);
        responseBodyCall.enqueue(callback);
    }

    public void matchBestOffer(Map<String,String>data, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs and sends the caller's data unchanged; the raw response body goes back through the
        // callback.
        String sign = CommonUtils.getSign(data, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        responseBodyCall = abkApi.matchBestOffer(data, map);
        responseBodyCall.enqueue(callback);
    }

    /**
     * 根据 id 获取产品 code
     */
    public void findByCodeById(String id, final Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The id is not part of the signed values here; only the timestamp, nonce and app key are
        // signed.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);

        responseBodyCall = abkApi.findByCodeById(id, sign, timestamp, nonce);
        responseBodyCall.enqueue(callback);
    }

    /**
     * 获取快递信息列表
     */
    public void getExpressList(final Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);

        // This request has no parameters, so the signature, timestamp and nonce are its only
        // arguments.
        responseBodyCall = abkApi.getExpressList(sign, timestamp, nonce);
        responseBodyCall.enqueue(callback);
    }

    public void queryMinCost(long oneLevelId, int serverChildType, long merchantId, Callback<ConfigModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The numbers become text by string concatenation, so a merchantId of 15 is signed as
        // "15"; oneLevelId is signed under the key twoLevelIndustry.
        Map<String, String> map = new HashMap<>();
        map.put("twoLevelIndustry", oneLevelId + "");
        map.put("serviceChildType", serverChildType + "");
        map.put("merchantId", merchantId + "");

        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        // The numeric values are passed to queryMinCost as numbers, while the signature was built
        // from their text forms above.
        configModelCall = abkApi.queryMinCost(oneLevelId, serverChildType, merchantId, sign, timestamp, nonce);
        configModelCall.enqueue(callback);
    }

    public void getCostRequest(String id, Callback<OrderServiceCostModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The order id is not part of the signed values; only the timestamp, nonce and app key are
        // signed.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);

        costCall = abkApi.orderServiceCost(id, sign, timestamp, nonce);
        costCall.enqueue(callback);

    }

    public void againService(final Map<String, String> map, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The caller's map is signed and then sent unchanged, so it must already hold every
        // parameter of the repeat-service request.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.againService(map, map2);
        codeMsgModelCall.enqueue(callback);
    }


    public void getCityRequest(final Callback<CityModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The city list request has no parameters, so the signature covers only the timestamp and
        // nonce with the app key.
        String sign = CommonUtils.getSign(null, Config.AppKey, timestamp, nonce);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        map.put("nonce", nonce);
        map.put("sign", sign);

        callCity = abkApi.getCity(map);
        callCity.enqueue(callback);
    }


    public void createOrder(int orderType, int measureType, final Map<String, String> map, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The signature is computed once before the endpoint is chosen, because the same map and
        // map2 are sent whichever of the four endpoints is picked.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        // For example, a WORKER order with an INSTALL measure type goes to
        // addInstallSelfWorkerServiceOrder, while a non-WORKER order with any other measure type
        // goes to addMeasureServiceOrder.
        if (orderType == AbkEnums.OrderTypeEnum.WORKER.getValue()) {
            if (measureType == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                codeMsgModelCall = abkApi.addInstallSelfWorkerServiceOrder(map, map2);
            } else {
                codeMsgModelCall = abkApi.addMeasureSelfWorkerServiceOrder(map, map2);
            }
        } else if (measureType == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
            codeMsgModelCall = abkApi.addInstallServiceOrder(map, map2);
        } else {
            codeMsgModelCall = abkApi.addMeasureServiceOrder(map, map2);
        }

        // The if/else chain assigns codeMsgModelCall on every path, so the Call enqueued here is
        // always the one built for this request.
        codeMsgModelCall.enqueue(callback);
    }

    public void payInstallAndDelivery(final Map<String, String> map, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // Signs the payment parameters as given; the result reaches the caller through the
        // CodeMsgModel callback.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.payInstallAndDelivery(map, map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void payInstallAndPickUpAndDelivery(final Map<String, String> map, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // Same signing steps as payInstallAndDelivery, sent to the endpoint that also covers
        // pick-up.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.payInstallAndPickUpAndDelivery(map, map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void addTakeOrder(final Map<String, String> map, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // Signs the order fields the caller put in map; any change to map after this line would no
        // longer match the signature.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.addTakeOrder(map, map2);
        codeMsgModelCall.enqueue(callback);
    }


    public void getIndustrySkill(Map<String, String> map, final Callback<IndustryModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the caller's query map and sends it with the signature fields; the reply is parsed
        // as an IndustryModel.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        call = abkApi.getIndustrySkill(map, map2);
        call.enqueue(callback);
    }



    /**
     * Always sends to addMeasureServiceOrder, which matches the four-argument createOrder called
     * with a non-WORKER order type and a non-INSTALL measure type.
     */
    public void createOrder(Map<String, String> map, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.addMeasureServiceOrder(map, map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void orderPublishByServiceOrder(String id, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The signed map holds the single entry id, but the map itself is not sent.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        // id is passed for both of the first two arguments, alongside the signature fields.
        codeMsgModelCall = abkApi.orderPublishByServiceOrder(id, id,map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void orderPublishByServiceOrder(String id, Map<String, String> view, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // Here the view map is both signed and sent, unlike the overload above, whose signed map
        // is not sent.
        String sign = CommonUtils.getSign(view, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.orderPublishByServiceOrder(id, view,map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void orderPay(String orderDetailsId, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The order id is signed under the key orderDetailsId, but only the bare string is passed
        // to orderPay.
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", orderDetailsId);

        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        // The request carries the id and the three signature fields; the result comes back as a
        // CodeMsgModel.
        codeMsgModelCall = abkApi.orderPay(orderDetailsId, map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void autoHire(String orderDetailsId, final Callback<CodeMsgModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // Signs orderDetailsId the same way as orderPay, then sends the id with the signature
        // fields to autoHire.
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", orderDetailsId);

        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        codeMsgModelCall = abkApi.autoHire(orderDetailsId, map2);
        codeMsgModelCall.enqueue(callback);
    }

    public void calculateCarryGoodsCost(Map<String, String> map, Callback<TakeAddressFeeModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the caller's address parameters; the fee reply is parsed as a TakeAddressFeeModel.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        takeAddressFeeModelCall = abkApi.calculateCarryGoodsCost(map, map2);
        takeAddressFeeModelCall.enqueue(callback);
    }

    public void getOrderCategory(Map<String, String> map, Callback<ShopItemModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs the caller's map and sends it with the signature fields; the reply is a
        // ShopItemModel.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        shopItemModelCall = abkApi.getOrderCategory(map, map2);
        shopItemModelCall.enqueue(callback);
    }

    public void getServerProductId(Map<String, String> map, Callback<ShopItemModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Shares shopItemModelCall with getOrderCategory and getByServerProductId, so the last of
        // the three to run owns the field.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        shopItemModelCall = abkApi.getServerProductId(map, map2);
        shopItemModelCall.enqueue(callback);
    }

    public void getByServerProductId(Map<String, String> map, Callback<ShopItemModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Signs and sends the caller's map to getByServerProductId, and the reply is parsed as a
        // ShopItemModel.
        String sign = CommonUtils.getSign(map, Config.AppKey, timestamp, nonce);
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", timestamp);
        map2.put("nonce", nonce);
        map2.put("sign", sign);

        shopItemModelCall = abkApi.getByServerProductId(map, map2);
        shopItemModelCall.enqueue(callback);
    }

    public void getMeasureHandList(String id, Callback<MeasureHandModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // The id is signed under orderDetailsId and then sent as a separate argument together with
        // sign, timestamp and nonce.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("orderDetailsId", id);
        String sign = CommonUtils.getSign(signMap, Config.AppKey, timestamp, nonce);

        handModelCall = abkApi.getMeasureHandList(id, sign, timestamp, nonce);
        handModelCall.enqueue(callback);
    }

    public void findByCode(String code, Callback<TagsModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();

        // The code is signed under the key "code" and passed to findByCode as a plain argument;
        // the reply is a TagsModel.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("code", code);

        String sign = CommonUtils.getSign(signMap, Config.AppKey, timestamp, nonce);

        tagCall = abkApi.findByCode(code, sign, timestamp, nonce);
        tagCall.enqueue(callback);
    }



}
