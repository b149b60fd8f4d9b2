/*
 * Wraps each wallet and payment request of WalletMode so that the attached MainView receives one
 * loading signal and then one success or failure callback per request. Every public method calls
 * requestLoading, hands WalletMode a Retrofit Callback, and in that callback turns the response
 * into resultSuccess(payload, requestCode) or resultFailure(message, code, requestCode). Some
 * methods get an already converted model and check the HTTP status themselves. The rest get a raw
 * ResponseBody, read it as text and parse it with Gson into a generic CommentBean, relying on a
 * catch block for bad bodies. The only state is the WalletMode instance, so any number of requests
 * may be in flight at once.
 */
package com.synovo.lb.module.personal.wallet;

import android.util.Log;

import com.synovo.lb.bean.ActivityListModel;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.UserMerchantDsPay;
import com.synovo.lb.bean.WalleteBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.bean.WalletDetailModel;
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
 * Presenter bound to MainView; the view tells concurrent results apart only by the integer request
 * code passed as the last argument of resultSuccess and resultFailure.
 */
public class WalletPresenter extends BaseMvpPresenter<MainView> {
    private static final String TAG = "WalletPresenter";

    /**
     * One WalletMode serves every method below; it is final and created with the presenter, so no
     * call needs setup beforehand.
     */
    private final WalletMode mRequestMode = new WalletMode();
    /**
     * Request codes handed back to the view. Several methods share a code (CODE_BALANCE,
     * CODE_CHARGE, CODE_CHARGE_INFO), so a view that handles such a code must also look at the
     * payload type it receives.
     */
    public static final int CODE_CHARGE = 1001;
    public static final int CODE_CHARGE_INFO = 1002;
    /**
     * Distinct from CODE_CHARGE_INFO (1002) even though it reads like it; only chargeMoneyPay2
     * reports under it.
     */
    public static final int CODE_CHARGE_INFO2 = 10021;
    public static final int CODE_WALLET_LIST = 1003;
    public static final int CODE_BALANCE = 1004;
    public static final int CODE_ACTIVITY_LIST = 1005;
    public static final int CODE_CHARGE_DS = 1009;
    public static final int CODE_CONFIG_KEY = 10112;
    public static final int CODE_PAY_VERSION = 10113;
    public static final int CODE_BAIL = 10114;

