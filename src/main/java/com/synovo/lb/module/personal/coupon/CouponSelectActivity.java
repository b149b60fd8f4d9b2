/*
 * Lets the user pick one coupon for an order and hands the choice back to the calling screen
 * through setResult. Order details arrive as intent extras and the presenter is asked for the
 * coupon list. resultSuccess, for request code 1001, marks each coupon usable or disabled against
 * those details, sorts usable ones to the top and refreshes the adapter. A header row, attached
 * only once coupons exist, returns a result with no coupon, while tapping a usable row returns
 * that coupon under the "data" extra.
 */
package com.synovo.lb.module.personal.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@CreatePresenter(CouponPresenter.class)
public class CouponSelectActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    private MyCouponAdapter mAdapter;
    /**
     * Rows shown by the list; passed to the adapter once and later refilled in place before
     * notifyDataSetChanged.
     */
    private List<CouponModel.CouponBean> couponBeanList = new ArrayList<>();
    private View headView;
    private CheckBox mCheckTop;
    private Intent mIntent;
    String couponId = "";
    private String mIndustryId;
    private String mOrderType;
    private String mOrderServiceType;
    /**
     * Order amount from the "data5" extra, 0 when absent; resultSuccess compares it with each
     * coupon's min and max numbers.
     */
    private int orderShopPrice;
    private String cityCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select_list);
        ViewFind.bind(this);
        mTvTitle.setText("我的优惠券");
        couponId = getIntent().getStringExtra("id");
        mIndustryId = getIntent().getStringExtra("data");
        mOrderType = getIntent().getStringExtra("data2");
        mOrderServiceType = getIntent().getStringExtra("data3");
        cityCode = getIntent().getStringExtra("data4");
        orderShopPrice = getIntent().getIntExtra("data5", 0);
        mAdapter = new MyCouponAdapter(mContext, couponBeanList);
        // Inflated here but attached only in resultSuccess, so an empty list shows no header row.
        headView = LayoutInflater.from(CouponSelectActivity.this).inflate(R.layout.coupon_list_head_view, null, false);
        mCheckTop = headView.findViewById(R.id.check);
        mAdapter.setIsSelectCheck(true);//显示
        // A preselected coupon id goes to the adapter; with none, the header checkbox is ticked so
        // the row that returns no coupon shows as chosen.
        if (!StringUtils.isStringEmpty(couponId)) {
            mAdapter.setCouponId(couponId);
        } else {
            mCheckTop.setChecked(true);
        }
        mListView.setAdapter(mAdapter);
        showLoadingDialog("");
        getMvpPresenter().getMyCouponsList();

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no "data" extra, so the caller gets RESULT_OK without a
                // coupon.
                mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so row n maps to couponBeanList index n - 1; taps on
                // disabled coupons are ignored and the screen stays open.
                if (couponBeanList.get(position - 1).isDisable()) {
                    return;
                }
                mIntent = new Intent();
                mIntent.putExtra("data", couponBeanList.get(position - 1));
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            case 1001://成功
                CouponModel couponModel = (CouponModel) data;
                // Removing the header first keeps a repeated success from stacking a second header
                // and leaves none when there is no data.
                mListView.removeHeaderView(headView);
                if (couponModel == null || couponModel.getContext() == null || couponModel.getContext().size() == 0) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNotData.setVisibility(View.GONE);
                    couponBeanList.clear();
                    couponBeanList.addAll(couponModel.getContext());
                    mListView.addHeaderView(headView);

                    for (int i = 0; i < couponBeanList.size(); i++) {
                            // A coupon fits the order only when its app id, industry ids, order
                            // type and service child type contain the order's values and its city
                            // is "0" or contains the order's city code; any other coupon is
                            // disabled with sort position 1.
                            if (couponBeanList.get(i).getAppId().contains(Config.AppId) &&
                                    couponBeanList.get(i).getIndustryIds().contains(mIndustryId) &&
                                    couponBeanList.get(i).getOrderType().contains(mOrderType) &&
                                    couponBeanList.get(i).getServiceChildType().contains(mOrderServiceType) &&
                                    (couponBeanList.get(i).getCity().equals("0") || couponBeanList.get(i).getCity().contains(cityCode))) {
                                // A fitting coupon is still disabled when the order amount is
                                // below either limit. Example: amount 5000 with min 3000 and max
                                // 10000 gives 5000 < 10000, so disabled with sort position 1;
                                // amount 12000 with the same limits passes both checks and gets
                                // sort position 2.
                                if (orderShopPrice < couponBeanList.get(i).getMaxNum() || orderShopPrice < couponBeanList.get(i).getMinNum()) {
                                    couponBeanList.get(i).setDisable(true);
                                    couponBeanList.get(i).setSortPos(1);
                                } else {
                                    couponBeanList.get(i).setDisable(false);
                                    couponBeanList.get(i).setSortPos(2);
                                }
                            }else {
                                couponBeanList.get(i).setDisable(true);
                                couponBeanList.get(i).setSortPos(1);
                            }

                    }
                    // Descending by sort position puts usable coupons (2) ahead of disabled ones
                    // (1); positions are only 1 or 2, so the difference is -1, 0 or 1, and
                    // Collections.sort is stable, so server order holds within each group.
                    Collections.sort(couponBeanList, new Comparator<CouponModel.CouponBean>() {
                        @Override
                        public int compare(CouponModel.CouponBean o1, CouponModel.CouponBean o2) {
                            return o2.getSortPos() - (o1.getSortPos());
                        }
                    });
                    mAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void resultFailure(String data, String errorcode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, data);
        ErrorUtils.errorCode(this, errorcode);
    }


    /**
     * Going back calls no setResult, so the caller receives the activity's default cancelled
     * result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


}
