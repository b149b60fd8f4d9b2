/*
 * Wraps the order endpoints for the client. Each public method gets a UrlPath from NetWork,
 * NetWork2 or NetWorkNew, builds a Retrofit call and enqueues it with the caller's Callback, so
 * results arrive asynchronously and nothing is returned. Nearly every request is signed the same
 * way: a fresh timestamp and nonce from CommonUtils are combined by CommonUtils.getSign with
 * Config.AppKey and a parameter map. That map is either built from the arguments, passed in by the
 * caller, or null. The three signing values then travel as trailing arguments or in a second map
 * keyed timestamp, nonce and sign.
 */
package com.synovo.lb.module.order;

import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWork2;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderReservationModel;
import com.synovo.publicmodel.bean.OrderReviewModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.bean.TakeInfoModel;
import com.synovo.publicmodel.bean.UdeskImModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Keeps no settings of its own; its only state is the last call stored in each field. One instance
 * can serve many requests, and its fields then reflect whichever requests ran most recently.
 */
public class OrderDetailMode {

    /**
     * Each Call field keeps the call most recently enqueued through it. A later request replaces
     * the reference without cancelling the earlier call, which still reports to its own callback.
     */
    private Call<OrderReservationModel> timeCall;

    /**
     * Shared by every method whose callback takes CodeMsgModel, so it only ever holds the latest
     * of those requests, whichever method started it.
     */
    private Call<CodeMsgModel> codeMsgModelCall;

    private Call<OrderServiceCostModel> costCall;

    /**
     * Shared by getOrderList with a map, takeOrderList, getTaskRequest and getTaskTakeRequest;
     * each of them overwrites the others' reference.
     */
    private Call<OrderModel> orderModelCall;

    private Call<UdeskImModel> udeskImModelCall;

    /**
     * Both exportExcel and exportExcel2 store their call here.
     */
    private Call<FileModel> qiniuCall;

    /**
     * responseBodyCall serves the raw-body requests such as applyReplenishment, findMerchantRemind
     * and getOrderById. orderGoodsCall serves the two goods-list requests. requestBodyCall serves
     * getWxkf, showRelatedOrders, the after-sale, door, payment and token requests.
     */
    private Call<ResponseBody> responseBodyCall,orderGoodsCall,requestBodyCall;

    private Call<ExpressModel> expressModelCall;

    private Call<MallOrderModel> orderMallCall;

    private Call<OrderReviewModel> reviewModelCall;

    private Call<IndustryModel> industryModelCall;

    private Call<CouponExChangeModel> exChangeModelCall;

    private Call<TagsModel> tagCall;

    private Call<TakeInfoModel> takeInfoModelCall;



