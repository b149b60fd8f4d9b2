/*
 * Sends coupon, activity, store-goods and payment requests through a CouponMode instance and
 * reports each outcome to the attached MainView. Each public method first shows loading on the
 * view if one is attached, then hands the mode a Retrofit Callback. When the response comes back,
 * that callback checks again for a view and calls resultSuccess or resultFailure, tagged with one
 * of the request codes below. Typed responses continue only on HTTP status 200. Raw ResponseBody
 * replies are parsed with Gson into a CommentBean, and any exception there becomes a failure. In
 * both styles success means the body's code equals Config.SuccessCode, so a 200 reply can still be
 * reported as a failure.
 */
package com.synovo.lb.module.personal.coupon;

import android.util.Log;

import com.synovo.lb.bean.ActivityDetailModel;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.TunhuoModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view is reached through BaseMvpPresenter's getMvpView. Every call on the view in this class
 * is made inside a null check of getMvpView, so a presenter with no attached view sends requests
 * but shows nothing.
 */
public class CouponPresenter extends BaseMvpPresenter<MainView> {

    /**
     * Each result is reported with one of these codes as the last argument to resultSuccess or
     * resultFailure, and the view branches on it. The codes are shared: CODE_COUPON_LIST covers
     * six methods, CODE_COUPON_PAY five and CODE_COUPON_ACTIVITY two. A view listening to several
     * of those calls must tell results apart by the class of the body it receives.
     */
    public static final int CODE_COUPON_LIST = 1001; // 优惠券列表
    public static final int CODE_COUPON_EXCHANGE = 1002; // 优惠券兑换
    public static final int CODE_COUPON_ACTIVITY = 1003; // 活动详情
    /**
     * Used only by myGoodsAvailableCoupons, whose success body is a CommentBean holding a list of
     * CouponExChangeModel.CouponExChangeBean.
     */
    public static final int CODE_COUPON_SUCCESS = 1004; // 兑换优惠券列表
    public static final int CODE_COUPON_PAY = 1005; // 提交生成订单
    public static final int CODE_COUPON_PAY_INFO = 1006; // 支付信息获取
    /**
     * TAG to identify logs from this class
     */
    private static final String TAG = "CouponPresenter";

    /**
     * Owned by this presenter and never reassigned. Every public method hands its network call to
     * it along with a callback, so the mode performs the request and this class only interprets
     * the result.
     */
    private final CouponMode mRequestMode; // 创建model层 并初始化

    public CouponPresenter() { // presenter构造方法中 初始化 model
        mRequestMode = new CouponMode();
    }

