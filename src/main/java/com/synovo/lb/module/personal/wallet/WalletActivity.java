/*
 * Runs the "my balance" screen: a paged list of wallet entries loaded through WalletPresenter,
 * plus balance figures that are re-queried on every resume. onCreate reads the launch extras,
 * binds the views and asks for page 1 with booksType 1. After that, tab changes and the
 * pull-to-refresh and load-more callbacks edit the shared map and pageNo, then ask for a page
 * again. Every answer comes back through resultSuccess or resultFailure with a flag: 1004 carries
 * balances, 1003 a list page, and 1001 a payment-account check that opens a charge screen.
 * Handling a result relies on pageNo still holding the page that was asked for.
 */
package com.synovo.lb.module.personal.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserMerchantDsPay;
import com.synovo.lb.bean.WalleteBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.wallet.charge.ChargeDsActivity;
import com.synovo.lb.module.personal.wallet.charge.ChargeRemindActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.WalletDetailModel;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import crossoverone.statuslib.StatusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的余额
 */
@CreatePresenter(WalletPresenter.class)
public class WalletActivity extends AbstractMvpAppCompatActivity<MainView, WalletPresenter>implements MainView, RadioGroup.OnCheckedChangeListener{

    @FieldView(R.id.img_top)
    private ImageView mImgTop;
    @FieldView(R.id.rg_type)
    private RadioGroup mRadioGroup;
    @FieldView(R.id.plv_data)
    private PullLoadMoreRecyclerView mListView;
    @FieldView(R.id.tv_change)
    private TextView mTvChange;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    @FieldView(R.id.tv_not_data)
    private TextView mTvNotData;
    @FieldView(R.id.tv_account_fee)
    private TextView tvTotalFee;
    @FieldView(R.id.tv_shop_fee)
    private TextView tvShopFee;//所有非本店钱包余额
    @FieldView(R.id.layout_shop_account)
    private LinearLayout mLayoutShopAccount;

    /**
     * This is the same list instance given to WalletAdapter. It is changed in place and then
     * notifyDataSetChanged is called, so it must never be reassigned.
     */
    private List<WalletDetailModel.WalletDetailBean>entityList=new ArrayList<>();
    private WalletAdapter mWalletAdapter;
    /**
     * The page index starts at 1. It is reset to 1 on refresh or a tab switch, raised by one on
     * load-more, and lowered again when a list request fails.
     */
    private int pageNo=  1;
    Intent mIntent;
    /**
     * Request parameters kept across calls. pageSize is put only once in onCreate and stays for
     * every later request; only pageNo and booksType are overwritten afterwards.
     */
    Map<String,String> map = new HashMap<>();
    /**
     * booksType is 1 on the rb_pay tab and 2 on rb_recharge. The default storeType of 2 is
     * replaced by the "data" extra and forwarded to the charge screens.
     */
    int booksType = 1,storeType = 2;
    //本钱包的用户余额
    private int userBalance;
    private boolean goodsAccountDs;
    //不为0表示子账户,子账户不支持充值
    long masterUserId = 0;
   //商家是否有帮客权限
    private int merchantPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ViewFind.bind(this);

        // The cast needs the image's parent to be a LinearLayout. The image is given the status
        // bar's height, so the content below it starts under the bar, which is made transparent a
        // few lines later.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgTop.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = StatusUtil.getStatusBarHeight(this);
        mImgTop.setLayoutParams(layoutParams);

