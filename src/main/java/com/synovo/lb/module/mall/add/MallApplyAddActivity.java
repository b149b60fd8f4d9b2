/*
 * Lets the user apply for replenishment against an existing order detail. onCreate reads the order
 * id and address extras, then requests an upload token; result 1020 builds the OSS client and
 * keeps the bucket and file path. Tapping the shop name opens MallAddListActivity for a result,
 * which returns the type, the selection JSON, a label and two lists. Photos from PhotoPicker fill
 * two lists kept in step: the grid list, with a fixed first entry for the picker tile, and the
 * upload list, holding only the picked paths. Commit checks the inputs, uploads any images, then
 * calls applyReplenishment, and result 1244 closes the screen.
 */
package com.synovo.lb.module.mall.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@CreatePresenter(OrderDetailPresenter.class)
public class MallApplyAddActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener {

    /**
     * Used as the request code when opening MallAddListActivity and matched again in
     * onActivityResult.
     */
    public static final int RESULT_CODE_ADD = 100;
    public static final String TAG = "MallApplyAddActivity";

    @FieldView(R.id.btn_commit) Button mBtnCommit;
    @FieldView(R.id.tv_shop_name) TextView mTvShopName;
    @FieldView(R.id.tv_shop_address) TextView mTvShopAddress;
    @FieldView(R.id.et_remark) EditText mEdRemark;
    @FieldView(R.id.grid_img) private GridView mGridImgs;

