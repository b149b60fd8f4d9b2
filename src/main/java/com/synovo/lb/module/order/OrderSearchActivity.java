/*
 * Lets the user search orders by keyword, keep a search history, and open the chosen order's
 * detail screen. onCreate wires up the result list, the keyboard search action and the history tag
 * cloud. Each search path (keyboard, history tag tap, pull-to-refresh, load-more) sets mPageNo and
 * filter and then calls queryMerchantOrderEs on the presenter. The presenter answers through
 * requestLoading, resultSuccess and resultFailure, which page results into mOrderBeanList, the
 * same list the adapter draws. The history lives in searchList, is read from and written to the
 * ACache key "searchHistory", and is shared with the tag adapter, while isShowDelete switches tag
 * taps between searching and removing.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.MallOrderDetailActivity;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.module.newOrder.OrderMapActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.ACache;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@CreatePresenter(OrderDetailPresenter.class)
public class OrderSearchActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener {
    @FieldView(R.id.img_back)
    private ImageView mImgBack;
    @FieldView(R.id.tv_cancel)
    private TextView mTvCancal;
    @FieldView(R.id.edit_search)
    private EditText mEtSearch;
    @FieldView(R.id.img_input_delete)
    private ImageView mImgInputDelete;
    @FieldView(R.id.layout_history)
    private LinearLayout mLayoutHistory;
    @FieldView(R.id.img_delete)
    private ImageView mImgDelete;
    @FieldView(R.id.id_tagFlowLayout)
    private TagFlowLayout tagFlowLayout;
    @FieldView(R.id.tv_complete)
    private TextView mTvComplete;
    @FieldView(R.id.tv_delete)
    private TextView mTvHistoryDelete;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    /**
     * Shared with OrderSearchAdapter by reference, so the list redraws by clearing or appending
     * here and then calling notifyDataSetChanged.
     */
    private List<OrderModel.OrderBean> mOrderBeanList = new ArrayList<>();
    private OrderSearchAdapter mAdapter; //adapter
    private Intent mIntent; //intent
    private com.synovo.publicmodel.view.tag.TagAdapter mTagAdapter;
    private ACache acache;
    private ChangeListener mChangeListener;
    private LayoutInflater mInflater;
    /**
     * Last submitted keyword with every space removed; refresh and load-more reuse it as it
     * stands.
     */
    private String filter;//过滤
    /**
     * One-based page of the current query; resultSuccess replaces the rows instead of appending
     * only when this is 1.
     */
    private int mPageNo = 1;//页码
    private int type = 5;
    /**
     * Search history, newest first; it backs the tag cloud and is written whole to the cache under
     * "searchHistory".
     */
    private ArrayList<String> searchList = new ArrayList<String>();
    /**
     * Edit mode for the history: when true, tags show a delete icon and a tap removes the tag
     * instead of searching.
     */
    private boolean isShowDelete = false;  //历史记录是否显示删除图标


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        ViewFind.bind(this);
        //设置状态栏字体颜色和大小
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"));
        StatusUtil.setSystemStatus(this, false, true);
        acache = ACache.get(mContext);
        //1.设置刷新
        mListView.setRefreshing(false);
        //2.设置尺寸是否固定
        mListView.setHasFixedSize(true);
        // 3.设置布局管理器
        mListView.setLinearLayout();
        //4.设置刷新
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        // Receives mOrderBeanList itself, so later changes to that list are what the adapter
        // shows.
        mAdapter = new OrderSearchAdapter(mContext, mOrderBeanList);
        //设置适配器
        mListView.setAdapter(mAdapter);
        //添加点击
        mAdapter.setOnItemClickLitener(new OrderSearchAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Routes by order type. Service orders go to the new detail screen with the detail
                // id and source app id. TAKE orders go to the map screen with the id only. Every
                // other type goes to the mall order screen with both extras.
                if (mOrderBeanList.get(position).getOrderType() == AbkEnums.OrderTypeEnum.SERVICE.getValue()) {
                    mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                    mIntent.putExtra("id", mOrderBeanList.get(position).getOrderDetailsId());
                    mIntent.putExtra("data", mOrderBeanList.get(position).getFromAppId());
                    startActivity(mIntent);
                } else if (mOrderBeanList.get(position).getOrderType() == AbkEnums.OrderTypeEnum.TAKE.getValue()) {
                    mIntent = new Intent(mContext, OrderMapActivity.class);
                    mIntent.putExtra("id", mOrderBeanList.get(position).getOrderDetailsId());
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(mContext, MallOrderDetailActivity.class);
                    mIntent.putExtra("id", mOrderBeanList.get(position).getOrderDetailsId());
                    mIntent.putExtra("data", mOrderBeanList.get(position).getFromAppId());
                    startActivity(mIntent);
                }
            }
        });

        //键盘搜索
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //最新解析的字符串
                    filter = mEtSearch.getText().toString().replaceAll(" ", "");
                    if (StringUtils.isStringEmpty(filter)) {
                        ToastUtils.toast(mContext, R.string.not_null);
                        return false;
                    }
                    if (searchList == null) {
                        searchList = new ArrayList<String>();
                    }
                    // A new keyword is inserted at the front and the whole list is cached at once;
                    // a keyword already in the history keeps its place and triggers no cache
                    // write.
                    if (!searchList.contains(filter)) {
                        searchList.add(0, filter);
                        acache.put("searchHistory", searchList);
                    }
                    // A keyboard search always restarts at page 1 so resultSuccess replaces the
                    // previous results.
                    mPageNo = 1;
                    getMvpPresenter().queryMerchantOrderEs(mPageNo, filter);
                }
                return false;
            }
        });

        // Restores the cached history, dropping repeats while keeping the first-seen order: [a, b,
        // a] becomes [a, b]. A null or wrongly typed cache entry makes the cast or loop throw;
        // that is swallowed and leaves the history empty.
        try {
            List<String> stringList = (ArrayList<String>) acache.getAsObject("searchHistory");
            Set<String> stringSet = new HashSet<>();
            for (String str : stringList) {
                if (stringSet.add(str)) {
                    searchList.add(str);
                }
            }
        } catch (Exception e) {
            //历史记录读取失败时忽略
        }

        // With history present the screen opens on the tag cloud; otherwise both the history and
        // empty-state panels start hidden.
        if (searchList != null && searchList.size() > 0) {
            mLayoutHistory.setVisibility(View.VISIBLE);
            mLayoutNotData.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {
            mLayoutNotData.setVisibility(View.GONE);
            mLayoutHistory.setVisibility(View.GONE);
        }
        mInflater = LayoutInflater.from(mContext);


        // Wraps searchList itself, so removals and clears on it appear once notifyDataSetChanged
        // is called.
        mTagAdapter = new com.synovo.publicmodel.view.tag.TagAdapter<String>(searchList) {
            @Override
            protected View getView(ViewGroup parent, final int position, String s) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.
                        search_tag_item, parent, false);
                TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
                ImageView imgDelete = (ImageView) layout.findViewById(R.id.img_delete);
                // The delete icon follows isShowDelete at the moment the tag is drawn, which is
                // why every toggle of that flag is followed by notifyDataSetChanged.
                if (isShowDelete) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.GONE);
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode is read at tap time, not when the tag was drawn. Removals here
                        // change only the in-memory list; the cache is rewritten when tv_complete
                        // is tapped.
                        if (isShowDelete) {
                            searchList.remove(position);
                            mTagAdapter.notifyDataSetChanged();
                            if (searchList.size() == 0) {
                                mLayoutHistory.setVisibility(View.GONE);
                            }
                        } else {
                            //搜索
                            filter = searchList.get(position);
                            mEtSearch.setText(filter);
                            mPageNo = 1;
                            getMvpPresenter().queryMerchantOrderEs(mPageNo, filter);
                        }


                    }
                });
                tv_content.setText(s);
                return layout;
            }

        };
        tagFlowLayout.setAdapter(mTagAdapter);
        mTvHistoryDelete.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mImgDelete.setOnClickListener(this);
        mImgInputDelete.setOnClickListener(this);
        mImgBack.setOnClickListener(this);
        mTvCancal.setOnClickListener(this);

        mEtSearch.addTextChangedListener(mTextWatcher);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            // Clearing the input returns to the history view and hides the back icon that
            // resultSuccess showed.
            case R.id.img_input_delete:
                mEtSearch.setText("");
                mLayoutHistory.setVisibility(View.VISIBLE);
                mLayoutNotData.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mImgBack.setVisibility(View.GONE);
                mTagAdapter.notifyDataSetChanged();
                break;
            // Leaves edit mode and writes the edited history to the cache, which is where tag
            // removals are persisted.
            case R.id.tv_complete:
                mTvHistoryDelete.setVisibility(View.GONE);
                mTvComplete.setVisibility(View.GONE);
                mImgDelete.setVisibility(View.VISIBLE);
                isShowDelete = false;
                acache.put("searchHistory", searchList);
                mTagAdapter.notifyDataSetChanged();
                break;
            // Enters edit mode, swapping the delete icon for the clear-all and done buttons.
            case R.id.img_delete:
                mTvHistoryDelete.setVisibility(View.VISIBLE);
                mTvComplete.setVisibility(View.VISIBLE);
                mImgDelete.setVisibility(View.GONE);
                isShowDelete = true;
                mTagAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Asks for confirmation first; the callback wipes both the in-memory history and
                // the cache entry only when it is handed a non-empty string.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String str) {
                        if (!StringUtils.isStringEmpty(str)) {
                            searchList.clear();
                            acache.remove("searchHistory");
                            mLayoutNotData.setVisibility(View.GONE);
                            mLayoutHistory.setVisibility(View.GONE);
                        }
                    }
                };
                new CustomDialog(mContext, getString(R.string.remind_title), "确定清空历史搜索吗？", getString(R.string.cancel),
                        "确定", mChangeListener).show();
                break;
            // Goes back from the results to the history view without clearing the typed keyword.
            case R.id.img_back:
                mLayoutHistory.setVisibility(View.VISIBLE);
                mLayoutNotData.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mImgBack.setVisibility(View.GONE);
                mTagAdapter.notifyDataSetChanged();
                break;
        }
    }

    //文本监听器
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear-input icon only while the box holds text.
            if (mEtSearch.getText().toString().length() > 0) {
                mImgInputDelete.setVisibility(View.VISIBLE);
            } else {
                mImgInputDelete.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }


    @Override
    public void resultSuccess(Object object, int code) {
        // Ends the pull or load-more spinner before the data is handled.
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        CommentBean<OrderModel.OrderBean> commentBean = (CommentBean<OrderModel.OrderBean>) object;
        // Page 1 is a fresh query: old rows are dropped and the empty-state stays shown unless
        // rows arrive below.
        if (mPageNo == 1) {
            mLayoutNotData.setVisibility(View.VISIBLE);
            mLayoutHistory.setVisibility(View.GONE);
            mOrderBeanList.clear();
            mImgBack.setVisibility(View.VISIBLE);
        }
        // An empty page stops here. On page 1 the empty-state set above stays visible; on a later
        // page the rows already loaded are kept.
        if (commentBean.getContext() == null || commentBean.getContext().getList() == null || commentBean.getContext().getList().size() == 0) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Rows arrived, so the list replaces the empty-state and the new page is appended after
        // existing rows.
        mListView.setVisibility(View.VISIBLE);
        mLayoutNotData.setVisibility(View.GONE);
        mOrderBeanList.addAll(commentBean.getContext().getList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void resultFailure(String message, String code, int flag) {
        //失败隐藏加载框
        hideLoadingDialog();
        // On failure the empty-state is shown, and any rows already loaded are kept.
        // A failed later page is requested again on the next load-more.
        if (mPageNo > 1) {
            // For example, if page 3 fails, mPageNo drops back to 2 and the next onLoadMore asks
            // for page 3 again.
            mPageNo--;
        }
        mLayoutNotData.setVisibility(View.VISIBLE);
        mListView.setPullLoadMoreCompleted();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this,code);
    }


    /**
     * 上拉加载，下拉刷新
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reruns the current filter from page 1.
            mPageNo = 1;
            getMvpPresenter().queryMerchantOrderEs(mPageNo, filter);
        }

        @Override
        public void onLoadMore() {
            // The page advances before the request is made; resultFailure steps it back if that
            // page fails.
            mPageNo++;
            getMvpPresenter().queryMerchantOrderEs(mPageNo, filter);
        }
    }
}
