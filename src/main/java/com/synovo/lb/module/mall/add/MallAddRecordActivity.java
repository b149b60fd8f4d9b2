/*
 * Lists the restock records of one order, whose id comes from the "id" intent extra. The
 * presenter's getMallAddRecordList request is started in onCreate, and its reply in resultSuccess
 * replaces mList, which the adapter draws. The adapter's row button opens MallOrderDetailActivity
 * for the record at that position.
 */
package com.synovo.lb.module.mall.add;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.MallOrderDetailActivity;
import com.synovo.lb.module.mall.MallOrderPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MallOrderPresenter.class)
public class MallAddRecordActivity extends AbstractMvpAppCompatActivity<MainView, MallOrderPresenter> implements MainView {


    @FieldView(R.id.list)
    private ListView mListView;
    //适配器
    private MallAddRecordAdapter mAdapter;
    //获取列表
    private List<MallGoodsAddBean> mList = new ArrayList<>();
    //请求参数
    private String mOrderId;
    /**
     * Kept as a field but rebuilt on every button click.
     */
    private Intent mIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_add_record);
        mTvTitle.setText("补货记录");
        // The title text is set before bind; it lives on the base class rather than in an
        // @FieldView field.
        ViewFind.bind(this);
        mOrderId = getIntent().getStringExtra("id");
        mAdapter = new MallAddRecordAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        showLoadingDialog("");
        // The loading dialog shown here is hidden by resultSuccess or resultFailure.
        getMvpPresenter().getMallAddRecordList(mOrderId);

        mAdapter.setOnItemButtonClickLitener(new MallAddRecordAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(int position, int type) {
                mIntent = new Intent(mContext, MallOrderDetailActivity.class);
                // Concatenating with an empty string turns the record id into the String extra the
                // detail screen is given.
                mIntent.putExtra("id", "" + mList.get(position).getId());
                startActivity(mIntent);

            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        // Only replies to request code 10011 update the list.
        if (requestCode == 10011) {
            CommentBean commentListBean = (CommentBean) data;
            // A missing or empty reply clears rows that may have been shown before, rather than
            // keeping them.
            if (commentListBean == null || commentListBean.getContext() == null || ((List<MallGoodsAddBean>) commentListBean.getContext()).size() == 0) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                return;
            }
            mList.clear();
            mList.addAll((List<MallGoodsAddBean>) commentListBean.getContext());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFailure(String error, String errorCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
