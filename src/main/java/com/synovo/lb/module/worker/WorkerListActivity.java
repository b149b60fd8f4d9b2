/*
 * Lists the workers bound to the current account, looks up a worker by phone number and binds
 * them, and can also act as a picker. onCreate loads the bound list through WorkerPresenter, and
 * the search and bind buttons send further requests. Every success comes back to resultSuccess,
 * which tells the requests apart by the type of the result object. The worker found by a search is
 * kept in mFindWorker until the bind click, and the adapter shares mList with the activity.
 */
package com.synovo.lb.module.worker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.bean.WorkerMerchantModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的工人：绑定的工人列表，按手机号查找工人并绑定。
 * 带 "id"（当前工人的用户id）打开时是选择工人：点一行返回 id（工人用户id）、data（姓名）、
 * data2（电话）、data3（师傅商户id）。
 */
@CreatePresenter(WorkerPresenter.class)
public class WorkerListActivity extends AbstractMvpAppCompatActivity<MainView, WorkerPresenter>
        implements MainView, View.OnClickListener {

    @FieldView(R.id.et_phone)
    private EditText mEtPhone;
    @FieldView(R.id.btn_search)
    private Button mBtnSearch;
    @FieldView(R.id.layout_find)
    private LinearLayout mLayoutFind;
    @FieldView(R.id.tv_find_info)
    private TextView mTvFindInfo;
    @FieldView(R.id.btn_bind)
    private Button mBtnBind;
    @FieldView(R.id.rv_worker_list)
    private RecyclerView mRvWorker;
    @FieldView(R.id.ll_no_worker)
    private LinearLayout mLayoutNotData;

    private WorkerListAdapter mAdapter;
    /**
     * This is the same list object the adapter receives in onCreate. resultSuccess refills it in
     * place, so the adapter sees the new rows without being given a new list.
     */
    private List<WorkerMerchantModel.WorkerMerchantBean> mList = new ArrayList<>();

    /**
     * 查到的工人
     */
    private UserModel.UserBean mFindWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_list);
        ViewFind.bind(this);

        // Select mode depends on whether the "id" extra is present, not on its value. Without the
        // extra, the adapter gets 0 as the id.
        boolean isSelect = getIntent().hasExtra("id");
        mTvTitle.setText(isSelect ? "选择工人" : "我的工人");

        mAdapter = new WorkerListAdapter(mContext, mList, getIntent().getLongExtra("id", 0));
        mRvWorker.setLayoutManager(new LinearLayoutManager(mContext));
        mRvWorker.setAdapter(mAdapter);
        if (isSelect) {
            mAdapter.setOnItemClickLitener(new WorkerListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes mList directly, which works because the adapter draws that
                    // same list.
                    WorkerMerchantModel.WorkerMerchantBean bean = mList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getWorkerUserId());
                    intent.putExtra("data", bean.getWorkerRealName());
                    intent.putExtra("data2", bean.getWorkerPhone());
                    intent.putExtra("data3", bean.getWorkerMerchantId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        mBtnSearch.setOnClickListener(this);
        mBtnBind.setOnClickListener(this);

        // The loading dialog opened here is closed in resultSuccess or resultFailure.
        showLoadingDialog("");
        getMvpPresenter().getBindWorkerList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 按手机号查找工人
            case R.id.btn_search:
                // Trimmed so surrounding spaces don't fail the mobile-number check. Invalid input
                // stops here with a toast, and no request is sent.
                String phone = mEtPhone.getText().toString().trim();
                if (!CommonUtils.isMobileNum(phone)) {
                    ToastUtils.toast(mContext, R.string.toast_mobile_is_not_valid);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                getMvpPresenter().getBindWorker(params);
                break;
            // 绑定查到的工人
            case R.id.btn_bind:
                Map<String, String> map = new HashMap<>();
                // The user id becomes a string by concatenation because the request map holds only
                // strings. mFindWorker is the worker from the last search that found someone.
                map.put("workerUserId", mFindWorker.getUserId() + "");
                getMvpPresenter().bindWorker(map);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * WorkerPresenter 的三个请求都以 CODE_WORKER_LIST 返回，按结果的类型区分。
     */
    @Override
    public void resultSuccess(Object object, int result) {
        hideLoadingDialog();
        // A result that is neither model type is taken as the bind response.
        if (object instanceof WorkerMerchantModel) {
            // 工人列表
            mList.clear();
            // The list is cleared before the null check, so a response with no rows shows the
            // empty view instead of the previous workers.
            List<WorkerMerchantModel.WorkerMerchantBean> list = ((WorkerMerchantModel) object).getContext();
            if (list != null) {
                mList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
            // The empty-state layout shows exactly when no rows remain: 0 workers gives VISIBLE, 3
            // gives GONE.
            mLayoutNotData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (object instanceof UserModel) {
            // 查到的工人
            mFindWorker = ((UserModel) object).getContext();
            // A null worker hides the found panel, so an earlier match can't stay on screen for a
            // number that matched nobody.
            if (mFindWorker == null) {
                mLayoutFind.setVisibility(View.GONE);
                ToastUtils.toast(mContext, "没有找到该工人");
                return;
            }
            mTvFindInfo.setText(StringUtils.formatString(mFindWorker.getRealName()) + " "
                    + StringUtils.formatString(mFindWorker.getUserPhone()));
            mLayoutFind.setVisibility(View.VISIBLE);
        } else {
            // 绑定成功，刷新列表
            ToastUtils.toast(mContext, "绑定成功");
            // After binding, the panel and the phone field are reset and the list is reloaded. The
            // reload comes back through the WorkerMerchantModel branch.
            mLayoutFind.setVisibility(View.GONE);
            mEtPhone.setText("");
            getMvpPresenter().getBindWorkerList();
        }
    }

    @Override
    public void resultFailure(String msg, String code, int result) {
        // Every failure closes the loading dialog before reporting, whichever request failed.
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
