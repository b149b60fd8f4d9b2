/*
 * Sends the login screen's network requests and turns each reply into a single call on the view.
 * Each public method shows the view's loading state if a view is attached, hands its arguments and
 * a Retrofit callback to the one LoginMode instance, and later calls resultSuccess or
 * resultFailure with an integer request code. Typed replies must have HTTP status exactly 200 and
 * are then judged by the body's success flag or code. Raw replies are read as text, parsed with
 * Gson into a CommentBean of the expected payload and judged by isSuccess. Beyond the view
 * reference from BaseMvpPresenter and the LoginMode field, the presenter keeps no state between
 * calls.
 */
package com.synovo.lb.module.login;

import android.util.Log;

import com.synovo.lb.bean.GoodsParam;
import com.synovo.lb.bean.PriceBean;
import com.synovo.lb.bean.PwdBean;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.OpenClientModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc mvp P层
 */
public class LoginPresenter extends BaseMvpPresenter<MainView> {

    //定义每个接口的唯一标识
    public static final int CODE_LOGIN_SUCCESS = 1001;//登录
    /**
     * Only registerReq reports with this code.
     */
    public static final int CODE_REGISTER_SUCCESS = 1002;//注册
    /**
     * Shared by sendSmsCode, sendSmsCodeReq and createProcessPay, so this code alone doesn't say
     * which of the three replied.
     */
    public static final int CODE_CODE_SUCCESS = 1003;//获取验证码
    /**
     * Only forgetPwdReq reports with this code. Its value is not in the 1001–1010 run, so match on
     * the constant, not on a numeric range.
     */
    public static final int CODE_FORGET_PWD = 10021;//忘记密码
    /**
     * Only verificationSmsCodeReq reports with this code.
     */
    public static final int CODE_VERY_CODE_SUCCESS = 1004;//验证验证码是否正确
    /**
     * Only bindPushReq reports with this code.
     */
    public static final int CODE_BIND_PUSH_SUCCESS = 1005;//将推送别名与用户key绑定
    /**
     * Only alipayLoginReq reports with this code.
     */
    public static final int CODE_LOGIN_ALIPAY = 1006;//支付宝授权登陆
    /**
     * Only bindOpenClient reports with this code.
     */
    public static final int CODE_BIND_OPEN_CLIENT = 1007;//绑定我的支付宝
    /**
     * Used by addProcess, updateProcess, createProcess and queryOpenClientAll alike, so the view
     * receives four different payload types under this one value.
     */
    public static final int CODE_BIND_LIST = 1008;//查询我的支付宝列表
    /**
     * Only removeBind reports with this code.
     */
    public static final int CODE_BIND_REMOVE = 1009;//解除绑定
    /**
     * Used by getUserInfo and also by encryptCaptcha and getHeatSetOrderTotalFee, so results
     * carrying UserModel, PwdBean and PriceBean payloads all arrive under this value.
     */
    public static final int CODE_USER_INFO = 1010;//查询用户详细信息
    /**
     * Only accountOffByWorker reports with this code.
     */
    public static final int CODE_UPDATE = 10111;//版本更新


    /**
     * Tags the android Log.d calls below. The Logger.json calls go through the Logger library and
     * do not use this tag.
     */
    private static String TAG = "LoginPresenter";

    //mvp M层
    private final LoginMode mRequestMode = new LoginMode();


