/*
 * Builds and sends signed HTTP requests for mall orders and related actions through Retrofit. Each
 * signed method takes a fresh timestamp and nonce from CommonUtils, signs a parameter map with
 * Config.AppKey, calls the matching UrlPath endpoint and enqueues the call. The result therefore
 * arrives asynchronously in the caller's Callback. The signature is passed in one of two ways: as
 * separate sign, ts and no arguments, or as a map with the keys timestamp, nonce and sign beside
 * the request values. Methods do not depend on each other and need no call order.
 */
package com.synovo.lb.module.mall;

import com.synovo.lb.bean.MallOrderGoodsModel;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWork2;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.UdeskImModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class MallOrderMode {
    /**
     * Each field holds only the most recent Call of its response type. Later requests of the same
     * type, such as every ResponseBody request, overwrite it, and nothing in this class reads it
     * after enqueue.
     */
    private Call<OrderModel> call;
    private Call<MallOrderModel> orderModelCall;
    private Call<OrderServiceCostModel> costCall;
    private Call<MallOrderGoodsModel> goodListModelCall;
    private Call<ExpressModel> expressModelCall;
    private Call<CodeMsgModel> codeMsgModelCall;
    private Call<ResponseBody> responseBodyCall;
    private Call<UdeskImModel> udeskImModelCall;

    //获取订单列表
    public void getMallOrderList(int page, String userIdKid, Callback<MallOrderModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();
        // The signed map repeats exactly the values sent: pageNo, pageSize, type 0 and userIdKid.
        // Example: page 2 is signed as pageNo "2".
        Map<String, String> params = new HashMap<>();
        params.put("userIdKid", userIdKid);
        params.put("pageNo", "" + page);
        params.put("type", "" + 0);
        params.put("pageSize", "" + Config.pageSize);
        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);


        // Here sign, ts and no travel as separate endpoint arguments rather than in a map.
        orderModelCall = abkApi.getMallOrderList(page, Config.pageSize, userIdKid, 0, sign, ts, no);
        orderModelCall.enqueue(callback);
    }

    public void getWxkf(Map<String, String> params, Callback<ResponseBody> callback) {
        // Goes through NetWorkNew rather than NetWork. The caller's map is both signed and sent,
        // so it must not change between the two steps.
        UrlPath abkApi = NetWorkNew.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);

        responseBodyCall = abkApi.getWxkf(params, map);
        responseBodyCall.enqueue(callback);
    }

    //添加料记录表
    public void getMallAddList(String orderId, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();
        // Signed with no parameter map, while orderId is still passed to the endpoint.
        String sign = CommonUtils.getSign(null, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);

        responseBodyCall = abkApi.getMallAddList(orderId, map);
        responseBodyCall.enqueue(callback);
    }

    //判断是否可以添加领用料
    public void getMallAddRecordList(String orderId, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> params = new HashMap<>();
        // Only orderDetailsId is signed, and the same id is the value sent to the endpoint.
        params.put("orderDetailsId", orderId);

        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);


        responseBodyCall = abkApi.getMallAddRecordList(orderId, map);
        responseBodyCall.enqueue(callback);
    }

    //添加领用料默认值
    public void getMallAddRecord(String orderId, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> params = new HashMap<>();
        // Same signing shape as the method above, with its own endpoint.
        params.put("orderDetailsId", orderId);

        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);


        responseBodyCall = abkApi.getMallAddRecord(orderId, map);
        responseBodyCall.enqueue(callback);
    }

    //我的草稿箱验证领取券时共有几种情况
    public void checkDraftBoxCoupons(String orderId, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> params = new HashMap<>();
        // orderDetailsId is the only signed value, and orderId is also passed directly as the
        // request value.
        params.put("orderDetailsId", orderId);

        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);


        responseBodyCall = abkApi.checkDraftBoxCoupons(orderId, map);
        responseBodyCall.enqueue(callback);
    }

    //查询单规格商品的配件列表
    public void getMallPartsList(String goodsId, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> params = new HashMap<>();
        // Here the signed key is goodsId rather than an order id.
        params.put("goodsId", goodsId);

        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);


        responseBodyCall = abkApi.getMallPartsList(goodsId, map);
        responseBodyCall.enqueue(callback);
    }

    //商城订单商品列表
    public void getMallOrderGoodList(String id, Callback<MallOrderGoodsModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("orderDetailsId", "" + id);
        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);


        // sign, ts and no are passed as separate arguments next to the raw id.
        goodListModelCall = abkApi.getMallOrderGoodList(id, sign, ts, no);
        goodListModelCall.enqueue(callback);
    }

    //商城物流列表
    public void getMallExpressList(String id, Callback<ExpressModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();
        Map<String, String> params = new HashMap<>();
        params.put("orderDetailsId", "" + id);
        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);


        // Signed the same way as the goods list request, with the express list endpoint.
        expressModelCall = abkApi.getMallExpressList(id, sign, ts, no);
        expressModelCall.enqueue(callback);
    }

    //获取商城详情
    public void getTask(String taskId, Callback<OrderModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> params = new HashMap<>();
        // Only the fixed from value "merchant" is signed, and the same value is sent; taskId is
        // sent but not signed.
        params.put("from", "merchant");
        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        call = abkApi.getTask(taskId, "merchant", sign, ts, no);
        call.enqueue(callback);
    }

    //获取服务费
    public void getCostRequest(String moneyOrderModel, Callback<OrderServiceCostModel> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();


        // The signature is computed inline with no parameter map, so moneyOrderModel is not part
        // of it.
        costCall = abkApi.orderServiceCost(moneyOrderModel, CommonUtils.getSign(null, Config.AppKey, ts, no), ts, no);
        costCall.enqueue(callback);
    }


    //二次支付-清除pos
    public void createCardToken(String id, Callback<CodeMsgModel> callback) {

        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> parms = new HashMap<>();
        parms.put("orderDetailsId", id);


        // The map signs orderDetailsId, and the same id is passed with separate sign, ts and no
        // arguments.
        String sign = CommonUtils.getSign(parms, Config.AppKey, ts, no);


        codeMsgModelCall = abkApi.createCardToken(id, sign, ts, no);
        codeMsgModelCall.enqueue(callback);
    }

    //发布私有老单
    public void publishingByGoodsOrder(Map<String, String> params, Callback<CodeMsgModel> callback){
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        // The caller's params are signed and sent unchanged, with the signature map beside them.
        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);


        codeMsgModelCall = abkApi.publishingByGoodsOrder(params, map);
        codeMsgModelCall.enqueue(callback);
    }

    //匹配最优报价
    public void matchBestOfferForDraft(String orderId, Callback<ResponseBody> callback) {
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> params = new HashMap<>();
        // Signed with only orderDetailsId, matching the id sent to the endpoint.
        params.put("orderDetailsId", orderId);

        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);


        responseBodyCall = abkApi.matchBestOfferForDraft(orderId, map);
        responseBodyCall.enqueue(callback);
    }

    //分享订单
    public void shareOrder(String orderDetailsId, int type, Callback<CodeMsgModel> callback){
        UrlPath abkApi = NetWork.getAbkApi();
        String ts = CommonUtils.NumsTime();
        String no = CommonUtils.NumsRandom();

        Map<String, String> params = new HashMap<>();
        params.put("orderDetailsId", orderDetailsId);
        // type is signed as its decimal text, matching the int passed to the endpoint.
        params.put("type", "" + type);

        String sign = CommonUtils.getSign(params, Config.AppKey, ts, no);

        Map<String, String> map = new HashMap<>();
        map.put("timestamp", ts);
        map.put("nonce", no);
        map.put("sign", sign);


        codeMsgModelCall = abkApi.shareOrder(orderDetailsId, type, map);
        codeMsgModelCall.enqueue(callback);
    }

    //获取udesk im群聊id
    public void getUdeskImGroup(Callback<UdeskImModel> callback){
        // Uses NetWork2 and sends no timestamp, nonce or signature.
        UrlPath abkApi = NetWork2.getAbkApi();

        udeskImModelCall = abkApi.getUdeskImGroup();
        udeskImModelCall.enqueue(callback);
    }
}
