/*
 * Shows a processing company's remark in a dialog that spans the full screen width and sits at the
 * top of the screen. The close text dismisses it through the shared onClick handler.
 */
package com.synovo.lb.module.process;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.R;

/**
 * 加工企业描述
 */
public class ProcessRemarkDialog extends Dialog implements View.OnClickListener{
    RelativeLayout mLayout;
    TextView mTvContnet;
    TextView mTvClose;

    public ProcessRemarkDialog(Context context,String remark) {
        super(context, R.style.share_dialog);
        setContentView(R.layout.process_remark_dialog);

        mLayout = (RelativeLayout) findViewById(R.id.layout);
        mTvContnet = (TextView) findViewById(R.id.tv_remark);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mTvContnet.setText(remark);
        // The width is taken from the display metrics in pixels, so the dialog spans the whole
        // screen whatever width its style gives it.
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = context.getResources().getDisplayMetrics().widthPixels; // 设置宽度
        getWindow().setAttributes(p);     //设置生效
        getWindow().setGravity(Gravity.TOP);
        mTvClose.setOnClickListener(this);
        getWindow().setWindowAnimations(R.style.bottom_dialog);  //添加动画
        mTvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout) {
            dismiss();
        } else if (v.getId() == R.id.tv_online) {
            dismiss();
        } else if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }
}
