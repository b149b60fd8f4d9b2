/*
 * Shows two pull-to-refresh lists, notices and advice items, switched by a radio group, and fills
 * both from presenter requests whose replies arrive in resultSuccess or resultFailure, keyed by a
 * numeric code. The pull listeners set each list's page counter before every request: back to 1 on
 * refresh, up by one on load-more, and down by one when a later page fails. Tapping a notice opens
 * a screen chosen by its message type. For unread notices it also gets the row marked read, and
 * the shared index field records which row to flag when that reply or the supplier screen's result
 * arrives.
 */
package com.synovo.lb.module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.mall.MallOrderDetailActivity;
import com.synovo.lb.module.newOrder.OrderDetailJiagongActivity;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.module.newOrder.OrderMapActivity;
import com.synovo.lb.module.personal.SuggestReplyActivity;
import com.synovo.lb.module.personal.coupon.MyCouponActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */

@CreatePresenter(MessagePresenter.class)
public class MessageListFragment extends AbstractFragment<MainView, MessagePresenter>
        implements MainView {
    public static final int RESULT_CODE_FROM = 207; // 供应商沟通页面返回请求码

    public Intent mIntent;

    private PullLoadMoreRecyclerView lvTask, lvAdvice;

    private View mView;
    private RadioGroup mRgType;

    private MessageAdapter mMessageAdapter;
    private AdviceAdapter mAdviceAdapter;

    private List<AdviceModel.AdviceBean> mList = new ArrayList<>();
    private List<NoticeMessageModel.NoticeMessageBean> mMessageBeanList = new ArrayList<>();

    /**
     * Position of the notice awaiting a read flag. It is set before a read request and before
     * opening the supplier screen, then read back in resultSuccess case 1002 and in
     * onActivityResult.
     */
    private int index;
    /**
     * One-based page numbers for the notice and advice lists. When the value is 1, the next reply
     * replaces that list instead of appending to it.
     */
    private int mPageNo = 1, mPageNoAdvice = 1;

    /**
     * Loaded from AppPreference in onActivityCreated and sent with every advice request, both
     * refresh and load-more.
     */
    private String mIndustryId = "", mCityCode = "";

    /**
     * One empty-state view shared by both lists, so each list's reply toggles it.
     */
    private LinearLayout mLayoutNotData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_message_list, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lvTask = (PullLoadMoreRecyclerView) mView.findViewById(R.id.plv_message);
        lvAdvice = (PullLoadMoreRecyclerView) mView.findViewById(R.id.plv_advice);
        mRgType = (RadioGroup) mView.findViewById(R.id.rg_type);

        mLayoutNotData = (LinearLayout) mView.findViewById(R.id.layout_not_data);

        // The notice list starts with its refresh indicator on, matching the messageReq call at
        // the end of this method; the advice list does not.
        lvTask.setRefreshing(true);
        lvTask.setHasFixedSize(true);
        lvTask.setLinearLayout();
        lvTask.setOnPullLoadMoreListener(new PullLoadMoreListener());

        lvAdvice.setRefreshing(false);
        lvAdvice.setHasFixedSize(true);
        lvAdvice.setLinearLayout();
        lvAdvice.setOnPullLoadMoreListener(new PullLoadMoreAdviceListener());

        // The adapters get the fragment's own lists, which resultSuccess later clears and fills
        // before calling notifyDataSetChanged.
        mMessageAdapter = new MessageAdapter(getActivity(), mMessageBeanList);
        lvTask.setAdapter(mMessageAdapter);

        mAdviceAdapter = new AdviceAdapter(getActivity(), mList);
        lvAdvice.setAdapter(mAdviceAdapter);


        mMessageAdapter.setOnItemClickLitener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Already-read notices send no request, so tapping them only navigates.
                if (!mMessageBeanList.get(position).isReadFlag()) {
                    if (mMessageBeanList.get(position).getMessageType() != AbkEnums.MessageTypeEnum.SUPPLIER_MESSAGE.getValue()) { // 供应商不做已读处理
                        index = position;
                        getMvpPresenter().messageRead(mMessageBeanList.get(position).getId());
                    }
                }

                // Each branch opens a different screen. Most pass getOrderDetailsId as "id",
                // replies pass getGroupId and coupons pass nothing. A type matching no branch does
                // nothing.
                int type = mMessageBeanList.get(position).getMessageType();
                if (type == AbkEnums.MessageTypeEnum.ORDER.getValue() || type == AbkEnums.MessageTypeEnum.MEASURE.getValue()) {
                    // 跳到订单详情
                    mIntent = new Intent(getActivity(), OrderDetailNewActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getOrderDetailsId());
                    startActivity(mIntent);

                } else if (type == AbkEnums.MessageTypeEnum.JIAGONG.getValue()) { // 订单详情
                    mIntent = new Intent(getActivity(), OrderDetailJiagongActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getOrderDetailsId());
                    startActivity(mIntent);

                } else if (type == AbkEnums.MessageTypeEnum.GOODS_ORDER.getValue()) { // 商品订单
                    mIntent = new Intent(getActivity(), MallOrderDetailActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getOrderDetailsId());
                    startActivity(mIntent);

                } else if (type == AbkEnums.MessageTypeEnum.REPLY.getValue()) { // 意见建议
                    mIntent = new Intent(getActivity(), SuggestReplyActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getGroupId());
                    startActivity(mIntent);

                } else if (type == AbkEnums.MessageTypeEnum.COUPONS_MESSAGE.getValue()) { // 优惠券
                    mIntent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(mIntent);

                } else if (type == AbkEnums.MessageTypeEnum.PICK_UP_ORDER.getValue() || type ==
                        AbkEnums.MessageTypeEnum.DELIVERY_ORDER.getValue()) { // 自提、自送
                    mIntent = new Intent(getActivity(), OrderMapActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getOrderDetailsId());
                    startActivity(mIntent);

                } else if (type == AbkEnums.MessageTypeEnum.SUPPLIER_MESSAGE.getValue()) { // 供应商
                    // Supplier rows get no read request; index is kept so onActivityResult can
                    // flag this row once SupplierMessageActivity returns RESULT_OK.
                    index = position;
                    mIntent = new Intent(getActivity(), SupplierMessageActivity.class);
                    mIntent.putExtra("id", mMessageBeanList.get(position).getId());
                    mIntent.putExtra("data", mMessageBeanList.get(position).getCompanyNameShort());
                    mIntent.putExtra("data2", mMessageBeanList.get(position).isReadFlag());
                    mIntent.putExtra("data3", mMessageBeanList.get(position).isInviteResult());
                    mIntent.putExtra("data4", index);
                    startActivityForResult(mIntent, RESULT_CODE_FROM); // 从供应商保存页面回来，要将选中过的变成已读的
                }
            }
        });

        mAdviceAdapter.setOnItemClickLitener(new AdviceAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Advice items whose URL is empty do nothing when tapped.
                if (!StringUtils.isStringEmpty(mList.get(position).getUrl())) {
                    mIntent = new Intent(getActivity(), WebViewActivity.class);
                    mIntent.putExtra("data", mList.get(position).getUrl());
                    startActivity(mIntent);
                }
            }
        });

        mIndustryId = AppPreference.getUserIndustry(getActivity());
        mCityCode = AppPreference.getCityCode(getActivity());

        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        lvTask.setVisibility(View.VISIBLE);
                        lvAdvice.setVisibility(View.GONE);
                        break;
                    case R.id.rb_2:
                        lvTask.setVisibility(View.GONE);
                        lvAdvice.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Page 1 of both lists is requested at once, whichever radio button is checked.
        getMvpPresenter().messageReq(mPageNo);
        getMvpPresenter().getAdviceList(mPageNoAdvice, mCityCode, mIndustryId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int what) {
        // The loading dialog is hidden for every reply code, including ones the switch ignores.
        hideLoadingDialog();

        switch (what) {
            case 1001: // 消息列表
                lvTask.setPullLoadMoreCompleted();
                NoticeMessageModel noticeMessageModel = (NoticeMessageModel) o;

                // Page 1 means a first load or a refresh, so old rows are dropped and the empty
                // view is shown until rows are appended below.
                if (mPageNo == 1) {
                    mMessageBeanList.clear();
                    mMessageAdapter.notifyDataSetChanged();
                    mLayoutNotData.setVisibility(View.VISIBLE);
                }

                // A missing or empty page returns here without appending. On page 1 this leaves
                // the empty view showing; on later pages the list stays as it was.
                if (noticeMessageModel.getContext() == null || noticeMessageModel.getContext().getList().size() == 0) {
                    return;
                }
                mLayoutNotData.setVisibility(View.GONE);
                mMessageBeanList.addAll(noticeMessageModel.getContext().getList());
                mMessageAdapter.notifyDataSetChanged();
                break;

            case 1002: // 已读
                // Flags the row recorded by the click handler, then broadcasts the
                // com.broadcast.message.num action with no extras.
                mMessageBeanList.get(index).setReadFlag(true);
                mMessageAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setAction("com.broadcast.message.num");
                getActivity().sendBroadcast(intent);
                break;

            case 1242: // 资讯列表

                lvAdvice.setPullLoadMoreCompleted();
                AdviceModel adviceModel = (AdviceModel) o;

                if (mPageNoAdvice == 1) {
                    mList.clear();
                    mAdviceAdapter.notifyDataSetChanged();
                    // The empty view is shared, so clearing advice leaves it hidden when notices
                    // exist. For example, 3 notices and 0 advice items keep it GONE.
                    mLayoutNotData.setVisibility(mMessageBeanList.isEmpty() ? View.VISIBLE : View.GONE);
                }

                if (adviceModel.getContext() == null || adviceModel.getContext().getList().size() == 0) {
                    return;
                }
                mLayoutNotData.setVisibility(View.GONE);
                mList.addAll(adviceModel.getContext().getList());
                mAdviceAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int what) {
        // Both indicators are stopped because the failing request may belong to either list.
        lvTask.setPullLoadMoreCompleted();
        lvAdvice.setPullLoadMoreCompleted();
        // Undoes the increment made by onLoadMore so the next load-more asks for the same page
        // again. For example, if page 3 fails, mPageNo goes back to 2 and the next pull requests
        // 3. Page 1 is never decremented.
        if (what == 1001 && mPageNo > 1) {
            mPageNo--;
        } else if (what == 1242 && mPageNoAdvice > 1) {
            mPageNoAdvice--;
        }
        hideLoadingDialog();
        ToastUtils.toast(getActivity(), msg);
        ErrorUtils.errorCode(getActivity(), code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) { // RESULT_OK = -1;

            // Only the supplier request code is handled; any other code leaves the list unchanged.
            switch (requestCode) {
                case RESULT_CODE_FROM:
                    mMessageBeanList.get(index).setReadFlag(true);
                    mMessageAdapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    class PullLoadMoreAdviceListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            // Resetting to page 1 makes resultSuccess replace the advice list instead of
            // appending.
            mPageNoAdvice = 1;
            getMvpPresenter().getAdviceList(mPageNoAdvice, mCityCode, mIndustryId);
        }

        @Override
        public void onLoadMore() {
            // Raised before the request; resultFailure lowers it again if this page fails.
            mPageNoAdvice++;
            getMvpPresenter().getAdviceList(mPageNoAdvice, mCityCode, mIndustryId);
        }
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            // Resetting to page 1 makes resultSuccess clear the notices and show the empty view
            // until rows arrive.
            mPageNo = 1;
            getMvpPresenter().messageReq(mPageNo);
        }

        @Override
        public void onLoadMore() {
            // Raised before the request; resultFailure lowers it again if this page fails.
            mPageNo++;
            getMvpPresenter().messageReq(mPageNo);
        }
    }
}
