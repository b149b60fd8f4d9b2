/*
 * Sends the screen's server requests and reports each outcome to the attached MainView, tagged
 * with an integer request code. Each public request method first asks the view to show loading. It
 * then passes its parameters and a Retrofit Callback to the shared mRequestMode, and that callback
 * later turns the reply into a resultSuccess or resultFailure call. Typed replies are judged first
 * by HTTP status and then by the body's code. Raw ResponseBody replies are read once as text and
 * parsed with Gson into a CommentBean. Every callback checks getMvpView() again, so a detached
 * view gets nothing; the Bundle hooks save and log one test string, and interruptHttp forwards to
 * the request model.
 */
package com.synovo.lb.module.main;

import android.os.Bundle;
import android.util.Log;

import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.ProcessBean;
import com.synovo.lb.bean.ServicePlaceModel;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.bean.UpdateModel;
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
 * The only state the presenter holds is the request model. The view is reached through
 * getMvpView(), which the code treats as possibly null both when a request starts and when its
 * reply arrives.
 */
public class MainPresenter extends BaseMvpPresenter<MainView> {

    /**
     * Log tag used by every Log.d and Log.e call here. It is built from the simple class name, so
     * entries read MainPresenter.
     */
    private static final String TAG = MainPresenter.class.getSimpleName();

    /**
     * Reported only for getIndustryReq. getIndustrySkill returns the same IndustryModel type under
     * CODE_INDUSTRY_SKILL, so the code is what separates the two industry replies.
     */
    public static final int CODE_INDUSTRY_SUCCESS = 1001;

    /**
     * Shared by perfectInformation, addProcessComplete and getAllProductFactoryList. Their
     * payloads are CommentBean of CouponBean, String and ProcessBean respectively, so a handler
     * for 1002 has to check which one it received before casting.
     */
    public static final int CODE_COMPLETE = 1002;
    /**
     * Tagged on getCityReq replies and on its transport failures. HTTP status errors from that
     * request carry Config.FailServiceCode instead.
     */
    public static final int CODE_CITY_SUCCESS = 1003;
    /**
     * Tagged on every configuration reply whatever type string was asked for. Two configuration
     * calls in flight therefore cannot be told apart by this code.
     */
    public static final int CODE_CONFIG = 1004;

    /**
     * Reused by updateApp, submitBusinessLicence, merchantCompleteInfo and updateProcessComplete.
     * Payloads under it range from UpdateModel and CodeMsgModel to CommentBean of String.
     */
    public static final int CODE_UPDATE = 1008;
    public static final int CODE_INDUSTRY_SKILL = 1009;

    /**
     * Used only by queryBalance, whose reply is a CodeMsgModel.
     */
    public static final int CODE_BALANCE = 1010;
    public static final int CODE_ADDRESS = 1011;
    public static final int CODE_SERVICE = 1012;
    /**
     * Used by getSplaceTags, which fetches a TagsModel through the model's findByCode.
     */
    public static final int CODE_SPLACE = 1013;

    /**
     * Used not only by loginReq but also by getProcessInfo, getWxkf and getProductFactory. The
     * payload may be a UserModel, a CommentBean of ProcessBean or a CommentBean of TOSConnectBean.
     */
    public static final int CODE_LOGIN_SUCCESS = 10011;
    /**
     * Tagged on queryBannerList2 replies, whose data part is a list of AdviceBean.
     */
    public static final int CODE_GET_BANNER = 10012;

    /**
     * Tagged on ossStsToken replies. Its value 1234 lies outside the 1001 to 1013 and 10011 to
     * 10012 ranges the other codes use, so it cannot collide with them.
     */
    public static final int CODE_GET_QINIU = 1234;


    /**
     * One request model for the presenter's whole lifetime. Every request method and interruptHttp
     * go through this same object.
     */
    private final MainMode mRequestMode = new MainMode();

