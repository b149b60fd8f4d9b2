/*
 * Two-button confirm dialog that reports its outcome as a string to one ChangeListener. The right
 * button sends "ok", while the left button, the back key or a touch outside go through cancel and
 * send "". An empty leftText hides the left button and its divider line, leaving only the right
 * button.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;

/**
 * 通用的确认框: 标题、内容, 左边取消类按钮、右边确认类按钮。
 * 右按钮回传 "ok", 左按钮和返回键(或点外面)回传 "", 调用方以是否为空区分确认和取消。
 * 左按钮文字为空时只留右按钮。
 */
public class CustomDialog extends Dialog {

    /**
     * Kept as a field because both the right-button listener and the cancel listener report
     * through it.
     */
    private ChangeListener mChangeListener;

    public CustomDialog(Context context, String title, String message, String leftText, String rightText,
                        ChangeListener changeListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_custom);
        mChangeListener = changeListener;
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        TextView tvLeft = findViewById(R.id.tv_left);
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText(rightText);
        if (TextUtils.isEmpty(leftText)) {
            tvLeft.setVisibility(View.GONE);
            findViewById(R.id.v_line).setVisibility(View.GONE);
        } else {
            tvLeft.setText(leftText);
        }

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() so the OnCancelListener fires and the caller
                // receives "".
                cancel();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not run the cancel listener, so the right button reports only
                // "ok" and never also "".
                dismiss();
                mChangeListener.refreshString("ok");
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mChangeListener.refreshString("");
            }
        });
    }
}
