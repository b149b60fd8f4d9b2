/*
 * Runs a keyword search over a paged product-factory list fetched through the presenter, and keeps
 * a de-duplicated search history in ACache under "searchHistoryProcess". A search starts from the
 * keyboard search action, a history tag tap, a pull-to-refresh or a load-more. Each of these
 * writes pageNo and condition into the shared request map and calls getAllProductFactoryList.
 * resultSuccess and resultFailure then switch between the history panel, the empty-data panel and
 * the result list. History tags can enter a delete mode, and single-tag removals are written back
 * to the cache only when that mode is closed.
 */
package com.synovo.lb.module.process;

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
import com.synovo.lb.bean.ProcessBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.ACache;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@CreatePresenter(MainPresenter.class)
public class ProcessSearchActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter>implements MainView,View.OnClickListener{

	@FieldView(R.id.img_input_delete)
	private ImageView mImgInputDelete;
	@FieldView(R.id.layout_not_data)
	private LinearLayout mLayoutNotData;
	@FieldView(R.id.img_delete)
	private ImageView mImgDelete;
	@FieldView(R.id.img_back)
	private ImageView mImgBack;
	@FieldView(R.id.tv_delete)
	private TextView mTvHistoryDelete;
	/**
	 * Built anew on each clear-history tap and handed to the confirm dialog; it clears only when
	 * it receives a non-empty string.
	 */
	private ChangeListener mChangeListener;
	@FieldView(R.id.layout_history)
	private LinearLayout mLayoutHistory;
	@FieldView(R.id.id_tagFlowLayout)
	private TagFlowLayout tagFlowLayout;
	@FieldView(R.id.edit_search)
	private EditText mEtSearch;

	/**
	 * Last searched keyword with every space stripped. Refresh and load-more reuse it as the
	 * condition, so it stays null until a first search or tag tap.
	 */
	private String filter;
	private List<ProcessBean> mList = new ArrayList<>();
	private ProcessListAdapter mAdapter;
	@FieldView(R.id.list)
	private PullLoadMoreRecyclerView mListView;
	private Intent mIntent;
	private ACache acache;
	/**
	 * 1-based page of the current query. resultSuccess treats page 1 as a fresh result set, and
	 * resultFailure rolls back a failed load-more.
	 */
	private int mPageNo = 1;
	@FieldView(R.id.tv_cancel)
	private TextView mTvCancal;


