/*
 * Shows one feedback entry and its reply. The id from the launching intent is sent to
 * PersonPresenter.feedBackDetails each time the screen resumes. The ReplyModel handed to
 * resultSuccess then fills the user's text, the reply text, both times and an image grid. Errors
 * hide the loading dialog, show the message and pass the error code to ErrorUtils.errorCode.
 */
package com.synovo.lb.module.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.ReplyModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;

/**
 * 意见反馈详情
 */
@CreatePresenter(PersonPresenter.class)
public class SuggestReplyActivity extends AbstractMvpAppCompatActivity<MainView, PersonPresenter> implements MainView {
    @FieldView(R.id.tv_remark1)
    private TextView mTvRemark1;
    @FieldView(R.id.tv_remark2)
    private TextView mTvRemark2;
    @FieldView(R.id.tv_time1)
    private TextView mTvTime1;
    @FieldView(R.id.tv_time2)
    private TextView mTvTime2;
    @FieldView(R.id.grid_view_img)
    private GridView mGridView;

    private GridPictureAdapter pictureAdapter;
    /**
     * Feedback id from the "id" intent extra; getStringExtra gives null when the extra is absent,
     * and the value is passed to the presenter as it is.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_reply);
        ViewFind.bind(this);
        mTvTitle.setText("意见反馈详情");
        id = getIntent().getStringExtra("id");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested in onResume rather than onCreate, so the details load again each time the user
        // comes back to this screen.
        getMvpPresenter().feedBackDetails(id);
    }



    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int flag) {
        hideLoadingDialog();
        ReplyModel model = (ReplyModel) data;
        // A null model or null context leaves every view as laid out; only the loading dialog is
        // dismissed.
        if (model != null && model.getContext() != null) {
            mTvRemark1.setText(model.getContext().getContent());
            mTvRemark2.setText(model.getContext().getReplyText());

            mTvTime1.setText(model.getContext().getGmtCreatedTime());
            mTvTime2.setText(model.getContext().getReplyDateTime());

            if (StringUtils.isStringEmpty(model.getContext().getImg())) {
                mGridView.setVisibility(View.GONE);
            } else {
                String img = model.getContext().getImg();
                // img holds comma-separated entries; e.g. ",p1,,p2," splits to ["", "p1", "",
                // "p2"] (String.split drops the trailing empty piece) and the filter below keeps
                // [p1, p2].
                String[] split = img.split(",");
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    if (!StringUtils.isStringEmpty(split[i])) {
                        list.add(split[i]);
                    }
                }
                // A new adapter is built on every successful load and replaces the one set before.
                pictureAdapter = new GridPictureAdapter(mContext, list);
                mGridView.setAdapter(pictureAdapter);
                mGridView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void resultFailure(String error, String error_code, int flag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);
        ErrorUtils.errorCode(this, error_code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
