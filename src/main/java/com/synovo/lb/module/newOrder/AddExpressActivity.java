/*
 * Lets the user pick a logistics company and enter a tracking number. Existing values arrive as
 * the "id", "data" and "data2" extras and are shown only when an id is present. onCreate then asks
 * OrderPresenter for the company list, and the reply builds a picker preselected on the current
 * company. The left button returns all three keys as empty strings. The right button returns the
 * chosen id, name and number once both are filled. Either way the caller gets RESULT_OK.
 */
package com.synovo.lb.module.newOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.pickerview.MyOptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加物流信息
 */
@CreatePresenter(OrderPresenter.class)
public class AddExpressActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, View.OnClickListener
{
    @FieldView(R.id.tv_express_name)
    private TextView mTvExpressName;
    @FieldView(R.id.tv_express_no)
    private EditText mTvExpressNo;
    @FieldView(R.id.btn_left)
    private Button mBtnLeft;
    @FieldView(R.id.btn_right)
    private Button mBtnRight;

    /**
     * This stays null until a non-empty company list arrives, so tapping the company field before
     * then does nothing.
     */
    private MyOptionsPickerView mSinglePicker;//物流选择

    /**
     * mExpressId is the selection state that the right button checks; it comes from the extra or
     * from the picker, never from typed text.
     */
    private String mExpressId, mExpressName, mExpressNo;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_express);
        ViewFind.bind(this);
        mTvTitle.setText("物流信息");

        mExpressId = getIntent().getStringExtra("id");//id
        mExpressName = getIntent().getStringExtra("data");//物流公司
        mExpressNo = getIntent().getStringExtra("data2");//物流单号

        // The name and number are shown only when an id came in, so a name passed without an id is
        // not displayed.
        if (!StringUtils.isStringEmpty(mExpressId))
        {
            mTvExpressName.setText(mExpressName);
            mTvExpressNo.setText(mExpressNo);
        }

        mTvExpressName.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);

        getMvpPresenter().getExpressList();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_express_name:
                // the picker exists only after the express list has loaded
                if (mSinglePicker != null)
                {
                    mSinglePicker.show();
                }
                break;

            // This clears the stored logistics info by returning empty strings, with RESULT_OK
            // rather than a cancel.
            case R.id.btn_left:
                mIntent = new Intent();
                mIntent.putExtra("id", "");//id
                mIntent.putExtra("data", "");//物流公司
                mIntent.putExtra("data2", "");//物流单号
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                break;

            case R.id.btn_right:
                // The id, not the shown name, decides whether a company has been chosen.
                if (StringUtils.isStringEmpty(mExpressId))
                {
                    ToastUtils.toast(mContext, "请选择物流公司");
                    return;
                }

                // The number is read from the field at submit time, so any edit made after launch
                // is what gets returned.
                mExpressNo = mTvExpressNo.getText().toString();
                if (StringUtils.isStringEmpty(mExpressNo))
                {
                    ToastUtils.toast(mContext, "请输入物流单号");
                    return;
                }

                mIntent = new Intent();
                mIntent.putExtra("id", mExpressId);//id
                mIntent.putExtra("data", mExpressName);//物流公司
                mIntent.putExtra("data2", mExpressNo);//物流单号
                setResult(Activity.RESULT_OK, mIntent);
                finish();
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
        // Every success is treated as the company list reply, whatever the resultCode; its context
        // is expected to hold TagsModel.TagsBean items.
        final CommentBean data = (CommentBean) result;

        // A null or empty list leaves mSinglePicker null, so the company field stays inert.
        if (data != null && ((List) data.getContext()).size() != 0)
        {
            // This defaults to the first entry. For example, if mExpressId is "7" and the company
            // with id "7" is at position 2, the loop sets index to 2 and the picker opens there.
            int index = 0;

            final ArrayList staticData = new ArrayList();
            for (int k = 0; k < ((List) data.getContext()).size(); k++)
            {
                staticData.add(((TagsModel.TagsBean) ((List) data.getContext()).get(k)).getName());

                if (!StringUtils.isStringEmpty(mExpressId) && mExpressId.equals(((TagsModel.TagsBean) ((List) data.getContext()).get(k)).getId()))//匹配
                {
                    index = k;
                }
            }

            mSinglePicker = new MyOptionsPickerView(this);
            mSinglePicker.setPicker(staticData);
            mSinglePicker.setCyclic(false);
            mSinglePicker.setSelectOptions(index);
            mSinglePicker.setTitle("选择物流公司");
            mSinglePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener()
            {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3)
                {
                    // options1 is a position in staticData, which was built in the same order as
                    // data's list, so the same index gives the matching id and name.
                    mExpressId = ((TagsModel.TagsBean) ((List) data.getContext()).get(options1)).getId();
                    mExpressName = ((TagsModel.TagsBean) ((List) data.getContext()).get(options1)).getName();
                    mTvExpressName.setText(mExpressName);
                }
            });
        }
    }

    @Override
    public void resultFailure(String message, String errorCode, int resultCode)
    {
        hideLoadingDialog();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
