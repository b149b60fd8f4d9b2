/*
 * Shows a read-only breakdown of one order's charges, taken from an IqcOrderBean when the dialog
 * is built: quantity, unit price, special cost, amount due and amount paid, each put into its own
 * labelled TextView. The dialog is made non-cancellable, so the back key and outside touches do
 * nothing. The close row, handled in onClick, is the only way to dismiss it.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.IqcOrderBean;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;

public class JiagongDialog extends Dialog implements android.view.View.OnClickListener {

    private LinearLayout mLayoutClose;
    private Context mContext;
    public ChangeListener mChangeListener;
    private TextView mTvPayFee,mTvTotalFee,mTvSpecial,mTvPieceNum,mTvPiecePrice;

    public JiagongDialog(Context context, final IqcOrderBean bean) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.jiagong_price_detail);
        mLayoutClose = findViewById(R.id.layout_close);
        mTvPieceNum = findViewById(R.id.tv_piece_num);
        mTvPiecePrice = findViewById(R.id.tv_piece_price);
        mTvSpecial = findViewById(R.id.tv_special);
        mTvTotalFee = findViewById(R.id.tv_total_fee);
        mTvPayFee = findViewById(R.id.tv_pay_fee);
        this.mContext = context;
        // An empty activity-meter string falls back to the numeric final meter number with two
        // decimals and a metre unit, e.g. 12.5 shows as "12.50米". Otherwise the string is shown
        // exactly as given, with no unit appended.
        if(StringUtils.isStringEmpty(bean.getActivityMeter())){
            mTvPieceNum.setText(String.format("定型数量: %.2f米",bean.getFinalMeterNumber()));
        }else {
            mTvPieceNum.setText(String.format("定型数量: %s",bean.getActivityMeter()));
        }

        mTvPiecePrice.setText(String.format("定型价格: %s",bean.getHeatSetOrderCost()));
        // The special-cost row is hidden when the cost is empty, but its text is still set on the
        // next line, so the hidden view keeps a label.
        if(StringUtils.isStringEmpty(bean.getSpecialCost())){
            mTvSpecial.setVisibility(View.GONE);
        }
        mTvSpecial.setText(String.format("特殊情况: %s",bean.getSpecialCost()));
        // Only the paid amount goes through StringUtils.formatString0; the total on the next line
        // is shown as the raw value from the bean.
        mTvPayFee.setText(String.format("实付: %s元", StringUtils.formatString0(bean.getOrderPayFee())));
        mTvTotalFee.setText(String.format("应付: %s元",bean.getOrderTotalFee()));

        mLayoutClose.setOnClickListener(this);
        setCancelable(false);

    }


    @Override
    public void onClick(View view) {
        // The close layout is the only view registered with this listener, so it is the only id
        // handled here.
        switch (view.getId()) {
            case R.id.layout_close:
                dismiss();
                break;
        }
    }
}
