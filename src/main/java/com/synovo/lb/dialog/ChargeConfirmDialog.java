/*
 * Collects a payer name for a transfer confirmation, prefilled from payName. Only a trimmed,
 * non-blank name reaches changeListener.refreshString, after which the dialog closes; cancel just
 * dismisses without calling back.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

/**
 * 线下转账后确认付款: 填付款人姓名(带上次的姓名), 确定时回传姓名; 取消不回传。
 */
public class ChargeConfirmDialog extends Dialog {

    public ChargeConfirmDialog(final Context context, String payName, final ChangeListener changeListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_charge_confirm);
        final EditText editName = findViewById(R.id.edit_name);
        editName.setText(payName);
        // Puts the cursor after the prefilled text so typing appends to it; with an empty payName
        // the cursor sits at 0.
        editName.setSelection(editName.getText().length());

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString().trim();
                // A blank or whitespace-only entry leaves the dialog open with a toast, so the
                // listener never receives an empty name.
                if (StringUtils.isStringEmpty(name)) {
                    ToastUtils.toast(context, "请输入付款人姓名");
                    return;
                }
                changeListener.refreshString(name);
                dismiss();
            }
        });
    }
}
