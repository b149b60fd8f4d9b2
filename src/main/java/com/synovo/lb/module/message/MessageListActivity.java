/*
 * Shows a paged list of notice messages, fetched through MessagePresenter and displayed by a
 * MessageAdapter that shares this activity's mMessageBeanList. mPageNo holds the page last
 * requested: onResume and pull-to-refresh reset it to 1, load-more raises it, and a failed list
 * request past page 1 lowers it again. Results arrive in resultSuccess, where page 1 replaces the
 * list and later pages append to it. Tapping a row asks the presenter to mark that message read
 * and, for order-related types, opens the matching order detail screen with the message's order
 * details id.
 */
package com.synovo.lb.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.OrderDetailJiagongActivity;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MessagePresenter.class)
public class MessageListActivity extends AbstractMvpAppCompatActivity<MainView, MessagePresenter> implements MainView {

    @FieldView(R.id.plv_message)
    private PullLoadMoreRecyclerView lvTask;

    public Intent mIntent;

    /**
     * The adapter gets this same list object, so clearing or adding here followed by
     * notifyDataSetChanged is how the rows change.
     */
    private List<NoticeMessageModel.NoticeMessageBean> mMessageBeanList = new ArrayList<>();
    private MessageAdapter mMessageAdapter;
    /**
     * Pages count from 1; the value is the page of the most recent list request.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        ViewFind.bind(this);

        mTvTitle.setText("消息");

        mRgTitle.setVisibility(View.VISIBLE);
        mRbTitleLeft.setText("消息");
        mRbTitleRight.setText("公告");
        // Starts with the refresh indicator on; setPullLoadMoreCompleted in both result callbacks
        // turns it off.
        lvTask.setRefreshing(true);
        lvTask.setHasFixedSize(true);
        lvTask.setLinearLayout();
        lvTask.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mMessageAdapter = new MessageAdapter(mContext, mMessageBeanList);
        lvTask.setAdapter(mMessageAdapter);
        mMessageAdapter.setOnItemClickLitener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The read request is sent first and for every message type, including types that
                // open no screen.
                getMvpPresenter().messageRead(mMessageBeanList.get(position).getId());
                int msgType = mMessageBeanList.get(position).getMessageType();
                // ORDER and MEASURE open the same detail screen and JIAGONG a different one, each
                // passing getOrderDetailsId under the "id" extra; any other type only sends the
                // read request.
                if (msgType == AbkEnums.MessageTypeEnum.ORDER.getValue() ||
                        msgType == AbkEnums.MessageTypeEnum.MEASURE.getValue()) {
                    mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getOrderDetailsId());
                    startActivity(mIntent);
                } else if (msgType == AbkEnums.MessageTypeEnum.JIAGONG.getValue()){
                    mIntent = new Intent(mContext, OrderDetailJiagongActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getOrderDetailsId());
                    startActivity(mIntent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching page 1 on every resume reloads the list from the start, so changes made while
        // away, such as a read request sent on tap, can show up on return.
        mPageNo = 1;
        getMvpPresenter().messageReq(mPageNo);
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object result, int requestCode) {
        hideLoadingDialog();
        // Only responses with request code 1001 touch the list; any other code just closes the
        // loading dialog.
        if (requestCode == 1001) {// 获取消息列表
            lvTask.setPullLoadMoreCompleted();
            NoticeMessageModel noticeMessageModel = (NoticeMessageModel) result;
            // The clear runs before the null check, so a page-1 response with no context still
            // leaves the list empty.
            if (mPageNo == 1) {
                mMessageBeanList.clear();
                mMessageAdapter.notifyDataSetChanged();
            }
            if (noticeMessageModel.getContext() == null) {
                return;
            }
            // Later pages append: with 10 rows from page 1, a page 2 of 10 more gives 20 rows.
            mMessageBeanList.addAll(noticeMessageModel.getContext().getList());
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFailure(String failure, String codeStr, int requestCode) {
        lvTask.setPullLoadMoreCompleted();
        // Undoes the increment of a failed load-more so the next attempt asks for the same page:
        // load-more sets mPageNo to 2, failure puts it back to 1, and a retry asks for 2 again; a
        // failed page 1 stays at 1.
        if (requestCode == 1001 && mPageNo > 1) {
            mPageNo--;
        }
        hideLoadingDialog();
        ToastUtils.toast(mContext, failure);
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mPageNo = 1;
            getMvpPresenter().messageReq(mPageNo);
        }

        @Override
        public void onLoadMore() {
            // The increment happens before the request, so resultSuccess sees a value above 1 and
            // appends instead of clearing.
            mPageNo++;
            getMvpPresenter().messageReq(mPageNo);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
