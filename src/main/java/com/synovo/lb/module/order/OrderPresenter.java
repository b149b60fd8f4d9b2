/*
 * Connects the order and service screens to the backend through the MainView interface. Each
 * request method asks the view to show loading, passes a Retrofit callback to the shared
 * OrderMode, and turns the reply into a resultSuccess or resultFailure call tagged with an integer
 * request code. Replies come in two forms. Typed models are checked for HTTP 200. Raw bodies are
 * decoded by Gson into CommentBean with a TypeToken naming the payload type. A business outcome
 * counts as success when the envelope code equals Config.SuccessCode, or, for the two methods that
 * also read error bodies, when isSuccess() is true. The view is fetched again inside every
 * callback, and nothing is delivered when it is absent.
 */
package com.synovo.lb.module.order;

import android.os.Bundle;
import android.util.Log;

import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.bean.TakeAddressFeeModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.MeasureHandModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.TagsModel;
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
 * Bound to MainView through BaseMvpPresenter, so getMvpView() returns the attached screen or null.
 * The class holds no per-request state: each call builds its own callback, so several requests can
 * be outstanding at once. Each result is matched back to its request only by the integer code
 * handed to the view.
 */
public class OrderPresenter extends BaseMvpPresenter<MainView> {
    /**
     * Created once in the constructor and never replaced. Every network call in this class goes
     * through this instance, which performs the HTTP work and later invokes the callbacks built
     * here.
     */
    private final OrderMode mRequestMode;
    private static final String TAG = "OrderPresenter";
    /**
     * Request codes passed as the last argument of resultSuccess and resultFailure, so the view
     * can tell which request a result belongs to. Several methods below reuse the same code. Where
     * that happens, the view can only tell the results apart by the payload object's type or by
     * which call it made last.
     */
    public static final int CODE_CITY_SUCCESS = 1010; //获取城市
    public static final int CODE_SEND_ORDER = 1008;//下寄件单
    public static final int CODE_CREAT_ORDER = 1006;//下单
    public static final int CODE_TAKE_FEE = 1013;//获取兜底价
    public static final int CODE_COUPON = 1012;//获取优惠券
    public static final int CODE_CONFIG = 1011;//系统配置
    /**
     * configuration reports under this code, not CODE_CONFIG (1011); CODE_CONFIG is used by
     * queryMinCost. A view that handles both must switch on both values.
     */
    public static final int CODE_CONFIG_KEY = 10112;//系统配置
    public static final int CODE_PIN_TYPE = 1002;//物品出类别
    public static final int CODE_SHOP_TYPE = 1003;//物品出类别 具体品类
    public static final int CODE_SHOP_ATTR = 1004;//物品属性配置
    public static final int CODE_UDESK_GROUP = 10192;//在线客服
    public static final int CODE_SPLACE = 1005;//贝壳码分析
    public static final int CODE_INDUSTRY_SKILL = 1009;//获取行业技能
    public static final int CODE_INDUSTRY_SKILL2 = 10092;//获取行业技能
    public static final int CODE_TAKE_ORDER_FEE = 1007;//接单获取兜底价
    public static final int CODE_AUTO_HIRE = 1014;//自动雇佣
    public static final int CODE_ORDER_AGAIN = 1015;//再次下单
    public static final int CODE_MEASURE_PRICE = 1016;//测量下单获取订单价格
    public static final int CODE_MEASURE_HAND = 10191;//查询测量商
    public static final int CODE_ORDER_LIST_TAKE = 1017;//取件搜索
    public static final int CODE_ORDER_LIST_SEND = 1018;//送件搜索
    public static final int CODE_ORDER_LIST_INSTALL = 1019;//送件安装搜索
    public static final int CODE_ORDER_TAKE = 1244;//订单详情
    public static final int CODE_GET_QINIU = 1234;//获取阿里云
    public static final int CODE_ORDER_COSTS = 10081;//获取维修费用
    public static final int CODE_CREATE_ORDER_RULE = 10161;//获取能否发布订单


