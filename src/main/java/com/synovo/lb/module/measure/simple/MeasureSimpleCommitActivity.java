/*
 * Collects one window's measurements for a single measurement record, checks them, uploads photos
 * and submits the record through MeasurePresenter, saving it on the device when the request fails
 * with the network failure code. onCreate takes the MeasureBean passed in the intent, asks the
 * presenter for an upload token and the width/height tag lists, and lays out the form from the
 * bean's window type, install type, curtain box and plaster line. On submit, isNull checks the
 * inputs and writes them into the bean. For U, L and R windows the diagram is first uploaded as an
 * image, then the photos, and then the record is added or edited. Presenter replies come back to
 * resultSuccess and resultFailure, told apart by an integer flag, and each ends by opening another
 * screen or by saving to the local cache.
 */
package com.synovo.lb.module.measure.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.synovo.lb.module.measure.MeasureRecordDetailActivity;
import com.synovo.lb.module.measure.MeasureTaskDetailActivity;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.MeasureDataDialog;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.enums.MeasureEnums;
import com.synovo.publicmodel.utils.AbkValueUtils;
import com.synovo.publicmodel.utils.BitmapUtils;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The annotation binds MeasurePresenter, so getMvpPresenter() returns it. Each of its calls
 * answers through resultSuccess or resultFailure with the flag of the request.
 */
@CreatePresenter(MeasurePresenter.class)
public class MeasureSimpleCommitActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView, View.OnClickListener {


    private static final String TAG = MeasureSimpleCommitActivity.class.getSimpleName();

    @FieldView(R.id.btn_next)
    private Button mBtnCommit;

    /**
     * The three side labels of the shaped-window diagram. Their text is the value for side 1, 2 or
     * 3, entered through MeasureDataDialog, and isNull stores it under key "1", "2" or "3" of the
     * detail JSON.
     */
    @FieldView(R.id.tv1)
    private TextView mBtn1;
    @FieldView(R.id.tv2)
    private TextView mBtn2;
    @FieldView(R.id.tv3)
    private TextView mBtn3;

    /**
     * Snapshots of the three label texts, refreshed each time isNull runs.
     */
    private String mStringBtn1 = "";
    private String mStringBtn2 = "";
    private String mStringBtn3 = "";

    @FieldView(R.id.layout_man)
    private LinearLayout mLayoutMan;
    @FieldView(R.id.layout_width_remark)
    private LinearLayout mLayoutWidthRemark;
    @FieldView(R.id.layout_height_remark)
    private LinearLayout mLayoutHeightRemark;

    @FieldView(R.id.layout_width_frame)
    private LinearLayout mLayoutWidthFrame;

    @FieldView(R.id.tv_window_line)
    private TextView mTvWindowLineRemark;

    @FieldView(R.id.layout_window_line)
    private LinearLayout mLayoutWindowLine;

    @FieldView(R.id.layout_window_box)
    private LinearLayout mLayoutWindowBox;
    /**
     * Holds the diagram image and its three side labels. It is visible only for U, L and R
     * windows, and at submit it is drawn to a bitmap and uploaded as the measurement image.
     */
    @FieldView(R.id.layout_measure)
    private LinearLayout mLayoutMeasure;

    @FieldView(R.id.layout_floor_distance)
    private LinearLayout mLayoutFloorDistance;

    @FieldView(R.id.tv_man_remark)
    private TextView mTvManRemark;
    @FieldView(R.id.tv_window_other_remark)
    private TextView mTvBottomRemark;
    @FieldView(R.id.tv_with_remark)
    private TextView mTvWidthRemark;
    @FieldView(R.id.tv_height_remark)
    private TextView mTvHeightRemark;
    @FieldView(R.id.img_measure)
    private ImageView mImgMeasure;
    /**
     * When checked, the ground height is stored as -1 instead of a number. It and mEdCurtain
     * exclude each other: checking it clears the field, and typing in the field unchecks it.
     */
    @FieldView(R.id.check_curtain)
    private CheckBox mCheckCurtain;

    @FieldView(R.id.edit_width)
    private EditText mEdWidth;
    @FieldView(R.id.edit_width_frame)
    private EditText mEdWidthFrame;
    @FieldView(R.id.edit_height)
    private EditText mEdHeight;
    @FieldView(R.id.edit_curtain)
    private EditText mEdCurtain;
    @FieldView(R.id.edit_box_width)
    private EditText mEdWindowBoxWidth;
    @FieldView(R.id.edit_box_height)
    private EditText mEdWindowBoxHeight;
    @FieldView(R.id.edit_line_height)
    private EditText mEdWindowLine;
    @FieldView(R.id.edit_remark)
    private EditText mEdRemark;


    @FieldView(R.id.grid_img)
    private GridView mGridImgs;


    /**
     * The token and file URL start empty and are filled by resultSuccess flag 1234. Both uploads
     * read them only when they run, at submit time.
     */
    private UploadManager mUploadManager;
    private String mQiniuToken = "";
    private String mImgUrl = "";
    private String mMeasureImgUrl;

