/*
 * Sends account-related requests and hands each reply to the attached MainView. Each public method
 * signals loading on the view and passes a new Retrofit callback to the shared PersonMode. The
 * callback then reports resultSuccess or resultFailure, tagged with one of the CODE_ constants so
 * that one view can tell the replies apart. Typed callbacks get a converted model and treat any
 * HTTP status other than 200 as failure; ResponseBody callbacks read the raw text and convert it
 * with Gson themselves. Nothing here orders, cancels or remembers requests, so several can be in
 * flight at once.
 */
package com.synovo.lb.module.personal;

import android.util.Log;

import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.MessageCountBean;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.BannerModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.synovo.publicmodel.bean.ReplyModel;
import com.synovo.publicmodel.bean.TmallStateModel;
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
 * Every method follows the same sequence of steps. It checks the view, calls requestLoading, and
 * starts the request through mRequestMode. When the reply arrives, it checks the view again and
 * sorts the reply into one of three outcomes: HTTP-level failure, server-level failure or success.
 * The request code given to the view is the only thing that links a result back to the call that
 * caused it.
 */
public class PersonPresenter extends BaseMvpPresenter<MainView> {

    /**
     * This is the single request model that all methods use. Each call supplies its own anonymous
     * callback, so this presenter keeps no per-request state.
     */
    private final PersonMode mRequestMode = new PersonMode();
    /**
     * This is the log tag for the raw Retrofit response that every onResponse writes before it
     * checks the reply.
     */
    private static final String TAG = PersonPresenter.class.getSimpleName();
    /**
     * 用户信息
     */
    public static final int CODE_USER_INFO = 1001;

    /**
     * 订单金额和冻结
     */
    public static final int CODE_BALANCE = 1003;

    /**
     * 虚拟币兑换轮播图
     */
    public static final int CODE_BANNER = 1004;

    /**
     * 意见反馈列表
     */
    public static final int CODE_ADVICE_LIST = 1242;

    /**
     * 配置佣金信息
     */
    public static final int CODE_CONFIG = 1243;

    /**
     * 客服群
     */
    public static final int CODE_UDESK_GROUP = 1244;

    /**
     * 订单冻结角色
     */
    public static final int CODE_FEEDBACK = 1002;

    /**
     * 弹窗消息
     */
    public static final int CODE_POP_MESSAGE = 1246;

    /**
     * 获取轮播图
     */
    public static final int CODE_GET_BANNER = 1247;

    /**
     * 意见反馈
     */
    public static final int CODE_COMMIT = 1248;

    /**
     * 消息数量
     */
    public static final int CODE_COUNT = 1249;

    /**
     * 获取天猫淘宝申领状态
     */
    public static final int CODE_GET_TMALL_STATE = 12031;

