/*
 * Presents the measurement requests of MeasureMode to a MainView in MVP style. Every public method
 * follows the same path: it shows loading on the attached view, starts one MeasureMode request
 * with an anonymous Retrofit callback, and later reports the outcome through resultSuccess or
 * resultFailure. Each outcome is tagged with one of the CODE_ constants (1234 to 1240, 12351,
 * 12381) so the view can tell which request answered. Some constants are shared: CODE_ADD_MEASURE
 * covers addMeasure, addMeasureOrder and getMeasureOrderList, and CODE_GET_MEASURE covers
 * queryMeasureList and queryMeasureDetail. A non-200 HTTP status is reported with
 * Config.FailServiceCode instead of the request's constant.
 */
package com.synovo.lb.module.measure;

import android.util.Log;

import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.orhanobut.logger.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 测量相关
 */
public class MeasurePresenter extends BaseMvpPresenter<MainView> {

    /**
     * One MeasureMode per presenter, reused by every request method. Its Call fields therefore
     * reflect this presenter's latest requests.
     */
    private final MeasureMode mRequestMode;
    /**
     * 获取七牛云token code=1234
     */
    public final static int CODE_GET_QINIU = 1234;
    /**
     * 订单 标签 code=1235
     */
    public final static int CODE_ORDER_TAG = 1235;
    /**
     * 查询正面 code=1236
     */
    public final static int CODE_SUBFACE = 1236;
    /**
     * 查询测量 产品列表的code
     */
    public final static int CODE_PRODUCT = 1237;
    /**
     * 产品测量[添加]的 的code 也是测量单添加code
     */
    public final static int CODE_ADD_MEASURE = 1238;
    /**
     * 获取测量数据的code
     */
    public final static int CODE_GET_MEASURE = 1239;
    /**
     * 删除测量数据的code
     */
    public final static int CODE_DELETE_MEASURE = 1240;

    /**
     * 宽高备注 标签 code=12351
     */
    public final static int CODE_WIRTH_TAG = 12351;

    /**
     * 编辑数据
     */
    public final static int CODE_EDIT_MEASURE = 12381;

    /**
     * Only creates the request helper; the view is attached later through BaseMvpPresenter, and
     * each method checks getMvpView before using it.
     */
    public MeasurePresenter() {
        mRequestMode = new MeasureMode();
    }

