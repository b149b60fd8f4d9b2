/*
 * Lets the user pick up to two photos, uploads them to OSS using STS credentials obtained through
 * the presenter, and submits the returned key as the business licence. The steps must happen in
 * order: onCreate requests the credentials, the 1234 reply builds the OSSClient, and only after
 * that can a photo choice start an upload. Choosing photos before the client exists only shows a
 * toast. mImgList feeds the grid and starts with a placeholder entry, while mImgUpLoadList holds
 * only the real paths, so an upload-list index equals the grid position minus one. The commit
 * button is enabled only after an upload emits a key. Deleting a photo, choosing again or a failed
 * upload clears the key and disables the button.
 */
package com.synovo.lb.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@CreatePresenter(MainPresenter.class)
public class UploadIdCardActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {


    @FieldView(value = R.id.btn_commit)
    private Button mBtnCommit;
    /**
     * Holds the key emitted by the last successful upload. It is sent as "businessLicence" on
     * commit and saved to Config once the submission succeeds.
     */
    private String mImgUrlKey;

    private ArrayList<String> mImgUpLoadList;
    private ArrayList<String> mImgList;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;
    private GridPictureUploadAdapter mImgagesAdapter;
    @FieldView(value = R.id.grid_img)
    private GridView mGridImgs;
    /**
     * Stays null until the 1234 reply arrives; onActivityResult checks it before starting an
     * upload.
     */
    private OSSClient oss;
    private String bucketName;
    // The licence upload still running; a deleted photo or a new choice stops it.
    private Subscription mUpload;
    /**
     * File URL from the credentials reply, passed to the upload helper along with the bucket name.
     */
    private String mFileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_idcard);
        mTvTitle.setText("完善资料");
        ViewFind.bind(this);

        mImgUpLoadList = new ArrayList<String>();
        mImgList = new ArrayList<String>();
        // The placeholder goes first so that grid position 0 is the tile that opens the picker.
        mImgList.add("res:///2131230908");
        getMvpPresenter().ossStsToken();
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String path) {
                // Removing the path from both lists keeps the grid and the upload list aligned.
                // Unsubscribing stops an upload still in flight from re-enabling commit with a key
                // for a photo that is gone.
                mImgUpLoadList.remove(path);
                mImgList.remove(path);
                if (mUpload != null) {
                    mUpload.unsubscribe();
                }
                mImgUrlKey = "";
                mBtnCommit.setEnabled(false);
                mImgagesAdapter.notifyDataSetChanged();
            }
        };
        mImgagesAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);

        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The picker is capped at two photos and starts with the current paths already
                    // selected. Its result comes back under request code 233.
                    PhotoPicker.builder()
                            .setPhotoCount(2)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(UploadIdCardActivity.this, 233);
                } else {
                    // grid position 0 is the add placeholder, so shift to the photo index
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(UploadIdCardActivity.this);
                }
            }
        });

        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current key, which is only present once onNext has enabled this
                // button.
                Map<String, String> map = new HashMap<>();
                map.put("businessLicence", mImgUrlKey);
                getMvpPresenter().submitBusinessLicence(map);
            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        switch (requestCode) {
            // 上传营业执照
            case 1008:
                ToastUtils.toast(mContext, "上传成功");
                Config.setBusinessLicence(mImgUrlKey);
                finish();
                break;
            // This reply carries the bucket, endpoint and STS credentials, which are used to build
            // the OSSClient for uploads. A later reply replaces the client.
            case 1234:
                CommentBean dataBack = (CommentBean) data;
                mFileUrl = ((FileModel.FileBean) dataBack.getContext()).getFileUrl();
                bucketName = ((FileModel.FileBean) dataBack.getContext()).getBucket();
                String endPoint = ((FileModel.FileBean) dataBack.getContext()).getEndpoint();
                String accessKeyId = ((FileModel.FileBean) dataBack.getContext()).getAccessKeyId();
                String accessKeySecret = ((FileModel.FileBean) dataBack.getContext()).getAccessKeySecret();
                String securityToken = ((FileModel.FileBean) dataBack.getContext()).getSecurityToken();
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                oss = new OSSClient(getApplicationContext(), endPoint, credentialProvider);
                break;
            default:
                break;

        }
    }

    @Override
    public void resultFailure(String message, String code, int requestCode) {
        // Closes the loading dialog, shows the server message, then passes the code to ErrorUtils.
        hideLoadingDialog();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 233 matches the request code given to PhotoPicker above.
            if (requestCode == 233) {
                if (data != null) {
                    ArrayList<String> photos =
                            data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Any previous upload is cancelled before the lists are rebuilt, so its result
                    // cannot overwrite the key for the new selection.
                    if (mUpload != null) {
                        mUpload.unsubscribe();
                    }
                    // A new choice replaces the whole selection. For example, picking a and b
                    // gives the grid [placeholder, a, b] and the upload list [a, b].
                    mImgList.clear();
                    mImgUpLoadList.clear();
                    mImgList.add("res:///2131230908");
                    mImgList.addAll(photos);
                    mImgUpLoadList.addAll(photos);
                    mImgagesAdapter.notifyDataSetChanged();

                    // The chosen photos stay on screen, but nothing is uploaded; the user has to
                    // choose again once the client exists.
                    if (oss == null) {
                        ToastUtils.toast(mContext, "上传凭证获取中，请稍后重新选择图片");
                        return;
                    }
                    showLoadingDialog("");
                    // The upload runs on the io scheduler and its callbacks run on the main
                    // thread, so they can update views. If the helper emits more than one key,
                    // each onNext overwrites the previous one and the last key is kept.
                    mUpload = CommonUtils.upLoadOss(bucketName, mImgUpLoadList, oss, mFileUrl)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    hideLoadingDialog();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the dialog closes, the key is cleared and commit
                                    // is disabled.
                                    hideLoadingDialog();
                                    mImgUrlKey = "";
                                    mBtnCommit.setEnabled(false);
                                    ToastUtils.toast(mContext, "上传失败");
                                }

                                @Override
                                public void onNext(String s) {
                                    // The dialog is closed on the first emitted key as well as on
                                    // completion.
                                    hideLoadingDialog();
                                    mImgUrlKey = s;
                                    mBtnCommit.setEnabled(true);
                                }
                            });

                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
