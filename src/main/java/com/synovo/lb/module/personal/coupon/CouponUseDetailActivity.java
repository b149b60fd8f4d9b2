/*
 * Shows a title and a block of text handed in by the caller, with the "data" extra as the toolbar
 * title and "data2" as the body. It makes no presenter request, so its MainView callbacks have
 * nothing to handle.
 */
package com.synovo.lb.module.personal.coupon;

import android.os.Bundle;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

public class CouponUseDetailActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView {

    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;
    private String titleString;
    private String contentString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_use_detail);
        ViewFind.bind(this);
        // MyCouponActivity opens this screen with "适用范围" as the title and a coupon's description
        // as the text.
        titleString = getIntent().getStringExtra("data");
        contentString = getIntent().getStringExtra("data2");
        mTvTitle.setText(titleString);
        mTvRemark.setText(contentString);
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object data, int requestCode) {

    }

    @Override
    public void resultFailure(String errorMsg, String errorCode, int requestCode) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
