/*
 * Shows, and lets the user post, the messages attached to one order, whose id arrives as the
 * intent extra "id". onCreate binds the views, connects the adapter to the shared mList and asks
 * the presenter to load messages. The commit button sends the id and the typed remark through
 * addMerchantRemind. Results arrive in resultSuccess and are told apart by tag: tag 10011 refills
 * and sorts mList, and tag 10012 clears the input and requests a reload, so a sent message appears
 * only after that reload returns.
 */
package com.synovo.lb.module.newOrder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.LeaveMessageBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 用户销售留言界面
 */
@CreatePresenter(OrderDetailPresenter.class)
public class LeaveMessageActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView {

    private LeaveMessageAdapter     mAdapter;
    /**
     * Shared by reference with mAdapter, so it is only changed in place (clear and addAll) and
     * never replaced; replacing it would leave the adapter showing the old list.
     */
    private List<LeaveMessageBean>        mList        = new ArrayList<>();
    @FieldView(R.id.list)
    private ListView                mListView;
    @FieldView(R.id.edit)
    private EditText                mEtRemark;//备注
    @FieldView(R.id.btn_commit)
    private Button                  mBtnCommit;

    private             String      mOrderId;      //订单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        // Binding must run before any of the annotated view fields are used below.
        ViewFind.bind(this);

        mTvTitle.setText("留言");
        // The watcher enables the commit button only while the input holds at least one character,
        // so tapping cannot send an empty remark.
        mEtRemark.addTextChangedListener(twPhone);

        mOrderId = getIntent().getStringExtra("id");

        mAdapter = new LeaveMessageAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("id", mOrderId);
                params.put("remark", mEtRemark.getText().toString());
                getMvpPresenter().addMerchantRemind(params);
            }
        });

        // The first load runs at creation, and later loads follow each successful send.
        getMvpPresenter().findMerchantRemind(mOrderId);
    }
    TextWatcher twPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEtRemark.getText().toString().length() > 0) {
                mBtnCommit.setEnabled(true);
            } else {
                mBtnCommit.setEnabled(false);
            }
        }
    };
    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int tag) {
        hideLoadingDialog();
        switch (tag) {
            case 10011://销售留言
                CommentBean list = (CommentBean) o;
                // A null result, null content or an empty list leaves the messages already on
                // screen unchanged.
                if (list == null ||
                        list.getContext() == null ||
                        ((List) list.getContext()).size() == 0) {

                } else {
                    mList.clear();
                    mList.addAll((Collection) list.getContext());
                    // Sorting ascending by creation time puts the oldest message at the top and
                    // the newest last.
                    Collections.sort(mList, new Comparator<LeaveMessageBean>() {
                        @Override
                        public int compare(LeaveMessageBean o1, LeaveMessageBean o2) {
                            return Long.compare(o1.getGmtCreated(), o2.getGmtCreated());
                        }
                    });
                    mAdapter.notifyDataSetChanged();
                    // Selecting the index after the last item moves the list toward its end, where
                    // the newest message sits.
                    mListView.setSelection(mList.size());
                }
                break;
            case 10012://新增留言
                // Clearing the text also disables the commit button through the watcher, and the
                // reload that follows fetches the list including the new message.
                mEtRemark.setText("");
                ToastUtils.toast(mContext, "发送成功");
                getMvpPresenter().findMerchantRemind(mOrderId);
                break;
        }
    }

    @Override
    public void resultFailure(String s, String errorCode, int tag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, s);
        // Besides the toast, the error code is passed to ErrorUtils along with this activity.
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
