/*
 * Shows the delivery tracking for a mall order: a list of log entries, the carrier name and
 * number, and a grid of images. If the starting intent carries a list under "data", that list is
 * shown at once, with the name and number taken from "data2" and "data3". Otherwise the presenter
 * fetches by the "id" extra, and resultSuccess fills the views from the first entry it returns. A
 * failure hides the loading dialog, shows the message and passes the code to ErrorUtils.
 */
package com.synovo.lb.module.mall;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MallOrderPresenter.class)
public class MallExpressLogActivity extends AbstractMvpAppCompatActivity<MainView, MallOrderPresenter> implements MainView {

    @FieldView(R.id.lv_goods_list)
    private ListView mListView;
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    @FieldView(R.id.text_express_name)
    private TextView mTvName;
    @FieldView(R.id.text_express_num)
    private TextView mTvId;

    private List<ExpressModel.ExpressBean> mItemList;
    private ExpressLogAdapter mAdapter;
    private GridPictureAdapter mImgagesAdapter;
    private ArrayList<String> mImgList;
    String expressName;
    String expressNum;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_express_log);
        ViewFind.bind(this);
        mTvTitle.setText("物流信息");
        // An unchecked cast of a Serializable extra. When the extra is missing, the result is null
        // and the activity takes the fetch path below.
        mItemList = (List<ExpressModel.ExpressBean>) getIntent().getSerializableExtra("data");
        expressName = getIntent().getStringExtra("data2");
        expressNum = getIntent().getStringExtra("data3");
        id = getIntent().getStringExtra("id");

        if (mItemList == null) {
            showLoadingDialog("");
            getMvpPresenter().getMallExpressList(id);
        } else {
            // Here the adapter gets the whole passed list, whereas resultSuccess gives it only the
            // first entry's info list.
            mAdapter = new ExpressLogAdapter(mContext, mItemList);
            mListView.setAdapter(mAdapter);
            mTvName.setText(expressName);
            mTvId.setText(expressNum);
        }

    }

    /**
     * Shows the same loading dialog that onCreate opens before the fetch, so both paths close it
     * through hideLoadingDialog.
     */
    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int requestType) {
        hideLoadingDialog();
        ExpressModel expressModel = (ExpressModel) o;
        // With no entries the loading dialog is closed and every view stays empty.
        if (expressModel.getContext() == null || expressModel.getContext().size() == 0) {
            return;
        }

        mItemList = expressModel.getContext();
        // Only the first entry is used. Name and number are set before the info check, so an entry
        // without info still shows them, but with an empty list and no images.
        mTvName.setText(mItemList.get(0).getExpressName());
        mTvId.setText(mItemList.get(0).getExpressNum());
        if (expressModel.getContext().get(0).getInfo() == null || expressModel.getContext().get(0).getInfo().size() == 0) {

            return;
        }

        mAdapter = new ExpressLogAdapter(mContext, mItemList.get(0).getInfo());
        mListView.setAdapter(mAdapter);

        mImgList = new ArrayList<>();
        if (!StringUtils.isStringEmpty(mItemList.get(0).getExpressImg())) {
            // The image field is a comma-separated list, and empty pieces are skipped:
            // "a.jpg,,b.jpg" gives two images.
            String[] imgArray = mItemList.get(0).getExpressImg().split(",");
            for (int i = 0; i < imgArray.length; i++) {
                if (!StringUtils.isStringEmpty(imgArray[i])) {
                    mImgList.add(imgArray[i]);
                }
            }
            mImgagesAdapter = new GridPictureAdapter(mContext, mImgList);
            mGridImgs.setAdapter(mImgagesAdapter);
        }
    }

    @Override
    public void resultFailure(String errorMsg, String errorCode, int requestType) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, errorMsg);
        ErrorUtils.errorCode(this, errorCode);
    }

    /**
     * Navigating up behaves like the back button before the default handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
