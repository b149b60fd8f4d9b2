/*
 * Reminder dialog whose checkbox stores its checked state through AppPreference.setShowTaskDialog
 * on every change. Its button only closes the dialog, because the preference has already been
 * written by the time it is pressed.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.AppPreference;

public class OrderRemindDialog extends Dialog {
    private CheckBox mCheckBox;
    private Context mContext;
    private Button mBtn;
    public OrderRemindDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.order_remind_dialog);
        mContext = context;
        mCheckBox = findViewById(R.id.cb_show);
        mBtn=findViewById(R.id.btn);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches write the same value as b, so the stored flag always matches the
                // box's last state.
                if(b){
                    AppPreference.setShowTaskDialog(mContext, true);
                }else {
                    AppPreference.setShowTaskDialog(mContext, false);
                }
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });



    }
}
