/*
 * Collects one room's curtain measurement, uploads its photos, and submits it with the measurement
 * data passed in by the caller. The static getIntent packs the task id, measure image URL, box and
 * line flags, window types, JSON detail and measure type, and onCreate reads them back. onCreate
 * then starts four presenter requests; resultSuccess stores their answers by mark into the room
 * tags, surfaces, products and upload token. Picks from the dialog and the selection screens land
 * in the views and fields through onClick and onActivityResult. On submit, onClick validates the
 * form in order, uploads the photos with the token, and sends each upload result through
 * addMeasure; mark 1238 then offers to finish or measure again.
 */
package com.synovo.lb.module.measure.difficult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.MeasurePresenter;
import com.synovo.lb.module.measure.MeasureTaskDetailActivity;
import com.synovo.lb.module.measure.MeasureWindowsSelectActivity;
import com.synovo.lb.module.measure.SelectProductActivity;
import com.synovo.lb.module.measure.SelectSubfaceActivity;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.qiniu.android.storage.UploadManager;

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

/**
 * The annotation names the presenter class that getMvpPresenter returns; this activity is also the
 * MainView that receives requestLoading, resultSuccess and resultFailure.
 */
@CreatePresenter(MeasurePresenter.class)
public class MeasureDifficultCommitActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView, View.OnClickListener {

    public static final String TAG = "MeasureDifficultCommitActivity";

    @FieldView(R.id.et_space_name)
    private TextView etSpaceName;

    @FieldView(R.id.btn_product_select)
    private TextView btnProductSelect;

    @FieldView(R.id.btn_install_surface_select)
    private TextView btnSurfaceSelect;

    @FieldView(R.id.et_distance_floor)
    private EditText etGroundHeight;

    @FieldView(R.id.et_remark_msg)
    private EditText etRemark;

    @FieldView(R.id.ll_curtain_box)
    private LinearLayout llCurtainBox;
    @FieldView(R.id.et_curtain_box_width)
    private EditText etCurtainBoxWidth;
    @FieldView(R.id.rg_window_install_type)
    private RadioGroup rgInstallType;
    @FieldView(R.id.btn_submit)
    private Button btnSubmit;
    @FieldView(R.id.grid_view)
    private GridView mGridImgs;

    @FieldView(R.id.rg_window_size)
    private RadioGroup rgWindowType;
    @FieldView(R.id.layout_window_size)
    private LinearLayout mLayoutWindowSize;

    @FieldView(R.id.tv_remark_num)
    private TextView mTvRemarkCount;
    private GridPictureUploadAdapter mImageAdapter;
    /**
     * Grid contents: index 0 is always the fixed placeholder entry, and each chosen photo follows
     * it, so grid position p shows mImgUpLoadList entry p - 1.
     */
    private ArrayList<String> mImgList;//仅用来显示
    private ArrayList<String> mImgUpLoadList;//用来上传或显示

    /**
     * When true, onCreate shows the curtain box row, submit requires a box width, and the payload
     * gets a boxWidth field; the payload sends it as curtainBox "1" or "0".
     */
    private boolean isHaveBox;
    private boolean isLimeLine;
    private int mWindowType;//窗帘类型
    private int mMeasureType;//测量类型
    private int mBayType;//窗帘子类型
    private String mMeasureImgUrl;
    private String mTaskId;
    /**
     * Passed through unchanged as the payload's "detail" field.
     */
    private String mJson;

    /**
     * Used as request codes for startActivityForResult, not as result codes, and matched against
     * requestCode in onActivityResult.
     */
    public static final int RESULT_CODE_PRODUCT = 4;//安装产品
    public static final int RESULT_CODE_SUBFACE = 5;//安装底面

    /**
     * Filled by the mark 1235 result and offered as choices in the room name dialog.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();//房间名称标签
    private List<TagsModel.TagsBean> mSubFaceList = new ArrayList<>();//安装底面
    private List<ProductModel.ProductBean> mProductList = new ArrayList<>();//安装产品列表
    /**
     * Shared slot reused by the room name dialog and the success dialog; each assignment replaces
     * the previous callback.
     */
    private ChangeListener mChangeListener;
    private Intent mIntent;

    private String categoryName;
    /**
     * categoryId, industryId and categoryName stay null until a product is picked on the selection
     * screen.
     */
    private Long categoryId;
    private Long industryId;//产品的行业ID
    private String surfaceId;//底面的id
    private String surfaceName;//底面的名字

