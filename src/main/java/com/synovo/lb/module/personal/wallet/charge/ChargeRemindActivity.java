/*
 * Shows the record of a submitted charge: amount, payment time, payer name and bill number, all
 * read from the UserMerchantDsPay that ChargeConfirmActivity passes as the Serializable extra
 * "data". The page makes no presenter requests, so the MainView callbacks do nothing. Tapping the
 * bill number row copies the bill id to the clipboard.
 */
package com.synovo.lb.module.personal.wallet.charge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserMerchantDsPay;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import crossoverone.statuslib.StatusUtil;

/**
 * 充值提醒页面
 */
public class ChargeRemindActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView,View.OnClickListener {
    @FieldView(R.id.layout_num)
    private LinearLayout mLayoutNum;
    @FieldView(R.id.tv_num)
    private TextView             mTvNum;
    @FieldView(R.id.tv_price)
    private TextView             mTvPrice;
    @FieldView(R.id.img_top)
    private ImageView            mImgTop;
    @FieldView(R.id.tv_time)
    private TextView             mTvTime;
    @FieldView(R.id.tv_name)
    private TextView             mTvName;
    private ChangeListener mChangeListener;
    private UserMerchantDsPay mUserMerchantDsPay;
    int payType = 1;
    String mChargePrice="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_remind);
        ViewFind.bind(this);
        // The extra must be present, because every field shown below is read from this object.
        mUserMerchantDsPay= (UserMerchantDsPay) getIntent().getSerializableExtra("data");
        // The stored cost is formatted by CommonUtils.countPrice, the same helper the confirm page
        // uses for its amount.
        mTvPrice.setText(CommonUtils.countPrice(mUserMerchantDsPay.getPayCost()));
        // Pay time is a millisecond value turned into text by TimeUtils.millis2String.
        mTvTime.setText(TimeUtils.millis2String(mUserMerchantDsPay.getPayTime()));
        mTvName.setText(mUserMerchantDsPay.getPayName());
        // The bill id is converted to text here and again when copied, so the shown and copied
        // values match.
        mTvNum.setText(mUserMerchantDsPay.getMoneyBillId()+"");
        // As on the confirm page, the top image takes the status bar's height, and the status bar
        // and toolbar are made transparent with a white title.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)mImgTop.getLayoutParams();
        layoutParams.width= LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height= StatusUtil.getStatusBarHeight(this);
        mImgTop.setLayoutParams(layoutParams);
        StatusUtil.setSystemStatus(this, true, false);
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"));
        mToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        mToolbar.setNavigationIcon(R.mipmap.icon_arrow_back2);
        mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvTitle.setText("充值提醒");
        mLayoutNum.setOnClickListener(this);
    }
    @Override
    public void requestLoading() {
    }

    @Override
    public void resultSuccess(Object data, int type) {

    }

    @Override
    public void resultFailure(String msg, String code, int type) {
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_num:
                // The clipboard manager is fetched on each tap rather than kept in a field.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", mUserMerchantDsPay.getMoneyBillId()+"");
                // Replaces the primary clip with the bill id and confirms with a toast.
                cm.setPrimaryClip(clipData);
                ToastUtils.toast(mContext, "复制成功!");
                break;
        }
    }
}
