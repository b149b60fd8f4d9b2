/*
 * Collects a factory profile (price range, unit, main products, yield, area, workers, equipment,
 * introduction) plus two independent photo grids, and submits it through the presenter as a new
 * record or as an update. onCreate binds the views, asks the presenter for an OSS STS token, and
 * prefills from a serialized ProcessBean when one arrives in the intent. Each grid keeps a display
 * list led by an add-tile and a parallel upload list; picking or deleting photos reruns that
 * grid's upload, which rebuilds a comma-separated key from remote URLs plus uploaded results. The
 * commit handler validates required fields, then sends both keys, while resultSuccess either
 * finishes the screen or builds the OSS client that uploads depend on.
 */
package com.synovo.lb.module.process;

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
import com.synovo.lb.bean.ProcessBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.pickerview.MyOptionsPickerView;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The annotation picks MainPresenter, and the activity is also its own MainView, so
 * requestLoading, resultSuccess and resultFailure are the presenter's callbacks, told apart by the
 * int flag.
 */
@CreatePresenter(MainPresenter.class)
public class ProcessAddCompleteActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView, View.OnClickListener {

    private static final String TAG = ProcessAddCompleteActivity.class.getSimpleName();
    /**
     * Every FieldView field stays null until ViewFind.bind runs in onCreate, so nothing may touch
     * these views before that call.
     */
    @FieldView(R.id.et_price_min)
    private EditText mEtPriceMin;
    @FieldView(R.id.et_price_max)
    private EditText mEtPriceMax;
    @FieldView(R.id.tv_unit)
    private TextView mTvUnit;
    @FieldView(R.id.tv_product)
    private TextView mTvProduct;
    /**
     * Despite the TextView-style name this is an EditText; its text is sent as monthYield and
     * filled from getMonthYield in edit mode.
     */
    @FieldView(R.id.tv_month_price)
    private EditText mTvMonthPrice;
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    @FieldView(R.id.grid_img_two)
    private GridView mGridImgs2;
    @FieldView(R.id.et_area)
    private EditText mEtArea;
    @FieldView(R.id.tv_person_num)
    private EditText mTvPersonNum;
    @FieldView(R.id.et_product_name)
    private EditText mEtProductName;
    @FieldView(R.id.et_produce_num)
    private EditText mEtProductNum;
    @FieldView(R.id.et_remark)
    private EditText mEtRemark;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    /**
     * mImgList feeds the first grid: index 0 is the add-tile resource URI and the rest are photos,
     * while mImgUpLoadList holds the same photos without the tile, so grid position p matches
     * upload index p - 1.
     */
    private ArrayList<String> mImgList, mImgUpLoadList;
    /**
     * Same pairing as the first grid, used by the second grid and upload2.
     */
    private ArrayList<String> mImgList2, mImgUpLoadList2;
    private GridPictureUploadAdapter mImgagesAdapter, mImgagesAdapter2;
    /**
     * Request code for the second grid's picker; the first grid uses PhotoPicker.REQUEST_CODE,
     * which is how onActivityResult routes each result to the right pair of lists.
     */
    private static final int REQUEST_ADD_PHOTE = 1005;
    private ProcessNameDialog mProcessNameDialog;
    private ChangeListener mChangeListener;
    /**
     * 单位选择器
     */
    private MyOptionsPickerView mSinglePicker1;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener2;
    /**
     * Comma-joined photo keys built by upload1 and upload2; they stay null until an upload first
     * runs, and the commit sends them only when non-empty.
     */
    private String mImgUrlKey1, mImgUrlKey2;
    /**
     * Null means add mode; when present it prefills the form and supplies infoId, which switches
     * the commit to an update.
     */
    private ProcessBean mProcessBean;
    /**
     * Read from the "id" intent extra and sent as productFactoryId in both add and update
     * requests.
     */
    private String productFactoryId;
    /**
     * Upper bound passed to each picker as the photo count.
     */
    private int numLimit = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_complete);
        // Has to come before any use of the annotated fields, since it is what assigns them.
        ViewFind.bind(this);
        mTvTitle.setText("完善资料");
        productFactoryId = getIntent().getStringExtra("id");
        mProcessBean = (ProcessBean) getIntent().getSerializableExtra("data");
        // One watcher instance is shared by the price and area fields; it only acts on the
        // Editable it is handed, so sharing it is fine.
        mEtPriceMin.addTextChangedListener(mTextWatcher);
        mEtPriceMax.addTextChangedListener(mTextWatcher);
        mEtArea.addTextChangedListener(mTextWatcher);
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        // The placeholder goes in before the adapter is built so the add-tile always sits at
        // position 0.
        mImgList.add("res:///" + R.drawable.icon_add_img);
        mImgUpLoadList2 = new ArrayList<>();
        mImgList2 = new ArrayList<>();
        mImgList2.add("res:///" + R.drawable.icon_add_img);
        // The token comes back asynchronously through resultSuccess with flag 1234; an upload
        // attempted before then finds oss null and asks again.
        getMvpPresenter().ossStsToken();
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String item) {
                // Removal is by value, so it removes the first entry equal to item from each list.
                mImgUpLoadList.remove(item);
                mImgList.remove(item);
                mImgagesAdapter.notifyDataSetChanged();
                // With no photos left, any pending upload is cancelled and the key is cleared so
                // no productImg goes out; otherwise upload1 rebuilds the key from what remains,
                // uploading any local paths again.
                if (mImgUpLoadList.size() == 0) {
                    if (mUpload1 != null) {
                        mUpload1.unsubscribe();
                    }
                    mImgUrlKey1 = "";
                } else {
                    upload1();
                }
            }
        };
        mImgagesAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add-tile; the current upload list is passed as the selection,
                // so the picker returns the whole new set rather than additions.
                if (position == 0) {
                    PhotoPicker.builder()
                            .setPhotoCount(numLimit)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(ProcessAddCompleteActivity.this, PhotoPicker.REQUEST_CODE);
                } else {
                    // Position is shifted by one to skip the add-tile; tapping position 3 previews
                    // mImgUpLoadList index 2.
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(ProcessAddCompleteActivity.this);
                }
            }
        });
        // Mirrors the first grid's delete handling for the second pair of lists, upload2 and
        // mUpload2.
        onItemButtonDeleteListener2 = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String item) {
                mImgUpLoadList2.remove(item);
                mImgList2.remove(item);
                mImgagesAdapter2.notifyDataSetChanged();
                if (mImgUpLoadList2.size() == 0) {
                    if (mUpload2 != null) {
                        mUpload2.unsubscribe();
                    }
                    mImgUrlKey2 = "";
                } else {
                    upload2();
                }
            }
        };
        mImgagesAdapter2 = new GridPictureUploadAdapter(this, mImgList2, true);
        mImgagesAdapter2.setOnItemButtonClickLitener(onItemButtonDeleteListener2);
        mGridImgs2.setAdapter(mImgagesAdapter2);
        mGridImgs2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The distinct request code makes onActivityResult fill the second grid's
                    // lists and call upload2.
                    PhotoPicker.builder()
                            .setPhotoCount(numLimit)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList2)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(ProcessAddCompleteActivity.this, REQUEST_ADD_PHOTE);
                } else {
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList2)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(ProcessAddCompleteActivity.this);
                }
            }
        });
        // Empty strings from the dialog are ignored, so a blank entry never clears the product
        // text.
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String str) {
                if (!StringUtils.isStringEmpty(str)) {
                    mTvProduct.setText(str);
                }
            }
        };
        // Created with the text the layout starts with; initData recreates it once mTvProduct is filled.
        mProcessNameDialog = new ProcessNameDialog(mContext, mTvProduct.getText().toString(), mChangeListener);
        /**
         * 单位选择器
         */
        mSinglePicker1 = new MyOptionsPickerView<>(ProcessAddCompleteActivity.this);
        // Final so the selection listener can capture it; the picker's first-level index maps
        // straight into this list.
        final ArrayList<String> items = new ArrayList<>();
        items.add("米");
        items.add("件");
        items.add("个");
        items.add("套");
        items.add("包");
        items.add("盒");
        items.add("平方米");
        items.add("根");
        mSinglePicker1.setPicker(items);//一级选择器
        mSinglePicker1.setCyclic(false);//设置不能循环滚动
        mSinglePicker1.setTitle("单位");
        // Only the picker's initial highlight is set; mTvUnit keeps its layout text until a choice
        // is made or initData fills it, and unit is not among the validated fields.
        mSinglePicker1.setSelectOptions(0);
        mSinglePicker1.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mTvUnit.setText(items.get(options1));
            }
        });
        mTvProduct.setOnClickListener(this);
        mTvUnit.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        // Runs last because it adds to the image lists and notifies adapters that must already
        // exist.
        initData();
    }

    /**
     * Edit-mode prefill: numeric fields become strings through concatenation, and stored
     * comma-separated image keys are split back into both lists of each grid.
     */
    private void initData() {
        if (mProcessBean == null) {
            return;
        }
        mTvTitle.setText("编辑资料");
        mEtPriceMin.setText(mProcessBean.getPriceRangeStart() + "");
        mEtPriceMax.setText(mProcessBean.getPriceRangeEnd() + "");
        mTvUnit.setText(mProcessBean.getPriceUnit());
        mTvProduct.setText(mProcessBean.getProduct());
        mProcessNameDialog = new ProcessNameDialog(mContext, mTvProduct.getText().toString(), mChangeListener);
        mTvMonthPrice.setText(mProcessBean.getMonthYield());
        mEtArea.setText(mProcessBean.getFactoryArea() + "");
        mTvPersonNum.setText(mProcessBean.getWorkerQty() + "");
        mEtProductName.setText(mProcessBean.getEquipmentName() + "");
        mEtProductNum.setText(mProcessBean.getEquipmentQty() + "");
        mEtRemark.setText(mProcessBean.getFactoryIntroduce() + "");
        if (!StringUtils.isStringEmpty(mProcessBean.getProductImg())) {
            // Pieces are added after the add-tile; empty pieces are skipped, so "a,,b" yields a
            // and b. No upload runs here, so mImgUrlKey1 stays null and productImg is left out of
            // the commit unless this grid is changed.
            String[] productImg = mProcessBean.getProductImg().split(",");
            for (int i = 0; i < productImg.length; i++) {
                if (!StringUtils.isStringEmpty(productImg[i])) {
                    mImgList.add(productImg[i]);
                    mImgUpLoadList.add(productImg[i]);
                }
            }
            mImgagesAdapter.notifyDataSetChanged();
        }
        if (!StringUtils.isStringEmpty(mProcessBean.getFactoryImg())) {
            // Same split as above for the factory images, filling the second grid.
            String[] productImg = mProcessBean.getFactoryImg().split(",");
            for (int i = 0; i < productImg.length; i++) {
                if (!StringUtils.isStringEmpty(productImg[i])) {
                    mImgList2.add(productImg[i]);
                    mImgUpLoadList2.add(productImg[i]);
                }
            }
            mImgagesAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unit: /*单位选择*/
                mSinglePicker1.show();
                break;
            case R.id.tv_product:
                mProcessNameDialog.show();
                break;
            case R.id.btn_commit:
                // All values are read as plain strings and sent unconverted; the checks below only
                // test for emptiness, not number format or min ≤ max.
                String priceMin = mEtPriceMin.getText().toString();
                String priceMax = mEtPriceMax.getText().toString();
                String unit = mTvUnit.getText().toString();
                String product = mTvProduct.getText().toString();
                String monthPrice = mTvMonthPrice.getText().toString();
                String area = mEtArea.getText().toString();
                String personNum = mTvPersonNum.getText().toString();
                String productName = mEtProductName.getText().toString();
                String productNum = mEtProductNum.getText().toString();
                String remark = mEtRemark.getText().toString();
                // Checks run in form order and stop at the first missing field with its toast;
                // unit and remark are never required.
                if (StringUtils.isStringEmpty(priceMin) || StringUtils.isStringEmpty(priceMax)) {
                    ToastUtils.toast(mContext, "请输入单价区间");
                    return;
                }
                if (StringUtils.isStringEmpty(product)) {
                    ToastUtils.toast(mContext, "请列举主营产品");
                    return;
                }
                if (StringUtils.isStringEmpty(monthPrice)) {
                    ToastUtils.toast(mContext, "请输入日产量");
                    return;
                }
                if (StringUtils.isStringEmpty(area)) {
                    ToastUtils.toast(mContext, "请输入工厂面积");
                    return;
                }
                if (StringUtils.isStringEmpty(personNum)) {
                    ToastUtils.toast(mContext, "请输入生产人数");
                    return;
                }
                if (StringUtils.isStringEmpty(productName)) {
                    ToastUtils.toast(mContext, "请输入设备名称");
                    return;
                }
                if (StringUtils.isStringEmpty(productNum)) {
                    ToastUtils.toast(mContext, "请输入设备数量");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("priceRangeStart", priceMin);
                params.put("priceRangeEnd", priceMax);
                params.put("priceUnit", unit);
                params.put("product", product);
                params.put("monthYield", monthPrice);
                // The key is put first and checked after, but the early return drops the whole
                // params map, so a key containing "tiny" blocks the submission.
                if (!StringUtils.isStringEmpty(mImgUrlKey1)) {
                    params.put("productImg", mImgUrlKey1);
                    if (mImgUrlKey1.contains("tiny")) {
                        ToastUtils.toast(mContext, "图片上传失败,请删除后重试");
                        return;
                    }
                }
                if (!StringUtils.isStringEmpty(mImgUrlKey2)) {
                    params.put("factoryImg", mImgUrlKey2);
                    if (mImgUrlKey2.contains("tiny")) {
                        ToastUtils.toast(mContext, "图片上传失败,请删除后重试");
                        return;
                    }
                }
                params.put("factoryArea", area);
                params.put("workerQty", personNum);
                params.put("equipmentName", productName);
                params.put("equipmentQty", productNum);
                params.put("factoryIntroduce", remark);
                params.put("productFactoryId", productFactoryId);
                // Add when no bean came in; otherwise the same fields plus infoId go to the update
                // call.
                if (mProcessBean == null)
                    getMvpPresenter().addProcessComplete(params);
                else {
                    params.put("infoId", mProcessBean.getInfoId());
                    getMvpPresenter().updateProcessComplete(params);
                }
                break;

        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object t, int flag) {
        hideLoadingDialog();
        // 1002 and 1008 are the submit results from add and update, and both close the screen;
        // 1234 is the token response.
        switch (flag) {
            case 1002:
            case 1008:
                ToastUtils.toast(mContext, "提交成功");
                finish();
                break;
            case 1234:
                CommentBean commentBean = (CommentBean) t;
                // Each field comes from the same response context cast to FileModel.FileBean;
                // bucket and file URL are kept for upLoadOss and the three credentials feed the
                // STS provider.
                mFileUrl = ((FileModel.FileBean) commentBean.getContext()).getFileUrl();
                bucketName = ((FileModel.FileBean) commentBean.getContext()).getBucket();
                String endPoint = ((FileModel.FileBean) commentBean.getContext()).getEndpoint();
                String accessKeyId = ((FileModel.FileBean) commentBean.getContext()).getAccessKeyId();
                String accessKeySecret = ((FileModel.FileBean) commentBean.getContext()).getAccessKeySecret();
                String securityToken = ((FileModel.FileBean) commentBean.getContext()).getSecurityToken();
                OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                // The application context is used so the client does not hold on to this activity;
                // later uploads reuse this one client.
                oss = new OSSClient(getApplicationContext(), endPoint, ossStsTokenCredentialProvider);
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String strCode, int flag) {
        hideLoadingDialog();
        // Only the code string reaches ErrorUtils; the loading dialog is hidden first whatever the
        // failure.
        ErrorUtils.errorCode(this, strCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, and the switch routes by which grid started the picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_PHOTE:
                    if (data != null) {
                        ArrayList<String> photos =
                                data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        // Both lists are rebuilt from the picker's full selection with the
                        // add-tile re-inserted at index 0, then the whole grid is uploaded again.
                        mImgList2.clear();
                        mImgUpLoadList2.clear();
                        mImgList2.add("res:///" + R.drawable.icon_add_img);
                        mImgList2.addAll(photos);
                        mImgUpLoadList2.addAll(photos);
                        mImgagesAdapter2.notifyDataSetChanged();
                        upload2();
                    }
                    break;
                case PhotoPicker.REQUEST_CODE:
                    if (data != null) {
                        ArrayList<String> photos =
                                data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        // Same rebuild as the second grid, for the first pair of lists, ending in
                        // upload1.
                        mImgList.clear();
                        mImgUpLoadList.clear();
                        mImgList.add("res:///" + R.drawable.icon_add_img);
                        mImgList.addAll(photos);
                        mImgUpLoadList.addAll(photos);
                        mImgagesAdapter.notifyDataSetChanged();
                        upload1();
                    }
                    break;
            }

        }
    }

    /**
     * Limits decimal input for the fields it is attached to: a lone dot is cleared, a double dot
     * loses its last character, and at most two digits may follow the first dot.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The later checks read this snapshot, not s as changed by the deletions above them.
            String str = s.toString();
            int len = s.toString().length();
            if (len == 1 && str.equals(".")) {
                s.clear();
            }
            //获取.第一次出现的位置
            int total = str.indexOf(".");
            // Typing a second dot right after one, as in "1..", deletes the last character and
            // leaves "1.".
            if (str.contains("..")) {
                s.delete(len - 1, len);
            }
            // total > 0 skips a dot at index 0; a lone "." is already cleared above. Example:
            // "12.345" gives total 2 and 6 - 2 - 1 = 3 digits after the dot, so delete(5, 6)
            // removes the char at index 5, leaving "12.34".
            if (total > 0) {
                //点后不能超过两位
                if (str.length() - total - 1 > 2) {
                    s.delete(total + 3, total + 4);
                }
            }
        }
    };
    /**
     * Stays null until the token response builds it; upload1 and upload2 test it before starting.
     */
    private OSSClient oss;
    /**
     * File URL and bucket name both come from the token response and are passed to every upLoadOss
     * call.
     */
    private String mFileUrl;
    private String bucketName;
    // The uploads still running for each grid; a rebuilt or cleared key stops them.
    private Subscription mUpload1, mUpload2;

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow like the back key, so it closes the screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Rebuilds mImgUrlKey1 from scratch: entries containing "http" are taken as already stored and
     * appended with a trailing comma, and every other entry is a local path to upload. With one
     * remote entry and one local path, the key starts as that entry plus "," and one file is
     * uploaded.
     */
    private void upload1() {
        List<String> filePathNames = new ArrayList<>();
        // Cancelling first stops an earlier upload from adding its results to the key being
        // rebuilt.
        if (mUpload1 != null) {
            mUpload1.unsubscribe();
        }
        mImgUrlKey1 = "";
        for (int i = 0; i < mImgUpLoadList.size(); i++) {
            if (mImgUpLoadList.get(i).contains("http")) {
                mImgUrlKey1 += mImgUpLoadList.get(i) + ",";
            } else {
                filePathNames.add(mImgUpLoadList.get(i));
            }
        }
        // With only remote entries the key is already complete, so no upload or dialog is needed.
        if (filePathNames.size() == 0)
            return;
        // Without a client the key keeps only the remote entries; a new token is requested and the
        // user must pick again to retry.
        if (oss == null) {
            ToastUtils.toast(mContext, "图片上传失败!请重试");
            getMvpPresenter().ossStsToken();
            return;
        }
        showLoadingDialog("");
        // Uploads run on the io scheduler and results are handled on the main thread, where each
        // emitted string is appended to the key.
        mUpload1 = CommonUtils
                .upLoadOss(bucketName, filePathNames, oss, mFileUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        Log.i(TAG, e.getMessage());
                        ToastUtils.toast(mContext, "图片上传失败!请重试");
                    }

                    @Override
                    public void onNext(String s) {
                        hideLoadingDialog();
                        // A result containing "tiny" is not appended, only reported with a toast.
                        if (s.contains("tiny")) {
                            ToastUtils.toast(mContext, "图片上传失败!请重试");
                        } else {
                            mImgUrlKey1 += s;
                        }
                    }
                });
    }

    /**
     * Same steps as upload1, working on the second grid's upload list, mImgUrlKey2 and mUpload2.
     */
    private void upload2() {
        List<String> filePathNames = new ArrayList<>();
        if (mUpload2 != null) {
            mUpload2.unsubscribe();
        }
        mImgUrlKey2 = "";
        for (int i = 0; i < mImgUpLoadList2.size(); i++) {
            if (mImgUpLoadList2.get(i).contains("http")) {
                mImgUrlKey2 += mImgUpLoadList2.get(i) + ",";
            } else {
                filePathNames.add(mImgUpLoadList2.get(i));
            }
        }
        if (filePathNames.size() == 0)
            return;

        // As in upload1, a missing client leaves only the remote entries in mImgUrlKey2 and
        // triggers a new token request.
        if (oss == null) {
            ToastUtils.toast(mContext, "图片上传失败!请重试");
            getMvpPresenter().ossStsToken();
            return;
        }
        showLoadingDialog("");
        mUpload2 = CommonUtils
                .upLoadOss(bucketName, filePathNames, oss, mFileUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        Log.i(TAG, e.getMessage());
                        ToastUtils.toast(mContext, "图片上传失败!请重试");
                    }

                    @Override
                    public void onNext(String s) {
                        hideLoadingDialog();
                        // A result containing "tiny" is skipped here too, so mImgUrlKey2 gains
                        // only the other results.
                        if (s.contains("tiny")) {
                            ToastUtils.toast(mContext, "图片上传失败!请重试");
                        } else {
                            mImgUrlKey2 += s;
                        }
                    }
                });
    }

}
