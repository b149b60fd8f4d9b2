/*
 * Lets the member enter a charge amount in yuan and forwards it in cents to ChargeConfirmActivity.
 * onCreate requests a minimum-amount configuration from WalletPresenter, choosing the key by the
 * int extra "data2", and resultSuccess with type 10112 turns the first value returned into cents
 * in minPrice. The commit click converts the input and rejects amounts below minPrice with a
 * toast; otherwise it starts the confirm page and closes this one. A TextWatcher enables commit
 * and shows the clear icon only while the field has text.
 */
package com.synovo.lb.module.personal.wallet.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.wallet.WalletPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.math.BigDecimal;
import java.util.List;

/**
 * 充值页面
 */
@CreatePresenter(WalletPresenter.class)
public class ChargeDsActivity extends AbstractMvpAppCompatActivity<MainView, WalletPresenter> implements MainView {
    @FieldView(R.id.edit)
    private EditText mEdit;
    @FieldView(R.id.btn_commit)
    private Button   mBtnCommit;
    @FieldView(R.id.img_clear)
    private ImageView mImgClear;
    /**
     * Store type from the "data2" extra, defaulting to 2; only 1 switches to the big-merchant
     * minimum key.
     */
    int storeType = 2;
    /**
     * Minimum charge in cents: 10000 (100 yuan) until a configuration result replaces it.
     */
    private int minPrice=10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_ds);
        ViewFind.bind(this);
        mTvTitle.setText("充值中心");
        mEdit.addTextChangedListener(twPwd);
        //门店类型，1 时使用大商户的最低充值金额配置
        storeType=getIntent().getIntExtra("data2",2);
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered yuan amount is converted to cents and truncated,
                // e.g. "12.345" becomes 1234.
                int d;
                try {
                    d = new BigDecimal(mEdit.getText().toString().trim()).movePointRight(2).intValue();
                } catch (NumberFormatException e) {
                    // Text that is not a number, such as a lone ".", is ignored without a toast.
                    return;
                }
                if (d < minPrice) {
                    // The limit is shown in yuan, e.g. 10000 cents prints 100.
                    ToastUtils.toast(mContext, String.format("充值金额不能低于%d!", minPrice/100));
                    return;
                }
                Intent intent = new Intent(mContext, ChargeConfirmActivity.class);
                intent.putExtra("data", d);
                startActivity(intent);
                finish();
            }
        });
        // The configuration request runs after the click listener is set, so a commit made before
        // its result arrives compares against the 10000 default.
        showLoadingDialog("");
        if (storeType==1){
            getMvpPresenter().configuration("big_merchant_recharge_min_price");
        }else {
            getMvpPresenter().configuration("charge_min_lb");
        }
        mImgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.setText("");
            }
        });
    }

    TextWatcher twPwd = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Commit stays disabled and the clear icon hidden while the field is empty.
            if (mEdit.getText().toString().length() > 0) {
                mBtnCommit.setEnabled(true);
                mImgClear.setVisibility(View.VISIBLE);
            } else {
                mBtnCommit.setEnabled(false);
                mImgClear.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int type) {
        hideLoadingDialog();
        switch (type){
            case 10112:
                CommentBean commentBean = (CommentBean) data;
                if (commentBean!=null&&commentBean.getContext() != null) {
                    // An empty list keeps the current minPrice.
                    if (((List<ConfigKeyBean>)commentBean.getContext()).size() == 0) {
                        return;
                    }
                    ConfigKeyBean keyBean=((List<ConfigKeyBean>)commentBean.getContext()).get(0);
                    // The configured value is in whole yuan, e.g. "200" gives a minimum of 20000
                    // cents.
                    minPrice=Integer.parseInt(keyBean.getConfigValue())*100;
                }
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        // A failure shows the message, hides the loading dialog and passes the code to
        // ErrorUtils.errorCode; minPrice keeps its current value.
        ToastUtils.toast(mContext, msg);
        hideLoadingDialog();
        ErrorUtils.errorCode(ChargeDsActivity.this, code);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
