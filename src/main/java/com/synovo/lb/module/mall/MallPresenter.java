/*
 * Wraps each mall network call made through a MallMode object and turns its asynchronous result
 * into calls on the attached MainView. Every public method follows one sequence: ask the view to
 * show loading, start the request with an anonymous Retrofit callback, then, if a view is still
 * attached when the callback fires, call resultSuccess with the parsed model or resultFailure with
 * a message, a code and a request code. Typed-response methods check the HTTP status before
 * touching the body, while raw-body methods parse the JSON themselves with Gson inside a try
 * block. The request-code constants are how the view tells the answers apart, and several methods
 * share one.
 */
package com.synovo.lb.module.mall;

import android.util.Log;

import com.synovo.lb.bean.CategoryModel;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.MallGoodsAttrModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.MallTuanhuoBean;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.PriceBean;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.TagsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state beyond the shared request mode, so several requests can be in flight
 * at once and their results reach the view in whatever order the callbacks fire.
 */
public class MallPresenter extends BaseMvpPresenter<MainView> {
    /**
     * Log tag for the raw Response line printed at the start of each onResponse that still finds a
     * view attached.
     */
    private static final String TAG = "MallPresenter";
    /**
     * Created once in the constructor and final, so every request from this presenter goes through
     * the same MallMode object; the presenter only hands it arguments and a callback.
     */
    private final MallMode mRequestMode;
    /**
     * Request codes passed as the last argument of resultSuccess and resultFailure. All values
     * here are distinct, but methods do not map to codes one to one: CODE_MALL_LIST is used by
     * getMallList and getMallDetail, CODE_MALL_ATTRS by findGoodsAttrByGoodsId and hasStoreGoods,
     * CODE_MALL_CAR_LIST by getCarList and getCarIdsList, and CODE_MALL_CAR_DELETE by
     * deleteCarList, myGoodsAvailableCoupons and myOptionalCoupons. A view handling those codes
     * must tell results apart by payload type or by its own record of what it asked for.
     */
    public static final int CODE_SERVICE_INFO = 1001;
    public static final int CODE_MALL_LIST = 1002;
    public static final int CODE_MALL_ATTRS = 1003;
    public static final int CODE_MALL_ADD_CAR = 1004;
    public static final int CODE_MALL_CAR_LIST = 1005;
    public static final int CODE_MALL_CAR_COUNT = 1006;
    public static final int CODE_MALL_CAR_DELETE = 1007;
    public static final int CODE_MALL_DELIVERY = 1008;
    public static final int CODE_MALL_CREATE_ORDER = 1009;
    public static final int CODE_MALL_FEE = 10010;
    public static final int CODE_MALL_CATEGORY = 10011;
    public static final int CODE_CONFIG_KEY = 10112;
    public static final int CODE_FETCH = 10113;
    public static final int CODE_SPLACE = 10114;
    public static final int CODE_MALL_CHECK = 10115;
    public static final int CODE_MEASURE_HAND = 10116;
    public static final int CODE_UDESK_GROUP = 10133;


    /**
     * Builds the request mode eagerly so every method can use mRequestMode without a null check;
     * the view is looked up through getMvpView() at each use instead of being stored here.
     */
    public MallPresenter() {
        mRequestMode = new MallMode();
    }

