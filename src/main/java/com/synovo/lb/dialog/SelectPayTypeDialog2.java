/*
 * Two-option payment picker anchored full-width at the bottom. The Alipay row reports "1" and the
 * WeChat row reports "2" through the ChangeListener, and each then closes the dialog. The top area
 * closes it without a callback. After construction exactly one of the two checkboxes is visible,
 * and isH5 decides which.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;

public class SelectPayTypeDialog2 extends Dialog implements View.OnClickListener {

    LinearLayout mLayoutTop, mLayoutAliPay, mLayoutWeChat;
    CheckBox mCheck1, mCheck2;
    ChangeListener listener;

    public SelectPayTypeDialog2(Context context, int isH5, ChangeListener listener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_pay_type_dialog2);
        this.listener = listener;
        mLayoutTop = (LinearLayout) findViewById(R.id.layout_top);
        mLayoutAliPay = (LinearLayout) findViewById(R.id.layout_alipay);
        mCheck1 = (CheckBox) findViewById(R.id.check);
        mCheck2 = (CheckBox) findViewById(R.id.check2);
        mLayoutWeChat = (LinearLayout) findViewById(R.id.layout_wechat);
        mLayoutTop.setOnClickListener(this);
        mLayoutAliPay.setOnClickListener(this);
        mLayoutWeChat.setOnClickListener(this);
        // Only the value 1 shows mCheck1. Any other value, such as 0 or 2, shows mCheck2 instead.
        // The hidden box uses GONE, so it takes up no layout space.
        if (isH5 == 1) {
            mCheck1.setVisibility(View.VISIBLE);
            mCheck2.setVisibility(View.GONE);

        } else {
            mCheck2.setVisibility(View.VISIBLE);
            mCheck1.setVisibility(View.GONE);
        }
        // Setting the width to the display width and the gravity to BOTTOM turns the dialog into a
        // bottom sheet that spans the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;//宽度铺满全屏
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    @Override
    public void onClick(View view) {
        // Clicks from any view not listed here fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.layout_alipay:
                // The code passed to the listener is a fixed string, "1" for this row and "2" for
                // the WeChat row.
                listener.refreshString("1");
                dismiss();
                break;
            case R.id.layout_wechat:
                listener.refreshString("2");
                dismiss();
                break;

        }
    }
}
