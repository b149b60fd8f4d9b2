/*
 * Shows one stored measurement record read-only, taken entirely from the MeasureBean passed in the
 * intent. Its two comma-separated image strings fill two picture grids with count labels, and its
 * remark fills a text section that is hidden when empty. When the passed task state equals
 * IN_SERVICE, a delete icon appears in the title bar. Confirming in the dialog calls deleteMeasure
 * with the record id, and a result code of 1240 shows a toast and closes the screen.
 */
package com.synovo.lb.module.measure.difficult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.MeasurePresenter;
import com.synovo.lb.module.measure.MeasureRecordDetailActivity;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;

/**
 * des:测量记录详情
 */
@CreatePresenter(value = MeasurePresenter.class)
public class MeasureFTSDetailActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView {
    private static final String TAG = MeasureRecordDetailActivity.class.getSimpleName();
    @FieldView(R.id.grid_img)
    private GridView mGridHead;
    @FieldView(R.id.grid_img_now)
    private GridView mGridImg;
    @FieldView(R.id.tv_img_num)
    private TextView mTvImgNum;
    @FieldView(R.id.tv_head_img_num)
    private TextView mTvHeadImgNum;
    @FieldView(R.id.layout_remark)
    private LinearLayout mLayoutRemark;
    @FieldView(R.id.tv_record_remark)
    private TextView mTvRemark;
    /**
     * Record id, used only for the delete request.
     */
    private String mRecordId;
    /**
     * Order state passed by the caller; only IN_SERVICE enables the delete icon.
     */
    private int taskState;
    private GridPictureAdapter mGridPictureAdapter;
    private ArrayList<String> mListHead = new ArrayList<>();
    private ArrayList<String> mList = new ArrayList<>();
    private ChangeListener mChangeListener;
    /**
     * Record shown on this screen, read from the "data2" extra. onCreate calls its getters without
     * a null check, so callers must pass an entity.
     */
    private MeasureModel.MeasureBean measureRecordEntity;

    /**
     * Packs the record id, the order state and the serializable record under "id", "data" and
     * "data2", the keys that onCreate reads back.
     */
    public static Intent getIntent(Context context, String id, int state, MeasureModel.MeasureBean entity) {
        Intent intent = new Intent(context, MeasureFTSDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("data", state);
        intent.putExtra("data2", entity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_detail_ceiling);
        ViewFind.bind(this);
        mTvTitle.setText("测量数据");
        mRecordId = getIntent().getStringExtra("id");
        taskState = getIntent().getIntExtra("data", 0);
        measureRecordEntity = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data2");
        if (taskState == AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue()) {
            mIvRight.setImageResource(R.drawable.ic_title_delete);
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        }
        // Splits the formatted hand-drawn image string on commas and skips empty pieces, so they
        // don't count in the label; for example, three pieces with one empty give "已上传2张手绘图".
        if (!StringUtils.isStringEmpty(measureRecordEntity.getHandPaintedImg())) {
            mListHead.clear();
            String[] str = StringUtils.formatString(measureRecordEntity.getHandPaintedImg()).split(",");
            for (int j = 0; j < str.length; j++) {
                if (!StringUtils.isStringEmpty(str[j])) {
                    mListHead.add(str[j]);
                }
            }
            mGridPictureAdapter = new GridPictureAdapter(mContext, mListHead);
            mGridHead.setAdapter(mGridPictureAdapter);
            mTvHeadImgNum.setText(String.format("已上传%d张手绘图", mListHead.size()));
        }
        if (!StringUtils.isStringEmpty(measureRecordEntity.getImg())) {
            mList.clear();
            String[] str = StringUtils.formatString(measureRecordEntity.getImg()).split(",");
            for (int j = 0; j < str.length; j++) {
                if (!StringUtils.isStringEmpty(str[j])) {
                    mList.add(str[j]);
                }
            }
            // The adapter field is reused for the second grid. Each GridView keeps its own
            // adapter, so reassigning the field leaves the first grid unchanged.
            mGridPictureAdapter = new GridPictureAdapter(mContext, mList, true);
            mGridImg.setAdapter(mGridPictureAdapter);
            mTvImgNum.setText(String.format("已上传%d张实景图", mList.size()));
        }
        // The remark is set even when empty, and in that case the whole remark section is hidden.
        mTvRemark.setText(measureRecordEntity.getRemark());
        if (StringUtils.isStringEmpty(measureRecordEntity.getRemark())) {
            mLayoutRemark.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String date) {
                // Only a non-empty value from the dialog triggers the delete request; an empty
                // value does nothing.
                if (!StringUtils.isStringEmpty(date)) {
                    getMvpPresenter().deleteMeasure(mRecordId);
                }
            }
        };
        CustomDialog dialog = new CustomDialog(mContext,
                getString(R.string.remind_title), getString(R.string.dlg_record_delete),
                getString(R.string.cancel), getString(R.string.affirm), mChangeListener);
        dialog.show();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        // Only code 1240 is acted on: after a successful delete the screen closes and returns to
        // whatever opened it.
        if (requestCode == 1240) {
            ToastUtils.toast(mContext, "删除成功!");
            finish();
        }
    }

    @Override
    public void resultFailure(String msg, String errCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, errCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
