/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: Retrofit.create builds an
 * implementation in which each annotated method turns its arguments into a request's method,
 * relative path, query string, form fields, serialized body and headers. Nothing is sent until the
 * caller executes or enqueues the returned Call, and a Call runs only once, so a retry needs
 * clone(). Typed results are decoded by whatever converter the Retrofit instance was built with,
 * while ResponseBody results leave parsing and closing to the caller. No state is held here and no
 * call order is enforced. Signing values travel either as separate sign, timestamp and nonce
 * headers or inside a caller-built header map.
 */
package com.synovo.lb.http;

import com.synovo.lb.bean.ActivityDetailModel;
import com.synovo.lb.bean.ActivityListModel;
import com.synovo.lb.bean.CategoryModel;
import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.MallGoodsAttrModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.MallOrderGoodsModel;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.lb.bean.ServicePlaceModel;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.bean.TakeAddressFeeModel;
import com.synovo.lb.bean.TakeAddressModel;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.bean.WorkerMerchantModel;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.BannerModel;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.MeasureHandModel;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.synovo.publicmodel.bean.OpenClientModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderReservationModel;
import com.synovo.publicmodel.bean.OrderReviewModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.bean.ReplyModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.bean.TakeInfoModel;
import com.synovo.publicmodel.bean.TmallStateModel;
import com.synovo.publicmodel.bean.TokenModel;
import com.synovo.publicmodel.bean.UdeskImModel;
import com.synovo.publicmodel.bean.UpdateModel;
import com.synovo.publicmodel.bean.WalletDetailModel;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths with no leading slash are appended to the base URL's own path, while paths that start with
 * a slash resolve from the host root and drop that base path. If the base URL ever gains a path
 * prefix, the two groups will point to different places.
 */
public interface UrlPath {


    /**
     * Only a header map is sent. Retrofit adds one header per entry and throws
     * IllegalArgumentException when a key or value is null, so callers must drop absent values
     * before building the map.
     */
    @GET("v1/user/merchant/info")
    Call<UserModel> getUserInfo(@HeaderMap Map<String, String> map);

    /**
     * Takes no arguments, so unlike most methods here it attaches no signing headers of its own.
     * The response is decoded straight into UdeskImModel.
     */
    @GET("json/udeskOwnerGroup")
    Call<UdeskImModel> getUdeskImGroup();

