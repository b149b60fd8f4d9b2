/*
 * Runs the network calls behind the mall order screens and reports each outcome to the attached
 * view. Each public method calls the view's requestLoading, passes its arguments to the shared
 * MallOrderMode helper with a Retrofit callback, and later answers through resultSuccess or
 * resultFailure, tagged with one of the integer request codes declared at the top. There are two
 * reply styles. Typed bodies are checked for HTTP 200 and then for a success business code. Raw
 * ResponseBody replies are read into a string and parsed with Gson into CommentBean wrappers
 * inside a try block. Every callback checks again that a view is still attached before it touches
 * it.
 */
package com.synovo.lb.module.mall;

import android.util.Log;

import com.synovo.lb.bean.MallCouponBean;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.lb.bean.MallOrderGoodsModel;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.UdeskImModel;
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
 * The only instance state is the request helper, and all results reach the view through the same
 * two methods, so the integer code sent with each result is the only thing that lets the view
 * route it to the right handler.
 */
public class MallOrderPresenter extends BaseMvpPresenter<MainView> {
    /**
     * Tag for the Log.d calls that print the raw Retrofit response, and in getOrderCosts,
     * shareOrder and createCardToken the typed body as well.
     */
    private final static String TAG = MallOrderPresenter.class.getSimpleName();
    /**
     * 接口返回Code
     */
    public static final int
            CODE_MALL_LIST = 1001,//订单列表获取
            CODE_MALL_GOOD_LIST = 1002,//订单商品列表获取
            CODE_MALL_DETAIL = 1003,//订单详情Code
            CODE_ORDER_COSTS = 1008,//订单加收费用详情
            CODE_ORDER_EXPRESS = 1009,//快递公司代码
            CODE_MALL_FEE = 10010,//提交订单加收费用
            CODE_MALL_ADD_LIST = 10011 //订单增值服务
    ;


    /**
     * CODE_MALL_COUPON tags results of checkDraftBoxCoupons and CODE_ORDER_LIST_TYPE tags results
     * of matchBestOfferForDraft; all codes in this class are currently distinct, which the view
     * relies on when it switches on them.
     */
    public static final int
            CODE_MALL_COUPON = 10013,//草稿箱优惠券
            CODE_ORDER_LIST_TYPE = 10014 //封装后的优惠券价格
    ;

    /**
     * CODE_UDESK_TOKEN is sent by createCardToken, and CODE_UDESK_GROUP by both getWxkf and
     * getUdeskImGroup, so a view getting CODE_UDESK_GROUP has to look at the result object (a
     * CommentBean or an UdeskImModel) to know which call answered.
     */
    public static final int
            CODE_UDESK_TOKEN = 1243,//UDESk  token值
            CODE_UDESK_GROUP = 1244,//UDESk  分组ID
            CODE_ORDER_SHARE = 1245//点击分享
    ;
    /*
    ================================================ ↑  网络请求  ↓ =====================================
     */
    //网络请求类
    private final MallOrderMode mRequestMode = new MallOrderMode();

    /*
    ================================================ ↑  网络请求  ↓ =====================================
     */


