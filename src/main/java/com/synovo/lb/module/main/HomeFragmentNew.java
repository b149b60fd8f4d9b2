/*
 * Home screen for creating service orders, made of a paged set of category tiles tied to a sliding
 * tab strip, an image carousel and a draggable service button. onActivityCreated wires the tiles
 * to onClick, reads the permission string and asks the presenter for the user profile and the
 * freeze-order flag. Answers arrive in resultSuccess keyed by request code: the profile is copied
 * into preferences and then triggers the banner and price-config requests, and the banner answer
 * feeds setBanner. onClick gates each order tile on the permission string and isFreezeOrder before
 * starting an activity. The carousel advances on a single-thread scheduled executor that posts to
 * handler; onDestroy stops it.
 */
package com.synovo.lb.module.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.udesk.UdeskSDKManager;
import cn.udesk.callback.IUdeskNewMessage;
import cn.udesk.model.FunctionMode;
import cn.udesk.model.MsgNotice;

import com.synovo.lb.R;
import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.MessageCountBean;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.AdviceDialog;
import com.synovo.lb.dialog.CompleteInfoDialog;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.mall.MallActivity;
import com.synovo.lb.module.mall.StockpileBuyActivity;
import com.synovo.lb.module.message.SupplierMessageActivity;
import com.synovo.lb.module.newOrder.CreatOrderInstallActivity;
import com.synovo.lb.module.newOrder.CreatOrderMeasureActivity;
import com.synovo.lb.module.newOrder.CreateDesinActivity;
import com.synovo.lb.module.newOrder.CreateOrderTakeActivity;
import com.synovo.lb.module.newOrder.OrderFreezeActivity;
import com.synovo.lb.module.personal.PersonPresenter;
import com.synovo.lb.module.personal.ServiceSearchNewActivity;
import com.synovo.lb.module.personal.coupon.BuyCouponActivity;
import com.synovo.lb.module.process.ProcessListActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.lb.utils.NotificationUtils;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.ScreenUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * getMvpPresenter() is typed as PersonPresenter through the generic parameter, and the MainView
 * callbacks below receive its answers, told apart by request code.
 */
@CreatePresenter(PersonPresenter.class)
public class HomeFragmentNew extends AbstractFragment<MainView, PersonPresenter> implements MainView, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {

    private static final String TAG = "HomeFragmentNew";

    private View mView;
    /**
     * Tile containers taken from the inflated category pages; each one that is found gets this
     * fragment as its click listener, and onClick dispatches on the view id.
     */
    private LinearLayout mLayoutItem1, mLayoutItem2, mLayoutItem3, mLayoutItem4, mLayoutItem5, mLayoutItem6, mLayoutItem7, mLayoutItem8, mLayoutItem9, mLayoutItem10, mLayoutItemProcess, mLayoutItemDesign, mLayoutItemXi;
    private Intent mIntent;
    /**
     * Starts true, so order tiles open the create-order screens until the freeze answer arrives;
     * when false they open OrderFreezeActivity instead.
     */
    private boolean isFreezeOrder = true;
    /**
     * Shared by the profile-completion and invitation dialogs; creating a new dialog replaces the
     * previous listener.
     */
    private ChangeListener mChangeListener;
    /**
     * Null until the profile answer arrives; onClick checks it before reading ids, so an early tap
     * starts screens without those extras.
     */
    private UserModel.UserBean mUserBean;
    private IWXAPI msgApi;
    /**
     * Layout params of the banner container, edited in place by MyPageChangeListener and reapplied
     * on every scroll step.
     */
    RelativeLayout.LayoutParams lp;
    /**
     * The "config" preferences file, where onTouch stores the service button's last top and left.
     */
    private SharedPreferences sp;
    private ViewPager viewPager;
    private Button mBtnMessageNum;
    private RelativeLayout mImgBanner, mLayoutService;
    /**
     * Tab labels paired with pages by index, so their order must match the five pages added to
     * mViewList.
     */
    private String[] mTitles = {"窗帘", "晾衣架", "墙纸墙布", "智能锁", "智能面板"};
    private SlidingTabLayout mTabLayout;
    /**
     * The five pre-inflated category pages; MyPagerAdapter adds and removes these same View
     * objects.
     */
    private List<View> mViewList = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private long startTime = 0, endTime = 0;
    /**
     * Value onTouch hands back to the framework; true on ACTION_UP after a drag consumes the
     * release, so the view's own click handling never sees it and onClick does not run.
     */
    private boolean isclick;
    /**
     * Banners with position 0, sorted for the carousel; getBannerBean maps carousel pages back to
     * these.
     */
    private List<AdviceModel.AdviceBean> bannerBeanList = new ArrayList<>();
    /**
     * Banners with position 1, the candidates for the popup dialog.
     */
    private List<AdviceModel.AdviceBean> bannerPopList = new ArrayList<>();
    private ViewPager viewPagerBanner;
    /**
     * URLs the carousel adapter shows; when there are no images it holds one empty entry, so the
     * page count is 1 rather than 0.
     */
    private ArrayList<String> imageViewsList = new ArrayList<>();
    private LinearLayout dotLayout;
    /**
     * Indicator dots, one per entry of imageViewsList, recoloured in onPageSelected.
     */
    private List<View> dotViewsList;
    /**
     * Written by SlideShowTask on the executor thread and by onPageSelected on the UI thread, so
     * autoplay continues from the page the user left.
     */
    private int currentItem = 0; // 当前图片的索引号