    private UploadManager mUploadManager;
    /**
     * Empty until the mark 1234 result arrives; submit refuses to upload while it is still empty.
     */
    private String mQiniuToken = "";
    private String mImgUrl = "";

    public static final String KEY_MEASURE_IMG_URL = "key_measure_img_url";
    public static final String KEY_MEASURE_IS_HAVE_BOX = "key_measure_is_have_box";
    public static final String KEY_MEASURE_IS_LIME_LINE = "key_measure_is_lime_line";
    public static final String KEY_MEASURE_WINDOW_TYPE = "windows_type";
    public static final String KEY_MEASURE_WINDOW_SUB_TYPE = "key_window_son_type";
    public static final String KEY_MEASURE_JSON = "key_measure_json";
    public static final String KEY_MEASURE_TYPE = "key_measure_type";
    public static final String KEY_MEASURE_TASK_ID = "id";


    /**
     * Builds the launch intent; onCreate reads each extra back under the same key, defaulting the
     * booleans to false, window type to 1, sub type to 0 and measure type to 1.
     */
    public static Intent getIntent(Context mContext,String id,String url,boolean isHaveBox,boolean isLimeLine,int windowsType,int subType,String json,int measureType){
        Intent intent = new Intent(mContext, MeasureDifficultCommitActivity.class);
        intent.putExtra(KEY_MEASURE_TASK_ID,id);
        intent.putExtra(KEY_MEASURE_IMG_URL,url);
        intent.putExtra(KEY_MEASURE_IS_HAVE_BOX,isHaveBox);
        intent.putExtra(KEY_MEASURE_IS_LIME_LINE,isLimeLine);
        intent.putExtra(KEY_MEASURE_WINDOW_TYPE,windowsType);
        intent.putExtra(KEY_MEASURE_WINDOW_SUB_TYPE,subType);
        intent.putExtra(KEY_MEASURE_JSON,json);
        intent.putExtra(KEY_MEASURE_TYPE,measureType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_difficult_commit);
        // Binding must come before any use of the @FieldView fields below, or they would still be
        // null.
        ViewFind.bind(this);
        mTvTitle.setText("上传测量数据");
        mUploadManager = new UploadManager();
        mTaskId = getIntent().getStringExtra(KEY_MEASURE_TASK_ID);
        mMeasureImgUrl = getIntent().getStringExtra(KEY_MEASURE_IMG_URL);
        isHaveBox = getIntent().getBooleanExtra(KEY_MEASURE_IS_HAVE_BOX, false);
        isLimeLine = getIntent().getBooleanExtra(KEY_MEASURE_IS_LIME_LINE, false);
        mWindowType = getIntent().getIntExtra(KEY_MEASURE_WINDOW_TYPE, 1);
        mBayType = getIntent().getIntExtra(KEY_MEASURE_WINDOW_SUB_TYPE, 0);
        mJson = getIntent().getStringExtra(KEY_MEASURE_JSON);
        mMeasureType = getIntent().getIntExtra(KEY_MEASURE_TYPE, 1);
        // The box row is only ever made visible here; the layout is expected to hide it by
        // default.
        if (isHaveBox) {
            llCurtainBox.setVisibility(View.VISIBLE);
        }
        if(mWindowType == AbkEnums.WindowsTypeEnum.WINDOW_OTHER.getValue()){
            mTvWindowOtherRemark.setVisibility(View.VISIBLE);
        }
        etSpaceName.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnProductSelect.setOnClickListener(this);
        btnSurfaceSelect.setOnClickListener(this);
        etGroundHeight.addTextChangedListener(mTextWatcher);
        etRemark.addTextChangedListener(mTextWatcherRemark);
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        //第一项是添加图片的按钮
        mImgList.add("res:///2131230908");
        // One dialog covers all four requests; resultSuccess and resultFailure each hide it, so
        // the first answer to arrive closes it.
        showLoadingDialog("");
        getMvpPresenter().getOrderTags(AbkEnums.TagTypeEnum.ROOM_NAME.getValue());
        getMvpPresenter().qiNiuUpToken();//获取七牛上传token
        getMvpPresenter().queryMeasureProduct();
        getMvpPresenter().getSubface(AbkEnums.TagTypeEnum.SURFACE.getValue());
        // Removes the same path from both lists so the grid offset of one stays valid; the fixed
        // first entry is never passed here as a path.
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String url) {
                mImgUpLoadList.remove(url);
                mImgList.remove(url);
                mImageAdapter.notifyDataSetChanged();
            }
        };
        mImageAdapter = new GridPictureUploadAdapter(this, mImgList,true);
        mImageAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImageAdapter);
        // Grid positions are shifted by one against mImgUpLoadList because of the first tile.
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第一个图位置为空是自定义
                if (position == 0) {
                    // Opens the picker for at most 4 photos with the current ones preselected; its
                    // answer comes back to onActivityResult under request code 233.
                    PhotoPicker.builder()
                            .setPhotoCount(4)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(MeasureDifficultCommitActivity.this, 233);
                } else {
                    // Position 3 in the grid, for example, previews mImgUpLoadList index 2.
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(MeasureDifficultCommitActivity.this);
                }
            }
        });

    }


    /**
     * Keeps the ground height to at most one decimal digit, e.g. typing "12.34" gives dot = 2 and
     * lastCount = 2, so the char at index 4 is deleted and "12.3" remains.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            String s = text.toString();
            int length = text.toString().length();
            // A lone "." is cleared so the field never starts with a dot.
            if (length == 1 && s.equals(".")) {
                text.clear();
                return;
            }
            int dot = s.indexOf(".");
            //没有点或第一个是点时不处理
            if (dot <= 0) {
                return;
            }
            //限制小数点位置
            //点后的位数
            int lastCount = s.length() - dot - 1;
            // Deleting inside afterTextChanged fires this watcher again on the shorter text, so
            // each pass trims one digit until one decimal is left.
            if (lastCount > 1) {//如果点后面的位数大于1
                // 去掉末尾的数字，让始终保持一位小数点
                text.delete(dot + 2, dot + 3);
            }
            // For "1.." length is 3 and the check uses s taken before any delete, so the last char
            // goes and "1." remains.
            if (s.contains("..")) {
                //如果有两个.则去掉
                text.delete(length - 1, length);
            }


        }
    };

    /**
     * Shows the live remark length against 100, e.g. 37 chars gives "37/100"; the count is only
     * displayed here.
     */
    TextWatcher mTextWatcherRemark = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int textCount = s.toString().length();
            mTvRemarkCount.setText(textCount+"/100");

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_space_name:
                // Only non-empty text from the dialog replaces the room name, so clearing it in
                // the dialog keeps the old value.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String content) {
                        if (!TextUtils.isEmpty(content))
                            etSpaceName.setText(content);
                    }
                };
                // The dialog is prefilled with the current room name and the tag list, and
                // setCancelable(false) means back or outside taps do not dismiss it.
                SpaceEditDialog spaceEditDialog =
                        new SpaceEditDialog(mContext, "房间名称", "请输入房间名称", etSpaceName.getText().toString(), mTagList, mChangeListener);
                spaceEditDialog.setCancelable(false);
                spaceEditDialog.show();
                break;
            case R.id.btn_product_select:
                // The list is filled by the mark 1237 result; until then there is nothing to
                // choose from, so the screen is not opened.
                if (mProductList.size() == 0) {
                    ToastUtils.toast(mContext, "安装产品获取失败,请退出页面重试");
                    return;
                }
                mIntent = new Intent(mContext, SelectProductActivity.class);
                // The list goes out with its isSelect flags and comes back under the same "data"
                // key in onActivityResult.
                mIntent.putExtra("data", (Serializable) mProductList);
                startActivityForResult(mIntent, RESULT_CODE_PRODUCT);
                break;
            case R.id.btn_install_surface_select:
                if (mSubFaceList.size() == 0) {
                    ToastUtils.toast(mContext, R.string.upload_fail);
                    return;
                }
                mIntent = new Intent(mContext, SelectSubfaceActivity.class);
                mIntent.putExtra("data", (Serializable) mSubFaceList);
                startActivityForResult(mIntent, RESULT_CODE_SUBFACE);
                break;
            case R.id.btn_submit:
                // Values are read once into locals so the upload callback below submits exactly
                // what was validated.
                String mSpaceName = etSpaceName.getText().toString();
                String mProductName = btnProductSelect.getText().toString();
                String mInstallSurfaceName = btnSurfaceSelect.getText().toString();
                String groundHeight = etGroundHeight.getText().toString();
                String boxWidth = etCurtainBoxWidth.getText().toString();
                String remark = etRemark.getText().toString();
                // Checks run in form order and stop at the first failure, so the user sees one
                // toast at a time.
                if (StringUtils.isStringEmpty(mSpaceName)) {
                    ToastUtils.toast(this, "请选择房间名称");
                    return;
                }
                if (StringUtils.isStringEmpty(mProductName)) {
                    ToastUtils.toast(this, "请选择产品名称");
                    return;
                }
                //产品不属于 Config.industryId 行业时需选择窗帘大小
                if (!industryId.equals(Config.industryId)) {
                    if (rgWindowType.getCheckedRadioButtonId() == -1) {
                        ToastUtils.toast(this, "请选择窗帘大小");
                        return;
                    }
                }

                if (rgInstallType.getCheckedRadioButtonId() == -1) {
                    ToastUtils.toast(this, R.string.toast_install_type_need);
                    return;
                }

                if (StringUtils.isStringEmpty(mInstallSurfaceName)) {
                    ToastUtils.toast(this, R.string.hint_install_surface_material);
                    return;
                }
                if (StringUtils.isStringEmpty(groundHeight)) {
                    ToastUtils.toast(this, R.string.toast_ground_height_need);
                    return;
                }
                // Heights are sent in tenths as an int, e.g. "12.3" gives 123 and "5" gives 50;
                // the cast drops any remaining fraction.
                int groundHeightValue = (int) (Double.parseDouble(groundHeight) * 10);

                if (isHaveBox) {
                    // A box width of "." passes the empty check, so it is rejected here.
                    if (StringUtils.isStringEmpty(boxWidth) || ".".equals(boxWidth)) {
                        ToastUtils.toast(this, R.string.toast_curtain_box_width_need);
                        return;
                    }
                }
                // At least one photo is required.
                if (mImgUpLoadList.size() == 0) {
                    ToastUtils.toast(mContext, "请上传图片");
                    return;
                }
                // Without a token the upload cannot run, so the user is told it failed instead.
                if (StringUtils.isStringEmpty(mQiniuToken)) {
                    ToastUtils.toast(mContext, R.string.upload_fail);
                    return;
                }
                //上传图片，封装参数完成后 再完成最后一步的提交
                showLoadingDialog("");
                // The upload runs on the io scheduler and its results come back on the main
                // thread, because they touch the views and the presenter. onError hides the
                // loading dialog shown just above and tells the user that the upload failed.
                CommonUtils.upLoad(mImgUpLoadList, mUploadManager, mQiniuToken, mImgUrl).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                Log.i(TAG, "onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.i(TAG, String.valueOf(e.getMessage()));
                                hideLoadingDialog();
                                ToastUtils.toast(mContext, R.string.upload_fail);
                            }

                            @Override
                            public void onNext(String s) {
                                Log.d(TAG, s);
                                Map<String, String> map = new HashMap<>();
                                map.put("orderDetailsId", mTaskId);
                                map.put("measureName", mSpaceName);
                                map.put("windowType", mWindowType + "");
                                map.put("bayWindowType", mBayType + "");
                                // windowSize is sent only when a size was chosen: rb_size_top maps
                                // to "满墙", the other button to "窗宽".
                                if (rgWindowType.getCheckedRadioButtonId() != -1)
                                    map.put("windowSize", (rgWindowType.getCheckedRadioButtonId() == R.id.rb_size_top ? "满墙" : "窗宽"));
                                map.put("categoryId", categoryId + "");//产品id
                                map.put("categoryName", categoryName);
                                map.put("curtainBox", isHaveBox ? "1" : "0");
                                map.put("plasterLine", isLimeLine ? "1" : "0");


                                if (isHaveBox) {
                                    // Converted to tenths the same way as the ground height, e.g.
                                    // "8.5" becomes 85.
                                    map.put("boxWidth", ((int) (Double.parseDouble(boxWidth) * 10)) + "");
                                }

                                map.put("groundHeight", groundHeightValue + "");//离地高
                                // Any checked button other than rb_install_top is sent as "2".
                                map.put("installationType", rgInstallType.getCheckedRadioButtonId() == R.id.rb_install_top ? "1" : "2");
                                // surfaceId and surfaceName come from the surface selection screen
                                // in onActivityResult.
                                map.put("installationSurface", surfaceId);
                                map.put("installationSurfaceName", surfaceName);
                                map.put("remark", remark);

                                map.put("measureImg", mMeasureImgUrl);
                                map.put("detail", mJson);

                                map.put("img", s);
                                getMvpPresenter().addMeasure(map);
                            }
                        });

                break;
            default:
                break;

        }
    }


    @Override
    public void requestLoading() {
        showLoadingDialog("");

    }

    @Override
    public void resultSuccess(Object object, int mark) {
        hideLoadingDialog();
        switch (mark) {
            case 1234://七牛上传token
                FileModel fileModel = (FileModel) object;
                // The upload token and the file URL are both passed to CommonUtils.upLoad on
                // submit.
                mQiniuToken = fileModel.getContext().getUpToken();
                mImgUrl = fileModel.getContext().getFileUrl();
                break;
            case 1235://房间名称标签
                TagsModel data0 = (TagsModel) object;
                // A null list keeps the old entries; a non-null one replaces them all.
                if (data0.getContext() == null) {
                    return;
                }
                mTagList.clear();
                mTagList.addAll(data0.getContext());
                break;
            case 1236://安装底面
                TagsModel data3 = (TagsModel) object;
                if (data3.getContext() == null) {
                    return;
                }
                mSubFaceList.clear();
                mSubFaceList.addAll(data3.getContext());

                break;
            case 1237://安装产品
                ProductModel dataPro = (ProductModel) object;
                if (dataPro.getContext() == null) {
                    return;
                }
                mProductList.clear();
                mProductList.addAll(dataPro.getContext());
                break;
            case 1238://提交测量数据
                // An empty string from the success dialog opens the task detail, any other string
                // reopens window selection; CLEAR_TOP brings an existing copy of that screen to
                // the front, and finish closes this one either way.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String msg) {
                        if (StringUtils.isStringEmpty(msg)) {
                            mIntent = new Intent(mContext, MeasureTaskDetailActivity.class);
                            mIntent.putExtra(KEY_MEASURE_TASK_ID, mTaskId);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();
                        } else {
                            mIntent = MeasureWindowsSelectActivity.getIntent(mContext, mTaskId, mMeasureType);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();
                        }
                    }
                };
                new CustomDialog(mContext, "数据提交成功！", "是否继续添加测量数据？",
                        "完成", getString(R.string.btn_name_readd), mChangeListener)
                        .show();
                break;
            default:
                break;

        }

    }

    @Override
    public void resultFailure(String msg, String code, int mark) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picker returns the full selection, so both lists are rebuilt from scratch, with
            // the fixed first entry put back before the photos.
            if (requestCode == 233) {
                if (data != null) {
                    ArrayList<String> photos =
                            data.getStringArrayListExtra("SELECTED_PHOTOS");
                    mImgList.clear();
                    mImgUpLoadList.clear();
                    mImgList.add("res:///2131230908");
                    mImgList.addAll(photos);
                    mImgUpLoadList.addAll(photos);
                    //这一句是选择预览图片(重要代码)
                    mImageAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == RESULT_CODE_PRODUCT) {
                // The returned list replaces mProductList, so the next opening of the screen shows
                // the current selection; only the first entry marked selected is used.
                mProductList = (List<ProductModel.ProductBean>) data.getSerializableExtra("data");
                for (int i = 0; i < mProductList.size(); i++) {
                    if (mProductList.get(i).isSelect()) {
                        categoryId = mProductList.get(i).getId();
                        industryId = mProductList.get(i).getIndustryId();
                        categoryName = mProductList.get(i).getSkillName();
                        btnProductSelect.setText(categoryName);
                        // Hides the window size row for Config.industryId products, matching the
                        // submit check that only asks for a size outside that industry.
                        if (industryId.equals(Config.industryId))
                            mLayoutWindowSize.setVisibility(View.GONE);
                        else
                            mLayoutWindowSize.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else if (requestCode == RESULT_CODE_SUBFACE) {
                // The first surface marked selected supplies the id and name sent on submit.
                mSubFaceList = (List<TagsModel.TagsBean>) data.getSerializableExtra("data");
                for (int i = 0; i < mSubFaceList.size(); i++) {
                    if (mSubFaceList.get(i).isSelect()) {
                        surfaceId = mSubFaceList.get(i).getId();
                        surfaceName = mSubFaceList.get(i).getName();
                        btnSurfaceSelect.setText(surfaceName);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Set in onCreate before the adapter is created, so the adapter always gets a non-null
     * listener.
     */
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;
    /**
     * Shown by onCreate only for the WINDOW_OTHER window type.
     */
    @FieldView(R.id.text_other_remark)
    private TextView mTvWindowOtherRemark;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like the back key before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