    /**
     * 获取优惠券兑换
     * @param exchangeCode
     */
    public void getExchangeCoupons(String exchangeCode) { // presenter中用来请求model 规定时间换回成功或失败回调
        // Loading is shown only while a view is attached. The request itself is sent regardless,
        // so a call made with no view still reaches the server, and its result is dropped later.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The callback runs after the request completes, so nothing after this call in the method
        // can depend on the result.
        mRequestMode.getExchangeCoupons(exchangeCode, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                // The view is fetched again because it can be detached between sending and
                // answering. With no view, the whole response, including any error, is ignored.
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    // Only HTTP 200 goes on to read the body. Any other status, for example 404,
                    // is reported as Config.FailMessage2 followed by "404", with
                    // Config.FailServiceCode in the request-code slot instead of
                    // CODE_COUPON_EXCHANGE.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Logger.json(response.body().toString());

                    // Success is decided by the body's own code matching Config.SuccessCode, and
                    // the whole CodeMsgModel is handed to the view.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_EXCHANGE);
                    } else {
                        // The server's message and code are passed through unchanged, so the view
                        // can show why the exchange code was refused.
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_EXCHANGE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                // Transport errors such as no connection or a timeout arrive here with no
                // response. Unlike the status check above, this path reports the method's own
                // request code, paired with the generic Config.FailMessage.
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_EXCHANGE);
                }
            }
        });
    }

    /**
     * 获取当前商品可用优惠券
     * @param params
     */
    public void myGoodsAvailableCoupons(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This request receives the raw body rather than a typed model, so parsing and error
        // handling happen here and not in a Retrofit converter.
        mRequestMode.myGoodsAvailableCoupons(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        // ResponseBody.string reads and closes the stream, so the text is kept in
                        // a local and reused for both logging and parsing. This path has no status
                        // check: for a non-2xx reply Retrofit's body() is null, this line throws,
                        // and the catch below reports the failure.
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // builds CouponExChangeBean objects inside the list. With a plain class
                        // literal the element type would be lost.
                        CommentBean<List<CouponExChangeModel.CouponExChangeBean>> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<List<CouponExChangeModel.CouponExChangeBean>>>() {}.getType());

                        // The parsed CommentBean wrapper, not the bare list, goes to the view.
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_SUCCESS);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_SUCCESS);
                        }
                    } catch (Exception e) {
                        // Any exception from reading, parsing or comparing the code lands here.
                        // For example, a 500 reply gives a null body, so the view receives
                        // Config.FailMessage2 plus "500", with Config.FailServiceCode.
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }



                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_SUCCESS);
                }
            }
        });
    }

    /**
     * 获取可用优惠券
     * @param params
     */
    public void myOptionalCoupons(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Same raw-body flow as myGoodsAvailableCoupons. Here the data is parsed as a list of
        // MallGoodsModel.MallGoodsBean and reported under CODE_COUPON_LIST.
        mRequestMode.myOptionalCoupons(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        CommentBean<List<MallGoodsModel.MallGoodsBean>> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<List<MallGoodsModel.MallGoodsBean>>>() {}.getType());

                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_LIST);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // As in the other raw-body methods, a parse or read failure uses
                        // Config.FailServiceCode, while a transport failure below uses
                        // CODE_COUPON_LIST.
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_LIST);
                }
            }
        });

    }

    /**
     * 获取全部优惠券列表
     */
    public void getMyAllCouponsList() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // getMyAllCouponsList, getMyCouponsList and getMyExpireCouponsList share one CouponModel
        // result type and CODE_COUPON_LIST. They differ only in which mode method is called, so
        // the view cannot tell the all, usable and expired lists apart by code or body class.
        mRequestMode.getMyAllCouponsList(new Callback<CouponModel>() {
            @Override
            public void onResponse(Call<CouponModel> call, Response<CouponModel> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    // On the typed path no raw JSON string exists, so this logs the model's
                    // toString output.
                    Logger.json(response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponModel> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_LIST);
                }
            }
        });
    }

    /**
     * 获取可用优惠券列表
     */
    public void getMyCouponsList() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Handled exactly as in getMyAllCouponsList; only the mode call differs.
        mRequestMode.getMyCouponsList(new Callback<CouponModel>() {
            @Override
            public void onResponse(Call<CouponModel> call, Response<CouponModel> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Logger.json(response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponModel> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_LIST);
                }
            }
        });
    }

    /**
     * 获取过期优惠券列表
     */
    public void getMyExpireCouponsList() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Same handling again. Expired coupons arrive under the same CODE_COUPON_LIST as the other
        // two lists.
        mRequestMode.getMyExpireCouponsList(new Callback<CouponModel>() {
            @Override
            public void onResponse(Call<CouponModel> call, Response<CouponModel> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Logger.json(response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponModel> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_LIST);
                }
            }
        });
    }

    /**
     * 获取兑换优惠券列表
     */
    public void getExchangeCouponsList(String typeId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // typeId is forwarded unchanged to the mode. The result is a CouponExChangeModel reported
        // under CODE_COUPON_LIST, the code the three CouponModel list methods also use, so a view
        // handling both must check the body's class.
        mRequestMode.getExchangeCouponsList(typeId, new Callback<CouponExChangeModel>() {
            @Override
            public void onResponse(Call<CouponExChangeModel> call, Response<CouponExChangeModel> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Logger.json(response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponExChangeModel> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_LIST);
                }
            }
        });
    }

    /**
     * 获取活动详情购买的商品列表
     * @param id
     */
    public void getActivityMealByList(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Typed path with ActivityDetailModel. It shares CODE_COUPON_ACTIVITY with
        // getActivityByList, whose success body is instead a CommentBean of TunhuoModel.
        mRequestMode.getActivityMealByList(id, new Callback<ActivityDetailModel>() {
            @Override
            public void onResponse(Call<ActivityDetailModel> call, Response<ActivityDetailModel> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Logger.json(response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_ACTIVITY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_ACTIVITY);
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivityDetailModel> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_ACTIVITY);
                }
            }
        });
    }


    /**
     * 获取活动详情列表
     * @param id
     */
    public void getActivityByList(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // id goes to the mode unchanged. The reply is handled on the raw-body path, so a non-2xx
        // status surfaces through the catch rather than through a status check.
        mRequestMode.getActivityByList(id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        // Parsed as a single TunhuoModel object. appStoreGoodsRecords parses the
                        // same class as a list, so the server must send an object here and an
                        // array there.
                        CommentBean<TunhuoModel> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<TunhuoModel>>() {}.getType());

                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_ACTIVITY);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_ACTIVITY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_ACTIVITY);
                }
            }
        });
    }

    /**
     * 查询账户配置参数
     */
    public void queryBankAccountConfig() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Takes no arguments, so what is queried is fixed by the mode. The data is read as a plain
        // String inside CommentBean and reported under CODE_COUPON_LIST, the same code as the
        // coupon lists.
        mRequestMode.queryBankAccountConfig(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        CommentBean<String> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<String>>() {}.getType());

                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_LIST);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_LIST);
                }
            }
        });
    }

    /**
     * 在线购买门店商品
     */
    public void buyStoreGoodsOnline(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The params map is passed straight to the mode. The data is parsed as
        // PayInfoModel.PayInfoBean inside CommentBean and reported as CODE_COUPON_PAY, the same
        // code buyCoupon uses with a PayInfoModel body.
        mRequestMode.buyStoreGoodsOnline(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        CommentBean<PayInfoModel.PayInfoBean> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<PayInfoModel.PayInfoBean>>() {}.getType());

                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_PAY);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_PAY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_PAY);
                }
            }
        });
    }

    /**
     * 线下购买门店商品
     * @param params
     */
    public void buyStoreGoodsOffline(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Same parsing and codes as buyStoreGoodsOnline, so the view cannot tell which purchase
        // path produced a CODE_COUPON_PAY result.
        mRequestMode.buyStoreGoodsOffline(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        CommentBean<PayInfoModel.PayInfoBean> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<PayInfoModel.PayInfoBean>>() {}.getType());

                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_PAY);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_PAY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_PAY);
                }
            }
        });
    }

    /**
     * 商家列表，不带地址信息获取的
     */
    public void merchantPaging() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Takes no parameters, so any paging arguments are decided by the mode. The body is parsed
        // as a CommentBean of TunhuoModel and reported under CODE_COUPON_PAY alongside the
        // purchase results.
        mRequestMode.merchantPaging(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        CommentBean<TunhuoModel> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<TunhuoModel>>() {}.getType());

                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_PAY);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_PAY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_PAY);
                }
            }
        });
    }

    /**
     * 获取门店商品记录
     */
    public void appStoreGoodsRecords() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.appStoreGoodsRecords(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    try {
                        String string = response.body().string();
                        Logger.json(string);
                        Gson gson = new Gson();
                        // Expects data to be a JSON array. If the server sends a single object,
                        // Gson throws and the catch reports a failure with Config.FailServiceCode.
                        CommentBean<List<TunhuoModel>> commentBean = gson.fromJson(string,
                                new TypeToken<CommentBean<List<TunhuoModel>>>() {}.getType());

                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_COUPON_PAY);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_COUPON_PAY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_PAY);
                }
            }
        });
    }


    /**
     * 购买优惠券
     * @param goodsId
     * @param payChannel
     * @param buyNum
     */
    public void buyCoupon(String goodsId, String payChannel, int buyNum) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // buyNum is an int passed straight through. goodsId and payChannel are strings here, while
        // payInfoReq takes payChannel as an int.
        mRequestMode.buyCoupon(goodsId, payChannel, buyNum, new Callback<PayInfoModel>() {
            @Override
            public void onResponse(Call<PayInfoModel> call, Response<PayInfoModel> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    // Logs the body through Android's Log rather than Logger.json, so only the
                    // model's toString output is written.
                    Log.d(TAG, response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_PAY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_PAY);
                    }
                }
            }

            @Override
            public void onFailure(Call<PayInfoModel> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_PAY);
                }
            }
        });
    }

    /**
     * 获得订单支付信息
     * @param orderId
     * @param payChannel
     * @param paywxhbId
     * @param paywxalId
     * @param paywxId
     */
    public void payInfoReq(String orderId, int payChannel, int paywxhbId, int paywxalId, int paywxId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // All five arguments go to the mode unchanged; this presenter does not check their values.
        mRequestMode.payInfoReq(orderId, payChannel, paywxhbId, paywxalId, paywxId, new Callback<PayInfoModel>() {
            @Override
            public void onResponse(Call<PayInfoModel> call, Response<PayInfoModel> response) {
                if (CouponPresenter.this.getMvpView() != null) {

                    Log.d(TAG, response.toString());

                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Log.d(TAG, response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // Only this method uses CODE_COUPON_PAY_INFO, so a PayInfoModel arriving
                        // under that code always comes from payInfoReq, unlike the shared
                        // CODE_COUPON_PAY.
                        getMvpView().resultSuccess(response.body(), CODE_COUPON_PAY_INFO);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON_PAY_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<PayInfoModel> call, Throwable t) {
                if (CouponPresenter.this.getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON_PAY_INFO);
                }
            }
        });
    }



}