    private static final int TIME_INTERVAL = 5; // 图片自动轮换的间隔
    private static final boolean isAutoPlay = true; // 是否自动轮换
    // 使用ScheduledExecutorService执行图片轮播
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Bound to the looper of the thread that built the fragment; each empty message from
     * SlideShowTask moves the carousel to currentItem there, so the executor thread never touches
     * the ViewPager.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPagerBanner.setCurrentItem(currentItem);
        }
    };


    /**
     * Only inflates, without attaching to the container; views are looked up later from the saved
     * mView.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mView = layoutInflater.inflate(R.layout.home_fragment_new, viewGroup, false);
        return mView;
    }

    /**
     * Views exist from here on, so all lookups, listeners, adapters and the first network requests
     * are set up in this method.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dotLayout = mView.findViewById(R.id.dotLayout);
        viewPagerBanner = mView.findViewById(R.id.viewPager_banner);
        mLayoutService = mView.findViewById(R.id.layout_service);
        mBtnMessageNum = mView.findViewById(R.id.btn_message_num);
        mImgBanner = mView.findViewById(R.id.viewpager_layout);
        viewPager = mView.findViewById(R.id.viewPager);
        mTabLayout = mView.findViewById(R.id.tl_6);
        // Kept as a live reference: the scroll listener changes this object's topMargin and
        // reapplies it to mImgBanner.
        lp = (RelativeLayout.LayoutParams) mImgBanner.getLayoutParams();
        // Pages are inflated without a parent so the pager adapter can add and remove them itself.
        View view_gallery = View.inflate(getActivity(), R.layout.home_gallery_item, null);
        View home_gallery_item2 = View.inflate(getActivity(), R.layout.home_gallery_item2, null);
        View home_gallery_item3 = View.inflate(getActivity(), R.layout.home_gallery_item3, null);
        View home_gallery_item4 = View.inflate(getActivity(), R.layout.home_gallery_item4, null);
        View home_gallery_item6 = View.inflate(getActivity(), R.layout.home_gallery_item6, null);
        mLayoutItem1 = view_gallery.findViewById(R.id.layout_item1);
        mLayoutItem2 = view_gallery.findViewById(R.id.layout_item2);
        mLayoutItem3 = view_gallery.findViewById(R.id.layout_item3);
        mLayoutItem4 = view_gallery.findViewById(R.id.layout_item4);
        mLayoutItemProcess = view_gallery.findViewById(R.id.layout_item_process);
        mLayoutItemDesign = view_gallery.findViewById(R.id.layout_item_design);
        mLayoutItem5 = home_gallery_item2.findViewById(R.id.layout_item5);
        mLayoutItem6 = home_gallery_item3.findViewById(R.id.layout_item6);
        mLayoutItem7 = home_gallery_item3.findViewById(R.id.layout_item7);

        mLayoutItem8 = home_gallery_item4.findViewById(R.id.layout_item8);
        mLayoutItem10 = home_gallery_item6.findViewById(R.id.layout_item10);


        mLayoutItem1.setOnClickListener(this);
        mLayoutItem2.setOnClickListener(this);
        mLayoutItem3.setOnClickListener(this);
        mLayoutItem4.setOnClickListener(this);
        mLayoutItemProcess.setOnClickListener(this);
        mLayoutItemDesign.setOnClickListener(this);
        mLayoutItem5.setOnClickListener(this);
        mLayoutItem6.setOnClickListener(this);
        mLayoutItem7.setOnClickListener(this);
        mLayoutItem8.setOnClickListener(this);
        mLayoutItem10.setOnClickListener(this);
        mLayoutService.setOnClickListener(this);
        // A single string; every permission check in this class is a substring match on it.
        permissions = AppPreference.getPermission(getActivity());
        if (permissions.contains("v1:account:create:heatSet:order")) {
            mLayoutItemDesign.setVisibility(View.VISIBLE);
        } else {
            mLayoutItemDesign.setVisibility(View.INVISIBLE);
        }
        mLayoutItemDesign.setVisibility(View.INVISIBLE);
        msgApi = WXAPIFactory.createWXAPI(getActivity(), Config.weChatId);
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // The service button has both a click and a touch listener; onTouch's return value decides
        // whether the click fires.
        mLayoutService.setOnTouchListener(this);//移动监听
        // The add order fixes the page index: 0 curtains, 1 drying racks, 2 wallpaper, 3 smart
        // locks, 4 smart panels, matching mTitles and the indexes chosen when the profile arrives.
        mViewList.add(view_gallery);
        mViewList.add(home_gallery_item2);
        mViewList.add(home_gallery_item3);
        mViewList.add(home_gallery_item4);
        mViewList.add(home_gallery_item6);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // Titles are matched to the adapter's pages by index, so the adapter is set just before.
        mTabLayout.setViewPager(viewPager, mTitles);
        viewPager.setCurrentItem(0);
        // Tapping a tab moves the pager; tapping the current tab again does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // onResume, which follows this method in the lifecycle, hides this dialog again, as does
        // each result callback.
        showLoadingDialog("");
        // Both answers come back through resultSuccess; until then mUserBean stays null and
        // isFreezeOrder keeps its default.
        getMvpPresenter().getUserInfo();
        getMvpPresenter().queryFreezeOrderRole();
        // The callback checks getActivity() because a message can arrive while the fragment is
        // detached; onDestroy clears it again.
        UdeskSDKManager.getInstance().setNewMessage(new IUdeskNewMessage() {
            @Override
            public void onNewMessage(final MsgNotice msgNotice) {
                //有新消息时的回调接口MsgNotice对象，如果开发者想要自己发送通知，可以使用此方法
                if (msgNotice != null && getActivity() != null) {
                    Log.i("xxx", "UdeskCaseActivity 中收到msgNotice");
                    NotificationUtils.showNotifcatitonTest(getActivity(), msgNotice.getContent());
                }
            }
        });
    }

    /**
     * Asks for the unread count on every resume so the badge set in resultSuccess stays current
     * after returning from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMvpPresenter().getUnReadCount();
        hideLoadingDialog();
    }

    /**
     * Shows the loading dialog first; denied branches hide it themselves, while branches that
     * start an activity leave it for onResume to hide on return. Order tiles share one pattern:
     * require the create-service-order permission, choose the create screen or OrderFreezeActivity
     * by isFreezeOrder, and pass the industry type and the user id.
     */
    @Override
    public void onClick(View v) {
        showLoadingDialog("");
        switch (v.getId()) {
            case R.id.layout_item1:
                // When the take-order button is enabled in preferences and the order style is 1,
                // curtains skip the permission and freeze checks and go straight to
                // CreateOrderTakeActivity; otherwise the normal install flow below runs.
                if (AppPreference.isShowTake(getActivity())) {
                    if (AppPreference.getCreatOrderStyle(getActivity()) == 1) {
                        mIntent = new Intent(getActivity(), CreateOrderTakeActivity.class);
                        if (mUserBean != null) {
                            mIntent.putExtra("data", mUserBean.getId());
                        }
                        startActivity(mIntent);
                        return;
                    }
                }
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("type", AbkEnums.IndustryEnum.CURTAIN.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item2://精细测量
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                // Refused only when both fine and normal measuring are closed; with either one
                // open the measure screen opens and receives both flags as data2 and data3.
                if (mUserBean != null && mUserBean.isCloseFineMeasure() && mUserBean.isCloseNormalMeasure()) {
                    ToastUtils.toast(getActivity(), "你没有下测量单权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderMeasureActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("id", 983569116092801026L);
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                    mIntent.putExtra("data2", mUserBean.isCloseFineMeasure());
                    mIntent.putExtra("data3", mUserBean.isCloseNormalMeasure());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item3://商城
                mIntent = new Intent(getActivity(), MallActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_item4://服务商搜索
                mIntent = new Intent(getActivity(), ServiceSearchNewActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_item5://晾衣架
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("type", AbkEnums.IndustryEnum.AIRER.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item6://墙纸墙布
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("type", AbkEnums.IndustryEnum.WALLPAPER.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item7://墙纸墙布-测量
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderMeasureActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("id", 1130688484762484738L);
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item8://智能锁
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("type", AbkEnums.IndustryEnum.ZNS.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item9://全线软装
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("type", AbkEnums.IndustryEnum.QXRZ.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item10://智能面板
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("type", AbkEnums.IndustryEnum.ZNMB.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item_process:
                mIntent = new Intent(getActivity(), ProcessListActivity.class);
                if (mUserBean != null) {
                    // Removes every occurrence of the street address from the full address,
                    // leaving the region prefix; for example "X City Y District 1 Road" minus "1
                    // Road" gives "X City Y District ".
                    mIntent.putExtra("data", mUserBean.getFullAddress().replace(mUserBean.getAddress(), ""));
                    mIntent.putExtra("id", mUserBean.getMasterUserId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item_design:
                mIntent = new Intent(getActivity(), CreateDesinActivity.class);
                if (mUserBean != null) {
                    mIntent.putExtra("id", mUserBean.getUserId());
                }
                startActivity(mIntent);
                break;
            case R.id.layout_item_xi:
                if (!permissions.contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    hideLoadingDialog();
                    return;
                }
                if (isFreezeOrder) {
                    mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                } else {
                    mIntent = new Intent(getActivity(), OrderFreezeActivity.class);
                }
                mIntent.putExtra("type", AbkEnums.IndustryEnum.QXDQ.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }
                startActivity(mIntent);
                break;
            // Runs only for a tap, because onTouch consumes the release after a drag. The request
            // sends an empty orderDetailsId; the chat page itself is opened in resultSuccess when
            // a TOSConnectBean arrives.
            case R.id.layout_service:
                if (mUserBean != null) {
                    mUserId = mUserBean.getUserId() + "";
                }
                Map<String, String> param = new HashMap<>();
                param.put("orderDetailsId", "");
                getMvpPresenter().getWxkf(param);
                break;
            default:
                break;
        }
    }


    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Each answer first hides the loading dialog, then casts the payload to the type its request
     * code carries, so a code paired with another bean type would fail with ClassCastException.
     */
    @Override
    public void resultSuccess(Object baseBean, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            case 1001:
                UserModel userModel = (UserModel) baseBean;
                if (userModel == null || userModel.getContext() == null) {
                    return;
                }
                mUserBean = userModel.getContext();
                // Tests the industry name in order and the first match wins; "curtains, 晾衣架"
                // selects page 1, and a name with none of the three leaves the pager on page 0.
                if (userModel.getContext().getIndustryName().contains("晾衣架")) {
                    viewPager.setCurrentItem(1);
                } else if (userModel.getContext().getIndustryName().contains("墙纸墙布")) {
                    viewPager.setCurrentItem(2);
                } else if (userModel.getContext().getIndustryName().contains("智能锁")) {
                    viewPager.setCurrentItem(3);
                }
                // Profile values are copied into Config and preferences so other screens can read
                // them without a new request.
                Config.setId(mUserBean.getId());
                CrashReport.setUserId(userModel.getContext().getUserPhone());
                AppPreference.setShowTake(getActivity(), userModel.getContext().isShowButton());
                AppPreference.setUserId(getActivity(), userModel.getContext().getUserId());
                AppPreference.setUserName(getActivity(), userModel.getContext().getCompanyNameShort());
                // The pay name is filled only when none is stored yet, so a name already saved is
                // kept.
                if (StringUtils.isStringEmpty(AppPreference.getPayName(getActivity()))) {
                    AppPreference.setPayName(getActivity(), userModel.getContext().getUserName());
                }
                AppPreference.setUserIndustry(getActivity(), userModel.getContext().getIndustryId());
                AppPreference.setCityCode(getActivity(), userModel.getContext().getAddressCity());
                AppPreference.setCustomerTag(getActivity(), userModel.getContext().getCustomerTag());
                AppPreference.setStoreType(getActivity(), userModel.getContext().getStoreType());
                // Banners and price config are requested only now, since the price config needs
                // the profile's id.
                getMvpPresenter().queryBannerList2();
                getMvpPresenter().findMerchantPriceConfig(userModel.getContext().getId());

                if (userModel.getContext().isBusinessLicence()) {
                    Config.setBusinessLicence("");
                } else {
                    Config.setBusinessLicence("false");
                }
                // An empty user name opens the completion dialog. Its callback splits the returned
                // text on commas and sends the first two parts, e.g. "Shop A,1 Road" becomes
                // userName "Shop A" and address "1 Road".
                if (StringUtils.isStringEmpty(userModel.getContext().getUserName())) {
                    String address = userModel.getContext().getFullAddress();
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String string) {
                            if (!StringUtils.isStringEmpty(string)) {
                                String[] str;
                                str = string.split(",");
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("userName", str[0]);
                                param.put("address", str[1]);
                                getMvpPresenter().perfectNormalInformation(param);
                            }
                        }
                    };
                    new CompleteInfoDialog(getActivity(), userModel.getContext().getCompanyNameShort(), address, mChangeListener).show();
                }
                break;
            case 1002:
                CommentBean freezeOrderBeanComment = (CommentBean) baseBean;
                if (freezeOrderBeanComment == null || freezeOrderBeanComment.getContext() == null) {
                    return;
                }
                // true keeps tiles on the create screens; false sends them to OrderFreezeActivity.
                isFreezeOrder = (boolean) freezeOrderBeanComment.getContext();
                break;
            // The badge shows the chat count only when it is positive; GONE otherwise also frees
            // its space.
            case 1249:
                MessageCountBean msgModel = (MessageCountBean) ((CommentBean) baseBean).getContext();
                int msgSum = msgModel.getChatCount();
                Log.e(TAG, msgSum + "");
                if (msgSum > 0) {
                    mBtnMessageNum.setVisibility(View.VISIBLE);
                    mBtnMessageNum.setText(msgSum + "");
                } else {
                    mBtnMessageNum.setVisibility(View.GONE);
                }
                break;
            case 1248:
                ToastUtils.toast(getActivity(), "成功！");
                break;
            // visitorName and visitorExtraInfo are URL-encoded as UTF-8, and URLEncoder writes
            // spaces as '+'.
            case 1244:
                final CommentBean<TOSConnectBean> bean = (CommentBean<TOSConnectBean>) baseBean;
                String params = null;
                try {
                    params = new HttpParamBuilder()
                            .add("accessId", bean.getContext().getAccessId())
                            .add("visitorName", URLEncoder.encode(bean.getContext().getVisitorName(), "utf-8"))
                            .add("headerDisplay", bean.getContext().getHeaderDisplay())
                            .add("language", bean.getContext().getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(bean.getContext().getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", bean.getContext().getVisitorId())
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIntent = new Intent(getContext(), WebViewOnLineActivity.class);
                // The replace turns every '+' in the query into %20, so a visitor name "a b"
                // reaches the chat page as a%20b.
                mIntent.putExtra("data", bean.getContext().getChatPageUrl() + "?" + params.replace("+", "%20"));
                startActivity(mIntent);

                break;
            // When the config, its content or its special price type is missing, a fixed default
            // is stored instead, so a value is always present in preferences after this answer.
            case 1243:
                ConfigModel configModel = (ConfigModel) baseBean;
                if (configModel == null || configModel.getContext() == null || StringUtils.isStringEmpty(configModel.getContext().getSpecialPriceType())) {
                    AppPreference.setSpecialPriceType(getActivity(), "2131");
                    break;
                }
                AppPreference.setSpecialPriceType(getActivity(), configModel.getContext().getSpecialPriceType());
                break;
            // A missing notice skips the dialog; otherwise the invitation text is shown with
            // cancel and join buttons.
            case 1246:
                CommentBean<NoticeMessageModel.NoticeMessageBean> noticeBean = (CommentBean<NoticeMessageModel.NoticeMessageBean>) baseBean;
                if (noticeBean.getContext() == null) {
                    break;
                }
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String string) {
                        // SupplierMessageActivity opens, for a result with request code 1, only
                        // when the dialog hands back a non-empty string.
                        if (!StringUtils.isStringEmpty(string)) {
                            mIntent = new Intent(getActivity(), SupplierMessageActivity.class);
                            mIntent.putExtra("id", noticeBean.getContext().getId());
                            mIntent.putExtra("data", noticeBean.getContext().getCompanyNameShort());
                            mIntent.putExtra("data2", noticeBean.getContext().isReadFlag());
                            mIntent.putExtra("data3", noticeBean.getContext().isInviteResult());
                            startActivityForResult(mIntent, 1);
                        }
                    }
                };
                new CustomDialog(getActivity(), "代理商邀请", noticeBean.getContext().getContent(), "取消", "加入", mChangeListener).show();
                break;
            // Null payloads or an empty list leave the current carousel and popup state untouched.
            case 1247:
                CommentBean<List<AdviceModel.AdviceBean>> adviceModel = (CommentBean<List<AdviceModel.AdviceBean>>) baseBean;
                if (adviceModel == null) {
                    return;
                }
                List<AdviceModel.AdviceBean> bannerList = adviceModel.getContext();
                if (bannerList == null || bannerList.size() == 0) {
                    return;
                }
                bannerPopList.clear();
                bannerBeanList.clear();
                // Splits banners by position: 0 goes to the carousel, 1 to the popup list, and any
                // other value is dropped.
                for (int i = 0; i < bannerList.size(); i++) {
                    if (bannerList.get(i).getPosition() == 0) {
                        bannerBeanList.add(bannerList.get(i));
                    } else if (bannerList.get(i).getPosition() == 1) {
                        bannerPopList.add(bannerList.get(i));
                    }
                }
                // Sorts by sort value, largest first; sort values 3, 7, 5 end up as 7, 5, 3.
                Collections.sort(bannerBeanList, new Comparator<AdviceModel.AdviceBean>() {
                    public int compare(AdviceModel.AdviceBean o1, AdviceModel.AdviceBean o2) {
                        return o2.getSort() - o1.getSort();
                    }
                });
                // Only banners with an image URL become carousel pages, which is why getBannerBean
                // applies the same filter to find a page's banner.
                ArrayList<String> imageUrl = new ArrayList<String>();
                for (int i = 0; i < bannerBeanList.size(); i++) {
                    if (!StringUtils.isStringEmpty(bannerBeanList.get(i).getAppImg())) {
                        imageUrl.add(bannerBeanList.get(i).getAppImg());
                    }
                }
                setBanner(imageUrl);
                Collections.sort(bannerPopList, new Comparator<AdviceModel.AdviceBean>() {
                    public int compare(AdviceModel.AdviceBean o1, AdviceModel.AdviceBean o2) {
                        return o2.getSort() - o1.getSort();
                    }
                });
                if (bannerPopList.size() > 0) {
                    List<AdviceModel.AdviceBean> noticePopList = new ArrayList<>();
                    for (int index = 0; index < bannerPopList.size(); index++) {
                        // The stored advice id holds the time of the last popup, so only banners
                        // created after it are shown. Storing the current time afterwards shows
                        // each banner at most once, and the stamp moves only when something is
                        // shown.
                        if (AppPreference.getAdviceId(getActivity()) < bannerPopList.get(index).getGmtCreated()) {
                            noticePopList.add(bannerPopList.get(index));
                        }
                    }
                    if (noticePopList.size() > 0) {
                        AdviceDialog adviceDialog = new AdviceDialog(getActivity(), noticePopList);
                        adviceDialog.show();
                        AppPreference.setAdviceId(getActivity(), System.currentTimeMillis());
                    }
                }
                break;
        }

    }

    /**
     * Hides the dialog, shows the server message, then passes the code to ErrorUtils for
     * code-specific handling.
     */
    @Override
    public void resultFailure(String msg, String code, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(getActivity(), msg);
        ErrorUtils.errorCode(getActivity(), code);
    }

    /**
     * Builds a one-item list holding a "send order" function with id 21 and the order icon.
     */
    private List<FunctionMode> getExtraFunctions() {
        List<FunctionMode> functions = new ArrayList<>();
        FunctionMode order = new FunctionMode("发送订单", 21, R.drawable.ic_order_item);
        functions.add(order);
        return functions;
    }

    /**
     * Ties the category pager's swipe offset to the banner's top margin and the second tile's left
     * margin.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (position == 0) {
                // On page 0 the margin runs from 430dp at offset 0 downward and is clamped at
                // 150dp: offset 0.5 gives 215dp, and from about offset 0.651 on it stays at 150dp.
                int lateSca = (int) (430 * (1 - positionOffset));
                if (lateSca < 150) {
                    lateSca = 150;
                }
                lp.topMargin = ScreenUtils.convertDIP2PX(getActivity(), lateSca);

                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) mLayoutItem2.getLayoutParams();

                // The second tile's left margin grows from 15dp to 75dp across the swipe; offset
                // 0.5 gives 45dp.
                mlp.leftMargin = ScreenUtils.convertDIP2PX(getActivity(), (int) (15 + (60 * positionOffset)));
                mLayoutItem2.setLayoutParams(mlp);

            } else if (position == 1) {

                // 150 times (1 - offset) never exceeds 150, so after the clamp the margin on page
                // 1 is always 150dp.
                int lateSca = (int) (150 * (1 - positionOffset));
                if (lateSca < 150) {
                    lateSca = 150;
                }
                lp.topMargin = ScreenUtils.convertDIP2PX(getActivity(), lateSca);
            }
            // Applied for every page; from page 2 on lp is unchanged and is just set again.
            mImgBanner.setLayoutParams(lp);

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    ;

    /**
     * Filled in onActivityCreated; contains checks against the empty default are false.
     */
    private String permissions = "";

    /**
     * Each page's View is also its key object, hence the identity test in isViewFromObject.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }
    }


    /**
     * lastX and lastY keep the press point for the click-or-drag test, sx and sy the last point a
     * move was applied from, and left to bottom the last computed bounds.
     */
    int lastX;
    int lastY;
    int left;
    int right;
    int top;
    int bottom;
    private int sx;
    private int sy;
    String mUserId;

    /**
     * Only touches on the service button are handled; the button is dragged by moving its bounds
     * and its final top-left corner is saved.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.layout_service) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();
                    lastX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                    lastY = (int) event.getRawY();
                    isclick = false;
                    startTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int RawX = (int) event.getRawX();
                    int RawY = (int) event.getRawY();
                    // The step is measured from the last applied point, not the press point; a
                    // previous x of 100 and a current x of 112 moves the button 12px right.
                    int xMove = RawX - sx;
                    int yMove = RawY - sy;
                    int leftTemp = mLayoutService.getLeft();
                    int rightTemp = mLayoutService.getRight();
                    int topTemp = mLayoutService.getTop();
                    int bottomTemp = mLayoutService.getBottom();
                    left = leftTemp + xMove;
                    right = rightTemp + xMove;
                    top = topTemp + yMove;
                    bottom = bottomTemp + yMove;
                    // A step that would push the left or top edge below 0 is skipped and sx, sy
                    // stay put, so the next event's delta includes the skipped step.
                    if (left >= 0 && top >= 0) {//保证view不移除屏幕
                        mLayoutService.layout(left, top, right, bottom);
                        sx = (int) event.getRawX();
                        sy = (int) event.getRawY();
                        Log.d(TAG, "left = " + left + " top = " + top + " right = " + right + " bottom=  " + bottom);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int t = mLayoutService.getTop();
                    int l = mLayoutService.getLeft();
                    // The final top and left are written at once with commit under lasty and
                    // lastx.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putInt("lasty", t);
                    edit.putInt("lastx", l);
                    edit.commit();
                    endTime = System.currentTimeMillis();
                    // A press that moved beyond the touch slop counts as a drag, not a click.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    // With a slop of 8px, a release 10px right of the press counts as a drag and
                    // returns true, so onClick does not fire.
                    if (Math.abs((int) event.getRawX() - lastX) > slop || Math.abs((int) event.getRawY() - lastY) > slop) {
                        isclick = true;
                    } else {
                        isclick = false;
                    }
                    break;
            }
        }
        return isclick;
    }

    //设置Banner图
    private void setBanner(List<String> imgList) {
        imageViewsList.clear();

        // No images leaves one empty URL, so the adapter has one page, and the banner container is
        // hidden.
        if (imgList == null || imgList.size() == 0) {
            imageViewsList.add("");
            mImgBanner.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imgList.size(); i++) {
                String imgUrlname = imgList.get(i);
                imageViewsList.add(imgUrlname);

            }
        }

        //在dotLayout上添加和图片数量一样的小白点
        dotViewsList = new ArrayList<View>();
        //图片轮播
        startPlay();
        //在dotlayout中帮把圆点加入
        for (int i = 0; i < imageViewsList.size(); i++) { //图片的数量
            ImageView dotView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Dot margins are set in raw pixels, 4px on each side.
            params.leftMargin = 4;//圆点之间的间隔
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
            dotLayout.setVisibility(View.VISIBLE);
        }
        viewPagerBanner.setFocusable(true);
        viewPagerBanner.setAdapter(new MyPagerBannerAdapter());
        viewPagerBanner.setOnPageChangeListener(new MyPageChangeBannerListener());
    }

    /**
     * First switch after 5 seconds and then every 5 seconds; each call makes a new executor and
     * stores it in the field.
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 5, 5,
                TimeUnit.SECONDS);
    }


    /**
     * Runs on the executor thread: advances currentItem modulo the image count, so with three
     * images 2 wraps to 0, then posts an empty message for handler to apply.
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPagerBanner) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    // 当Activity不可见的时候停止切换
    @Override
    public void onDestroy() {
        stopPlay();
        UdeskSDKManager.getInstance().setNewMessage(null);
        super.onDestroy();
    }

    /**
     * shutdownNow cancels the periodic task; the field is null when setBanner never ran.
     */
    private void stopPlay() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
    }

    /**
     * Counts only banners with a non-empty image, the same filter used to build the URL list; for
     * banners [image, no image, image], page 1 maps to the third banner.
     */
    private AdviceModel.AdviceBean getBannerBean(int position) {
        int index = -1;
        for (int i = 0; i < bannerBeanList.size(); i++) {
            if (!StringUtils.isStringEmpty(bannerBeanList.get(i).getAppImg()) && ++index == position) {
                return bannerBeanList.get(i);
            }
        }
        return bannerBeanList.get(position);
    }

    // 当滑动状态改变时调用
    private class MyPageChangeBannerListener implements ViewPager.OnPageChangeListener {

        /**
         * The branches below read this field, not the static constant of the same name; a drag
         * sets it false and only a settling phase sets it true again, so the wraps at idle happen
         * only after a drag that ends without settling.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    stopPlay();
                    break;
                case 2:// 界面切换
                    isAutoPlay = true;
                    // Autoplay is restarted only if a drag shut it down, so settling during
                    // autoplay does not add another executor.
                    if (scheduledExecutorService.isShutdown()) {
                        startPlay();
                    }
                    break;
                case 0:// 滑动结束
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPagerBanner.getCurrentItem() == viewPagerBanner.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPagerBanner.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPagerBanner.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPagerBanner.setCurrentItem(viewPagerBanner.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            currentItem = pos;
            // 设置底部小点选中状态
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_pressed);

                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }

    }

    /**
     * Inflates a fresh page for each position and loads its URL into a SimpleDraweeView.
     */
    private class MyPagerBannerAdapter extends PagerAdapter {
        int mChildCount = 0;

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.image_gallery_item, null);
            SimpleDraweeView imgview = (SimpleDraweeView) view.findViewById(R.id.image);
            imgview.setImageURI(Uri.parse(imageViewsList.get(position)));

            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // The link is looked up among the banners that have an image, so each image maps to
            // its own bean.
            final AdviceModel.AdviceBean bannerBean = getBannerBean(position);
            // A URL containing "http" opens WebViewActivity, with ${TOKEN} replaced by the current
            // token; one containing "activity" is parsed after a fixed scheme and host prefix, so
            // "/activity?id=42" yields id "42", and activity type 3 opens StockpileBuyActivity,
            // any other type BuyCouponActivity. Other URLs do nothing on click.
            final String urlPos = bannerBean.getUrl();

            imgview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (urlPos.contains("http")) {
                        mIntent = new Intent(getActivity(), WebViewActivity.class);
                        mIntent.putExtra("data2", bannerBean.getTitle());
                        if (urlPos.contains("${TOKEN}")) {
                            mIntent.putExtra("data", urlPos.replace("${TOKEN}", Config.getsToken()));
                        } else {
                            mIntent.putExtra("data", urlPos);
                        }
                        startActivity(mIntent);
                    } else if (urlPos.contains("activity")) {
                        Uri uri = Uri.parse("abk://proxy" + urlPos);
                        String urlPath = uri.getPath();
                        String id = uri.getQueryParameter("id");
                        if (bannerBean.getActivityType() == 3) {
                            mIntent = new Intent(getActivity(), StockpileBuyActivity.class);
                        } else {
                            mIntent = new Intent(getActivity(), BuyCouponActivity.class);
                        }
                        mIntent.putExtra("id", id);
                        mIntent.putExtra("data2", mUserBean.getMasterUserId());
                        startActivity(mIntent);
                    }
                }
            });
            ((ViewPager) container).addView(view, layoutParams);
            return view;
        }

        /**
         * No state is kept; pages are rebuilt from imageViewsList.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Records the page count so the next getCount() calls to getItemPosition report
         * POSITION_NONE.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * With three images, the first three queries after a notify return POSITION_NONE so every
         * page is destroyed and rebuilt; later queries fall back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Empty; present because the class declares RadioGroup.OnCheckedChangeListener.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
