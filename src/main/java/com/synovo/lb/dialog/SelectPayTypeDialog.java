/*
 * Bottom-docked, full-width dialog that lets the user pick a payment method and hands the pick to
 * a ChangeListener as a string before closing. The constructor inflates the layout and routes
 * clicks from all four rows to this dialog's own onClick. The bank row and the top remark are made
 * visible only when isBank is true. Tapping the top area closes the dialog without calling the
 * listener.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;

/**
 * 付款方式
 */
public class SelectPayTypeDialog extends Dialog implements View.OnClickListener {

    LinearLayout mLayoutTop, mLayoutAliPay, mLayoutWeChat, mLayoutBank;
    TextView mTvTopRemark;
    ChangeListener listener;

    public SelectPayTypeDialog(Context context, boolean isBank, ChangeListener listener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_pay_type_dialog);
        this.listener = listener;
        mLayoutTop = (LinearLayout) findViewById(R.id.layout_top);
        mTvTopRemark = (TextView) findViewById(R.id.tv_top_remark);
        mLayoutAliPay = (LinearLayout) findViewById(R.id.layout_alipay);
        mLayoutWeChat = (LinearLayout) findViewById(R.id.layout_wechat);
        mLayoutBank = (LinearLayout) findViewById(R.id.layout_bank);
        mLayoutTop.setOnClickListener(this);
        mLayoutAliPay.setOnClickListener(this);
        mLayoutWeChat.setOnClickListener(this);
        mLayoutBank.setOnClickListener(this);

        // Only the true case changes visibility; with false, the bank row and the remark keep
        // whatever visibility the layout file gives them.
        if (isBank) {
            mLayoutBank.setVisibility(View.VISIBLE);
            mTvTopRemark.setVisibility(View.VISIBLE);
        }
        // The window params are read, changed, then written back with setAttributes, because the
        // width change has no effect until it is written back.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is set to the screen's pixel width, so on a 1080-pixel-wide display the dialog
        // spans all 1080 pixels.
        params.width = context.getResources().getDisplayMetrics().widthPixels;//宽度铺满全屏
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.layout_alipay:
                // The listener is called before dismiss, so it gets the choice while the dialog is
                // still showing.
                listener.refreshString(AbkEnums.PayTypeEnum.ALI_PAY.getText());
                dismiss();
                break;
            case R.id.layout_wechat:
                listener.refreshString(AbkEnums.PayTypeEnum.WECHAT_PAY.getText());
                dismiss();
                break;
            case R.id.layout_bank:
                // The bank row reports the literal "4" rather than text taken from PayTypeEnum.
                listener.refreshString("4");
                dismiss();
                break;

        }
    }
}
