/*
 * Update prompt that shows a version name and its text and cannot be cancelled. The left button
 * reports an empty string and the right button reports "ok" through the ChangeListener. Neither
 * handler calls dismiss, so the dialog stays open after either tap.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;

/**
 * 更新dialog
 */
public class UpdateDialog extends Dialog {
    private Context mContext;

    private TextView mTvVersionName;

    private TextView mTextContent;
    private ImageView mViewLine;
    private TextView mLeftText;
    private TextView mRightText;
    private ChangeListener mChangeListener;


    public UpdateDialog(Context context, String name, String versionText, ChangeListener changeListener) {
        super(context, R.style.MyDialog);

        setContentView(R.layout.update_dialog);

        mContext = context;
        mChangeListener = changeListener;

        // With this set, the back key and other cancel paths do not close the dialog, so the two
        // buttons are the only exits the user has.
        setCancelable(false);

        mTvVersionName = findViewById(R.id.tv_version_name);

        mTextContent = findViewById(R.id.content);
        mViewLine = findViewById(R.id.line);
        mLeftText = findViewById(R.id.tv_cancel);
        mRightText = findViewById(R.id.tv_confirm);
        mTextContent.setText(versionText);
        mTvVersionName.setText(name);
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string stands for the cancel choice, and the dialog is not dismissed
                // here.
                mChangeListener.refreshString("");

            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ok" stands for the confirm choice, and the dialog is also left showing here.
                mChangeListener.refreshString("ok");
            }
        });

    }

}
