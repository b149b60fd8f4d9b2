/*
 * Shows the details of one processing order. onResume asks the presenter for the order using the
 * id passed in the intent. resultSuccess then fills in the prices, the piece list, the QC image
 * gallery and the bottom buttons from the returned IqcOrderBean. onClick sends each button or row
 * to one of three places: CancelOrderNewActivity, a price dialog, or WebView2Activity with a URL
 * built from a Config base, the URL-encoded token, the order id and half the status bar height.
 * mOrderBean and mInfoList are set only by a successful load, and the click handlers read them
 * afterwards.
 */
package com.synovo.lb.module.newOrder;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.IqcOrderBean;
import com.synovo.lb.bean.PieceQcList;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.JiagongDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebView2Activity;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.dialog.showBigPictureDialog;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import crossoverone.statuslib.StatusUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 订单详情
 */
@CreatePresenter(OrderDetailPresenter.class)
public class OrderDetailJiagongActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.layout_down)
    private LinearLayout mLayoutDown;
    @FieldView(R.id.img_down)
    private ImageView mImgDown;
    @FieldView(R.id.btn_bottom_left)
    private Button mBtnLeft;
    @FieldView(R.id.btn_bottom_rigth)
    private Button mBtnRight;
    @FieldView(R.id.tv_order_fee)
    private TextView mTvOrderFee;
    @FieldView(R.id.tv_total_fee)
    private TextView mTvTotalFee;
    @FieldView(R.id.tv_order_state)
    private TextView mTvOrderState;
    @FieldView(R.id.tv_order_num)
    private TextView mTvOrderNum;
    @FieldView(R.id.tv_order_time)
    private TextView mTvOrderTime;
    @FieldView(R.id.tv_order_remark)
    private TextView mTvOrderRemark;
    @FieldView(R.id.tv_num)
    private TextView mTvNum;
    @FieldView(R.id.tv_input_num)
    private TextView mTvInputNum;
    @FieldView(R.id.lv_list)
    private ListView mListView;
    @FieldView(R.id.layout_expand)
    private LinearLayout mLayoutExpand;
    @FieldView(R.id.layout_after)
    private LinearLayout mLayoutAfter;
    @FieldView(R.id.layout_lipei)
    private LinearLayout mLayoutLipei;
    @FieldView(R.id.layout_revoke_remark)
    private LinearLayout mLayoutRevokedRemark;
    @FieldView(R.id.layout_remark)
    private LinearLayout mLayoutRemark;
    @FieldView(R.id.tv_revoke_remark)
    private TextView mTvRevokedRemark;
    @FieldView(R.id.tv_price_detail)
    private TextView mTvPriceDetail;

    /**
     * True while the drop-down layout is open; each tap on layout_expand flips it.
     */
    private boolean isExpand = false;
    private Intent mIntent;
    /**
     * Half the status bar height in pixels, sent to every web page as navHeight; with integer
     * division a 75 px bar gives 37.
     */
    int mBarHeight;

    private PieceNumAdapter mAdapter;
    /**
     * Null until the first successful load; the bottom buttons and the price dialog read it.
     */
    private IqcOrderBean mOrderBean;
    private String mOrderId;

    private ChangeListener mChangeListener;

    /**
     * Flat list of finished QC image URLs from every piece, kept in piece order and rebuilt on
     * each load; the list-item click opens it as a gallery.
     */
    private ArrayList<String> mInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_jiagong);
        ViewFind.bind(this);
        mTvTitle.setText("订单详情");

        // The same order id is used for the fetch and for every web page and cancel request.
        mOrderId = getIntent().getStringExtra("id");
        mBarHeight = StatusUtil.getStatusBarHeight(mContext) / 2;

        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mLayoutExpand.setOnClickListener(this);
        mLayoutLipei.setOnClickListener(this);
        mLayoutAfter.setOnClickListener(this);
        mTvPriceDetail.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows and images are not one-to-one, because a piece can have zero or several
                // images, so a row past the last image opens the last one; for example, 3 images
                // and row 5 open index 2. With no images, nothing opens.
                if (mInfoList.size() > 0) {
                    if (position >= mInfoList.size()) {
                        position = mInfoList.size() - 1;
                    }
                    new showBigPictureDialog(mContext, mInfoList, position).show();

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is fetched on every resume, not once in onCreate, so the details refresh after
        // returning from the cancel or web pages.
        getMvpPresenter().getOrderById(mOrderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_expand:

                if (!isExpand) {
                    mLayoutDown.setVisibility(View.VISIBLE);
                    // The arrow is turned to an absolute angle, so open always ends at 180 and
                    // close at 0.
                    rotation(mImgDown, 180);
                    isExpand = true;

                } else {
                    mLayoutDown.setVisibility(View.GONE);
                    rotation(mImgDown, 0);
                    isExpand = false;
                }


                break;
            case R.id.btn_bottom_left:
                // Status 20 is the state in which this button reads as revoking the order; in
                // every other state it applies for compensation through a web page.
                if (mOrderBean.getOrderStatus() == 20) {
                    mIntent = new Intent(mContext, CancelOrderNewActivity.class);
                    mIntent.putExtra("id", mOrderId);
                    startActivity(mIntent);
                } else {
                    // This check matches the rule in resultSuccess that hides this button while a
                    // claim is still being handled, and it blocks a second claim with a toast.
                    if (mOrderBean.isClaimSettlementStatus() && mOrderBean.isClaimSettlementHandleStatus()) {
                        ToastUtils.toast(mContext, "当前订单理赔还未结束");
                        return;
                    }
                    mIntent = new Intent(mContext, WebView2Activity.class);
                    try {
                        // The token is URL-encoded so that characters such as & or + in it cannot
                        // split the query string; the order id and navHeight are appended as they
                        // are.
                        mIntent.putExtra("data", Config.applyForCom + URLEncoder.encode(Config.getsToken(), "utf-8") + "&orderDetailsId=" + mOrderId + "&navHeight=" + mBarHeight);
                        startActivity(mIntent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.btn_bottom_rigth:

                // An after-sale request is refused when one already exists and the order does not
                // allow another.
                if (mOrderBean.isHasAfterSale() && !mOrderBean.isCanApplyAfterSale()) {
                    ToastUtils.toast(mContext, "当前订单售后还未结束");
                    return;
                }

                mIntent = new Intent(mContext, WebView2Activity.class);
                try {
                    mIntent.putExtra("data", Config.applyAfterSales + URLEncoder.encode(Config.getsToken(), "utf-8") + "&orderDetailsId=" + mOrderId + "&navHeight=" + mBarHeight);
                    startActivity(mIntent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.layout_after:

                mIntent = new Intent(mContext, WebView2Activity.class);
                try {
                    // Opens the after-sale record page, built the same way as the other web links.
                    mIntent.putExtra("data", Config.saleRecord + URLEncoder.encode(Config.getsToken(), "utf-8") + "&orderDetailsId=" + mOrderId + "&navHeight=" + mBarHeight);
                    startActivity(mIntent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                break;

            case R.id.layout_lipei:
                mIntent = new Intent(mContext, WebView2Activity.class);
                try {
                    // Opens the claim record page, built the same way.
                    mIntent.putExtra("data", Config.compenSationRecord + URLEncoder.encode(Config.getsToken(), "utf-8") + "&orderDetailsId=" + mOrderId + "&navHeight=" + mBarHeight);
                    startActivity(mIntent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.tv_price_detail:
                // The dialog is given the whole loaded order to show the price breakdown.
                new JiagongDialog(mContext, mOrderBean).show();
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object result, int requestCode) {
        // The loading dialog is hidden before the switch, so it also closes for request codes not
        // handled here.
        hideLoadingDialog();
        switch (requestCode) {

            case 10011:
                // A 10011 result wraps the order in the CommentBean context; a null bean or
                // context leaves the screen as it was.
                CommentBean bean = (CommentBean) result;
                if (bean != null && bean.getContext() != null) {
                    mOrderBean = (IqcOrderBean) bean.getContext();
                    // The paid fee goes through formatString0, while the total fee is shown as
                    // returned.
                    mTvOrderFee.setText("实付: ¥" + StringUtils.formatString0(mOrderBean.getOrderPayFee()));
                    mTvTotalFee.setText("应付: ¥" + mOrderBean.getOrderTotalFee());

                    mAdapter = new PieceNumAdapter(mContext, mOrderBean.getPieceList());
                    mListView.setAdapter(mAdapter);

                    mInfoList = new ArrayList<>();
                    for (int i = 0; i < mOrderBean.getPieceList().size(); i++) {
                        // Images come from each piece's comma-separated finished QC field; pieces
                        // with an empty field add nothing.
                        if (!StringUtils.isStringEmpty(((PieceQcList) mOrderBean.getPieceList().get(i)).getFinishedQcImgs())) {
                            String[] durls = ((PieceQcList) mOrderBean.getPieceList().get(i)).getFinishedQcImgs().split(",");
                            for (int j = 0; j < durls.length; j++) {
                                // Empty parts are skipped, so "a.jpg,,b.jpg" adds two URLs.
                                if (!StringUtils.isStringEmpty(durls[j])) {
                                    mInfoList.add(durls[j]);
                                }

                            }
                        }

                    }

                    mTvOrderState.setText(mOrderBean.getOrderStatusName());
                    mTvOrderNum.setText(mOrderBean.getOrderNum());
                    mTvOrderTime.setText(TimeUtils.millis2String(mOrderBean.getGmtCreated()));
                    mTvOrderRemark.setText("备注信息: " + mOrderBean.getRemark());

                    mTvNum.setText(String.format("%d片", mOrderBean.getCreatePieceNumber()));
                    // Shows the piece count and the metre total to two decimals; for example, 3
                    // and 12.5 give "3片12.50米".
                    mTvInputNum.setText(String.format("%d片%.2f米", mOrderBean.getPieceNumber(), mOrderBean.getFinalMeterNumber()));


                    // The remark row is hidden when the remark is empty, even though its text was
                    // set just above.
                    if (StringUtils.isStringEmpty(mOrderBean.getRemark())) {
                        mLayoutRemark.setVisibility(View.GONE);
                    }


                    // The left button is shown first, then hidden while a claim is in progress;
                    // the status 50 check further down overrides both steps.
                    mBtnLeft.setVisibility(View.VISIBLE);

                    if (mOrderBean.getOrderStatus() == 20) {
                        mBtnLeft.setText("撤销订单");
                    } else {
                        mBtnLeft.setText("申请赔偿");
                        //理赔
                        mBtnLeft.setVisibility(View.VISIBLE);
                        if (mOrderBean.isClaimSettlementStatus() && mOrderBean.isClaimSettlementHandleStatus()) {
                            mBtnLeft.setVisibility(View.GONE);
                        }

                    }
                    // The right button starts hidden and is shown only for status 40 orders that
                    // allow an after-sale request.
                    mBtnRight.setVisibility(View.GONE);
                    //售后
                    if (mOrderBean.getOrderStatus() == 40 && mOrderBean.isCanApplyAfterSale()) {
                        mBtnRight.setText("申请售后");
                        mBtnRight.setVisibility(View.VISIBLE);
                    }

                    // The after-sale record row follows hasAfterSale, and the claim record row
                    // below follows the claim status flag.
                    if (mOrderBean.isHasAfterSale()) {
                        mLayoutAfter.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutAfter.setVisibility(View.GONE);
                    }

                    //理赔记录
                    if (mOrderBean.isClaimSettlementStatus()) {
                        mLayoutLipei.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutLipei.setVisibility(View.GONE);
                    }

                    //已撤销订单
                    if (mOrderBean.getOrderStatus() == 50) {
                        mBtnLeft.setVisibility(View.GONE);
                        mBtnRight.setVisibility(View.GONE);
                    }


                }
                break;

            // A 1004 result shows a payment success toast and closes the screen.
            case 1004:
                ToastUtils.toast(mContext, "支付成功!");
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String errorCode, int code) {
        hideLoadingDialog();
        // The toast joins the message and error code with no separator, then ErrorUtils handles
        // the error code.
        ToastUtils.toast(mContext, msg + errorCode);
        ErrorUtils.errorCode(this, errorCode);
    }

    //箭头旋转动画
    public void rotation(ImageView img, float end) {
        // With a single value, the animator turns from the current rotation to end over 500 ms, so
        // repeated taps swing the arrow between 0 and 180.
        ObjectAnimator animation = ObjectAnimator.ofFloat(img, "rotation", end);
        animation.setDuration(500);
        animation.start();
    }
}