    /**
     * 查询订单列表
     */
    public void getMallOrderList(int page, String mLastKeyword) {
        // The loading indicator is shown only while a view is attached; no hide call is made here,
        // so the view must clear it in its resultSuccess or resultFailure handling.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Page number and keyword go to the helper unchanged; this presenter does no range or null
        // checking of them.
        mRequestMode.getMallOrderList(page, mLastKeyword, new Callback<MallOrderModel>() {
            @Override
            public void onResponse(Call<MallOrderModel> call, Response<MallOrderModel> response) {
                // The view may have detached while the request was in flight, so it is checked
                // again before any result is delivered; if it is gone, the response is dropped
                // silently.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Only an exact 200 counts as an HTTP success. For example, a 404 reaches the
                    // view as Config.FailMessage2 followed by "404", with Config.FailServiceCode
                    // as the third argument instead of CODE_MALL_LIST, so HTTP-level failures from
                    // every typed method share that one code.
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        // Returning here keeps the code from reading the body, which Retrofit
                        // leaves null for non-2xx replies.
                        return;
                    }
                    Logger.json(response.body().toString());
                    // HTTP 200 alone is not enough: the server's own code field must equal
                    // Config.SuccessCode, otherwise the server's message and code are passed on
                    // with this request's code so the view can show the business error.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_LIST);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<MallOrderModel> call, Throwable t) {
                // Retrofit calls onFailure when no usable response arrived, such as a network
                // error or a body that could not be converted; the throwable is dropped and the
                // view gets the generic Config.FailMessage under this request's own code.
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_LIST);
                }

            }
        });
    }

    /**
     * 查找订单商品列表
     *
     * @param orderCode
     */
    public void getMallOrderGoodList(String orderCode) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Same flow as the order list, but the reply is a MallOrderGoodsModel reported under
        // CODE_MALL_GOOD_LIST.
        mRequestMode.getMallOrderGoodList(orderCode, new Callback<MallOrderGoodsModel>() {
            @Override
            public void onResponse(Call<MallOrderGoodsModel> call, Response<MallOrderGoodsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_GOOD_LIST);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_GOOD_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<MallOrderGoodsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_GOOD_LIST);
                }

            }
        });
    }


    /**
     * 通过订单ID查询出一个订单的物流信息
     *
     * @param id
     */
    public void getMallExpressList(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Fetches logistics data for one order and reports it under CODE_ORDER_EXPRESS, along with
        // any business failure or transport failure.
        mRequestMode.getMallExpressList(id, new Callback<ExpressModel>() {
            @Override
            public void onResponse(Call<ExpressModel> call, Response<ExpressModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_EXPRESS);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_EXPRESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<ExpressModel> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_EXPRESS);
                }

            }
        });
    }


    /**
     * 通过订单查询草稿箱Id照片信息
     *
     * @param draftId
     */
    public void getTask(String draftId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The draft id is the input, but the OrderModel reply is reported under CODE_MALL_DETAIL,
        // so the view treats it as order detail data.
        mRequestMode.getTask(draftId, new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_DETAIL);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_DETAIL);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_DETAIL);
                }

            }
        });
    }


    /**
     * 获取订单加收费用
     *
     * @param order_id
     */
    public void getOrderCosts(String order_id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Reports extra charges for an order under CODE_ORDER_COSTS; unlike most typed methods it
        // logs the body with Log.d rather than Logger.json.
        mRequestMode.getCostRequest(order_id, new Callback<OrderServiceCostModel>() {
            @Override
            public void onResponse(Call<OrderServiceCostModel> call, Response<OrderServiceCostModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_COSTS);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_COSTS);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderServiceCostModel> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_COSTS);
                }

            }
        });
    }


    /**
     * 提交订单环节加收费用
     */
    public void publishingByGoodsOrder(Map<String, String> map) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The caller builds the whole form map, which is forwarded unchanged; the reply is only a
        // CodeMsgModel status, delivered under CODE_MALL_FEE.
        mRequestMode.publishingByGoodsOrder(map, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_FEE);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_FEE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_FEE);
                }

            }
        });
    }


    /**
     * 获取商家增值服务
     * @param id 草稿箱Id
     */
    public void getMallAddList(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Raw-body variant: Retrofit hands back the unparsed ResponseBody and the JSON is turned
        // into CommentBean<MallGoodsAddBean> below.
        mRequestMode.getMallAddList(id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Everything from reading the body to checking the code sits in one try block.
                    // There is no HTTP status check first, so on a non-2xx reply body() is null
                    // and the resulting NullPointerException also ends in the catch below.
                    try {
                        //报文解析
                        String strOne = response.body().string();
                        // An OkHttp ResponseBody can be read only once, so the text is kept in
                        // strOne and reused for both logging and parsing.
                        Logger.json(strOne);
                        Gson mGson = new Gson();
                        CommentBean<MallGoodsAddBean> feeBean;
                        // The anonymous TypeToken subclass keeps the generic type
                        // CommentBean<MallGoodsAddBean> at runtime; passing CommentBean.class
                        // would lose the inner type to erasure, leaving Gson unable to build
                        // MallGoodsAddBean objects.
                        feeBean = mGson.fromJson(strOne,
                                new TypeToken<CommentBean<MallGoodsAddBean>>(){}.getType());
                        //请求成功
                        if (feeBean.getCode().equals(Config.SuccessCode)) {
                            // The whole wrapper, not just its payload, is passed to the view, so
                            // the view unwraps the data itself.
                            getMvpView().resultSuccess(feeBean, CODE_MALL_ADD_LIST);
                        } else {
                            //业务错误
                            getMvpView().resultFailure(feeBean.getMessage(), feeBean.getCode(), CODE_MALL_ADD_LIST);
                        }
                    } catch (Exception E) {
                        // Read errors, JSON syntax errors and null dereferences all end up here.
                        // For example, an HTTP 500 reaches the view as Config.FailMessage2
                        // followed by "500", under Config.FailServiceCode rather than
                        // CODE_MALL_ADD_LIST.
                        E.printStackTrace();
                        //数据报文解析错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_ADD_LIST);
                }

            }
        });
    }


    /**
     * 获取订单全部增值服务
     * @param id 草稿箱Id
     */
    public void getMallAddRecord(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Parses the same single-object CommentBean<MallGoodsAddBean> shape as getMallAddList and
        // also reports CODE_MALL_ADD_LIST, so by code alone the view cannot tell which of the two
        // calls answered.
        mRequestMode.getMallAddRecord(id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        //报文解析
                        String strOne = response.body().string();
                        Logger.json(strOne);
                        Gson mGson = new Gson();
                        CommentBean<MallGoodsAddBean> feeBean;
                        feeBean = mGson.fromJson(strOne,
                                new TypeToken<CommentBean<MallGoodsAddBean>>(){}.getType());
                        //请求成功
                        if (feeBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(feeBean, CODE_MALL_ADD_LIST);
                        } else {
                            //业务错误
                            getMvpView().resultFailure(feeBean.getMessage(), feeBean.getCode(), CODE_MALL_ADD_LIST);
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                        //数据报文解析错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_ADD_LIST);
                }

            }
        });
    }

    /**
     * 获取订单全部增值服务
     * @param id 草稿箱Id
     */
    public void getMallAddRecordList(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Reports under CODE_MALL_ADD_LIST like getMallAddList, but the payload is a list, so a
        // handler for that code gets either a single MallGoodsAddBean or a List inside the
        // CommentBean, depending on which method was called.
        mRequestMode.getMallAddRecordList(id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        //报文解析
                        String strOne = response.body().string();
                        Logger.json(strOne);
                        Gson mGson = new Gson();
                        CommentBean<List<MallGoodsAddBean>> feeBean;
                        // The list type token captures List<MallGoodsAddBean> so Gson builds typed
                        // elements rather than generic maps.
                        feeBean = mGson.fromJson(strOne,
                                new TypeToken<CommentBean<List<MallGoodsAddBean>>>(){}.getType());
                        //请求成功
                        if (feeBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(feeBean, CODE_MALL_ADD_LIST);
                        } else {
                            //业务错误
                            getMvpView().resultFailure(feeBean.getMessage(), feeBean.getCode(), CODE_MALL_ADD_LIST);
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                        //数据报文解析错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_ADD_LIST);
                }

            }
        });
    }


    /**
     * 查订单详情部分配件需求
     * @param orderId 草稿箱Id
     */
    public void getMallPartsList(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Parses the same list shape as getMallAddRecordList and shares CODE_MALL_ADD_LIST, so a
        // view using both must keep track of which request it sent.
        mRequestMode.getMallPartsList(orderId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        //报文解析
                        String strOne = response.body().string();
                        Logger.json(strOne);
                        Gson mGson = new Gson();
                        CommentBean<List<MallGoodsAddBean>> feeBean;
                        feeBean = mGson.fromJson(strOne,
                                new TypeToken<CommentBean<List<MallGoodsAddBean>>>(){}.getType());
                        //请求成功
                        if (feeBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(feeBean, CODE_MALL_ADD_LIST);
                        } else {
                            //业务错误
                            getMvpView().resultFailure(feeBean.getMessage(), feeBean.getCode(), CODE_MALL_ADD_LIST);
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                        //数据报文解析错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_ADD_LIST);
                }

            }
        });
    }

    /**
     * 检查可用优惠券
     * @param draftBoxId 草稿箱ID
     */
    public void checkDraftBoxCoupons(String draftBoxId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Parses a single MallCouponBean wrapper and reports it under CODE_MALL_COUPON; error
        // handling follows the other raw-body methods.
        mRequestMode.checkDraftBoxCoupons(draftBoxId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        //报文解析
                        String strOne = response.body().string();
                        Logger.json(strOne);
                        Gson mGson = new Gson();
                        CommentBean<MallCouponBean> feeBean;
                        feeBean = mGson.fromJson(strOne,
                                new TypeToken<CommentBean<MallCouponBean>>(){}.getType());
                        //请求成功
                        if (feeBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(feeBean, CODE_MALL_COUPON);
                        } else {
                            //业务错误
                            getMvpView().resultFailure(feeBean.getMessage(), feeBean.getCode(), CODE_MALL_COUPON);
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                        //数据报文解析错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_COUPON);
                }

            }
        });
    }

    /**
     * 获取可用优惠券
     * @param draftBoxId 草稿箱ID
     */
    public void matchBestOfferForDraft(String draftBoxId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The payload is a list of ManjianBean entries, reported under CODE_ORDER_LIST_TYPE.
        mRequestMode.matchBestOfferForDraft(draftBoxId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        //报文解析
                        String strOne = response.body().string();
                        Logger.json(strOne);
                        Gson mGson = new Gson();
                        CommentBean<List<ManjianBean>> feeBean;
                        feeBean = mGson.fromJson(strOne,
                                new TypeToken<CommentBean<List<ManjianBean>>>(){}.getType());
                        //请求成功
                        if (feeBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(feeBean, CODE_ORDER_LIST_TYPE);
                        } else {
                            //业务错误
                            getMvpView().resultFailure(feeBean.getMessage(), feeBean.getCode(), CODE_ORDER_LIST_TYPE);
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                        //数据报文解析错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_TYPE);
                }

            }
        });
    }


    /**
     * 获取客服信息
     */
    public void getWxkf(Map<String, String> queries) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The query map is forwarded as given, and the parsed TOSConnectBean wrapper is reported
        // under CODE_UDESK_GROUP.
        mRequestMode.getWxkf(queries, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        //报文解析
                        String strOne;
                        // Unlike the other raw-body methods, a non-2xx reply is not left to fail
                        // on a null body: the error body is read and parsed instead, so a server
                        // error message in JSON still reaches the view as a business failure
                        // rather than the generic HTTP message.
                        if(response.isSuccessful()) {
                            strOne = response.body().string();
                        }else {
                            strOne = response.errorBody().string();
                        }
                        Logger.json(strOne);
                        Gson mGson = new Gson();
                        CommentBean<TOSConnectBean> feeBean;
                        feeBean = mGson.fromJson(strOne,
                                new TypeToken<CommentBean<TOSConnectBean>>(){}.getType());
                        //请求成功
                        if (feeBean.isSuccess()) {
                            // Success here comes from the wrapper's isSuccess() rather than from
                            // comparing getCode with Config.SuccessCode, as the other methods do.
                            getMvpView().resultSuccess(feeBean, CODE_UDESK_GROUP);
                        } else {
                            //业务错误
                            getMvpView().resultFailure(feeBean.getMessage(), feeBean.getCode(), CODE_UDESK_GROUP);
                        }
                    } catch (Exception E) {
                        // Covers an unreadable body, JSON that does not fit
                        // CommentBean<TOSConnectBean>, and a null error body; the failure is
                        // reported under Config.FailServiceCode with the HTTP status appended to
                        // Config.FailMessage2.
                        E.printStackTrace();
                        //数据报文解析错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_GROUP);
                }

            }
        });
    }


    /**
     * 设置订单分享
     */
    public void shareOrder(String id, int status) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The order id and an integer share status are forwarded as given; the CodeMsgModel reply
        // is reported under CODE_ORDER_SHARE.
        mRequestMode.shareOrder(id, status, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // The typed body is logged with Log.d before the business code is checked.
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_SHARE);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_SHARE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_SHARE);
                }

            }
        });
    }


    /**
     * 获取UDESk分组信息
     */
    public void getUdeskImGroup() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Takes no arguments and reports the UdeskImModel under CODE_UDESK_GROUP, the same code
        // getWxkf uses.
        mRequestMode.getUdeskImGroup(new Callback<UdeskImModel>() {
            @Override
            public void onResponse(Call<UdeskImModel> call, Response<UdeskImModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_UDESK_GROUP);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_UDESK_GROUP);
                    }
                }
            }

            @Override
            public void onFailure(Call<UdeskImModel> call, Throwable t) {
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_GROUP);
                }

            }
        });
    }


    /**
     * 创建草稿访问证书token以及最佳搜索结果
     */
    public void createCardToken(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The reply is a plain CodeMsgModel status reported under CODE_UDESK_TOKEN, the only
        // method that uses that code.
        mRequestMode.createCardToken(id, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        //请求错误（不是业务错误，比如404或者...）
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_UDESK_TOKEN);
                    } else {
                        //业务错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_UDESK_TOKEN);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                // A transport failure here is reported under CODE_UDESK_TOKEN with the generic
                // message, while an HTTP-level failure above goes out under
                // Config.FailServiceCode.
                if (getMvpView() != null) {
                    //请求失败
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_TOKEN);
                }

            }
        });
    }

}
