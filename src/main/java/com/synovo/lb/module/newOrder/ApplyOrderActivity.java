/*
 * Screen for acting on one acceptance request. It reads the order id and a review record from the
 * launching intent, then shows the worker's request time, remark and attached pictures. The user
 * can pass or reject the request with a written explanation. Both buttons go through onClick,
 * which calls the presenter. The presenter reports back through requestLoading, resultSuccess and
 * resultFailure, which drive the loading dialog and a toast, and close the screen on success.
 */
package com.synovo.lb.module.newOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OrderReviewModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;

/**
 * Declares OrderDetailPresenter as this screen's presenter, matching the second type argument of
 * the base class.
 */
@CreatePresenter(OrderDetailPresenter.class)
public class ApplyOrderActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.tv_remark)
    private TextView mTvOrderApplyRemark;

    @FieldView(R.id.tv_time)
    private TextView mTvTime;

    @FieldView(R.id.grid_view_img_apply)
    private GridView mGridApplyImgs;

    @FieldView(R.id.et_remark)
    private EditText mEdRemark;

    @FieldView(R.id.btn_bottom_1)
    private Button mBtnLeft;
    @FieldView(R.id.btn_bottom_2)
    private Button mBtnRight;

    private ArrayList<String> mImgApplyList;
    private GridPictureAdapter mImgagesAdapter;
    private String mOrderId;

    /**
     * Required: onCreate reads it without a null check, so the launching intent must carry a
     * "data" extra.
     */
    private OrderReviewModel.OrderReviewBean mOrderReviewBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_order);
        ViewFind.bind(this);
        mTvTitle.setText("验收");
        mOrderId = getIntent().getStringExtra("id");
        mOrderReviewBean = (OrderReviewModel.OrderReviewBean) getIntent().getSerializableExtra("data");
        String nickName = "";
        if (!StringUtils.isStringEmpty(mOrderReviewBean.getWorkerRealName())) {
            // Keeps only the first character of the real name and appends a fixed suffix, so a
            // three-character name shows as its first character plus that suffix; with no name the
            // prefix stays empty.
            nickName = mOrderReviewBean.getWorkerRealName().substring(0, 1) + "师傅";
        }
        mTvTime.setText(String.format("%s %s申请验收", nickName, TimeUtils.millis2String(mOrderReviewBean.getGmtCreated())));
        mTvOrderApplyRemark.setText(mOrderReviewBean.getRemark());
        // The view is only ever hidden here, never re-shown, which is enough because it is filled
        // once per screen.
        if (StringUtils.isStringEmpty(mOrderReviewBean.getRemark())) {
            mTvOrderApplyRemark.setVisibility(View.GONE);
        }

        // With no images, the list and adapter stay null and the grid gets no adapter.
        if (!StringUtils.isStringEmpty(mOrderReviewBean.getImg())) {
            String[] mImgArry = mOrderReviewBean.getImg().split(",");
            mImgApplyList = new ArrayList<>();
            for (int i = 0; i < mImgArry.length; i++) {
                if (!StringUtils.isStringEmpty(mImgArry[i])) {
                    mImgApplyList.add(mImgArry[i]);
                }
            }
            mImgagesAdapter = new GridPictureAdapter(mContext, mImgApplyList, true);
            mGridApplyImgs.setAdapter(mImgagesAdapter);
        }
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The remark check runs before the button is identified, so both pass and reject require a
        // non-empty explanation.
        String remark = mEdRemark.getText().toString();
        if (StringUtils.isStringEmpty(remark)) {
            ToastUtils.toast(mContext, "请输入验收说明");
            return;
        }

        switch (v.getId()) {
            case R.id.btn_bottom_1:
//                通过
                getMvpPresenter().acceptancePass(mOrderId, remark);
                break;
            case R.id.btn_bottom_2:
                getMvpPresenter().acceptanceRejection(mOrderId, remark);
                break;
        }

    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int tag) {
        // Every successful result closes the screen, whatever its tag.
        hideLoadingDialog();
        ToastUtils.toast(mContext, "操作成功!");
        finish();
    }

    @Override
    public void resultFailure(String string, String errorCode, int tag) {
        // On failure the screen stays open with the entered remark, so the user can try again.
        hideLoadingDialog();
        ToastUtils.toast(mContext, string);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
