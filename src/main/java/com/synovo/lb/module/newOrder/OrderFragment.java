/*
 * Shows four paged order lists on one screen: service, Jiagong, mall and pickup. Each has its own
 * PullLoadMoreRecyclerView, adapter, backing list, page counter and status tab, and the top
 * RadioGroup shows one container at a time. Tab changes, pull-to-refresh and load-more all call
 * the presenter. Its answers come back to resultSuccess or resultFailure with a type code (1001,
 * 10011, 1244, 10012 or 1243), which picks the list to fill or the page counter to roll back.
 * Service and pickup requests share the one map field, so each call that uses it rewrites pageNo
 * and tab before sending. When intentType is 2, tapping an item asks for a card token; the 1243
 * result then broadcasts the order and finishes the host activity.
 */
package com.synovo.lb.module.newOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.IqcOrderBean;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.MallOrderDetailActivity;
import com.synovo.lb.module.mall.MallOrderListAdapter;
import com.synovo.lb.module.order.OrderAdapter;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.lb.module.order.OrderSearchActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation names OrderDetailPresenter as the presenter type that getMvpPresenter() returns.
 * The fragment serves as its MainView and as the checked-change listener for all five RadioGroups.
 */
@CreatePresenter(OrderDetailPresenter.class)
public class OrderFragment extends AbstractFragment<MainView, OrderDetailPresenter> implements MainView, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "OrderFragment";

    /**
     * These are the empty-state placeholders, one per list. For the service, Jiagong and pickup
     * lists, resultSuccess shows the placeholder on page 1 and hides it once rows arrive. The mall
     * placeholder instead follows whether mDataList is empty.
     */
    private LinearLayout mLayoutNotData, mLayoutNotDataShop, mLayoutNotDataSend, mLayoutNotDataJiagong;
    /**
     * When a top tab is picked, onCheckedChanged makes exactly one of these containers VISIBLE.
     * onActivityResult reads the Jiagong container's visibility to tell the Jiagong list from the
     * service list, because both set type to 1.
     */
    private RelativeLayout mLayoutServiceOrder, mLayoutJiagongOrder,mLayoutShopOrder,mLayoutSendOrder;
    /**
     * mRgTabType picks the kind of list, and the other groups pick a status tab within one list.
     * All five report to the same listener, so onCheckedChanged tells them apart only by the
     * checked button id.
     */
    private RadioGroup mRgTabType, mRgTypeJiaGong, mRgTypeShop, mRgTypeSend, mRgOrderType;
    /**
     * These two top-tab buttons are hidden or shown in onActivityCreated, based on a preference
     * flag and a permission check.
     */
    private RadioButton mRbJiaGong, mRbSend;
    private PullLoadMoreRecyclerView mListView,mListViewShop,mListViewJiagong,mListViewSend;
    private OrderAdapter mAdapter;
    private MallOrderListAdapter mAdapterShop;
    private OrderJiagongAdapter mAdapterJiagong;
    private OrderSendAdapter mAdapterSend;
    private TextView mTvAccount;
    private ImageView mImgSearch;
    /**
     * The lists below are never replaced: resultSuccess clears them and appends to them in place,
     * then notifies the adapter each was passed to at construction.
     */
    private List<OrderModel.OrderBean> mList = new ArrayList<>();
    private List<OrderModel.OrderBean> mListSend = new ArrayList<>();
    private List<IqcOrderBean> mListJiagong = new ArrayList<>();
    private List<MallOrderModel.MallOrderBean> mDataList = new ArrayList<>();
    private View mView;
    /**
     * Page counters are 1-based. Load-more increments a counter before its request, and
     * resultFailure decrements it again when it is above 1, so a failed load-more retries the same
     * page. resultSuccess clears its list only when the matching counter is 1.
     */
    private int mPageNo = 1, mPageNoShop = 1, mPageNoJiagong = 1,mPageNoSend=1;
    /**
     * Status values sent with requests: mOrderTab and mOrderMallTab take 0 to 4, mTypeJiagong
     * takes 0 to 4 or 7, and mOrderSendTab takes 0 to 4. The top-tab cases do not reset them, so
     * each list keeps its last status when the user switches away and back.
     */
    private int mOrderTab, mOrderMallTab,mTypeJiagong=0,mOrderSendTab;
    /**
     * In intentType 2, an item click stores a broadcast intent here, and the 1243 result adds
     * "data4" to whatever this field holds at that moment before sending it. The account and
     * search clicks also overwrite this field.
     */
    private Intent mIntent;
    /**
     * This map is shared by getOrderList and takeOrderList. pageSize is put once in
     * onActivityCreated and stays, while pageNo, tab and userIdKid are rewritten before each
     * request.
     */
    private Map<String, String> map = new HashMap<>();
    private Map<String, String> mapSend = new HashMap<>();
    /**
     * The default of 1 opens a detail screen on item tap. With 2, the service, Jiagong and mall
     * lists request a card token instead. The pickup list ignores this field.
     */
    public int intentType = 1;
    /**
     * type is also sent to UserListActivity as "data", and onActivityResult uses it to choose
     * which list to reload.
     */
    public int type = 1;//1=服务/加工订单 2=商城订单 7=取货订单
    /**
     * userId starts as the stored user id. The rb1, rb3 and rb4 tab cases reset it to "", and the
     * account picker result replaces it. It goes with every list request, as userIdKid or as an
     * argument.
     */
    private String userName = "", userId = "";
    /**
     * The account click starts UserListActivity with the literal 1005, which equals this constant,
     * and onActivityResult matches the result against it.
     */
    private static final int REQUEST_USER = 1005;

    /**
     * The inflated root is kept in mView because onActivityCreated looks up every child view
     * through it. That lookup must therefore run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView = inflater.inflate(R.layout.order_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutNotData = (LinearLayout) mView.findViewById(R.id.layout_not_data);
        mRgTabType = (RadioGroup) mView.findViewById(R.id.rg_order_type);
        mRgOrderType = (RadioGroup) mView.findViewById(R.id.rg_record_type);
        mRgTypeJiaGong = (RadioGroup) mView.findViewById(R.id.rg_jiagong_type);
        mRgTypeSend = (RadioGroup) mView.findViewById(R.id.rg_send_type);
        mRgTypeShop = (RadioGroup) mView.findViewById(R.id.rg_mall_type);
        mRbJiaGong = (RadioButton) mView.findViewById(R.id.rb2);
        mRbSend = (RadioButton) mView.findViewById(R.id.rb4);

        mListView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.list);
        mListViewJiagong = (PullLoadMoreRecyclerView) mView.findViewById(R.id.list_jiagong);
        mListViewShop = (PullLoadMoreRecyclerView) mView.findViewById(R.id.list_shop);
        mListViewSend = (PullLoadMoreRecyclerView) mView.findViewById(R.id.list_send);

        mLayoutServiceOrder = (RelativeLayout) mView.findViewById(R.id.layout_service_order);
        mLayoutShopOrder = (RelativeLayout) mView.findViewById(R.id.layout_shop_order);
        mLayoutJiagongOrder = (RelativeLayout) mView.findViewById(R.id.layout_jiagong_order);
        mLayoutSendOrder = (RelativeLayout) mView.findViewById(R.id.layout_send_order);

        mLayoutNotDataShop = (LinearLayout) mView.findViewById(R.id.layout_not_data_shop);
        mLayoutNotDataJiagong = (LinearLayout) mView.findViewById(R.id.layout_not_data_jiagong);
        mLayoutNotDataSend = (LinearLayout) mView.findViewById(R.id.layout_not_data_send);
        mTvAccount = (TextView) mView.findViewById(R.id.tv_account);
        mImgSearch = (ImageView) mView.findViewById(R.id.img_search);
        // Appending "" turns the stored id into a String. The Jiagong and mall requests use this
        // value until a tab change or the account picker replaces it.
        userId = AppPreference.getUserId(getActivity()) + "";
        map.put("pageSize", "" + Config.pageSize);

        // setRefreshing(true) shows each list's refresh state until resultSuccess or resultFailure
        // calls setPullLoadMoreCompleted on all four lists.
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mAdapter = new OrderAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);

        mRgTabType.setOnCheckedChangeListener(this);
        mRgOrderType.setOnCheckedChangeListener(this);
        mRgTypeJiaGong.setOnCheckedChangeListener(this);
        mRgTypeSend.setOnCheckedChangeListener(this);
        mRgTypeShop.setOnCheckedChangeListener(this);
        mTvAccount.setVisibility(View.VISIBLE);
        // The pickup tab button is shown only when this preference is set, and the rb4 case checks
        // the same flag again before loading.
        if (AppPreference.isShowTake(getActivity()))
            mRbSend.setVisibility(View.VISIBLE);
        else mRbSend.setVisibility(View.GONE);

        // The Jiagong tab button is visible only when the permission value contains this exact
        // string.
        if (AppPreference.getPermission(getActivity()).contains("v1:account:create:heatSet:order")) {
            mRbJiaGong.setVisibility(View.VISIBLE);
        } else mRbJiaGong.setVisibility(View.GONE);
        mAdapter.setOnItemClickLitener(new OrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Picker mode: the order number and address are put on a broadcast intent that is
                // not sent yet. Only the token request goes out here, and the 1243 result sends
                // the broadcast later. Otherwise the detail screen opens with the order details id
                // and fromAppId.
                if (intentType == 2) {
                    mIntent = new Intent();
                    mIntent.setAction("com.broadcast.action.send.order");
                    mIntent.putExtra("id", mList.get(pos).getOrderNum());
                    mIntent.putExtra("data", mList.get(pos).getAddress());
                    getMvpPresenter().createCardToken(mList.get(pos).getOrderDetailsId());
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailNewActivity.class);
                    intent.putExtra("id", mList.get(pos).getOrderDetailsId());
                    intent.putExtra("data", mList.get(pos).getFromAppId());
                    OrderFragment.this.startActivity(intent);
                }
            }
        });

        //加工订单列表
        mListViewJiagong.setRefreshing(true);
        mListViewJiagong.setHasFixedSize(true);
        mListViewJiagong.setLinearLayout();
        mListViewJiagong.setOnPullLoadMoreListener(new PullLoadMoreJiagongListener());
        mAdapterJiagong = new OrderJiagongAdapter(getActivity(), mListJiagong);
        mListViewJiagong.setAdapter(mAdapterJiagong);
        mAdapterJiagong.setOnItemClickLitener(new OrderJiagongAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The Jiagong entry's getId() serves both as the token key and as the
                // detail-screen id. In picker mode the broadcast's "data" extra carries the
                // contact address.
                if (intentType == 2) {
                    mIntent = new Intent();
                    mIntent.setAction("com.broadcast.action.send.order");
                    mIntent.putExtra("id", mListJiagong.get(pos).getOrderNum());
                    mIntent.putExtra("data", mListJiagong.get(pos).getContactAddress());
                    getMvpPresenter().createCardToken(mListJiagong.get(pos).getId());
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailJiagongActivity.class);
                    intent.putExtra("id", mListJiagong.get(pos).getId());
                    OrderFragment.this.startActivity(intent);
                }
            }
        });

        //商城订单列表
        mListViewShop.setRefreshing(true);
        mListViewShop.setHasFixedSize(true);
        mListViewShop.setLinearLayout();
        mListViewShop.setOnPullLoadMoreListener(new PullLoadMoreShopListener());
        mAdapterShop = new MallOrderListAdapter(getActivity(), mDataList);
        mListViewShop.setAdapter(mAdapterShop);
        mAdapterShop.setOnItemClickLitener(new MallOrderListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Unlike the service and Jiagong branches, the mall broadcast intent carries no
                // "data" extra, only the order number.
                if (intentType == 2) {
                    mIntent = new Intent();
                    mIntent.setAction("com.broadcast.action.send.order");
                    mIntent.putExtra("id", mDataList.get(pos).getOrderNum());
                    getMvpPresenter().createCardToken(mDataList.get(pos).getOrderDetailsId());
                } else {
                    Intent intent = new Intent(getActivity(), MallOrderDetailActivity.class);
                    intent.putExtra("id", mDataList.get(pos).getOrderDetailsId());
                    intent.putExtra("data", mDataList.get(pos).getFromAppId());
                    OrderFragment.this.startActivity(intent);
                }
            }
        });
        //取货订单
        mListViewSend.setRefreshing(true);
        mListViewSend.setHasFixedSize(true);
        mListViewSend.setLinearLayout();
        mListViewSend.setOnPullLoadMoreListener(new PullLoadMoreSendListener());
        mAdapterSend = new OrderSendAdapter(getActivity(), mListSend);
        mListViewSend.setAdapter(mAdapterSend);
        mAdapterSend.setOnItemClickLitener(new OrderSendAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Pickup items always open OrderMapActivity with the order details id, whatever
                // intentType holds.
                Intent intent = new Intent(getActivity(), OrderMapActivity.class);
                intent.putExtra("id", mListSend.get(pos).getOrderDetailsId());
                OrderFragment.this.startActivity(intent);
            }
        });

        mTvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the current type and account, so it can open on the current
                // selection. Its result is read in onActivityResult under the same "data2" and
                // "data3" keys.
                mIntent = new Intent(getActivity(), UserListActivity.class);
                mIntent.putExtra("data", type);
                mIntent.putExtra("data2", userName);
                mIntent.putExtra("data3", userId);
                startActivityForResult(mIntent, 1005);
            }
        });
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens without extras and leaves this fragment's lists unchanged.
                mIntent = new Intent(getActivity(), OrderSearchActivity.class);
                startActivity(mIntent);
            }
        });
        // First load: page 1, tab 0 (mOrderTab's default), plus the pageSize put earlier.
        // userIdKid is not in the map until a later request adds it.
        map.put("pageNo", "" + mPageNo);
        map.put("tab", "" + mOrderTab);
        getMvpPresenter().getOrderList(map);
    }


    @Override
    public void onResume() {
        // No reload happens here, so the lists keep their rows when the user returns from a detail
        // or search screen.
        super.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mPageNo = 1;
        mPageNoShop = 1;
        mPageNoSend = 1;
        mPageNoJiagong = 1;
        // pageNo is written before the switch, so the service status tabs below send page 1
        // without rewriting it.
        map.put("pageNo", "" + mPageNo);
        switch (checkedId) {
            case R.id.rb1:
                // Switching to the service list resets the account to the user's own, so this
                // request sends an empty userIdKid.
                type = 1;
                mLayoutServiceOrder.setVisibility(View.VISIBLE);
                mLayoutJiagongOrder.setVisibility(View.GONE);
                mLayoutShopOrder.setVisibility(View.GONE);
                mLayoutSendOrder.setVisibility(View.GONE);
                userName = "我的账户";
                userId = "";
                mTvAccount.setText("我的账户");
                map.put("pageNo", "" + mPageNo);
                map.put("tab", "" + mOrderTab);
                map.put("userIdKid", userId);
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_not_confirm:
                // The service status cases change only tab. The map keeps the userIdKid and pageNo
                // it already holds.
                mOrderTab = 0;
                map.put("tab", "" + mOrderTab);
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_to_be_dispatch:
                mOrderTab = 1;
                map.put("tab", "" + mOrderTab);
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_progress:
                mOrderTab = 2;
                map.put("tab", "" + mOrderTab);
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_progress2:
                mOrderTab = 3;
                map.put("tab", "" + mOrderTab);
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_complete:
                mOrderTab = 4;
                map.put("tab", "" + mOrderTab);
                getMvpPresenter().getOrderList(map);
                break;

            //加工订单
            case R.id.rb2:
                // Unlike rb1, rb3 and rb4, this case does not reset userName, userId or the
                // account label, so the Jiagong list loads for the currently picked account.
                type = 1;
                mLayoutServiceOrder.setVisibility(View.GONE);
                mLayoutJiagongOrder.setVisibility(View.VISIBLE);
                mLayoutShopOrder.setVisibility(View.GONE);
                mLayoutSendOrder.setVisibility(View.GONE);

                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
                break;
            case R.id.rb_jiagong1:
                mTypeJiagong = 0;
                mPageNoJiagong = 1;
                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
                break;
            case R.id.rb_jiagong2:
                mTypeJiagong = 1;
                mPageNoJiagong = 1;
                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
                break;
            case R.id.rb_jiagong3:
                mTypeJiagong = 2;
                mPageNoJiagong = 1;
                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
                break;
            case R.id.rb_jiagong4:
                mTypeJiagong = 3;
                mPageNoJiagong = 1;
                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
                break;
            case R.id.rb_jiagong5:
                mTypeJiagong = 4;
                mPageNoJiagong = 1;
                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
                break;
            case R.id.rb_jiagong6:
                // The sixth Jiagong tab sends type 7 rather than 5.
                mTypeJiagong = 7;
                mPageNoJiagong = 1;
                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
                break;

            //商城订单
            case R.id.rb3:
                // mPageNo was just reset to 1, so this asks for the first mall page with the kept
                // mOrderMallTab and an empty userId.
                type = 2;
                mLayoutServiceOrder.setVisibility(View.GONE);
                mLayoutJiagongOrder.setVisibility(View.GONE);
                mLayoutShopOrder.setVisibility(View.VISIBLE);
                mLayoutSendOrder.setVisibility(View.GONE);
                userName = "我的账户";
                userId = "";
                mTvAccount.setText("我的账户");
                getMvpPresenter().getMallOrderList(mPageNo, userId, mOrderMallTab);
                break;
            case R.id.rb_mall1:
                mOrderMallTab = 0;
                mPageNoShop = 1;
                getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
                break;
            case R.id.rb_mall2:
                mOrderMallTab = 1;
                mPageNoShop = 1;
                getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
                break;
            case R.id.rb_mall3:
                mOrderMallTab = 2;
                mPageNoShop = 1;
                getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
                break;
            case R.id.rb_mall4:
                mOrderMallTab = 3;
                mPageNoShop = 1;
                getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
                break;
            case R.id.rb_mall5:
                mOrderMallTab = 4;
                mPageNoShop = 1;
                getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
                break;

            //取货订单
            case R.id.rb4:
                // type 7 is set and the pickup container shown in every case. The account reset
                // and the request happen only when the take preference is on; otherwise the
                // container opens without a load.
                type = 7;
                mLayoutServiceOrder.setVisibility(View.GONE);
                mLayoutJiagongOrder.setVisibility(View.GONE);
                mLayoutShopOrder.setVisibility(View.GONE);
                mLayoutSendOrder.setVisibility(View.VISIBLE);
                if (AppPreference.isShowTake(getActivity())) {
                    userName = "我的账户";
                    userId = "";
                    mTvAccount.setText("我的账户");
                    map.put("pageNo", "" + mPageNoSend);
                    map.put("tab", "" + mOrderSendTab);
                    map.put("userIdKid", userId);
                    getMvpPresenter().takeOrderList(map);
                }
                break;
            case R.id.rb_send1:
                // The pickup status cases write mPageNoSend (1 after the reset) and the pickup tab
                // into the shared map, replacing any service values. The next service request
                // rewrites them.
                mOrderSendTab = 0;
                map.put("pageNo", "" + mPageNoSend);
                map.put("tab", "" + mOrderSendTab);
                map.put("userIdKid", userId);
                getMvpPresenter().takeOrderList(map);
                break;
            case R.id.rb_send2:
                mOrderSendTab = 1;
                map.put("pageNo", "" + mPageNoSend);
                map.put("tab", "" + mOrderSendTab);
                map.put("userIdKid", userId);
                getMvpPresenter().takeOrderList(map);
                break;
            case R.id.rb_send3:
                mOrderSendTab = 2;
                map.put("pageNo", "" + mPageNoSend);
                map.put("tab", "" + mOrderSendTab);
                map.put("userIdKid", userId);
                getMvpPresenter().takeOrderList(map);
                break;
            case R.id.rb_send4:
                mOrderSendTab = 3;
                map.put("pageNo", "" + mPageNoSend);
                map.put("tab", "" + mOrderSendTab);
                map.put("userIdKid", userId);
                getMvpPresenter().takeOrderList(map);
                break;
            case R.id.rb_send5:
                mOrderSendTab = 4;
                map.put("pageNo", "" + mPageNoSend);
                map.put("tab", "" + mOrderSendTab);
                map.put("userIdKid", userId);
                getMvpPresenter().takeOrderList(map);
                break;
        }
    }

    /**
     * Service list paging. Both callbacks rewrite pageNo, tab and userIdKid in the shared map,
     * because a pickup request may have left its own values there.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            mPageNo = 1;
            map.put("pageNo", "" + mPageNo);
            map.put("tab", "" + mOrderTab);
            map.put("userIdKid", userId);
            getMvpPresenter().getOrderList(map);
        }

        @Override
        public void onLoadMore() {
            // The counter moves before the request. If page 3 fails, resultFailure sets it back to
            // 2, so the next load-more asks for page 3 again.
            mPageNo++;
            map.put("pageNo", "" + mPageNo);
            map.put("tab", "" + mOrderTab);
            map.put("userIdKid", userId);
            getMvpPresenter().getOrderList(map);
        }
    }

    /**
     * Jiagong paging passes page, status type and userId as arguments, so it does not touch the
     * shared map.
     */
    class PullLoadMoreJiagongListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mPageNoJiagong = 1;
            getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
        }

        @Override
        public void onLoadMore() {
            mPageNoJiagong++;
            getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
        }
    }

    /**
     * Mall paging passes its values as arguments, like the Jiagong listener.
     */
    class PullLoadMoreShopListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            mPageNoShop = 1;
            getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
        }

        @Override
        public void onLoadMore() {
            mPageNoShop++;
            getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
        }
    }

    /**
     * Pickup paging goes through the same shared map as the service listener, with pickup values
     * written in before each call.
     */
    class PullLoadMoreSendListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            mPageNoSend = 1;
            map.put("pageNo", "" + mPageNoSend);
            map.put("tab", "" + mOrderSendTab);
            map.put("userIdKid", userId);
            getMvpPresenter().takeOrderList(map);
        }

        @Override
        public void onLoadMore() {
            mPageNoSend++;
            map.put("pageNo", "" + mPageNoSend);
            map.put("tab", "" + mOrderSendTab);
            map.put("userIdKid", userId);
            getMvpPresenter().takeOrderList(map);
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int type) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        mListViewSend.setPullLoadMoreCompleted();
        mListViewShop.setPullLoadMoreCompleted();
        mListViewJiagong.setPullLoadMoreCompleted();
        switch (type) {
            case 1001://服务订单
                OrderModel model = (OrderModel) object;
                // Page 1 clears old rows and shows the placeholder. An empty answer returns early,
                // so the placeholder stays up only after page 1. An empty later page keeps the
                // earlier rows, and mPageNo is not decremented, so the next load-more asks for the
                // page after it.
                if (mPageNo == 1) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mList.clear();
                }
                if (model.getContext() == null || model.getContext().getList() == null || model.getContext().getList().size() == 0) {
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mLayoutNotData.setVisibility(View.GONE);
                mList.addAll(model.getContext().getList());
                mAdapter.notifyDataSetChanged();
                break;

            case 10011://加工订单
                // The unchecked cast relies on the presenter sending CommentBean<IqcOrderBean>
                // with code 10011.
                CommentBean<IqcOrderBean> bean = (CommentBean<IqcOrderBean>) object;
                if (mPageNoJiagong == 1) {
                    mLayoutNotDataJiagong.setVisibility(View.VISIBLE);
                    mListJiagong.clear();
                }
                if (bean.getContext() == null || bean.getContext().getList() == null || bean.getContext().getList().size() == 0) {
                    mAdapterJiagong.notifyDataSetChanged();
                    return;
                }
                mLayoutNotDataJiagong.setVisibility(View.GONE);
                mListJiagong.addAll(bean.getContext().getList());
                mAdapterJiagong.notifyDataSetChanged();
                break;

            case 1244://商城订单
                MallOrderModel model2 = (MallOrderModel) object;
                if (mPageNoShop == 1) {
                    mDataList.clear();
                }
                // For an empty result, the mall placeholder is shown only when no items remain
                // listed, and it is also shown when the response object itself is null.
                if (model2 == null || model2.getContext() == null || model2.getContext().getList() == null || model2.getContext().getList().size() == 0) {
                    mAdapterShop.notifyDataSetChanged();
                    mLayoutNotDataShop.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                // New rows are appended after whatever the clear above left, so page 2 extends
                // page 1.
                mDataList.addAll(model2.getContext().getList());
                mAdapterShop.notifyDataSetChanged();
                mLayoutNotDataShop.setVisibility(View.GONE);
                break;

            case 1243://订单卡令牌，随广播发出后关闭页面
                // An empty token ends here: nothing is broadcast and the activity stays open.
                CodeMsgModel model1 = (CodeMsgModel) object;
                if (StringUtils.isStringEmpty(model1.getContent()))
                    return;
                // The token is appended to the Config.cardFundOrder prefix on the intent from the
                // last picker-mode click. setPackage limits delivery to receivers in this app's
                // package, and then the host activity is finished.
                mIntent.putExtra("data4", Config.cardFundOrder + model1.getContent());
                mIntent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(mIntent);
                getActivity().finish();
                break;

            case 10012://取货订单
                // Pickup results follow the same page-1 clear, empty-return and append steps as
                // the service case.
                OrderModel model3 = (OrderModel) object;
                if (mPageNoSend == 1) {
                    mLayoutNotDataSend.setVisibility(View.VISIBLE);
                    mListSend.clear();
                }
                if (model3.getContext() == null || model3.getContext().getList() == null || model3.getContext().getList().size() == 0) {
                    mAdapterSend.notifyDataSetChanged();
                    return;
                }
                mLayoutNotDataSend.setVisibility(View.GONE);
                mListSend.addAll(model3.getContext().getList());
                mAdapterSend.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void resultFailure(String err, String errCode, int type) {
        mListView.setPullLoadMoreCompleted();
        mListViewSend.setPullLoadMoreCompleted();
        mListViewShop.setPullLoadMoreCompleted();
        mListViewJiagong.setPullLoadMoreCompleted();
        if (type == 1001 && mPageNo > 1) {
            mPageNo--;
        } else if (type == 10011 && mPageNoJiagong > 1) {
            mPageNoJiagong--;
        } else if (type == 1244 && mPageNoShop > 1) {
            mPageNoShop--;
        } else if (type == 10012 && mPageNoSend > 1) {
            mPageNoSend--;
        }
        hideLoadingDialog();
        ToastUtils.toast(getActivity(), err);
        ErrorUtils.errorCode(getActivity(), errCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a cancelled picker leaves the account and the lists
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_USER) {
            userName = data.getStringExtra("data2");
            userId = data.getStringExtra("data3");
            mTvAccount.setText(userName);
            // Reloads only the list for the current type, starting from page 1. Type 1 reloads the
            // processing list when its tab is shown, otherwise the service list.
            if (type == 1 && mLayoutJiagongOrder.getVisibility() == View.VISIBLE) {
                //加工订单
                mPageNoJiagong = 1;
                getMvpPresenter().getOrderListType(mPageNoJiagong, mTypeJiagong, userId);
            } else if (type == 1) {
                //服务订单
                mPageNo = 1;
                // The shared map is rewritten in full here, because a pickup request may have
                // changed pageNo and tab since the last service load.
                map.put("pageNo", "" + mPageNo);
                map.put("tab", "" + mOrderTab);
                map.put("userIdKid", userId);
                getMvpPresenter().getOrderList(map);
            } else if (type == 7) {
                //取货订单
                mPageNoSend = 1;
                // Pickup values go into the same shared map before takeOrderList, replacing any
                // service values.
                map.put("pageNo", "" + mPageNoSend);
                map.put("tab", "" + mOrderSendTab);
                map.put("userIdKid", userId);
                getMvpPresenter().takeOrderList(map);
            } else if (type == 2) {
                // The mall list passes the new userId directly and restarts at page 1 with the
                // kept mall status tab.
                mPageNoShop = 1;
                getMvpPresenter().getMallOrderList(mPageNoShop, userId, mOrderMallTab);
            }
        }
    }
}