        StatusUtil.setSystemStatus(this, true, false);
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"));
        mToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        mToolbar.setNavigationIcon(R.mipmap.icon_arrow_back2);
        mTvTitle.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        mTvTitle.setText("我的余额");
        mRgTitle.setOnCheckedChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);

        // Launch extras: "id" is the starting balance, "data" the store type, "data2" the master
        // user id (0 means a main account), "data3" the helper permission flag and "data4" the
        // goods-account flag.
        userBalance =    getIntent().getIntExtra("id",0);
        storeType = getIntent().getIntExtra("data",2);
        masterUserId=getIntent().getLongExtra("data2",0);
        merchantPay = getIntent().getIntExtra("data3",0);
        goodsAccountDs = getIntent().getBooleanExtra("data4",false);
        // A merchantPay of 1 hides the charge entry entirely.
        if (merchantPay==1){
            //有帮客
            mTvChange.setVisibility(View.GONE);
        }
        // Without this permission the tabs and the other-wallets balance are both hidden, so only
        // the booksType 1 list can be reached.
        if (!AppPreference.getPermission(mContext).contains("v1:account:see:goods:mall")) {
            //没有查看其他钱包权限
            mRadioGroup.setVisibility(View.GONE);
            mLayoutShopAccount.setVisibility(View.GONE);
        }
        mWalletAdapter = new WalletAdapter(mContext,entityList);
        mListView.setAdapter(mWalletAdapter);
        // The refresh indicator stays on until setPullLoadMoreCompleted runs in either the 1003
        // result or any failure.
        mListView.setRefreshing(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        // First request, for page 1 of booksType 1. pageSize is written into the map only here.
        map.put("pageNo",""+pageNo);
        map.put("pageSize",""+Config.pageSize);
        map.put("booksType",""+booksType);
        getMvpPresenter().getWalletList(map);
        mTvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-zero masterUserId marks a sub-account, and it is stopped before
                // ChargeActivity opens.
                if (masterUserId!=0){//子账户 没有权限支付
                    ToastUtils.toast(mContext,"子账户不支持充值，请用主账户充值");
                    return;

                }

                mIntent = new Intent(mContext,ChargeActivity.class);
                mIntent.putExtra("data2", storeType);
                mIntent.putExtra("data3", goodsAccountDs);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The title group and mRadioGroup share this listener, and any id other than the two tab
        // ids is ignored. Resetting to page 1 makes the next 1003 result replace the list instead
        // of adding to it.
        switch (i){
            case R.id.rb_pay:

                pageNo = 1;
                booksType = 1;
                map.put("pageNo",""+pageNo);
                map.put("booksType",""+booksType);
                getMvpPresenter().getWalletList(map);

                break;
            case R.id.rb_recharge:

                pageNo = 1;
                booksType = 2;
                map.put("pageNo",""+pageNo);
                map.put("booksType",""+booksType);
                getMvpPresenter().getWalletList(map);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balances are re-queried on every resume, so returning from a charge screen shows fresh
        // amounts.
        getMvpPresenter().queryBalanceNew();
    }

    @Override
    public void requestLoading() {

        showLoadingDialog("");

    }

    @Override
    public void resultSuccess(Object object,int flag) {

        hideLoadingDialog();
        // The flag decides which response type the object is cast to, and these casts are
        // unchecked.
        switch (flag){
            case 1004:
                //获取余额
                CommentBean<List<WalleteBean>> commentBean = (CommentBean<List<WalleteBean>>) object;
                // A null or empty balance list leaves the previous texts as they were.
                if (commentBean.getContext()==null||commentBean.getContext().size()==0){
                    return;
                }else{
                    for (int i = 0;i<commentBean.getContext().size();i++){
                        // Only an entry with booksType 1 updates userBalance and tvTotalFee. Every
                        // other entry writes tvShopFee, so with entries of types 2 and 3 the one
                        // that comes last in the list is what is shown.
                        if (commentBean.getContext().get(i).getBooksType() == 1){
                            // 本钱包的余额
                            userBalance = commentBean.getContext().get(i).getMoney();
                            tvTotalFee.setText(CommonUtils.countPrice(commentBean.getContext().get(i).getMoney()));
                        }else {
                            //其他钱包的 总余额
                            tvShopFee.setText(CommonUtils.countPrice(commentBean.getContext().get(i).getMoney()));

                        }

                    }
                }

                break;
            case 1003:
                // The indicator is stopped before the content is checked, so it clears even on an
                // empty page.
                mListView.setPullLoadMoreCompleted();
                WalletDetailModel walletDetailModel = (WalletDetailModel) object;
                if (walletDetailModel.getContext()==null||walletDetailModel.getContext().getList()==null
                        ||walletDetailModel.getContext().getList().size()==0){
                    // An empty page 1 clears the rows and shows the empty view. An empty later
                    // page leaves the loaded rows untouched.
                    if (pageNo==1){
                        mLayoutNotData.setVisibility(View.VISIBLE);
                        entityList.clear();
                        mWalletAdapter.notifyDataSetChanged();
                    }
                }else {
                    // Page 1 replaces the rows and later pages append: page 2's entries go after
                    // page 1's.
                    if (pageNo==1){
                        entityList.clear();
                    }
                    entityList.addAll(walletDetailModel.getContext().getList());
                    mWalletAdapter.notifyDataSetChanged();

                    mLayoutNotData.setVisibility(View.GONE);

                }

                break;

            case 1001:
                CommentBean<UserMerchantDsPay> paymentAccount = (CommentBean<UserMerchantDsPay>) object;
                // When isExist is false, ChargeDsActivity opens with the current booksType and
                // storeType. Otherwise the reminder page opens with the existing DsPayVO.
                if (paymentAccount!=null&&paymentAccount.getContext()!=null){
                    //已存在时跳转提醒页,否则跳转充值页
                    if (!paymentAccount.getContext().isExist()){
                        mIntent = new Intent(mContext, ChargeDsActivity.class);
                        mIntent.putExtra("data", booksType);
                        mIntent.putExtra("data2",storeType);
                        startActivity(mIntent);
                    }else {
                        mIntent = new Intent(mContext,ChargeRemindActivity.class);
                        mIntent.putExtra("data", paymentAccount.getContext().getDsPayVO());
                        startActivity(mIntent);
                    }

                }
                break;

        }
    }

    @Override
    public void resultFailure(String failureReason,String code,int flag) {

        mListView.setPullLoadMoreCompleted();
        // Only a failed load-more rolls the page back. If pageNo 3 fails it becomes 2, so the next
        // onLoadMore asks for page 3 again. Any failed flag still stops the indicator, shows the
        // reason and hands the code to ErrorUtils.
        if (flag==1003&&pageNo>1){
            pageNo-=1;
        }
        ToastUtils.toast(mContext,failureReason);
        hideLoadingDialog();
        ErrorUtils.errorCode(this,code);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar arrow behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * onRefresh resets to page 1, and onLoadMore raises pageNo before asking. Both reuse the map's
     * current booksType.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{

        @Override
        public void onRefresh() {
            pageNo = 1;
            map.put("pageNo",""+pageNo);
            getMvpPresenter().getWalletList(map);

        }

        @Override
        public void onLoadMore() {

            pageNo+=1;
            map.put("pageNo",""+pageNo);
            getMvpPresenter().getWalletList(map);
        }

    }

}