    /**
     * Fetches a PriceBean wrapped in CommentBean and reports it under CODE_FETCH. The body arrives
     * as a raw ResponseBody and is parsed here rather than by a converter, so a malformed or
     * unexpected body lands in the catch block instead of reaching onFailure.
     */
    public void queryAbkFetch() {
        // Loading is requested before the call starts; if no view is attached, the request still
        // goes out and its result is dropped in the callback.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The callback is handed to MallMode, which starts the call; nothing here keeps the Call
        // object, so this class has no way to cancel the request.
        mRequestMode.queryAbkFetch(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The view may have detached while the request was in flight; then the whole
                // handler, logging included, is skipped and nothing is parsed.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // For a non-2xx status Retrofit leaves body() null, so this line throws
                        // and control goes to the catch block, which reports the HTTP status. The
                        // text is read once into a local because a ResponseBody stream can be
                        // consumed only once; both the log and the parse use this copy.
                        String body = response.body().string();
                        Logger.json(body);
                        // The anonymous TypeToken subclass keeps the full generic type
                        // CommentBean<PriceBean> at run time, which Gson needs to build PriceBean
                        // objects inside the wrapper; with a plain class literal the inner data
                        // would come back as generic maps.
                        Type type = new TypeToken<CommentBean<PriceBean>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        // Success means the code string in the body equals Config.SuccessCode; an
                        // HTTP 200 whose body carries any other code goes to resultFailure with
                        // the server's own message and code, tagged CODE_FETCH.
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_FETCH);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_FETCH);
                        }
                    } catch (Exception ex) {
                        // Any exception from reading, parsing or comparing ends here, including
                        // one thrown inside the view's own resultSuccess. The view gets
                        // FailMessage2 followed by the HTTP status, for example status 500 gives
                        // FailMessage2 + "500", and FailServiceCode takes the request-code
                        // position, so this failure is not reported under CODE_FETCH.
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    // onFailure covers requests that got no HTTP response, such as a lost
                    // connection or a timeout; the Throwable is not logged or passed on, and the
                    // view gets the fixed FailMessage with FailCode under CODE_FETCH.
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_FETCH);
                }
            }
        });
    }

    /**
     * Sends params to MallMode.getWxkf and reports a TOSConnectBean under CODE_UDESK_GROUP. Unlike
     * the other raw-body methods it also parses error responses, so a non-2xx reply carrying JSON
     * still reaches the view with the server's message.
     */
    public void getWxkf(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getWxkf(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body;
                        // Retrofit puts a non-2xx payload in errorBody() and leaves body() null,
                        // so picking the stream here is what lets error replies be parsed instead
                        // of dropping straight into the catch block.
                        if (response.isSuccessful()) {
                            body = response.body().string();
                        } else {
                            body = response.errorBody().string();
                        }
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<TOSConnectBean>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        // Success is judged by CommentBean.isSuccess() rather than by comparing
                        // getCode() with Config.SuccessCode as the other methods do, so a change
                        // to one rule does not carry over to the other.
                        if (commentBean.isSuccess()) {
                            getMvpView().resultSuccess(commentBean, CODE_UDESK_GROUP);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_UDESK_GROUP);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Reached when the chosen stream is null or its text does not parse as
                        // this type; the HTTP status is appended to FailMessage2 as in the other
                        // methods.
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_UDESK_GROUP);
                }
            }
        });
    }

    /**
     * Passes code straight to MallMode.configuration and reports a list of ConfigKeyBean under
     * CODE_CONFIG_KEY; the argument is not checked here, so a null or empty code goes out as
     * given.
     */
    public void configuration(String code) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.configuration(code, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        // The data is a List<ConfigKeyBean>, so the TypeToken nests both generic
                        // levels; a view handling a CODE_CONFIG_KEY success receives a CommentBean
                        // holding that list.
                        Type type = new TypeToken<CommentBean<List<ConfigKeyBean>>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_CONFIG_KEY);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_CONFIG_KEY);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_CONFIG_KEY);
                }
            }
        });
    }

    /**
     * Reports a UserModel under CODE_SERVICE_INFO. Here Retrofit's converter builds the model
     * before onResponse runs, so a body that cannot be converted arrives through onFailure rather
     * than through a catch block.
     */
    public void getServiceInfo() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getServiceInfo(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Only status 200 is accepted; any other status, including other 2xx codes, is
                    // reported with FailMessage2 plus the status and FailServiceCode, and the
                    // return keeps the lines below from reading a body that is null for non-2xx
                    // replies.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    // Logger.json receives the model's toString output, not the raw JSON text, so
                    // what gets printed depends on how UserModel implements toString.
                    Logger.json(response.body().toString());
                    // A 200 whose body code differs from Config.SuccessCode is a business failure:
                    // the server's message and code reach the view tagged CODE_SERVICE_INFO.
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SERVICE_INFO);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SERVICE_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_SERVICE_INFO);
                }
            }
        });
    }


    /**
     * Forwards pageIndex, goodType and brand unchanged to MallMode.getMallList and reports the
     * MallGoodsModel under CODE_MALL_LIST; nothing here checks or adjusts them, so paging and
     * filtering rules live outside this class.
     */
    public void getMallList(int pageIndex, long goodType, String brand) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getMallList(pageIndex, goodType, brand, new Callback<MallGoodsModel>() {
            @Override
            public void onResponse(Call<MallGoodsModel> call, Response<MallGoodsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<MallGoodsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_LIST);
                }
            }
        });
    }

    /**
     * Loads one item by code into a MallGoodsModel and reports it under CODE_MALL_LIST, the same
     * code getMallList uses, so the view receives detail and list results through one branch and
     * must tell them apart itself.
     */
    public void getMallDetail(long code) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getMallDetail(code, new Callback<MallGoodsModel>() {
            @Override
            public void onResponse(Call<MallGoodsModel> call, Response<MallGoodsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<MallGoodsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_LIST);
                }
            }
        });
    }


    /**
     * Looks up tags by parentCode through MallMode.findByCode and reports the TagsModel under
     * CODE_SPLACE, following the same 200 check and body-code check as the other typed methods.
     */
    public void getSplaceTags(String parentCode) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.findByCode(parentCode, new Callback<TagsModel>() {
            @Override
            public void onResponse(Call<TagsModel> call, Response<TagsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    // This method prints the body with Log.d under TAG instead of Logger.json, so
                    // its output is a single plain logcat line.
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SPLACE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SPLACE);
                    }
                }
            }

            @Override
            public void onFailure(Call<TagsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_SPLACE);
                }
            }
        });
    }


    //查询商品属性
    public void findGoodsAttrByGoodsId(long goodsId) {
        // Requests the attributes for goodsId and reports a MallGoodsAttrModel under
        // CODE_MALL_ATTRS, a code that hasStoreGoods also sends with a different payload type.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.findGoodsAttrByGoodsId(goodsId, new Callback<MallGoodsAttrModel>() {
            @Override
            public void onResponse(Call<MallGoodsAttrModel> call, Response<MallGoodsAttrModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Non-200 replies stop here with the HTTP status in the message; the return
                    // keeps the following lines from reading a null body.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_ATTRS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_ATTRS);
                    }
                }
            }

            @Override
            public void onFailure(Call<MallGoodsAttrModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_ATTRS);
                }
            }
        });
    }

    //加入购物车
    public void addCar(Map<String, String> params) {
        // Sends params as given to MallMode.addCar and reports the CodeMsgModel under
        // CODE_MALL_ADD_CAR; no cart count or list is reloaded from here, so a caller that needs
        // them must call getCarListCount or getCarList itself.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.addCar(params, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_ADD_CAR);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_ADD_CAR);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_ADD_CAR);
                }
            }
        });
    }


    //查询购物车
    public void getCarList() {
        // Reads the cart as a list of MallGoodsModel.MallGoodsBean, naming the nested bean type in
        // the TypeToken so Gson builds that class for each element. Results go out under
        // CODE_MALL_CAR_LIST, which getCarIdsList shares.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getCarList(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // When the status is not 2xx, body() is null and the exception thrown here
                        // is what routes the reply into the catch block with its status code.
                        String body = response.body().string();
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<List<MallGoodsModel.MallGoodsBean>>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MALL_CAR_LIST);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MALL_CAR_LIST);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CAR_LIST);
                }
            }
        });
    }

    //查询购物车数量
    public void getCarListCount() {
        // Asks MallMode for the cart count and reports the CodeMsgModel under CODE_MALL_CAR_COUNT;
        // the presenter does not read the count itself but hands the whole model to the view.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getCarListCount(new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_CAR_COUNT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_CAR_COUNT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CAR_COUNT);
                }
            }
        });
    }

    //查询商城分类
    public void getCategoryType() {
        // Loads mall categories as a CategoryModel and reports them under CODE_MALL_CATEGORY,
        // using the same 200 check, body-code check and onFailure path as getServiceInfo.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getCategoryType(new Callback<CategoryModel>() {
            @Override
            public void onResponse(Call<CategoryModel> call, Response<CategoryModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_CATEGORY);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_CATEGORY);
                    }
                }
            }

            @Override
            public void onFailure(Call<CategoryModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CATEGORY);
                }
            }
        });
    }


    /**
     * Takes ids as one string passed through unchanged, so any joining of several ids is up to the
     * caller. The TypeToken names a single MallGoodsBean rather than a list, yet the result is
     * reported under CODE_MALL_CAR_LIST like getCarList's list, so a view handling that code
     * receives two payload shapes.
     */
    public void getCarIdsList(String ids) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getCarIdsList(ids, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<MallGoodsModel.MallGoodsBean>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MALL_CAR_LIST);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MALL_CAR_LIST);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CAR_LIST);
                }
            }
        });
    }


    /**
     * Passes goodsIds as given and parses a MallTuanhuoBean. Results use CODE_MALL_ATTRS, which
     * findGoodsAttrByGoodsId sends with a MallGoodsAttrModel, so payload type is what separates
     * the two at the view.
     */
    public void hasStoreGoods(String goodsIds) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.hasStoreGoods(goodsIds, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<MallTuanhuoBean>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MALL_ATTRS);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MALL_ATTRS);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_ATTRS);
                }
            }
        });
    }


    /**
     * Parses a CommentBean whose data is a plain String and reports it under CODE_MALL_CHECK;
     * success depends only on the body code matching Config.SuccessCode, not on the content of
     * that string.
     */
    public void checkBundleServiceGoods(String goodsIds) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.checkBundleServiceGoods(goodsIds, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        // With String as the data type, Gson accepts a JSON string in that field;
                        // an object or array there makes fromJson throw, and the catch below turns
                        // that into a FailServiceCode report.
                        Type type = new TypeToken<CommentBean<String>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MALL_CHECK);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MALL_CHECK);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CHECK);
                }
            }
        });
    }

    //我的优惠券
    public void myGoodsAvailableCoupons(Map<String, String> params) {
        // Parses a list of CouponExChangeModel.CouponExChangeBean and reports it under
        // CODE_MALL_CAR_DELETE, the code deleteCarList and myOptionalCoupons also use, so the view
        // must know which request it made before casting the payload.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.myGoodsAvailableCoupons(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<List<CouponExChangeModel.CouponExChangeBean>>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MALL_CAR_DELETE);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MALL_CAR_DELETE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CAR_DELETE);
                }
            }
        });
    }

    //查询配送费
    public void getDeliveryPrice(Map<String, String> params) {
        // Parses a list of ManjianBean from the body and reports it under CODE_MALL_DELIVERY;
        // params go to MallMode unchanged and are not checked here.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getDeliveryPrice(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<List<ManjianBean>>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MALL_DELIVERY);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MALL_DELIVERY);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_DELIVERY);
                }
            }
        });
    }

    //查询最优惠
    public void matchBestOffer(Map<String, String> params) {
        // Same request shape and payload type as getDeliveryPrice, a list of ManjianBean, but a
        // different MallMode call and request code CODE_MEASURE_HAND, which is the only way the
        // view can separate the two results.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.matchBestOffer(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<List<ManjianBean>>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MEASURE_HAND);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MEASURE_HAND);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MEASURE_HAND);
                }
            }
        });
    }

    //我的可选券
    public void myOptionalCoupons(Map<String, String> params) {
        // Parses the data as a list of MallGoodsModel.MallGoodsBean and reports it under
        // CODE_MALL_CAR_DELETE, so a view receiving that code may get this list, a coupon list
        // from myGoodsAvailableCoupons or the CodeMsgModel from deleteCarList.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.myOptionalCoupons(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String body = response.body().string();
                        Logger.json(body);
                        Type type = new TypeToken<CommentBean<List<MallGoodsModel.MallGoodsBean>>>() {
                        }.getType();
                        CommentBean commentBean = new Gson().fromJson(body, type);
                        if (commentBean.getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                            getMvpView().resultSuccess(commentBean, CODE_MALL_CAR_DELETE);
                        } else {
                            getMvpView().resultFailure(commentBean.getMessage(), commentBean.getCode(), CODE_MALL_CAR_DELETE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CAR_DELETE);
                }
            }
        });
    }


    //删除购物车
    public void deleteCarList(String commodityIds) {
        // Passes commodityIds as one string to MallMode.deleteCarList and reports the CodeMsgModel
        // under CODE_MALL_CAR_DELETE; the cart list and count are not reloaded here.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.deleteCarList(commodityIds, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_CAR_DELETE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_CAR_DELETE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CAR_DELETE);
                }
            }
        });
    }


    //商品临时下单
    public void orderPublishingByGoodsOrder(String goodsIds, boolean isFullFloor) {
        // Passes goodsIds and the isFullFloor flag to MallMode unchanged and reports the
        // CodeMsgModel under CODE_MALL_FEE, the only method that sends that code.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.orderPublishingByGoodsOrder(goodsIds, isFullFloor, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // As in the other typed methods, a status other than 200 returns early, so for
                    // that case the view gets FailServiceCode instead of CODE_MALL_FEE.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_FEE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_FEE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_FEE);
                }
            }
        });
    }


    //商城创建订单
    public void createMallOrder(Map<String, String> params) {
        // Sends params to MallMode.createMallOrder and reports the CodeMsgModel under
        // CODE_MALL_CREATE_ORDER. Nothing here blocks a second call while the first is in flight,
        // so each call sends its own request and produces its own result.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.createMallOrder(params, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage2 + response.code(), com.synovo.lb.config.Config.FailCode, com.synovo.lb.config
                                .Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    // Only an HTTP 200 with a body code equal to Config.SuccessCode counts as
                    // success; any other body code passes the server's message and code to the
                    // view.
                    if (response.body().getCode().equals(com.synovo.lb.config.Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_MALL_CREATE_ORDER);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MALL_CREATE_ORDER);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    // The Throwable is dropped, so the view gets only the fixed FailMessage and
                    // FailCode and cannot tell a timeout from a connection error.
                    getMvpView().resultFailure(com.synovo.lb.config.Config.FailMessage, com.synovo.lb.config.Config.FailCode, CODE_MALL_CREATE_ORDER);
                }
            }
        });
    }
}