    @PUT("v1/udesk/createCardToken")
    Call<CodeMsgModel> createCardToken(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Returns the raw body, which the caller must read and close (string() closes it) to release
     * the connection. It is distinct from getUnreadCount further down, which differs in letter
     * case, path and result type.
     */
    @GET("v5/merchant/app/online/service/getUnReadCount")
    Call<ResponseBody> getUnReadCount(@HeaderMap Map<String, String> headerMap);

    /**
     * The wire name comes from the annotation, not the Java name, so outOrderId is sent as id; for
     * example "A1" becomes ?id=A1.
     */
    @GET("v1/user/merchant/ds/pay/queryById")
    Call<ResponseBody> dsPayQueryById(@Query("id") String outOrderId, @Header("sign") String sign, @Header("timestamp") String timestamp,
            @Header("nonce") String nonce);


    /**
     * deviceType is a primitive int, so it is always present; 2 becomes deviceType=2. A null
     * pushId is simply omitted from the query.
     */
    @PUT("v1/user/push/device/register")
    Call<CodeMsgModel> bindPushId(@Query("deviceType") int deviceType, @Query("pushId") String pushId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    @GET("v1/notice/feedback/details")
    Call<ReplyModel> feedBackDetails(@Query("id") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * The request carries headers only; the raw body is returned for the caller to parse.
     */
    @GET("v1/user/merchant/ds/pay/getDsPayAccount")
    Call<ResponseBody> getDsPayAccount(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //获取app小广播
    @GET("v1/notice/broadcast/queryNoticePage")
    Call<AdviceModel> getAdviceList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("city") String city, @Query("industryId") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    @POST("v1/user/merchant/merchantCompleteInfo")
    @FormUrlEncoded
    Call<ResponseBody> merchantCompleteInfo(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Decoded into UserModel, the same type used by getUserInfo, getBindWorker, queryUserSub,
     * aliPayLogin, wechatLogin and login, so that class receives several different response
     * shapes.
     */
    @GET("v1/user/serviceStanding/queryStandingByMerchant")
    Call<UserModel> getServiceInfo(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //获取当前所属行业的具体服务
    @GET("v1/global/industry/findByApp")
    Call<IndustryModel> getIndustry(@HeaderMap Map<String, String> map);


    /**
     * Like getUdeskImGroup it uses the json/ prefix, and it shares IndustryModel with getIndustry
     * and getIndustrySkill.
     */
    @GET("json/costGoodsTypes")
    Call<IndustryModel> getFeeList(@HeaderMap Map<String, String> map);


    /**
     * Has the same path and arguments as findAroundWorker2; this variant decodes into
     * ServicePlaceModel.
     */
    @GET("v1/user/worker/findAroundWorkerByWorkbench")
    Call<ServicePlaceModel> findAroundWorker(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Raw-body twin of findAroundWorker, for callers that need fields the typed model does not
     * map.
     */
    @GET("v1/user/worker/findAroundWorkerByWorkbench")
    Call<ResponseBody> findAroundWorker2(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Each query map entry becomes a percent-encoded name=value pair; for example {"city":"a b"}
     * is sent as city=a%20b. The parameter order follows the map's iteration order.
     */
    @GET("v1/order/carry/goods/calculateCarryGoodsCost")
    Call<TakeAddressFeeModel> calculateCarryGoodsCost(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The merchant-server/ prefix is relative, so it sits under the same base URL as the v1/
     * paths.
     */
    @GET("merchant-server/anon/code/textCaptcha")
    Call<ResponseBody> encryptCaptcha(@HeaderMap Map<String, String> headerMap);

    //获取合同签约合同
    @GET("/v1/user/merchant/serviceAgreement/agreement")
    Call<ResponseBody> getUserInfoAgreement(@HeaderMap Map<String, String> map);

    //获取手机验证码
    @POST("v1/auth/code/sendSmsCode")
    Call<CodeMsgModel> sendSmsCode(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The mobile number goes in the URL query string of a POST. Retrofit sends an empty body
     * because none is declared.
     */
    @POST("v1/user/merchant/accountOffByMerchant")
    Call<CodeMsgModel> accountOffByWorker(@Query("mobile") String mobile, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Wire names differ from the Java names: code is sent as userId, codeId as aliPayOpenId, and
     * authCode under its own name.
     */
    @POST("v1/user/merchant/aliPayLogin")
    Call<UserModel> aliPayLogin(@Query("userId") String code, @Query("aliPayOpenId") String codeId, @Query("authCode") String authCode, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * A PUT with no body annotation: every value goes into the query string, and Retrofit attaches
     * an empty request body because PUT requires one.
     */
    @PUT("v1/user/merchant/register")
    Call<UserModel> register(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Unlike register, the data here goes in a form-encoded PUT body rather than the URL.
     */
    @FormUrlEncoded
    @PUT("v1/user/merchant/registerByApp")
    Call<ResponseBody> perfectInformation(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * A POST whose parameters all travel in the query string, with an empty body.
     */
    @POST("v1/user/merchant/editPassword")
    Call<CodeMsgModel> forgetPwd(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    /**
     * The header map is named headers here, but it behaves exactly like the headerMap parameters
     * elsewhere.
     */
    @POST("v1/user/worker/bind/merchant/bind")
    Call<CodeMsgModel> bindWorker(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);

    @GET("v1/user/worker/bind/merchant/listWorker")
    Call<WorkerMerchantModel> getBindWorkerList(@HeaderMap Map<String, String> headers);

    /**
     * A GET with a query map, decoded into the shared UserModel type.
     */
    @GET("v1/user/worker/findUserWorker")
    Call<UserModel> getBindWorker(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);

    /**
     * The int fills the {type} segment through its string form, so 3 gives
     * v1/order/service/queryUserSub/3.
     */
    @GET("v1/order/service/queryUserSub/{type}")
    Call<UserModel> queryUserSub(@Path(value = "type") int type,@HeaderMap Map<String, String> map);

    //绑定代理商
    @POST("v1/user/merchant/agentBind")
    Call<CodeMsgModel> agentBind(@QueryMap Map<String, String> map, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * Returns a single configuration entry for one key, decoded into ConfigModel.
     */
    @GET("v1/global/configuration/queryByKey")
    Call<ConfigModel> configuration(@Query("key") String key, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * keys is sent as one query value. Retrofit does not split it, so the caller decides how
     * several keys are joined.
     */
    @GET("v1/global/configuration/queryByKeys")
    Call<ResponseBody> configurations(@Query("keys") String keys, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //获取提示服务费用
    @GET("v1/user/merchant/queryMinCost")
    Call<ConfigModel> queryMinCost(@Query("twoLevelIndustry") long twoLevelIndustry, @Query("serviceChildType") int serviceChildType, @Query("merchantId") long id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //获取补差价提示费用
    @GET("v1/user/merchant/queryMinAgainCost")
    Call<ResponseBody> queryMinAgainCost(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);

    /**
     * The id is percent-encoded into one path segment, so a slash inside it cannot add a segment.
     * from travels separately as a query parameter.
     */
    @GET("v1/order/details/query/{orderDetailsId}")
    Call<OrderModel> getTask(@Path(value = "orderDetailsId") String orderDetailsId, @Query("from") String from, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * takeOrderDetail requests this same path with a header map and returns the raw body instead
     * of OrderModel.
     */
    @GET("v1/order/details/queryTakeOrder/{orderDetailsId}")
    Call<OrderModel> getTaskTake(@Path(value = "orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //删除订单
    @DELETE("v1/order/service/remove/{id}")
    Call<CodeMsgModel> deleteTask(@Path(value = "id") String id, @HeaderMap Map<String, String> headers);

    //获取城市列表
    @GET("v1/global/city/list")
    Call<CityModel> getCity(@HeaderMap Map<String, String> headers);

    //添加mall订单
    @PUT("v1/order/mall/create")
    @FormUrlEncoded
    Call<CodeMsgModel> createMallOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    //账户支付
    @PUT("v1/user/money/bill/recharge")
    Call<PayInfoModel> chargeMoneyPay(@Query("costPoint") int costPoint, @Query("payType") int payType, @Query("booksType") int booksType, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * outTradeNo is sent as productId. cost, businessType and booksType are primitive ints, so all
     * three are always present; a cost of 100 is sent as cost=100.
     */
    @POST("v1/pay/preparePayByAliPay")
    Call<PayInfoModel> preparePayByAliPay(@Query("productId") String outTradeNo, @Query("cost") int cost, @Query("businessType") int businessType, @Query("booksType") int booksType, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //sts
    @POST("v1/plugin/ossStsToken")
    Call<ResponseBody> ossStsToken(@HeaderMap Map<String, String> headers);


    /**
     * Seven-argument form, with no version query.
     */
    @POST("v1/pay/preparePayByWeChat")
    Call<PayInfoModel> preparePayByWeChat(@Query("productId") String outTradeNo, @Query("cost") int cost, @Query("businessType") int businessType, @Query("booksType") int booksType, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Overload that adds a version query. Java picks the form by argument count, eight here and
     * seven above, and Retrofit parses each overload as a separate endpoint.
     */
    @POST("v1/pay/preparePayByWeChat")
    Call<PayInfoModel> preparePayByWeChat(@Query("productId") String outTradeNo, @Query("cost") int cost, @Query("businessType") int businessType, @Query("booksType") int booksType, @Query("version") String version, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * The id fills the path segment, and the raw body is returned.
     */
    @GET("v1/order/remind/findMerchantRemind/{orderDetailsId}")
    Call<ResponseBody> findMerchantRemind(@Path(value = "orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> map);

    /**
     * A POST carrying its data in the query string, with an empty body.
     */
    @POST("v1/order/remind/addMerchantAppRemind")
    Call<CodeMsgModel> addMerchantRemind(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    //发布测量订单
    @FormUrlEncoded
    @PUT("v1/order/service/addMeasureOrder")
    Call<CodeMsgModel> addMeasureOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * A form-encoded PUT like addMeasureOrder, sent to a separate service-order path.
     */
    @FormUrlEncoded
    @PUT("v1/order/service/addMeasureServiceOrder")
    Call<CodeMsgModel> addMeasureServiceOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Same request shape as addMeasureServiceOrder but a separate path.
     */
    @FormUrlEncoded
    @PUT("v1/order/service/addMeasureSelfWorkerServiceOrder")
    Call<CodeMsgModel> addMeasureSelfWorkerServiceOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    //发布安装订单
    @FormUrlEncoded
    @PUT("v1/order/service/addInstallServiceOrder")
    Call<CodeMsgModel> addInstallServiceOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Mirrors addInstallServiceOrder on its own path; the body is built from the field map.
     */
    @FormUrlEncoded
    @PUT("v1/order/service/addInstallSelfWorkerServiceOrder")
    Call<CodeMsgModel> addInstallSelfWorkerServiceOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The type int is always sent, so 0 still appears as type=0.
     */
    @GET("v1/user/address/list")
    Call<TakeAddressModel> getTakeAddressList(@Query("type") int type, @HeaderMap Map<String, String> headerMap);

    //添加服务地址
    @FormUrlEncoded
    @POST("v1/user/address/addAddress")
    Call<CodeMsgModel> addTakeAddress(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    //编辑服务地址
    @FormUrlEncoded
    @PUT("/v1/user/address/edit")
    Call<CodeMsgModel> editTakeAddress(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    /**
     * The long id becomes the last path segment; 42 gives v1/user/address/remove/42.
     */
    @DELETE("v1/user/address/remove/{id}")
    Call<CodeMsgModel> removeTakeAddress(@Path(value = "id") long id, @HeaderMap Map<String, String> headerMap);

    /**
     * The three signing headers are the only input, and the response is decoded into FileModel.
     */
    @POST("v1/plugin/qiNiuUpToken")
    Call<FileModel> qiNiuUpToken(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * A PUT with values only in the query string, so Retrofit sends an empty body.
     */
    @PUT("v1/user/prepareAddMerchant")
    Call<CodeMsgModel> verificationSmsCodeCode(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    /**
     * A POST with query-string parameters and no body.
     */
    @POST("v1/user/securityVerification")
    Call<CodeMsgModel> securityVerificationCode(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * content and img travel percent-encoded in the URL of a PUT, not in a body, and a null value
     * drops its pair.
     */
    @PUT("v1/notice/feedback/add")
    Call<CodeMsgModel> feedBackAdd(@Query("content") String content, @Query("img") String img, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * The only method with an extra appid header beside the three signing headers. clientType is
     * an int, so it is always sent.
     */
    @GET("v1/system/app/version/findLatestVersion")
    Call<UpdateModel> requestUpdate(@Query("clientType") int clientType, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce, @Header("appid") String appId);

    //添加测量订单
    @PUT("v1/order/measure/add")
    @FormUrlEncoded
    Call<CodeMsgModel> measureAdd(@FieldMap Map<String, String> map, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * DELETE with the id as a path segment and signing headers; no body is sent.
     */
    @DELETE("v1/order/measure/remove/{id}")
    Call<CodeMsgModel> removeMeasure(@Path(value = "id") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //获取测量信息
    @GET("/v1/order/measure/listByOrderDetailsIs")
    Call<MeasureModel> queryMeasureList2(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * Takes the same orderDetailsId query as queryMeasureList2 but uses a relative path under a
     * different name.
     */
    @GET("v1/order/measure/listByHireWorker")
    Call<MeasureModel> queryMeasureList(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Looks up one record by its id query value, decoded into the same MeasureModel type used by
     * the list calls.
     */
    @GET("v1/order/measure/details")
    Call<MeasureModel> queryMeasureDetail(@Query("id") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Combines a form body with three separate signing headers, unlike most form methods, which
     * take a header map.
     */
    @POST("v1/order/measure/edit")
    @FormUrlEncoded
    Call<CodeMsgModel> measureEdit(@FieldMap Map<String, String> map, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * exportExcel2 uses another path but the same FileModel result and argument shape.
     */
    @GET("v1/order/measure/excel/queryNewExcel")
    Call<FileModel> exportExcel(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    //商家自动接单
    @POST("v1/order/take/autoHire")
    Call<CodeMsgModel> autoHire(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> headerMap);

    /**
     * The same ShopItemModel type decodes this path and the next two goods lookups.
     */
    @GET("v1/global/service/product/queryOrderCategory")
    Call<ShopItemModel> getOrderCategory(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    /**
     * Same shape as getOrderCategory: a query map plus headers, decoded into ShopItemModel.
     */
    @GET("v1/global/service/product/goods/findByServerProductId")
    Call<ShopItemModel> getServerProductId(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Third lookup that shares ShopItemModel; the caller chooses the filter through the query map.
     */
    @GET("v1/global/service/product/goods/attr/findByGlobalServiceProductGoodsId")
    Call<ShopItemModel> getByServerProductId(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Decoded into MeasureHandModel, keyed by the orderDetailsId query.
     */
    @GET("v1/order/measure/manuscript/list")
    Call<MeasureHandModel> getMeasureHandList(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * Sends the code as a query parameter, whereas findByCodeById puts its value into the path.
     */
    @GET("v1/global/tag/findByCode")
    Call<TagsModel> findByCode(@Query("code") String code, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * The Java parameter named code fills the {id} path segment, and the raw body is returned.
     */
    @GET("v1/global/tag/find/{id}")
    Call<ResponseBody> findByCodeById(@Path(value = "id") String code, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * With encoded = true Retrofit does not percent-encode code, so the caller must pass an
     * already-encoded value; "a%20b" is sent unchanged.
     */
    @GET("v1/global/tag/queryMeasureWidthAndHeightRemark")
    Call<TagsModel> queryMeasureWidthAndHeightRemark(@Query(value = "code", encoded = true) String code, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * The id is a path segment, not a query value, and the result is decoded into
     * OrderReservationModel.
     */
    @GET("v1/order/reservation/listHire/{orderDetailsId}")
    Call<OrderReservationModel> queryNewReservation(@Path(value = "orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //获取最低服务费
    @GET("v1/user/merchant/service/product/price/findMerchantPriceConfig/{id} ")
    Call<ConfigModel> findMerchantPriceConfig(@Path(value = "id") long id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * A POST with orderDetailsId in the query string and an empty body.
     */
    @POST("v1/order/take/orderPay")
    Call<CodeMsgModel> orderPay(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> headerMap);

    /**
     * The form body comes from the field map; a null entry makes Retrofit throw.
     */
    @POST("v1/order/take/payInstallAndDelivery")
    @FormUrlEncoded
    Call<CodeMsgModel> payInstallAndDelivery(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    /**
     * Same request shape as orderPay, on a different path.
     */
    @POST("v1/order/hurry/reminder")
    Call<CodeMsgModel> hurryOrder(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> headerMap);

    //商家取消订单
    @POST("v1/order/service/undo")
    Call<CodeMsgModel> cancelOrder(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST; compare applyForClaims, which has the same shape on a sibling path.
     */
    @POST("v1/order/apply/service/payment/applyAfterService")
    @FormUrlEncoded
    Call<CodeMsgModel> afterSales(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    //申请理赔
    @POST("v1/order/apply/service/payment/applyForClaims")
    @FormUrlEncoded
    Call<CodeMsgModel> applyForClaims(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The order id goes in the query string, and the result is only a code/message model.
     */
    @POST("v1/order/settlement/success")
    Call<CodeMsgModel> settlementOrder(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST with the field map as its body.
     */
    @POST("v1/order/service/againService")
    @FormUrlEncoded
    Call<CodeMsgModel> againService(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Same form-encoded POST shape as againService.
     */
    @POST("v1/order/service/serviceAppendOrderPrice")
    @FormUrlEncoded
    Call<CodeMsgModel> appendOrderPrice(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Decoded into OrderReviewModel from one orderDetailsId query value.
     */
    @GET("v1/order/review/queryRecording")
    Call<OrderReviewModel> applyList(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Form POST, like payInstallAndDelivery but on a service path.
     */
    @POST("v1/order/service/payInstallAndPickUpAndDelivery")
    @FormUrlEncoded
    Call<CodeMsgModel> payInstallAndPickUpAndDelivery(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The id is a path segment, and only signing headers accompany it.
     */
    @POST("v1/order/process/orderProcessPayTailMoney/{id}")
    Call<CodeMsgModel> payOrderFee(@Path(value = "id") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Same shape as payOrderFee on a sibling path.
     */
    @POST("v1/order/process/orderProcessAdvanceCharge/{id}")
    Call<CodeMsgModel> payOrderPreFee(@Path(value = "id") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Decoded into OrderServiceCostModel, keyed by the path id.
     */
    @GET("v1/order/cost/orderPriceDetails/{id}")
    Call<OrderServiceCostModel> orderServiceCost(@Path(value = "id") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //重新选择工人
    @POST("v1/order/service/workerRoundOrderChange")
    Call<CodeMsgModel> changeOrderWorker(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The leading slash makes this resolve from the host root, not under the base path.
     */
    @POST("/v1/order/service/publishingByGoodsOrder")
    Call<CodeMsgModel> publishingByGoodsOrder(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    //取消订单
    @POST("v1/order/acceptance/orderRevoked")
    Call<CodeMsgModel> cancelOrder(@Query("id") String orderDetailsId, @Query("remark") String revoked, @HeaderMap Map<String, String> headerMap);

    /**
     * orderDetailsId is sent as id and revoked as remark, the same mapping used by the cancelOrder
     * overload above.
     */
    @POST("v1/order/acceptance/acceptanceRejection")
    Call<CodeMsgModel> acceptanceRejection(@Query("id") String orderDetailsId, @Query("remark") String revoked, @HeaderMap Map<String, String> headerMap);

    //验收通过
    @POST("v1/order/acceptance/acceptancePass")
    Call<CodeMsgModel> acceptancePass(@Query("id") String orderDetailsId, @Query("remark") String revoked, @HeaderMap Map<String, String> headerMap);

    /**
     * The float goes through its string form, so 12.5f is sent as rewardPrice=12.5.
     */
    @POST("v1/order/acceptance/rewardWorker")
    Call<CodeMsgModel> rewardWorker(@Query("id") String orderDetailsId, @Query("rewardPrice") float rewardPrice, @Query("remark") String remark, @HeaderMap Map<String, String> headerMap);

    /**
     * The long id is a query value here, and the result reuses MallOrderGoodsModel.
     */
    @GET("v1/order/acceptance/queryRevokedDetails")
    Call<MallOrderGoodsModel> queryRevokedDetails(@Query("id") long id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Form-encoded overload: the id fills the path, and the map becomes the body.
     */
    @FormUrlEncoded
    @POST("v1/order/service/orderPublishByServiceOrder/{id}")
    Call<CodeMsgModel> orderPublishByServiceOrder(@Path(value = "id") String id, @FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Overload with the same path but no body: the id is sent twice, once in the path and once as
     * the id query value.
     */
    @POST("v1/order/service/orderPublishByServiceOrder/{id}")
    Call<CodeMsgModel> orderPublishByServiceOrder(@Path(value = "id") String id, @Query("id") String orderId, @HeaderMap Map<String, String> headerMap);

    /**
     * The boolean is sent as true or false under the name isNotDiscount, even though the Java
     * parameter is called orderId2.
     */
    @POST("/v1/order/service/orderPublishingByGoodsOrder")
    Call<CodeMsgModel> orderPublishingByGoodsOrder(@Query("id") String orderId, @Query("isNotDiscount") boolean orderId2, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST; queryFreezeOrderRole further down is a separate GET.
     */
    @FormUrlEncoded
    @POST("v1/order/service/preCheckOrderFreezeRole")
    Call<CodeMsgModel> preCheckOrderFreezeRole(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Uses another path than exportExcel but the same FileModel result.
     */
    @GET("v1/order/measure/exportExcel")
    Call<FileModel> exportExcel2(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    /**
     * The raw body is returned, keyed by orderDetailsId.
     */
    @GET("v1/order/service/goods/list")
    Call<ResponseBody> getOrderShopList(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Same arguments as getOrderShopList on a sibling path.
     */
    @GET("v1/order/service/goods/measureList")
    Call<ResponseBody> getOrderMeasureShopList(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * Resolves from the host root because of the leading slash, and decodes a price lookup into
     * CodeMsgModel.
     */
    @GET("/v1/order/service/obtainingMeasurePrice")
    Call<CodeMsgModel> getMeasurePrice(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Query map and header map, decoded into OrderModel.
     */
    @GET("v1/order/service/queryMerchantByWorkerOrder")
    Call<OrderModel> getOrderList(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Same shape as getOrderList, on a separate path.
     */
    @GET("v1/order/service/queryMerchantBySelfWorkerOrder")
    Call<OrderModel> getOrderSelfList(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    /**
     * serialNumber is sent as type, and the path starts at the host root.
     */
    @POST("/v1/order/details/shareOrder")
    Call<CodeMsgModel> shareOrder(@Query("orderDetailsId") String orderDetailsId, @Query("type") int serialNumber, @HeaderMap Map<String, String> headerMap);

    @GET("v1/order/express/queryExpressDetails")
    Call<ExpressModel> getMallExpressList(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * The Java id parameter is sent as orderDetailsId.
     */
    @GET("v1/order/tmall/checkIdentify")
    Call<TmallStateModel> getOrderTmallState(@Query("orderDetailsId") String id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    //创建投诉
    @POST("v1/order/complain/insertComplaints")
    @FormUrlEncoded
    Call<CodeMsgModel> insertComplaints(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);


    //banner
    @GET("v1/ad/banner/queryBannerList")
    Call<BannerModel> queryBannerList(@HeaderMap Map<String, String> map);

    /**
     * A different path from queryBannerList, with signing headers instead of a map and a raw body
     * instead of BannerModel.
     */
    @GET("v1/banner/queryBannerList")
    Call<ResponseBody> queryBannerList2(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * The path and result type differ from getUnReadCount near the top.
     */
    @GET("v1/notice/message/unreadCount")
    Call<CodeMsgModel> getUnreadCount(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * The long id becomes the path segment of a POST with no body.
     */
    @POST("v1/notice/message/read/{id}")
    Call<CodeMsgModel> getMessageRead(@Path(value = "id") long id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * pageNo and pageSize are ints and always sent; page 1 of 20 gives pageNo=1&pageSize=20.
     */
    @GET("v1/notice/message/groupPage")
    Call<NoticeMessageModel> getMessageList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /****************************阿里授权登录**************************/
    @POST("v1/user/open/client/aliPayPrepareLogin")
    Call<PayInfoModel> aliPayPrepareLogin(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /****************************绑定微信授权登录**************************/

    @POST("v1/user/merchant/weChatLogin")
    Call<UserModel> wechatLogin(@Query("code") String code, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //绑定授权码
    @POST("v1/user/open/client/bindOpenClient")
    Call<CodeMsgModel> bindOpenClient(@Query("openClientId") Long openClientId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Signing headers are the only input, and the result is decoded into OpenClientModel.
     */
    @GET("v1/user/open/client/queryOpenClientAll")
    Call<OpenClientModel> queryOpenClientAll(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    /**
     * openType is an int and always sent, with an empty POST body.
     */
    @POST("v1/user/open/client/removeBind")
    Call<CodeMsgModel> removeBind(@Query("openType") int openType, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);


    //商家登录
    @POST("abk-api/v1/user/merchant/loginByBigMerchant")
    Call<UserModel> login(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);

    /**
     * The query map goes in the URL, and the POST body is empty.
     */
    @POST("v1/user/worker/logout")
    Call<CodeMsgModel> logout(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headers);


    /**
     * Raw body from a GET built from a query map.
     */
    @GET("v1/activity/store/goods/buy/overview/merchantPaging")
    Call<ResponseBody> merchantPaging(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Uses the v5/ prefix like getUnReadCount, and returns the raw body.
     */
    @GET("v5/merchant/app/online/service/getEnterData")
    Call<ResponseBody> getWxkf(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    @POST("v5/merchant/account/money/bill/app/online/recharge")
    Call<ResponseBody> recharge2(@Body Map<String, String> map, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Wire names differ from the Java names: payType is sent as mealId, and the int info is sent
     * as payType.
     */
    @POST("v1/activity/buy/meal/buy")
    Call<PayInfoModel> buyCoupon(@Query("activityId") String activityId, @Query("mealId") String payType, @Query("payType") int info, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * A form-encoded PUT decoded into ConfigModel rather than CodeMsgModel.
     */
    @PUT("v1/order/service/addOrderByAroundWorker")
    @FormUrlEncoded
    Call<ConfigModel> takeOrderFee(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The leading slash resolves from the host root; the raw body is returned.
     */
    @GET("/v1/order/take/showRelatedOrders")
    Call<ResponseBody> showRelatedOrders(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The query map drives the listing, decoded into OrderModel.
     */
    @GET("v1/order/take/takeOrderList")
    Call<OrderModel> takeOrderList(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Shares IndustryModel with getIndustry and getFeeList.
     */
    @GET("v1/global/industry/skill/findByIndustry")
    Call<IndustryModel> getIndustrySkill(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    // 获取取货订单详情
    @GET("v1/order/details/queryTakeOrder/{orderDetailsId}")
    Call<ResponseBody> takeOrderDetail(@Path("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> map);

    /**
     * Decoded into TakeInfoModel from one orderDetailsId query value.
     */
    @GET("v1/order/carry/goods/queryByOrderDetails")
    Call<TakeInfoModel> getOrderTakeInfo(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Signing headers only, decoded into ProductModel.
     */
    @GET("v1/global/industry/skill/queryMeasureProduct")
    Call<ProductModel> queryMeasureProduct(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Mixes a query map with three separate signing headers; the POST body is empty.
     */
    @POST("v1/user/merchant/ds/pay/dsPaySuccess")
    Call<ResponseBody> dsPaySuccess(@QueryMap Map<String, String> map, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Headers only, and the raw body is returned.
     */
    @GET("v1/user/merchant/ds/pay/existNoDealWithDsPay")
    Call<ResponseBody> existNoDealWithDsPay(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Only a header map is sent, decoded into CategoryModel.
     */
    @GET("v1/mall/goods/categoryType")
    Call<CategoryModel> getCategoryType(@HeaderMap Map<String, String> headerMap);

    /**
     * The long goods id is a query value; 7 gives goodsId=7.
     */
    @GET("v1/mall/goods/merchantShowAttrList")
    Call<MallGoodsAttrModel> findGoodsAttrByGoodsId(@Query("goodsId") long id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * The long id is a path segment here, unlike findGoodsAttrByGoodsId.
     */
    @GET("v1/mall/goods/findDetails/{id}")
    Call<MallGoodsModel> getMallDetail(@Path(value = "id") long id, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * All cart ids go in one query string value, in whatever joined form the caller builds.
     */
    @GET("v1/mall/goods/cart/find")
    Call<ResponseBody> getCarIdsList(@Query("goodsCartIds") String goodsCartIds, @HeaderMap Map<String, String> headerMap);


    /**
     * Two-page-argument overload, on the pcPaging path.
     */
    @GET("v1/mall/goods/pcPaging")
    Call<MallGoodsModel> getMallList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Overload on a different path with two extra filters. userServiceStandingId is a long and
     * always sent, while a null categoryId is dropped.
     */
    @GET("v1/mall/goods/standingGoodsPaging")
    Call<MallGoodsModel> getMallList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("userServiceStandingId") long userServiceStandingId, @Query("categoryId") String categoryId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Form-encoded POST returning the raw body.
     */
    @FormUrlEncoded
    @POST("v1/order/mall/applyReplenishment")
    Call<ResponseBody> applyReplenishment(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * userIdKid and type join the paging ints; type is always sent.
     */
    @GET("v1/mall/goods/myBuyGoodsPaging")
    Call<MallOrderModel> getMallOrderList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("userIdKid") String userIdKid, @Query("type") int type, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Decoded into MallOrderGoodsModel.
     */
    @GET("v1/order/mall/goods/queryList")
    Call<MallOrderGoodsModel> getMallOrderGoodList(@Query("orderDetailsId") String orderDetailsId, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Query map plus header map, decoded into WalletDetailModel.
     */
    @GET("v1/user/money/bill/queryMerchantBill")
    Call<WalletDetailModel> getWalletList(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Returns a balance through CodeMsgModel; queryBalanceNew uses a plural path and a raw body.
     */
    @GET("v1/user/money/bill/queryBalance")
    Call<CodeMsgModel> queryBalance(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Form POST that resolves from the host root because of the leading slash.
     */
    @FormUrlEncoded
    @POST("/v1/order/acceptance/pcGoodsOrderRevoked")
    Call<CodeMsgModel> pcGoodsOrderRevoked(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded PUT built from the field map.
     */
    @FormUrlEncoded
    @PUT("v1/mall/goods/cart/add")
    Call<CodeMsgModel> addCar(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The ids travel as one query value, and no body is sent with the DELETE.
     */
    @DELETE("v1/mall/goods/cart/removeMany")
    Call<CodeMsgModel> deleteCarList(@Query("ids") String ids, @HeaderMap Map<String, String> headerMap);

    /**
     * Raw body for a query-map GET; the count comes separately from getCarListCount.
     */
    @GET("v1/mall/goods/cart/list")
    Call<ResponseBody> getCarList(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Headers only, decoded into CodeMsgModel.
     */
    @GET("v1/mall/goods/cart/count")
    Call<CodeMsgModel> getCarListCount(@HeaderMap Map<String, String> headerMap);

    /**
     * Takes the same single goodsCartIds string as getCarIdsList.
     */
    @GET("v1/mall/goods/hasStoreGoods")
    Call<ResponseBody> hasStoreGoods(@Query("goodsCartIds") String goodsCartIds, @HeaderMap Map<String, String> headerMap);

    /**
     * Same goodsCartIds argument as hasStoreGoods, on a cart path.
     */
    @GET("v1/mall/goods/cart/checkBundleServiceGoods")
    Call<ResponseBody> checkBundleServiceGoods(@Query("goodsCartIds") String goodsCartIds, @HeaderMap Map<String, String> headerMap);

    // 补货页面补货记录列表
    @GET("v1/order/mall/replenishmentRecords")
    Call<ResponseBody> getMallAddRecordList(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> map);

    /**
     * The id is a path segment, and the raw body is returned.
     */
    @GET("v1/order/goods/replenishmentDetails/{id}")
    Call<ResponseBody> getMallAddList(@Path("id") String id, @HeaderMap Map<String, String> map);

    // 补货列表
    @GET("v1/order/mall/goods/queryListForReplenishment")
    Call<ResponseBody> getMallAddRecord(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> map);

    /**
     * goodsId is a String query value here, not a long as in findGoodsAttrByGoodsId.
     */
    @GET("v1/order/mall/parts/showParts")
    Call<ResponseBody> getMallPartsList(@Query("goodsId") String goodsId, @HeaderMap Map<String, String> map);

    /**
     * GET keyed by orderDetailsId; matchBestOffer below posts a form instead.
     */
    @GET("v1/activity/discount/matchBestOfferForDraft")
    Call<ResponseBody> matchBestOfferForDraft(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST returning the raw body.
     */
    @POST("v1/activity/discount/matchBestOffer")
    @FormUrlEncoded
    Call<ResponseBody> matchBestOffer(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    // 继续取货新增订单
    @FormUrlEncoded
    @POST("v1/order/take/createPickUpOrder")
    Call<CodeMsgModel> addTakeOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * The raw body is returned for one orderDetailsId.
     */
    @GET("v1/order/goods/checkDraftBoxCoupons")
    Call<ResponseBody> checkDraftBoxCoupons(@Query("orderDetailsId") String orderDetailsId, @HeaderMap Map<String, String> headerMap);

    /**
     * A POST with its data in the query string and an empty body.
     */
    @POST("v1/user/invoice/applyInvoice")
    Call<ResponseBody> applyInvoice(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Headers only, and the raw body is returned.
     */
    @GET("v1/user/invoice/queryAbleInvoiceTotal")
    Call<ResponseBody> queryAbleInvoiceTotal(@HeaderMap Map<String, String> headerMap);

    /**
     * Resolves from the host root because of the leading slash.
     */
    @GET("/v1/user/invoice/lastApply")
    Call<ResponseBody> lastApply(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Only headers are sent, so no paging or filter values reach the server from this call.
     */
    @GET("v1/order/service/pageMeasureOrder")
    Call<OrderModel> getMeasureOrderList(@HeaderMap Map<String, String> map);


    /**
     * The id is a path segment, and the raw body is returned.
     */
    @GET("v1/order/apply/service/payment/applyServiceExplain/{id}")
    Call<ResponseBody> getAfterSaleList(@Path("id") String id, @HeaderMap Map<String, String> map);

    /**
     * Query map GET returning the raw body.
     */
    @GET("v1/order/service/queryMerchantOrderEs")
    Call<ResponseBody> queryMerchantOrderEs(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    // 上门安装再次上门
    @GET("v1/order/service/againServiceRecords")
    Call<ResponseBody> getAgainDoorList(@Query("id") String id, @HeaderMap Map<String, String> map);


    /**
     * Same shape as getAfterSaleList, on a sibling path.
     */
    @GET("v1/order/apply/service/payment/applyPaymentExplain/{id}")
    Call<ResponseBody> getPaymentList(@Path("id") String id, @HeaderMap Map<String, String> map);

    // 补差价
    @POST("v1/order/goods/applyPayment")
    @FormUrlEncoded
    Call<CodeMsgModel> applyPayment(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Unlike sendSmsCode, which puts values in the query string, this posts a Map<String, Object>
     * body through the converter, so values need not be strings.
     */
    @POST("merchant-server/anon/code/sendSmsCode")
    Call<ResponseBody> sendSmsCode2(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

    // 获取所有工厂信息
    @GET("merchant-server/product/factory/page")
    Call<ResponseBody> getAllProductFactoryList(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    // 获取工厂信息
    @GET("merchant-server/product/factory/getProductFactory")
    Call<ResponseBody> getProductFactory(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    // 热定型下单后获取订单信息
    @GET("order/merchant/heat/set/getOrderById")
    Call<ResponseBody> getOrderById(@Query("id") String id, @HeaderMap Map<String, String> headerMap);

    // 热定型新增-加工
    @POST("merchant-server/product/factory/add")
    Call<ResponseBody> addProcess(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

    // 热定型新增-加工完成
    @POST("merchant-server/product/factory/info/add")
    Call<ResponseBody> addProcessComplete(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);
    // 热定型编辑-加工
    @POST("merchant-server/product/factory/update")
    Call<ResponseBody> updateProcess(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

    // 热定型编辑-加工完成
    @POST("merchant-server/product/factory/info/update")
    Call<ResponseBody> updateProcessComplete(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Headers only, under the merchant-server/ prefix.
     */
    @GET("merchant-server/product/factory/getUserInfo")
    Call<ResponseBody> getProcessInfo(@HeaderMap Map<String, String> headerMap);

    // 订单
    @GET("order/merchant/heat/set/merchantPaging")
    Call<ResponseBody> getOrderListType(@Query("pageNo") int id, @Query("pageSize") int size, @Query("tab") int tab, @Query("userId") String userId, @HeaderMap Map<String, String> headerMap);

    // 计算价格
    @GET("order/process/heat/set/getHeatSetOrderTotalFee")
    Call<ResponseBody> getHeatSetOrderTotalFee(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    // 创建订单
    @POST("order/merchant/heat/set/create")
    Call<ResponseBody> createProcess(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Same argument shape as createProcess but a separate pay path.
     */
    @POST("order/process/heat/set/pay")
    Call<ResponseBody> createProcessPay(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    // 取消订单
    @FormUrlEncoded
    @POST("order/merchant/heat/set/revoke")
    Call<CodeMsgModel> refundOrder(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST decoded into CodeMsgModel.
     */
    @FormUrlEncoded
    @POST("v1/worker/appraise/merchantAppraise")
    Call<CodeMsgModel> merchantAppraise(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST, like perfectInformation but with POST and a different path.
     */
    @FormUrlEncoded
    @POST("v1/user/merchant/perfectNormalInformation")
    Call<ResponseBody> perfectNormalInformation(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST whose raw response the caller parses.
     */
    @FormUrlEncoded
    @POST("v1/goods/auto/config/calOrderGoodsSupplier")
    Call<ResponseBody> getDeliveryPrice(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Form-encoded POST decoded into CodeMsgModel.
     */
    @FormUrlEncoded
    @POST("v1/user/merchant/addBusinessLicence")//提交资料审核
    Call<CodeMsgModel> submitBusinessLicence(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    @POST(" /v1/activity/store/goods/buy/buyStoreGoodsOffline")//线下支付
    Call<ResponseBody> buyStoreGoodsOffline(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Headers only, resolved from the host root.
     */
    @GET("/v1/activity/store/goods/buy/queryBankAccountConfig")
    Call<ResponseBody> queryBankAccountConfig(@HeaderMap Map<String, String> headerMap);

    /**
     * Query map GET returning the raw body.
     */
    @GET("v1/activity/store/goods/buy/appStoreGoodsRecords")
    Call<ResponseBody> appStoreGoodsRecords(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * A POST with its data in the query string and an empty body.
     */
    @POST("v1/activity/store/goods/buy/buyStoreGoodsOnline")//线上支付
    Call<ResponseBody> buyStoreGoodsOnline(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * A separate plural path from queryBalance, with a raw result.
     */
    @GET("v1/user/money/bill/queryBalances")
    Call<ResponseBody> queryBalanceNew(@HeaderMap Map<String, String> headerMap);

    /**
     * The query map goes in the URL, and the POST body is empty.
     */
    @POST("v1/plugin/addressResolution")//地址解析
    Call<ResponseBody> addressResolution(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Headers only, decoded into ActivityListModel.
     */
    @GET("v1/activity/existActivity")//拉取活动
    Call<ActivityListModel> getActivityList(@HeaderMap Map<String, String> headerMap);

    /**
     * Same path and arguments as getActivityMealByList, but returns the raw body.
     */
    @GET("v1/activity/meal/queryMealByActivity")
    Call<ResponseBody> getActivityByList(@Query("activityId") String activityId, @HeaderMap Map<String, String> headerMap);

    /**
     * Typed twin of getActivityByList, decoded into ActivityDetailModel.
     */
    @GET("v1/activity/meal/queryMealByActivity")
    Call<ActivityDetailModel> getActivityMealByList(@Query("activityId") String activityId, @HeaderMap Map<String, String> headerMap);

    /**
     * A null value for either query argument drops that pair from the URL.
     */
    @GET("v1/coupons/exchange/paging")//兑换码购买记录
    Call<CouponExChangeModel> getExchangeCouponsList(@Query("exchangeAppId") String exchangeAppId, @Query("exchangeUpdater") String exchangeUpdater, @HeaderMap Map<String, String> headerMap);

    /**
     * The code travels as a query value of a POST with an empty body.
     */
    @POST("v1/coupons/exchange/exchange")//兑换通用优惠券码接口
    Call<CodeMsgModel> getExchangeCoupons(@Query("exchangeCode") String exchangeCode, @HeaderMap Map<String, String> headerMap);

    /**
     * Decoded into CouponExChangeModel, the same type as getExchangeCouponsList.
     */
    @GET("v1/coupons/myAvailableCoupons")
    Call<CouponExChangeModel> getFirstCoupons(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * This and the next two coupon lists send headers only and decode into CouponModel.
     */
    @GET("v1/coupons/myAllCoupons")//全部优惠券
    Call<CouponModel> getMyAllCouponsList(@HeaderMap Map<String, String> headerMap);

    @GET("v1/coupons/myCoupons")//优惠券-未使用
    Call<CouponModel> getMyCouponsList(@HeaderMap Map<String, String> headerMap);

    @GET("v1/coupons/myOverdueCoupons")//优惠券-已过期
    Call<CouponModel> getMyExpireCouponsList(@HeaderMap Map<String, String> headerMap);

    /**
     * Query map GET returning the raw body.
     */
    @GET("v1/coupons/myOptionalCoupons")//优惠券-对应订单可用优惠券
    Call<ResponseBody> myOptionalCoupons(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * POST with query-string data and an empty body.
     */
    @POST("v1/coupons/calGoodsAvailableCoupons")//商品订单可用优惠券集合
    Call<ResponseBody> myGoodsAvailableCoupons(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Signing headers only, resolved from the host root.
     */
    @GET("/v1/user/permissions/extend/queryAbkFetch")
    Call<ResponseBody> queryAbkFetch(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    /**
     * Header-map GET returning the raw body.
     */
    @GET("v1/user/permissions/extend/queryFreezeOrderRole")
    Call<ResponseBody> queryFreezeOrderRole(@HeaderMap Map<String, String> headerMap);

    //付款方案
    @GET("v1/pay/channel/getWorkerPaymentVersion")
    Call<ResponseBody> getPaymentVersion(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Query map GET whose raw body the caller parses.
     */
    @GET("v1/pay/channel/queryPaymentStatusByPayId")//查询支付状态
    Call<ResponseBody> queryPaymentStatusByPayId(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Resolves from the host root and uses three separate signing headers.
     */
    @GET("/v1/global/express/list")
    Call<ResponseBody> getExpressList(@Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);

    //查询发票
    @GET("/v1/user/invoice/queryInvoices")
    Call<ResponseBody> queryAllInvoices(@QueryMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

    /**
     * Headers only, and the raw body is returned.
     */
    @GET("v1/notice/message/queryLatestPopMessage")//获取最新弹窗消息
    Call<ResponseBody> queryLatestPopMessage(@HeaderMap Map<String, String> headerMap);

    /**
     * A PUT with only a query value and headers, so Retrofit sends an empty body; the result is
     * decoded into TokenModel.
     */
    @PUT("v1/user/universal/login/useCode")
    Call<TokenModel> useCodeLogin(@Query("code") String code, @Header("sign") String sign, @Header("timestamp") String timestamp, @Header("nonce") String nonce);
}
