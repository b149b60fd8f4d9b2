/*
 * Feedback form: the user types a remark, a counter shows its length, and the commit button sends
 * the text to PersonPresenter.feedBackAdd. The presenter answers through the MainView callbacks,
 * which show a loading dialog while waiting, close the screen on success and show the error text
 * on failure.
 */
package com.synovo.lb.module.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

/**
 * 建议与反馈
 */

@CreatePresenter(PersonPresenter.class)
public class SuggestActivity extends AbstractMvpAppCompatActivity<MainView, PersonPresenter> implements MainView {

    @FieldView(R.id.et_remark_msg)
    private EditText mEdRemark;
    @FieldView(R.id.tv_remark_num)
    private TextView mTvCount;
    @FieldView(R.id.btn_commit)
    private Button mBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        ViewFind.bind(this);
        mTvTitle.setText("建议与反馈");

        // The counter and the commit button's enabled state change only in this watcher, so both
        // keep their layout values until the first edit.
        mEdRemark.addTextChangedListener(mTextWatcherRemark);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text exactly as typed, without trimming.
                getMvpPresenter().feedBackAdd(mEdRemark.getText().toString());

            }
        });


    }

    TextWatcher mTextWatcherRemark = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text of length one or more enables commit, including text made only of spaces.
            if (s.toString().length() > 0) {
                mBtn.setEnabled(true);
            } else {
                mBtn.setEnabled(false);
            }

            // Shows the current length over a fixed 300, e.g. 12 characters gives "12/300"; this
            // method does not check the length against 300.
            mTvCount.setText(s.toString().length() + "/300");
        }
    };


    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int flag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, "反馈成功!");
        // finish runs after the success toast, so the form closes and the user returns to the
        // previous screen.
        finish();
    }

    @Override
    public void resultFailure(String error, String error_code, int flag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow act as the back button before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
