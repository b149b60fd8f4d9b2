/*
 * Screen for cancelling an order with a reason. It reads the order id from the intent and shows
 * only the text-input part of the shared layout. On save it sends the id and reason to the
 * presenter. Every presenter result hides the loading dialog, but only the result with the cancel
 * tag closes the screen. Failures show the message and pass the error code to ErrorUtils.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.HashMap;
import java.util.Map;

@CreatePresenter(OrderPresenter.class)
public class CancelOrderNewActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView {

    @FieldView(R.id.edit)
    private EditText mEdRemark;

    @FieldView(R.id.btn_save)
    private Button mBtn;

    @FieldView(R.id.layout_edit)
    private LinearLayout mLayoutEdit;

    @FieldView(R.id.layout_top)
    private LinearLayout mLayoutTop;

    private String mOrderId;

    private Intent mIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        ViewFind.bind(this);
        mOrderId = getIntent().getStringExtra("id");
        mTvTitle.setText("撤销订单");
        // The layout is shared with other screens, so this one shows the edit block and hides the
        // top block.
        mLayoutEdit.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = mEdRemark.getText().toString();
                // Nothing is sent when the reason is empty; a toast asks for it instead.
                if (StringUtils.isStringEmpty(remark)) {
                    ToastUtils.toast(mContext, "请输入撤销订单原因");
                    return;
                }
                // The request uses the keys "heatSetId" for the order id and "remark" for the
                // reason.
                Map<String,String> map = new HashMap<>();
                map.put("heatSetId", mOrderId);
                map.put("remark", remark);
                getMvpPresenter().refundOrder(map);
            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int tag) {
        // Hidden for every result; results with other tags leave the screen open and show no
        // message.
        hideLoadingDialog();
        // 10161: refund (cancel) order request
        if (tag == 10161) {
            ToastUtils.toast(mContext, "撤销成功!");
            finish();
        }

    }

    @Override
    public void resultFailure(String string, String errorCode, int tag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, string);
        // Runs after the toast, so the user sees the message and any code-specific handling still
        // happens.
        ErrorUtils.errorCode(this,errorCode);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
