/*
 * Screen for revoking an order with a chosen reason. onCreate binds a TagFlowLayout to mTagList,
 * then loads the cancel-order reason tags through getSplaceTags, and the reply refills that same
 * list. Tapping a tag makes it the only selected one, records its id and name, and shows the
 * remark box when the name contains "其它". Save needs a reason, and also a remark when the reason's
 * name contains "其它", before it calls pcGoodsOrderRevoked. A success reply closes the screen, and
 * a failure shows a toast and passes the code to ErrorUtils.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description :撤销订单
 */
@CreatePresenter(OrderPresenter.class)
public class CancelOrderActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter>implements MainView {


    @FieldView(R.id.id_tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    /**
     * Built once over mTagList, so later data changes must be made in place on that list and
     * followed by notifyDataSetChanged.
     */
    TagAdapter tagAdapter;
    @FieldView(R.id.layout_edit)
    private LinearLayout mLayoutEdit;
    @FieldView(R.id.edit)
    private EditText mEdRemark;
    @FieldView(R.id.btn_save)
    private Button mBtn;

    private String mOrderId;
    private List<TagsModel.TagsBean> mTagList;
    private Intent mIntent;

    /**
     * Null until a tag is tapped; the save check treats an empty id the same as no choice.
     */
    private String typeId;
    private String typeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        ViewFind.bind(this);
        mTvTitle.setText("撤销订单");

        mOrderId = getIntent().getStringExtra("id");
        mTagList = new ArrayList<>();
        // Each tag's look comes from its model's select flag, so redrawing after the flags change
        // is enough to move the highlight.
        tagAdapter = new TagAdapter<TagsModel.TagsBean>(mTagList) {
            @Override
            protected View getView(ViewGroup parent, int position, TagsModel.TagsBean tagsBean) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_tv_item2, parent, false);
                //需要设置 不然 添加多条数据 需要用这个修改属性，否则属性会保留上一条；
                textView.setText(tagsBean.getName());
                if (tagsBean.isSelect()){
                    //选中
                    textView.setBackgroundResource(R.drawable.radio_button_check_orange2);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                }else{
                    //未选中
                    textView.setBackgroundResource(R.drawable.radio_button_unchecked);
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
                }
                return textView;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = mEdRemark.getText().toString();

                // Example: a reason whose name contains "其它" with an empty remark is refused,
                // while any other reason is saved with or without a remark.
                if (StringUtils.isStringEmpty(typeId)) {
                    ToastUtils.toast(mContext, "请选择撤销订单原因");
                    return;
                } else {
                    if (typeName.contains("其它")) {
                        if (StringUtils.isStringEmpty(remark)) {
                            ToastUtils.toast(mContext, "请输入撤销订单原因");
                            return;
                        }
                    }
                }

                Map<String, String> params = new HashMap<>();
                params.put("id",mOrderId);
                params.put("reasonId",typeId+"" );
                params.put("typeName",typeName );
                // The remark key is added only when the box holds text, so an empty box sends id,
                // reasonId and typeName only.
                if (!StringUtils.isStringEmpty(remark)) {
                    params.put("remark", remark + "");
                }
                getMvpPresenter().pcGoodsOrderRevoked(params);
            }
        });

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(ViewGroup parent, View view, int position) {
                // Walks the whole list so that exactly one tag ends up selected. For example,
                // tapping position 2 of 4 sets entry 2 to true and entries 0, 1 and 3 to false.
                for (int i = 0; i < mTagList.size(); i++) {
                    if (i == position){
                        //选中这个
                        typeId = mTagList.get(i).getId();
                        typeName = mTagList.get(i).getName();
                        mTagList.get(i).setSelect(true);
                    }else {
                        //其它不选中
                        mTagList.get(i).setSelect(false);
                    }
                }
                tagAdapter.notifyDataSetChanged();
                // The remark box is shown only for a reason whose name contains "其它" and is hidden
                // for every other tag.
                if (mTagList.get(position).getName().contains("其它")){
                    mLayoutEdit.setVisibility(View.VISIBLE);
                }else {
                    mLayoutEdit.setVisibility(View.GONE);
                }
            }
        });
        showLoadingDialog("");
        // The tag-type value from AbkEnums selects the cancel-order reason set.
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.CANCEL_ORDER.getValue());
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        switch (requestCode){
            // Code 1005 carries a TagsModel. Clearing and refilling the existing list keeps the
            // object the adapter holds, and a null list leaves the old tags in place.
            case 1005:
                TagsModel result=(TagsModel)data;
                if (result.getContext()==null) {
                    return;
                }
                mTagList.clear();
                mTagList.addAll(result.getContext());
                tagAdapter.notifyDataSetChanged();
                break;
            // Code 10161 is the revoke reply; it toasts and closes the screen.
            case 10161:
                ToastUtils.toast(mContext, "撤销成功!");
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String errorMsg, String errorCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, errorMsg);
        ErrorUtils.errorCode(CancelOrderActivity.this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up acts like pressing back and sends nothing.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
