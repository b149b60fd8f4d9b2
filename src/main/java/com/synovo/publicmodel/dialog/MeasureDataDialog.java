/*
 * Dialog for entering one edge length: the constructor sets the optional title, installs the
 * numeric filter, fills in the old value and wires both buttons. Confirm passes the text to the
 * listener only when it holds something besides dots, then closes; cancel closes without a call.
 */
package com.synovo.publicmodel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synovo.publicmodel.R;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.view.CashierInputFilter1;

/**
 * 标注一条边长: 输入厘米数(一位小数), 确定时回传输入的数字; 取消不回传。
 * 原有内容不是数字(如标注前的 "?")时输入框为空。
 */
public class MeasureDataDialog extends Dialog {

    private EditText mEdit;
    private ChangeListener mChangeListener;

    /**
     * @param title 为空时用布局里的默认标题
     * @param value 原有的边长
     */
    public MeasureDataDialog(final Context context, String title, String value, ChangeListener changeListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_measure_data);
        mChangeListener = changeListener;
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        mEdit = findViewById(R.id.edit);
        // Installed before setText because TextView runs setText through its filters too, so the
        // old value follows the same rule as typed input.
        mEdit.setFilters(new InputFilter[]{new CashierInputFilter1()});
        mEdit.setText(value);
        // Caret goes after the old value so typing continues from its end.
        mEdit.setSelection(mEdit.getText().length());

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = mEdit.getText().toString();
                // 空的或只有小数点都不是边长
                if (TextUtils.isEmpty(data.replace(".", ""))) {
                    ToastUtils.toast(context, "请输入边长");
                    return;
                }
                mChangeListener.refreshString(data);
                dismiss();
            }
        });
    }
}
