/*
 * Shows a grid of pictures in one of two modes, chosen by the "id" extra. Without an id, the
 * string list from the "data" extra is shown at once, and tapping an entry whose path contains
 * ".mp4" opens a video player. With an id, the screen retitles itself, shows the top text and asks
 * the presenter for the measurement records. resultSuccess then splits the first record's
 * comma-separated image field into the grid. resultFailure shows the message and passes the code
 * to ErrorUtils.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.udesk.photoselect.PictureVideoPlayActivity;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.MeasureHandModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

import java.util.ArrayList;

@CreatePresenter(OrderPresenter.class)
public class ShowPictureListActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView {
    private GridView mGridView;
    /**
     * Replaced either by the intent list or by the parsed presenter result. The click handler
     * reads whichever list was assigned last.
     */
    private ArrayList<String> mInfoApplyList = new ArrayList<>();
    private GridPictureAdapter pictureAdapter;
    private TextView mTvTop;
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_grid_view);
        mTvTitle.setText("查看图片");
        mGridView = (GridView) findViewById(R.id.grid_view);
        mTvTop = (TextView) findViewById(R.id.tv_top);
        mOrderId = getIntent().getStringExtra("id");
        mInfoApplyList = getIntent().getStringArrayListExtra("data");
        if (StringUtils.isStringEmpty(mOrderId)) {
            pictureAdapter = new GridPictureAdapter(mContext, mInfoApplyList);
            mGridView.setAdapter(pictureAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Only video paths react to a tap; picture entries do nothing here.
                    if (mInfoApplyList.get(position).contains(".mp4")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PictureVideoPlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(
                                "udeskkeyVideoPath", mInfoApplyList.get(position));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            mTvTitle.setText("测量手稿");
            mTvTop.setVisibility(View.VISIBLE);
            // No click listener is set in this mode, so taps on the returned images have no
            // effect.
            getMvpPresenter().getMeasureHandList(mOrderId);
        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {
        // Paired with hideLoadingDialog in both result callbacks, so the dialog closes on success
        // and on failure alike.
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int type) {
        hideLoadingDialog();
        MeasureHandModel measureHandModel = (MeasureHandModel) data;
        // A null or empty record list leaves the grid as it was. Only the first record is used,
        // even if several come back.
        if (measureHandModel.getContext() != null && measureHandModel.getContext().size() != 0) {
            mInfoApplyList = new ArrayList<>();
            // The img field holds comma-separated paths; for example, "a.jpg,b.jpg" becomes two
            // grid cells.
            String[] split = measureHandModel.getContext().get(0).getImg().split(",");
            for (int i = 0; i < split.length; i++) {
                mInfoApplyList.add(split[i]);
            }
            pictureAdapter = new GridPictureAdapter(mContext, mInfoApplyList);
            mGridView.setAdapter(pictureAdapter);
        }
    }

    @Override
    public void resultFailure(String data, String code, int type) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, data);
        ErrorUtils.errorCode(this, code);
    }
}
