/*
 * Lets the user pick at most one coupon for each goods item of a mall order and returns the picks
 * to the caller. The goods list, city code and earlier picks arrive as intent extras, and the
 * goods are sent as JSON to the presenter's myOptionalCoupons. The reply comes back in
 * resultSuccess under request code 1001, which fills both lists and re-marks the earlier picks.
 * Row clicks from CouponMallSelectAdapter change the selection flags held in mListAble. The
 * confirm button turns those flags into CouponPayBean entries sent back with setResult, while
 * tapping the header row sends back an empty list.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.CouponPayBean;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.coupon.CouponPresenter;
import com.synovo.lb.module.personal.coupon.CouponUseDetailActivity;
import com.synovo.lb.module.personal.coupon.MyCouponAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(CouponPresenter.class)
public class CouponMallSelectActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView {
    @FieldView(R.id.rg_type)
    private RadioGroup mRgType;
    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.list_notable)
    private ListView mListViewNotable;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    private CouponMallSelectAdapter mAdapter;
    private MyCouponAdapter mAdapterNotable;
    /**
     * Coupons shown in mListViewNotable; resultSuccess fills it only from response entries whose
     * goods title is empty.
     */
    private List<CouponModel.CouponBean> couponBeanList = new ArrayList<>();
    private List<MallGoodsModel.MallGoodsBean> mList = new ArrayList<>();
    /**
     * Goods entries from the latest response, each with its coupon list and a couponsId holding
     * the chosen coupon id or an empty string. The adapter holds this same list instance, so it is
     * only ever cleared and refilled, never replaced.
     */
    private List<MallGoodsModel.MallGoodsBean> mListAble = new ArrayList<>();
    private Intent mIntent;
    private String cityCode;
    private View headView;
    private CheckBox mCheckTop;
    /**
     * Chosen coupons in both directions: read from the "id" extra on entry and rebuilt on confirm
     * for the "data" result extra.
     */
    private List<CouponPayBean> mListCouponPay = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_mall_select_list);
        ViewFind.bind(this);
        mTvTitle.setText("我的优惠券");
        mTvRight.setText("确认");
        mList = (List<MallGoodsModel.MallGoodsBean>)getIntent().getSerializableExtra("data");
        cityCode = getIntent().getStringExtra("data2");
        mListCouponPay = (List<CouponPayBean>) getIntent().getSerializableExtra("id");
        mAdapter=new CouponMallSelectAdapter(mContext,mListAble);
        headView = LayoutInflater.from(this).inflate(R.layout.coupon_list_head_view,null,false);
        mCheckTop = headView.findViewById(R.id.check);
        // An empty incoming selection means no coupon was in use, so the header checkbox starts
        // checked.
        if(mListCouponPay.size() == 0) {
            mCheckTop.setChecked(true);
        }

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The result is rebuilt from scratch, so picks from the caller that are no longer
            // flagged are dropped. One CouponPayBean is added for every flagged coupon under every
            // goods item.
            mListCouponPay.clear();
                for (int i = 0; i < mListAble.size(); i++) {
                    for (int j = 0; j < mListAble.get(i).getCouponsList().size(); j++) {
                        if (mListAble.get(i).getCouponsList().get(j).isSelect()) {
                            CouponPayBean couponPayBean = new CouponPayBean();
                            // The goods id is turned into a string so it matches the string
                            // comparison done in resultSuccess.
                            couponPayBean.setGoodsId(mListAble.get(i).getGoodsId() + "");
                            couponPayBean.setCouponsId(mListAble.get(i).getCouponsList().get(j).getId());
                            couponPayBean.setCost(mListAble.get(i).getCouponsList().get(j).getMinNum());
                            mListCouponPay.add(couponPayBean);
                        }
                    }
                }
                mIntent = new Intent();
                mIntent.putExtra("data", (Serializable) mListCouponPay);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });

        mListView.setAdapter(mAdapter);

        mAdapterNotable=new MyCouponAdapter(mContext,couponBeanList);
        mListViewNotable.setAdapter(mAdapterNotable);

        mAdapterNotable.setOnItemClickListener(new MyCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mIntent = new Intent(mContext, CouponUseDetailActivity.class);
                mIntent.putExtra("data", "适用范围");
                mIntent.putExtra("data2", couponBeanList.get(position).getDesc());
                startActivity(mIntent);
            }
        });
        // The first load always uses status "1", which matches the list that is visible at start.
        showLoadingDialog("");
        Map<String,String> map = new HashMap<>();
        map.put("status","1");
        map.put("orderType","2");
        map.put("city",cityCode);
        map.put("goods",new Gson().toJson(mList));
        getMvpPresenter().myOptionalCoupons(map);
        // The header row works as a "use no coupon" choice: it returns an empty list right away.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListCouponPay.clear();
                mIntent = new Intent();
                mIntent.putExtra("data", (Serializable) mListCouponPay);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new CouponMallSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postiong, int position) {
                // Builds a comma-terminated list of the coupon ids already assigned to any goods
                // item. For example, goods A holding "7" and goods B holding nothing gives "7,".
                String ids = "";
              for (int i = 0;i < mListAble.size();i++){
                  if(!StringUtils.isStringEmpty(mListAble.get(i).getCouponsId())){
                      ids = ids + mListAble.get(i).getCouponsId() + ",";
                  }
              }
                if (!StringUtils.isStringEmpty(ids)){
                    // A comma is added in front so only whole ids match. Clicking coupon 7 checks
                    // ",7," against ",7," and is refused, while coupon 17 in ",17," would not
                    // match. The clicked goods item's own current coupon is in the list too, so
                    // clicking it again also shows the toast.
                    if(("," + ids).contains("," + mListAble.get(postiong).getCouponsList().get(position).getId() + ",")){
                        ToastUtils.toast(mContext,"此券已勾选使用");
                        return;
                    }
                }
                // Only the clicked goods item (i == postiong) is reset, which keeps the rule of
                // one coupon per goods item. Picks on the other goods items stay as they are.
                for (int i = 0; i < mListAble.size(); i++) {
                    for (int j = 0; j < mListAble.get(i).getCouponsList().size(); j++) {
                        if (postiong == i){
                            mListAble.get(i).getCouponsList().get(j).setSelect(false);
                            mListAble.get(i).setCouponsId("");
                        }
                    }
                }
                // Picking a real coupon clears the "no coupon" header checkbox.
                mCheckTop.setChecked(false);
                mListAble.get(postiong).getCouponsList().get(position).setSelect(true);
                mListAble.get(postiong).setCouponsId(mListAble.get(postiong).getCouponsList().get(position).getId());
                mAdapter.notifyDataSetChanged();
            }
        });

        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both tabs re-send the same goods and city and differ only in status. The reply
                // replaces both lists, whichever tab is showing.
                if(checkedId == R.id.rb1){
                    mListView.setVisibility(View.VISIBLE);
                    mListViewNotable.setVisibility(View.GONE);
                    Map<String,String> map = new HashMap<>();
                    map.put("status","1");
                    map.put("orderType","2");
                    map.put("city",cityCode);
                    map.put("goods",new Gson().toJson(mList));
                    getMvpPresenter().myOptionalCoupons(map);
                }else{
                    mListView.setVisibility(View.GONE);
                    mListViewNotable.setVisibility(View.VISIBLE);
                    Map<String,String> map = new HashMap<>();
                    map.put("status","2");
                    map.put("orderType","2");
                    map.put("city",cityCode);
                    map.put("goods",new Gson().toJson(mList));
                    getMvpPresenter().myOptionalCoupons(map);
                }
            }
        });

    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int requestCode) {
        hideLoadingDialog();
        switch (requestCode){
            case 1001:
                CommentBean<List<MallGoodsModel.MallGoodsBean>> bean = (CommentBean<List<MallGoodsModel.MallGoodsBean>>) object;
                // The header is removed first so the later addHeaderView does not stack a second
                // copy after a reload. An empty reply leaves the list with no header.
                mListView.removeHeaderView(headView);
                if (bean == null || bean.getContext() == null || bean.getContext().size() == 0) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mListAble.clear();
                    couponBeanList.clear();
                    mAdapter.notifyDataSetChanged();
                    mAdapterNotable.notifyDataSetChanged();
                }else{
                    mLayoutNotData.setVisibility(View.GONE);
                    couponBeanList.clear();
                    // Entries whose goods title is empty give their coupons to the second list
                    // only, but they are still added to mListAble below.
                    for (int i = 0; i < bean.getContext().size(); i++) {
                        if(StringUtils.isStringEmpty(bean.getContext().get(i).getGoodsTitle())){
                            couponBeanList.addAll(bean.getContext().get(i).getCouponsList());
                        }
                    }
                    mListAble.clear();
                    mListAble.addAll(bean.getContext());
                    mListView.addHeaderView(headView);
                    // Restore the coupons that were already chosen before opening this screen
                    for (int i = 0; i < mListAble.size(); i++) {
                        for (int j = 0; j < mListAble.get(i).getCouponsList().size(); j++) {
                            for (int k = 0; k < mListCouponPay.size(); k++) {
                                // A match needs both the goods id and the coupon id to be equal.
                                // The break only leaves the k loop, so if several coupons of one
                                // goods item match, the last one ends up in couponsId.
                                if (mListCouponPay.get(k).getGoodsId().equals(mListAble.get(i).getGoodsId() + "") && mListCouponPay.get(k).getCouponsId().equals(mListAble.get(i).getCouponsList().get(j).getId())) {
                                    mListAble.get(i).getCouponsList().get(j).setSelect(true);
                                    mListAble.get(i).setCouponsId(mListAble.get(i).getCouponsList().get(j).getId());
                                    break;
                                }
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    mAdapterNotable.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String errorCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaves through onBackPressed without calling setResult here, so earlier picks are only
        // returned through the confirm button or the header.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
