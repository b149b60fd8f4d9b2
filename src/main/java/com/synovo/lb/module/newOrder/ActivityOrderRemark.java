/*
 * Edits an order's special requirement, which is a choice between two radio options plus free
 * text. The current values arrive in the "data" and "data2" extras, and the edited values go back
 * under the same keys with RESULT_OK, so the caller can feed its result straight into the next
 * launch. No request is made, so the MainView callbacks are left empty.
 */
package com.synovo.lb.module.newOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

/**
 * 下单-修改特殊要求
 */

public class ActivityOrderRemark extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView
{

    @FieldView(R.id.rg_type)
    private RadioGroup mRgType;
    @FieldView(R.id.et_remark)
    private EditText mEtRemark;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    /**
     * 0 means neither option is chosen, and 1 and 2 match rb_type_1 and rb_type_2; any other
     * incoming value leaves both options unchecked.
     */
    private int otherRemark = 0;
    private String mRemarkString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_order_remark);
        mTvTitle.setText("特殊要求");

        ViewFind.bind(this);

        otherRemark = getIntent().getIntExtra("data", 0);
        // This is null when the extra is absent, which the empty check below covers.
        mRemarkString = getIntent().getStringExtra("data2");

        if (otherRemark == 1)
        {
            mRgType.check(R.id.rb_type_1);
        } else if (otherRemark == 2)
        {
            mRgType.check(R.id.rb_type_2);
        }

        if (!StringUtils.isStringEmpty(mRemarkString))
        {
            mEtRemark.setText(mRemarkString);
        }

        // The listener is attached after the initial check, so restoring the saved option does not
        // run it. A checked id other than the two options leaves otherRemark unchanged.
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.rb_type_1:
                        otherRemark = 1;
                        break;

                    case R.id.rb_type_2:
                        otherRemark = 2;
                        break;
                }
            }
        });

        mBtnCommit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.putExtra("data", otherRemark);
                // The text is returned even when it is empty, so clearing the field clears the
                // stored remark.
                intent.putExtra("data2", mEtRemark.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading()
    {

    }

    @Override
    public void resultSuccess(Object result, int resultCode)
    {

    }

    @Override
    public void resultFailure(String message, String errorCode, int resultCode)
    {

    }
}
