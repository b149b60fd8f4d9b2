/*
 * Collects two groups of photos and an optional remark for one order, and submits them as a
 * measurement record tagged with the WINDOW_FTS window type. Opening the screen asks the presenter
 * for an upload token, and resultSuccess stores the token and file URL when the result code is
 * 1234. Each grid has a display list whose index 0 is a fixed entry that opens the photo picker,
 * plus a parallel upload list that holds only the chosen paths. Submitting uploads the first
 * group; for each string it emits, the second group is uploaded and the record is sent through
 * addMeasure. A result code of 1238 then offers to finish or add another record.
 */
package com.synovo.lb.module.measure.difficult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.MeasurePresenter;
import com.synovo.lb.module.measure.MeasureTaskDetailActivity;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@CreatePresenter(value = MeasurePresenter.class)
public class MeasureFTSActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView {
    private static String TAG = MeasureFTSActivity.class.getSimpleName();
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    @FieldView(R.id.grid_img_now)
    private GridView mGridImgs2;
    @FieldView(R.id.edit_remark)
    private EditText mEdRemark;
    @FieldView(R.id.btn_next)
    private Button mBtnCommit;
    @FieldView(R.id.tv_remark_num)
    private TextView mTvRemarkCount;
    private GridPictureUploadAdapter mImageAdapter;
    private GridPictureUploadAdapter mImageAdapter2;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener2;

    /**
     * Display list for the first grid. onCreate and onActivityResult put the fixed entry at index
     * 0, followed by the same paths as mImgUpLoadList.
     */
    private ArrayList<String> mImgList = new ArrayList<>();
    /**
     * Paths chosen for the first grid, in the same order as mImgList from index 1. The submit
     * check and the first upload read this list.
     */
    private ArrayList<String> mImgUpLoadList;
    private ArrayList<String> mImgList2 = new ArrayList<>();
    private ArrayList<String> mImgUpLoadList2;
    //操作类型,1.为上传第一组图片,2.为上传第二组
    private int mType = 1;
    private Intent mIntent;
    private String mOrderId;

    private UploadManager mUploadManager;
    /**
     * Token and file URL passed to every CommonUtils.upLoad call. Both are filled in resultSuccess
     * when the token request answers with code 1234.
     */
    private String mQiniuToken = "";
    private String mImgUrl = "";
    private ChangeListener mChangeListener;


