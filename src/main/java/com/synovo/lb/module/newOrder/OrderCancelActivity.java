/*
 * Lets the user enter a reason and cancel the order whose id comes in the "id" extra, through
 * OrderDetailPresenter.cancelOrder. A success result shows a toast and closes the screen; a
 * failure shows the message and passes the error code to ErrorUtils.
 */
package com.synovo.lb.module.newOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

/**
 * description: 取消订单原因界面
 */
@CreatePresenter(OrderDetailPresenter.class)
public class OrderCancelActivity extends AbstractMvpAppCompatActivity<MainView,OrderDetailPresenter> implements MainView {

    @FieldView(R.id.edit)
    private EditText mEdText;

    @FieldView(R.id.btn_confirm)
    private Button mBtn;

    private String mOrderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancel);
        mTvTitle.setText("取消订单");

        ViewFind.bind(this);
        mOrderId = getIntent().getStringExtra("id");

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkClick.isClickEvent filters repeated taps so the cancel request is not sent
                // twice in quick succession.
                if (!checkClick.isClickEvent()) {
                    return;
                }
                String str = mEdText.getText().toString();
                // An empty reason is rejected with a toast before any request is made.
                if (StringUtils.isStringEmpty(str)){
                    ToastUtils.toast(mContext,"输入不能为空");
                    return;
                }
                getMvpPresenter().cancelOrder(mOrderId,str);
            }
        });


    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int id) {
        // Every success id is treated as a completed cancellation, since this screen sends only
        // the one request.
        hideLoadingDialog();
        ToastUtils.toast(mContext, "取消成功!");
        finish();
    }

    @Override
    public void resultFailure(String exceptionMessage, String errorCode, int id) {
        hideLoadingDialog();
        ToastUtils.toast(mContext,exceptionMessage);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