    @FieldView(R.id.rg_man_type)
    private RadioGroup mRgMan;

    private Intent mIntent;
    private String mOrderId;

    /**
     * Reassigned each time a dialog is opened or a reply needs a callback, so it holds only the
     * latest callback.
     */
    private ChangeListener mChangeListener;
    private List<TagsModel.TagsBean> mTagList = new ArrayList<TagsModel.TagsBean>();
    /**
     * Filled from the server tags in resultSuccess flag 12351 or, when that query fails, from the
     * local tags in resultFailure. Each list feeds its remark dialog.
     */
    private List<TagsModel.TagsBean> mTagWidthList = new ArrayList<TagsModel.TagsBean>();
    private List<TagsModel.TagsBean> mTagHeightList = new ArrayList<TagsModel.TagsBean>();

    /**
     * 添加/编辑 -- json数据
     */
    private MeasureModel.MeasureBean measureBean = new MeasureModel.MeasureBean();

    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Grid data. Index 0 is a fixed resource-URI entry that serves as the add tile, and the chosen
     * photo paths follow it.
     */
    private ArrayList<String> mImgList;
    /**
     * The same photo paths without the add tile. This is the list that is uploaded and passed to
     * the picker and the preview, so its index i matches grid position i + 1.
     */
    private ArrayList<String> mImgUpLoadList;
    private GridPictureUploadAdapter mImageAdapter;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;
    /**
     * Maximum number of photos the picker lets the user choose.
     */
    private static final int MAX_ORDER_IMAGE = 4;
    @FieldView(R.id.tv_remark_num)
    private TextView mTvRemarkCount;


