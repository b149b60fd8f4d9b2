/*
 * Lists the user's coupons and packages, filters them with two radio groups and redeems a typed
 * code. Request 1001 fills mListAll with everything. onCheckedChanged and resultSuccess rebuild
 * couponBeanList, the list the adapter shows, as a subset of it, and resultSuccess also writes
 * per-order-type counts on the second group's buttons. A successful redemption (1002) requests the
 * full list again, which re-applies the current filters. Tapping a coupon opens
 * CouponUseDetailActivity with its description.
 */
package com.synovo.lb.module.personal.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(CouponPresenter.class)
public class MyCouponActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView, View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    @FieldView(R.id.img_not_data)
    private ImageView mImgNotData;
    @FieldView(R.id.tv_not_data)
    private TextView mTvNotData;
    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.edit)
    private EditText mEdCode;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    @FieldView(R.id.rg_type)
    private RadioGroup mRgType;
    @FieldView(R.id.layout_change)
    private LinearLayout mLayoutReChange;
    @FieldView(R.id.rg_type2)
    private RadioGroup mRgType2;
    @FieldView(R.id.rb3)
    private RadioButton mRb3;
    @FieldView(R.id.rb4)
    private RadioButton mRb4;
    @FieldView(R.id.rb5)
    private RadioButton mRb5;
    @FieldView(R.id.rb6)
    private RadioButton mRb6;
    private MyCouponAdapter mAdapter;
    /**
     * Subset of mListAll currently shown; given to the adapter once and refilled in place before
     * each notifyDataSetChanged.
     */
    private List<CouponModel.CouponBean> couponBeanList = new ArrayList<>();
    /**
     * Every coupon from the last non-empty 1001 response; all filters read from here, not from
     * couponBeanList.
     */
    private List<CouponModel.CouponBean> mListAll = new ArrayList<>();
    private Intent mIntent;
    /**
     * Attached under the list only while couponBeanList has entries; each addFooterView is
     * preceded by removeFooterView so it is not attached twice.
     */
    private View footerView = null;
    /**
     * Main category being shown, matched against getType(): 1 for the 抵扣券 button rb1, 2 for the
     * 套餐包 button rb2.
     */
    private int type = 1;
    /**
     * Read from the "data" extra with default 0; 0 sets the exchange record label, and any other
     * value hides the redemption area.
     */
    private long masterUserId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        ViewFind.bind(this);
        mTvTitle.setText("我的优惠券");
        masterUserId = getIntent().getLongExtra("data", 0);
        if (masterUserId == 0) {
            mTvRight.setText("兑换记录");
        }
        mImgNotData.setBackgroundResource(R.mipmap.ic_not_data_coupon1);
        mTvNotData.setText("暂无抵扣券");
        mBtnCommit.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mRgType.setOnCheckedChangeListener(this);
        mRgType2.setOnCheckedChangeListener(this);
        // textWatcher is a field initializer, so it already exists when onCreate runs even though
        // it is declared further down.
        mEdCode.addTextChangedListener(textWatcher);
        if (masterUserId != 0) {
            mLayoutReChange.setVisibility(View.GONE);
        }
        mAdapter = new MyCouponAdapter(mContext, couponBeanList);
        mListView.setAdapter(mAdapter);
        // The position is used as a couponBeanList index as is; this list has no header row to
        // offset.
        mAdapter.setOnItemClickListener(new MyCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mIntent = new Intent(mContext, CouponUseDetailActivity.class);
                mIntent.putExtra("data", "适用范围");
                mIntent.putExtra("data2", couponBeanList.get(position).getDesc());
                startActivity(mIntent);
            }
        });
        // Inflated once and reused each time the filtered list is rebuilt.
        footerView = LayoutInflater.from(MyCouponActivity.this).inflate(R.layout.coupon_list_footer_view, null, false);

        showLoadingDialog("");
        // The reply comes to resultSuccess with code 1001, or to resultFailure.
        getMvpPresenter().getMyAllCouponsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // The code is sent as typed, and the text watcher enables this button only while
                // the field is non-empty; success returns as request code 1002.
                MyCouponActivity.hideSoftKeyboard(this);
                getMvpPresenter().getExchangeCoupons(mEdCode.getText().toString());
                break;
            case R.id.tv_right:///兑换记录
                mIntent = new Intent(mContext, CouponExchangeActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, and resultSuccess also calls it. Each branch sets
        // the empty-state picture and text, sets type, rebuilds couponBeanList from mListAll and
        // shows either the footer or the no-data layout. An id with no case, such as -1 when no
        // button is checked, changes nothing.
        switch (checkedId) {
            case R.id.rb1://抵扣券
            // rb1 and rb3 share this branch and list every type-1 coupon whatever its order type.
            case R.id.rb3://抵扣券所有
                mRgType2.setVisibility(View.VISIBLE);
                mImgNotData.setBackgroundResource(R.mipmap.ic_not_data_coupon1);
                mTvNotData.setText("暂无抵扣券");
                type = 1;
                couponBeanList.clear();
                for (int i = 0; i < mListAll.size(); i++) {
                        if (mListAll.get(i).getType() == type) {
                            couponBeanList.add(mListAll.get(i));
                        }
                }
                // Removing first stops a second copy of the footer being added when a filter is
                // chosen again.
                mListView.removeFooterView(footerView);
                if (couponBeanList.size() > 0) {
                    mLayoutNotData.setVisibility(View.GONE);
                    mListView.addFooterView(footerView);
                } else {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rb2://套餐包
                mImgNotData.setBackgroundResource(R.mipmap.ic_not_data_coupon2);
                mTvNotData.setText("暂无套餐包");
                type = 2;
                // The order-type filters apply only to type-1 coupons, so the second group is
                // hidden for packages.
                mRgType2.setVisibility(View.GONE);
                couponBeanList.clear();
                for (int i = 0; i < mListAll.size(); i++) {
                        if (mListAll.get(i).getType() == type) {
                            couponBeanList.add(mListAll.get(i));
                        }
                }
                mListView.removeFooterView(footerView);
                if (couponBeanList.size() > 0) {
                    mLayoutNotData.setVisibility(View.GONE);
                    mListView.addFooterView(footerView);
                } else {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rb4://服务券
                mImgNotData.setBackgroundResource(R.mipmap.ic_not_data_coupon1);
                mTvNotData.setText("暂无抵扣券");
                type = 1;
                couponBeanList.clear();
                for (int i = 0; i < mListAll.size(); i++) {
                        // Example: type-1 coupons with order types "1", "2" and "1" leave two rows
                        // here; rb5 keeps order type "2" and rb6 keeps "9" in the same way.
                        if (mListAll.get(i).getType() == type&&mListAll.get(i).getOrderType().equals("1")) {
                            couponBeanList.add(mListAll.get(i));
                        }
                }
                mListView.removeFooterView(footerView);
                if (couponBeanList.size() > 0) {
                    mLayoutNotData.setVisibility(View.GONE);
                    mListView.addFooterView(footerView);
                } else {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rb5://商品券
                mImgNotData.setBackgroundResource(R.mipmap.ic_not_data_coupon1);
                mTvNotData.setText("暂无抵扣券");
                type = 1;
                couponBeanList.clear();
                for (int i = 0; i < mListAll.size(); i++) {
                    if (mListAll.get(i).getType() == type&&mListAll.get(i).getOrderType().equals("2")) {
                        couponBeanList.add(mListAll.get(i));
                    }
                }
                mListView.removeFooterView(footerView);
                if (couponBeanList.size() > 0) {
                    mLayoutNotData.setVisibility(View.GONE);
                    mListView.addFooterView(footerView);
                } else {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.rb6://囤货券
                mImgNotData.setBackgroundResource(R.mipmap.ic_not_data_coupon1);
                mTvNotData.setText("暂无抵扣券");
                type = 1;
                couponBeanList.clear();
                for (int i = 0; i < mListAll.size(); i++) {
                    if (mListAll.get(i).getType() == type&&mListAll.get(i).getOrderType().equals("9")) {
                        couponBeanList.add(mListAll.get(i));
                    }
                }
                mListView.removeFooterView(footerView);
                if (couponBeanList.size() > 0) {
                    mLayoutNotData.setVisibility(View.GONE);
                    mListView.addFooterView(footerView);
                } else {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            case 1001://我的优惠券
                CouponModel couponModel = (CouponModel) data;
                // An empty or missing answer shows the no-data layout and hides the footer and the
                // second group.
                if (couponModel == null || couponModel.getContext() == null || couponModel.getContext().size() == 0) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mListView.removeFooterView(footerView);
                    mRgType2.setVisibility(View.GONE);
                } else {
                    // The second group is shown only while the 抵扣券 category is selected.
                    mRgType2.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
                    couponBeanList.clear();
                    mListAll.clear();
                    mListAll.addAll(couponModel.getContext());
                    int nn = 0;
                    int n1 = 0;
                    int n2 = 0;
                    int n3 = 0;
                    // Only type-1 items are counted and only items of the current type are listed. Example: three type-1
                    // items with order types "1", "1", "9" give 全部(3), 服务券(2), 商品券(0) and 囤货券(1).
                    for (int i = 0; i < mListAll.size(); i++) {
                        if (mListAll.get(i).getType() == type) {
                            couponBeanList.add(mListAll.get(i));
                        }
                        if (mListAll.get(i).getType() == 1) {
                            nn++;
                            if(mListAll.get(i).getOrderType().equals("1"))n1++;
                            if(mListAll.get(i).getOrderType().equals("2"))n2++;
                            if(mListAll.get(i).getOrderType().equals("9"))n3++;
                        }
                    }
                    // Counts are written even while packages are shown, so the labels are already
                    // right when switching back to 抵扣券.
                    mRb3.setText(String.format("全部(%d)",nn));
                    mRb4.setText(String.format("服务券(%d)",n1));
                    mRb5.setText(String.format("商品券(%d)",n2));
                    mRb6.setText(String.format("囤货券(%d)",n3));
                    // Same remove-then-add as in onCheckedChanged, so the footer is not added
                    // twice.
                    mListView.removeFooterView(footerView);
                    if (couponBeanList.size() > 0) {
                        mLayoutNotData.setVisibility(View.GONE);
                        mListView.addFooterView(footerView);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mLayoutNotData.setVisibility(View.VISIBLE);
                    }
                    // The loop above listed every type-1 item; re-running the checked button of
                    // the second group narrows the list to 服务券, 商品券 or 囤货券 when one of those is
                    // selected, for example after the reload that follows a redemption.
                    if (type == 1) {
                        onCheckedChanged(mRgType2, mRgType2.getCheckedRadioButtonId());
                    }
                }
                break;
            case 1002://兑换
                // The reload returns through request 1001, so the new coupon appears under the
                // current filters and the counts update.
                ToastUtils.toast(mContext, "兑换成功!");
                getMvpPresenter().getMyAllCouponsList();
                break;

        }
    }

    /**
     * Uses the focused view's window token; when no view has focus, nothing is hidden.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View localView = activity.getCurrentFocus();
        if (localView != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    /**
     * Keeps the commit button enabled only while the code field holds at least one character;
     * emptying the field disables it again.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEdCode.getText().toString().length() > 0) {
                mBtnCommit.setEnabled(true);
            } else {
                mBtnCommit.setEnabled(false);
            }
        }
    };

    @Override
    public void resultFailure(String data, String errorcode, int requestCode) {
        // Serves failures of both the list request and the redemption: the dialog closes, the
        // message is shown as a toast and the error code goes to ErrorUtils.
        hideLoadingDialog();
        ToastUtils.toast(MyCouponActivity.this, data);
        ErrorUtils.errorCode(this, errorcode);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen through onBackPressed.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


}