    /**
     * Fetches the balance for one business type as a CodeMsgModel and reports it under
     * CODE_BALANCE.
     */
    public void queryBalance(int businessType){
        // The view can be detached at any time, so every access to it is guarded; when none is
        // attached the request is still sent.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The callback runs after the request finishes, so the view must be looked up again inside
        // it rather than captured here.
        mRequestMode.queryBalance(businessType,new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                // If the view was detached while the request was in flight, the result is dropped
                // silently and no callback reaches it.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Only exactly 200 counts as a usable reply; for example a 404 reaches the
                    // view as Config.FailMessage2 followed by 404, with Config.FailServiceCode
                    // instead of CODE_BALANCE as the request code.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    // With Retrofit a 200 reply normally carries the converted body, which is why
                    // body() is used here without a null check.
                    Logger.json(response.body().toString());
                    // A 200 reply can still be a business failure; the server's own code decides,
                    // and on mismatch its message and code are passed on unchanged.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(),CODE_BALANCE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),CODE_BALANCE);
                    }
                }
            }

            // Reached for transport errors or conversion failures, where no server message exists,
            // so the fixed Config.FailMessage is sent under this request's own code.
            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_BALANCE);
                }
            }
        });
    }

    /**
     * Asks whether the payment with this id has completed; the answer is a CommentBean<Boolean>
     * and is reported under CODE_BAIL.
     */
    public void queryPaymentStatusByPayId(String payId){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryPaymentStatusByPayId(payId,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        // The raw body can be consumed only once, so it is read into a string
                        // first and that string is used both for logging and parsing. For a
                        // non-2xx reply Retrofit leaves body() null, which throws here and lands
                        // in the catch below.
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // so Gson builds a CommentBean whose data is a Boolean rather than an
                        // untyped value.
                        CommentBean<Boolean> entity = gson.fromJson(str, new TypeToken<CommentBean<Boolean>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_BAIL);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_BAIL);
                        }
                    } catch (Exception e) {
                        // Any failure while reading or parsing ends here, including a null body,
                        // malformed JSON or an empty body, for which Gson returns null and getCode
                        // then throws.
                        e.printStackTrace();
                        // Read and parse failures use the same message and Config.FailServiceCode
                        // as the status check in the typed callbacks, so the view cannot tell
                        // which request failed from the code alone.
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_BAIL);
                }
            }
        });
    }

    /**
     * Fetches a payment version string, returned as CommentBean<String> under CODE_PAY_VERSION; it
     * takes no arguments, so repeated calls send identical requests.
     */
    public void getPaymentVersion(){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getPaymentVersion(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        // The data field is parsed as a String; a JSON number or object there
                        // would make Gson throw and the call would fall into the catch below.
                        CommentBean<String> entity = gson.fromJson(str, new TypeToken<CommentBean<String>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_PAY_VERSION);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_PAY_VERSION);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_PAY_VERSION);
                }
            }
        });
    }

    /**
     * Looks up configuration entries for one key name and reports them under CODE_CONFIG_KEY.
     */
    public void configuration(String keyName){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.configuration(keyName,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        // The data is a list, so the TypeToken names the element type in full;
                        // without it Gson would fill the list with generic maps and the view's
                        // casts to ConfigKeyBean would fail.
                        CommentBean<List<ConfigKeyBean>> entity = gson.fromJson(str, new TypeToken<CommentBean<List<ConfigKeyBean>>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_CONFIG_KEY);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_CONFIG_KEY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_CONFIG_KEY);
                }
            }
        });
    }

    /**
     * Newer balance query returning one WalleteBean per wallet. It reports under CODE_BALANCE like
     * queryBalance, but with a CommentBean instead of a CodeMsgModel, so the view must check which
     * type arrived.
     */
    public void queryBalanceNew(){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.queryBalanceNew(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        // An empty list with the success code is passed on as success; callers
                        // must handle zero wallets themselves.
                        CommentBean<List<WalleteBean>> entity = gson.fromJson(str, new TypeToken<CommentBean<List<WalleteBean>>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_BALANCE);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_BALANCE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_BALANCE);
                }
            }
        });
    }

    /**
     * Loads the user's merchant payment account as a UserMerchantDsPay. Success is reported under
     * CODE_CHARGE, the same code chargeMoneyPay uses for a PayInfoModel, so the payload type again
     * tells the two apart.
     */
    public void getDsPayAccount() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getDsPayAccount(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        CommentBean<UserMerchantDsPay> entity = gson.fromJson(str, new TypeToken<CommentBean<UserMerchantDsPay>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_CHARGE);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_CHARGE_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_CHARGE);
                }
            }
        });
    }

    /**
     * Checks for a payment that has not yet been dealt with; the reply, a UserMerchantDsPay, is
     * reported under CODE_CHARGE_DS for success and for both failure kinds that carry the method's
     * own code.
     */
    public void existNoDealWithDsPay(){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.existNoDealWithDsPay(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        // Parsed with the same UserMerchantDsPay shape as getDsPayAccount and
                        // dsPayQueryById; only the request code marks which of the three calls
                        // answered.
                        CommentBean<UserMerchantDsPay> entity = gson.fromJson(str, new TypeToken<CommentBean<UserMerchantDsPay>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_CHARGE_DS);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_CHARGE_DS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_CHARGE_DS);
                }
            }
        });
    }

    /**
     * Fetches one payment record by id as a UserMerchantDsPay; it reports under CODE_BALANCE,
     * sharing that code with both balance queries.
     */
    public void dsPayQueryById(String Id) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.dsPayQueryById(Id,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        CommentBean<UserMerchantDsPay> entity = gson.fromJson(str, new TypeToken<CommentBean<UserMerchantDsPay>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_BALANCE);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_BALANCE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_BALANCE);
                }
            }
        });
    }

    /**
     * Sends the caller's key-value map to WalletMode unchanged to confirm a payment; the map's
     * contents are not checked here. The string result is reported under CODE_CHARGE_INFO, which
     * payInfoReq also uses.
     */
    public void dsPaySuccess(Map<String,String> map) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.dsPaySuccess(map,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        // Only the code and message matter to the branch below; the String data is
                        // passed to the view as is, including when it is null.
                        CommentBean<String> entity = gson.fromJson(str, new TypeToken<CommentBean<String>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_CHARGE_INFO);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_CHARGE_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_CHARGE_INFO);
                }
            }
        });
    }

    /**
     * Starts a top-up for the given amount and returns payment details as PayInfoModel.PayInfoBean
     * wrapped in a CommentBean. Unlike chargeMoneyPay it takes no business or coin type and
     * reports under CODE_CHARGE_INFO2.
     */
    public void chargeMoneyPay2(int count){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.chargeMoneyPay2(count,new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        String str = response.body().string();
                        Logger.json(str);
                        Gson gson = new Gson();
                        // The nested PayInfoBean is parsed directly as the data field, so the view
                        // receives the inner bean rather than a full PayInfoModel.
                        CommentBean<PayInfoModel.PayInfoBean> entity = gson.fromJson(str, new TypeToken<CommentBean<PayInfoModel.PayInfoBean>>() {}.getType());
                        if(entity.getCode().equals(Config.SuccessCode)){
                            getMvpView().resultSuccess(entity,CODE_CHARGE_INFO2);
                        }else {
                            getMvpView().resultFailure(entity.getMessage(),entity.getCode(),CODE_CHARGE_INFO2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_CHARGE_INFO2);
                }
            }
        });
    }


    /**
     * Loads the activity list through a typed callback; the converted ActivityListModel itself is
     * passed to the view under CODE_ACTIVITY_LIST.
     */
    public void getActivityList(){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getActivityList(new Callback<ActivityListModel>() {
            @Override
            public void onResponse(Call<ActivityListModel> call, Response<ActivityListModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // The same exact 200 check as queryBalance; any other status, including other
                    // 2xx codes, is reported as a service failure without reading the body.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(),CODE_ACTIVITY_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),CODE_ACTIVITY_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivityListModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_ACTIVITY_LIST);
                }
            }
        });
    }

    /**
     * Loads wallet history entries; the map is passed through as the request parameters, and the
     * WalletDetailModel is reported under CODE_WALLET_LIST.
     */
    public void getWalletList(Map<String,String> map){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getWalletList(map,new Callback<WalletDetailModel>() {
            @Override
            public void onResponse(Call<WalletDetailModel> call, Response<WalletDetailModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    // The success branch hands over the whole WalletDetailModel; picking out
                    // entries, and treating an empty page, is left to the view.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(),CODE_WALLET_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),CODE_WALLET_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<WalletDetailModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_WALLET_LIST);
                }
            }
        });
    }

    /**
     * Creates a charge order for the given amount, business type and coin type; the PayInfoModel
     * is reported under CODE_CHARGE.
     */
    public void chargeMoneyPay(int count,int businessType,int coinType){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.chargeMoneyPay(count,businessType,coinType,new Callback<PayInfoModel>() {
            @Override
            public void onResponse(Call<PayInfoModel> call, Response<PayInfoModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    // This path logs the body with Log.d instead of Logger.json, so it shows up
                    // only under the WalletPresenter tag.
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(),CODE_CHARGE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),CODE_CHARGE);
                    }
                }
            }

            @Override
            public void onFailure(Call<PayInfoModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_CHARGE);
                }
            }
        });
    }

    /**
     * Sends the details of a payment, with the pay number, tax id, coin type, status, pay id and
     * transaction id passed through unchanged, and reports the PayInfoModel reply under
     * CODE_CHARGE_INFO.
     */
    public void payInfoReq(String payNo,int payTaxId,int coinType,int status,int payId,String transId){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.payInfoReq(payNo,payTaxId,coinType,status,payId,transId,new Callback<PayInfoModel>() {
            @Override
            public void onResponse(Call<PayInfoModel> call, Response<PayInfoModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode,Config.FailServiceCode);
                        return;
                    }
                    Log.d(TAG, response.body().toString());
                    // As elsewhere, a 200 reply whose code differs from Config.SuccessCode is
                    // forwarded with the server's own message and code, so the view sees that code
                    // rather than Config.FailCode.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(),CODE_CHARGE_INFO);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),CODE_CHARGE_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<PayInfoModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage,Config.FailCode,CODE_CHARGE_INFO);
                }
            }
        });
    }
}
