/*
 * Offers two choices in a full-width dialog and reports the user's pick to the caller through
 * ChangeListener.refreshString, then closes. Tapping the outer layout closes it without calling
 * the listener, so callers must not wait for a callback in that case.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;

public class MeasureDownloadDialog extends Dialog implements View.OnClickListener {
    ChangeListener listener;
    RelativeLayout mLayout;
    LinearLayout mWeixin,mWeixin2;

    public MeasureDownloadDialog(Context context, ChangeListener listener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.share_measure_dialog);
        this.listener = listener;
        mLayout = findViewById(R.id.layout);

        mWeixin = findViewById(R.id.lv_weixin);
        mWeixin2 = findViewById(R.id.lv_weixin2);

        mLayout.setOnClickListener(this);
        mWeixin.setOnClickListener(this);
        mWeixin2.setOnClickListener(this);

        // After the layout is set, the window's width is set to the display's pixel width so the
        // dialog spans the screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout) {
            dismiss();
        } else if (view.getId() == R.id.lv_weixin) {
            listener.refreshString("download");
            dismiss();
        } else if (view.getId() == R.id.lv_weixin2) {
            listener.refreshString("weixin");
            dismiss();
        }
    }


}
