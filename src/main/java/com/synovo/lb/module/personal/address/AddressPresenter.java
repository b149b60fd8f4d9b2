/*
 * Runs the address and invoice requests for a MainView. Each public method announces loading,
 * starts the matching AddressMode request, and turns the reply into a resultSuccess or
 * resultFailure call tagged with a service code. Typed replies (CityModel, TakeAddressModel,
 * CodeMsgModel) are checked for HTTP 200 and then for Config.SuccessCode. Raw ResponseBody replies
 * are read as text, logged and parsed with Gson into a CommentBean of the expected type. Every
 * callback first checks getMvpView(), so a view that is detached before the reply arrives receives
 * nothing. Network-level failures report Config.FailMessage with the request's own service code.
 */
package com.synovo.lb.module.personal.address;

import android.util.Log;

import com.synovo.lb.bean.AddressResolution;
import com.synovo.lb.bean.InvoiceBean;
import com.synovo.lb.bean.TakeAddressModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressPresenter extends BaseMvpPresenter<MainView> {


    /**
     * Service codes sent with each result so the view can tell which request it belongs to. Some
     * requests share a code, as noted at each method.
     */
    public static final int CODE_CITY_SUCCESS = 1003;
    public static final int CODE_INVOICE = 1007;
    public static final int CODE_INVOICE_LAST = 1008;
    public static final int CODE_TAKE_ADDRESS = 1004;
    public static final int CODE_ADD_ADDRESS = 1005;
    public static final int CODE_REMOVE_ADDRESS = 1006;
    /**
     * Created once per presenter and reused for every request, so its stored calls are replaced by
     * each new one.
     */
    private final AddressMode mRequestMode;


    public AddressPresenter() {

        mRequestMode = new AddressMode();
    }

    /**
     * Loads the city list; on success the CityModel body itself is passed to the view under
     * CODE_CITY_SUCCESS.
     */
    public void getCityReq() {
        if (getMvpView() != null) {
            // Called before the request is queued so the view can show progress first; it is
            // skipped when no view is attached.
            getMvpView().requestLoading();
        }
        mRequestMode.getCityRequest(new Callback<CityModel>() {
            @Override
            public void onResponse(Call<CityModel> call, Response<CityModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Any status other than 200, for example 404, is reported as
                    // Config.FailMessage2 + "404" with Config.FailCode and Config.FailServiceCode
                    // instead of CODE_CITY_SUCCESS, so the view sees it as a generic failure.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    // HTTP succeeded, but the server's own code decides the outcome; on a mismatch
                    // the server's message and code are passed on unchanged.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_CITY_SUCCESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CITY_SUCCESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<CityModel> call, Throwable t) {
                if (getMvpView() != null) {
                    // The throwable's details are not passed on; the view receives only
                    // Config.FailMessage.
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_CITY_SUCCESS);
                }
            }
        });
    }

    /**
     * Resolves an address from params. Both outcomes are tagged CODE_TAKE_ADDRESS, the same code
     * getTakeAddressList uses, so a view receiving it may get either a
     * CommentBean<AddressResolution> or a TakeAddressModel.
     */
    public void addressResolution(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.addressResolution(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // string() reads and closes the body, so it can be read only once.
                        // Retrofit gives a null body for non-2xx replies, which makes this line
                        // throw, and the catch below then handles it.
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds the wrapped value as AddressResolution and not as a
                        // generic map.
                        CommentBean<AddressResolution> info = gson.fromJson(result,
                                new TypeToken<CommentBean<AddressResolution>>() {
                                }.getType());
                        if (info.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(info, CODE_TAKE_ADDRESS);
                        } else {
                            getMvpView().resultFailure(info.getMessage(), info.getCode(), CODE_TAKE_ADDRESS);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_TAKE_ADDRESS);
                }
            }
        });
    }

    /**
     * Fetches the total that can be invoiced, parsed as CommentBean<InvoiceBean> and reported
     * under CODE_INVOICE.
     */
    public void queryAbleInvoiceTotal() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryAbleInvoiceTotal(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<InvoiceBean> info = gson.fromJson(result,
                                new TypeToken<CommentBean<InvoiceBean>>() {
                                }.getType());
                        if (info.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(info, CODE_INVOICE);
                        } else {
                            getMvpView().resultFailure(info.getMessage(), info.getCode(), CODE_INVOICE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_INVOICE);
                }
            }
        });
    }

    /**
     * Submits an invoice application; the reply's payload is parsed as a plain String. It reports
     * under CODE_INVOICE like queryAbleInvoiceTotal and queryAllInvoices, so a view must tell
     * these apart by payload type or by which request it made.
     */
    public void applyInvoice(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.applyInvoice(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        // The wrapped value is read as a String here, unlike the InvoiceBean used
                        // by the other invoice replies.
                        CommentBean<String> info = gson.fromJson(result,
                                new TypeToken<CommentBean<String>>() {
                                }.getType());
                        if (info.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(info, CODE_INVOICE);
                        } else {
                            getMvpView().resultFailure(info.getMessage(), info.getCode(), CODE_INVOICE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_INVOICE);
                }
            }
        });
    }

    /**
     * The only method that uses CODE_INVOICE_LAST, for both success and failure.
     */
    public void lastApply(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.lastApply(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        // Parsed with the same CommentBean<InvoiceBean> shape as the two invoice
                        // queries; only the service code differs.
                        CommentBean<InvoiceBean> info = gson.fromJson(result,
                                new TypeToken<CommentBean<InvoiceBean>>() {
                                }.getType());
                        if (info.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(info, CODE_INVOICE_LAST);
                        } else {
                            getMvpView().resultFailure(info.getMessage(), info.getCode(), CODE_INVOICE_LAST);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_INVOICE_LAST);
                }
            }
        });
    }

    /**
     * statue is passed to AddressMode unchanged, and AddressMode sends it as the "status" string.
     */
    public void queryAllInvoices(int statue) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryAllInvoices(statue, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String result = response.body().string();
                        Logger.json(result);
                        Gson gson = new Gson();
                        CommentBean<InvoiceBean> info = gson.fromJson(result,
                                new TypeToken<CommentBean<InvoiceBean>>() {
                                }.getType());
                        if (info.getCode().equals(Config.SuccessCode)) {
                            // The whole CommentBean goes to the view, not only the InvoiceBean
                            // inside it.
                            getMvpView().resultSuccess(info, CODE_INVOICE);
                        } else {
                            getMvpView().resultFailure(info.getMessage(), info.getCode(), CODE_INVOICE);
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
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_INVOICE);
                }
            }
        });
    }


    /**
     * Uses the typed path like getCityReq; AddressMode always asks for type 2, so the caller
     * cannot choose the type.
     */
    public void getTakeAddressList() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getTakeAddressList(new Callback<TakeAddressModel>() {
            @Override
            public void onResponse(Call<TakeAddressModel> call, Response<TakeAddressModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    // Success passes the TakeAddressModel body under CODE_TAKE_ADDRESS, the code
                    // that addressResolution also uses.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_TAKE_ADDRESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_TAKE_ADDRESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<TakeAddressModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_TAKE_ADDRESS);
                }
            }
        });
    }

    /**
     * Covers both add and edit, because AddressMode picks the endpoint from id; the result code is
     * CODE_ADD_ADDRESS in either case.
     */
    public void addTakeAddress(long id, Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.addTakeAddress(id, params, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Same status check as the other typed replies: anything but 200 becomes a
                    // generic failure under Config.FailServiceCode.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ADD_ADDRESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ADD_ADDRESS);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ADD_ADDRESS);
                }
            }
        });
    }

    /**
     * id is passed to AddressMode unchanged; on success the CodeMsgModel body is reported under
     * CODE_REMOVE_ADDRESS.
     */
    public void removeTakeAddress(long id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.removeTakeAddress(id, new Callback<CodeMsgModel>() {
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
                        getMvpView().resultSuccess(response.body(), CODE_REMOVE_ADDRESS);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_REMOVE_ADDRESS);
                    }
                }
            }

            // Retrofit calls this instead of onResponse when no HTTP reply is received at all,
            // such as a lost connection or a timeout.
            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_REMOVE_ADDRESS);
                }
            }
        });
    }
}