    /**
     * 查询余额
     */
    public void queryBalance() {
        // The view may already be detached when a request starts. In that case the request is
        // still sent, but no loading state is shown.
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The anonymous callback reaches getMvpView() through the enclosing presenter, so it sees
        // whichever view is attached when the reply arrives, not the one attached when the request
        // was sent.
        mRequestMode.queryBalance(new Callback<CodeMsgModel>() {

            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                // The reply can arrive after the view detached. Every callback branch checks again
                // so it never calls into a null view, and a late reply is simply dropped.
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Only exactly 200 passes this check. A 201 or 204 is also treated as failure,
                    // and the view gets Config.FailMessage2 with the status appended (for 500, the
                    // message ends in "500"). In that case the third argument is
                    // Config.FailServiceCode instead of CODE_BALANCE.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // Logger.json receives the model's toString(), not the raw reply text, so what
                    // gets logged depends on how CodeMsgModel prints itself.
                    Logger.json(response.body().toString());
                    // A 200 reply can still be a server-side failure. Success is decided only by
                    // comparing the body's code with Config.SuccessCode. The value is read from
                    // getCode(), so the comparison assumes the body and its code are both present.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_BALANCE);
                    } else {
                        // A server-level failure passes the server's own message and code, which
                        // lets the view show the server's wording rather than a generic text.
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BALANCE);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                // This branch covers transport failures, where no HTTP reply arrived at all. It
                // uses the generic Config.FailMessage, but unlike the HTTP-error path it keeps
                // this request's own code.
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BALANCE);

                }
            }

        });
    }

    /**
     * 获取微信客服信息
     */
    public void getWxkf(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The caller builds the params map. It is passed through to PersonMode without being read
        // or checked here.
        mRequestMode.getWxkf(params, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        Gson gson = new Gson();
                        String str;
                        // Unlike most raw-body methods in this class, this one also reads
                        // errorBody() when the status is not 2xx. That way a JSON error payload
                        // from the server is still parsed and its message reaches the view.
                        if (response.isSuccessful()) {
                            str = response.body().string();
                        } else {
                            str = response.errorBody().string();
                        }
                        Logger.json(str);
                        // The anonymous TypeToken subclass keeps the generic argument
                        // TOSConnectBean at runtime, which Gson needs to build the inner data
                        // object. Without it, Gson would not know the type of the nested data.
                        // Gson returns null for an empty reply, and the next line then throws into
                        // the catch below.
                        CommentBean<TOSConnectBean> result = gson.fromJson(str, new TypeToken<CommentBean<TOSConnectBean>>() {
                        }.getType());
                        // Success here is decided by CommentBean.isSuccess() rather than by
                        // comparing getCode() with Config.SuccessCode, as the other methods do.
                        if (result.isSuccess()) {
                            getMvpView().resultSuccess(result, CODE_UDESK_GROUP);
                        } else {
                            getMvpView().resultFailure(result.getMessage(), result.getCode(), CODE_UDESK_GROUP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reaching this catch means either the body could not be read or the JSON
                        // could not be parsed. The view gets the status-based message, for example
                        // Config.FailMessage2 followed by "200" when a 200 reply held malformed
                        // JSON.
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    // The transport-failure result carries CODE_UDESK_GROUP, the same code used
                    // for this method's successes and server errors.
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_UDESK_GROUP);

                }
            }

        });
    }

    /**
     * 查询未读消息数量
     */
    public void getUnReadCount() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This uses the same raw-body scheme as getWxkf: read body or errorBody, parse, then
        // decide with isSuccess().
        mRequestMode.getUnReadCount(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        Gson gson = new Gson();
                        String str;
                        if (response.isSuccessful()) {
                            str = response.body().string();
                        } else {
                            str = response.errorBody().string();
                        }
                        Logger.json(str);
                        // The unread-count payload is parsed into CommentBean<MessageCountBean>,
                        // and the whole wrapper is passed to the view, not just the inner count.
                        CommentBean<MessageCountBean> result = gson.fromJson(str, new TypeToken<CommentBean<MessageCountBean>>() {
                        }.getType());
                        if (result.isSuccess()) {
                            getMvpView().resultSuccess(result, CODE_COUNT);
                        } else {
                            getMvpView().resultFailure(result.getMessage(), result.getCode(), CODE_COUNT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // ResponseBody.string() reads the stream once. A parse failure therefore
                        // cannot be retried from the same response and is reported straight away.
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COUNT);

                }
            }

        });
    }

    /**
     * 订单佣金配置信息
     */
    public void findMerchantPriceConfig(long merchantId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The merchantId is passed through unchanged. Any value, including zero or a negative
        // number, reaches PersonMode as given.
        mRequestMode.findMerchantPriceConfig(merchantId,new Callback<ConfigModel>() {

            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // This path uses the same rule as the other typed callbacks: anything but
                    // status 200 is reported with Config.FailServiceCode in place of CODE_CONFIG.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // The ConfigModel body itself goes to the view. The view must check for
                        // CODE_CONFIG to know it holds merchant price settings.
                        getMvpView().resultSuccess(response.body(), CODE_CONFIG);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_CONFIG);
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
     * 反馈详情
     */
    public void feedBackDetails(String feedBackId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The feedBackId string is forwarded as given. A null or empty id is not checked here.
        mRequestMode.feedBackDetails(feedBackId,new Callback<ReplyModel>() {

            @Override
            public void onResponse(Call<ReplyModel> call, Response<ReplyModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // This method logs the body with Log.d under TAG rather than Logger.json, so
                    // the reply appears as plain logcat text.
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // The result is tagged CODE_BALANCE, the same tag queryBalance uses. A
                        // view that handles both requests receives ReplyModel and CodeMsgModel
                        // under one code.
                        getMvpView().resultSuccess(response.body(), CODE_BALANCE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BALANCE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReplyModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BALANCE);

                }
            }

        });
    }

    /**
     * 意见反馈列表
     */
    public void getAdviceList(int pageNum,String searchField,String searchValue){
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The paging and search arguments go to PersonMode unchanged. Page numbering and what an
        // empty searchField means are decided by the request model or server, not here.
        mRequestMode.getAdviceList(pageNum,searchField,searchValue,new Callback<AdviceModel>() {

            @Override
            public void onResponse(Call<AdviceModel> call, Response<AdviceModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    // A successful page is handed over whole as AdviceModel under
                    // CODE_ADVICE_LIST. The view must add it to what it already shows or replace
                    // it.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_ADVICE_LIST);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ADVICE_LIST);
                    }
                }
            }

            @Override
            public void onFailure(Call<AdviceModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ADVICE_LIST);

                }
            }

        });
    }

    /**
     * 虚拟币兑换轮播图
     */
    public void queryBannerList() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This is the typed version of the banner request. Its result is reported as CODE_BANNER,
        // separately from queryBannerList2's CODE_GET_BANNER.
        mRequestMode.queryBannerList(new Callback<BannerModel>() {

            @Override
            public void onResponse(Call<BannerModel> call, Response<BannerModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_BANNER);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_BANNER);
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_BANNER);

                }
            }

        });
    }

    /**
     * 轮播图
     */
    public void queryBannerList2() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This method reads only body(). For a non-2xx status, body() is null, the string() call
        // throws, and the catch below reports Config.FailMessage2 with the status. The server's
        // error text is never read.
        mRequestMode.queryBannerList2(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        Gson gson = new Gson();
                        String str = response.body().string();
                        Logger.json(str);
                        // The data part is parsed as a list of AdviceModel.AdviceBean. The
                        // TypeToken carries both generic levels, CommentBean and List, so that
                        // Gson builds typed list elements.
                        CommentBean<List<AdviceModel.AdviceBean>> result = gson.fromJson(
                                str,
                                new TypeToken<CommentBean<List<AdviceModel.AdviceBean>>>() {
                                }.getType());
                        // Success is tested by comparing getCode() with Config.SuccessCode. A
                        // reply whose JSON has no code field gives a null code, which throws here
                        // and is reported by the catch.
                        if (result.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(result, CODE_GET_BANNER);
                        } else {
                            getMvpView().resultFailure(result.getMessage(), result.getCode(), CODE_GET_BANNER);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 意见反馈
     */
    public void perfectNormalInformation(Map<String, String> params) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The whole params map goes to PersonMode. No key is added, removed or checked in this
        // presenter.
        mRequestMode.perfectNormalInformation(params,new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        Gson gson = new Gson();
                        String str = response.body().string();
                        Logger.json(str);
                        // CommentBean<String> expects the data field to be a JSON string. A
                        // non-string data value makes Gson throw, and the reply is then reported
                        // as a parse failure.
                        CommentBean<String> result = gson.fromJson(str, new TypeToken<CommentBean<String>>() {
                        }.getType());
                        if (result.getCode().equals(Config.SuccessCode)) {
                            // The parsed wrapper is passed on under CODE_COMMIT, so the view can
                            // tell a finished submission apart from the feedback list request
                            // (CODE_ADVICE_LIST).
                            getMvpView().resultSuccess(result, CODE_COMMIT);
                        } else {
                            getMvpView().resultFailure(result.getMessage(), result.getCode(), CODE_COMMIT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_COMMIT);

                }
            }

        });
    }

    /**
     * 客服群消息
     */
    public void getUdeskImGroup() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This typed request uses CODE_UDESK_GROUP, the same code as getWxkf and
        // getUserInfoAgreement. Any view that issues more than one of these must tell them apart
        // by the type of the result object.
        mRequestMode.getUdeskImGroup(new Callback<UdeskImModel>() {

            @Override
            public void onResponse(Call<UdeskImModel> call, Response<UdeskImModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 协议接口
     */
    public void getUserInfoAgreement() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The agreement request reads only body(), so a non-2xx status fails at string() and ends
        // in the catch with the status-based message.
        mRequestMode.getUserInfoAgreement(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        Gson gson = new Gson();
                        String str = response.body().string();
                        Logger.json(str);
                        // The reply is parsed straight into CodeMsgModel, with no generic wrapper,
                        // so no TypeToken is needed. Any data the server sends beyond the fields
                        // CodeMsgModel declares is dropped by Gson.
                        CodeMsgModel result = gson.fromJson(str, CodeMsgModel.class);
                        if (result.getCode().equals(Config.SuccessCode)) {
                            // The result is reported under CODE_UDESK_GROUP, which this method
                            // shares with getWxkf and getUdeskImGroup.
                            getMvpView().resultSuccess(result, CODE_UDESK_GROUP);
                        } else {
                            getMvpView().resultFailure(result.getMessage(), result.getCode(), CODE_UDESK_GROUP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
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
     * 订单冻结角色
     */
    public void queryFreezeOrderRole() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The role check expects a raw body whose data is a JSON boolean.
        mRequestMode.queryFreezeOrderRole(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        Gson gson = new Gson();
                        String str = response.body().string();
                        Logger.json(str);
                        // CommentBean<Boolean> lets Gson map the data field to a Boolean. A
                        // missing data field leaves it null rather than false, so callers that
                        // unbox it must allow for that.
                        CommentBean<Boolean> result = gson.fromJson(
                                str,
                                new TypeToken<CommentBean<Boolean>>() {
                                }.getType());
                        if (result.getCode().equals(Config.SuccessCode)) {
                            // CODE_FEEDBACK is shared with feedBackAdd. The view can tell the two
                            // results apart only by the object type: CommentBean here,
                            // CodeMsgModel there.
                            getMvpView().resultSuccess(result, CODE_FEEDBACK);
                        } else {
                            getMvpView().resultFailure(result.getMessage(), result.getCode(), CODE_FEEDBACK);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_FEEDBACK);
                }
            }

        });
    }

    /**
     * 弹窗消息
     */
    public void queryLatestPopMessage() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The latest pop-up message is fetched through a raw body and parsed by hand, using the
        // same body-only scheme as queryBannerList2.
        mRequestMode.queryLatestPopMessage(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    try {
                        Gson gson = new Gson();
                        String str = response.body().string();
                        Logger.json(str);
                        // The data field is parsed as one NoticeMessageModel.NoticeMessageBean,
                        // not a list. The TypeToken carries that inner type through to Gson.
                        CommentBean<NoticeMessageModel.NoticeMessageBean> result = gson.fromJson(
                                str,
                                new TypeToken<CommentBean<NoticeMessageModel.NoticeMessageBean>>() {
                                }.getType());
                        if (result.getCode().equals(Config.SuccessCode)) {
                            getMvpView().resultSuccess(result, CODE_POP_MESSAGE);
                        } else {
                            getMvpView().resultFailure(result.getMessage(), result.getCode(), CODE_POP_MESSAGE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any read or parse error reaches the view as Config.FailMessage2 plus the
                        // HTTP status, with Config.FailServiceCode in place of CODE_POP_MESSAGE.
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_POP_MESSAGE);

                }
            }

        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // This typed request returns a UserModel and reports it under CODE_USER_INFO.
        mRequestMode.getUserInfo(new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_USER_INFO);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_USER_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_USER_INFO);

                }

            }

        });
    }

    /**
     * 查询用户subType
     */
    public void queryUserSub(int userId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // queryUserSub also reports through CODE_USER_INFO with a UserModel body. Its results are
        // indistinguishable from getUserInfo's by code and type alike.
        mRequestMode.queryUserSub(userId, new Callback<UserModel>() {

            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // The success path is the same as getUserInfo's: the body goes to the view
                        // once its code matches Config.SuccessCode.
                        getMvpView().resultSuccess(response.body(), CODE_USER_INFO);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_USER_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_USER_INFO);

                }

            }

        });
    }

    /**
     * 反馈添加
     */
    public void feedBackAdd(String images) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The images string is passed through as one value. Any joining of several images into it
        // must happen before this call.
        mRequestMode.feedBackAdd(images,new Callback<CodeMsgModel>() {

            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    // Like feedBackDetails, this logs with Log.d instead of Logger.json, so the
                    // body appears as ordinary logcat output.
                    Log.d(TAG, response.body().toString());
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        // The CodeMsgModel body is reported under CODE_FEEDBACK.
                        // queryFreezeOrderRole uses the same code with a CommentBean<Boolean>.
                        getMvpView().resultSuccess(response.body(), CODE_FEEDBACK);

                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_FEEDBACK);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                if (getMvpView() != null) {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_FEEDBACK);

                }
            }

        });
    }

    /**
     * 获取淘宝、天猫申领状态
     */
    public void orderTmallStateReq(String orderId) {
        if (getMvpView() != null) {
            getMvpView().requestLoading();
        }
        // The orderId is forwarded as given. The reply model is TmallStateModel, and it is
        // reported under CODE_GET_TMALL_STATE.
        mRequestMode.getOrderTmallState(orderId, new Callback<TmallStateModel>() {
            @Override
            public void onResponse(Call<TmallStateModel> call, Response<TmallStateModel> response) {
                if (getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // A status other than 200, for example 404, becomes Config.FailMessage2
                    // followed by "404", and the request code is Config.FailServiceCode rather
                    // than CODE_GET_TMALL_STATE.
                    if (response.code() != 200) {
                        getMvpView().resultFailure(Config.FailMessage2+response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    // The claim state is delivered only when the body's code matches
                    // Config.SuccessCode. Otherwise the server's message and code go to
                    // resultFailure.
                    if (response.body().getCode().equals(Config.SuccessCode)) {
                        getMvpView().resultSuccess(response.body(), CODE_GET_TMALL_STATE);
                    } else {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_GET_TMALL_STATE);
                    }
                }
            }

            @Override
            public void onFailure(Call<TmallStateModel> call, Throwable t) {
                if (getMvpView() != null) {
                    // A transport failure, such as no connection or a timeout, is reported with
                    // the generic message but keeps CODE_GET_TMALL_STATE, so the view can link it
                    // to this request.
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_GET_TMALL_STATE);

                }
            }
        });
    }
}
