/*
 * Shows the details of one processing factory: on every resume it asks the presenter for the
 * record by the intent's "id" extra, and resultSuccess with code 10011 fills the text fields, the
 * product photo grid and a header image banner. The banner is a ViewPager fed from imageViewsList
 * and advanced every five seconds by a single-thread scheduled executor whose task posts to the
 * main-thread handler, which bumps currentItem. A drag stops the executor and settling restarts
 * it, while onPageSelected keeps currentItem and the "n/total" label in step. When "id" equals the
 * "data" extra, the toolbar gets an edit action and the call row is hidden; the address opens
 * route planning in a map app and the remark opens a dialog.
 */
package com.synovo.lb.module.process;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ProcessBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.dialog.showBigPictureDialog;
import com.synovo.publicmodel.utils.DeviceUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.facebook.drawee.view.SimpleDraweeView;

import crossoverone.statuslib.StatusUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@CreatePresenter(MainPresenter.class)
public class ProcessDetailActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.grid_view_img)
    private GridView mGridImgs;
    @FieldView(R.id.btn_call)
    private Button mBtnCall;
    /**
     * Rebuilt on each successful load from the comma-separated product image string and handed to
     * a new grid adapter.
     */
    private GridPictureAdapter mImgagesAdapter;
    private ArrayList<String> mImgList;
    @FieldView(R.id.img_top)
    private ImageView mImgTop;

    @FieldView(R.id.tv_address)
    private TextView mTvAddress;

    @FieldView(R.id.tv_company_name)
    private TextView mTvCompanyName;

    @FieldView(R.id.tv_index)
    private TextView mTvIndex;

    @FieldView(R.id.tv_phone)
    private TextView mTvPhone;

    @FieldView(R.id.tv_product_name)
    private TextView mTvProductName;

    @FieldView(R.id.tv_unit)
    private TextView mTvUnit;

    @FieldView(R.id.tv_user_name)
    private TextView mTvUserName;

    @FieldView(R.id.viewpager_layout)
    private RelativeLayout mViewpagerLayout;
    @FieldView(R.id.layout_name)
    private LinearLayout mLayoutName;
    @FieldView(R.id.layout_call)
    private LinearLayout mLayoutCall;
    @FieldView(R.id.layout_photo)
    private LinearLayout mLayoutPhoto;

    @FieldView(R.id.tv_product_num)
    private TextView mTvProductNum;
    @FieldView(R.id.tv_product)
    private TextView mTvProduct;
    @FieldView(R.id.tv_area)
    private TextView mTvArea;
    @FieldView(R.id.tv_person_num)
    private TextView mTvPersonNum;
    @FieldView(R.id.tv_month_price)
    private TextView mTvMonthPrice;

    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;

    @FieldView(R.id.tv_price)
    private TextView mTvPrice;

    /**
     * Record id read from the "id" extra; it is the key for every presenter request and is
     * compared with productFactoryId to pick the owner layout.
     */
    private String id;
    private String productFactoryId;

    /**
     * Latest record from the presenter; it stays null until the first successful load, which is
     * why the call and route handlers return early on null.
     */
    private ProcessBean mProcessBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_detail);
        ViewFind.bind(this);
        id = getIntent().getStringExtra("id");

        productFactoryId = getIntent().getStringExtra("data");

        // Alpha 0 makes the toolbar fully transparent, and mImgTop is sized to the status bar
        // height so the content below starts under the now transparent status bar.
        mToolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        StatusUtil.setUseStatusBarColor(ProcessDetailActivity.this, Color.parseColor("#00000000"));
        StatusUtil.setSystemStatus(ProcessDetailActivity.this, true, false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgTop.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = StatusUtil.getStatusBarHeight(this);

        mImgTop.setLayoutParams(layoutParams);


        // Matching ids select the editing layout: the right toolbar text reads "Edit" and opens
        // ProcessEditActivity, and the call row is replaced by the name row.
        if (id.equals(productFactoryId)) {
            mTvRight.setText("编辑");
            mTvRight.setOnClickListener(this);
            mLayoutCall.setVisibility(View.GONE);
            mLayoutName.setVisibility(View.VISIBLE);
        } else {
            mLayoutName.setVisibility(View.GONE);
        }
        mToolbar.setNavigationIcon(R.mipmap.icon_arrow_back2);
        mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvRemark.setOnClickListener(this);
        mBtnCall.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means returning from the edit screen shows the
        // saved changes.
        getMvpPresenter().getProductFactory(id);
    }

    @Override
    protected void onDestroy() {
        // The executor is stopped and queued handler messages are dropped so pending slide steps
        // are not delivered to a destroyed pager.
        stopPlay();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_call:
                if (mProcessBean == null) return;
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mProcessBean.getContactPhone()));
                startActivity(intent);
                break;
            case R.id.tv_right:
                Intent intent2 = new Intent(mContext, ProcessEditActivity.class);
                // The whole loaded record is passed so the edit screen starts from the values
                // shown here.
                intent2.putExtra("data", mProcessBean);
                startActivity(intent2);
                break;
            case R.id.tv_address:
                // The package is checked before building the route intent; if it is missing, only
                // a toast saying the map app is not installed is shown.
                if (!DeviceUtils.isInstallByread("com.autonavi.minimap")) {
                    ToastUtils.toast(mContext, "高德地图未安装!");
                    return;
                }
                startGaode();
                break;
            case R.id.tv_remark:
                // The dialog receives the remark text currently shown, so it reflects the last
                // successful load.
                ProcessRemarkDialog processRemarkDialog = new ProcessRemarkDialog(mContext, mTvRemark.getText().toString());
                processRemarkDialog.show();
                break;
            default:
                break;
        }
    }

    private void startGaode() {
        if (mProcessBean == null) return;
        try {
            // Intent.getIntent parses the URI string into an intent whose destination latitude,
            // longitude and name come from the loaded record; a parse failure is only logged and
            // nothing is started.
            Intent intent = Intent.getIntent("amapuri://route/plan/?dlat=" + mProcessBean.getLatitude()
                    + "&dlon=" + mProcessBean.getLongitude()
                    + "&dname=" + mProcessBean.getFactoryAddress() + "&dev=0&t=0");
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int code) {
        hideLoadingDialog();
        switch (code) {
            // The only response code handled; any other code just hides the loading dialog.
            case 10011:
                CommentBean processBeanCommentBean = (CommentBean) object;
                // An empty payload leaves all fields with their previous values.
                if (processBeanCommentBean.getContext() == null) return;
                ProcessBean processBean = (ProcessBean) processBeanCommentBean.getContext();
                mProcessBean = processBean;
                if (StringUtils.isStringEmpty(processBean.getFactoryImg())) {
                    mBannerImgList.clear();
                    mBannerImgList.add("res:///2131689637");
                    stopPlay();
                    setBanner(mBannerImgList);
                    mTvIndex.setVisibility(View.GONE);
                } else {
                    if (!StringUtils.isStringEmpty(mProcessBean.getFactoryImg())) {
                        mBannerImgList.clear();
                        // Empty pieces are skipped, e.g. "a.jpg,,b.jpg" gives two entries and the
                        // label "1/2".
                        String[] imgs = mProcessBean.getFactoryImg().split(",");
                        for (int i = 0; i < imgs.length; i++) {
                            if (!StringUtils.isStringEmpty(imgs[i])) {
                                mBannerImgList.add(imgs[i]);
                            }
                        }
                        // Stopping before setBanner matters because setBanner always starts a new
                        // executor; without it the old schedule would keep running alongside.
                        stopPlay();
                        setBanner(mBannerImgList);
                    }
                    // The index label is made visible only when there is more than one image.
                    if (mBannerImgList.size() > 1) {
                        mTvIndex.setVisibility(View.VISIBLE);
                    }
                    // The label restarts at 1 because setBanner has just installed a new adapter.
                    mTvIndex.setText(String.format("%d/%d", 1, mBannerImgList.size()));
                }
                mTvCompanyName.setText(processBean.getFactoryName());
                mTvProductName.setText("主营   " + processBean.getProduct());
                mTvUnit.setText("/" + processBean.getPriceUnit());
                mTvPrice.setText(processBean.getPriceRangeStart() + "~" + processBean.getPriceRangeEnd());
                mTvAddress.setText(processBean.getAddressCity() + " " + processBean.getFactoryAddress());
                // The photo section is shown only when the product image string is non-empty;
                // otherwise it is hidden and the grid keeps its previous adapter.
                if (!StringUtils.isStringEmpty(processBean.getProductImg())) {
                    mLayoutPhoto.setVisibility(View.VISIBLE);
                    mImgList = new ArrayList<String>();
                    if (!StringUtils.isStringEmpty(processBean.getProductImg())) {
                        String[] imgs = processBean.getProductImg().split(",");
                        for (int i = 0; i < imgs.length; i++) {
                            if (!StringUtils.isStringEmpty(imgs[i])) {
                                mImgList.add(imgs[i]);
                            }
                        }
                    }
                    mImgagesAdapter = new GridPictureAdapter(mContext, mImgList, true);
                    mGridImgs.setAdapter(mImgagesAdapter);
                } else {
                    mLayoutPhoto.setVisibility(View.GONE);
                }

                // A unit is added only when the value lacks one: "500" becomes "500米", while a
                // value already containing "万" is shown unchanged.
                if (processBean.getMonthYield().contains("万")) {
                    mTvMonthPrice.setText(processBean.getMonthYield());
                } else {
                    mTvMonthPrice.setText(processBean.getMonthYield() + "米");
                }

                mTvArea.setText(processBean.getFactoryArea() + "㎡");

                // Same rule for worker count: "20" becomes "20人", "20人" is left as is.
                if (processBean.getWorkerQty().contains("人")) {
                    mTvPersonNum.setText(processBean.getWorkerQty());
                } else {
                    mTvPersonNum.setText(processBean.getWorkerQty() + "人");
                }
                mTvProductNum.setText(processBean.getEquipmentQty() + "台");
                mTvProduct.setText(processBean.getEquipmentName());
                mTvRemark.setText(processBean.getFactoryIntroduce());
                mTvUserName.setText(processBean.getContactName());
                // The phone row combines contact name and number; the dial intent uses only the
                // number.
                mTvPhone.setText(processBean.getContactName() + " " + processBean.getContactPhone());
                break;
            default:
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String errorCode, int code) {
        // A failure hides the loading dialog, shows the message, then lets ErrorUtils react to the
        // server error code.
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private final static int TIME_INTERVAL = 5;
    private final static boolean isAutoPlay = true;

    /**
     * Replaced on every startPlay call; stopPlay shuts down whichever instance is current.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @FieldView(R.id.viewPager)
    private ViewPager viewPager;

    /**
     * Image list taken from the last response; its size is the denominator of the index label.
     */
    List<String> mBannerImgList = new ArrayList<String>();

    /**
     * Backing data of the pager adapter, copied from mBannerImgList by setBanner and also read by
     * the handler for the wrap-around.
     */
    private ArrayList<String> imageViewsList = new ArrayList<String>();

    /**
     * Index of the shown page, written by onPageSelected and the handler so automatic steps
     * continue from the page the user chose.
     */
    private int currentItem = 0;

    /**
     * An empty or null list is replaced by one empty entry and the pager layout is hidden, so the
     * adapter always has at least one page; auto-play then starts and a fresh adapter and listener
     * are attached.
     */
    private void setBanner(List<String> imageUrl) {
        imageViewsList.clear();
        if (imageUrl == null || imageUrl.size() == 0) {
            String url = "";
            imageViewsList.add(url);
            mViewpagerLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < imageUrl.size(); i++) {
                String url = imageUrl.get(i);
                imageViewsList.add(url);
            }
        }
        startPlay();
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Page views are inflated on demand and removed in destroyItem, so only the pages the
     * ViewPager keeps alive exist.
     */
    private class MyPagerAdapter extends PagerAdapter {
        int mChildCount = 0;

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.image_gallery_item, null);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            imageView.setImageURI(Uri.parse(imageViewsList.get(position)));
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = ViewPager.LayoutParams.MATCH_PARENT;
            lp.height = ViewPager.LayoutParams.MATCH_PARENT;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholder resources are not enlarged; any other page opens the big picture
                    // dialog on the full list at this position.
                    if (imageViewsList.get(position).contains("res://")) return;
                    showBigPictureDialog showBigPictureDialog = new showBigPictureDialog(mContext, imageViewsList, position);
                    showBigPictureDialog.show();
                }
            });
            ((ViewPager) container).addView(view, lp);
            return view;
        }

        /**
         * Stores the page count so getItemPosition can force that many pages to be rebuilt.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager drop and reinstantiate a page; with 3
            // pages the first 3 calls after a notify return it, later calls fall back to the
            // default.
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
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page view is its own key object, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * The local isAutoPlay flag records whether the last drag went on to settle, which the idle
     * case uses to detect a drag at either end.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The values are the ViewPager scroll states: 0 idle, 1 dragging, 2 settling.
            switch (arg0) {
                case 1:
                    // A user drag stops the timer so it does not switch pages under the finger.
                    isAutoPlay = false;
                    stopPlay();
                    break;
                case 2:
                    isAutoPlay = true;
                    // Settling restarts the timer, but only if a drag shut it down, so no second
                    // executor is created.
                    if (scheduledExecutorService.isShutdown()) {
                        startPlay();
                    }
                    break;
                case 0:
                    // Reaching idle without settling means a drag at an edge moved nothing; from
                    // the last page it wraps to the first and from the first to the last, e.g.
                    // dragging past page 3 of 3 jumps to page 1.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps the auto step and the "n/total" label in line with manual swipes, e.g.
            // selecting position 1 of 3 shows "2/3".
            currentItem = pos;
            mTvIndex.setText(String.format("%d/%d", pos + 1, mBannerImgList.size()));
        }

    }

    /**
     * The first step comes after five seconds and then every five seconds; each call creates a new
     * executor, so callers stop the current one first.
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * The null check covers calls before any banner has been set, such as onDestroy right after
     * creation.
     */
    private void stopPlay() {
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdownNow();
    }

    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // This runs on the executor thread. The ViewPager, the index and the list are only
                // touched on the main thread, so the step is handed to the handler.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The modulo wraps the index, e.g. with 3 images 2 becomes 0. setBanner always leaves
            // at least one entry in imageViewsList, so the size is never zero here.
            currentItem = (currentItem + 1) % imageViewsList.size();
            viewPager.setCurrentItem(currentItem);
        }
    };

}