    /**
     * @desc 登陆请求
     * @param phone 手机号
     * @param pwd 密码
     */
    public void loginReq(String phone, String pwd) {
        // Loading is shown only when a view is attached. The request below is sent either way, so
        // a reply can arrive when no view exists and is then dropped by the null check in the
        // callback.
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // The view is looked up again inside the callback rather than captured here, because it
        // may have been detached or replaced by the time the reply arrives.
        mRequestMode.loginRequest(phone, pwd, new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    // Any status other than exactly 200 counts as a failure, including other 2xx
                    // codes. For example, a 201 reports Config.FailMessage2 followed by "201". It
                    // passes Config.FailServiceCode as the third argument instead of
                    // CODE_LOGIN_SUCCESS, and every method here shares that value in this path.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        // Returning here keeps the code below from touching the body of a failed
                        // status, where Retrofit's body() is null.
                        return;
                    }
                    // Logs the model's toString through Logger.json, not the raw response text.
                    Logger.json(response.body().toString());

                    // Login judges success by the body's isSuccess flag. On failure it forwards
                    // the server's own message and code together with CODE_LOGIN_SUCCESS, so the
                    // view can show the server's wording.
                    if (response.body().isSuccess()) {
                        getMvpView().resultSuccess(response.body(), CODE_LOGIN_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_LOGIN_SUCCESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                // Reached when the call produced no usable HTTP response, such as a network error.
                // Unlike the status path above, this reports the method's own request code
                // alongside the generic Config.FailMessage.
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_LOGIN_SUCCESS);
                }
            }
        });
    }

    //查询工厂是否注销账号
    public void accountOffByWorker(String phone) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // Same typed flow as loginReq, with a CodeMsgModel body. The result is tagged CODE_UPDATE,
        // so the view handles it in that code's branch.
        mRequestMode.accountOffByWorker(phone, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if(getMvpView() != null ) {
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    // Logged only after the 200 check, because body() is null for failed statuses
                    // and toString would then throw.
                    Log.d(TAG, response.body().toString());
                    // Success follows the body's isSuccess flag, as in loginReq.
                    if (response.body().isSuccess()) {
                        getMvpView().resultSuccess(response.body(), CODE_UPDATE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_UPDATE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UPDATE);
                }
            }
        });
    }



    /**
     * @desc 支付宝授权登陆认证接口
     * @param appId 支付宝APPID
     * @param authCode 授权码
     * @param grantType 授权类型
     */
    public void alipayLoginReq(String appId, String authCode, String grantType) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // appId, authCode and grantType are passed to LoginMode unchanged. No local check is made
        // on them.
        mRequestMode.alipayLoginRequest(appId, authCode, grantType, new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());

                    // Success here means the body's code string equals Config.SuccessCode. That is
                    // a separate test from the isSuccess flag loginReq uses, so changing one rule
                    // does not change the other.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_LOGIN_ALIPAY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_LOGIN_ALIPAY);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_LOGIN_ALIPAY);
                }
            }
        });
    }






    /**
     * @desc 发送验证码 上传img
     * @param params
     */
    public void sendSmsCode(Map<String, Object> params) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // The reply is requested as a raw ResponseBody so that one parsing step handles both
        // normal and error statuses. The payload type is chosen by the TypeToken below.
        mRequestMode.sendSmsCode(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = null;
                        // body() holds the text for a 2xx status and errorBody() holds it
                        // otherwise. An error reply that still parses as a CommentBean therefore
                        // reaches the view with the server's message instead of a generic one.
                        if(response.isSuccessful()){
                            // string() reads the whole stream and closes it. That is why the text
                            // is kept in a local and never read a second time.
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);

                        // A new Gson is built per reply. The anonymous TypeToken subclass keeps
                        // the generic argument, which erasure would drop, so fromJson returns a
                        // CommentBean<String> rather than a raw map.
                        Gson gson = new Gson();
                        CommentBean<String> temp= gson.fromJson(body,
                                new TypeToken<CommentBean<String>>() {}.getType());

                        // The HTTP status plays no part in this decision. A 400 whose error body
                        // parses as a bean with isSuccess true still goes to resultSuccess, and a
                        // 200 with isSuccess false goes to resultFailure.
                        if (temp.isSuccess()) {
                            getMvpView().resultSuccess(temp, CODE_CODE_SUCCESS);
                        } else {
                            getMvpView().resultFailure(temp.getMessage(), temp.getCode(), CODE_CODE_SUCCESS);
                        }
                    } catch (Exception e) {
                        // Any exception while reading or parsing lands here: an I/O error, JSON
                        // that doesn't fit the bean, or a null body or bean. It is reported as
                        // FailMessage2 plus the status, so a 502 gives FailMessage2 + "502". An
                        // exception thrown inside resultSuccess or resultFailure above is caught
                        // here too, and the view then also receives this failure.
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failure for the SMS request, reported under CODE_CODE_SUCCESS with
                // the generic message.
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * Takes no arguments and reads the reply as CommentBean<PwdBean>. Both outcomes are tagged
     * CODE_USER_INFO, the same code getUserInfo and getHeatSetOrderTotalFee use.
     */
    public void encryptCaptcha() {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }
        mRequestMode.encryptCaptcha(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());

                    try {
                        String body = null;
                        if (response.isSuccessful()) {
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);

                        Gson gson = new Gson();
                        // If the reply's shape doesn't match PwdBean, Gson throws and the catch
                        // below reports a status failure rather than a server message.
                        CommentBean<PwdBean> temp = gson.fromJson(body,
                                new TypeToken<CommentBean<PwdBean>>() {
                                }.getType());

                        // isSuccess on the parsed bean decides the outcome. The failure branch
                        // passes the server's message and code straight through.
                        if (temp.isSuccess()) {
                            getMvpView().resultSuccess(temp, CODE_USER_INFO);
                        } else {
                            getMvpView().resultFailure(temp.getMessage(), temp.getCode(), CODE_USER_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Like the other raw-body methods, this reports Config.FailServiceCode
                        // rather than CODE_USER_INFO, so the view cannot rely on the third
                        // argument to link it back to this request.
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_USER_INFO);
                }
            }
        });
    }


    /**
     * @desc 立即上门-保存过程跟踪
     * @param params
     */
    public void addProcess(Map<String, Object> params) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }
        // The params map goes to LoginMode as given. The reply is read as CommentBean<String> and
        // tagged CODE_BIND_LIST.
        mRequestMode.addProcess(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());

                    try {
                        String body = null;
                        if(response.isSuccessful()){
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);

                        Gson gson = new Gson();
                        CommentBean<String> temp= gson.fromJson(body,
                                new TypeToken<CommentBean<String>>() {}.getType());

                        // Outcome comes from the parsed bean, not the HTTP status, exactly as in
                        // sendSmsCode.
                        if (temp.isSuccess()) {
                            getMvpView().resultSuccess(temp, CODE_BIND_LIST);
                        } else {
                            getMvpView().resultFailure(temp.getMessage(), temp.getCode(), CODE_BIND_LIST);
                        }
                    } catch (Exception e) {
                        // Reading or parsing failure, reported with FailMessage2 and the HTTP
                        // status.
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(getMvpView()!= null){
                    // No HTTP response was obtained. Reported under CODE_BIND_LIST with
                    // Config.FailMessage.
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BIND_LIST);
                }
            }
        });
    }

    /**
     * @desc  服务编辑
     * @param params
     */
    public void updateProcess(Map<String, Object> params) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }
        // Handled identically to addProcess apart from the LoginMode call. Both report
        // CODE_BIND_LIST, so with both in flight the view sees two results under one code and must
        // match them by order or payload.
        mRequestMode.updateProcess(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());

                    try {
                        String body = null;
                        if(response.isSuccessful()){
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);

                        Gson gson = new Gson();
                        CommentBean<String> temp= gson.fromJson(body,
                                new TypeToken<CommentBean<String>>() {}.getType());

                        // Success or failure comes from the bean's isSuccess, regardless of
                        // status.
                        if (temp.isSuccess()) {
                            getMvpView().resultSuccess(temp, CODE_BIND_LIST);
                        } else {
                            getMvpView().resultFailure(temp.getMessage(), temp.getCode(), CODE_BIND_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BIND_LIST);
                }
            }
        });
    }

    /**
     * @desc  创建菜品
     * @param params
     */
    public void createProcess(Map<String, String> params) {
        // Unlike addProcess and updateProcess, this takes a Map<String, String>, so every value
        // must already be a string when the caller builds it.
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }
        mRequestMode.createProcess(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());

                    try {
                        String body = null;
                        if(response.isSuccessful()){
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);

                        Gson gson = new Gson();
                        // The payload is parsed as GoodsParam. A data field whose shape doesn't
                        // fit makes Gson throw, and the catch reports a status failure.
                        CommentBean<GoodsParam> temp= gson.fromJson(body,
                                new TypeToken<CommentBean<GoodsParam>>() {}.getType());

                        if (temp.isSuccess()) {
                            // Delivered under CODE_BIND_LIST, the same code as the String-payload
                            // process calls, so the view should check the payload type before
                            // casting.
                            getMvpView().resultSuccess(temp, CODE_BIND_LIST);
                        } else {
                            getMvpView().resultFailure(temp.getMessage(), temp.getCode(), CODE_BIND_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BIND_LIST);
                }
            }
        });
    }

    // 支付订单
    public void createProcessPay(String toJson) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }
        // The order arrives as an already serialised JSON string and is passed through unchanged.
        // The result is tagged CODE_CODE_SUCCESS, the same code the SMS requests use.
        mRequestMode.createProcessPay(toJson,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());

                    try {
                        String body = null;
                        if(response.isSuccessful()){
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);

                        Gson gson = new Gson();
                        CommentBean<String> temp= gson.fromJson(body,
                                new TypeToken<CommentBean<String>>() {}.getType());

                        // A successful CommentBean<String> goes to the view whole, not just its
                        // data field.
                        if (temp.isSuccess()) {
                            getMvpView().resultSuccess(temp, CODE_CODE_SUCCESS);
                        } else {
                            getMvpView().resultFailure(temp.getMessage(), temp.getCode(), CODE_CODE_SUCCESS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reading or parsing failure. A 500 with non-JSON text, for example,
                        // reports FailMessage2 + "500" with Config.FailServiceCode.
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CODE_SUCCESS);
                }
            }
        });
    }

    // 订单金额
    public void getHeatSetOrderTotalFee(Map<String, String> map) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }
        // The map is forwarded unchanged. The reply is parsed as CommentBean<PriceBean> and tagged
        // CODE_USER_INFO.
        mRequestMode.getHeatSetOrderTotalFee(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());

                    try {
                        String body = null;
                        if(response.isSuccessful()){
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);

                        Gson gson = new Gson();
                        CommentBean<PriceBean> temp= gson.fromJson(body,
                                new TypeToken<CommentBean<PriceBean>>() {}.getType());

                        // The PriceBean result reaches the view under CODE_USER_INFO, alongside
                        // encryptCaptcha's PwdBean and getUserInfo's UserModel.
                        if (temp.isSuccess()) {
                            getMvpView().resultSuccess(temp, CODE_USER_INFO);
                        } else {
                            getMvpView().resultFailure(temp.getMessage(), temp.getCode(), CODE_USER_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_USER_INFO);
                }
            }
        });
    }



    /**
     * @desc 发送验证码
     * @param phone 手机号
     */
    public void sendSmsCodeReq(String phone) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // Typed flow with a CodeMsgModel body. Unlike sendSmsCode, which takes a params map and
        // parses raw text, this sends only the phone number and relies on the 200 check.
        mRequestMode.sendSmsCodeRequest(phone, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // Success means the body's code string equals Config.SuccessCode. Any other
                    // code, including a missing one, takes a non-success route.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_CODE_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CODE_SUCCESS);
                    }
                }

            }


            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CODE_SUCCESS);
                }
            }
        });
    }


    /**
     * @desc 验证验证码是否正确
     * @param type 验证码类型
     * @param phone 手机号
     * @param code 验证码
     */
    public void verificationSmsCodeReq(int type, String phone, String code) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }


        // type, phone and code are passed to LoginMode unchanged. Whether the code is correct is
        // decided only by the server's reply below.
        mRequestMode.verificationSmsCodeRequest(type, phone, code, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // Only a body code equal to Config.SuccessCode counts as verified. Anything
                    // else is passed to the view with the server's message under
                    // CODE_VERY_CODE_SUCCESS.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_VERY_CODE_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_VERY_CODE_SUCCESS);
                    }
                }

            }


            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_VERY_CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * @desc 注册请求
     * @param phone 手机号
     * @param pwd 密码
     */
    public void registerReq(String phone, String pwd) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }


        // Registration returns a UserModel like login. Its success test, however, is code equality
        // with Config.SuccessCode, not loginReq's isSuccess flag.
        mRequestMode.registerRequest(phone, pwd, new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // On success the whole UserModel body goes to the view under
                    // CODE_REGISTER_SUCCESS.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_REGISTER_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_REGISTER_SUCCESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_REGISTER_SUCCESS);
                }
            }
        });
    }

    /**
     * @desc 忘记密码
     * @param phone 手机号
     * @param pwd 密码
     */
    public void forgetPwdReq(String phone, String pwd) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // phone and the new pwd are sent as given. The reply uses the typed CodeMsgModel flow and
        // is tagged CODE_FORGET_PWD.
        mRequestMode.forgetRequest(phone, pwd, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // Success requires the body's code to equal Config.SuccessCode.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_FORGET_PWD);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_FORGET_PWD);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_FORGET_PWD);
                }
            }
        });
    }

    /**
     * @desc 绑定我的支付宝
     */
    public void bindOpenClient(Long openClientId) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // openClientId is a boxed Long passed straight to LoginMode with no null check here.
        mRequestMode.bindOpenClient(openClientId,new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // Success requires the body's code to equal Config.SuccessCode. Otherwise the
                    // server's message and code go to the view under CODE_BIND_OPEN_CLIENT.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_BIND_OPEN_CLIENT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BIND_OPEN_CLIENT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BIND_OPEN_CLIENT);
                }
            }
        });
    }

    /**
     * @desc 绑定个推别名
     */
    public void bindPushReq(String pid) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // pid is forwarded unchanged. This call also shows the loading state, like every other
        // request here.
        mRequestMode.bindPushIdRequest(pid,new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // Success requires the body's code to equal Config.SuccessCode. Otherwise the
                    // failure carries CODE_BIND_PUSH_SUCCESS.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_BIND_PUSH_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BIND_PUSH_SUCCESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BIND_PUSH_SUCCESS);
                }
            }
        });
    }

    /**
     * @desc 解除绑定
     */
    public void removeBind(int pid) {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // Takes a primitive int, unlike bindOpenClient's Long, and forwards it unchanged.
        mRequestMode.removeBind(pid,new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // Success requires the body's code to equal Config.SuccessCode. Otherwise the
                    // failure carries CODE_BIND_REMOVE.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_BIND_REMOVE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BIND_REMOVE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BIND_REMOVE);
                }
            }
        });
    }

    /**
     * @desc 查询我的支付宝列表
     */
    public void queryOpenClientAll() {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }
        // Reads an OpenClientModel body, and its result is tagged CODE_BIND_LIST. That is the same
        // code the process requests use with CommentBean payloads.
        mRequestMode.queryOpenClientAll(new Callback<OpenClientModel>() {
            @Override
            public void onResponse(Call<OpenClientModel> call, Response<OpenClientModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());

                    // Success requires the body's code to equal Config.SuccessCode. The whole
                    // OpenClientModel then goes to the view.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_BIND_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BIND_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<OpenClientModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BIND_LIST);
                }
            }
        });
    }

    /**
     * @desc 查询用户详细信息
     */
    public void getUserInfo() {
        if(getMvpView()!= null){
            getMvpView().requestLoading();
        }

        // No arguments are sent from here. The reply is a typed UserModel under CODE_USER_INFO,
        // shared with encryptCaptcha and getHeatSetOrderTotalFee.
        mRequestMode.getUserInfo(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if(getMvpView() != null ) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 +
                                response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    // Logged only after the status check, because body() is null for a failed
                    // status.
                    Logger.json(response.body().toString());

                    // Success requires the body's code to equal Config.SuccessCode. Otherwise the
                    // server's message and code go to the view.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_USER_INFO);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_USER_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if(getMvpView()!= null){
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_USER_INFO);
                }
            }
        });
    }

}