    /**
     * Loading is requested only when a view is attached, but the request is sent either way. Its
     * reply may still be dropped later if the view has gone by then.
     */
    public void getCityReq() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The callback is an anonymous inner class, so it keeps a reference to this presenter for
        // as long as the call holds it.
        mRequestMode.getCityRequest(new Callback<CityModel>() {
            @Override
            public void onResponse(Call<CityModel> call, Response<CityModel> response) {
                // The view is checked again because the reply arrives later than the request and
                // the view may have detached. In that case nothing is logged or reported.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Any status other than 200, including other 2xx codes, counts as failure. The
                    // message is Config.FailMessage2 followed by the status, so a 503 reply yields
                    // FailMessage2 + "503". The last argument is Config.FailServiceCode rather
                    // than CODE_CITY_SUCCESS.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Log.d(TAG, response.body().toString());
                        // A 200 reply still fails when the body's code differs from
                        // Config.SuccessCode. In that case the server's own message and code are
                        // passed on together with the request code.
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_CITY_SUCCESS);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CITY_SUCCESS);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<CityModel> call, Throwable t) {
                // Transport and conversion failures land here, such as no connection, a timeout or
                // a body the converter cannot parse. They carry the request code, unlike HTTP
                // status errors, which carry Config.FailServiceCode.
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CITY_SUCCESS);
                }

            }
        });
    }

    /**
     * Forwards the caller's map unchanged. The reply is typed as ServicePlaceModel and is reported
     * under CODE_SERVICE.
     */
    public void findAroundWorker(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.findAroundWorker(param,new Callback<ServicePlaceModel>() {
            @Override
            public void onResponse(Call<ServicePlaceModel> call, Response<ServicePlaceModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        // Logs through Logger.json on the body's toString, whereas getCityReq uses
                        // Log.d. The choice affects only logging.
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SERVICE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SERVICE);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ServicePlaceModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SERVICE);
                }

            }
        });
    }


    /**
     * Takes the same kind of map as findAroundWorker, but reads the reply as a raw ResponseBody
     * and parses it here. The view then receives a CommentBean wrapping ServicePlaceBean under the
     * same CODE_SERVICE, so a handler for that code may get either shape.
     */
    public void findAroundWorker2(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.findAroundWorker2(param,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // There is no explicit status check. For a non-2xx reply Retrofit leaves
                    // body() null, so the string call throws and the catch reports the generic
                    // failure with the status.
                    try {
                        // ResponseBody.string() reads and closes the stream. The text is therefore
                        // kept in result and reused for both logging and parsing.
                        String result = response.body().string();
                        Logger.json(result);
                        // The anonymous TypeToken subclass keeps the full generic type at runtime.
                        // Gson needs it to fill the wrapped data with ServicePlaceBean rather than
                        // generic maps.
                        CommentBean<ServicePlaceModel.ServicePlaceBean> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<ServicePlaceModel.ServicePlaceBean>>() {
                        }.getType());
                        if (model2.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(model2, CODE_SERVICE);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_SERVICE);
                        }

                    } catch (Exception e) {
                        // I/O errors, JSON syntax errors and null-pointer errors all end here. An
                        // empty body, which Gson turns into null, also ends here. A 200 reply with
                        // bad JSON and a 500 reply both end as FailMessage2 plus the status, with
                        // Config.FailServiceCode.
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_SERVICE);
                }

            }
        });
    }

    /**
     * Takes no parameters. The industry list comes back as an IndustryModel under
     * CODE_INDUSTRY_SUCCESS.
     */
    public void getIndustryReq() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getIndustryRequest(new Callback<IndustryModel>() {
            @Override
            public void onResponse(Call<IndustryModel> call, Response<IndustryModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_INDUSTRY_SUCCESS);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_INDUSTRY_SUCCESS);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<IndustryModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_INDUSTRY_SUCCESS);
                }

            }
        });
    }

    /**
     * Sends the caller's map and returns the same IndustryModel type as getIndustryReq, but under
     * CODE_INDUSTRY_SKILL.
     */
    public void  getIndustrySkill(Map<String, String> param){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getIndustrySkill(param,new Callback<IndustryModel>() {
            @Override
            public void onResponse(Call<IndustryModel> call, Response<IndustryModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_INDUSTRY_SKILL);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_INDUSTRY_SKILL);
                        }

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
     * Passes code straight to the model's findByCode. A TagsModel reply is reported under
     * CODE_SPLACE.
     */
    public void getSplaceTags(String code){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.findByCode(code,new Callback<TagsModel>() {
            @Override
            public void onResponse(Call<TagsModel> call, Response<TagsModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Log.d(TAG, response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_SPLACE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_SPLACE);
                        }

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
     * The type string is handed to the model unchanged. The reply is a ConfigModel reported under
     * CODE_CONFIG.
     */
    public void configuration(String type) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.configuration(type, new Callback<ConfigModel>() {
            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_CONFIG);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CONFIG);
                        }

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
     * Both timestamp and signature come from the caller as given. Nothing here builds or checks
     * them.
     */
    public void loginReq(String timestamp,String signature) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.loginRequest(timestamp,signature, new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Logger.json(response.body().toString());
                        // Unlike the other typed requests, success is decided by the model's
                        // isSuccess() rather than by comparing getCode() with Config.SuccessCode.
                        if (response.body().isSuccess()) {
                            getMvpView().resultSuccess(response.body(), CODE_LOGIN_SUCCESS);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_LOGIN_SUCCESS);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_LOGIN_SUCCESS);
                }

            }
        });
    }

    /**
     * Takes no parameters. The result is a CommentBean of FileBean, reported under CODE_GET_QINIU.
     */
    public void ossStsToken(){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.ossStsToken(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // For a non-2xx reply the error body is parsed instead of being discarded.
                        // A JSON error message from the server therefore still reaches the view
                        // through model2.getMessage(); only an unreadable or unparsable body falls
                        // through to the catch.
                        String result = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                        Logger.json(result);
                        CommentBean<FileModel.FileBean> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<FileModel.FileBean>>() {
                        }.getType());
                        // The outcome comes from isSuccess() on the wrapper. For an error body it
                        // therefore depends on what that JSON carries, not on the HTTP status.
                        if (model2.isSuccess()) {
                            getMvpView().resultSuccess(model2, CODE_GET_QINIU);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_GET_QINIU);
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
     * Takes no parameters. A CodeMsgModel reply is checked against Config.SuccessCode and reported
     * under CODE_BALANCE.
     */
    public void queryBalance() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryBalance(new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_BALANCE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BALANCE);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BALANCE);
                }

            }
        });
    }

    /**
     * Reads only body(), never errorBody(), so any non-2xx reply loses the server's message and
     * ends in the catch. A successful reply is delivered as a CommentBean of CouponBean under
     * CODE_COMPLETE.
     */
    public void perfectInformation(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.perfectInformation(param,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        CommentBean<CouponModel.CouponBean> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<CouponModel.CouponBean>>() {
                        }.getType());
                        if (model2.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(model2, CODE_COMPLETE);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_COMPLETE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COMPLETE);
                }

            }
        });
    }

    /**
     * Takes no parameters and reads only body(). A matching code with an empty JSON array still
     * counts as success and leaves the view an empty list.
     */
    public void queryBannerList2() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryBannerList2(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        // The TypeToken captures the list type nested inside CommentBean in one
                        // piece, which a plain class literal cannot express.
                        CommentBean<List<AdviceModel.AdviceBean>> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<List<AdviceModel.AdviceBean>>>() {
                        }.getType());
                        if (model2.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(model2, CODE_GET_BANNER);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_GET_BANNER);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_BANNER);
                }

            }
        });
    }

    /**
     * Takes no parameters. An UpdateModel reply is checked against Config.SuccessCode and reported
     * under CODE_UPDATE.
     */
    public void updateApp() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.updateApp(new Callback<UpdateModel>() {
            @Override
            public void onResponse(Call<UpdateModel> call, Response<UpdateModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_UPDATE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_UPDATE);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<UpdateModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UPDATE);
                }

            }
        });
    }



    /**
     * Reports under CODE_UPDATE, the same code as updateApp, but with a CodeMsgModel payload. A
     * CODE_UPDATE handler therefore has to check the payload type before casting.
     */
    public void submitBusinessLicence(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.submitBusinessLicence(param,new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                    } else {
                        Logger.json(response.body().toString());
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(response.body(), CODE_UPDATE);
                        } else {
                            getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_UPDATE);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UPDATE);
                }

            }
        });
    }

    /**
     * Parses only body(), as perfectInformation does. The data part is typed as a plain String,
     * and results are tagged CODE_UPDATE.
     */
    public void merchantCompleteInfo(Map<String, String> param) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.merchantCompleteInfo(param,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        CommentBean<String> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<String>>() {
                        }.getType());
                        if (model2.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(model2, CODE_UPDATE);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_UPDATE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UPDATE);
                }

            }
        });
    }

    /**
     *添加进度
     */
    public void addProcessComplete(Map<String, Object> param) {
        // Unlike the other request methods, its map holds Object values, so non-string fields
        // reach the model as given. Results arrive as a CommentBean of String under CODE_COMPLETE.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.addProcessComplete(param,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                        Logger.json(result);
                        CommentBean<String> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<String>>() {
                        }.getType());
                        // Success is judged by the wrapper's isSuccess(), and the wrapper may have
                        // been parsed from the error body.
                        if (model2.isSuccess()) {
                            getMvpView().resultSuccess(model2, CODE_COMPLETE);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_COMPLETE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COMPLETE);
                }

            }
        });
    }

    /**
     * 修改进度
     */
    public void updateProcessComplete(Map<String, Object> param) {
        // Mirrors addProcessComplete step for step, including the errorBody fallback and the
        // isSuccess() test. It reports under CODE_UPDATE instead of CODE_COMPLETE, so the view
        // sees an edit and an add under different codes.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.updateProcessComplete(param,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                        Logger.json(result);
                        CommentBean<String> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<String>>() {
                        }.getType());
                        if (model2.isSuccess()) {
                            getMvpView().resultSuccess(model2, CODE_UPDATE);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_UPDATE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UPDATE);
                }

            }
        });
    }

    /**
     * 商品批次列表
     */
    public void getAllProductFactoryList(Map<String,String> params) {
        // The caller's map is forwarded unchanged. The reply is a CommentBean typed to ProcessBean
        // rather than to a list type, and it is reported under CODE_COMPLETE alongside
        // addProcessComplete.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.getAllProductFactoryList(params,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                        Logger.json(result);
                        CommentBean<ProcessBean> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<ProcessBean>>() {
                        }.getType());
                        if (model2.isSuccess()) {
                            getMvpView().resultSuccess(model2, CODE_COMPLETE);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_COMPLETE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COMPLETE);
                }

            }
        });
    }

    /**
     * 批次信息
     */
    public void getProcessInfo() {
        // Takes no arguments and reports under CODE_LOGIN_SUCCESS, sharing that code with
        // loginReq, getWxkf and getProductFactory. The payload is a CommentBean of ProcessBean.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.getProcessInfo(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                        Logger.json(result);
                        CommentBean<ProcessBean> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<ProcessBean>>() {
                        }.getType());
                        if (model2.isSuccess()) {
                            getMvpView().resultSuccess(model2, CODE_LOGIN_SUCCESS);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_LOGIN_SUCCESS);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_LOGIN_SUCCESS);
                }

            }
        });
    }

    /**
     * 微信企业客服
     */
    public void getWxkf(Map<String, String> params) {
        // The map is forwarded as is. The parsed TOSConnectBean wrapper is reported under
        // CODE_LOGIN_SUCCESS.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.getWxkf(params,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                        Logger.json(result);
                        CommentBean<TOSConnectBean> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<TOSConnectBean>>() {
                        }.getType());
                        if (model2.isSuccess()) {
                            getMvpView().resultSuccess(model2, CODE_LOGIN_SUCCESS);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_LOGIN_SUCCESS);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_LOGIN_SUCCESS);
                }

            }
        });
    }

    /**
     * 根据编号得到商品批次信息
     */
    public void getProductFactory(String factoryCode) {
        // Looks up by factoryCode and returns the same CommentBean of ProcessBean shape and code
        // as getProcessInfo. The view cannot tell these two replies apart from the callback alone.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.getProductFactory(factoryCode,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                        Logger.json(result);
                        CommentBean<ProcessBean> model2 = new Gson().fromJson(result, new TypeToken<CommentBean<ProcessBean>>() {
                        }.getType());
                        if (model2.isSuccess()) {
                            getMvpView().resultSuccess(model2, CODE_LOGIN_SUCCESS);
                        } else {
                            getMvpView().resultFailure(model2.getMessage(), model2.getCode(), CODE_LOGIN_SUCCESS);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_LOGIN_SUCCESS);
                }

            }
        });
    }



    /**
     * 自定义onCreate 用于恢复数据 获取到原始bundle
     *
     * @param bundle
     */
    @Override
    public void onCreatePersenter(Bundle bundle) {
        // Base setup runs first. The bundle may be null, hence the check; when present, it is read
        // for the test2 key that onSaveInstanceState writes, and the value is only logged, never
        // kept.
        super.onCreatePersenter(bundle);
        if (bundle != null) {
            Log.e(TAG, "onCreatePersenter 测试  = " + bundle.getString("test2"));
        }
    }

    /**
     * 自定义销毁方法
     */
    @Override
    public void onDestroyPersenter() {
        // Logs before calling super, so the entry is written while the base presenter is still
        // intact. This override does not call interruptHttp itself.
        Log.e(TAG, "  onDestroyPersenter 测试 ");
        super.onDestroyPersenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super runs before the key is added, so test2 is written after whatever the base class
        // stores. The key must match the one read in onCreatePersenter for the value to come back.
        super.onSaveInstanceState(outState);
        Log.e(TAG, "  onSaveInstanceState 测试 ");
        // Only this fixed string is saved. No request parameters or results survive a restore
        // through this bundle.
        outState.putString("test2", "test_save2");
    }

    /**
     * 中断网络请求
     */
    public void interruptHttp() {
        // Delegates entirely to the request model and does not notify the view. Any callback that
        // still fires goes through the same getMvpView() checks as a normal reply.
        mRequestMode.interruptHttp();
    }

}
