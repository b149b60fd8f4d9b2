/*
 * Sends the message-centre and feedback requests through one MessageMode instance and turns each
 * Retrofit reply into calls on the attached MainView: requestLoading before sending, then
 * resultSuccess or resultFailure. Every public method has the same shape: show loading, issue the
 * request, and in the callback drop the reply if no view is attached. Otherwise it reports a
 * non-200 HTTP status, or compares the body's code with Config.SuccessCode. The resultCode
 * constants tag each reply so that a single view can tell which request answered. The view is held
 * by BaseMvpPresenter and is only read here through getMvpView.
 */
package com.synovo.lb.module.message;

import android.annotation.SuppressLint;
import android.util.Log;

import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消息中心交互层
 */

public class MessagePresenter extends BaseMvpPresenter<MainView>
{
    /**
     * These are passed back to the view as resultCode, and a view's switch on them picks what
     * happens next, so changing a value changes which branch the view takes.
     */
    public static final int CODE_MESSAGE_SUCCESS = 1001;//获取消息列表
    public static final int CODE_MESSAGE_ACCPET = 1002;//消息已读
    public static final int CODE_MESSAGE_RESULT = 1003;//代理商绑定
    public static final int CODE_ADVICE_LIST = 1242;//获取意见反馈列表

    /**
     * This single request layer is shared by all calls; it is created once in the constructor and
     * never replaced.
     */
    private final MessageMode mRequestMode;//逻辑层
    private static final String TAG = MessagePresenter.class.getSimpleName();

    public MessagePresenter()
    {
        mRequestMode = new MessageMode();

    }

    /*获取消息列表*/
    public void messageReq(int type)
    {
        // The view is null when none is attached, so loading is shown only if one is present.
        if (getMvpView() != null)
        {
            getMvpView().requestLoading();
        }
        mRequestMode.messageListRequest(type, new Callback<NoticeMessageModel>()
        {
            @Override
            public void onResponse(Call<NoticeMessageModel> call, Response<NoticeMessageModel> response)
            {
                // This is checked again because the reply arrives later, possibly after the view
                // has detached; in that case the reply is dropped without any call.
                if (getMvpView() != null)
                {
                    Log.d(TAG, response.toString());
                    // Any HTTP status other than 200, for example 500, reaches the view as
                    // Config.FailMessage2 followed by the number, with Config.FailCode as the
                    // error code and Config.FailServiceCode as the resultCode instead of this
                    // request's own code.
                    if (response.code() != 200)
                    {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Logger.json(response.body().toString());

                    // A 200 reply can still be a business failure: only a body code equal to
                    // Config.SuccessCode counts as success, and any other code forwards the
                    // server's own message and code.
                    if (response.body().getCode().equals(Config.SuccessCode))
                    {
                        getMvpView().resultSuccess(response.body(), CODE_MESSAGE_SUCCESS);
                    } else
                    {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MESSAGE_SUCCESS);

                    }
                }
            }

            // Requests that end with a Throwable rather than any HTTP reply land here with the
            // generic Config.FailMessage, but they keep this request's resultCode, unlike the
            // non-200 branch.
            @Override
            public void onFailure(Call<NoticeMessageModel> call, Throwable t)
            {
                if (getMvpView() != null)
                {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MESSAGE_SUCCESS);
                }
            }
        });
    }

    /*获取意见反馈列表*/
    public void getAdviceList(int currentPage, String customerNo, String type)
    {
        if (getMvpView() != null)
        {
            getMvpView().requestLoading();
        }
        // The paging and filter arguments are passed through unchanged, and every reply is tagged
        // CODE_ADVICE_LIST.
        mRequestMode.getAdviceList(currentPage, customerNo, type, new Callback<AdviceModel>()
        {
            @Override
            public void onResponse(Call<AdviceModel> call, Response<AdviceModel> response)
            {
                if (getMvpView() != null)
                {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200)
                    {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Logger.json(response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode))
                    {
                        getMvpView().resultSuccess(response.body(), CODE_ADVICE_LIST);
                    } else
                    {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_ADVICE_LIST);

                    }
                }
            }

            @Override
            public void onFailure(Call<AdviceModel> call, Throwable t)
            {
                if (getMvpView() != null)
                {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_ADVICE_LIST);
                }
            }
        });
    }

    /*消息已读*/
    public void messageRead(long messageId)
    {
        if (getMvpView() != null)
        {
            getMvpView().requestLoading();
        }
        // This marks one message as read. Success is tagged CODE_MESSAGE_ACCPET, which
        // SupplierMessageActivity uses as its cue to return to the caller and close.
        mRequestMode.messageRead(messageId, new Callback<CodeMsgModel>()
        {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response)
            {
                if (getMvpView() != null)
                {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200)
                    {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Log.d(TAG, response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode))
                    {
                        getMvpView().resultSuccess(response.body(), CODE_MESSAGE_ACCPET);
                    } else
                    {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MESSAGE_ACCPET);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t)
            {
                if (getMvpView() != null)
                {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MESSAGE_ACCPET);
                }
            }
        });
    }

    /*获取未读消息数*/
    public void getUnreadCount()
    {
        if (getMvpView() != null)
        {
            getMvpView().requestLoading();
        }
        // This takes no argument, and on success the whole CodeMsgModel body is handed to the
        // view, tagged with the same resultCode that messageRead uses.
        mRequestMode.getUnreadCount(new Callback<CodeMsgModel>()
        {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response)
            {
                if (getMvpView() != null)
                {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200)
                    {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Log.d(TAG, response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode))
                    {
                        getMvpView().resultSuccess(response.body(), CODE_MESSAGE_ACCPET);
                    } else
                    {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MESSAGE_ACCPET);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t)
            {
                if (getMvpView() != null)
                {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MESSAGE_ACCPET);
                }
            }
        });
    }

    /*代理商绑定*/
    public void agentBind(long messageId, int approveResult)
    {
        if (getMvpView() != null)
        {
            getMvpView().requestLoading();
        }
        // approveResult is forwarded as given; SupplierMessageActivity sends 2 from its first
        // button and 1 from its second. Success is tagged CODE_MESSAGE_RESULT.
        mRequestMode.agentBind(messageId, approveResult, new Callback<CodeMsgModel>()
        {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response)
            {
                if (getMvpView() != null)
                {
                    Log.d(TAG, response.toString());
                    if (response.code() != 200)
                    {
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(), Config.FailCode, Config.FailServiceCode);
                        return;
                    }

                    Log.d(TAG, response.body().toString());

                    if (response.body().getCode().equals(Config.SuccessCode))
                    {
                        getMvpView().resultSuccess(response.body(), CODE_MESSAGE_RESULT);
                    } else
                    {
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(), CODE_MESSAGE_RESULT);
                    }
                }
            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t)
            {
                if (getMvpView() != null)
                {
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_MESSAGE_RESULT);
                }
            }
        });
    }

}
