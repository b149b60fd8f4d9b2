/*
 * Form for a claim, complaint or after-sales request on one order: the title and remark heading
 * follow extra "type", a remark is required, and up to 9 picked photos can be attached. onCreate
 * asks the presenter for OSS credentials, and their arrival in resultSuccess builds the OSS
 * client. commit uploads any photos first and adds the returned string as "imgs", then send picks
 * the presenter request from the type and order type. A success result for the submit codes shows
 * a toast and closes the page.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 理赔 / 投诉 / 售后申请: 说明 + 图片(先传 OSS), 再按 type 提交.
 * Extras: "id" 订单 id; "type" 1 理赔, 2 投诉, 3 售后; "data" 订单类型 (OrderTypeEnum).
 */
@CreatePresenter(OrderDetailPresenter.class)
public class OrderCompasenteActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView {

    private static final String TAG = OrderCompasenteActivity.class.getSimpleName();
    /**
     * Values of extra "type"; the branches below treat a missing or other value as a complaint.
     */
    private static final int TYPE_CLAIM = 1;
    private static final int TYPE_COMPLAIN = 2;
    private static final int TYPE_AFTER_SALE = 3;

    @FieldView(R.id.tv_remark_title)
    private TextView mTvRemarkTitle;
    @FieldView(R.id.et_remark)
    private EditText mEtRemark;
    @FieldView(R.id.grid_view)
    private GridView mGridImgs;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    private String mOrderId;
    private int mType;
    /**
     * Read from extra "data"; it adds orderType to complaints and chooses which claim request is
     * used.
     */
    private int mOrderType;
    /* 第 0 项是添加图片的格子, mImgUpLoadList 只有选中的图片 */
    private ArrayList<String> mImgList = new ArrayList<>();
    private ArrayList<String> mImgUpLoadList = new ArrayList<>();
    private GridPictureUploadAdapter mImgagesAdapter;

    /**
     * Set only when the credential request succeeds; until then bucketName stays empty, and commit
     * shows upload_fail for submissions with photos.
     */
    private OSSClient oss;
    private String bucketName;
    /**
     * File location received with the credentials and passed to upLoadOss on each upload.
     */
    private String mFileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_compasente);
        ViewFind.bind(this);
        mOrderId = getIntent().getStringExtra("id");
        // A missing type falls back to complaint.
        mType = getIntent().getIntExtra("type", TYPE_COMPLAIN);
        // OrderMapActivity (取送货订单) 不传 data
        mOrderType = getIntent().getIntExtra("data", AbkEnums.OrderTypeEnum.TAKE.getValue());

        if (mType == TYPE_CLAIM) {
            mTvTitle.setText("申请理赔");
            mTvRemarkTitle.setText("理赔说明");
        } else if (mType == TYPE_AFTER_SALE) {
            mTvTitle.setText("申请售后");
            mTvRemarkTitle.setText("售后说明");
        } else {
            mTvTitle.setText("投诉");
            mTvRemarkTitle.setText("问题描述");
        }

        // Fixed first grid entry that opens the picker; it is never added to mImgUpLoadList.
        mImgList.add("res:///2131230908");
        mImgagesAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String object) {
                // Removes the same path from both lists so grid position p keeps matching upload
                // index p-1.
                mImgUpLoadList.remove(object);
                mImgList.remove(object);
                mImgagesAdapter.notifyDataSetChanged();
            }
        });
        mGridImgs.setAdapter(mImgagesAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add cell; any other position p previews mImgUpLoadList from
                // index p-1, e.g. the third cell (p=2) opens the second photo.
                if (position == 0) {
                    // Passing the current selection makes the picker start from it; its result
                    // then replaces both lists in onActivityResult.
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(OrderCompasenteActivity.this, PhotoPicker.REQUEST_CODE);
                } else {
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(OrderCompasenteActivity.this);
                }
            }
        });
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkClick.isClickEvent() returns false, the tap is ignored.
                if (!checkClick.isClickEvent()) {
                    return;
                }
                commit();
            }
        });
        // Requested at start so the credentials are normally ready before the first submit.
        getMvpPresenter().ossStsToken();
    }

    private void commit() {
        String remark = mEtRemark.getText().toString().trim();
        if (StringUtils.isStringEmpty(remark)) {
            // The toast reuses the heading set for the current type.
            ToastUtils.toast(mContext, "请填写" + mTvRemarkTitle.getText());
            return;
        }
        final Map<String, String> map = new HashMap<>();
        map.put("id", mOrderId);
        map.put("remark", remark);
        // Only complaints carry orderType; claims use it only to choose the request in send.
        if (mType == TYPE_COMPLAIN) {
            map.put("orderType", mOrderType + "");
        }
        // Without photos, the request goes out at once with no upload and no "imgs" key.
        if (mImgUpLoadList.size() == 0) {
            send(map);
            return;
        }
        // 没有 OSS 凭证时不能带图提交
        if (StringUtils.isStringEmpty(bucketName)) {
            ToastUtils.toast(mContext, R.string.upload_fail);
            return;
        }
        // Hidden again in onError here, and otherwise in resultSuccess or resultFailure.
        showLoadingDialog("");
        // The upload runs on the io scheduler and results come back on the main thread, where send
        // calls the presenter.
        CommonUtils.upLoadOss(bucketName, mImgUpLoadList, oss, mFileUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload leaves the request unsent; submit can be tapped again.
                        Log.i(TAG, String.valueOf(e.getMessage()));
                        hideLoadingDialog();
                        ToastUtils.toast(mContext, R.string.upload_fail);
                    }

                    @Override
                    public void onNext(String imgs) {
                        // The map is final so this callback can add the upload result to it before
                        // sending.
                        map.put("imgs", imgs);
                        send(map);
                    }
                });
    }

    /* 理赔: 商品订单走 applyPayment, 其它 applyForClaims; 售后 afterSales; 投诉 insertComplaints */
    private void send(Map<String, String> map) {
        // E.g. type 1 with order type GOODS calls applyPayment; type 1 with any other order type
        // calls applyForClaims.
        if (mType == TYPE_CLAIM) {
            if (mOrderType == AbkEnums.OrderTypeEnum.GOODS.getValue()) {
                getMvpPresenter().applyPayment(map);
            } else {
                getMvpPresenter().applyForClaims(map);
            }
        } else if (mType == TYPE_AFTER_SALE) {
            getMvpPresenter().afterSales(map);
        } else {
            getMvpPresenter().insertComplaints(map);
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int tag) {
        hideLoadingDialog();
        // Any other tag only hides the loading dialog.
        switch (tag) {
            case OrderDetailPresenter.CODE_GET_QINIU:
                // The credential reply wraps a FileBean holding the endpoint, key pair, token,
                // bucket and file URL used below.
                FileModel.FileBean file = (FileModel.FileBean) ((CommentBean) object).getContext();
                mFileUrl = file.getFileUrl();
                bucketName = file.getBucket();
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        file.getAccessKeyId(), file.getAccessKeySecret(), file.getSecurityToken());
                oss = new OSSClient(getApplicationContext(), file.getEndpoint(), credentialProvider);
                break;
            case OrderDetailPresenter.CODE_ORDER_COMPASENT:
            case OrderDetailPresenter.CODE_ORDER_SUGGEST:
                ToastUtils.toast(mContext, "提交成功!");
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String message, String errorCode, int tag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, message);
        // ErrorUtils also receives the error code after the message toast.
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request, leaves both lists unchanged.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            // The picker returns the full selection, so both lists are rebuilt rather than
            // appended to, with the add cell put back at index 0.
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
        // Up behaves like back before the parent's Up handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
