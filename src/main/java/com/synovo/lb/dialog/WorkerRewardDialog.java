/*
 * Dialog that cannot be cancelled, used to enter a reward amount. It prefills the field from data,
 * and a TextWatcher keeps the text a decimal with at most two fraction digits. On commit, the text
 * must be non-empty and non-zero before it goes to the ChangeListener and the dialog closes. The
 * close row sends "" instead.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

/**
 * 给工人打赏
 */

public class WorkerRewardDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mLayoutClose;
    private Button mBtnCommit;
    private EditText mEdPrice;
    private ImageView mImgClose;
    public ChangeListener mChangeListener;
    private Context mContext;

    public WorkerRewardDialog(Context context, String data, ChangeListener changeListener) {
        super(context, R.style.MyDialog);

        setContentView(R.layout.worker_reward_dialog);

        mLayoutClose = (LinearLayout) findViewById(R.id.layout_close);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mEdPrice = (EditText) findViewById(R.id.edit_price);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        mChangeListener = changeListener;
        mContext = context;
        mLayoutClose.setOnClickListener(this);
        // data must not be null, because contains is called on it. Text containing "金额" is treated
        // as a prompt and not prefilled; any other text, such as "5.00", is placed in the field.
        if (!data.contains("金额")) {
            mEdPrice.setText(data);
        }
        // The watcher is attached after the prefill, so the setText call above is not filtered by
        // it. It is a field initializer, which Java runs before this constructor body, so it is
        // already non-null here.
        mEdPrice.addTextChangedListener(mTextWatcher);
        mBtnCommit.setOnClickListener(this);


        setCancelable(false);

    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // string and position are snapshots taken before any edit below. Each edit to editable
            // fires afterTextChanged again for the new text.
            String string = editable.toString();
            int position = editable.toString().length();
            // A single "." typed as the first character is cleared.
            if (position == 1) {
                if (string.equals(".")) {
                    editable.clear();
                }
            }


            // The method returns when there is no dot (index -1) or when the dot is first (index
            // 0). In the cleared "." case above, the old snapshot still has index 0, so the method
            // returns here.
            int index = string.indexOf(".");
            if (index <= 0) {
                return;
            }
            // A third fraction digit is removed. For "12.345" the dot is at index 2, 6-2-1=3 is
            // greater than 2, and delete(5,6) leaves "12.34".
            if (string.length() - index - 1 > 2) {
                editable.delete(index + 3, index + 4);


            }
            // A doubled dot loses its last character, so "1.." (position 3) becomes "1." through
            // delete(2,3).
            if (string.contains("..")) {
                editable.delete(position - 1, position);

            }


        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_close:
                mChangeListener.refreshString("");
                dismiss();
                break;
            case R.id.btn_commit:
                String price = mEdPrice.getText().toString();
                // An empty field shows a prompt and keeps the dialog open.
                if (StringUtils.isStringEmpty(price)) {
                    ToastUtils.toast(mContext, "请输入打赏金额");
                    return;
                }
                // Any text that parses to zero, such as "0", "0.0" or "0.00", is rejected. "1."
                // parses as 1.0 and passes.
                if (Float.parseFloat(price) == 0) {
                    ToastUtils.toast(mContext, "请输入正确的金额");
                    return;
                }
                // The listener receives the raw text, for example "5.50", not a parsed number.
                mChangeListener.refreshString(price);
                dismiss();
                break;


        }
    }
}