    /**
     * Builds the intent that opens this screen for one order. The id travels as the "id" extra,
     * which onCreate reads back into mOrderId.
     */
    public static Intent getIntent(Context context, String orderId) {
        Intent intent = new Intent(context, MeasureFTSActivity.class);
        intent.putExtra("id", orderId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_ceiling);
        ViewFind.bind(this);
        mTvTitle.setText("上传测量数据");
        mOrderId = getIntent().getStringExtra("id");
        mUploadManager = new UploadManager();
        mImgUpLoadList = new ArrayList<>();

        // Seeds index 0 of the display list with the fixed entry while the upload list stays
        // empty. The grid therefore starts with only the add slot, and the submit check fails
        // until photos are picked.
        mImgList.add("res:///2131230908");
        mImgUpLoadList2 = new ArrayList<>();

        mImgList2.add("res:///2131230908");
        mEdRemark.addTextChangedListener(mTextWatcher);
        // This dialog stays up until the token request reaches resultSuccess or resultFailure, and
        // both of them hide it.
        showLoadingDialog("");
        getMvpPresenter().qiNiuUpToken();
        // Deleting a photo drops the same path from both lists, so the display list stays the
        // upload list shifted by one.
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String item) {
                mImgUpLoadList.remove(item);
                mImgList.remove(item);
                mImageAdapter.notifyDataSetChanged();
            }
        };
        mImageAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImageAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImageAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the fixed entry and opens the picker. Any other position p
                // previews the upload list at p - 1; for example, tapping position 2 shows
                // mImgUpLoadList.get(1).
                if (position == 0) {
                    // Both pickers use request code 233, so this flag is what tells
                    // onActivityResult that the result belongs to the first grid.
                    mType = 1;
                    // Allows up to 4 photos and pre-selects the current ones. The result replaces
                    // the whole group rather than adding to it.
                    PhotoPicker.builder()
                            .setPhotoCount(4)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(MeasureFTSActivity.this, 233);
                } else {
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(MeasureFTSActivity.this);
                }
            }
        });
        onItemButtonDeleteListener2 = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String item) {
                mImgUpLoadList2.remove(item);
                mImgList2.remove(item);
                mImageAdapter2.notifyDataSetChanged();
            }
        };
        mImageAdapter2 = new GridPictureUploadAdapter(this, mImgList2, true);
        mImageAdapter2.setOnItemButtonClickLitener(onItemButtonDeleteListener2);
        mGridImgs2.setAdapter(mImageAdapter2);

        mGridImgs2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the first grid, but with up to 12 photos; mType = 2 routes the
                // picked paths to the second pair of lists.
                if (position == 0) {
                    mType = 2;
                    PhotoPicker.builder()
                            .setPhotoCount(12)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList2)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(MeasureFTSActivity.this, 233);
                } else {
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList2)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(MeasureFTSActivity.this);
                }
            }
        });
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String remarkStr = mEdRemark.getText().toString();
                // Each group needs at least one photo before anything is uploaded. The remark may
                // be empty.
                if (mImgUpLoadList.size() == 0) {
                    ToastUtils.toast(mContext, "请上传手绘图");
                    return;
                }
                if (mImgUpLoadList2.size() == 0) {
                    ToastUtils.toast(mContext, "请上传实景图");
                    return;
                }
                // Hidden again only by an upload error, by completion of the second upload, or by
                // the presenter's result callbacks.
                showLoadingDialog("");
                CommonUtils.upLoad(mImgUpLoadList, mUploadManager, mQiniuToken, mImgUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is left showing here because the second upload started from
                        // onNext may still be running.
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.toast(mContext, "图片上传失败");
                        Log.i(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, s);
                        // Each string this upload emits becomes handPaintedImg of the record, and
                        // a second upload of the other group is chained from here.
                        uploadPic(s, remarkStr);
                    }
                });

            }
        });
    }

    /**
     * 上传实景图
     *
     * @param handImg
     * @param remark
     */
    private void uploadPic(final String handImg, final String remark) {
        // Reuses the same token and URL as the first upload. The record is sent only from onNext,
        // so an error in this stage submits nothing.
        CommonUtils.upLoad(mImgUpLoadList2, mUploadManager, mQiniuToken, mImgUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                hideLoadingDialog();
                Log.i(TAG, "onCompleted");

            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                ToastUtils.toast(mContext, "图片上传失败");
                Log.i(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(String s) {
                // Request body: the order id, the first group's upload string as handPaintedImg,
                // this group's string as img, the remark captured when submit was tapped, and the
                // WINDOW_FTS value as a string.
                Map map = new HashMap();//orderDetailsId(订单ID）,
                map.put("orderDetailsId", mOrderId);
                map.put("handPaintedImg", handImg);
                map.put("img", s);
                map.put("remark", remark);
                map.put("windowType", AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue() + "");
                getMvpPresenter().addMeasure(map);
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int count = s.toString().length();
            // Text longer than 100 characters clears the field. The counter then shows the current
            // length over 100; for example, 42 characters reads 42/100.
            if (mEdRemark.getText().toString().length()>100){
                s.clear();
            }
            mTvRemarkCount.setText(mEdRemark.getText().toString().length() + "/100");
        }
    };

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        hideLoadingDialog();
        // Code 1238 ends the submit flow with a dialog asking whether to add another record. Code
        // 1234 carries the FileModel holding the upload token and URL.
        if (requestCode == 1238) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String value) {
                    // An empty value returns to MeasureTaskDetailActivity for this order. Any
                    // other value reopens this screen for the same order so a fresh record can be
                    // entered. In both cases finish() closes the filled-in screen.
                    if (StringUtils.isStringEmpty(value)) {
                        mIntent = new Intent(mContext, MeasureTaskDetailActivity.class);
                        mIntent.putExtra("id", mOrderId);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        finish();
                    } else {
                        mIntent = MeasureFTSActivity.getIntent(mContext, mOrderId);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                        finish();
                    }
                }
            };
            CustomDialog dialog = new CustomDialog(mContext, "数据提交成功！", "是否继续添加测量数据？", "完成", getString(R.string.btn_name_readd), mChangeListener);
            dialog.show();
        } else if (requestCode == 1234) {
            // The cast relies on the 1234 result always carrying a FileModel.
            FileModel fileModel = (FileModel) data;
            mQiniuToken = fileModel.getContext().getUpToken();
            mImgUrl = fileModel.getContext().getFileUrl();
        }
    }

    @Override
    public void resultFailure(String msg, String errCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, errCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handles a successful picker result (code 233) that carries data; a cancelled picker
        // leaves both groups unchanged.
        if (resultCode == RESULT_OK && requestCode == 233 && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Rebuilds the chosen group from scratch: both lists are cleared, the fixed entry goes
            // back at index 0, and the picked paths are appended to both lists. For example, 3
            // picks give a display list of 4 and an upload list of 3.
            if (mType == 1) {
                mImgList.clear();
                mImgUpLoadList.clear();
                mImgList.add("res:///2131230908");
                mImgList.addAll(photos);
                mImgUpLoadList.addAll(photos);
                mImageAdapter.notifyDataSetChanged();
            } else {
                mImgList2.clear();
                mImgUpLoadList2.clear();
                mImgList2.add("res:///2131230908");
                mImgList2.addAll(photos);
                mImgUpLoadList2.addAll(photos);
                mImageAdapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
