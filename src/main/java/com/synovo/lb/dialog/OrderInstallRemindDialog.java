/*
 * Reminder dialog whose checkbox writes its state into AppPreference through setShowInstallDialog
 * as soon as it is toggled. Its button only dismisses the dialog, so the choice is already stored
 * before the button is pressed.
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

public class OrderInstallRemindDialog extends Dialog {
    private CheckBox mCheckBox;
    private Context mContext;
    private Button mBtn;
    public OrderInstallRemindDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.order_install_remind_dialog);
        mContext = context;
        mCheckBox = findViewById(R.id.cb_show);
        mBtn=findViewById(R.id.btn);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches pass on the same value as b, so each toggle persists the current
                // checked state at once. Closing the dialog needs no further save.
                if(b){
                    AppPreference.setShowInstallDialog(mContext, true);
                }else {
                    AppPreference.setShowInstallDialog(mContext, false);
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
