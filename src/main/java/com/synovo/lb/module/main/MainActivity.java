/*
 * Runs the main tabbed screen. A radio group swaps four fragments inside one container, and a side
 * drawer links out to account, order, wallet and settings screens. The title doubles as the toggle
 * for a drop-down industry picker. On create, the presenter loads the industry list (result 1001),
 * which then asks for the current industry's skills (1009) and its minimum install cost config
 * (1004); both go to the first order fragment. Picking an industry repeats those two requests, and
 * every resume refreshes the balance (1010). The shared state is mIndustryId, mIndustryName and
 * the cached skills model, which the worker tab reads later.
 */
package com.synovo.lb.module.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.IndustryAdapter;
import com.synovo.lb.module.mall.MallFragment;
import com.synovo.lb.module.mall.MallOrderListActivity;
import com.synovo.lb.module.measure.MeasureFragment;
import com.synovo.lb.module.message.MessageListActivity;
import com.synovo.lb.module.order.CreateOrderFragment;
import com.synovo.lb.module.order.OrderListActivity;
import com.synovo.lb.module.personal.AccountActivity;
import com.synovo.lb.module.personal.ServiceSearchNewActivity;
import com.synovo.lb.module.personal.SettingActivity;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.lb.module.personal.wallet.WalletActivity;
import com.synovo.lb.module.worker.WorkerListActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation names MainPresenter as the presenter returned by getMvpPresenter(); its results
 * come back through requestLoading, resultSuccess and resultFailure, told apart by an integer
 * request type.
 */
