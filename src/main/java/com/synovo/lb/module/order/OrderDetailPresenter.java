package com.synovo.lb.module.order;

import android.util.Log;

import com.synovo.lb.bean.AfterSaleBean;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.IqcOrderBean;
import com.synovo.lb.bean.LeaveMessageBean;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderReservationModel;
import com.synovo.publicmodel.bean.OrderReviewModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.bean.TakeInfoModel;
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
 * getMvpView() comes from BaseMvpPresenter<MainView>. The view sees results only through three
 * calls: requestLoading, resultSuccess(payload, requestCode) and resultFailure(message, code,
 * requestCode), where code is the server's code or Config.FailCode.
 */
public class OrderDetailPresenter extends BaseMvpPresenter<MainView> {
    /**
     * Created once in the constructor and never reassigned, so every request this presenter issues
     * goes through the same OrderDetailMode instance.
     */
    private final OrderDetailMode mRequestMode;
    /**
     * Request codes passed as the last argument of resultSuccess and resultFailure so the view can
     * tell which request answered. They are not unique per method: several methods report under
     * the same code, as noted at each method, and two constants share one value.
     */
    public static final int CODE_ORDER_LIST = 1001;
    public static final int CODE_ORDER_SHARE = 10061;
    public static final int CODE_GET_TASK_SUCCESS = 1002;
    public static final int CODE_GET_TASK_GOODS = 1003;
    public static final int CODE_GET_TASK_TAKE = 10031;
    public static final int CODE_SEND_ORDER = 1004;
    public static final int CODE_ORDER_CANCEL = 1006;
    public static final int CODE_ORDER_SELTMENT = 1007;
    public static final int CODE_ORDER_PASS = 1008;
    public static final int CODE_ORDER_PASS_NOT = 1009;
    public static final int CODE_ORDER_ADD_PRICE = 1010;
    public static final int CODE_ORDER_CHANGE_WORKER = 1011;
    public static final int CODE_ORDER_COMPASENT = 1012;
    public static final int CODE_ORDER_SUGGEST = 1013;
    public static final int CODE_ORDER_LIST_TYPE = 10011;
    public static final int CODE_ORDER_SEND_LIST = 10012;
    public static final int CODE_ORDER_LIST_INSTALL = 10111;
    public static final int CODE_GET_QINIU = 1020;
    public static final int CODE_ORDER_FEE_TAG = 10121;
    /**
     * Holds 10121, the same value as CODE_ORDER_FEE_TAG, so a switch on the request code treats a
     * result tagged with either constant as one case. Listing both constants as case labels in one
     * switch is a compile error.
     */
    public static final int CODE_COUPON = 10121;
    public static final int CODE_UDESK_GROUP = 1245;
    public static final int CODE_ORDER_APPLY = 1046;
    public static final int CODE_ORDER_AFTER = 1047;
    public static final int CODE_ORDER_AGAIN_DOOR = 1048;
    public static final int CODE_ORDER_COSTS = 10081;
    public static final int CODE_MALL_LIST = 1244;
    public static final int CODE_ORDER_RESERVATION = 10101;
    public static final int CODE_ORDER_HURRY = 1019;
    public static final int CODE_ORDER_EXPRESS = 10481;
    public static final int CODE_SPLACE = 10482;
    public static final int CODE_PAY = 10122;

    public static final int CODE_UDESK_TOKEN = 1243;
    /**
     * Tag for the android.util.Log calls only; the Logger.json calls do not take it.
     */
    private static final String TAG = OrderDetailPresenter.class.getSimpleName();

    public OrderDetailPresenter() {
        // This is the only setup. The presenter keeps no per-request state, so each public method
        // can be called any number of times.
        mRequestMode = new OrderDetailMode();
    }

    /**
     * Looks up tags for one order through the mode's findByCode and reports the TagsModel under
     * CODE_SPLACE. The orderId goes to the mode unchanged; nothing here checks it for null or
     * blank.
     */
    public void getSplaceTags(String orderId) {
        // Only requestLoading is skipped, not the request: when getMvpView() returns null the call
        // still goes out, and its answer is later dropped at the second check.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The anonymous Callback holds a reference to this presenter and calls getMvpView() again
        // when the answer arrives, so it never uses a view captured at request time.
        mRequestMode.findByCode(orderId,new Callback<TagsModel>() {
            @Override
            public void onResponse(Call<TagsModel> call, Response<TagsModel> response) {
                // This check guards the whole handler; if getMvpView() returns null when the
                // answer arrives, nothing is logged and neither result method is called.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Only status 200 passes; any other status, 201 and 204 included, fails here
                    // with Config.FailServiceCode in place of CODE_SPLACE. The message is
                    // FailMessage2 with the status appended, so a 502 gives FailMessage2 followed
                    // by 502.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // Logged before the code check, so both accepted and rejected envelopes show
                    // up in logcat.
                    Log.d(TAG, response.body().toString());
                    // A 200 reply can still be a business rejection. The server's own code is
                    // compared with Config.SuccessCode using equals, so only an exactly equal
                    // string counts as success.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SPLACE);
                    } else {
                        // The server's message and code reach the view unchanged, and CODE_SPLACE
                        // tells it which request was rejected.
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SPLACE);
                    }
                }
            }

