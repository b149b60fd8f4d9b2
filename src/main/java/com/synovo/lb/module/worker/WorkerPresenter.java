/*
 * Connects a MainView to WorkerMode. Each of the three methods shows loading on the attached view,
 * starts a request, and turns the outcome into resultSuccess or resultFailure. Every callback
 * checks getMvpView() again, because the view may have detached while the request ran, and in that
 * case the result is dropped. All three methods report with the same CODE_WORKER_LIST code, so a
 * view that runs more than one of them can tell the results apart only by the type of the returned
 * body.
 */
package com.synovo.lb.module.worker;

import android.util.Log;

import com.synovo.lb.bean.UserModel;
import com.synovo.lb.bean.WorkerMerchantModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.orhanobut.logger.Logger;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkerPresenter extends BaseMvpPresenter<MainView> {

    private static final String TAG = WorkerPresenter.class.getSimpleName();

    // 请求结果标识码
    public static final int CODE_WORKER_LIST = 1007;

    /**
     * A single WorkerMode is created per presenter and reused for every request it makes.
     */
    private final WorkerMode mRequestMode;

    public WorkerPresenter() {
        mRequestMode = new WorkerMode();
    }

    /**
     * 获取商户员工列表
     */
    public void getBindWorkerList() {
        // The loading indicator is shown only when a view is attached, and requests still start
        // without one.
        if(getMvpView() != null) {
            getMvpView().requestLoading();
        }
        mRequestMode.getBindWorkerList(new Callback<WorkerMerchantModel>() {
            @Override
            public void onResponse(Call<WorkerMerchantModel> call, Response<WorkerMerchantModel> response) {

                if(getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Any HTTP status other than 200 is reported with FailServiceCode instead of
                    // CODE_WORKER_LIST. For example, a 500 reply gives FailMessage2 followed by
                    // "500". The return keeps the body from being read.
                    if(response.code() != 200) {
                        // 网络错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(),
                                Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    // With HTTP 200, success depends on the server's own result code inside the
                    // body matching Config.SuccessCode. Any other code passes the server's message
                    // and code to the view.
                    if(response.body().getCode().equals(Config.SuccessCode)) {
                        // 成功返回
                        getMvpView().resultSuccess(response.body(), CODE_WORKER_LIST);
                    } else {
                        // 结果错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),
                                CODE_WORKER_LIST);
                    }
                }

            }

            @Override
            public void onFailure(Call<WorkerMerchantModel> call, Throwable t) {
                // Reached when no HTTP response arrives at all, such as when there is no
                // connection, and the view gets the generic FailMessage.
                if(getMvpView() != null) {
                    // 请求失败返回
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_WORKER_LIST);
                }
            }
        });
    }

    /**
     * 获取绑定的员工
     */
    public void getBindWorker(Map<String, String> params) {
        // Same flow as getBindWorkerList, but it signs and sends the caller's params and expects a
        // UserModel body.
        if(getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.getBindWorker(params, new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {

                if(getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    // Non-200 statuses report FailServiceCode here as well, so the view sees the
                    // same failure code for every request type.
                    if(response.code() != 200) {
                        // 网络错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(),
                                Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    // A successful UserModel is passed to the view under CODE_WORKER_LIST, the
                    // same code used for the list result.
                    if(response.body().getCode().equals(Config.SuccessCode)) {
                        // 成功返回
                        getMvpView().resultSuccess(response.body(), CODE_WORKER_LIST);
                    } else {
                        // 结果错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),
                                CODE_WORKER_LIST);
                    }
                }

            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                // Transport failures report FailMessage with CODE_WORKER_LIST, the same as the
                // other two methods.
                if(getMvpView() != null) {
                    // 请求失败返回
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_WORKER_LIST);
                }
            }
        });

    }

    /**
     * 绑定员工
     */
    public void bindWorker(Map<String, String> params) {
        // Binding uses the same loading, success and failure steps, with a CodeMsgModel reply that
        // carries only a code and a message.
        if(getMvpView() != null) {
            getMvpView().requestLoading();
        }

        mRequestMode.bindWorker(params, new Callback<CodeMsgModel>() {
            @Override
            public void onResponse(Call<CodeMsgModel> call, Response<CodeMsgModel> response) {

                if(getMvpView() != null) {
                    Log.d(TAG, response.toString());
                    if(response.code() != 200) {
                        // 网络错误
                        getMvpView().resultFailure(Config.FailMessage2 + response.code(),
                                Config.FailCode, Config.FailServiceCode);
                        return;
                    }
                    Logger.json(response.body().toString());
                    // Once the body code equals SuccessCode the bind counts as done, and the
                    // CodeMsgModel is passed to the view unchanged.
                    if(response.body().getCode().equals(Config.SuccessCode)) {
                        // 成功返回
                        getMvpView().resultSuccess(response.body(), CODE_WORKER_LIST);
                    } else {
                        // 结果错误
                        getMvpView().resultFailure(response.body().getMessage(), response.body().getCode(),
                                CODE_WORKER_LIST);
                    }
                }

            }

            @Override
            public void onFailure(Call<CodeMsgModel> call, Throwable t) {
                // If the view has detached by the time the request fails, nothing is reported.
                if(getMvpView() != null) {
                    // 请求失败返回
                    getMvpView().resultFailure(Config.FailMessage, Config.FailCode, CODE_WORKER_LIST);
                }
            }
        });

    }

}