@CreatePresenter(MainPresenter.class)
public class MainActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    @FieldView(R.id.pager)
    private ViewPager mViewPager;
    @FieldView(R.id.rg_type)
    private RadioGroup mRgType;
    @FieldView(R.id.rb_tab_abk)
    private RadioButton mRbAbk;
    @FieldView(R.id.rb_tab_worker)
    private RadioButton mRbWorker;
    @FieldView(R.id.rb_tab_merchant)
    private RadioButton mRbMerchant;
    @FieldView(R.id.rb_tab_measure)
    private RadioButton mRbMeasure;
    @FieldView(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @FieldView(R.id.layout_account)
    private LinearLayout mLayoutAccount; //账户信息
    @FieldView(R.id.layout_address)
    private LinearLayout mLayoutTakeAddress; //收货地址
    @FieldView(R.id.layout_order_merchant)
    private LinearLayout mLayoutOrderMall;//商品订单
    @FieldView(R.id.layout_order_abk)
    private LinearLayout mLayoutOrderAbk; //单次服务
    @FieldView(R.id.layout_order_worker)
    private LinearLayout mLayoutOrderWorker; //派单服务
    @FieldView(R.id.layout_my_worker)
    private LinearLayout mLayoutMyWorker; //我的工人
    @FieldView(R.id.layout_service_area)
    private LinearLayout mLayoutServiceArea; //服务区域
    @FieldView(R.id.layout_service_price)
    private LinearLayout mLayoutServicePrice; //服务价格
    @FieldView(R.id.layout_supplier)
    private LinearLayout mLayoutSupplier; //供应商入驻
    @FieldView(R.id.layout_use_method)
    private LinearLayout mLayoutUseMethod; //使用方法
    @FieldView(R.id.layout_setting)
    private LinearLayout mLayoutSetting; //设置
    @FieldView(R.id.layout_wallet)
    private LinearLayout mLayoutWallet;  //钱包
    @FieldView(R.id.btn_recharge)
    private Button mBtnCharge; //充值
    /**
     * Shows the formatted balance; only the 1010 branch of resultSuccess writes it.
     */
    @FieldView(R.id.tv_company_balance)
    private TextView mTvPrcie;
    @FieldView(R.id.tv_company_name)
    private TextView mTvCompanyName;
    /**
     * Drop-down industry panel whose visibility showIndustryPopUpwindow and
     * hideIndustryPopUpwindow switch, with isShow mirroring its state.
     */
    @FieldView(R.id.layout_industry)
    private LinearLayout mLayoutIndustry;
    @FieldView(R.id.lv_industry_select)
    private ListView lvIndustry;
    /**
     * The adapter is built on mIndustryList itself, so the 1001 branch refills that list in place
     * and only calls notifyDataSetChanged; item positions in the list view equal list indexes.
     */
    private IndustryAdapter industryAdapter;


    /**
     * Two separate instances: the first sits behind rb_tab_abk and gets price and skills from
     * resultSuccess; the second sits behind rb_tab_worker and is filled only when that tab is
     * chosen.
     */
    private CreateOrderFragment mCreateOrderFragment, mCreateOrderFragment2;
    private MeasureFragment mMeasureFragment;
    private MallFragment mMallFragment;
    private Intent mIntent;
    /**
     * Holds only second-level industries, meaning children of top-level entries, rebuilt on each
     * 1001 result.
     */
    private List<IndustryModel.IndustryBean> mIndustryList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * True while the industry panel is visible; tapping the title uses it to choose between show
     * and hide.
     */
    private boolean isShow = false;
    /**
     * Starting industry id and name, used by the first skill and config requests; an item click in
     * the picker replaces both.
     */
    private long mIndustryId = 983569116092801026L;
    private String mIndustryName="窗帘";
    /**
     * Raw integer balance from the 1010 result, passed to WalletActivity under the "id" extra.
     */
    private int userBalance = 0;
    /**
     * 0 means no back press is pending; 1 means one press was recorded at timeOne and a second
     * within the window will exit.
     */
    private  int timeTag = 0;
    private long timeOne = 0L;
    private long timeTwo = 0L;
    /**
     * Builds the toolbar, drawer, picker and first fragment, then starts the industry request;
     * everything after ViewFind.bind depends on the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ViewFind.bind(this);

        mTvTitle.setText("窗帘");
        Drawable nav_up = getResources().getDrawable(R.drawable.ic_arrow_down);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its own
        // minimum size first; without that the arrow would not show.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        mTvTitle.setCompoundDrawables(null, null, nav_up, null);
        mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
        mTvTitle.setCompoundDrawablePadding(10);

        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.icon_msg);
        // The right-hand icon opens the message list screen.
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, MessageListActivity.class);
                startActivity(mIntent);
            }
        });


        mToolbar.setNavigationIcon(R.drawable.icon_mine);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's navigation icon slides the drawer open from the start edge.
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        // Every drawer entry, the recharge button, the title and the panel backdrop share one
        // listener, onClick, which branches on the view id.
        mLayoutAccount.setOnClickListener(this);
        mLayoutServiceArea.setOnClickListener(this);
        mLayoutServicePrice.setOnClickListener(this);
        mLayoutOrderAbk.setOnClickListener(this);
        mLayoutOrderWorker.setOnClickListener(this);
        mLayoutOrderMall.setOnClickListener(this);
        mLayoutWallet.setOnClickListener(this);
        mLayoutMyWorker.setOnClickListener(this);
        mLayoutTakeAddress.setOnClickListener(this);
        mLayoutSupplier.setOnClickListener(this);
        mLayoutUseMethod.setOnClickListener(this);
        mLayoutSetting.setOnClickListener(this);
        mBtnCharge.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mLayoutIndustry.setOnClickListener(this);

        mRgType.setOnCheckedChangeListener(this);

        industryAdapter = new IndustryAdapter(mContext, mIndustryList);
        lvIndustry.setAdapter(industryAdapter);
        lvIndustry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An item click marks the row, stores the chosen id and name, retitles the screen,
                // asks for that industry's config key and skills, and closes the panel; the
                // replies arrive as 1004 and 1009.
                industryAdapter.setPos(i);//标识显示Tick
                mIndustryId = mIndustryList.get(i).getId();
                mIndustryName = mIndustryList.get(i).getName();
                mTvTitle.setText(mIndustryList.get(i).getName());
                getMvpPresenter().configuration("install_min_cost_lb_" + mIndustryList.get(i).getId());

                Map<String, String> maps = new HashMap<>();
                maps.put("industryId", "" + mIndustryId);
                getMvpPresenter().getIndustrySkill(maps);
                hideIndustryPopUpwindow();
            }
        });


        // Only the first fragment is added now; switchContent adds each of the others the first
        // time its tab is picked.
        mCreateOrderFragment = new CreateOrderFragment();
        mCreateOrderFragment2 = new CreateOrderFragment();
        mMeasureFragment = new MeasureFragment();
        mMallFragment = new MallFragment();
        switchContent(mCreateOrderFragment);

        fragmentList.add(mCreateOrderFragment);
        fragmentList.add(mCreateOrderFragment2);
        fragmentList.add(mMeasureFragment);
        fragmentList.add(mMallFragment);

        // The drawer listener only logs open and close; slide and state callbacks do nothing.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.d("111", "open");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.d("111", "close");
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        // The loading dialog shown here is hidden at the top of resultSuccess or resultFailure, so
        // the first reply of any type closes it.
        showLoadingDialog("");
        getMvpPresenter().getIndustryReq();
    }

    @Override
    protected void onResume() {
        // The balance is queried on each resume, so returning from the charge or wallet screens
        // shows a fresh value; the stored user name replaces the company label only when it is
        // non-empty.
        super.onResume();
        getMvpPresenter().queryBalance();
        if(!StringUtils.isStringEmpty(AppPreference.getUserName(mContext))){
            mTvCompanyName.setText(AppPreference.getUserName(mContext));
        }
    }

    /**
     * Builds one transaction that hides every added fragment other than the target, then adds or
     * shows the target. For example, choosing the measure tab for the first time hides the first
     * order fragment, adds the measure fragment to fl_content with a back-stack entry and commits.
     */
    private void switchContent(Fragment targetFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (targetFragment != mCreateOrderFragment) {
            if (mCreateOrderFragment.isAdded()) {
                ft.hide(mCreateOrderFragment);
            }
        }
        if (targetFragment != mCreateOrderFragment2) {
            if (mCreateOrderFragment2.isAdded()) {
                ft.hide(mCreateOrderFragment2);
            }
        }
        if (targetFragment != mMeasureFragment) {
            if (mMeasureFragment.isAdded()) {
                ft.hide(mMeasureFragment);
            }
        }
        if (targetFragment != mMallFragment) {
            if (mMallFragment.isAdded()) {
                ft.hide(mMallFragment);
            }
        }
        // A fragment is added only once; afterwards switching just shows it again, so each
        // fragment keeps its view state across tab changes.
        if (!targetFragment.isAdded()) {
            ft.add(R.id.fl_content, targetFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            ft.show(targetFragment).commit();
        }
    }

    /**
     * Dispatches drawer and title clicks by view id; most cases start another activity with the
     * extras shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account:
                mIntent = new Intent(mContext, AccountActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_service_area:
                mIntent = new Intent(mContext, ServiceSearchNewActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_service_price: {
                // The price page opens in WebViewActivity with the page address from Config under
                // the "data" extra.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", Config.priceListH5);
                startActivity(intent);
                break;
            }
            case R.id.layout_order_abk: {
                // Both order-list entries open the same activity and differ only in the "type"
                // extra taken from OrderTypeEnum.
                Intent intent = new Intent(mContext, OrderListActivity.class);
                intent.putExtra("type", AbkEnums.OrderTypeEnum.SERVICE.getValue());
                startActivity(intent);
                break;
            }
            case R.id.layout_order_worker: {
                Intent intent = new Intent(mContext, OrderListActivity.class);
                intent.putExtra("type", AbkEnums.OrderTypeEnum.WORKER.getValue());
                startActivity(intent);
                break;
            }
            case R.id.layout_order_merchant: {
                Intent mMallIntent = new Intent(mContext, MallOrderListActivity.class);
                mMallIntent.putExtra("type", AbkEnums.OrderTypeEnum.WORKER.getValue());
                startActivity(mMallIntent);
                break;
            }
            case R.id.layout_wallet: {
                Intent intent = new Intent(mContext, WalletActivity.class);
                intent.putExtra("id", userBalance);
                startActivity(intent);
                break;
            }
            case R.id.layout_my_worker:
                startActivity(new Intent(mContext, WorkerListActivity.class));
                break;
            case R.id.layout_address:
                startActivity(new Intent(mContext, TakeAddressListActivity.class));
                break;
            case R.id.layout_supplier:
                break;
            case R.id.layout_use_method: {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", Config.userBookH5);
                startActivity(intent);
                break;
            }
            case R.id.layout_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.btn_recharge:
                mIntent = new Intent(mContext, ChargeActivity.class);
                startActivity(mIntent);
                break;
            // The title works as a toggle: it closes the panel if isShow is true and opens it
            // otherwise.
            case R.id.tv_title:
                if (isShow) {
                    hideIndustryPopUpwindow();
                } else {
                    showIndustryPopUpwindow();
                }
                break;
            // A tap on the panel's own layout closes it; taps on list rows go to the item listener
            // instead.
            case R.id.layout_industry:
                hideIndustryPopUpwindow();
                break;
        }
    }

    /**
     * Last non-empty skills result, stored from the 1009 branch; the worker tab reads it, and it
     * stays null until a 1009 reply arrives.
     */
    IndustryModel mIndustryModel ;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int type) {
        switch (type) {
            case R.id.rb_tab_abk:
                switchContent(mCreateOrderFragment);
                break;
            case R.id.rb_tab_worker:
                switchContent(mCreateOrderFragment2);
                // commit() only schedules the transaction, so the 100 ms delay on a main-thread
                // Handler gives the newly added second order fragment time to attach before its
                // methods run.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCreateOrderFragment2.initSelfWorker();
                        // With no cached skills, the user gets a toast and the worker fragment
                        // gets no industry; otherwise it receives the same id, name and skill list
                        // as the first fragment.
                        if (mIndustryModel == null || mIndustryModel.getContext() == null || mIndustryModel.getContext().size() == 0) {
                            ToastUtils.toast(mContext, "行业获取失败！");
                            return;
                        } else {
                            mCreateOrderFragment2.selectIndustry(mIndustryId, mIndustryName, mIndustryModel.getContext());
                        }

                    }
                }, 100);
                break;
            case R.id.rb_tab_measure:
                switchContent(mMeasureFragment);
                break;
            case R.id.rb_tab_merchant:
                switchContent(mMallFragment);
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Hides the loading dialog first, then branches on the request type; a branch that returns
     * early still leaves the dialog hidden.
     */
    @Override
    public void resultSuccess(Object data, int requestType) {
        hideLoadingDialog();
        // This local variable shadows the field of the same name, which is why the 1009 branch
        // writes this.mIndustryModel explicitly.
        IndustryModel mIndustryModel;
        switch (requestType) {
            case 1001: // industry list
                mIndustryModel = (IndustryModel) data;
                if (mIndustryModel != null && mIndustryModel.getContext() != null) {
                    mIndustryList.clear();
                    // For each top-level entry (parent 0), every entry whose parent equals its id
                    // is appended. Example: A has id 5 and parent 0, while B and C have parent 5,
                    // which gives [B, C]; A itself and any child of B are left out.
                    for (int i = 0; i < mIndustryModel.getContext().size(); i++) {
                        for(int j = 0; j< mIndustryModel.getContext().size();j++){
                            if(mIndustryModel.getContext().get(i).getParentIndustry() == 0 && mIndustryModel.getContext().get(i).getId() == mIndustryModel.getContext().get(j).getParentIndustry()){
                                mIndustryList.add(mIndustryModel.getContext().get(j));
                            }
                        }
                    }
                    industryAdapter.notifyDataSetChanged();

                    // The follow-up requests use the current mIndustryId, not the first entry of
                    // the new list.
                    Map<String, String> maps = new HashMap<>();
                    maps.put("industryId", "" + mIndustryId);
                    getMvpPresenter().getIndustrySkill(maps);

                    getMvpPresenter().configuration("install_min_cost_lb_" + mIndustryId);


                }
                break;
            case 1004: // minimum install cost config
                ConfigModel mConfigModel = (ConfigModel) data;
                if (mConfigModel == null || mConfigModel.getContext() == null || mConfigModel.getContext().getConfigKey() == null) {
                    return;
                }
                // The default of 9900 is used when the config value is not an integer. Otherwise
                // the value is multiplied by 100, so "80" becomes 8000 before it reaches setPrice.
                int mServiceCost = 9900;
                try {
                    mServiceCost = Integer.parseInt(mConfigModel.getContext().getConfigValue()) * 100;
                } catch (Exception e) {
                }
                mCreateOrderFragment.setPrice(mServiceCost);
                break;
            case 1009: // industry skills
                mIndustryModel = (IndustryModel) data;
                // An empty reply returns without touching the cache, so the previous industry's
                // skills stay in this.mIndustryModel.
                if (mIndustryModel == null || mIndustryModel.getContext() == null || mIndustryModel.getContext().size() == 0) {
                    return;
                }
                this.mIndustryModel = mIndustryModel;
                mCreateOrderFragment.selectIndustry(mIndustryId, mIndustryName, mIndustryModel.getContext());
                break;
            case 1010: // balance
                CodeMsgModel codeMsgModel = (CodeMsgModel)data;
                // An empty content string leaves the balance unchanged; otherwise the content is
                // parsed as an integer, stored, and then formatted through CommonUtils.countPrice
                // for the label.
                if (StringUtils.isStringEmpty(codeMsgModel.getContent())) return;
                userBalance = Integer.parseInt(codeMsgModel.getContent());
                mTvPrcie.setText(CommonUtils.countPrice(Integer.parseInt(codeMsgModel.getContent())) + "元");
                break;
        }
    }

    /**
     * Every failure hides the dialog, shows the message and passes the error code to ErrorUtils
     * together with this activity.
     */
    @Override
    public void resultFailure(String info, String errorCode, int requestType) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, info);
        ErrorUtils.errorCode(this, errorCode);
    }

    private void hideIndustryPopUpwindow() {

        // The panel is set to GONE before the top_out animation starts, and the title arrow is
        // switched back to point down.
        mLayoutIndustry.setVisibility(View.GONE);

        isShow = false;
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_out);
        mLayoutIndustry.startAnimation(anim);
        Drawable nav_up = getResources().getDrawable(R.drawable.ic_arrow_down);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        mTvTitle.setCompoundDrawables(null, null, nav_up, null);
    }

    private void showIndustryPopUpwindow( ) {
        // The top_in animation starts, the arrow flips up, and then the panel becomes visible.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.top_in);
        mLayoutIndustry.startAnimation(anim);
        Drawable nav_up = getResources().getDrawable(R.drawable.ic_arrow_up);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        mTvTitle.setCompoundDrawables(null, null, nav_up, null);
        isShow = true;

        mLayoutIndustry.setVisibility(View.VISIBLE);


    }

/**
 * Exits only on two back presses within 2500 ms. Example: presses at 0 and 1800 ms finish the
 * activity, while a second press at 3000 ms restarts the window from 3000 with another toast.
 * super is never called, so the back key does not pop the fragment back-stack entries.
 */
@Override
public void onBackPressed() {

    Date date = new Date();
    if (timeTag == 0) {
        timeOne = date.getTime();
        timeTag = 1;
        Toast.makeText(MainActivity.this, R.string.back_onclick_retry_and_exit,
                Toast.LENGTH_SHORT).show();
    } else if (timeTag == 1) {
        timeTwo = date.getTime();
        // 判断连续两次按返回键的时间间隔是否小于指定值
        if (timeTwo - timeOne <=2500) {
            // 在指定范围的间隔时间内退出应用，并删除标志位
            finish();
            timeTag = 0;
        } else {
            timeTag = 1;
            timeOne = date.getTime();
            Toast.makeText(MainActivity.this, R.string.back_onclick_retry_and_exit,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
}
