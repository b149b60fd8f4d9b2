/*
 * Lets the user pick a reward amount for an order's worker and submit it through
 * OrderDetailPresenter. Four fixed amounts and a last custom entry fill a tag grid, and a grid
 * click sets rewardPrice, with the custom entry opening an input dialog first. The commit button
 * sends the order id, amount and remark only when rewardPrice is positive. On success the screen
 * closes; for one error code it offers a trip to ChargeActivity. mChangeListener is shared, and
 * the custom-amount dialog and the recharge dialog each replace it.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.WorkerRewardDialog;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.lb.module.order.TagAdapter;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(OrderDetailPresenter.class)
public class WorkerRewardActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter>
        implements MainView {

    private String mOrderId;
    private TagAdapter mHelpTagAdapter;

    @FieldView(R.id.et_remark)
    private EditText mEdRemark;

    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    @FieldView(R.id.grid_view_tag)
    private GridView mTagGrid;

    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    /**
     * Stays 0 until a tag or custom amount is chosen, and 0 blocks the commit.
     */
    private float rewardPrice;
    ChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_reward);

        // Runs after setContentView so the @FieldView fields can be found in the inflated layout,
        // and they are used only after this call.
        ViewFind.bind(this);

        mTvTitle.setText("打赏师傅");

        mOrderId = getIntent().getStringExtra("id");

        // Tag names double as amounts: the first four are parsed with Float.parseFloat on click,
        // so they must stay numeric strings.
        TagsModel.TagsBean help = new TagsModel.TagsBean();
        help.setName("5");
        mTagList.add(help);
        help = new TagsModel.TagsBean();
        help.setName("10");
        mTagList.add(help);
        help = new TagsModel.TagsBean();
        help.setName("20");
        mTagList.add(help);
        help = new TagsModel.TagsBean();
        help.setName("50");
        mTagList.add(help);
        help = new TagsModel.TagsBean();
        help.setName("其它金额");
        mTagList.add(help);
        mHelpTagAdapter = new TagAdapter(mContext, mTagList);
        mTagGrid.setAdapter(mHelpTagAdapter);
        mTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 标记当前选中的位置
                mHelpTagAdapter.setPos(position);

                // The custom entry is found by position, not name, so it still opens the dialog
                // after its label has been replaced by an entered amount. Price is reset to 0
                // first, so an empty entry leaves commit blocked.
                if (position == mTagList.size() - 1) {
                    rewardPrice = 0;
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String string) {
                            if (!StringUtils.isStringEmpty(string)) {
                                rewardPrice = Float.parseFloat(string);
                                // The entered value becomes the grid label and the text passed to
                                // the dialog on the next click.
                                mTagList.get(position).setName(string);
                                mHelpTagAdapter.notifyDataSetChanged();
                            }

                        }
                    };
                    new WorkerRewardDialog(mContext, mTagList.get(position).getName(), mChangeListener).show();


                } else
                    rewardPrice = Float.parseFloat(mTagList.get(position).getName());

            }
        });

        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing 10 sets rewardPrice to 10.0, so the call is rewardWorker(orderId, 10.0,
                // remark), and remark may be empty.
                if (rewardPrice > 0)
                    getMvpPresenter().rewardWorker(mOrderId, rewardPrice, mEdRemark.getText().toString());
                else
                    ToastUtils.toast(mContext, "请选择打赏金额");
            }
        });


    }


    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object success, int requestId) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, "打赏成功!");
        finish();
    }

    @Override
    public void resultFailure(String error, String errorCode, int requestId) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);

        // Only this error code gets the recharge dialog; other failures show the toast and leave
        // the screen open. The dialog's listener opens ChargeActivity and finishes this screen
        // only on a non-empty string.
        if (errorCode.contains("20703")) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String string) {
                    if (!StringUtils.isStringEmpty(string)) {
                        Intent intent = new Intent(mContext, ChargeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }
            };
            new CustomDialog(mContext, "账户余额不足", "请充值后再来打赏", "取消", "去充值", mChangeListener).show();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
