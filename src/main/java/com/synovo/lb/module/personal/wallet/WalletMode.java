/*
 * Wraps the wallet-related HTTP endpoints. Each method builds a signature with CommonUtils.getSign
 * from the business parameters, Config.AppKey, a timestamp and a nonce, then enqueues the request
 * asynchronously with the caller's Retrofit Callback. The parameters that are signed must match
 * what is sent. Methods differ in whether sign, timestamp and nonce travel as one map or as
 * separate arguments. Most use NetWork.getAbkApi; chargeMoneyPay2 uses NetWorkNew.
 */
package com.synovo.lb.module.personal.wallet;

import com.synovo.lb.bean.ActivityListModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.bean.WalletDetailModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class WalletMode {

    /**
     * These fields hold the most recently enqueued call of each response type. responseBodyCall is
     * shared by many methods, so it only references the latest of them.
     */
    private Call<WalletDetailModel> walletDetailModelCall;
    private Call<PayInfoModel> payInfoModelCall;
    private Call<CodeMsgModel> call;
    private Call<ResponseBody>responseBodyCall;
    private Call<ActivityListModel>activityListModelCall;
    /**
     *查询余额
     * @param booksType
     * @param callback
     */
    public void queryBalance(int booksType, Callback<CodeMsgModel> callback){
        UrlPath api = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String, String> s = new HashMap<String, String>();
        // The key here is "bookType". The same map s is both signed and sent, so the signature
        // covers exactly the parameters in the request.
        s.put("bookType",""+booksType);
        String sign = CommonUtils.getSign(s, Config.AppKey, notSign,notNoSign);
        Map<String,String> map=new HashMap<>();
        map.put("timestamp",notSign);
        map.put("nonce",notNoSign);
        map.put("sign",sign);

        call = api.queryBalance( s, map);
        call.enqueue(callback);

    }
    /**
     *查询余额
     * @param callback
     */
    public void queryBalanceNew( Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        // A null parameter map means only the key, timestamp and nonce go into the signature.
        String sign = CommonUtils.getSign(null, Config.AppKey, notSign,notNoSign);
        Map<String,String> map=new HashMap<>();
        map.put("timestamp",notSign);
        map.put("nonce",notNoSign);
        map.put("sign",sign);

        responseBodyCall = api.queryBalanceNew(  map);
        responseBodyCall.enqueue(callback);

    }

    /**
     * 获取支付参数的版本号
     * @param callback
     */
    public void getPaymentVersion(Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String,String> s = new HashMap<>();
        // The type is always "1" here.
        s.put("type","1" );
        String sign = CommonUtils.getSign(s, Config.AppKey, notSign,notNoSign);
        Map<String,String> map=new HashMap<>();
        map.put("timestamp",notSign);
        map.put("nonce",notNoSign);
        map.put("sign",sign);

        responseBodyCall = api.getPaymentVersion( s,map);
        responseBodyCall.enqueue(callback);


    }

    /**
     * 通过支付订单号查看充值订单号
     * @param payId
     * @param callback
     */
    public void queryPaymentStatusByPayId(String payId,Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String,String> s = new HashMap<>();
        s.put("payId",payId );
        String sign = CommonUtils.getSign(s, Config.AppKey, notSign,notNoSign);
        Map<String,String> map=new HashMap<>();
        map.put("timestamp",notSign);
        map.put("nonce",notNoSign);
        map.put("sign",sign);

        responseBodyCall = api.queryPaymentStatusByPayId(s, map);
        responseBodyCall.enqueue(callback);


    }
    /**
     * 配置项
     * @param keyArr
     * @param callback
     */
    public void configuration(String  keyArr,Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String,String> s = new HashMap<>();
        s.put("keys",keyArr );
        String sign = CommonUtils.getSign(s, Config.AppKey, notSign,notNoSign);

        // keyArr is signed under the key "keys" but passed as a plain argument, along with sign,
        // timestamp and nonce as separate values.
        responseBodyCall = api.configurations(  keyArr,sign,notSign,notNoSign);
        responseBodyCall.enqueue(callback);


    }
    /**
     * 获取账户列表信息
     * @param callback
     */
    public void getDsPayAccount(Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();
        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        // No business parameters, so the signature comes from the key, timestamp and nonce alone.
        String sign = CommonUtils.getSign(null, Config.AppKey, notSign,notNoSign);

        responseBodyCall = api.getDsPayAccount( sign,notSign,notNoSign);
        responseBodyCall.enqueue(callback);


    }
    /**
     * 获取当前是否新浪流程开户
     * @param callback
     */
    public void existNoDealWithDsPay(Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();
        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, notSign,notNoSign);

        responseBodyCall = api.existNoDealWithDsPay( sign,notSign,notNoSign);
        responseBodyCall.enqueue(callback);


    }
    /**
     * 获取帮客明细记录
     * @param id
     * @param callback
     */
    public void dsPayQueryById(String id, Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();
        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        String sign = CommonUtils.getSign(map, Config.AppKey, notSign,notNoSign);

        // The id is signed through the map and also sent as its own argument, so both hold the
        // same value.
        responseBodyCall = api.dsPayQueryById( id,sign,notSign,notNoSign);
        responseBodyCall.enqueue(callback);


    }
    /**
     * 上报新浪支付的返回的数据
     * @param options
     * @param callback
     */
    public void dsPaySuccess(Map<String, String> options, Callback<ResponseBody> callback){
        UrlPath api = NetWork.getAbkApi();
        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        // The caller's options map is both signed and sent as given.
        String sign = CommonUtils.getSign(options, Config.AppKey, notSign,notNoSign);

        responseBodyCall = api.dsPaySuccess( options,sign,notSign,notNoSign);
        responseBodyCall.enqueue(callback);


    }

    /**
     * 获取活动列表
     * @param callback
     */
    public void  getActivityList( Callback<ActivityListModel> callback){
        UrlPath api = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, notSign,notNoSign);
        Map<String,String> map=new HashMap<>();
        map.put("timestamp",notSign);
        map.put("nonce",notNoSign);
        map.put("sign",sign);

        activityListModelCall =  api.getActivityList(map);
        activityListModelCall.enqueue(callback);

    }

    /**
     * 获取明细
     * @param map
     * @param callback
     */
    public void getWalletList(Map<String, String> map,Callback<WalletDetailModel>callback){
        UrlPath api = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        // The signature is computed from the caller's map as it is right now, so pageNo, pageSize
        // and booksType must already be set. The same map is sent with map2 carrying the signing
        // fields.
        String sign = CommonUtils.getSign(map, Config.AppKey, notSign,notNoSign);
        Map<String,String> map2=new HashMap<>();
        map2.put("timestamp",notSign);
        map2.put("nonce",notNoSign);
        map2.put("sign",sign);

        walletDetailModelCall =  api.getWalletList(map, map2);
        walletDetailModelCall.enqueue(callback);

    }



    /**
     * 充值 by wallet money pay
     *
     */
    public void chargeMoneyPay(int costPoint,int payType, int booksType, Callback<PayInfoModel> callback) {
        UrlPath apiService = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String,String>map=new HashMap<>();
        // The values are signed through the map and also passed as separate arguments. Both come
        // from the same parameters, so they agree.
        map.put("costPoint",""+costPoint);
        map.put("payType",""+payType);
        map.put("booksType",""+booksType);
        String sign = CommonUtils.getSign(map, Config.AppKey, notSign,notNoSign);
        payInfoModelCall = apiService.chargeMoneyPay(costPoint, payType, booksType, sign, notSign,notNoSign);
        payInfoModelCall.enqueue(callback);
    }
    /**
     * 充值 新的接口
     *
     */
    public void chargeMoneyPay2(int price, Callback<ResponseBody> callback) {
        UrlPath apiService = NetWorkNew.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String,String>map=new HashMap<>();
        map.put("price",""+price);
        // Only price varies; onlinePayType is fixed at "2" and booksType at "1".
        map.put("onlinePayType","2");
        map.put("booksType","1");
        String sign = CommonUtils.getSign(map, Config.AppKey, notSign,notNoSign);
        responseBodyCall = apiService.recharge2( map,sign, notSign,notNoSign);
        responseBodyCall.enqueue(callback);
    }

    public void payInfoReq(String productId, int cost, int businessType,int payType, int booksType,String version, Callback<PayInfoModel> callback){
        UrlPath apiService = NetWork.getAbkApi();

        String notSign = CommonUtils.NumsTime();
        String notNoSign = CommonUtils.NumsRandom();
        Map<String,String>map=new HashMap<>();
        map.put("productId",productId);
        map.put("cost",""+cost);
        map.put("businessType",""+businessType);
        map.put("booksType",""+booksType);
        // For Alipay the version is left out of both the signature and the request. For any other
        // pay type it is in both, giving five signed keys instead of four.
        if (AbkEnums.PayTypeEnum.ALI_PAY.getValue()!=payType){
            map.put("version",version);
        }
        String sign = CommonUtils.getSign(map, Config.AppKey, notSign,notNoSign);
        // Alipay goes to preparePayByAliPay; every other pay type goes to preparePayByWeChat with
        // the version.
        if (AbkEnums.PayTypeEnum.ALI_PAY.getValue()==payType){
            payInfoModelCall = apiService.preparePayByAliPay(productId, cost,businessType, booksType, sign, notSign,notNoSign);

        }else {
            payInfoModelCall = apiService.preparePayByWeChat(productId, cost,businessType, booksType,version, sign, notSign,notNoSign);
        }
        payInfoModelCall.enqueue(callback);

    }
}