            // Retrofit calls onFailure when no usable response was obtained, for example a network
            // error or an exception while converting the body. The Throwable is neither logged nor
            // passed on; the view gets only Config.FailMessage and Config.FailCode.
            @Override
            public void onFailure(Call<TagsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SPLACE);
                }
            }
        });
    }

    /**
     * Fetches shipping records for a mall order and reports the ExpressModel under
     * CODE_ORDER_EXPRESS. It follows the same flow as getSplaceTags, including the rule that only
     * status 200 passes.
     */
    public void getMallExpressList(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getMallExpressList(orderId,new Callback<ExpressModel>() {
            @Override
            public void onResponse(Call<ExpressModel> call, Response<ExpressModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // Logger.json prints the text that ExpressModel.toString() produces; the raw
                    // JSON is no longer available once Retrofit has converted it.
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_EXPRESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_EXPRESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<ExpressModel> call, Throwable t) {
                if (getMvpView() != null) {
                    // A transport failure keeps CODE_ORDER_EXPRESS, while a non-200 status above
                    // reports Config.FailServiceCode, so the view gets different request codes for
                    // the two kinds of failure.
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_EXPRESS);
                }
            }
        });
    }

    /**
     * Passes the given map to the mode's getWxkf and expects a JSON envelope whose data is a
     * TOSConnectBean. Results use CODE_UDESK_GROUP, the same code getUdeskImGroup uses for a
     * UdeskImModel payload, so a view handling that code has to check the payload type.
     */
    public void getWxkf(Map<String, String> post) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getWxkf(post, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Reading and parsing share one try block, so an I/O error from string() and a
                    // JSON error from Gson both end in the same generic failure in the catch.
                    try {
                        String result = "";
                        // For a non-2xx status the error body is read instead. A server that sends
                        // its usual JSON envelope with an error status still has its own message
                        // and code shown, rather than the generic message.
                        if (response.isSuccessful()) {
                            // string() consumes the stream and can be called only once, so the
                            // text is kept in result and reused for logging and for parsing.
                            result = response.body().string();
                        } else {
                            result = response.errorBody().string();
                        }

                        Logger.json(result);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // CommentBean<TOSConnectBean> at runtime. With a plain CommentBean.class
                        // the type argument would be erased and Gson would fill the data field
                        // with a generic map.
                        CommentBean<TOSConnectBean> bean = gson.fromJson(result,
                                new TypeToken<CommentBean<TOSConnectBean>>() {
                                }.getType());

                        // Success is decided by the bean's isSuccess(), not by comparing getCode()
                        // with Config.SuccessCode as the typed callbacks do, so the rule for this
                        // call lives in CommentBean.
                        if (bean.isSuccess()) {
                            getMvpView().resultSuccess(bean, CODE_UDESK_GROUP);
                        } else {
                            getMvpView().resultFailure(bean.getMessage(), bean.getCode(), CODE_UDESK_GROUP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The request code here is Config.FailServiceCode, not CODE_UDESK_GROUP,
                        // so the view sees a parse failure the same way as a non-200 status from a
                        // typed call.
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    // A transport failure, by contrast, keeps CODE_UDESK_GROUP as the request
                    // code.
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_GROUP);
                }
            }
        });
    }


    /**
     * Loads one page of mall orders filtered by status and orderNumber and reports the
     * MallOrderModel under CODE_MALL_LIST. status and page are passed through unchanged; nothing
     * here checks for zero or negative values.
     */
    public void getMallOrderList(int status, String orderNumber, int page) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getMallOrderList(status, orderNumber, page, new Callback<MallOrderModel>() {
            @Override
            public void onResponse(Call<MallOrderModel> call, Response<MallOrderModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<MallOrderModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_LIST);
                }
            }
        });
    }

    /**
     * Submits a replenishment request and parses the reply as CommentBean<String>. It reports
     * under CODE_MALL_LIST, the code getMallOrderList uses for a MallOrderModel, so a view that
     * receives CODE_MALL_LIST must look at the payload type to know which call answered.
     */
    public void applyReplenishment(Map<String, String> map) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.applyReplenishment(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // There is no isSuccessful() branch here. On a non-2xx status Retrofit
                        // leaves body() null, so string() throws, and the catch reports
                        // FailMessage2 plus the status instead of any message the server sent.
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<String> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<String>>() {
                                        }.getType());
                        // Success here means getCode() equals Config.SuccessCode, as in the typed
                        // callbacks, not the bean's isSuccess() used by getWxkf.
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_MALL_LIST);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_MALL_LIST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A 404, for example, arrives here as FailMessage2 followed by 404 with
                        // Config.FailServiceCode, not as a CODE_MALL_LIST failure.
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MALL_LIST);
                }
            }
        });
    }

    /**
     * Fetches the review records of one order number as an OrderReviewModel and reports them under
     * CODE_ORDER_APPLY; no other method in this class uses that code.
     */
    public void applyList(String orderNum) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.applyList(orderNum, new Callback<OrderReviewModel>() {
            @Override
            public void onResponse(Call<OrderReviewModel> call, Response<OrderReviewModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_APPLY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_APPLY);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderReviewModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_APPLY);
                }
            }
        });
    }





    /**
     * Loads the service cost breakdown through the mode's getCostRequest, so the presenter and
     * mode method names differ. The OrderServiceCostModel is reported under CODE_ORDER_COSTS.
     */
    public void getOrderCosts(String orderNum) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getCostRequest(orderNum, new Callback<OrderServiceCostModel>() {
            @Override
            public void onResponse(Call<OrderServiceCostModel> call, Response<OrderServiceCostModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // Uses Log.d rather than Logger.json, so the model's toString() is printed as
                    // one logcat line under TAG.
                    Log.d(TAG,response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_COSTS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_COSTS);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderServiceCostModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_COSTS);
                }
            }
        });
    }


    /**
     * Takes no arguments, so everything the request needs is decided inside the mode. It reports
     * under CODE_UDESK_GROUP, shared with getWxkf.
     */
    public void getUdeskImGroup() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getUdeskImGroup(new Callback<UdeskImModel>() {
            @Override
            public void onResponse(Call<UdeskImModel> call, Response<UdeskImModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_UDESK_GROUP);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_UDESK_GROUP);
                    }
                }
            }

            @Override
            public void onFailure(Call<UdeskImModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_GROUP);
                }
            }
        });
    }

    /**
     * Asks the server for a token tied to orderId and hands the whole CodeMsgModel to the view
     * under CODE_UDESK_TOKEN; nothing is extracted from or stored from the reply here.
     */
    public void createCardToken(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.createCardToken(orderId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_UDESK_TOKEN);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_UDESK_TOKEN);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_TOKEN);
                }
            }
        });
    }

    /**
     * Loads one task as an OrderModel and reports it under CODE_GET_TASK_SUCCESS. Failures use
     * that same constant despite its name, so the view has to tell the two apart by which result
     * method is called.
     */
    public void getTask(String taskId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getTaskRequest(taskId, new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_GET_TASK_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_TASK_SUCCESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_TASK_SUCCESS);
                }
            }
        });
    }

    /**
     * Sends the taskId through getTaskTakeRequest but reports under CODE_GET_TASK_SUCCESS, the
     * same code and payload type as getTask. The separate CODE_GET_TASK_TAKE is used by
     * getOrderTakeInfo, not here.
     */
    public void getTaskTake(String taskId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getTaskTakeRequest(taskId, new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // The view gets an OrderModel tagged exactly as getTask's would be, so it
                        // cannot tell which of the two answered from the result alone.
                        getMvpView().resultSuccess(response.body(), CODE_GET_TASK_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_TASK_SUCCESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_TASK_SUCCESS);
                }
            }
        });
    }


    /**
     * Fetches the goods of one order and parses them as CommentBean<List<OrderGoodsBean>> under
     * CODE_GET_TASK_GOODS. Like getWxkf, it reads the error body on a non-2xx status, so a server
     * rejection keeps its own message.
     */
    public void orderGoodsReq(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getOrderGoodsListRequest(orderId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = "";
                        if (response.isSuccessful()) {
                            result = response.body().string();
                        } else {
                            result = response.errorBody().string();
                        }

                        Logger.json(result);
                        Gson gson = new Gson();
                        // The list type argument survives only through the TypeToken; without it
                        // the elements would come back as generic maps and casting them to
                        // OrderGoodsBean in the view would fail.
                        CommentBean<List<OrderGoodsModel.OrderGoodsBean>> goodsBeanCommentBean = gson.fromJson(result,
                                new TypeToken<CommentBean<List<OrderGoodsModel.OrderGoodsBean>>>() {
                                }.getType());

                        // An empty list with a success envelope still counts as success; nothing
                        // here checks the list size.
                        if (goodsBeanCommentBean.isSuccess()) {

                            getMvpView().resultSuccess(goodsBeanCommentBean, CODE_GET_TASK_GOODS);
                        } else {
                            getMvpView().resultFailure(goodsBeanCommentBean.getMessage(), goodsBeanCommentBean.getCode(), CODE_GET_TASK_GOODS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_TASK_GOODS);
                }
            }
        });
    }



    /**
     * Gets the measurement shop list for an order. It parses into exactly the same type as
     * orderGoodsReq and uses the same CODE_GET_TASK_GOODS, so if the view needs to know which of
     * the two answered, it has to track that itself.
     */
    public void getOrderMeasureShopList(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getOrderMeasureShopList(orderId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = "";
                        if (response.isSuccessful()) {
                            result = response.body().string();
                        } else {
                            result = response.errorBody().string();
                        }

                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<List<OrderGoodsModel.OrderGoodsBean>> goodsBeanCommentBean = gson.fromJson(result,
                                new TypeToken<CommentBean<List<OrderGoodsModel.OrderGoodsBean>>>() {
                                }.getType());

                        if (goodsBeanCommentBean.isSuccess()) {

                            getMvpView().resultSuccess(goodsBeanCommentBean, CODE_GET_TASK_GOODS);
                        } else {
                            getMvpView().resultFailure(goodsBeanCommentBean.getMessage(), goodsBeanCommentBean.getCode(), CODE_GET_TASK_GOODS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_TASK_GOODS);
                }
            }
        });
    }


    /**
     * Asks for the orders related to orderNum, with type passed to the mode unchanged, and parses
     * the reply as CommentBean<OrderModel.OrderBean> under CODE_ORDER_LIST_INSTALL.
     */
    public void showRelatedOrdersInstall(String orderNum,int type) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.showRelatedOrders(orderNum, type, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // On a non-2xx status body() is null, so this throws and the catch reports
                        // a generic failure with Config.FailServiceCode; the server's error text
                        // is not read.
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        // Unlike the list methods, the payload type is a single OrderBean, so
                        // whatever list the reply holds sits inside that bean rather than directly
                        // in the envelope.
                        CommentBean<OrderModel.OrderBean> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<OrderModel.OrderBean>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_LIST_INSTALL);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_LIST_INSTALL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_INSTALL);
                }
            }
        });
    }

    /**
     * Loads the after-sale records of an order as a list of AfterSaleBean and reports them under
     * CODE_ORDER_AFTER.
     */
    public void getAfterSaleList(String orderNum) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getAfterSaleList(orderNum, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<List<AfterSaleBean>> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<List<AfterSaleBean>>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_AFTER);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_AFTER);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_AFTER);
                }
            }
        });
    }

    /**
     * Uses the same AfterSaleBean list type as getAfterSaleList but reports under
     * CODE_ORDER_AGAIN_DOOR, so the view decides by request code how to display the same element
     * type.
     */
    public void getAgainDoorList(String orderNum) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getAgainDoorList(orderNum, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<List<AfterSaleBean>> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<List<AfterSaleBean>>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_AGAIN_DOOR);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_AGAIN_DOOR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_AGAIN_DOOR);
                }
            }
        });
    }
    /**
     * Parses the payment list as AfterSaleBean entries and reports under CODE_ORDER_AGAIN_DOOR,
     * the same payload type and code as getAgainDoorList. A view receiving that code cannot tell
     * the two calls apart.
     */
    public void getPaymentList(String orderNum) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getPaymentList(orderNum, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<List<AfterSaleBean>> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<List<AfterSaleBean>>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_AGAIN_DOOR);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_AGAIN_DOOR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_AGAIN_DOOR);
                }
            }
        });
    }

    /**
     * Fetches the take information for a task as a TakeInfoModel; this is the one method that
     * reports under CODE_GET_TASK_TAKE.
     */
    public void getOrderTakeInfo(String taskId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getOrderTakeInfo(taskId, new Callback<TakeInfoModel>() {
            @Override
            public void onResponse(Call<TakeInfoModel> call, Response<TakeInfoModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_GET_TASK_TAKE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_TASK_TAKE);
                    }
                }
            }

            @Override
            public void onFailure(Call<TakeInfoModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_TASK_TAKE);
                }
            }
        });
    }


    /**
     * 预约时间列表
     *
     * @param taskId
     */
    public void reservationTimeList(String taskId) {
        // Reports the OrderReservationModel for taskId under CODE_ORDER_RESERVATION, and logs the
        // reply with Log.d in the same way as getOrderCosts.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.reservationList(taskId, new Callback<OrderReservationModel>() {
            @Override
            public void onResponse(Call<OrderReservationModel> call, Response<OrderReservationModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        // A non-200 status is reported with Config.FailServiceCode, so a view that
                        // waits for CODE_ORDER_RESERVATION to hide a time picker also has to
                        // handle that code.
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG,response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_RESERVATION);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_RESERVATION);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderReservationModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_RESERVATION);
                }
            }
        });
    }


    /**
     * 订单列表 request
     */
    public void getOrderList(Map<String, String> post) {
        // Sends the caller's map as the query and reports the typed OrderModel under
        // CODE_ORDER_LIST; the map is passed to the mode as given.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This is the single-map overload of the mode's getOrderList; getOrderListType below calls
        // the three-argument overload and gets a raw body instead.
        mRequestMode.getOrderList(post, new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST);
                }
            }
        });
    }

    /**
     * 订单列表 request
     *
     * @param take
     */
    public void takeOrderList(Map<String, String> take) {
        // Same OrderModel reply as getOrderList, but from the mode's takeOrderList and reported
        // under CODE_ORDER_SEND_LIST, which lets the view keep the two lists apart.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.takeOrderList(take, new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // CODE_ORDER_SEND_LIST is also used by addMerchantRemind, whose payload is
                        // a CodeMsgModel, so the payload type tells the two apart.
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_SEND_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_SEND_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_SEND_LIST);
                }
            }
        });
    }

    /**
     * 催单接口
     *
     * @param post
     */
    public void addMerchantRemind(Map<String, String> post) {
        // Adds a reminder from the caller's map and reports the CodeMsgModel under
        // CODE_ORDER_SEND_LIST. CODE_ORDER_HURRY is used by hurryOrder, not here.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.addMerchantRemind(post, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // Logger.json here receives CodeMsgModel.toString(); the other CodeMsgModel
                    // calls in this class log through Log.d instead.
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_SEND_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_SEND_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_SEND_LIST);
                }
            }
        });
    }

    /**
     * 查询催单列表
     *
     * @param taskId
     */
    public void findMerchantRemind(String taskId) {
        // Reads the reminder list of a task as a list of LeaveMessageBean and reports under
        // CODE_ORDER_LIST_TYPE. Five methods share that code, each with its own payload type.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.findMerchantRemind(taskId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<List<LeaveMessageBean>> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<List<LeaveMessageBean>>>() {
                                        }.getType());
                        // Success is an exact match of getCode() against Config.SuccessCode, so an
                        // envelope that uses only a success flag without the expected code is
                        // treated as a failure.
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_LIST_TYPE);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_LIST_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_TYPE);
                }
            }
        });
    }


    /**
     * manjian 查询现有策略
     *
     * @param sourceType
     */
    public void matchBestOfferForDraft(String sourceType) {
        // Looks up the offers that match sourceType and parses them as a list of ManjianBean under
        // CODE_ORDER_LIST_TYPE, one of five methods sharing that code.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.matchBestOfferForDraft(sourceType, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        // The raw JSON is logged in full before parsing, so it can be inspected
                        // even when Gson later fails and the view only gets the generic failure.
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<List<ManjianBean>> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<List<ManjianBean>>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_LIST_TYPE);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_LIST_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_TYPE);
                }
            }
        });
    }

    /**
     * 我的订单  搜索
     *
     * @param sourceType
     * @param condition
     */
    public void queryMerchantOrderEs(int sourceType,String condition) {
        // Searches the merchant's orders by sourceType and the free-text condition, and parses the
        // reply into a single OrderModel.OrderBean under CODE_ORDER_LIST_TYPE. condition is passed
        // unchanged; an empty or null value is not handled here.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryMerchantOrderEs( sourceType,condition, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<OrderModel.OrderBean> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<OrderModel.OrderBean>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_LIST_TYPE);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_LIST_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_TYPE);
                }
            }
        });
    }



    /**
     * 按类型查询订单列表
     */
    public void getOrderListType(int sourceType, int merchantId,String condition) {
        // Lists orders by sourceType, merchantId and condition, parsed as
        // CommentBean<IqcOrderBean> under CODE_ORDER_LIST_TYPE. The payload type matches
        // getOrderById's, so only the caller knows which of the two produced a given result.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This overload of the mode's getOrderList takes three values and returns a raw body,
        // unlike the map overload used by getOrderList above, which returns an OrderModel.
        mRequestMode.getOrderList(sourceType, merchantId, condition, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<IqcOrderBean> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<IqcOrderBean>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_LIST_TYPE);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_LIST_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_TYPE);
                }
            }
        });
    }


    /**
     * 按ID查询订单
     */
    public void getOrderById(String taskId) {
        // Fetches one task by id, parsed as CommentBean<IqcOrderBean> under CODE_ORDER_LIST_TYPE,
        // so for the view the reply looks like a getOrderListType result.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getOrderById(taskId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<IqcOrderBean> customerBean =
                                gson.fromJson(result,
                                        new TypeToken<CommentBean<IqcOrderBean>>() {
                                        }.getType());
                        if (customerBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(customerBean, CODE_ORDER_LIST_TYPE);
                        } else {
                            getMvpView().resultFailure(customerBean.getMessage(), customerBean.getCode(), CODE_ORDER_LIST_TYPE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, including a null body on a non-2xx status, ends here with
                        // FailMessage2 plus the status and Config.FailServiceCode.
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_TYPE);
                }
            }
        });
    }

    /**
     * 订单支付费用
     *
     * @param taskId
     */
    public void payOrderFee(String taskId) {
        // Pays the fee of one task and reports the CodeMsgModel under CODE_SEND_ORDER.
        // payOrderPreFee and both createOrder overloads share this code, so four different actions
        // look alike to the view.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.payOrderFee(taskId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SEND_ORDER);
                }
            }
        });
    }

    /**
     * 订单预付费用
     *
     * @param taskId
     */
    public void payOrderPreFee(String taskId) {
        // Pays the advance fee through payOrderPreFee; apart from the mode method it matches
        // payOrderFee, including the CODE_SEND_ORDER tag.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.payOrderPreFee(taskId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SEND_ORDER);
                }
            }
        });
    }

    /**
     * 我的订单-新建订单
     *
     * @param orderId
     */
    public void createOrder(String orderId) {
        // Creates an order from orderId through orderPublishByServiceOrder and reports under
        // CODE_SEND_ORDER, the same code as the two payment methods above.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This is the one-argument overload of the mode method; the overload below also passes a
        // map of extra fields.
        mRequestMode.orderPublishByServiceOrder(orderId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SEND_ORDER);
                }
            }
        });
    }

    /**
     * 我的订单-新建订单
     *
     * @param orderId
     */
    public void createOrder(String orderId,Map<String,String> port) {
        // Same as createOrder(String) but passes the extra port map with the order id; the reply
        // is handled identically and also tagged CODE_SEND_ORDER.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.orderPublishByServiceOrder(orderId, port,new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SEND_ORDER);
                }
            }
        });
    }


    /**
     * 删除草稿箱订单
     *
     * @param orderId
     */
    public void deleteTask(String orderId) {
        // Deletes one order and reports under CODE_ORDER_CANCEL, the code both cancelOrder
        // overloads use, so the view handles deletion and cancellation the same way unless it
        // tracks which one it started.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.deleteTask(orderId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_CANCEL);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_CANCEL);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_CANCEL);
                }
            }
        });
    }

    /**
     * 订单分享
     *
     * @param orderId
     */
    public void shareOrder(String orderId, int shareType) {
        // Shares an order; shareType is an int passed to the mode unchanged, and the reply is
        // reported under CODE_ORDER_SHARE.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.shareOrder(orderId, shareType, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_SHARE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_SHARE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_SHARE);
                }
            }
        });
    }

    /**
     * 订单取消  request
     *
     * @param orderId
     */
    public void cancelOrder(String orderId) {
        // Cancels without a reason through the one-argument mode overload and reports under
        // CODE_ORDER_CANCEL.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.cancelOrder(orderId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_CANCEL);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_CANCEL);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_CANCEL);
                }
            }
        });
    }

    /**
     * 订单取消（附原因）
     */
    public void cancelOrder(String orderId, String reason) {
        // Sends the reason with the cancellation through the two-argument mode overload; success
        // and failure use CODE_ORDER_CANCEL, like the overload above and deleteTask.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.cancelOrder(orderId, reason, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_CANCEL);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_CANCEL);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_CANCEL);
                }
            }
        });
    }

    /**
     * 订单催单
     *
     * @param orderId
     */
    public void hurryOrder(String orderId) {
        // Sends a reminder for one order and reports under CODE_ORDER_HURRY; this is the only
        // method using that code, while addMerchantRemind reports under CODE_ORDER_SEND_LIST.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.hurryOrder(orderId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_HURRY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_HURRY);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_HURRY);
                }
            }
        });
    }

    /**
     * 订单结算
     *
     * @param taskId
     */
    public void settlementOrder(String taskId) {
        // Settles one task and reports the CodeMsgModel under CODE_ORDER_SELTMENT.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.settlementOrder(taskId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_SELTMENT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_SELTMENT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_SELTMENT);
                }
            }
        });
    }

    /**
     * 订单验收
     * acceptancePass
     * acceptanceRejection
     *
     * @param taskId ，remark
     */
    public void acceptancePass(String taskId, String remark) {
        // Sends taskId and remark to the mode and reports under CODE_ORDER_PASS.
        // acceptanceRejection uses the separate CODE_ORDER_PASS_NOT.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.acceptancePass(taskId, remark, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_PASS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_PASS);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_PASS);
                }
            }
        });
    }

    /**
     * 订单  拒绝
     *
     * @param taskId
     * @param reason
     */
    public void acceptanceRejection(String taskId, String reason) {
        // Sends the rejection reason and reports under CODE_ORDER_PASS_NOT. rewardWorker reports
        // under the same code, so a rejection and a reward look alike to the view.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.acceptanceRejection(taskId, reason, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_PASS_NOT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_PASS_NOT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_PASS_NOT);
                }
            }
        });
    }

    /**
     * 奖励师傅请求
     *
     * @param taskId
     * @param money
     */
    public void rewardWorker(String taskId, float money, String receiverInformation) {
        // Sends a reward of money, plus receiverInformation, for a task and reports under
        // CODE_ORDER_PASS_NOT. money is a float and is not rounded here, so an amount like 0.1
        // reaches the mode as about 0.100000001.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The float is passed straight to the mode; how it is formatted for the request happens
        // there.
        mRequestMode.rewardWorker(taskId, money, receiverInformation, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_PASS_NOT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_PASS_NOT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_PASS_NOT);
                }
            }
        });
    }

    /**
     * 订单
     * 二次增加价格 request
     *
     * @param port
     */
    public void appendOrderPrice(Map<String, String> port) {
        // Adds a further price to an order from the caller's map and reports under
        // CODE_ORDER_ADD_PRICE; the map's keys are whatever the mode expects and are not checked
        // here.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.appendOrderPrice(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_ADD_PRICE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_ADD_PRICE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_ADD_PRICE);
                }
            }
        });
    }

    /**
     * 自营订单支付   安装+配送
     *
     * @param port
     */
    public void payInstallAndDelivery(Map<String, String> port) {
        // Pays for installation plus delivery from the port map and reports under CODE_PAY.
        // payInstallAndPickUpAndDelivery uses the same code, so the view cannot tell from the code
        // which option was paid.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.payInstallAndDelivery(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_PAY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_PAY);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_PAY);
                }
            }
        });
    }

    /**
     * 自营订单支付  安装+配送+上门取货
     *
     * @param port
     */
    public void payInstallAndPickUpAndDelivery(Map<String, String> port) {
        // Pays for installation, pickup and delivery through its own mode method; the reply
        // handling and the CODE_PAY tag match payInstallAndDelivery.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.payInstallAndPickUpAndDelivery(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_PAY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_PAY);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_PAY);
                }
            }
        });
    }

    /**
     * 改变师傅请求   改派
     */
    public void changeOrderWorker(Map<String, String> port) {
        // Reassigns the worker using the caller's map and reports under CODE_ORDER_CHANGE_WORKER.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.changeOrderWorker(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_CHANGE_WORKER);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_CHANGE_WORKER);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_CHANGE_WORKER);
                }
            }
        });
    }

    /**
     * APPLYFORCLAIMS  订单理赔申请
     */
    public void applyForClaims(Map<String, String> port) {
        // Submits a claim from the port map and reports under CODE_ORDER_COMPASENT, which
        // applyPayment also uses.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.applyForClaims(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_COMPASENT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_COMPASENT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_COMPASENT);
                }
            }
        });
    }


    /**
     * APPLYPAYMENT  申请回款  订单
     */
    public void applyPayment(Map<String, String> port) {
        // Applies for payment from the port map; its result is tagged CODE_ORDER_COMPASENT, the
        // same as applyForClaims, so both actions reach the same view branch.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.applyPayment(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_COMPASENT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_COMPASENT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_COMPASENT);
                }
            }
        });
    }


    /**
     * 费用标签列表
     */
    public void getFeeList() {
        // Loads the fee tag list as an IndustryModel under CODE_ORDER_FEE_TAG; it takes no
        // arguments, so the mode decides the query.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getFeeList(new Callback<IndustryModel>() {
            @Override
            public void onResponse(Call<IndustryModel> call, Response<IndustryModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_FEE_TAG);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_FEE_TAG);
                    }
                }
            }

            @Override
            public void onFailure(Call<IndustryModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_FEE_TAG);
                }
            }
        });
    }


    /**
     * 取消  投诉  建议
     */
    public void insertComplaints(Map<String, String> port) {
        // Files a complaint or suggestion from the port map and reports under CODE_ORDER_SUGGEST,
        // which afterSales also uses.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.insertComplaints(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_SUGGEST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_SUGGEST);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_SUGGEST);
                }
            }
        });
    }

    /**
     * 售后申请
     */
    public void afterSales(Map<String, String> port) {
        // Submits an after-sale request and reports under CODE_ORDER_SUGGEST, not
        // CODE_ORDER_AFTER, which belongs to getAfterSaleList.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.afterSales(port, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_SUGGEST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_SUGGEST);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_SUGGEST);
                }
            }
        });
    }

    /**
     * Fetches coupons from the caller's map as a CouponExChangeModel and reports under
     * CODE_ORDER_FEE_TAG. That value also equals CODE_COUPON, so getFeeList and this method land
     * in the same view branch.
     */
    public void getFirstCoupons(Map<String,String> maps) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getFirstCoupons(maps,new Callback<CouponExChangeModel>() {
            @Override
            public void onResponse(Call<CouponExChangeModel> call, Response<CouponExChangeModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // The payload here is a CouponExChangeModel while getFeeList sends an
                        // IndustryModel with the same request code, so the view has to check the
                        // payload type before casting.
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_FEE_TAG);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_FEE_TAG);
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponExChangeModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_FEE_TAG);
                }
            }
        });
    }

    /**
     * 获取上传文件 token
     */
    public void ossStsToken() {
        // Requests the upload token data and parses it as CommentBean<FileModel.FileBean> under
        // CODE_GET_QINIU. Like getWxkf, it reads the error body on a non-2xx status.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.ossStsToken(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = "";
                        // For a 2xx reply the normal body is read; otherwise the error body, so a
                        // rejection in JSON form still reaches the view with its own message.
                        if (response.isSuccessful()) {
                            result = response.body().string();
                        } else {
                            result = response.errorBody().string();
                        }

                        Logger.json(result);
                        Gson gson = new Gson();
                        // Only the FileBean part is typed; the envelope fields come from
                        // CommentBean, and the TypeToken keeps the FileBean type argument from
                        // being erased.
                        CommentBean<FileModel.FileBean> bean = gson.fromJson(result,
                                new TypeToken<CommentBean<FileModel.FileBean>>() {
                                }.getType());

                        // isSuccess() decides here, as in the other raw methods that check
                        // isSuccessful(); the typed exportExcel methods below compare getCode()
                        // instead.
                        if (bean.isSuccess()) {
                            getMvpView().resultSuccess(bean, CODE_GET_QINIU);
                        } else {
                            getMvpView().resultFailure(bean.getMessage(), bean.getCode(), CODE_GET_QINIU);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_QINIU);
                }
            }
        });
    }

    /**
     * Requests an Excel export built from the caller's map and reports the FileModel under
     * CODE_GET_QINIU. ossStsToken and exportExcel2 use the same code, so the view needs the
     * payload type or its own tracking to tell them apart.
     */
    public void exportExcel(Map<String, String> map) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.exportExcel(map, new Callback<FileModel>() {
            @Override
            public void onResponse(Call<FileModel> call, Response<FileModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_GET_QINIU);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_QINIU);
                    }
                }
            }

            @Override
            public void onFailure(Call<FileModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_QINIU);
                }
            }
        });
    }

    /**
     * Same handling as exportExcel, but calls the mode's exportExcel2 with the map; the FileModel
     * reply is also tagged CODE_GET_QINIU.
     */
    public void exportExcel2(Map<String, String> map) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.exportExcel2(map, new Callback<FileModel>() {
            @Override
            public void onResponse(Call<FileModel> call, Response<FileModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // Both export methods and ossStsToken reach the view with this code; only
                        // ossStsToken's payload is a CommentBean rather than a FileModel.
                        getMvpView().resultSuccess(response.body(), CODE_GET_QINIU);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_QINIU);
                    }
                }
            }

            @Override
            public void onFailure(Call<FileModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_QINIU);
                }
            }
        });
    }





}
