/*
 * Shows a read-only list of the parts belonging to one item. It reads the "id" extra, which
 * MallAddShopAdapter's look button sends, and displays rows through MallAddShopAdapter in part
 * mode. onCreate requests the parts through MallOrderPresenter, and result 10011 replaces the list
 * contents. A failure hides the dialog, shows the message and passes the code to ErrorUtils.
 */
package com.synovo.lb.module.mall.add;

import android.os.Bundle;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.MallOrderPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MallOrderPresenter.class)
public class MallPeiJianListActivity extends AbstractMvpAppCompatActivity<MainView, MallOrderPresenter> implements MainView{


    @FieldView(R.id.list)
    private ListView mListView;

    private String mOrderId;

    /**
     * The same instance is given to the adapter, so the list is cleared and refilled in place,
     * never reassigned, for notifyDataSetChanged to show new data.
     */
    private List<MallGoodsAddBean> mList = new ArrayList<>();

    private MallAddShopAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ViewFind.bind(this);
        mOrderId = getIntent().getStringExtra("id");
        mTvTitle.setText("查看配件");
        mAdapter = new MallAddShopAdapter(mContext, mList,true);
        mListView.setAdapter(mAdapter);
        // Hidden again in resultSuccess or resultFailure when the request ends.
        showLoadingDialog("");
        getMvpPresenter().getMallPartsList(mOrderId);
    }
    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int url) {
        hideLoadingDialog();
        switch (url) {
            case 10011: {//配件
                CommentBean<List<MallGoodsAddBean>> mCommentBean = (CommentBean<List<MallGoodsAddBean>>) object;
                // A null response, null content or an empty list all clear the rows, so the screen
                // shows nothing rather than stale parts.
                if(mCommentBean == null || (mCommentBean.getContext() == null) || (mCommentBean.getContext() == null)  || (mCommentBean.getContext().size() == 0)){
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // Replaces rather than appends, so a repeated response does not duplicate rows.
                mList.clear();
                mList.addAll(mCommentBean.getContext());
                mAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void resultFailure(String s, String code, int url) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, s);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
