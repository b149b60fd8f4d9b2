/*
 * Shows a loading dialog built from the custom_progress_dialog layout with the given theme.
 * Touches outside it don't close it, and setMsg replaces its single text line after construction.
 */
package com.synovo.publicmodel.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.synovo.publicmodel.R;

/**
 * 加载中对话框: 转圈和一行文字, 点外面不消失。
 */
public class CustomProgressDialog extends Dialog {

    private final TextView mTvMsg;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.custom_progress_dialog);
        setCanceledOnTouchOutside(false);
        mTvMsg = findViewById(R.id.tv_loading_msg);
    }

    public void setMsg(String msg) {
        mTvMsg.setText(msg);
    }
}
