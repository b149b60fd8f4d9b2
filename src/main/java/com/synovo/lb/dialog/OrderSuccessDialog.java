/*
 * Success notice whose checkbox writes its state through AppPreference.setTaskSuccessDialog on
 * each toggle. Its button reports "1" to the caller's ChangeListener and then closes the dialog.
 * When type is 2, an extra text line is also shown.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;

public class OrderSuccessDialog extends Dialog {
    private CheckBox mCheckBox;
    private Context mContext;
    private Button mBtn;
    private TextView mTv6;
    private ChangeListener mChangeListener;

    public OrderSuccessDialog(Context context, int type, ChangeListener changeListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.order_success_remind);
        mContext = context;
        mChangeListener = changeListener;
        mCheckBox = findViewById(R.id.cb_show);
        mTv6=findViewById(R.id.tv6);
        mBtn = findViewById(R.id.btn);


        // Only type 2 makes tv6 visible. Any other value leaves tv6 at the visibility set in the
        // layout.
        if (type == 2) {
            mTv6.setVisibility(View.VISIBLE);
        }

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches store the same value as b, so each toggle is saved immediately
                // rather than when the button is pressed.
                if (b) {
                    AppPreference.setTaskSuccessDialog(mContext, true);
                } else {
                    AppPreference.setTaskSuccessDialog(mContext, false);
                }
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss, so the caller reacts while the dialog is
                // still showing. The listener is used without a null check, so a null listener
                // passed to the constructor throws here.
                mChangeListener.refreshString("1");
                dismiss();
            }
        });


    }
}
