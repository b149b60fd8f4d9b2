/*
 * Collects a rating for one order (a 1–5 star choice, free text, selectable tags and up to three
 * photos) and submits it through the presenter. At creation it asks the presenter for upload
 * credentials and the tag list; both answers come back through resultSuccess, which stores the
 * upload settings in fields and fills the tag grid. On submit, a star choice is required. With no
 * photos the form map goes straight to merchantAppraise; otherwise the photos are uploaded first
 * with the stored client, bucket and file URL, and the result is added to the map before
 * submitting. A success answer for the submission shows a toast and closes the screen.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@CreatePresenter(OrderPresenter.class)
public class OrderEvaluationActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, View.OnClickListener {

    private static final String TAG = OrderEvaluationActivity.class.getSimpleName();

    /**
     * Removes a photo from both image lists when the upload grid's delete button is tapped.
     */
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;

    @FieldView(R.id.img_star1)
    private ImageView mIvStar1;
    @FieldView(R.id.img_star2)
    private ImageView mIvStar2;
    @FieldView(R.id.img_star3)
    private ImageView mIvStar3;
    @FieldView(R.id.img_star4)
    private ImageView mIvStar4;
    @FieldView(R.id.img_star5)
    private ImageView mIvStar5;
    @FieldView(R.id.grid_view)
    private GridView mGridImgs;
    /**
     * mImgList is what the grid shows: one fixed leading entry, then the same paths as
     * mImgUpLoadList. So grid position p maps to mImgUpLoadList index p - 1.
     */
    private ArrayList<String> mImgList, mImgUpLoadList;
    private GridPictureUploadAdapter mImgagesAdapter;
    @FieldView(R.id.btn_confirm)
    private Button mBtn;
    @FieldView(R.id.edit)
    private EditText mEtRemark;
    @FieldView(R.id.grid_view_tag)
    private GridView mTagGrid;
    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;
    /**
     * mFileUrl, oss and bucketName stay null until the credentials answer reaches resultSuccess,
     * and the photo upload on submit reads all three.
     */
    private String mFileUrl;

    /* 商户表情评价标签列表数据 */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    /**
     * Created only when the tag list arrives, so the tag grid has no adapter before then.
     */
    private TagAdapter mHelpTagAdapter;

    /**
     * mTagId and mTagName are rebuilt from the selected tags on each submit tap.
     */
    private String mOrderId, mRemarkString,mTagId="", mTagName="";
    /**
     * Zero means no star has been tapped yet. The submit handler refuses to send while it stays
     * zero.
     */
    private int star = 0;
    private OSSClient oss;
    private String bucketName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evaluation);
        mTvTitle.setText("评价");
        ViewFind.bind(this);
        // The order id comes from the intent extra "id" and is sent under the same key.
        mOrderId = getIntent().getStringExtra("id");
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        // The fixed leading entry that the grid's position-0 handler treats as the "add photos"
        // cell.
        mImgList.add("res:///2131230908");
        // Both requests answer asynchronously through resultSuccess or resultFailure, told apart
        // by the tag value.
        getMvpPresenter().ossStsToken();
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.EVALUATION_TAG.getValue());

        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String object) {
                // Deleting from both lists keeps them aligned, so the position-to-index offset
                // used for preview stays valid.
                mImgUpLoadList.remove(object);
                mImgList.remove(object);
                mImgagesAdapter.notifyDataSetChanged();
            }
        };
        mImgagesAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);

        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the picker, capped at 3 photos, with the current uploads
                // preselected so the user edits the existing choice rather than adding to it.
                if (position == 0) {
                    PhotoPicker.builder()
                            .setPhotoCount(3)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(OrderEvaluationActivity.this, PhotoPicker.REQUEST_CODE);
                } else {
                    // Grid positions start after the leading entry, so tapping position 2 previews
                    // mImgUpLoadList index 1.
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(OrderEvaluationActivity.this);
                }
            }
        });
        mTagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips the tag's selected flag; the adapter redraws from the list.
                if (mTagList.get(position).isSelect()) {
                    mTagList.get(position).setSelect(false);
                } else {
                    mTagList.get(position).setSelect(true);
                }

                mHelpTagAdapter.notifyDataSetChanged();
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (star == 0) {
                    ToastUtils.toast(mContext, "请选择服务评价");
                    return;
                }

                mRemarkString = mEtRemark.getText().toString();
                // Both strings are cleared first so repeated submit taps do not pile up earlier
                // selections.
                mTagId = "";
                mTagName = "";
                // Example: selected tags "A" and "B" give mTagName "A,B,". With the remark "good",
                // the "context" value becomes "A,B,good".
                for (int i = 0; i < mTagList.size(); i++) {
                    if (mTagList.get(i).isSelect()) {
                        mTagId += mTagList.get(i).getId() + ",";
                        mTagName += mTagList.get(i).getName() + ",";
                    }
                }

                Map<String, String> map = new HashMap<>();
                map.put("id", mOrderId);
                map.put("star", star + "");
                map.put("context", mRemarkString);
                // When at least one tag is selected, the tag names are put before the remark,
                // replacing the plain remark set just above.
                if (!StringUtils.isStringEmpty(mTagName)) {
                    map.put("context", mTagName + mRemarkString);
                }
                // With no photos, nothing is uploaded and the request carries no "imgs" key.
                if (mImgUpLoadList.size()==0){
                    getMvpPresenter().merchantAppraise(map);
                    return;
                }

                showLoadingDialog("");

                // The upload runs on the IO scheduler and its callbacks come back on the main
                // thread, so they can touch views and the dialog.
                CommonUtils.upLoadOss(bucketName,mImgUpLoadList,oss,mFileUrl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                Log.i(TAG, "onCompleted");

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed upload hides the dialog and does not submit, so the
                                // user can tap again.
                                hideLoadingDialog();
                                ToastUtils.toast(mContext, "图片上传失败，请重试");
                                Log.i(TAG, String.valueOf(e.getMessage()));

                            }

                            @Override
                            public void onNext(String imgs) {
                                // The uploaded image value is added to the same map built above
                                // before the submission request goes out.
                                map.put("imgs",imgs);
                                getMvpPresenter().merchantAppraise(map);
                            }
                        });
            }
        });
        mIvStar1.setOnClickListener(this);
        mIvStar2.setOnClickListener(this);
        mIvStar3.setOnClickListener(this);
        mIvStar4.setOnClickListener(this);
        mIvStar5.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The label under the stars stays hidden until the first star tap.
        mTvRemark.setVisibility(View.VISIBLE);
        // Each case fills every star up to the tapped one and resets the rest to the normal icon.
        // Ratings 1–2 use the gray icon and gray label text, while 3–5 use the numbered icons and
        // orange text. Each case then records the rating in star.
        switch (view.getId()) {
            case R.id.img_star1:
                mIvStar1.setImageResource(R.mipmap.ic_evaluation_star_gray);
                mIvStar2.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mIvStar3.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mIvStar4.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mIvStar5.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mTvRemark.setText("非常不满意");
                mTvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
                star = 1;
                break;
            case R.id.img_star2:
                mIvStar1.setImageResource(R.mipmap.ic_evaluation_star_gray);
                mIvStar2.setImageResource(R.mipmap.ic_evaluation_star_gray);
                mIvStar3.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mIvStar4.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mIvStar5.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mTvRemark.setText("合格");
                mTvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
                star = 2;
                break;
            case R.id.img_star3:
                mIvStar1.setImageResource(R.mipmap.ic_evaluation_star01);
                mIvStar2.setImageResource(R.mipmap.ic_evaluation_star02);
                mIvStar3.setImageResource(R.mipmap.ic_evaluation_star03);
                mIvStar4.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mIvStar5.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mTvRemark.setText("一般");
                mTvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                star = 3;
                break;
            case R.id.img_star4:
                mIvStar1.setImageResource(R.mipmap.ic_evaluation_star01);
                mIvStar2.setImageResource(R.mipmap.ic_evaluation_star02);
                mIvStar3.setImageResource(R.mipmap.ic_evaluation_star03);
                mIvStar4.setImageResource(R.mipmap.ic_evaluation_star04);
                mIvStar5.setImageResource(R.mipmap.ic_evaluation_star_normal);
                mTvRemark.setText("满意");
                mTvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                star = 4;
                break;
            case R.id.img_star5:
                mIvStar1.setImageResource(R.mipmap.ic_evaluation_star01);
                mIvStar2.setImageResource(R.mipmap.ic_evaluation_star02);
                mIvStar3.setImageResource(R.mipmap.ic_evaluation_star03);
                mIvStar4.setImageResource(R.mipmap.ic_evaluation_star04);
                mIvStar5.setImageResource(R.mipmap.ic_evaluation_star05);
                mTvRemark.setText("非常满意");
                mTvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                star = 5;
                break;
        }
    }


    /**
     * Shows the loading dialog when the presenter reports a request in progress.
     */
    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Every answer hides the dialog first, then the tag value chooses how to read the result
     * object: the tag list, the submission success, or the upload credentials.
     */
    @Override
    public void resultSuccess(Object object, int tag) {
        hideLoadingDialog();
        switch (tag) {
            case 1005:
                TagsModel tagsModel = (TagsModel) object;
                // An empty tag answer leaves the current list and grid as they were.
                if (tagsModel.getContext() == null) {
                    return;
                }
                mTagList.clear();
                mTagList.addAll(tagsModel.getContext());
                // A new adapter is built on each tag answer, replacing any earlier one.
                mHelpTagAdapter = new TagAdapter(mContext, mTagList);
                mTagGrid.setAdapter(mHelpTagAdapter);
                break;
            case 1014:
                ToastUtils.toast(mContext, "评价成功!");
                // Closing the screen after a successful submission stops a second rating for the
                // same order.
                finish();
                break;
            case 1234:
                CommentBean bean = (CommentBean) object;
                // The credentials answer supplies the file URL, bucket and endpoint plus a
                // temporary key pair and token. These build the OSS client that the submit handler
                // uses to upload.
                mFileUrl = ((FileModel.FileBean) bean.getContext()).getFileUrl();
                bucketName = ((FileModel.FileBean) bean.getContext()).getBucket();
                String endpoint = ((FileModel.FileBean) bean.getContext()).getEndpoint();
                String accessKeyId = ((FileModel.FileBean) bean.getContext()).getAccessKeyId();
                String accessKeySecret = ((FileModel.FileBean) bean.getContext()).getAccessKeySecret();
                String securityToken = ((FileModel.FileBean) bean.getContext()).getSecurityToken();
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        accessKeyId, accessKeySecret, securityToken);
                oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
                break;
        }
    }

    @Override
    public void resultFailure(String error, String code, int tag) {
        // Any failed request, whatever its tag, hides the dialog and shows the server's error
        // text.
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 图片选择结果回调 */
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            // Both lists are rebuilt from scratch, with the leading entry put back first, so the
            // picker's result becomes the full photo set.
            mImgList.clear();
            mImgUpLoadList.clear();
            mImgList.add("res:///2131230908");
            mImgList.addAll(photos);
            mImgUpLoadList.addAll(photos);
            mImgagesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
