/*
 * Confirmation screen shown after an order is placed. When the "data" Intent extra is non-empty,
 * it is shown in the content view; otherwise the layout's own text remains. The presenter
 * callbacks are empty because nothing on this screen issues a request.
 */
package com.synovo.lb.module.newOrder;

import android.os.Bundle;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

public class OrderSuccessActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView {
    @FieldView(R.id.tv_content)
    private TextView mTvContent;
    private String mContentStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        mTvTitle.setText("下单成功");
        // Must run before mTvContent is used below, because that annotated field is filled in by
        // this binding.
        ViewFind.bind(this);

        mContentStr = getIntent().getStringExtra("data");
        if (!StringUtils.isStringEmpty(mContentStr)) {
            mTvContent.setText(mContentStr);
        }
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object o, int requestCode) {

    }

    @Override
    public void resultFailure(String message, String error, int requestCode) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