    /**
     * 获取七牛云上传token
     */
    public void qiNiuUpToken() {
        // Loading is shown before the request is enqueued. Every later path, whether success,
        // server error or transport failure, ends in a resultSuccess or resultFailure call the
        // view can use to dismiss it.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.qiNiuUpToken(new Callback<FileModel>() {
            @Override
            public void onResponse(Call<FileModel> call, Response<FileModel> response) {
                // The callback arrives after the network round trip, when the view may already be
                // detached. Every callback re-checks getMvpView and silently drops the result if
                // it is null.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // For a non-200 status the message is Config.FailMessage2 followed by the
                    // number, for example 500. The third argument is Config.FailServiceCode rather
                    // than CODE_GET_QINIU, so this branch does not identify which request failed.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    // HTTP 200 alone is not success: the body's own code must equal
                    // Config.SuccessCode. Otherwise the server's message and code are passed to
                    // the view together with this request's constant.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_GET_QINIU);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_QINIU);
                    }
                }
            }

            @Override
            public void onFailure(Call<FileModel> call, Throwable t) {
                // Transport-level failure (no response at all) gives the fixed Config.FailMessage
                // and Config.FailCode, but still carries the request constant, unlike the non-200
                // branch.
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_QINIU);
                }
            }
        });
    }

    /**
     * 获取产品标签
     */
    public void getOrderTags(String code) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Uses the same findByCode request as getSubface; only the result tag differs,
        // CODE_ORDER_TAG (1235) here.
        mRequestMode.findByCode(code, new Callback<TagsModel>() {
            @Override
            public void onResponse(Call<TagsModel> call, Response<TagsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ORDER_TAG);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ORDER_TAG);
                    }
                }
            }

            @Override
            public void onFailure(Call<TagsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ORDER_TAG);
                }
            }
        });
    }


    /**
     * 查询宽高备注标签
     */
    public void queryMeasureWidthAndHeightRemark(String code) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The code is URL-encoded inside MeasureMode before sending. Results are tagged
        // CODE_WIRTH_TAG (12351).
        mRequestMode.queryMeasureWidthAndHeightRemark(code, new Callback<TagsModel>() {
            @Override
            public void onResponse(Call<TagsModel> call, Response<TagsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // The body's toString is handed to Logger.json here, where the other callbacks
                    // use Log.d.
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_WIRTH_TAG);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_WIRTH_TAG);
                    }
                }
            }

            @Override
            public void onFailure(Call<TagsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_WIRTH_TAG);
                }
            }

        });
    }

    /**
     * 获取正面
     */
    public void getSubface(String code) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Same endpoint and parameter as getOrderTags. The view can tell the two answers apart
        // only by CODE_SUBFACE (1236) versus CODE_ORDER_TAG.
        mRequestMode.findByCode(code, new Callback<TagsModel>() {
            @Override
            public void onResponse(Call<TagsModel> call, Response<TagsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_SUBFACE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SUBFACE);
                    }
                }
            }

            @Override
            public void onFailure(Call<TagsModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SUBFACE);
                }
            }
        });
    }

    /**
     * 获取 测量产品【测量的时候】
     */
    public void queryMeasureProduct() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Loads the product list used while measuring, answering with a ProductModel tagged
        // CODE_PRODUCT (1237).
        mRequestMode.queryMeasureProduct(new Callback<ProductModel>() {
            @Override
            public void onResponse(Call<ProductModel> call, Response<ProductModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_PRODUCT);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_PRODUCT);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_PRODUCT);
                }
            }
        });
    }

    /**
     * 添加测量数据
     *
     * @param params
     */
    public void addMeasure(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The caller's map is signed and sent as is by MeasureMode.measureAdd. Outcomes are tagged
        // CODE_ADD_MEASURE (1238).
        mRequestMode.measureAdd(params, new Callback<CodeMsgModel>() {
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
                        getMvpView().resultSuccess(response.body(), CODE_ADD_MEASURE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ADD_MEASURE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ADD_MEASURE);
                }
            }
        });
    }

    /**
     * Sends a measure order through the header-signed request and reports under CODE_ADD_MEASURE,
     * the same tag as addMeasure. A view with both in flight cannot tell which one answered from
     * the code alone.
     */
    public void addMeasureOrder(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.addMeasureOrder(params, new Callback<CodeMsgModel>() {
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
                        getMvpView().resultSuccess(response.body(), CODE_ADD_MEASURE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ADD_MEASURE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ADD_MEASURE);
                }
            }
        });
    }

    /**
     * 测量单列表
     */

    public void getMeasureOrderList() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The list request uses the header-signed form from MeasureMode.
        mRequestMode.getMeasureOrderList(new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // The OrderModel is delivered under CODE_ADD_MEASURE. A view handling that
                        // code may therefore receive either a CodeMsgModel from the add requests
                        // or this OrderModel.
                        getMvpView().resultSuccess(response.body(), CODE_ADD_MEASURE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ADD_MEASURE);
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ADD_MEASURE);
                }
            }
        });
    }

    /**
     * 编辑 测量数据
     *
     * @param params
     */
    public void editMeasure(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Edit requests are signed over the whole params map, like addMeasure, but report under
        // their own CODE_EDIT_MEASURE (12381).
        mRequestMode.measureEdit(params, new Callback<CodeMsgModel>() {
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
                        getMvpView().resultSuccess(response.body(), CODE_EDIT_MEASURE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_EDIT_MEASURE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_EDIT_MEASURE);
                }
            }
        });
    }

    /**
     * 删除测量数据
     *
     * @param id
     */
    public void deleteMeasure(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // Only the id is sent; success or a server error is tagged CODE_DELETE_MEASURE (1240).
        mRequestMode.removeMeasure(id, new Callback<CodeMsgModel>() {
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
                        getMvpView().resultSuccess(response.body(), CODE_DELETE_MEASURE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_DELETE_MEASURE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_DELETE_MEASURE);
                }
            }
        });
    }

    /**
     * type is forwarded unchanged; MeasureMode picks the first list endpoint only for type 1.
     * Results are tagged CODE_GET_MEASURE.
     */
    public void queryMeasureList(int type, String orderDetailsId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryMeasureList(type, orderDetailsId, new Callback<MeasureModel>() {
            @Override
            public void onResponse(Call<MeasureModel> call, Response<MeasureModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_GET_MEASURE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_MEASURE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MeasureModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_MEASURE);
                }
            }
        });
    }

    /**
     * Returns a MeasureModel under CODE_GET_MEASURE, the same tag as queryMeasureList. The view
     * must track which of the two it asked for.
     */
    public void queryMeasureDetail(String id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryMeasureDetail(id, new Callback<MeasureModel>() {
            @Override
            public void onResponse(Call<MeasureModel> call, Response<MeasureModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // Logs the body through Logger.json, as queryMeasureList does, before checking
                    // its code.
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_GET_MEASURE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_MEASURE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MeasureModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_MEASURE);
                }
            }
        });
    }
}
