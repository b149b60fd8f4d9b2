/*
 * Bottom-sheet dialog that offers two discount options and shows the discount amount as a negative
 * yuan price. Tapping either row sends "1" or "2" to the ChangeListener, updates the two
 * checkboxes to match, and closes the dialog. When isVoucherCode is true, the second option starts
 * out checked.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;

/**
 * 选择优惠券弹窗
 */
public class SelectYouhuiDialog extends Dialog implements View.OnClickListener {

    LinearLayout mLayoutItem1, mLayoutItem2;

    CheckBox mCheck1, mCheck2;
    TextView tv_price;
    ChangeListener listener;


    /**
     * The amount is scaled by 0.01 before display, so it is given in hundredths of a yuan.
     */
    public SelectYouhuiDialog(Context context, int amount, boolean isVoucherCode, ChangeListener listener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_youhui_dailog);
        this.listener = listener;

        mLayoutItem1 = (LinearLayout) findViewById(R.id.layout_item1);
        mCheck1 = (CheckBox) findViewById(R.id.check);
        mCheck2 = (CheckBox) findViewById(R.id.check2);
        tv_price = (TextView) findViewById(R.id.tv_price);
        mLayoutItem2 = (LinearLayout) findViewById(R.id.layout_item2);

        mLayoutItem1.setOnClickListener(this);
        mLayoutItem2.setOnClickListener(this);

        // Worked example: an amount of 1250 becomes 12.5, and %.2f formats it as "-12.50元". The
        // format uses the default locale, so the decimal separator can differ by device locale.
        tv_price.setText(String.format("-%.2f元", (double) amount * 0.01));

        // When isVoucherCode is false, nothing changes, and both checkboxes keep their states from
        // the layout.
        if (isVoucherCode) {
            mCheck1.setChecked(false);
            mCheck2.setChecked(true);
        }


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;//宽度铺满全屏
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_item1:
                // The listener is notified before the checkboxes change. The new check states only
                // matter if this same dialog instance is shown again.
                listener.refreshString("1");
                mCheck1.setChecked(true);
                mCheck2.setChecked(false);
                dismiss();
                break;
            case R.id.layout_item2:
                listener.refreshString("2");
                mCheck1.setChecked(false);
                mCheck2.setChecked(true);
                dismiss();
                break;
        }
    }
}
