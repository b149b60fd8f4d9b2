/*
 * Shows one agent invitation message and lets the user answer it. The message id and display state
 * arrive as Intent extras. If the message is already read, the answer buttons are hidden and the
 * earlier answer is shown instead. An answer calls agentBind, and its success triggers messageRead
 * on the same id; that second success returns the message's position to the caller with RESULT_OK
 * and closes the screen.
 */
package com.synovo.lb.module.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

/**
 * 供应商消息页
 */
@CreatePresenter(MessagePresenter.class)
public class SupplierMessageActivity extends AbstractMvpAppCompatActivity<MainView, MessagePresenter> implements MainView, View.OnClickListener
{
    @FieldView(R.id.img_logo)
    private ImageView mImgLogo;
    @FieldView(R.id.tv_title1)
    private TextView mTvTitle1;
    @FieldView(R.id.tv_title2)
    private TextView mTvTitle2;
    @FieldView(R.id.tv_btn1)
    private TextView mTvBtn1;
    @FieldView(R.id.tv_btn2)
    private TextView mTvBtn2;


    /**
     * These are copied from the launching Intent in onCreate; id and index default to 0 and the
     * flags to false when an extra is missing.
     */
    long id;
    String companyNameShort;
    boolean readFlag;
    boolean inviteResult;
    /**
     * index is not used on this screen; it is only sent back under "data" so the caller knows
     * which message was handled.
     */
    int index;//用来标志是哪条消息

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_supplier_message);
        mTvTitle.setText("代理商邀请");
        // This binds the @FieldView fields, which stay null until it runs, so none of them may be
        // used above this line.
        ViewFind.bind(this);

        mTvBtn1.setOnClickListener(this);
        mTvBtn2.setOnClickListener(this);

        id = getIntent().getLongExtra("id", 0);
        companyNameShort = getIntent().getStringExtra("data");
        readFlag = getIntent().getBooleanExtra("data2", false);
        inviteResult = getIntent().getBooleanExtra("data3", false);
        index = getIntent().getIntExtra("data4", 0);

        // When the message is unread nothing is changed here, so the buttons and texts keep what
        // the layout defines.
        if (readFlag)//是否已读
        {
            mTvBtn1.setVisibility(View.GONE);
            mTvBtn2.setVisibility(View.GONE);

            if (inviteResult)//是否同意邀请
            {
                mImgLogo.setImageResource(R.mipmap.ic_supplier_not_data1);
                mTvTitle1.setText(String.format("亲，您已成为%s的代理商", companyNameShort));

                mTvTitle2.setVisibility(View.GONE);

            } else
            {
                mImgLogo.setImageResource(R.mipmap.ic_supplier_not_data2);
                mTvTitle1.setText(String.format("亲，您已拒绝加入%s的代理商", companyNameShort));
                mTvTitle2.setText("若要继续成为代理商,请联系商家");
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_btn1:
                // The two buttons differ only in the approveResult they send: 2 for the first and
                // 1 for the second.
                getMvpPresenter().agentBind(id, 2);
                break;
            case R.id.tv_btn2:
                getMvpPresenter().agentBind(id, 1);
                break;
        }
    }

    @Override
    public void requestLoading()
    {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object result, int resultCode)
    {
        hideLoadingDialog();
        switch (resultCode)
        {
            // Second step: the message is now read, so the position is handed back under "data"
            // and the screen closes.
            case MessagePresenter.CODE_MESSAGE_ACCPET:
                Intent intent = new Intent();
                intent.putExtra("data", index);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            // First step: the answer was accepted, so the message is marked read. The screen
            // closes only if that second call succeeds too.
            case MessagePresenter.CODE_MESSAGE_RESULT:
                ToastUtils.toast(mContext, "操作成功");
                getMvpPresenter().messageRead(id);
                break;
        }
    }

    @Override
    public void resultFailure(String message, String errorCode, int resultCode)
    {
        // Either call failing leaves the screen open with its buttons still usable; the message is
        // shown and the error code is passed to ErrorUtils.errorCode.
        hideLoadingDialog();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Back navigation runs first, and the superclass still handles the up event afterwards.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
