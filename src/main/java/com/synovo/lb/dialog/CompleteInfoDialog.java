/*
 * Asks for a contact name and address under the shown shop name and returns both to changeListener
 * as one string joined by a half-width comma. Each field is trimmed and its half-width commas
 * become full-width before checking, so the caller can split on the single remaining comma. Either
 * field blank keeps the dialog open with a toast.
 */
package com.synovo.lb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

/**
 * 资料里没有联系人时请商户补上: 显示店铺名, 填联系人姓名和地址(地址带资料里的)。
 * 提交时回传 "姓名,地址"; 两项里的半角逗号换成全角, 回传串里只有分隔用的那一个。取消不回传。
 */
public class CompleteInfoDialog extends Dialog {

    public CompleteInfoDialog(final Activity activity, String shopName, String address,
                              final ChangeListener changeListener) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_complete_info);
        ((TextView) findViewById(R.id.tv_shop_name)).setText(shopName);
        final EditText editName = findViewById(R.id.edit_name);
        final EditText editAddress = findViewById(R.id.edit_address);
        editAddress.setText(address);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: name "Li,Ming" and address " Road 1 " give "Li，Ming,Road 1", whose only
                // half-width comma is the separator.
                String name = editName.getText().toString().trim().replace(",", "，");
                String addr = editAddress.getText().toString().trim().replace(",", "，");
                // The name is checked before the address, so with both empty only the name prompt
                // shows.
                if (StringUtils.isStringEmpty(name)) {
                    ToastUtils.toast(activity, "请输入联系人姓名");
                    return;
                }
                if (StringUtils.isStringEmpty(addr)) {
                    ToastUtils.toast(activity, "请输入地址");
                    return;
                }
                changeListener.refreshString(name + "," + addr);
                dismiss();
            }
        });
    }
}