	@FieldView(R.id.tv_complete)
	private TextView mTvComplete;
	private TagAdapter mTagAdapter;
	/**
	 * History entries, newest first. The tag adapter reads this same list, so each change needs
	 * mTagAdapter.notifyDataSetChanged to show.
	 */
	private ArrayList<String> searchList = new ArrayList<>();
	private LayoutInflater mInflater;
	private String productFactoryId;
	/**
	 * When true, tag views show their delete icon and a tap removes the tag instead of searching
	 * with it.
	 */
	private boolean isShowDelete = false;
	/**
	 * Request parameters reused for every call: pageSize and status are set once in onCreate,
	 * while pageNo and condition are overwritten before each request.
	 */
	private Map<String,String>map = new HashMap<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		ViewFind.bind(this);
		// Not used for the search itself; it is only passed on to the detail screen as the "data"
		// extra.
		productFactoryId = getIntent().getStringExtra("id");
		StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffffff"));
		StatusUtil.setSystemStatus(this, false, true);
		map.put("pageSize",Config.pageSize+"");
		map.put("status","2");
		mEtSearch.setHint("搜工厂名称、主营产品");
		acache = ACache.get(mContext);
		mListView.setRefreshing(false);
		mListView.setHasFixedSize(true);//固定的大小
		mListView.setLinearLayout();//主要是布局样式
		mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
		mAdapter = new ProcessListAdapter(mContext,mList);
		mListView.setAdapter(mAdapter);
		// The position indexes mList directly, which works because the adapter was built over the
		// same list instance that resultSuccess clears and fills.
		mAdapter.setOnItemClickLitener(new ProcessListAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				mIntent = new Intent(mContext, ProcessDetailActivity.class);
				mIntent.putExtra("id",mList.get(position).getId());
				mIntent.putExtra("data", productFactoryId);
				startActivity(mIntent);
			}
		});
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; returning false in every case leaves the
				// event unconsumed for the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// replaceAll removes every space, not just the outer ones; for example " a b "
					// becomes "ab".
					filter = mEtSearch.getText().toString().replaceAll(" ","");
					// Input made only of spaces reduces to empty here and is rejected with a
					// toast, so no request is sent.
					if (StringUtils.isStringEmpty(filter)) {
						ToastUtils.toast(mContext,R.string.not_null);
						return false;
					}
					if (searchList == null) {
						searchList = new ArrayList<>();
					}
					// A repeated keyword keeps its old place; only a new one is inserted at index
					// 0, and then the whole list is saved.
					if (!searchList.contains(filter)) {
						searchList.add(0, filter);
						acache.put("searchHistoryProcess", searchList);
					}
					// A new keyword restarts at page 1 so that resultSuccess replaces the previous
					// rows instead of appending to them.
					mPageNo = 1;
					map.put("pageNo",mPageNo+"");
					map.put("condition",filter);
					getMvpPresenter().getAllProductFactoryList(map);

				}
				return false;
			}
		});
		// Copies the saved history into searchList, dropping duplicates through the set while
		// keeping first-occurrence order. If the cached value is null, the loop throws and the
		// catch leaves the history empty.
		try {
			List<String> listFilter = (ArrayList<String>) acache.getAsObject("searchHistoryProcess");
			Set set = new HashSet();

			for (String str :  listFilter) {
				if(set.add(str)){
					searchList.add(str);
				}
			}
		}catch (Exception e){

		}
		// With history present, the history panel shows and the list hides; otherwise both panels
		// stay hidden.
		if (searchList != null && searchList.size() > 0) {
			mLayoutHistory.setVisibility(View.VISIBLE);
			mLayoutNotData.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		} else {
			mLayoutNotData.setVisibility(View.GONE);
			mLayoutHistory.setVisibility(View.GONE);
		}
		mInflater = LayoutInflater.from(mContext);
		// Each tag view is inflated fresh and reads isShowDelete when it is bound, which is why
		// the delete-mode toggles call notifyDataSetChanged.
		mTagAdapter = new TagAdapter<String>(searchList) {
			@Override
			protected View getView(ViewGroup parent, int position, String s) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.search_tag_item, parent, false);
				TextView mTv = view.findViewById(R.id.tv_content);
				ImageView imgDelete = view.findViewById(R.id.img_delete);
				if (isShowDelete) {
					imgDelete.setVisibility(View.VISIBLE);
				} else {
					imgDelete.setVisibility(View.GONE);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isShowDelete) {
							// Removes the entry from memory only; the cache is rewritten when
							// tv_complete ends delete mode.
							searchList.remove(position);
							mTagAdapter.notifyDataSetChanged();
							if (searchList.size() == 0) {
								mLayoutHistory.setVisibility(View.GONE);
							}
						} else {
							// Runs the same page-1 search as the keyboard action, but leaves the
							// history order unchanged.
							filter = searchList.get(position);
							mEtSearch.setText(filter);
							mPageNo = 1;
							map.put("pageNo",mPageNo+"");
							map.put("condition",filter);
							getMvpPresenter().getAllProductFactoryList(map);
						}
					}
				});
				mTv.setText(s);
				return view;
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

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is visible only while the field holds text.
			if(mEtSearch.getText().toString().length()>0){
				mImgInputDelete.setVisibility(View.VISIBLE);
			}else{
				mImgInputDelete.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Clearing the text returns to the history panel. The back icon hides as well, since
			// resultSuccess shows it only once a page-1 result arrives.
			case R.id.img_input_delete:
				mEtSearch.setText("");
				mLayoutHistory.setVisibility(View.VISIBLE);
				mLayoutNotData.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mImgBack.setVisibility(View.GONE);
				mTagAdapter.notifyDataSetChanged();

				break;
			case R.id.img_back:
				mLayoutHistory.setVisibility(View.VISIBLE);
				mLayoutNotData.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mImgBack.setVisibility(View.GONE);
				mTagAdapter.notifyDataSetChanged();
				break;
			case R.id.tv_cancel:
				finish();
				break;
			// Enters delete mode; the rebind makes every tag show its delete icon.
			case R.id.img_delete:
				mTvHistoryDelete.setVisibility(View.VISIBLE);
				mTvComplete.setVisibility(View.VISIBLE);
				mImgDelete.setVisibility(View.GONE);
				isShowDelete = true;
				mTagAdapter.notifyDataSetChanged();
				break;
			// Leaving delete mode saves the edited list, so removals made while in delete mode are
			// written to the cache here.
			case R.id.tv_complete:
				mTvHistoryDelete.setVisibility(View.GONE);
				mTvComplete.setVisibility(View.GONE);
				mImgDelete.setVisibility(View.VISIBLE);
				isShowDelete = false;
				acache.put("searchHistoryProcess", searchList);
				mTagAdapter.notifyDataSetChanged();
				break;
			case R.id.tv_delete:
				// On a non-empty string, the history is emptied and the cache key is removed
				// outright rather than set to an empty list.
				mChangeListener = new ChangeListener() {
					@Override
					public void refreshString(String str) {
						if (!StringUtils.isStringEmpty(str)) {
							searchList.clear();
							acache.remove("searchHistoryProcess");
							mLayoutNotData.setVisibility(View.GONE);
							mLayoutHistory.setVisibility(View.GONE);
						}
					}
				};
				new CustomDialog(mContext, getString(R.string.remind_title), "确定清空历史搜索吗？", getString(R.string.cancel), "确定", mChangeListener).show();
				break;
		}
	}

	class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{
		@Override
		public void onRefresh() {
			// Reloads page 1 with the current filter.
			mPageNo = 1;
			map.put("pageNo",mPageNo+"");
			map.put("condition",filter);
			getMvpPresenter().getAllProductFactoryList(map);
		}

		@Override
		public void onLoadMore() {
			// Advances the page before the request; on failure resultFailure steps it back. For
			// example, a failed load-more from page 2 goes to 3 and back to 2, so the next attempt
			// retries page 3.
			mPageNo = mPageNo + 1;
			map.put("pageNo",mPageNo+"");
			map.put("condition",filter);
			getMvpPresenter().getAllProductFactoryList(map);
		}
	}
	@Override
	public void requestLoading() {
		showLoadingDialog("");
	}

	@Override
	public void resultSuccess(Object object, int reqCode) {
		// Ends the pull or load indicator for both refresh and load-more.
		mListView.setPullLoadMoreCompleted();
		hideLoadingDialog();
		// Relies on the presenter delivering a CommentBean of ProcessBean for this screen's single
		// request.
		CommentBean<ProcessBean> bean = (CommentBean<ProcessBean>) object;
		// Page 1 means a fresh query: old rows are dropped and the empty-data panel is shown
		// first, then hidden below only if rows arrive.
		if (mPageNo == 1) {
			mLayoutNotData.setVisibility(View.VISIBLE);
			mLayoutHistory.setVisibility(View.GONE);
			mList.clear();
			mImgBack.setVisibility(View.VISIBLE);
		}
		// An empty page adds nothing; on a later page this keeps the earlier rows on screen.
		if (bean.getContext() == null || bean.getContext().getList() == null || bean.getContext().getList().size() == 0) {
			mAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.VISIBLE);
			mLayoutNotData.setVisibility(View.GONE);
			mList.addAll(bean.getContext().getList());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void resultFailure(String msg, String code, int reqCode) {
		hideLoadingDialog();
		mLayoutNotData.setVisibility(View.VISIBLE);
		mListView.setPullLoadMoreCompleted();
		// Only later pages are rolled back, so page 1 never drops below 1.
		if (mPageNo > 1) {
			mPageNo--;
		}
		ToastUtils.toast(mContext, msg);
		ErrorUtils.errorCode(this, code);
	}


}
