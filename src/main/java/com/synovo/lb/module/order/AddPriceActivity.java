/*
 * Screen for adding an extra charge to an order. onCreate reads the order id from the launching
 * intent, shows a loading dialog and asks the presenter for the fee-type list, which is kept in
 * mIndustryList. Tapping the type label hands that list to PriceTagListActivity, and the list it
 * sends back supplies typeId and typeName. The save button checks the amount, reason and type,
 * then sends a parameter map through appendOrderPrice. A success reply closes the screen, and a
 * failure shows a toast and passes the error code to ErrorUtils.
 */
package com.synovo.lb.module.order;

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
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description : 添加费用
 */
@CreatePresenter(OrderDetailPresenter.class)
public class AddPriceActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter>implements MainView {

    /**
     * Request code used to start PriceTagListActivity; onActivityResult acts only when this code
     * arrives together with RESULT_OK.
     */
    public static final int RESULT_CODE_INDUSTRY_SELECT=204;
    @FieldView(R.id.edit_price)
    private EditText mEdPrice;
    @FieldView(R.id.edit)
    private EditText mEdRemark;
    @FieldView(R.id.btn_save)
    private Button mBtn;
    @FieldView(R.id.tv_type)
    private TextView mTvType;

    /**
     * Taken from the launching intent's "id" extra and sent unchanged as the "id" parameter.
     */
    private String mOrderId;

    private long typeId;
    /**
     * Null until a type is picked; the save handler tests this field, not typeId, to decide
     * whether a type was chosen.
     */
    private String typeName;

    /**
     * Starts empty so the picker can open before the fee list arrives. It is replaced first by the
     * server list and then by the list the picker returns, so the next time the picker opens it
     * gets the earlier selection flags.
     */
    private List<IndustryModel.IndustryBean> mIndustryList=new ArrayList<>();
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_price);
        ViewFind.bind(this);
        mTvTitle.setText("追加费用");


        mOrderId = getIntent().getStringExtra("id");

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = mEdPrice.getText().toString();
                String remark = mEdRemark.getText().toString();

                // The checks run in the order amount, reason, type; the first one that fails shows
                // its toast and stops the save.
                if (StringUtils.isStringEmpty(price)) {
                    ToastUtils.toast(mContext, "请输入追加费用");
                    return;
                }

                if (StringUtils.isStringEmpty(remark)) {
                    ToastUtils.toast(mContext, "请输入追加原因");
                    return;
                }

                if (typeName == null) {
                    ToastUtils.toast(mContext, "请选择费用类型");
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("id", mOrderId);
                // typeId stays 0 until a type is picked; saving is refused until then.
                params.put("type", typeId + "");
                params.put("typeName", typeName);
                params.put("remark", remark);
                // "style" is always "2" on this screen, and "cost" is the raw text of the amount
                // field with no numeric parsing.
                params.put("style", "2");
                params.put("cost", price);
                getMvpPresenter().appendOrderPrice(params);

            }
        });

        mTvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(mContext, PriceTagListActivity.class);
                // The whole list is passed as a Serializable extra so the picker sees each entry's
                // current select flag.
                mIntent.putExtra("data", (Serializable) mIndustryList);
                startActivityForResult(mIntent, RESULT_CODE_INDUSTRY_SELECT);
            }
        });


        // The dialog stays up until resultSuccess or resultFailure hides it.
        showLoadingDialog("");
        getMvpPresenter().getFeeList();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        // Replies are told apart by request code: 1010 toasts and closes the screen, and 10121
        // carries an IndustryModel. Any other code only hides the dialog.
        switch (requestCode){
            case 1010:
                hideLoadingDialog();
                ToastUtils.toast(mContext, "追加成功");
                finish();
                break;
            case 10121:
                IndustryModel result=(IndustryModel)data;
                // A null reply or a null list keeps the previous mIndustryList.
                if (result==null||result.getContext()==null) {
                    return;
                }
                mIndustryList=result.getContext();
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==RESULT_CODE_INDUSTRY_SELECT){
            mIndustryList=(List<IndustryModel.IndustryBean>) data.getSerializableExtra("data");
            // Takes the first entry marked selected and stops there. If no entry is marked,
            // typeId, typeName and the label keep their earlier values.
            for(int i=0;i<mIndustryList.size();i++){
                if (mIndustryList.get(i).isSelect()){
                    typeId=mIndustryList.get(i).getId();
                    typeName=mIndustryList.get(i).getName();
                    mTvType.setText(typeName);
                    return;
                }
            }

        }
    }

    @Override
    public void resultFailure(String errorMsg, String errorCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, errorMsg);
        ErrorUtils.errorCode(AddPriceActivity.this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up acts like pressing back, so the screen closes without sending anything.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
