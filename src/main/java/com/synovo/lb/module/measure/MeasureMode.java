/*
 * Wraps the measurement endpoints of the remote API: each public method fetches the shared UrlPath
 * from NetWork, makes a fresh time string and random nonce, signs them with Config.AppKey and the
 * request parameters through CommonUtils.getSign, and enqueues the Retrofit call with the caller's
 * callback. Most requests pass sign, time and nonce as separate arguments; addMeasureOrder and
 * getMeasureOrderList pack them into a header map instead. No method blocks or returns a result;
 * the response reaches only the callback. The Call fields keep the most recent request of each
 * response type, and each new request overwrites the previous reference.
 */
package com.synovo.lb.module.measure;

import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 测量
 */
public class MeasureMode {
    /**
     * 请求网络的类
     */
    private Call<CodeMsgModel> call;
    /**
     * 查询测量数据请求
     */
    private Call<MeasureModel> modelCall;
    /**
     * 测量单请求
     */
    private Call<OrderModel> orderModelCall;
    /**
     * 查询测量产品
     */
    private Call<ProductModel> productModelCall;
    /**
     * Shared by findByCode and queryMeasureWidthAndHeightRemark, so whichever of the two ran last
     * is the one held here.
     */
    private Call<TagsModel> tagCall;

    /**
     * Holds the latest upload-token request started by qiNiuUpToken.
     */
    private Call<FileModel> qiniuCall;

    /**
     * 获取七牛云图片TOKEN
     *
     * @param callback
     */
    public void qiNiuUpToken(Callback<FileModel> callback) {
        // The request carries no parameters, so the signature is built from a null map plus the
        // key, time and nonce. The same time and nonce then travel with the sign.
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nums);
        qiniuCall = urlPath.qiNiuUpToken(sign, time, nums);
        qiniuCall.enqueue(callback);
    }

    /**
     * 获取产品标签
     *
     * @param callback
     */
    public void findByCode(String code, Callback<TagsModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        // The signed map holds exactly the one parameter that is sent, "code". The sign therefore
        // covers the same value the server receives.
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nums);
        tagCall = urlPath.findByCode(code, sign, time, nums);
        tagCall.enqueue(callback);
    }

    /**
     * 查询配置的标签
     *
     * @param callback
     */
    public void queryMeasureWidthAndHeightRemark(String code, Callback<TagsModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        // The sign below is computed from the raw code, but the request carries the form-encoded
        // copy. URLEncoder turns a space into "+", so "a b" is signed as "a b" and sent as "a+b".
        String url = "";
        try {
            // UTF-8 is a charset every Java platform must support. This catch is therefore not
            // expected to run; if it did, url would keep its initial value.
            url = URLEncoder.encode(code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nums);
        tagCall = urlPath.queryMeasureWidthAndHeightRemark(url, sign, time, nums);
        tagCall.enqueue(callback);
    }

    /**
     * 查询测量数据
     *
     * @param callback
     */
    public void queryMeasureList(int type, String orderDetailsId, Callback<MeasureModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderDetailsId", orderDetailsId);
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nums);
        // Only type 1 selects queryMeasureList. Every other value, for example 0 or 2, goes to
        // queryMeasureList2 with the same id and signature.
        if (type == 1)
            modelCall = urlPath.queryMeasureList(orderDetailsId, sign, time, nums);
        else
            modelCall = urlPath.queryMeasureList2(orderDetailsId, sign, time, nums);
        modelCall.enqueue(callback);
    }

    /**
     * 查询测量 详情
     *
     * @param callback
     */
    public void queryMeasureDetail(String id, Callback<MeasureModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        String sign = CommonUtils.getSign(paramsMap, Config.AppKey, time, nums);
        modelCall = urlPath.queryMeasureDetail(id, sign, time, nums);
        modelCall.enqueue(callback);
    }

    /**
     * 添加产品测量
     *
     * @param params 参数
     */
    public void measureAdd(Map<String, String> params, Callback<CodeMsgModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        // The caller's map is used both to compute the sign and as the request body. Any entry in
        // params is therefore covered by the signature.
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nums);
        call = urlPath.measureAdd(params, sign, time, nums);
        call.enqueue(callback);
    }

    /**
     * 测量单签名添加
     */
    public void addMeasureOrder(Map<String, String> params, Callback<CodeMsgModel> callback) {

        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nums);
        // This request takes the signing values as one header map under the keys timestamp, nonce
        // and sign, rather than as three separate arguments.
        Map<String, String> headParams = new HashMap<>();
        headParams.put("timestamp", time);
        headParams.put("nonce", nums);
        headParams.put("sign", sign);
        call = urlPath.addMeasureOrder(params, headParams);
        call.enqueue(callback);
    }

    /**
     * 测量单 列表
     *
     * @param callback
     */
    public void getMeasureOrderList(Callback<OrderModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        // A parameterless list request, so the signature covers no map entries, only the key, time
        // and nonce.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nums);
        Map<String, String> headParams = new HashMap<>();
        headParams.put("timestamp", time);
        headParams.put("nonce", nums);
        headParams.put("sign", sign);
        orderModelCall = urlPath.getMeasureOrderList(headParams);
        orderModelCall.enqueue(callback);
    }

    /**
     * 产品测量修改
     *
     * @param params 产品修改的参数
     */
    public void measureEdit(Map<String, String> params, Callback<CodeMsgModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        String sign = CommonUtils.getSign(params, Config.AppKey, time, nums);
        call = urlPath.measureEdit(params, sign, time, nums);
        call.enqueue(callback);
    }

    public void removeMeasure(String id, Callback<CodeMsgModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        // Signs with a null map, like the parameterless requests, while id is passed to
        // removeMeasure as a separate argument.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nums);
        call = urlPath.removeMeasure(id, sign, time, nums);
        call.enqueue(callback);
    }

    /**
     * 查询测量 产品
     *
     * @param callback
     */
    public void queryMeasureProduct(Callback<ProductModel> callback) {
        UrlPath urlPath = NetWork.getAbkApi();
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        // Another request without parameters, signed from a null map like qiNiuUpToken.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nums);
        productModelCall = urlPath.queryMeasureProduct(sign, time, nums);
        productModelCall.enqueue(callback);
    }
}
