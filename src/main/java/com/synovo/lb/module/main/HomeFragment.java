/*
 * Home screen: it inflates the layout, wires the tiles to the search, order-creation and mall
 * screens (gated by permission strings from AppPreference), and asks the presenter for user info
 * and the banner list, whose answers come back through resultSuccess keyed by request code. The
 * user-info answer stores mUserBean, which every tile click needs, saves its fields and triggers
 * the advice and price-config requests. The banner answer goes to setBanner, which builds the page
 * list, the dots and the adapter, and starts a single-thread scheduler that advances currentItem
 * every 5 seconds and posts to handler, which turns the page on the main thread. A broadcast
 * receiver registered in onActivityCreated and unregistered in onDestroy shows the message badge.
 */
package com.synovo.lb.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.udesk.model.FunctionMode;

import com.synovo.lb.R;
import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.mall.MallActivity;
import com.synovo.lb.module.newOrder.CreatOrderInstallActivity;
import com.synovo.lb.module.newOrder.CreatOrderMeasureActivity;
import com.synovo.lb.module.newOrder.CreateOrderTakeActivity;
import com.synovo.lb.module.personal.PersonPresenter;
import com.synovo.lb.module.personal.ServiceSearchNewActivity;
import com.synovo.lb.module.personal.coupon.BuyCouponActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.bean.BannerModel;
import com.synovo.publicmodel.bean.UdeskImModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the MainView that receives presenter results, the click listener for every tile, and the
 * listener for the type radio group.
 */