    /**
     * 1 sends the selection under "goods", any other value under "parts". It is passed to
     * MallAddListActivity and replaced by the value it returns.
     */
    private int type = 1;
    /**
     * Stays empty until a selection comes back; commit is refused while it is empty.
     */
    private String jsonString = "";
    /**
     * Both lists are sent to MallAddListActivity so it can restore the previous selection.
     */
    private List<MallGoodsAddBean> mListMall = new ArrayList<>();
    private List<MallGoodsAddBean> mListAdd = new ArrayList<>();
    private String mOrderId;
    private String mOrderAddress;
    /**
     * Grid backing list: index 0 is the fixed picker entry, so grid position p maps to
     * mImgUpLoadList index p - 1.
     */
    private ArrayList<String> mImgList;
    private ArrayList<String> mImgUpLoadList;
    private GridPictureUploadAdapter mImgagesAdapter;
    /**
     * oss, bucketName and mFileUrl stay null until the 1020 result arrives, and the image upload
     * on commit uses all three.
     */
    private OSSClient oss;
    private String bucketName;
    private String mFileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_apply_add);
        ViewFind.bind(this);
        mTvTitle.setText("申请补货");
        mOrderId = getIntent().getStringExtra("id");
        mOrderAddress = getIntent().getStringExtra("data");
        mTvShopAddress.setText(mOrderAddress);
        mTvShopName.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        mImgList.add("res:///2131230908");
        // The dialog is hidden in resultSuccess or resultFailure when the token request ends.
        showLoadingDialog("");
        getMvpPresenter().ossStsToken();
        //删除图片
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String objects) {
                mImgUpLoadList.remove(objects);
                mImgList.remove(objects);
                mImgagesAdapter.notifyDataSetChanged();
            }
        };
        mImgagesAdapter = new GridPictureUploadAdapter(this,mImgList,true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Position 0 is the picker tile. The current selection is passed in so the
                    // picker opens with it ticked, up to 24 photos.
                    PhotoPicker.builder().setPhotoCount(24).setShowCamera(true).setSelected(mImgUpLoadList).setShowGif(false).setPreviewEnabled(true).start(MallApplyAddActivity.this, 233);
                } else {
                    // position - 1 turns the grid position into an index in the upload list, which
                    // has no picker entry.
                    PhotoPreview.builder().setPhotos(mImgUpLoadList).setCurrentItem(position - 1).setShowDeleteButton(false).start(MallApplyAddActivity.this);
                }
            }
        });
    }
    /**
     * Assigned in onCreate before the adapter receives it.
     */
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shop_name:
                Intent mIntent = new Intent(mContext,MallAddListActivity.class);
                mIntent.putExtra("id",mOrderId);
                mIntent.putExtra("type",type);
                mIntent.putExtra("data",(Serializable) mListMall);
                mIntent.putExtra("data2",(Serializable) mListAdd);
                startActivityForResult(mIntent,RESULT_CODE_ADD);
                break;
            case R.id.btn_commit:
                final String inputStr = mEdRemark.getText().toString();
                // The remark is checked before the selection, so with both missing only the remark
                // message shows.
                if (StringUtils.isStringEmpty(inputStr)) {
                    ToastUtils.toast(mContext,"请输入补货信息");
                    return;
                }
                if (StringUtils.isStringEmpty(jsonString)) {
                    ToastUtils.toast(mContext,"请选择补货商品");
                    return;
                }
                // final so the upload subscriber below can add "remarkImgs" to the same map before
                // submitting.
                final Map<String,String> map = new HashMap<>();
                map.put("oldOrderDetailsId",mOrderId);
                map.put("remark",inputStr);
                if(type==1){
                    map.put("goods",jsonString);
                }else{
                    map.put("parts",jsonString);
                }

                // Without images the request is sent at once. Otherwise it is sent from onNext
                // after the upload, with the result added as "remarkImgs"; onError hides the dialog
                // and shows a message, so nothing is submitted.
                if(mImgUpLoadList.size() == 0){
                    getMvpPresenter().applyReplenishment(map);
                }else{
                    showLoadingDialog("");
                    CommonUtils.upLoadOss(bucketName, mImgUpLoadList, oss, mFileUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            Log.i(TAG,"onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoadingDialog();
                            ToastUtils.toast(mContext,"图片上传失败，请重试");
                            Log.i(TAG,e.getMessage());
                        }

                        @Override
                        public void onNext(String str) {
                            map.put("remarkImgs", str);
                            getMvpPresenter().applyReplenishment(map);
                        }
                    });
                }
                break;
        }

    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int url) {
        hideLoadingDialog();
        switch (url) {
            case 1020:
                CommentBean<FileModel.FileBean> s = (CommentBean<FileModel.FileBean>) object;
                mFileUrl = (String) s.getContext().getFileUrl();
                bucketName = (String) s.getContext().getBucket();
                String endPoint = (String) s.getContext().getEndpoint();
                String accessKey = (String) s.getContext().getAccessKeyId();
                String screct = (String) s.getContext().getAccessKeySecret();
                String token = (String) s.getContext().getSecurityToken();
                // The client is built from the key id, secret and security token in the response,
                // against the returned endpoint.
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKey, screct, token);
                oss = new OSSClient(getApplicationContext(), endPoint, credentialProvider);
                break;
            case 1244:
                ToastUtils.toast(mContext,"提交成功，等待供货商处理");
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String s, String code, int url) {
        hideLoadingDialog();
        ToastUtils.toast(mContext,s);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous photos and selection stay.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                if (data != null) {
                    ArrayList<String> photos =
                            data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // The picker returns the whole selection, because it was opened with the
                    // current one ticked. So both lists are rebuilt rather than appended to, with
                    // the fixed picker entry re-added first.
                    mImgList.clear();
                    mImgUpLoadList.clear();
                    mImgList.add("res:///2131230908");
                    mImgList.addAll(photos);
                    mImgUpLoadList.addAll(photos);
                    mImgagesAdapter.notifyDataSetChanged();
                }
            }else if (requestCode == RESULT_CODE_ADD) {
                // The OK result from MallAddListActivity holds the selection: "data" is
                // the JSON sent on commit, "data2" is the label, and "data3"/"data4" are sent back
                // on the next open.
                String str = data.getStringExtra("data2");
                // This branch reads data without a null check, so the list screen must return an
                // Intent with OK.
                type = data.getIntExtra("type",1);
                jsonString = data.getStringExtra("data");
                mListMall = (List<MallGoodsAddBean>) data.getSerializableExtra("data3");
                mListAdd = (List<MallGoodsAddBean>) data.getSerializableExtra("data4");
                // Drops the label's last character when it is longer than one: "X,Y," becomes
                // "X,Y". A one-character label is shown as is.
                if(str.length()>1){
                    str = str.substring(0, str.length()-1);
                }
                mTvShopName.setText(str);
            }

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Handles the toolbar up arrow the same way as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