    /**
     * Selector for the local fallback tags in resultFailure. onCreate replaces the default 4
     * before any query can fail.
     */
    int windowTypeTag = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_simple_commit);
        ViewFind.bind(this);
        // The bean must be in the "data" extra, because every later step reads it. The form edits
        // this same object, and it is what is submitted or cached.
        measureBean = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data");
        mOrderId = measureBean.getOrderDetailsId();
        mUploadManager = new UploadManager();
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        // The add tile goes in before the adapter is built, so the photos restored by initData
        // follow it.
        mImgList.add("res:///2131230908");
        // The loading dialog stays up until the first presenter reply, since resultSuccess and
        // resultFailure both hide it. The token request must succeed before the uploads have a
        // token to use.
        showLoadingDialog("");
        getMvpPresenter().qiNiuUpToken();
        // 订单图片
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String mImagePath) {
                // A deleted path is taken out of both lists so they stay aligned. The add tile is
                // never in mImgUpLoadList.
                mImgUpLoadList.remove(mImagePath);
                mImgList.remove(mImagePath);
                mImageAdapter.notifyDataSetChanged();
            }
        };
        mImageAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImageAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImageAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> mAdapterView, View mView, int mI, long mLong) {
                // Cell 0 is the add tile and opens the picker with the current photos preselected.
                // Any other cell previews the photos.
                if (mI == 0) {
                    PhotoPicker.builder()
                            .setPhotoCount(MAX_ORDER_IMAGE)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(MeasureSimpleCommitActivity.this, PhotoPicker.REQUEST_CODE);
                }else {
                    // Grid cells are shifted by the add tile, so tapping cell 2 opens the preview
                    // at index 1 of mImgUpLoadList.
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(mI - 1)
                            .setShowDeleteButton(false)
                            .start(MeasureSimpleCommitActivity.this);
                }
            }
        });
        // U windows show all three sides. L hides side 3 and R hides side 1, which matches the
        // sides isNull requires. Any other type hides the diagram and uses the single width field.
        mLayoutMeasure.setVisibility(View.VISIBLE);
        mEdWidth.setVisibility(View.GONE);
        if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_U.getValue()) {
            mImgMeasure.setBackgroundResource(R.drawable.ic_mark_u);
        } else if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_L.getValue()) {
            mImgMeasure.setBackgroundResource(R.drawable.ic_mark_left);
            mBtn3.setVisibility(View.GONE);//左T型
        } else if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_R.getValue()) {
            mImgMeasure.setBackgroundResource(R.drawable.ic_mark_right);
            mBtn1.setVisibility(View.GONE);//右T型
        } else {
            mLayoutMeasure.setVisibility(View.GONE);
            mEdWidth.setVisibility(View.VISIBLE);
        }
        // Install type TYPE4 is tested first, so it gives 12 whatever the window type is.
        // Otherwise the window type picks 7, 9 or 8, and everything else keeps 4.
        if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue()) {
            windowTypeTag = 12;
        } else if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_NORMAL_BOTTOM.getValue()) {
            windowTypeTag = 7;
        } else if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_U.getValue()) {//U型N型
            windowTypeTag = 9;
        } else if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_L.getValue() || measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_R.getValue()) {//L T两型
            windowTypeTag = 8;
        } else {
            windowTypeTag = 4;//普通
        }
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);

        mLayoutWidthRemark.setOnClickListener(this);
        mLayoutHeightRemark.setOnClickListener(this);

        // All six number fields share one watcher that limits them to one decimal. Only the remark
        // field has the counter watcher.
        mEdCurtain.addTextChangedListener(mTextWatcher);
        mEdHeight.addTextChangedListener(mTextWatcher);
        mEdWindowBoxHeight.addTextChangedListener(mTextWatcher);
        mEdWidth.addTextChangedListener(mTextWatcher);
        mEdWindowBoxWidth.addTextChangedListener(mTextWatcher);
        mEdWindowLine.addTextChangedListener(mTextWatcher);
        mEdRemark.addTextChangedListener(mTextWatcherRemark);

        // Clearing the text fires mTextWatcher, but an empty mEdCurtain does not uncheck the box,
        // so the box stays checked.
        mCheckCurtain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mEdCurtain.setText("");
                }
            }
        });

        mTvTitle.setText(measureBean.getCategoryName() + "测量");
        // The checked button sets windowCurtain to 1 or 0 and shows the remark only for 1. Because
        // the listener exists before initData, restoring the saved choice also updates the bean
        // and the remark.
        mRgMan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup mRadioGroup, int mI) {
                if (mI == R.id.rb_man_type1) {
                    measureBean.setWindowCurtain(1);
                    mTvManRemark.setVisibility(View.VISIBLE);
                } else {
                    measureBean.setWindowCurtain(0);
                    mTvManRemark.setVisibility(View.GONE);
                }
            }
        });
        // Runs after all listeners are attached. Restoring values through setText, setChecked and
        // check therefore triggers the same side effects as user input.
        initData();
        if (measureBean.getWindowType() != AbkEnums.WindowsTypeEnum.WINDOW_OTHER.getValue()) {//异形备注
            mTvBottomRemark.setVisibility(View.GONE);
        }
        // The curtain-valance question appears only for these two category names, which are the
        // same names isNull uses to require an answer.
        if (measureBean.getCategoryName().equals("直轨") || measureBean.getCategoryName().equals("弯轨")) {
            mLayoutMan.setVisibility(View.VISIBLE);
        } else {
            mLayoutMan.setVisibility(View.GONE);
        }
        // For the Config.industryId sub-category the floor-distance row is hidden, and isNull does
        // not require a ground height.
        if (measureBean.getCategorySonId().equals(Config.industryId)) {
            mLayoutFloorDistance.setVisibility(View.GONE);
        }

        // A plaster line only sets the label of the height row here. The checks below decide
        // whether the row is visible, and isNull also shows the label text as its toast.
        if (measureBean.getPlasterLine() == 1) {//石膏线加高度
            mTvWindowLineRemark.setText("窗户上沿到石膏线底部的高度");
            mLayoutWindowLine.setVisibility(View.VISIBLE);
        }
        // For TYPE1 and TYPE4 the height to the line is not asked, and -1 is stored in the bean.
        // The text is also cleared so an older value is not shown.
        if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue() || measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue()) {
            mLayoutWindowLine.setVisibility(View.GONE);
            measureBean.setWindowToXHeight(-1);
            mEdWindowLine.setText("");
        } else {
            mLayoutWindowLine.setVisibility(View.VISIBLE);
        }
        // This check runs last, so a curtain box hides the line row even when the install-type
        // check showed it. The box width and depth are then asked instead.
        if (measureBean.getCurtainBox() == 1) {//有无窗帘盒
            mLayoutWindowBox.setVisibility(View.VISIBLE);
            mLayoutWindowLine.setVisibility(View.GONE);
            measureBean.setWindowToXHeight(-1);
            mEdWindowLine.setText("");
        } else {
            mLayoutWindowBox.setVisibility(View.GONE);
        }
        // Builds the tag-query key from the window type, category, curtain box and plaster line.
        // The reply arrives as flag 12351.
        String key = CommonUtils.getWidthTag(measureBean.getWindowType(), 0, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
        getMvpPresenter().queryMeasureWidthAndHeightRemark(key);
    }

    /**
     * Fills the form from the bean, but only in edit mode. A new record starts with empty fields
     * and only the add tile in the grid.
     */
    private void initData() {
        if (measureBean.isEdit()) {
            // A width of 0 or less means the record holds shaped-window side values. These are
            // read from the detail JSON keys "1" to "3", and each key is optional. A bad JSON
            // string is printed and the labels stay empty.
            if (measureBean.getWidth() <= 0) {
                try {
                    JSONObject mJsonObject = new JSONObject(measureBean.getDetail());
                    if (mJsonObject.has("1")) {
                        mBtn1.setText(StringUtils.getFormatNum(Double.parseDouble(mJsonObject.getString("1"))));
                    }
                    if (mJsonObject.has("2")) {
                        mBtn2.setText(StringUtils.getFormatNum(Double.parseDouble(mJsonObject.getString("2"))));
                    }
                    if (mJsonObject.has("3")) {
                        mBtn3.setText(StringUtils.getFormatNum(Double.parseDouble(mJsonObject.getString("3"))));
                    }
                    // All three labels get the filled background color, even one whose key was
                    // missing. The labels also get it when a value is entered through the dialog.
                    mBtn1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    mBtn2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    mBtn3.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mEdWidth.setText(StringUtils.getFormatNum(measureBean.getWidth()));
            }
            mEdHeight.setText(StringUtils.getFormatNum(measureBean.getHeight()));
            mTvWidthRemark.setText(measureBean.getWidthTag());
            mTvHeightRemark.setText(measureBean.getHeightTag());
            // -1 means the curtain checkbox was checked. Only positive values are put back into
            // the field, and 0 leaves it empty.
            if (measureBean.getGroundHeight() == -1) {
                mCheckCurtain.setChecked(true);
            } else if (measureBean.getGroundHeight() > 0) {
                mEdCurtain.setText(StringUtils.getFormatNum(measureBean.getGroundHeight()));
            }
            if (measureBean.getWindowCurtain() == 1) {
                mRgMan.check(R.id.rb_man_type1);
            } else if (measureBean.getWindowCurtain() == 0) {
                mRgMan.check(R.id.rb_man_type2);
            }
            // A positive frame width means the width tag was the in-frame size, so its row is
            // shown again with the value.
            if (measureBean.getFrameInstallWidth() > 0) {//框内安装面
                mLayoutWidthFrame.setVisibility(View.VISIBLE);
                mEdWidthFrame.setText(StringUtils.getFormatNum(measureBean.getFrameInstallWidth()));
            }
            if (measureBean.getBoxWidth() > 0) {
                mEdWindowBoxWidth.setText(StringUtils.getFormatNum(measureBean.getBoxWidth()));
            }
            if (measureBean.getBoxHeight() > 0) {
                mEdWindowBoxHeight.setText(StringUtils.getFormatNum(measureBean.getBoxHeight()));
            }
            if (measureBean.getWindowToXHeight() > 0) {
                mEdWindowLine.setText(StringUtils.getFormatNum(measureBean.getWindowToXHeight()));
            }
            mEdRemark.setText(StringUtils.formatString(measureBean.getRemark()));
            if (!StringUtils.isStringEmpty(measureBean.getImg())) {
                // Saved image URLs are a comma-separated string. Each non-empty part is added to
                // both lists, so "a,,b" restores two photos.
                String[] mStringArray = measureBean.getImg().split(",");
                for (int i = 0; i < mStringArray.length; i++) {
                    if (!StringUtils.isStringEmpty(mStringArray[i])) {
                        mImgList.add(mStringArray[i]);
                        mImgUpLoadList.add(mStringArray[i]);
                    }
                }
            }

            // The adapter holds mImgList itself, so notifying it is enough to show the restored
            // photos.
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.tv1:
                // Each side label opens an input dialog prefilled with its current text. The
                // callback writes the new value back and marks the label filled, and the same
                // pattern is repeated for tv2 and tv3.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String mS) {
                        mBtn1.setText(mS);
                        mBtn1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    }
                };
                new MeasureDataDialog(mContext, "", mBtn1.getText().toString(), mChangeListener).show();
                break;
            case R.id.tv2:
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String mS) {
                        mBtn2.setText(mS);
                        mBtn2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    }
                };
                new MeasureDataDialog(mContext, "", mBtn2.getText().toString(), mChangeListener).show();
                break;
            case R.id.tv3:
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String mS) {
                        mBtn3.setText(mS);
                        mBtn3.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    }
                };
                new MeasureDataDialog(mContext, "", mBtn3.getText().toString(), mChangeListener).show();
                break;

            // isNull both validates and writes the form into the bean. When it returns true, the
            // reason has already been shown and nothing is uploaded.
            case R.id.btn_next:
                if (isNull()) return;
                showLoadingDialog("上传中...");
                if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_U.getValue()
                        || measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_L.getValue()
                        || measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_R.getValue()) {
                    // The diagram is captured with its side values drawn in. The saved copy is
                    // uploaded alone, and the string it emits becomes measureImg before the photos
                    // go up.
                    Bitmap mBitmap = BitmapUtils.createViewBitmap(mLayoutMeasure);
                    String mUriPath = BitmapUtils.saveImageToGallery(getApplicationContext(), mBitmap);
                    List<String> mList = new ArrayList<>();
                    mList.add(mUriPath);
                    CommonUtils.upLoad(mList, this.mUploadManager, mQiniuToken, mImgUrl)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    Log.i(TAG, "onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideLoadingDialog();
                                    ToastUtils.toast(mContext, e.getMessage());
                                }

                                @Override
                                public void onNext(String mStringUrls) {
                                    Log.d(TAG, mStringUrls);
                                    measureBean.setMeasureImg(mStringUrls);
                                    uploadPic();
                                }
                            });
                } else {
                    uploadPic();
                }
                break;
            case R.id.layout_width_remark:
                // Empty choices are ignored. Choosing the in-frame size shows the frame-width row,
                // and any other tag hides it and resets the stored frame width to 0, so a stale
                // value is not submitted.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            mTvWidthRemark.setText(s);
                            measureBean.setWidthTag(s);
                            if (s.equals("框内尺寸")) {
                                mLayoutWidthFrame.setVisibility(View.VISIBLE);
                            } else {
                                mLayoutWidthFrame.setVisibility(View.GONE);
                                mEdWidthFrame.setText("");
                                measureBean.setFrameInstallWidth(0);
                            }
                        }
                    }
                };
                // Removes the first width tag that matches the drive type from a copy, then stops:
                // "s" tags for electric drive, "d" tags for hand drive.
                List<TagsModel.TagsBean> mWidthTags = new ArrayList<TagsModel.TagsBean>(mTagWidthList);
                // Tag names were already shortened by resultSuccess, so the letter test runs on
                // the shortened names. A drive type that matches neither enum value leaves every
                // tag in the dialog.
                for (int i = 0; i < mWidthTags.size(); i++) {
                    if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {//电动
                        if (mWidthTags.get(i).getName().contains("s")) {
                            mWidthTags.remove(i);
                            break;
                        }
                    } else if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue()) {//手动
                        if (mWidthTags.get(i).getName().contains("d")) {
                            mWidthTags.remove(i);
                            break;
                        }
                    }
                }
                // Not cancelable, so the dialog closes only through its own buttons.
                SpaceEditDialog mDialog = new SpaceEditDialog(mContext, "宽度说明", "请输入哪里到哪里的宽度", mTvWidthRemark.getText().toString(), mWidthTags, mChangeListener);
                mDialog.setCancelable(false);
                mDialog.show();
                break;
            case R.id.layout_height_remark:
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            mTvHeightRemark.setText(s);
                            measureBean.setHeightTag(s);
                        }
                    }
                };
                // The height dialog gets the full height tag list with no drive-type filtering.
                SpaceEditDialog mHeightDialog = new SpaceEditDialog(mContext, "高度说明", "请输入哪里到哪里的高度", mTvHeightRemark.getText().toString(), mTagHeightList, mChangeListener);
                mHeightDialog.setCancelable(false);
                mHeightDialog.show();
                break;

        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence mCharSequence, int mI, int mI1, int mI2) {

        }

        @Override
        public void onTextChanged(CharSequence mCharSequence, int mI, int mI1, int mI2) {

        }

        @Override
        public void afterTextChanged(Editable mEditable) {
            // Runs for every change in any of the six fields. Edits made through mEditable fire it
            // again, so each pass sees text that was already trimmed.
            String temp = mEditable.toString();
            int posDot = temp.indexOf(".");
            int length = mEditable.toString().length();
            // Whichever field changed, a non-empty curtain distance unchecks the checkbox.
            if (mEdCurtain.getText().toString().length() > 0) {
                mCheckCurtain.setChecked(false);
            }
            // A lone "." is cleared. The pass that follows sees no dot and returns.
            if (length == 1 && temp.equals(".")) {
                mEditable.clear();
            }
            // With no dot, or a dot at index 0, nothing is trimmed.
            if (posDot <= 0) return;
            // 只保留一位小数
            if (temp.length() - posDot - 1 > 1) {
                // Deletes one character after the first decimal digit. Typing "12.34" gives posDot
                // 2 and two digits after it, so index 4 is removed and "12.3" is left.
                mEditable.delete(posDot + 2, posDot + 3);
            }
            // A doubled dot drops the last character. For "12..", posDot is 2 with one character
            // after it, so only this step acts and "12." is left.
            if (temp.contains("..")) {
                mEditable.delete(length - 1, length);
            }
        }
    };

    TextWatcher mTextWatcherRemark = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence mCharSequence, int mI, int mI1, int mI2) {

        }

        @Override
        public void onTextChanged(CharSequence mCharSequence, int mI, int mI1, int mI2) {

        }

        @Override
        public void afterTextChanged(Editable mEditable) {
            // Shows the current length over 100. A 12-character remark shows "12/100"; this
            // watcher only counts and does not limit the length.
            mTvRemarkCount.setText(mEdRemark.getText().toString().length() + "/100");
        }

    };

    /**
     * Uploads the chosen photos and writes the emitted string into img. It then ends in one of
     * three ways: a cached edit goes straight to the detail screen without the server, a server
     * edit calls editMeasure (flag 12381), and a new record calls addMeasure (flag 1238).
     */
    private void uploadPic() {
        CommonUtils.upLoad(mImgUpLoadList, this.mUploadManager, mQiniuToken, mImgUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        ToastUtils.toast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(String mStringUrls) {
                        Log.d(TAG, mStringUrls);
                        measureBean.setImg(mStringUrls);
                        try {
                            if (measureBean.isEdit()) {
                                if (measureBean.isCache()) {
                                    gotoMeasureDetail();
                                } else {
                                    getMvpPresenter().editMeasure(CommonUtils.getMeasureMap(measureBean));
                                }
                            } else {
                                getMvpPresenter().addMeasure(CommonUtils.getMeasureMap(measureBean));
                            }
                        } catch (Exception mE) {
                            ToastUtils.toast(mContext, Config.FailMessage);
                            mE.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns true when input is missing, after showing a toast for the first missing item. It
     * fills the bean as it goes, so fields that passed before the failing check are already
     * written.
     */
    private boolean isNull() {
        mStringBtn1 = mBtn1.getText().toString();
        mStringBtn2 = mBtn2.getText().toString();
        mStringBtn3 = mBtn3.getText().toString();
        // Each shaped type requires exactly the sides it shows: all three for U, 1 and 2 for L,
        // and 2 and 3 for R.
        if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_U.getValue()) {
            if (TextUtils.isEmpty(mStringBtn1) || TextUtils.isEmpty(mStringBtn2) || TextUtils.isEmpty(mStringBtn3)) {
                ToastUtils.toast(mContext, "请点击问号标注边长");
                return true;
            }
        } else if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_L.getValue()) {
            if (TextUtils.isEmpty(mStringBtn1) || TextUtils.isEmpty(mStringBtn2)) {
                ToastUtils.toast(mContext, "请点击问号标注边长");
                return true;
            }
        } else if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_R.getValue()) {
            if (TextUtils.isEmpty(mStringBtn2) || TextUtils.isEmpty(mStringBtn3)) {
                ToastUtils.toast(mContext, "请点击问号标注边长");
                return true;
            }
        }
        // Only non-empty sides are written, each as ten times the typed value and not truncated,
        // so "45.5" becomes 455.0. With all three empty the detail is "{}".
        JSONObject mJsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mStringBtn1)) {
                mJsonObject.put("1", 10 * Double.parseDouble(mStringBtn1));
            }
            if (!TextUtils.isEmpty(mStringBtn2)) {
                mJsonObject.put("2", 10 * Double.parseDouble(mStringBtn2));
            }
            if (!TextUtils.isEmpty(mStringBtn3)) {
                mJsonObject.put("3", 10 * Double.parseDouble(mStringBtn3));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        measureBean.setDetail(mJsonObject.toString());
        // The single width is required only for normal, circle and other windows. U, L and R use
        // the sides instead and keep their stored width.
        if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_NORMAL.getValue() || measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_NORMAL_BOTTOM.getValue()
                || measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_CIRCLE.getValue() || measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_CIRCLE_BOTTOM.getValue()
                || measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_OTHER.getValue()) {
            if (TextUtils.isEmpty(mEdWidth.getText().toString())) {
                ToastUtils.toast(mContext, "请输入宽度");
                return true;
            }
            // Typed values are stored as ten times the number, truncated to int: "123.4" becomes
            // 1234. The same rule applies to every numeric field below.
            measureBean.setWidth((int) (10 * Double.parseDouble(mEdWidth.getText().toString())));
        }
        // The width and height tags are required, and the frame width is required only when the
        // tag is the in-frame size.
        if (TextUtils.isEmpty(mTvWidthRemark.getText().toString())) {
            ToastUtils.toast(mContext, "请选择哪里到哪里的宽度");
            return true;
        }
        if (mTvWidthRemark.getText().toString().equals("框内尺寸")) {
            if (TextUtils.isEmpty(mEdWidthFrame.getText().toString())) {
                ToastUtils.toast(mContext, "请输入框内安装面宽度");
                return true;
            }
            measureBean.setFrameInstallWidth((int) (10 * Double.parseDouble(mEdWidthFrame.getText().toString())));
        }
        measureBean.setWidthTag(mTvWidthRemark.getText().toString());

        if (TextUtils.isEmpty(mEdHeight.getText().toString())) {
            ToastUtils.toast(mContext, "请输入高度");
            return true;
        }
        measureBean.setHeight((int) (10 * Double.parseDouble(mEdHeight.getText().toString())));
        if (TextUtils.isEmpty(mTvHeightRemark.getText().toString())) {
            ToastUtils.toast(mContext, "请选择哪里到哪里的高度");
            return true;
        }
        measureBean.setHeightTag(mTvHeightRemark.getText().toString());
        // The ground distance may be left out only for the Config.industryId sub-category.
        // Elsewhere either the field or the checkbox must be set.
        if (!measureBean.getCategorySonId().equals(Config.industryId)) {
            if (TextUtils.isEmpty(mEdCurtain.getText().toString()) && !mCheckCurtain.isChecked()) {
                ToastUtils.toast(mContext, "请输入窗帘离地距离");
                return true;
            }
        }
        if (!TextUtils.isEmpty(mEdCurtain.getText().toString())) {
            measureBean.setGroundHeight((int) (10 * Double.parseDouble(mEdCurtain.getText().toString())));
        }
        // This runs after the text is read, so a checked box wins and stores -1.
        if (mCheckCurtain.isChecked()) {
            measureBean.setGroundHeight(-1);
        }
        if (measureBean.getCategoryName().equals("直轨") || measureBean.getCategoryName().equals("弯轨")) {
            if (mRgMan.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择有无窗幔");
                return true;
            }
        }
        // With a curtain box, its width and depth are required. Without one, the height to the
        // line is required only for install types TYPE2 and TYPE3.
        if (measureBean.getCurtainBox() == 1) {//窗帘盒
            if (TextUtils.isEmpty(mEdWindowBoxWidth.getText().toString())) {
                ToastUtils.toast(mContext, "请输入窗帘盒宽度");
                return true;
            }
            measureBean.setBoxWidth((int) (10 * Double.parseDouble(mEdWindowBoxWidth.getText().toString())));
            if (TextUtils.isEmpty(mEdWindowBoxHeight.getText().toString())) {
                ToastUtils.toast(mContext, "请输入窗帘盒深度");
                return true;
            }
            measureBean.setBoxHeight((int) (10 * Double.parseDouble(mEdWindowBoxHeight.getText().toString())));
        }
        if (!(measureBean.getCurtainBox() == 1)) {//窗帘盒
            if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue() || measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE3.getValue()) {
                if (TextUtils.isEmpty(mEdWindowLine.getText().toString())) {
                    ToastUtils.toast(mContext, mTvWindowLineRemark.getText().toString());
                    return true;
                }
                measureBean.setWindowToXHeight((int) (10 * Double.parseDouble(mEdWindowLine.getText().toString())));
            }
        }
        // At least one photo is required. The add tile is not counted, because this list never
        // holds it.
        if (mImgUpLoadList == null || mImgUpLoadList.size() == 0) {
            ToastUtils.toast(mContext, "请上传图片");
            return true;
        }
        // The remark is not checked, and an empty remark is stored as the empty string.
        measureBean.setRemark(mEdRemark.getText().toString());
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back through onBackPressed before the default up handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void resultSuccess(Object mObject, int flag) {
        // Every flag hides the loading dialog, including the token reply that ends the one started
        // in onCreate.
        hideLoadingDialog();
        switch (flag) {
            // Stores the upload token and file URL that both uploads will read.
            case 1234://七牛 token
                FileModel mFileModel = (FileModel) mObject;
                mQiniuToken = mFileModel.getContext().getUpToken();
                mImgUrl = mFileModel.getContext().getFileUrl();
                break;
            // A server-side edit succeeded. gotoMeasureDetail opens the record's detail screen.
            case 12381://编辑测量数据
                gotoMeasureDetail();
                break;
            case 1238://测量添加
                // After an add, the dialog's callback string decides where to go: empty opens the
                // task detail, and non-empty opens the edit list for another measurement. Both
                // clear the screens above and close this one.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String mS) {
                        if (StringUtils.isStringEmpty(mS)) {
                            mIntent = new Intent(mContext, MeasureTaskDetailActivity.class);
                            mIntent.putExtra("id", measureBean.getOrderDetailsId());
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();
                        } else {
                            mIntent = new Intent(mContext, MeasureSimpleEditActivity.class);
                            mIntent.putExtra("id", measureBean.getOrderDetailsId());
                            mIntent.putExtra("type", measureBean.getMeasureType());
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                            finish();
                        }
                    }
                };
                new CustomDialog(mContext, "数据提交成功！", "是否继续添加测量数据？", "完成", getString(R.string.btn_name_readd), mChangeListener).show();
                break;

            // Splits the tags: names containing "w" anywhere go to the width list and all others
            // to the height list. Each name first loses its first two characters, so "w1abc" is
            // listed as "abc". An empty reply leaves both lists empty.
            case 12351://宽高说明标签
                TagsModel mTagsModel = (TagsModel) mObject;
                if (mTagsModel.getContext() == null || mTagsModel.getContext().size() == 0) return;
                for (int i = 0; i < mTagsModel.getContext().size(); i++) {
                    if (mTagsModel.getContext().get(i).getName().contains("w")) {
                        mTagsModel.getContext().get(i).setName(mTagsModel.getContext().get(i).getName().substring(2));
                        mTagWidthList.add(mTagsModel.getContext().get(i));
                    } else {
                        mTagsModel.getContext().get(i).setName(mTagsModel.getContext().get(i).getName().substring(2));
                        mTagHeightList.add(mTagsModel.getContext().get(i));
                    }
                }
                break;
        }
    }

    /**
     * Shown after a new record was saved on the device, with the same two navigation choices as a
     * successful add.
     */
    private void showSaveCache() {
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String mS) {
                if (StringUtils.isStringEmpty(mS)) {
                    mIntent = new Intent(mContext, MeasureTaskDetailActivity.class);
                    mIntent.putExtra("id", measureBean.getOrderDetailsId());
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                } else {
                    mIntent = new Intent(mContext, MeasureSimpleEditActivity.class);
                    mIntent.putExtra("id", measureBean.getOrderDetailsId());
                    mIntent.putExtra("type", measureBean.getMeasureType());
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                }
            }
        };
        new CustomDialog(mContext, "数据已保存到手机！", "有网络后，提交数据后再申请验收。", "完成", getString(R.string.btn_name_readd), mChangeListener).show();
    }

    /**
     * 缓存数据
     */
    private void saveNewCaChe() {
        //向本地缓冲区 保存JsonBean
        MeasureModel temp1 = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", measureBean.getOrderDetailsId()), MeasureModel.class);
        // Removes the older cached copy of this record. A matching creation time removes one entry
        // and stops the loop. Otherwise, entries whose non-empty id equals the bean's id are
        // removed.
        if (null != temp1 && null != temp1.getContext() && temp1.getContext().size() > 0) {
            for (int i = 0; i < temp1.getContext().size(); i++) {
                if (temp1.getContext().get(i).getGmtCreated().equals(measureBean.getGmtCreated())) {
                    temp1.getContext().remove(i);
                    break;
                }
                if (!StringUtils.isStringEmpty(temp1.getContext().get(i).getId())) {
                    if (temp1.getContext().get(i).getId().equals(measureBean.getId())) {
                        temp1.getContext().remove(i);
                    }
                }
            }
        }
        // The creation time is renewed, and the record goes first so the cached list stays
        // newest-first. A missing cache starts a new model.
        List<MeasureModel.MeasureBean> measureBeanList = new ArrayList<>();
        measureBean.setGmtCreated(TimeUtils.getNowMills());
        measureBeanList.add(measureBean);
        if (null != temp1 && null != temp1.getContext()) {
            measureBeanList.addAll(temp1.getContext());
        } else {
            temp1 = new MeasureModel();
        }
        temp1.getContext().clear();
        temp1.setContext(measureBeanList);
        // mOrderId was taken from the bean in onCreate, so this writes to the same cache entry
        // that was read above.
        SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", mOrderId), temp1);
    }

    //  修改完成 回到测量详情
    private void gotoMeasureDetail() {
        // Cached records are written back locally first, so the detail screen shows the edited
        // copy.
        if (measureBean.isCache()) saveNewCaChe();
        ToastUtils.toast(mContext, "修改成功!");
        // Opens the record detail with the bean and clears the screens above it, so the back
        // button does not return to this form.
        Intent mIntent = MeasureRecordDetailActivity.getIntent(mContext, measureBean.getId(), 70, measureBean.getMeasureType(), measureBean);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    /**
     * 保存缓存
     */
    private void saveData() {
        // Called only after a network failure. An edit is marked as cached, and gotoMeasureDetail
        // then saves it through saveNewCaChe, because isCache() is now true.
        if (measureBean.isEdit()) {
            measureBean.setCache(true);
            gotoMeasureDetail();
        } else {
            // A new record gets the order id and a creation time, which saveNewCaChe later uses to
            // find it, and it is put at the head of the cached list.
            measureBean.setCache(true);
            measureBean.setOrderDetailsId(mOrderId);
            measureBean.setGmtCreated(TimeUtils.getNowMills());
            MeasureModel mModelTemp = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", mOrderId), MeasureModel.class);
            // With no cache file yet, a new model is made holding just this record.
            if (null == mModelTemp) {
                ArrayList<MeasureModel.MeasureBean> temp = new ArrayList<>();
                temp.add(measureBean);
                mModelTemp = new MeasureModel();
                mModelTemp.context = new ArrayList<>();
                mModelTemp.setContext(temp);
            } else {
                List<MeasureModel.MeasureBean> temp = new ArrayList<>();
                temp.add(measureBean);
                temp.addAll(mModelTemp.getContext());
                mModelTemp.getContext().clear();
                mModelTemp.setContext(temp);
            }
            // Writes the list back under this order's key, then offers the same navigation as a
            // successful add.
            SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", mOrderId), mModelTemp);
            showSaveCache();
        }
    }


    @Override
    public void resultFailure(String mS, String mS1, int flag) {
        hideLoadingDialog();
        switch (flag) {
            case 12381://编辑测量数据
            case 1238://测量添加
                // A failed add or edit is saved locally only when the code equals Config.FailCode.
                // Any other code shows the message and is passed to ErrorUtils.
                if (mS1.equals(Config.FailCode)) {//网络问题  直接缓存
                    saveData();
                } else {
                    ToastUtils.toast(mContext, mS);
                    ErrorUtils.errorCode(this, mS1);
                }
                break;
            // Uses the local tags picked by windowTypeTag, with 1 for width and 2 for height.
            case 12351://宽高说明标签查询失败时使用本地标签
                mTagWidthList.clear();
                mTagWidthList.addAll(AbkValueUtils.widthHeightTag(1, windowTypeTag, measureBean.getCategoryName(), measureBean.getCurtainBox(), measureBean.getPlasterLine()));
                mTagHeightList.clear();
                mTagHeightList.addAll(AbkValueUtils.widthHeightTag(2, windowTypeTag, measureBean.getCategoryName(), measureBean.getCurtainBox(), measureBean.getPlasterLine()));
                break;
        }
    }

    @Override
    public void requestLoading() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted picker result is handled, and a cancelled picker leaves the photos
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // The picker was opened with the current photos preselected, so its result
                // replaces both lists instead of adding to them. The add tile is put back at index
                // 0 first.
                mImgList.clear();
                mImgUpLoadList.clear();
                mImgList.add("res:///2131230908");
                mImgList.addAll(photos);
                mImgUpLoadList.addAll(photos);
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }

}
