/*
 * Bottom-sheet dialog that routes all three clickable views to one onClick, which maps the pressed
 * view to a fixed string for the listener and then closes.
 */
package com.synovo.publicmodel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.synovo.publicmodel.R;
import com.synovo.publicmodel.utils.ChangeListener;

/**
 * 选择分享到哪里(底部弹出): 微信好友回传 "weixin", 朋友圈回传 "circle", 取消不回传。
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private ChangeListener mChangeListener;

    public ShareDialog(Context context, ChangeListener changeListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_share);
        mChangeListener = changeListener;
        findViewById(R.id.lv_weixin).setOnClickListener(this);
        findViewById(R.id.lv_circle).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Dispatches by view id; any id other than the two share targets, such as cancel, calls
     * nothing before closing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lv_weixin) {
            mChangeListener.refreshString("weixin");
        } else if (id == R.id.lv_circle) {
            mChangeListener.refreshString("circle");
        }
        // Runs for every click, so the dialog closes whichever view was pressed.
        dismiss();
    }
}
