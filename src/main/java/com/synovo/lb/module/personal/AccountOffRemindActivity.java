/*
 * Shows the account-deletion notice and, when the commit button is tapped, moves the user on to
 * AccountOffActivity. The MainView callbacks are left empty because this screen makes no presenter
 * requests.
 */
package com.synovo.lb.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

public class AccountOffRemindActivity extends AbstractMvpAppCompatActivity<MainView, PersonPresenter>
        implements MainView, View.OnClickListener {
    private static final String TAG = AccountOffRemindActivity.class.getSimpleName();
    @FieldView(R.id.tv_content)
    private TextView mTvContent;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_off_remind);
        ViewFind.bind(this);
        mTvTitle.setText("注销账号");
        mTvContent.setText(getString(R.string.account_off));
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AccountOffActivity.class);
                startActivity(intent);
                // Finishing here means that backing out of the verification screen skips this
                // notice.
                finish();
            }
        });
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object object, int tag) {

    }

    @Override
    public void resultFailure(String errorInfo, String errorCode, int tag) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