    /**
     * The presenter owns its request model outright. Replacing it, for example with a test double,
     * means changing this constructor, because the field is final and has no setter.
     */
    public OrderPresenter() {
        mRequestMode = new OrderMode();
    }

    /**
     * 获取系统配置
     */
    public void configuration(String service) {
        // The loading request is skipped when no view is attached, but the network call below
        // still goes out. The reply is then dropped by the null checks in the callback, so a
        // request started without a view has no visible effect.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The call returns at once, and the outcome arrives later through one of the two overrides
        // below. onResponse covers any HTTP reply, including error statuses. onFailure covers
        // transport errors such as no connection or a timeout.
        mRequestMode.configuration(service, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The view is looked up again rather than captured when the request starts. If the
                // screen detached while the request was pending, the reply is logged nowhere and
                // discarded.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // For a non-2xx reply Retrofit leaves body() null. string() then throws a
                        // NullPointerException, which the catch below turns into a generic failure
                        // carrying the HTTP status. Reading the body also consumes it, so it
                        // cannot be read a second time.
                        String result = response.body().string();
                        Logger.json(result);
                        // The anonymous subclass records the full generic type, so Gson builds the
                        // data field as a List of ConfigKeyBean. With a plain CommentBean.class,
                        // Gson would fill it with untyped maps instead.
                        TypeToken type = new TypeToken<CommentBean<List<ConfigKeyBean>>>() {
                        };
                        // The raw TypeToken makes fromJson return Object, hence the cast. The
                        // generic payload type survives only inside the object; the view has to
                        // cast getData back to List<ConfigKeyBean>.
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        // The HTTP status has already passed at this point; this compares the
                        // server's own result code inside the JSON envelope. A 200 reply carrying
                        // any other code is still reported as a failure.
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_CONFIG_KEY);
                        } else {
                            // The server's message and code are passed through unchanged, so the
                            // view can show the backend's own explanation, for example a
                            // validation text, rather than a local message.
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_CONFIG_KEY);
                        }
                    } catch (Exception e) {
                        // Any exception from reading, decoding or comparing ends here. The request
                        // code is replaced by Config.FailServiceCode, so the view cannot tell
                        // which request failed. For a 500 reply the message is Config.FailMessage2
                        // followed by 500.
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures keep this method's own request code, unlike the parse
                // failures above. The Throwable is neither logged nor forwarded, and the view only
                // receives Config.FailMessage.
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CONFIG_KEY);
                }
            }
        });
    }

    /**
     * 查询最小维修费用
     */
    public void queryMinAgainCost(Map<String, String> data) {
        // Despite sharing a title with queryMinCost, this call takes a free-form parameter map,
        // parses a raw body, and reports under CODE_MEASURE_HAND rather than CODE_CONFIG.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryMinAgainCost(data, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        // The payload is a single ConfigKeyBean, not a list as in configuration. A
                        // view that reuses one handler for both must check the data type before
                        // casting.
                        TypeToken type = new TypeToken<CommentBean<ConfigKeyBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MEASURE_HAND);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MEASURE_HAND);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MEASURE_HAND);
                }
            }
        });
    }

    /**
     * 自动匹配最优优惠券
     */
    public void matchBestOffer(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Sends the parameter map unchanged to the coupon-matching endpoint. The outcome is tagged
        // CODE_MEASURE_HAND, the same code used by queryMinAgainCost and getMeasureHandList.
        mRequestMode.matchBestOffer(data, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        // The data decodes as a List of ManjianBean. A view receiving
                        // CODE_MEASURE_HAND can tell this result from the other two by that list
                        // type.
                        TypeToken type = new TypeToken<CommentBean<List<ManjianBean>>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MEASURE_HAND);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MEASURE_HAND);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MEASURE_HAND);
                }
            }
        });
    }

    /**
     * 在线客服
     */
    public void getWxkf(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This method and ossStsToken are the only ones here that read the error body of a non-2xx
        // reply. That way a server-side refusal still reaches the view with the server's message
        // instead of the generic HTTP-status text.
        mRequestMode.getWxkf(data, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result;
                        // isSuccessful covers every 2xx status, so a 201 or 204 reply is read from
                        // body(). A 204 carries no content, so fromJson returns null and the null
                        // check of the next step throws into the catch.
                        if (response.isSuccessful()) {
                            result = response.body().string();
                        } else {
                            // For an error status the JSON envelope is read from errorBody. If the
                            // error page is not JSON, Gson throws and the catch reports
                            // Config.FailMessage2 plus the status code.
                            result = response.errorBody().string();
                        }
                        Logger.json(result);
                        TypeToken type = new TypeToken<CommentBean<TOSConnectBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        // isSuccess() decides the outcome here, not a comparison with
                        // Config.SuccessCode. The rule behind isSuccess lives in CommentBean, so
                        // the two methods using it can judge a reply differently from the rest of
                        // this class.
                        if (commentBean.isSuccess()) {
                            getMvpView().resultSuccess(commentBean, CODE_UDESK_GROUP);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_UDESK_GROUP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Also reached when errorBody() is null, since string() on null throws. In
                        // every such case the view gets Config.FailServiceCode, not
                        // CODE_UDESK_GROUP.
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_GROUP);
                }
            }
        });
    }


    /**
     * 贝壳码分析
     */
    public void findByCodeById(String code) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Looks up a single entry by code through a raw body. getSplaceTags reports under the same
        // CODE_SPLACE but through a typed TagsModel, so the view must check which object it
        // received.
        mRequestMode.findByCodeById(code, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        // The data is one TagsBean, not a list. Contrast getExpressList, which
                        // decodes a List of TagsBean under the same request code.
                        TypeToken type = new TypeToken<CommentBean<TagsModel.TagsBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_SPLACE);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_SPLACE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SPLACE);
                }
            }
        });
    }


    /**
     * 获取快递列表
     */
    public void getExpressList() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Takes no parameters; OrderMode supplies whatever the express-list endpoint needs.
        mRequestMode.getExpressList(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        // The payload is a List of TagsBean. Because the request code is
                        // CODE_SPLACE, the same as the two code-lookup methods, a view that casts
                        // the data to a single TagsBean fails on this result.
                        TypeToken type = new TypeToken<CommentBean<List<TagsModel.TagsBean>>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_SPLACE);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_SPLACE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SPLACE);
                }
            }
        });
    }


    /**
     * 获取订单费用详情
     */
    public void getOrderCosts(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // One of the typed callbacks: Retrofit's converter has already produced an
        // OrderServiceCostModel. There is no try/catch, so a decoding failure arrives in onFailure
        // with CODE_ORDER_COSTS instead of Config.FailServiceCode.
        mRequestMode.getCostRequest(orderId, new Callback<OrderServiceCostModel>() {
            @Override
            public void onResponse(Call<OrderServiceCostModel> call, Response<OrderServiceCostModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Only exactly 200 counts as a usable reply. Any other status, including 201,
                    // is reported with Config.FailMessage2 plus that code. The check also protects
                    // the body() calls below, since body() is null for non-2xx replies.
                    if (response.code() == 200) {
                        // Logs the model's toString at debug level under TAG, after the whole
                        // Response was logged above. What it prints depends on the model's
                        // toString.
                        Log.d(TAG, response.body().toString());
                        // The envelope code inside a 200 reply still decides the outcome. A 200
                        // with a non-success code reaches resultFailure with the server's message
                        // and code.
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_ORDER_COSTS);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_COSTS);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 不满意再次维修
     */
    public void againService(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Sends the repair-again request and passes the raw CodeMsgModel to the view on success.
        // There is no data payload beyond the code and message, so the view only learns that the
        // action was accepted.
        mRequestMode.againService(data, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_ORDER_AGAIN);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_AGAIN);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_AGAIN);
                }
            }
        });
    }


    /**
     * 查询最小维修费用
     */
    public void queryMinCost(long shopId, int catCode, long serverProductId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The three identifiers are passed separately rather than as a map. Which values the
        // endpoint accepts, including zero, is decided by OrderMode and the server.
        mRequestMode.queryMinCost(shopId, catCode, serverProductId, new Callback<ConfigModel>() {
            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        // Logger.json receives the model's toString output. How it renders depends
                        // on whether that string is valid JSON.
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            // The only request reporting under CODE_CONFIG. The configuration call
                            // uses CODE_CONFIG_KEY, so the two results stay separate in the view.
                            getMvpView().resultSuccess(response.body(), CODE_CONFIG);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CONFIG);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfigModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CONFIG);
                }
            }
        });
    }

    /**
     * 获取优惠券
     */
    public void getFirstCoupons(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The coupon model comes back typed, and the whole CouponExChangeModel is handed to the
        // view on success. The view reads the coupon list from it under CODE_COUPON.
        mRequestMode.getFirstCoupons(data, new Callback<CouponExChangeModel>() {
            @Override
            public void onResponse(Call<CouponExChangeModel> call, Response<CouponExChangeModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_COUPON);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_COUPON);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponExChangeModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUPON);
                }
            }
        });
    }


    /**
     * 获取工程师接单兜底价、是否可以接单
     */
    public void takeOrderFee(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Shares the ConfigModel reply type with queryMinCost but reports under CODE_TAKE_FEE. The
        // view must branch on the code to know whether the model holds a repair minimum or a
        // take-order fee.
        mRequestMode.takeOrderFee(data, new Callback<ConfigModel>() {
            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_TAKE_FEE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_TAKE_FEE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfigModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_TAKE_FEE);
                }
            }
        });
    }


    /**
     * 测量定价
     */
    public void getMeasurePrice(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Reported under CODE_MEASURE_PRICE. The result is only a code and message, so any price
        // the screen shows must come from that message or from another request.
        mRequestMode.getMeasurePrice(data, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_MEASURE_PRICE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MEASURE_PRICE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MEASURE_PRICE);
                }
            }
        });
    }

    /**
     * 预检查订单是否冻结维修者权限
     */
    public void preCheckOrderFreezeRole(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // A pre-check before creating an order. On success the view gets CODE_CREATE_ORDER_RULE
        // and can go on; on a business failure it gets the server's reason under the same code.
        mRequestMode.preCheckOrderFreezeRole(data, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            // pcGoodsOrderRevoked and refundOrder report their outcomes under this
                            // same code. A screen that issues more than one of these must track
                            // which one it sent.
                            getMvpView().resultSuccess(response.body(), CODE_CREATE_ORDER_RULE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CREATE_ORDER_RULE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CREATE_ORDER_RULE);
                }
            }
        });
    }


    /**
     * PC取消类目订单
     */
    public void pcGoodsOrderRevoked(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Same callback shape as preCheckOrderFreezeRole. The view receives CODE_CREATE_ORDER_RULE
        // on both success and failure, never a code of its own for revocation.
        mRequestMode.pcGoodsOrderRevoked(data, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            // A success here is indistinguishable by code from a passed pre-check
                            // or a completed refund; all three deliver a CodeMsgModel under
                            // CODE_CREATE_ORDER_RULE.
                            getMvpView().resultSuccess(response.body(), CODE_CREATE_ORDER_RULE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CREATE_ORDER_RULE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CREATE_ORDER_RULE);
                }
            }
        });
    }

    /**
     * 退款
     */
    public void refundOrder(Map<String, String> data) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Submits the refund parameters as given. The reply is reported under
        // CODE_CREATE_ORDER_RULE like the two requests above, so the view tells them apart only by
        // its own state.
        mRequestMode.refundOrder(data, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_CREATE_ORDER_RULE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CREATE_ORDER_RULE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CREATE_ORDER_RULE);
                }
            }
        });
    }


    /**
     * 获取城市
     */
    public void getCityReq() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Fetches the city list with no parameters; the typed CityModel goes to the view under
        // CODE_CITY_SUCCESS.
        mRequestMode.getCityRequest(new Callback<CityModel>() {
            @Override
            public void onResponse(Call<CityModel> call, Response<CityModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_CITY_SUCCESS);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CITY_SUCCESS);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CityModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CITY_SUCCESS);
                }
            }
        });

    }

    /**
     * 获取贝壳码分析
     */
    public void getSplaceTags(String code) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Typed counterpart of findByCodeById, calling OrderMode.findByCode instead. Both report
        // under CODE_SPLACE, one with a TagsModel and the other with a CommentBean.
        mRequestMode.findByCode(code, new Callback<TagsModel>() {
            @Override
            public void onResponse(Call<TagsModel> call, Response<TagsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SPLACE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SPLACE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<TagsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SPLACE);
                }
            }
        });

    }

    /**
     * 获取行业技能
     */
    public void getIndustrySkill(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // The parameter map is passed through unchanged. Its keys are whatever the industry-skill
        // endpoint expects.
        mRequestMode.getIndustrySkill(param, new Callback<IndustryModel>() {
            @Override
            public void onResponse(Call<IndustryModel> call, Response<IndustryModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_INDUSTRY_SKILL);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_INDUSTRY_SKILL);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<IndustryModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_INDUSTRY_SKILL);
                }
            }
        });

    }

    /**
     * Same endpoint and the same parameter handling as getIndustrySkill; only the request code
     * differs, CODE_INDUSTRY_SKILL2. A screen can load two skill lists at once and route each
     * reply by its code.
     */
    public void getIndustrySkill2(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Sends an identical request to the method above. Success, business failure and transport
        // failure all carry CODE_INDUSTRY_SKILL2, while HTTP and parse errors still carry
        // Config.FailServiceCode.
        mRequestMode.getIndustrySkill(param, new Callback<IndustryModel>() {
            @Override
            public void onResponse(Call<IndustryModel> call, Response<IndustryModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_INDUSTRY_SKILL2);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_INDUSTRY_SKILL2);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<IndustryModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_INDUSTRY_SKILL2);
                }
            }
        });

    }

    /**
     * 创建订单
     */
    public void createOrder(int serviceType, int orderResource, Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // serviceType and orderResource are passed to OrderMode next to the map rather than inside
        // it. How they are placed in the request is decided there.
        mRequestMode.createOrder(serviceType, orderResource, param, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_CREAT_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CREAT_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CREAT_ORDER);
                }
            }
        });

    }

    /**
     * 添加上门取件
     */
    public void addTakeOrder(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Reports under CODE_CREAT_ORDER like the createOrder overloads that take a map. The view
        // handles a pickup order and a normal order through the same branch.
        mRequestMode.addTakeOrder(param, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_CREAT_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CREAT_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CREAT_ORDER);
                }
            }
        });

    }

    /**
     * 创建订单
     */
    public void createOrder(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // The map-only overload delegates to OrderMode.createOrder(Map) and reports
        // CODE_CREAT_ORDER, matching the three-argument overload above.
        mRequestMode.createOrder(param, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_CREAT_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CREAT_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CREAT_ORDER);
                }
            }
        });

    }

    /**
     * 根据维修方案创建订单
     */
    public void createOrder(String serviceOrderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Unlike the other createOrder overloads, this one publishes an existing service order by
        // its id. Its outcome is reported under CODE_SEND_ORDER, not CODE_CREAT_ORDER.
        mRequestMode.orderPublishByServiceOrder(serviceOrderId, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            // The view receives CODE_SEND_ORDER here, the same code as the payment
                            // methods below. A success therefore does not tell the view whether an
                            // order was published or paid.
                            getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 根据维修方案创建订单（带参数）
     */
    public void createOrder(String serviceOrderId, Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Same endpoint family as the one-argument overload, with extra parameters passed through.
        // The request code is also CODE_SEND_ORDER.
        mRequestMode.orderPublishByServiceOrder(serviceOrderId, param, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 支付安装及送货
     */
    public void payInstallAndDelivery(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Payment calls reuse CODE_SEND_ORDER. On success the view gets the CodeMsgModel and
        // nothing else, so any payment details must be in its message or fetched separately.
        mRequestMode.payInstallAndDelivery(param, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 支付安装、取件及送货
     */
    public void payInstallAndPickUpAndDelivery(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Same flow as payInstallAndDelivery, against the endpoint that also covers pickup. Both
        // report CODE_SEND_ORDER.
        mRequestMode.payInstallAndPickUpAndDelivery(param, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 订单支付
     */
    public void orderPay(String orderNo) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Pays by order number rather than a parameter map. The outcome goes to the view under
        // CODE_SEND_ORDER.
        mRequestMode.orderPay(orderNo, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SEND_ORDER);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SEND_ORDER);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 商家评价
     */
    public void merchantAppraise(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // The appraisal result is reported under CODE_AUTO_HIRE. That is the only use of this code
        // in the class, so the view can rely on it alone for this request.
        mRequestMode.merchantAppraise(param, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_AUTO_HIRE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_AUTO_HIRE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_AUTO_HIRE);
                }
            }
        });

    }

    /**
     * 计算搬运费用
     */
    public void calculateCarryGoodsCost(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // The reply is a typed TakeAddressFeeModel, handed whole to the view under
        // CODE_TAKE_ORDER_FEE. takeOrderFee uses CODE_TAKE_FEE, so the two fee results stay
        // separate.
        mRequestMode.calculateCarryGoodsCost(param, new Callback<TakeAddressFeeModel>() {
            @Override
            public void onResponse(Call<TakeAddressFeeModel> call, Response<TakeAddressFeeModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_TAKE_ORDER_FEE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_TAKE_ORDER_FEE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<TakeAddressFeeModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_TAKE_ORDER_FEE);
                }
            }
        });

    }

    /**
     * 查询下单类目
     */
    public void getOrderCategory(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // The first of three category lookups that share the ShopItemModel reply type. Each uses
        // its own code, CODE_PIN_TYPE, CODE_SHOP_TYPE and CODE_SHOP_ATTR, so the view can place
        // each reply at the right level even though the model type is the same.
        mRequestMode.getOrderCategory(param, new Callback<ShopItemModel>() {
            @Override
            public void onResponse(Call<ShopItemModel> call, Response<ShopItemModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_PIN_TYPE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_PIN_TYPE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopItemModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_PIN_TYPE);
                }
            }
        });

    }


    /**
     * 查询具体品类
     */
    public void getServerProductId(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Reported under CODE_SHOP_TYPE. The parameter map usually carries a choice made from the
        // CODE_PIN_TYPE result, though this method does not check it.
        mRequestMode.getServerProductId(param, new Callback<ShopItemModel>() {
            @Override
            public void onResponse(Call<ShopItemModel> call, Response<ShopItemModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SHOP_TYPE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SHOP_TYPE);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopItemModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SHOP_TYPE);
                }
            }
        });

    }

    /**
     * 根据工种id获取类目属性
     */
    public void getByServerProductId(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Reported under CODE_SHOP_ATTR. Like the two lookups above it, it logs the model's
        // toString before the envelope check.
        mRequestMode.getByServerProductId(param, new Callback<ShopItemModel>() {
            @Override
            public void onResponse(Call<ShopItemModel> call, Response<ShopItemModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SHOP_ATTR);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SHOP_ATTR);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopItemModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SHOP_ATTR);
                }
            }
        });

    }

    /**
     * 模糊查询相关订单
     */
    public void showRelatedOrdersTake(String keywords, int serviceType) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Searches through the same OrderMode.showRelatedOrders endpoint as the Send and Install
        // variants. Only the request code differs, so the view can fill the right list even if
        // several searches overlap.
        mRequestMode.showRelatedOrders(keywords, serviceType, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        // The data decodes as a single OrderBean, even though the reply is a
                        // search result. A view expecting a list must handle whatever shape
                        // OrderBean carries.
                        TypeToken type = new TypeToken<CommentBean<OrderModel.OrderBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_ORDER_LIST_TAKE);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_ORDER_LIST_TAKE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_TAKE);
                }
            }
        });

    }

    /**
     * 模糊查询相关订单
     */
    public void showRelatedOrdersSend(String keywords, int serviceType) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Identical to showRelatedOrdersTake except that every outcome except parse errors carries
        // CODE_ORDER_LIST_SEND.
        mRequestMode.showRelatedOrders(keywords, serviceType, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        TypeToken type = new TypeToken<CommentBean<OrderModel.OrderBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_ORDER_LIST_SEND);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_ORDER_LIST_SEND);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_LIST_SEND);
                }
            }
        });

    }

    /**
     * 获取取件订单详情
     */
    public void takeOrderDetail(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Fetches one order by id as a raw body decoded into an OrderBean, reported under
        // CODE_ORDER_TAKE.
        mRequestMode.takeOrderDetail(orderId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        TypeToken type = new TypeToken<CommentBean<OrderModel.OrderBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_ORDER_TAKE);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_ORDER_TAKE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_TAKE);
                }
            }
        });

    }

    /**
     * 模糊查询相关订单
     */
    public void showRelatedOrdersInstall(String keywords, int serviceType) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Third variant of the related-order search, tagged CODE_ORDER_LIST_INSTALL. The
        // serviceType argument is passed through, so the caller decides which orders the server
        // searches.
        mRequestMode.showRelatedOrders(keywords, serviceType, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        TypeToken type = new TypeToken<CommentBean<OrderModel.OrderBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        if (commentBean.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_ORDER_LIST_INSTALL);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_ORDER_LIST_INSTALL);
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
     * 查询测量商
     */
    public void getMeasureHandList(String orderNo) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // The typed MeasureHandModel goes to the view under CODE_MEASURE_HAND, alongside the
        // raw-body replies of queryMinAgainCost and matchBestOffer. The view can tell them apart
        // because only this one is a MeasureHandModel.
        mRequestMode.getMeasureHandList(orderNo, new Callback<MeasureHandModel>() {
            @Override
            public void onResponse(Call<MeasureHandModel> call, Response<MeasureHandModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() == 200) {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_MEASURE_HAND);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MEASURE_HAND);
                        }
                    } else {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<MeasureHandModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MEASURE_HAND);
                }
            }
        });
    }

    /**
     * 获取阿里云OSS临时凭证
     */
    public void ossStsToken() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        // Fetches temporary object-storage credentials. Like getWxkf, it reads the error body on
        // non-2xx replies and decides the outcome with isSuccess().
        mRequestMode.ossStsToken(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result;
                        // A 2xx reply is read from body(), anything else from errorBody(). Either
                        // way the text must be a CommentBean envelope, or the catch reports
                        // Config.FailMessage2 plus the status.
                        if (response.isSuccessful()) {
                            result = response.body().string();
                        } else {
                            result = response.errorBody().string();
                        }
                        Logger.json(result);
                        TypeToken type = new TypeToken<CommentBean<FileModel.FileBean>>() {
                        };
                        CommentBean commentBean = (CommentBean) new Gson().fromJson(result, type.getType());
                        // On success the view receives a CommentBean whose data is a FileBean,
                        // under CODE_GET_QINIU.
                        if (commentBean.isSuccess()) {
                            getMvpView().resultSuccess(commentBean, CODE_GET_QINIU);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_GET_QINIU);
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
     * Runs when the presenter is created, with the bundle saved by onSaveInstanceState below, if
     * any. The superclass call comes first so that the base class finishes its own restore before
     * this one reads the bundle.
     */
    @Override
    public void onCreatePersenter(Bundle bundle) {
        super.onCreatePersenter(bundle);
        if (bundle != null) {
            // Logs the value stored under test2. After a save and restore it prints test_save2; on
            // a first start the bundle is null and nothing is logged.
            Log.e(TAG, "onCreatePersenter 测试  = " + bundle.getString("test2"));
        }
    }

    /**
     * Called when the hosting component saves state. The superclass writes its own entries first,
     * then this method adds one key to the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle persenterState) {
        super.onSaveInstanceState(persenterState);
        Log.e(TAG, "  onSaveInstanceState 测试 ");
        // Writes the entry that onCreatePersenter reads back, making the save and restore round
        // trip visible in the log.
        persenterState.putString("test2", "test_save2");
    }

    @Override
    public void onDestroyPersenter() {
        // The log line comes before the superclass teardown, so it is written while the presenter
        // is still fully set up.
        Log.e(TAG, "  onDestroyPersenter 测试 ");
        super.onDestroyPersenter();
    }
}