    /**
     * Signs pageNo, userIdKid (the id), type and pageSize, each as a string; for example, pageNo 2
     * and type 1 enter the map as "2" and "1". The endpoint receives the same values as separate
     * arguments, followed by sign, timestamp and nonce. Config.pageSize feeds both the map and the
     * call, so the signed and sent page sizes match.
     */
    public void getMallOrderList(int pageNo,String id,int type, Callback<MallOrderModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo + "");
        map.put("userIdKid", id);
        map.put("type", type + "");
        map.put("pageSize", "" + Config.pageSize);
        // The timestamp and nonce generated just above feed both getSign and the request, so the
        // values sent are the ones the sign was built from. Drawing new ones for the request would
        // break that match. Every signed method below repeats this order.
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        orderMallCall = syncTaskAPI.getMallOrderList(pageNo,Config.pageSize,id,type,sign,
                NumsTime, NumsRandom);
        orderMallCall.enqueue(callback);
    }

    /**
     * Signs the caller's map unchanged and sends it as the first map. It is the only method that
     * takes its UrlPath from NetWorkNew.
     */
    public void getWxkf( Map<String, String> map,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWorkNew.getAbkApi();
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        // The second map carries only the signing values, under the keys timestamp, nonce and
        // sign. Every method below that builds such a map uses the same three keys.
        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        requestBodyCall = syncTaskAPI.getWxkf(map, map2);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Signs a one-entry map holding code. It passes code, sign, timestamp and nonce as separate
     * arguments rather than as a second map.
     */
    public void findByCode(String code, Callback<TagsModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);
        tagCall = syncTaskAPI.findByCode(code, sign,NumsTime, NumsRandom);
        tagCall.enqueue(callback);
    }
    /**
     * The id is signed under the key orderDetailsId. Because of the "" + id concatenation, a null
     * id enters the signed map as the string "null", while the endpoint receives the id itself.
     */
    public void getMallExpressList(String id, Callback<ExpressModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", "" + id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        expressModelCall = syncTaskAPI.getMallExpressList(id, sign,
                NumsTime, NumsRandom);
        expressModelCall.enqueue(callback);
    }

    /**
     * Signs and sends the caller's map as given, with the signing values in a separate map. Any
     * key the caller adds becomes part of both the sign and the request.
     */
    public void applyReplenishment( Map<String, String> map,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        responseBodyCall = syncTaskAPI.applyReplenishment(map ,map2);
        responseBodyCall.enqueue(callback);
    }

    /**
     * Signs the id under orderDetailsId, then sends the id, sign, timestamp and nonce as four
     * arguments.
     */
    public void applyList(String id, Callback<OrderReviewModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        reviewModelCall = syncTaskAPI.applyList(id, sign,
                NumsTime, NumsRandom);
        reviewModelCall.enqueue(callback);
    }

    /**
     * Passes null to getSign in place of a parameter map. The orderId travels as an argument but
     * is not among the signed parameters.
     */
    public void getCostRequest(String orderId, Callback<OrderServiceCostModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);

        costCall = syncTaskAPI.orderServiceCost(
                orderId, sign, NumsTime, NumsRandom);
        costCall.enqueue(callback);
    }

    /**
     * Builds its request with no timestamp, nonce or sign at all. Like getFeeList, it takes its
     * UrlPath from NetWork2.
     */
    public void getUdeskImGroup(Callback<UdeskImModel> callback) {
        UrlPath urlPath = NetWork2.getAbkApi();
        udeskImModelCall = urlPath.getUdeskImGroup();
        udeskImModelCall.enqueue(callback);
    }


    /**
     * This overload signs and sends the caller's map and returns a parsed OrderModel. The paged
     * overload below instead returns a raw ResponseBody.
     */
    public void getOrderList(Map<String, String> map, Callback<OrderModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        orderModelCall = syncTaskAPI.getOrderList(map ,
                map2);
        orderModelCall.enqueue(callback);
    }

    /**
     * Same shape as getOrderList with a map, but aimed at the takeOrderList endpoint; it also
     * stores its call in orderModelCall.
     */
    public void takeOrderList( Map<String, String> map,Callback<OrderModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        orderModelCall = syncTaskAPI.takeOrderList( map ,
                map2);
        orderModelCall.enqueue(callback);
    }

    /**
     * Signs the caller's map and sends it with the signing map. The result arrives as a
     * CodeMsgModel.
     */
    public void addMerchantRemind( Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.addMerchantRemind( map ,
                map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * The signed map is null, so only the timestamp and nonce go into the sign. The id is sent as
     * a separate argument beside the signing map.
     */
    public void findMerchantRemind(String id,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        responseBodyCall = syncTaskAPI.findMerchantRemind(id,map2);
        responseBodyCall.enqueue(callback);
    }
    /**
     * The id is signed under the key orderDetailsId but passed to the endpoint as a plain
     * argument, followed by the signing map.
     */
    public void matchBestOfferForDraft(String id ,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId",id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        responseBodyCall = syncTaskAPI.matchBestOfferForDraft(id ,
                map2);
        responseBodyCall.enqueue(callback);
    }

    /**
     * Unlike getMallOrderList, it sends the very map it signed, so the signed keys and the sent
     * keys are the same set: pageNo, filter and pageSize.
     */
    public void queryMerchantOrderEs(int pageNo, String filter,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo + "");
        map.put("filter", filter);
        map.put("pageSize", "" + Config.pageSize);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        responseBodyCall = syncTaskAPI.queryMerchantOrderEs(map ,
                map2);
        responseBodyCall.enqueue(callback);
    }


    /**
     * Builds the signed map from the page number, tab and Config.pageSize, then sends these values
     * and userId as separate arguments plus the signing map.
     */
    public void getOrderList(int pageNo, int tab , String userId, Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo + "");
        map.put("tab", tab + "");
        map.put("pageSize", "" + Config.pageSize);
        // userId joins the signed map only when StringUtils.isStringEmpty returns false. An empty
        // id therefore changes nothing in the sign.
        if (!StringUtils.isStringEmpty(userId)){
            map.put("userId", userId );
        }
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);


        responseBodyCall = syncTaskAPI.getOrderListType(pageNo,Config.pageSize, tab,userId ,
                map2);
        responseBodyCall.enqueue(callback);
    }
    /**
     * Signs the id under the key id and sends it as an argument, with the signing map after it.
     */
    public void getOrderById(String id,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);


        responseBodyCall = syncTaskAPI.getOrderById(id ,
                map2);
        responseBodyCall.enqueue(callback);
    }


    /**
     * The literal "merchant" appears both in the signed map, under the key from, and as a request
     * argument. The two must change together to stay consistent. The id is sent but not signed.
     */
    public void getTaskRequest( String id,Callback<OrderModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("from", "merchant");
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);
        orderModelCall = syncTaskAPI.getTask(id, "merchant", sign,
                NumsTime, NumsRandom);
        orderModelCall.enqueue(callback);
    }

    /**
     * Signs with a null map, so the id is not among the signed parameters.
     */
    public void getTaskTakeRequest(String id, Callback<OrderModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);

        orderModelCall = syncTaskAPI.getTaskTake(id, sign,
                NumsTime, NumsRandom);
        orderModelCall.enqueue(callback);
    }

    /**
     * Signs the id under orderDetailsId and hands it to the getOrderShopList endpoint. The raw
     * body reaches the callback unparsed.
     */
    public void getOrderGoodsListRequest(String id, Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        orderGoodsCall = syncTaskAPI.getOrderShopList(id, sign,
                NumsTime, NumsRandom);
        orderGoodsCall.enqueue(callback);
    }

    /**
     * Signs the same way as getOrderGoodsListRequest but targets the measure-shop list. It shares
     * orderGoodsCall with that method.
     */
    public void getOrderMeasureShopList(String id, Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        orderGoodsCall = syncTaskAPI.getOrderMeasureShopList(id, sign,
                NumsTime, NumsRandom);
        orderGoodsCall.enqueue(callback);
    }

    /**
     * Signs the id under orderDetailsId and returns a parsed TakeInfoModel through the callback.
     */
    public void getOrderTakeInfo(String id, Callback<TakeInfoModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        takeInfoModelCall = syncTaskAPI.getOrderTakeInfo(id, sign,
                NumsTime, NumsRandom);
        takeInfoModelCall.enqueue(callback);
    }

    /**
     * Signs with a null map and sends orderId to the queryNewReservation endpoint, with the
     * signing values as trailing arguments.
     */
    public void reservationList(String orderId, Callback<OrderReservationModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);
        timeCall = syncTaskAPI.queryNewReservation(
                orderId, sign, NumsTime, NumsRandom);
        timeCall.enqueue(callback);
    }

    /**
     * Signs a map holding only id, then passes that same id in both of the first two argument
     * positions of the endpoint.
     */
    public void orderPublishByServiceOrder(String id, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.orderPublishByServiceOrder(
                id ,id, map2);

        codeMsgModelCall.enqueue(callback);
    }
    /**
     * This overload signs the caller's map instead of the id alone. It sends the id, the map and
     * the signing map to the same endpoint.
     */
    public void orderPublishByServiceOrder( String id,Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.orderPublishByServiceOrder(
                id, map, map2);

        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Signs with a null map. The orderId, sign, timestamp and nonce go to the endpoint as four
     * separate arguments.
     */
    public void payOrderFee(String orderId, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);
        codeMsgModelCall = syncTaskAPI.payOrderFee(
                orderId, sign,
                NumsTime, NumsRandom);

        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Identical in signing to payOrderFee; only the endpoint, payOrderPreFee, differs.
     */
    public void payOrderPreFee(String orderId, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);
        codeMsgModelCall = syncTaskAPI.payOrderPreFee(
                orderId, sign,
                NumsTime, NumsRandom);

        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Signs with a null map but, unlike the payment calls, packs the signing values into a map
     * that follows the id.
     */
    public void deleteTask(String id, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();

        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.deleteTask(id, map2);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Signs orderDetailsId and type, the type turned into text; type 2 becomes "2". The endpoint
     * gets the int itself.
     */
    public void shareOrder(String orderId, int type ,  Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", orderId);
        map.put("type", type + "");
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);


        codeMsgModelCall = syncTaskAPI.shareOrder(orderId, type, map2);
        codeMsgModelCall.enqueue(callback);
    }


    /**
     * Signs the orderId under orderDetailsId. This overload takes no remark; the two-string
     * overload below signs id and remark instead.
     */
    public void cancelOrder(String orderId, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", orderId);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.cancelOrder(orderId, map2);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Signs both id and remark. HashMap accepts a null remark, so a null value is stored in the
     * signed map rather than rejected.
     */
    public void cancelOrder( String id,String remark,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("remark", remark);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.cancelOrder(id, remark, map2);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Same signing as the one-argument cancelOrder, sent to hurryOrder.
     */
    public void hurryOrder(String orderId, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", orderId);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.hurryOrder(orderId, map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Signs orderDetailsId and type as text, then sends that same map, so the signed and sent keys
     * coincide.
     */
    public void showRelatedOrders(String orderDetailsId, int type , Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", orderDetailsId);
        map.put("type", type + "");
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        requestBodyCall = syncTaskAPI.showRelatedOrders(map, map2);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Signs with a null map. The id is sent as an argument alongside the signing map.
     */
    public void getAfterSaleList (String id,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();

        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        requestBodyCall = syncTaskAPI.getAfterSaleList(id,map2);
        requestBodyCall.enqueue(callback);
    }
    /**
     * Unlike getAfterSaleList and getPaymentList, it signs the id, under the key id, before
     * sending it with the signing map.
     */
    public void getAgainDoorList (String id,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();

        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        requestBodyCall = syncTaskAPI.getAgainDoorList(id, map2);

        requestBodyCall.enqueue(callback);
    }

    /**
     * Signs with a null map, exactly as getAfterSaleList does, and sends the id beside the signing
     * map.
     */
    public void getPaymentList (String id,Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();

        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        requestBodyCall = syncTaskAPI.getPaymentList(id,map2);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Signs the orderId under orderDetailsId and sends it with the signing map.
     */
    public void settlementOrder(String orderId, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", orderId);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.settlementOrder(orderId, map2);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Signs id and remark, then sends both as separate arguments with the signing map.
     * acceptanceRejection uses the same layout.
     */
    public void acceptancePass(String id, String remark, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("remark", remark);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.acceptancePass(id, remark, map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Same signed keys as acceptancePass. Only the endpoint differs.
     */
    public void acceptanceRejection(String id, String remark, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("remark", remark);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.acceptanceRejection(id, remark, map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * The float price is signed as text from "+ \"\"". For example, 10f becomes "10.0" and 12.5f
     * becomes "12.5", while the endpoint receives the float value itself.
     */
    public void rewardWorker(String id, float rewardPrice, String remark, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("rewardPrice", rewardPrice + "");
        map.put("remark", remark);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.rewardWorker(id, rewardPrice, remark, map2);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Signs and sends the caller's map unchanged. The following payment, worker, claims and
     * payment-request methods share this exact layout.
     */
    public void appendOrderPrice( Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.appendOrderPrice( map , map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Same layout as appendOrderPrice, sent to payInstallAndDelivery.
     */
    public void payInstallAndDelivery( Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.payInstallAndDelivery( map , map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Same layout, sent to payInstallAndPickUpAndDelivery.
     */
    public void payInstallAndPickUpAndDelivery(Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.payInstallAndPickUpAndDelivery( map , map2);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Same layout; the caller's map holds every parameter, since nothing is added here.
     */
    public void changeOrderWorker(Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.changeOrderWorker( map , map2);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Same layout, sent to applyForClaims.
     */
    public void applyForClaims(Map<String, String> map, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.applyForClaims( map , map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Same layout, sent to applyPayment.
     */
    public void applyPayment(Map<String, String> map, Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.applyPayment( map , map2);
        codeMsgModelCall.enqueue(callback);
    }

    

    /**
     * Takes its UrlPath from NetWork2 and signs with a null map. The signing values travel in the
     * only map sent, here named map rather than map2.
     */
    public void getFeeList( Callback<IndustryModel> callback) {
        UrlPath manageAPI2 = NetWork2.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", NumsTime);
        map.put("nonce", NumsRandom);
        map.put("sign", sign);

        industryModelCall = manageAPI2.getFeeList(map);
        industryModelCall.enqueue(callback);
    }
    /**
     * Signs the caller's map and sends it with the signing map. The result is parsed as a
     * CouponExChangeModel.
     */
    public void getFirstCoupons( Map<String,String> map,  Callback<CouponExChangeModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String,String> map2 = new HashMap<>();
        map2.put("timestamp",NumsTime);
        map2.put("nonce",NumsRandom);
        map2.put("sign",sign);


        exChangeModelCall = syncTaskAPI.getFirstCoupons(map,map2);
        exChangeModelCall.enqueue(callback);
    }

    /**
     * Signs and sends the caller's complaint map as given, with the signing map.
     */
    public void insertComplaints( Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.insertComplaints(map ,
                map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Same layout as insertComplaints, sent to afterSales.
     */
    public void afterSales( Map<String, String> map,Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        codeMsgModelCall = syncTaskAPI.afterSales(map ,
                map2);
        codeMsgModelCall.enqueue(callback);
    }
    /**
     * Signs the id under orderDetailsId and sends the id, sign, timestamp and nonce as four
     * arguments.
     */
    public void createCardToken(String id,  Callback<CodeMsgModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        Map<String, String> map = new HashMap<>();
        map.put("orderDetailsId", id);
        String sign = CommonUtils.getSign(map, Config.AppKey, NumsTime, NumsRandom);

        codeMsgModelCall = syncTaskAPI.createCardToken(id, sign,
                NumsTime, NumsRandom);
        codeMsgModelCall.enqueue(callback);
    }

    /**
     * Signs with a null map. The signing map is the request's only argument.
     */
    public void ossStsToken(Callback<ResponseBody> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();
        // 加密
        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, NumsTime, NumsRandom);

        Map<String, String> map2 = new HashMap<>();
        map2.put("timestamp", NumsTime);
        map2.put("nonce", NumsRandom);
        map2.put("sign", sign);

        requestBodyCall = syncTaskAPI.ossStsToken(map2);
        requestBodyCall.enqueue(callback);
    }

    /**
     * Signs the caller's map and sends it with the signing map. The result, a FileModel, lands in
     * qiniuCall.
     */
    public void exportExcel  (Map<String,String> map , Callback<FileModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();

        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map,Config.AppKey,NumsTime,
                NumsRandom);

        Map<String,String> map2 = new HashMap<>();
        map2.put("timestamp",NumsTime);
        map2.put("nonce",NumsRandom);
        map2.put("sign",sign);
        qiniuCall = syncTaskAPI.exportExcel(map,map2);
        qiniuCall.enqueue(callback);
    }

    /**
     * Same signing and layout as exportExcel, aimed at exportExcel2. It also overwrites qiniuCall.
     */
    public void exportExcel2  (Map<String,String> map , Callback<FileModel> callback) {
        UrlPath syncTaskAPI = NetWork.getAbkApi();

        String NumsTime = CommonUtils.NumsTime();
        String NumsRandom = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(map,Config.AppKey,NumsTime,
                NumsRandom);

        Map<String,String> map2 = new HashMap<>();
        map2.put("timestamp",NumsTime);
        map2.put("nonce",NumsRandom);
        map2.put("sign",sign);
        qiniuCall = syncTaskAPI.exportExcel2(map,map2);
        qiniuCall.enqueue(callback);
    }
}