@CreatePresenter(PersonPresenter.class)
public class HomeFragment extends AbstractFragment<MainView, PersonPresenter> implements MainView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "HomeFragment";

    private View mView;

    private LinearLayout mLayoutMeasure;
    private LinearLayout mLayoutInstall;
    private LinearLayout mLayoutSearch;
    private LinearLayout mLayoutShop;
    RelativeLayout mLayoutService;
    private LinearLayout mLayoutItem;
    private ImageView mImgAir;

    private Button mBtnMessageNum;
    private MyBroadcastReciver mBroadcastReciver;
    private RadioGroup mRadioGroup;
    private Intent mIntent;

    private UserModel.UserBean mUserBean;
    private String mIndustryId = "983569116092801026";

    /**
     * Filled from the same banner response as imageViewsList, so index i in both lists is the same
     * banner; instantiateItem relies on this to pair an image with its link.
     */
    private List<BannerModel.BannerBean> bannerBeanList = new ArrayList<>();

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List<View> dotViewsList;
    /**
     * Backs the adapter's page count and the modulo in SlideShowTask.
     */
    private ArrayList<String> imageViewsList = new ArrayList<>();
    /**
     * Replaced on each startPlay; the page-change listener checks isShutdown to decide whether
     * autoplay must be restarted.
     */
    private ScheduledExecutorService scheduledExecutorService;

    private RelativeLayout mViewpagerLayout;

    /**
     * Written both by the scheduler thread and the main thread; both writes lock on viewPager.
     */
    private int currentItem = 0;// 当前图片的索引号

    // 切换当前显示的图片
    private Handler handler = new Handler() {
        // The Handler is built on the thread that creates the fragment, so this runs there and may
        // touch the ViewPager; the message carries nothing, and the page index is read from
        // currentItem.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment manager attaches the returned view; mView is kept
        // so that onActivityCreated can look up the child views.
        mView=inflater.inflate(R.layout.home_fragment,container,false);
        return mView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLayoutMeasure= (LinearLayout) mView.findViewById(R.id.layout_measure);
        mLayoutInstall= (LinearLayout) mView.findViewById(R.id.layout_install);
        mLayoutSearch= (LinearLayout) mView.findViewById(R.id.layout_search);
        mLayoutShop= (LinearLayout) mView.findViewById(R.id.layout_mall);
        mLayoutService= (RelativeLayout) mView.findViewById(R.id.layout_service);
        mBtnMessageNum= (Button) mView.findViewById(R.id.btn_message_num);
        mLayoutItem= (LinearLayout) mView.findViewById(R.id.layout_item);
        mImgAir= (ImageView) mView.findViewById(R.id.img_air);
        mRadioGroup= (RadioGroup) mView.findViewById(R.id.rg_type);
        dotLayout= (LinearLayout) mView.findViewById(R.id.dotLayout);
        viewPager= (ViewPager) mView.findViewById(R.id.viewPager);
        mViewpagerLayout= (RelativeLayout) mView.findViewById(R.id.viewpager_layout);

        mLayoutMeasure.setOnClickListener(this);
        mLayoutInstall.setOnClickListener(this);
        mLayoutSearch.setOnClickListener(this);
        mLayoutShop.setOnClickListener(this);
        mLayoutService.setOnClickListener(this);
        mImgAir.setOnClickListener(this);

        mRadioGroup.setOnCheckedChangeListener(this);

        // One dialog covers both requests; the first result or failure to arrive hides it.
        showLoadingDialog("");
        getMvpPresenter().getUserInfo();
        getMvpPresenter().queryBannerList();

        // If this runs again on the same instance, the old receiver is removed first, so only one
        // is ever registered.
        if (mBroadcastReciver != null) {
            getActivity().unregisterReceiver(mBroadcastReciver);
        }
        mBroadcastReciver = new MyBroadcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.broadcast.udesk.num");
        getActivity().registerReceiver(mBroadcastReciver, intentFilter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb1 shows the tile block and rb2 shows the single image tile, so exactly one of them is
        // visible; resultSuccess checks rb2 for some industries.
        switch (checkedId) {
            case R.id.rb1:
                mLayoutItem.setVisibility(View.VISIBLE);
                mImgAir.setVisibility(View.GONE);
                break;
            case R.id.rb2:
                mLayoutItem.setVisibility(View.GONE);
                mImgAir.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    String mUserId;

    @Override
    public void onClick(View v) {
        // Every tile needs the user loaded by the 1001 result; until it arrives, any click only
        // shows a toast.
        if (mUserBean == null) {
            ToastUtils.toast(getActivity(), "用户信息获取失败,请退出重试!");
            return;
        }

        switch (v.getId()) {
            case R.id.layout_search:
                mIntent = new Intent(getActivity(), ServiceSearchNewActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_service://售后服务
                mUserId = mUserBean.getUserId() + "";
                break;
            case R.id.layout_measure:
                // The permission check is a substring test on the stored permission string, so the
                // code passes if that text appears anywhere in it.
                if (!AppPreference.getPermission(getActivity()).contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    return;
                }
                mIntent = new Intent(getActivity(), CreatOrderMeasureActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_install:
                //按下单方式配置选择接单下单页面
                if (AppPreference.isShowTake(getActivity()) && AppPreference.getCreatOrderStyle(getActivity()) == 1) {
                    mIntent = new Intent(getActivity(), CreateOrderTakeActivity.class);
                    if (mUserBean != null)
                        mIntent.putExtra("data", mUserBean.getId());
                    startActivity(mIntent);
                    return;
                }
                if (!AppPreference.getPermission(getActivity()).contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    return;
                }
                mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                // The curtain and airer tiles open the same install screen, and this type extra
                // tells them apart.
                mIntent.putExtra("type", AbkEnums.IndustryEnum.CURTAIN.getValue());
                if (mUserBean != null)
                    mIntent.putExtra("data", mUserBean.getId());
                startActivity(mIntent);
                break;
            case R.id.img_air://晾衣架安装
                if (!AppPreference.getPermission(getActivity()).contains("v1:account:create:service:order")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    return;
                }
                mIntent = new Intent(getActivity(), CreatOrderInstallActivity.class);
                mIntent.putExtra("type", AbkEnums.IndustryEnum.AIRER.getValue());
                if (mUserBean != null) {
                    mIntent.putExtra("data", mUserBean.getId());
                }

                startActivity(mIntent);
                break;
            case R.id.layout_mall://商城

                if (!AppPreference.getPermission(getActivity()).contains("v1:account:see:goods:mall")) {
                    ToastUtils.toast(getActivity(), "你没有访问权限");
                    return;
                }
                mIntent = new Intent(getActivity(), MallActivity.class);
                startActivity(mIntent);
                break;

        }
    }

    @Override
    public void resultSuccess(Object object, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            case 1001://获取用户信息
                UserModel userModel = (UserModel) object;
                if (userModel == null || userModel.getContext() == null) {
                    return;
                }
                mUserBean = userModel.getContext();
                mLayoutService.setVisibility(View.VISIBLE);
                // For an industry name containing this term, checking rb2 goes through
                // onCheckedChanged, which hides the tile block and shows the airer image.
                if (userModel.getContext().getIndustryName().contains("晾衣架")) {
                    mRadioGroup.check(R.id.rb2);
                }
                //记录用户信息
                AppPreference.setUserId(getActivity(), userModel.getContext().getUserId());
                AppPreference.setUserName(getActivity(), userModel.getContext().getCompanyNameShort());
                AppPreference.setUserIndustry(getActivity(), userModel.getContext().getIndustryId());
                AppPreference.setCityCode(getActivity(), userModel.getContext().getAddressCity());

                // Chained only after the user is known: page 1 of advice for the user's city and
                // industry, then the merchant price config by account id, whose answers are
                // handled by the cases that cast to AdviceModel and ConfigModel.
                getMvpPresenter().getAdviceList(1, mUserBean.getAddressCity(), mUserBean.getIndustryId());

                //获取商户的价格配置
                getMvpPresenter().findMerchantPriceConfig(userModel.getContext().getId());
                break;
            case 1243://获取价格信息
                ConfigModel configModel = (ConfigModel) object;
                // A missing config or an empty special price type stores the fixed fallback value
                // in its place, so the preference is always written by this case.
                if (configModel != null && configModel.getContext() != null && !StringUtils.isStringEmpty(configModel.getContext().getSpecialPriceType())) {
                    AppPreference.setSpecialPriceType(getActivity(), configModel.getContext().getSpecialPriceType());
                } else {
                    AppPreference.setSpecialPriceType(getActivity(), "2131");
                    return;
                }
                break;
            case 1244:
                UdeskImModel udeskImModel = (UdeskImModel) object;
                // This case only checks the result: an empty group list or an unloaded user
                // produces a toast, and nothing else is done.
                if (udeskImModel == null || udeskImModel.getGroups() == null
                        || udeskImModel.getGroups().size() == 0) {
                    ToastUtils.toast(getActivity(), "客服配置信息获取失败,请退出App重试");
                    return;
                }
                if (mUserBean == null) {
                    ToastUtils.toast(getActivity(), "用户信息获取失败,请退出重试!");
                    return;
                }
                break;
            case 1004://banner轮播图
                BannerModel model = (BannerModel) object;
                // An empty banner response returns early, so the banner already shown stays in
                // place.
                if (model == null || model.getContext() == null || model.getContext().size() == 0) {
                    return;
                }
                bannerBeanList.clear();
                bannerBeanList.addAll(model.getContext());

                // Image addresses are taken in response order to match bannerBeanList.
                ArrayList<String> stringArrayList = new ArrayList<>();
                for (int i = 0; i < model.getContext().size(); i++) {
                    stringArrayList.add(model.getContext().get(i).getImages());
                }
                setBanner(stringArrayList);

                break;
            case 1242:
                AdviceModel adviceModel = (AdviceModel) object;
                if (adviceModel.getContext() == null ||
                        adviceModel.getContext().getList() == null || adviceModel.getContext().getList().size() == 0) {
                    return;

                }
                break;

            default:

                break;
        }
    }

    @Override
    public void resultFailure(String msg, String errCode, int requestCode) {
        // Every failure, whatever the request, hides the dialog, shows the message, and passes the
        // error code to ErrorUtils for handling.
        hideLoadingDialog();
        ToastUtils.toast(getActivity(), msg);
        ErrorUtils.errorCode(getActivity(), errCode);
    }

    private List<FunctionMode> getExtraFunctions() {
        // Builds a one-entry list: an order-sending function with id 21 and the order-item icon.
        List<FunctionMode> functionModeList = new ArrayList<FunctionMode>();
        functionModeList.add(new FunctionMode("发送订单", 21, R.drawable.ic_order_item));
        return functionModeList;
    }

    /**
     * 设置轮播图
     */
    private void setBanner(List<String> list) {

        imageViewsList.clear();
        // An empty input leaves one placeholder entry, so the adapter count and SlideShowTask's
        // modulo see a size of one rather than zero, and the whole banner area is hidden.
        if (list == null || list.size() == 0) {
            imageViewsList.add("");
            mViewpagerLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < list.size(); i++) {
                String imageUrl = list.get(i);
                imageViewsList.add(imageUrl);
            }
        }

        // One dot view is made per page; onPageSelected picks the highlighted one by index.
        dotViewsList = new ArrayList<>();

        // Started before the adapter is set; the first tick comes only after 5 seconds, by which
        // time the adapter below is in place.
        startPlay();

        for (int i = 0; i < imageViewsList.size(); i++) {
            ImageView dotView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, not dp.
            layoutParams.leftMargin = 4;
            layoutParams.rightMargin = 4;
            dotLayout.addView(dotView, layoutParams);
            dotViewsList.add(dotView);
            dotLayout.setVisibility(View.VISIBLE);
        }

        viewPager.setFocusable(true);
        // A new adapter is made on each call, so the pages are always rebuilt from the current
        // imageViewsList.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Counts down the pages that must be rebuilt: notifyDataSetChanged loads the current
         * count, and getItemPosition returns POSITION_NONE that many times so the ViewPager
         * recreates the pages instead of reusing them.
         */
        int mChildCount = 0;

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is a fresh inflated view whose image is loaded from the page's address by
            // the Fresco view.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.image_gallery_item, null);
            SimpleDraweeView image_gallery_item = (SimpleDraweeView) view.findViewById(R.id.image);
            image_gallery_item.setImageURI(Uri.parse(imageViewsList.get(position)));
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            final String url = bannerBeanList.get(position).getUrl();
            image_gallery_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlPos = url;
                    if (urlPos.contains("http")) {
                        mIntent = new Intent(getActivity(), WebViewActivity.class);
                        mIntent.putExtra("data", urlPos);
                        startActivity(mIntent);
                    } else if (urlPos.contains("activity")) {
                        Uri uri = Uri.parse("abk://proxy" + urlPos);
                        uri.getPath();
                        String itemId = uri.getQueryParameter("id");
                        //跳转活动页
                        mIntent = new Intent(getActivity(), BuyCouponActivity.class);
                        mIntent.putExtra("id", itemId);
                        startActivity(mIntent);
                    }
                }
            });
            ((ViewPager) container).addView(view, params);
            return view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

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
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so identity
            // comparison suffices.
            return view == object;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay = false;

        @Override
        public void onPageSelected(int position) {
            // Updating currentItem under the lock makes the next autoplay tick continue from the
            // page the user landed on.
            synchronized (viewPager) {
                currentItem = position;
            }

            // Only the dot at the selected index gets the pressed background; all others are
            // reset.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == position) {
                    dotViewsList.get(position).setBackgroundResource(R.drawable.dot_pressed);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

            // 1, 2 and 0 are ViewPager's dragging, settling and idle scroll states. Dragging
            // pauses autoplay, and settling or idle restarts it if it was shut down.
            switch (arg0) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    stopPlay();
                    break;
                case 2:// 界面切换
                    isAutoPlay = true;
                    if (scheduledExecutorService.isShutdown()) {// 判断轮播是否已经停止
                        startPlay();// 如果已停止，就重新开始
                    }
                    break;
                case 0:// 滑动结束
                    // Idle without a preceding settle means a drag that did not change page, which
                    // can only happen at an edge; it wraps around. With 3 pages, dragging past
                    // page 2 gives states 1 then 0, isAutoPlay is false and 2 == 3-1, so it jumps
                    // to page 0.
                    if ((viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if ((viewPager.getCurrentItem() == 0) && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    // Restarts the autoplay that the drag stopped.
                    if (scheduledExecutorService.isShutdown()) {
                        startPlay();
                    }
                    break;
            }
        }
    }

    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Runs on the scheduler thread, so it only computes the next index and posts to
                // the handler. With 3 images, index 2 becomes (2+1)%3 = 0.
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    private static final boolean isAutoPlay = true;// 是否自动轮播

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // Stopping first keeps at most one executor running; a new executor is needed because a
        // shut-down one cannot accept new tasks.
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First switch after 5 seconds, then every 5 seconds, on the executor's own thread.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Matches the 5-second period that startPlay passes as literals.
     */
    private static final int TIME_INTERVAL = 5;// 轮播间隔时间

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        if (scheduledExecutorService != null) {
            // shutdownNow also interrupts a running tick and drops queued ones, and isShutdown
            // then reports true for the listener's restart checks.
            scheduledExecutorService.shutdownNow();
        }
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge is set to "1" whatever the broadcast carries; it marks that a message
            // exists, not how many.
            mBtnMessageNum.setText("1");
            mBtnMessageNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the scheduler here ends the posts to the handler after the fragment is gone;
        // the receiver from onActivityCreated is removed with it.
        stopPlay();
        getActivity().unregisterReceiver(mBroadcastReciver);
    }

    @Override
    public void requestLoading() {
    }

}
