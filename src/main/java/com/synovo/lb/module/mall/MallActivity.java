/*
 * Shows a paged list of goods with a category filter drawer, a cart count badge and a draggable
 * service button. Each action calls a presenter method, and results come back through
 * resultSuccess or resultFailure tagged with a numeric code that picks the branch to run. mList
 * and mListFilter are the same list objects the two adapters hold, so every change to them is
 * followed by notifyDataSetChanged. The page number, category id and service id together form the
 * arguments of every getMallList call, so the drawer, the pull listener and the result handlers
 * all change that shared state.
 */
package com.synovo.lb.module.mall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CategoryModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城
 */

@CreatePresenter(MallPresenter.class)
public class MallActivity extends AbstractMvpAppCompatActivity<MainView, MallPresenter> implements MainView, View.OnTouchListener {

    private static final String TAG = "MallActivity";

    @FieldView(R.id.plv_goods_list)
    private PullLoadMoreRecyclerView mListView;
    /**
     * Built in onCreate over mList, so mList must be changed in place and never reassigned.
     */
    private MallListAdapter mAdapter;
    private List<MallGoodsModel.MallGoodsBean> mList = new ArrayList<>();
    /**
     * One-based number of the page last requested; onLoadMore raises it before the request and
     * resultFailure lowers it again if that request fails.
     */
    private int mPageNo = 1;

    @FieldView(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @FieldView(R.id.grid_view)
    private GridView mGridViewFilter;
    private MallFilterAdapter mFilterAdapter;
    /**
     * Flattened categories shown in the drawer grid; each bean carries its own selected flag, and
     * grid clicks keep at most one set.
     */
    private List<CategoryModel.CategoryBean> mListFilter = new ArrayList<>();
    @FieldView(R.id.btn_left)
    private Button mBtnLeft;
    @FieldView(R.id.btn_right)
    private Button mBtnRight;
    @FieldView(R.id.ll_no_measure_data)
    private LinearLayout mLayoutNotData;
    @FieldView(R.id.fl_content)
    private FrameLayout mLayoutList;
    @FieldView(R.id.btn_message_num)
    private Button mBtnMessageNum;
    /**
     * Category sent with every list request; the confirm button sets it and the reset button
     * clears it back to empty.
     */
    String categoryId = "";

    @FieldView(R.id.layout_service)
    RelativeLayout mLayoutService;
    private IWXAPI msgApi;
    /**
     * Stays 0 until a 1001 result supplies an id, so the first list request in onCreate goes out
     * with 0.
     */
    private long mServiceId;      //用户id

    /**
     * lastX and lastY hold the raw pointer position at ACTION_DOWN and are compared at ACTION_UP
     * to tell a drag from a tap; the other four are the bounds last computed during a move.
     */
    int left, right, top, bottom, lastX, lastY;
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * Raw pointer position at the last accepted move, so each ACTION_MOVE shifts the button only
     * by the distance since then.
     */
    private int sx, sy;
    private SharedPreferences sp;
    /**
     * Value onTouch returns; only an ACTION_UP after a drag sets it to true.
     */
    private boolean isclick = false;
    String mUserId;
    public Intent mIntent;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mall);
        // Binding must follow setContentView, because the annotated fields are found in the layout
        // that call inflates.
        ViewFind.bind(this);

        mTvTitle.setText("物料商城");
        msgApi = WXAPIFactory.createWXAPI( mContext,  Config.weChatId);
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mAdapter = new MallListAdapter( mContext, mList);
        mListView.setAdapter(mAdapter);

        mFilterAdapter = new MallFilterAdapter(mContext, mListFilter);
        mGridViewFilter.setAdapter(mFilterAdapter);

        mLayoutCar.setVisibility(View.VISIBLE);
        mTvCarNum.setVisibility(View.GONE);
        mLayoutRight.setVisibility(View.GONE);

        mImgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        mLayoutCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购物车
                Intent intent = new Intent(mContext, MallCartActivity.class);
                startActivity(intent);
            }
        });

        //点击列表
        mAdapter.setOnItemClickLitener(new MallListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转详情
                Intent intent = new Intent(mContext, MallDetailActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivity(intent);
            }
        });

        //点击筛选
        mGridViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps the choice single, so the confirm button's scan
                // for the first selected item finds the one just tapped.
                for (int i = 0; i < mListFilter.size();i++){
                    mListFilter.get(i).setSelect(false);
                }
                mListFilter.get(position).setSelect(true);
                mFilterAdapter.notifyDataSetChanged();
            }
        });

        //筛选 重置
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mListFilter.size();i++){
                    mListFilter.get(i).setSelect(false);
                }
                categoryId = "";
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                mPageNo = 1;
                getMvpPresenter().getMallList(mPageNo, mServiceId, categoryId);
                mFilterAdapter.notifyDataSetChanged();
                ToastUtils.toast(mContext, "重置成功!");
            }
        });

        //筛选 确定
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is selected, the loop sets nothing and categoryId keeps its previous
                // value, so confirming an empty selection repeats the last filter.
                for (int i = 0; i < mListFilter.size(); i++){
                    if (mListFilter.get(i).isSelect()) {
                        categoryId = mListFilter.get(i).getId()+"";
                        break;
                    }
                }
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // A new filter always restarts at page 1, and the page-1 branch of resultSuccess
                // then clears the old rows.
                mPageNo = 1;
                getMvpPresenter().getMallList(mPageNo, mServiceId, categoryId);
            }
        });

        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        mLayoutService.setOnTouchListener(this);
        mLayoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // The key is sent with an empty value; the reply comes back as the 10133 result.
                map.put("orderDetailsId", "");
                getMvpPresenter().getWxkf(map);
            }
        });

        showLoadingDialog("");
        // The loading dialog shown just before this call is dismissed by whichever result callback
        // arrives first.
        getMvpPresenter().getMallList(mPageNo, mServiceId, categoryId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so the badge also reflects changes made in the cart
        // or detail screens; the reply is handled by the 1006 branch.
        getMvpPresenter().getCarListCount();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The back press comes first and the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object,final int code) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        // Applies to every success code, including the cart count and category results, so without
        // this permission any reply closes the screen through the dialog.
        if (!AppPreference.getPermission(mContext).contains("v1:account:see:goods:mall")) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("你没有访问权限")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false).show();

            return;
        }
        switch (code) {
            case 1001:
                UserModel userModel = (UserModel) object;
                if (userModel != null && userModel.getContext() != null) {
                    mLayoutNotData.setVisibility(View.GONE);
                    mLayoutList.setVisibility(View.VISIBLE);
                    mServiceId = userModel.getContext().getId();
                    // Reloads with the current page and filter now that a real service id is
                    // known.
                    getMvpPresenter().getMallList(mPageNo, mServiceId, categoryId);
                }

                break;
            case 1002:
                MallGoodsModel mallGoodsModel = (MallGoodsModel) object;
                // On page 1 the screen first shows the no-data layout and empties the list, and
                // swaps back only if the reply has rows; on later pages an empty reply leaves the
                // rows already loaded.
                if (mPageNo == 1){
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mLayoutList.setVisibility(View.GONE);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (mallGoodsModel == null || mallGoodsModel.getContext() == null
                        ||mallGoodsModel.getContext().getList() == null || mallGoodsModel.getContext().getList().size() == 0){

                    break;
                }
                mLayoutNotData.setVisibility(View.GONE);
                mLayoutList.setVisibility(View.VISIBLE);
                // Appending means page 2 follows page 1 in order; only a page-1 reply removes the
                // rows already shown.
                mList.addAll(mallGoodsModel.getContext().getList());
                mAdapter.notifyDataSetChanged();

                break;
            case 1006:
                CodeMsgModel codeMsgModel = (CodeMsgModel) object;
                if (codeMsgModel == null || codeMsgModel.getContent() == null) {
                    break;
                }

                try {
                    // Zero or a negative count hides the badge; a non-numeric value throws and
                    // leaves the badge as it was.
                    int num = Integer.parseInt(codeMsgModel.getContent());
                    mTvCarNum.setText(num + "");
                    if (num > 0) {
                        mTvCarNum.setVisibility(View.VISIBLE);
                    } else {
                        mTvCarNum.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }


                break;

            case 10011:
                CategoryModel categoryModels = (CategoryModel) object;
                if (categoryModels == null || categoryModels.getContext() == null
                        || categoryModels.getContext().getIndustryList() == null) {

                    break;
                }
                // The nested industry lists are flattened in order, so two groups with 3 and 2
                // entries give 5 grid cells. The old beans are dropped along with their selected
                // flags.
                mListFilter.clear();
                for(int i =0; i < categoryModels.getContext().getIndustryList().size();i++){
                    for(int j =0;j<categoryModels.getContext().getIndustryList().get(i).getList().size();j++){
                        mListFilter.add(categoryModels.getContext().getIndustryList().get(i).getList().get(j));
                    }
                }
                mFilterAdapter.notifyDataSetChanged();
                break;

            case 10133:
                CommentBean commentBean = (CommentBean) object;
                String str = null;
                try {
                    // Only visitorName and visitorExtraInfo are URL-encoded; the other four values
                    // go into the query as they are.
                    str = new HttpParamBuilder().
                            add("accessId", ((TOSConnectBean) commentBean.getContext()).getAccessId()).
                            add("visitorName", URLEncoder.encode(((TOSConnectBean) commentBean.getContext()).getVisitorName(), "utf-8")).
                            add("headerDisplay", ((TOSConnectBean) commentBean.getContext()).getHeaderDisplay()).
                            add("language", ((TOSConnectBean) commentBean.getContext()).getLanguage()).
                            add("visitorExtraInfo", URLEncoder.encode(((TOSConnectBean) commentBean.getContext()).getVisitorExtraInfo(), "utf-8")).
                            add("visitorId", ((TOSConnectBean) commentBean.getContext()).getVisitorId()).build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                // URLEncoder writes a space as a plus sign, so an encoded name "a b" becomes "a+b"
                // and this replace turns it into "a%20b". A literal plus in an encoded value is
                // already "%2B" and is left alone.
                mIntent.putExtra("data",  ((TOSConnectBean) commentBean.getContext()).getChatPageUrl() + "?" + str.replace("+", "%20"));
                startActivity(mIntent);

                break;

        }
    }

    @Override
    public void resultFailure(String exception, String code, int method) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        // Only a failed list request on a later page is undone, so that the next load-more asks
        // for the same page again; for example, a failure on page 3 sets the page back to 2.
        if (method == 1002 && mPageNo > 1) {
            mPageNo--;
        }
        ToastUtils.toast(this, exception);
        ErrorUtils.errorCode(this, code);
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            // A pull to refresh goes back to page 1 with the current filter, and the page-1 branch
            // then replaces the list.
            mPageNo = 1;
            getMvpPresenter().getMallList(mPageNo, mServiceId, categoryId);
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request, so the request asks for the next page.
            mPageNo++;
            getMvpPresenter().getMallList(mPageNo, mServiceId, categoryId);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(view.getId() == R.id.layout_service) {
            switch (event.getAction()) /** 获取手机按下时的标准值,这里通过event.getRawX()获取相对于屏幕的坐标，和event.getX()区分开来 */
            {
                case MotionEvent.ACTION_DOWN:
                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // Resetting here makes down and move events return false, so the view keeps
                    // tracking the gesture.
                    isclick = false;
                    startTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // sx and sy are moved forward only after an accepted move, so the offset is
                    // measured from the last applied position and a rejected move's distance
                    // carries into the next one.
                    int dx = (int) event.getRawX() - sx;
                    int dy = (int) event.getRawY() - sy;
                    left = mLayoutService.getLeft();
                    right = mLayoutService.getRight();
                    top = mLayoutService.getTop();
                    bottom = mLayoutService.getBottom();
                    left = left + dx;
                    right = right + dx;
                    top = top + dy;
                    bottom = bottom + dy;
                    // For example, with left at 10 and an offset of -15, left would be -5, so the
                    // button stays where it is. Only the left and top edges are checked.
                    if (left < 0 || top < 0) {
                        break;
                    }
                    /** 不越过左边和上边时才移动按钮 */
                    mLayoutService.layout(left, top, right, bottom);

                    // Moving the reference point forward after each layout keeps the next offset
                    // incremental; without it the button would be shifted by the full distance
                    // from the press on every move.
                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();

                    Log.d(TAG, "left = " + left +" top = "+ top +" right = "+ right + " bottom=  "+ bottom);
                    break;
                case MotionEvent.ACTION_UP:
                    /** 记录按钮最后的位置 */
                    int lastY = mLayoutService.getTop();
                    int lastX = mLayoutService.getLeft();
                    SharedPreferences.Editor editor = sp.edit();
                    // The button's final top-left corner is saved under the "config" preferences
                    // file.
                    editor.putInt("lasty", lastY);
                    editor.putInt("lastx", lastX);
                    editor.commit();
                    endTime = System.currentTimeMillis();
                    // This flag is what onTouch returns. A press that moved beyond the touch slop
                    // consumes ACTION_UP, so a drag does not also fire the click listener and open
                    // the chat.
                    int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                    // With a slop of 8 pixels, a press at (100, 200) released at (105, 203) moves
                    // no more than 8 on either axis and stays a tap, while a release at (130, 200)
                    // moves 30 and counts as a drag.
                    if (Math.abs((int) event.getRawX() - this.lastX) > slop
                            || Math.abs((int) event.getRawY() - this.lastY) > slop) {
                        isclick = true;
                    } else {
                        /** 按下时间很短时不消费事件，让点击事件触发 */
                        isclick = false;
                    }
                    break;
                default:
                    break;
            }
        }
        // False is returned for every event except an ACTION_UP after a drag, so the view's
        // own touch handling still receives the down and move events.
        return isclick;
    }
}
