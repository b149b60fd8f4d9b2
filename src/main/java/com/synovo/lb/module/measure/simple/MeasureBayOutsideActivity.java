/*
 * Collects one outside bay-window measurement. When editing, it restores a previous entry. The
 * user picks a product and a chain of radio options whose rows show or hide depending on each
 * other. The typed sizes are validated and converted, the chosen photos are uploaded, and the
 * result is submitted through the presenter. Two beans share the state: measureBean carries the
 * order, remark, images and edit/cache flags, while measurePiaoBean carries every form choice and
 * travels nested inside it. Presenter replies arrive in resultSuccess and resultFailure, branched
 * by request code. A submission failing with the configured failure code is kept in a per-order
 * local cache instead.
 */
package com.synovo.lb.module.measure.simple;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.MeasureBayDetailActivity;
import com.synovo.lb.module.measure.MeasurePresenter;
import com.synovo.lb.module.measure.MeasureTaskDetailActivity;
import com.synovo.lb.module.measure.SelectProductActivity;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.enums.MeasureEnums;
import com.synovo.publicmodel.utils.AbkValueUtils;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.qiniu.android.storage.UploadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 简单测量--飘窗
 */
@CreatePresenter(MeasurePresenter.class)
public class MeasureBayOutsideActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter>
        implements MainView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static String TAG = MeasureBayOutsideActivity.class.getSimpleName();
    @FieldView(R.id.rg_action_type)
    private RadioGroup mRgActionType;
    @FieldView(R.id.rg_power_line_type)
    private RadioGroup mRgPowerLineType;
    @FieldView(R.id.rg_kaihe_type)
    private RadioGroup mRgKaiHeType;
    @FieldView(R.id.rg_install_type)
    private RadioGroup mRgInstallType;
    @FieldView(R.id.rg_install_child_type)
    private RadioGroup mRgInstallChildType;
    @FieldView(R.id.rg_layer_weight)
    private RadioGroup mRgLayerWeight;
    @FieldView(R.id.rg_kaihe_child_type)
    private RadioGroup mRgKaiHeChildType;
    @FieldView(R.id.rg_man_type)
    private RadioGroup mRgMan;
    @FieldView(R.id.rg_layer_type)
    private RadioGroup mRgLayer;
    @FieldView(R.id.btn_next)
    private Button mBtnCommit;
    @FieldView(R.id.tv_product)
    private TextView mTvProductName;
    @FieldView(R.id.tv_with_remark)
    private TextView mTvWidthRemark;
    @FieldView(R.id.tv_height_remark)
    private TextView mTvHeightRemark;
    @FieldView(R.id.layout_kaihe_child)
    private LinearLayout mLayoutKaiHeChild;
    @FieldView(R.id.layout_install_child)
    private LinearLayout mLayoutInstallChild;
    @FieldView(R.id.layout_height_remark)
    private LinearLayout mLayoutHeightRemark;
    @FieldView(R.id.layout_width_remark)
    private LinearLayout mLayoutWidthRemark;
    @FieldView(R.id.layout_layer)
    private LinearLayout mLayoutLayer;
    @FieldView(R.id.layout_layer_weight)
    private LinearLayout mLayoutLayerWeight;
    @FieldView(R.id.layout_floor_distance)
    private LinearLayout mLayoutFloorDistance;
    @FieldView(R.id.layout_man)
    private LinearLayout mLayoutMan;
    @FieldView(R.id.edit_width)
    private EditText mEdWidth;
    @FieldView(R.id.edit_height)
    private EditText mEdHeight;
    @FieldView(R.id.edit_remark)
    private EditText mEdRemark;
    @FieldView(R.id.edit_curtain)
    private EditText mEdCurtain;
    @FieldView(R.id.check_curtain)
    private CheckBox mCheckCurtain;
    @FieldView(R.id.edit_box_width)
    private EditText mEdWindowBoxWidth;
    @FieldView(R.id.edit_box_height)
    private EditText mEdWindowBoxHeight;
    @FieldView(R.id.layout_window_box)
    private LinearLayout mLayoutWindowBox;
    @FieldView(R.id.layout_window_line)
    private LinearLayout mLayoutWindowLine;
    @FieldView(R.id.edit_line_height)
    private EditText mEdWindowLine;
    @FieldView(R.id.tv_remark_num)
    private TextView mTvRemarkCount;
    @FieldView(R.id.tv_window_line)
    private TextView mTvWindowLineRemark;
    @FieldView(R.id.rb_install_type4)
    private RadioButton mRbInstallType;
    @FieldView(R.id.rb_layer_type1)
    private RadioButton mRbLayerType1;
    @FieldView(R.id.rb_layer_type2)
    private RadioButton mRbLayerType2;
    @FieldView(R.id.layout_product_bottom)
    private LinearLayout mLayoutProductBottom;

    @FieldView(R.id.layout_kaihe)
    private LinearLayout mLayoutKaiHe;
    @FieldView(R.id.layout_product)
    private LinearLayout mLayoutProduct;

    @FieldView(R.id.layout_power_line)
    private LinearLayout mLayoutPowerLine;
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    @FieldView(R.id.layout_width_frame)
    private LinearLayout mLayoutWidthFrame;
    @FieldView(R.id.edit_width_frame)
    private EditText mEdWidthFrame;

    private ChangeListener mChangeListener;
    private GridPictureUploadAdapter mImageAdapter;
    /**
     * Holds the fixed first entry followed by the same paths as mImgUpLoadList, in the same order.
     * Grid position n therefore maps to upload index n-1.
     */
    private ArrayList<String> mImgList;//显示的图片集合（含添加按钮）
    private ArrayList<String> mImgUpLoadList;//上传图片的本地图片集合
    public static final int REQUEST_CODE_SELECT = 100;//请求码
    /**
     * Request code for the product picker. The product branch of onActivityResult matches on it.
     */
    public static final int RESULT_CODE_PRODUCT = 0x04;

    private Intent mIntent;
    private String mOrderId;

    /**
     * Both start empty and are filled from the FileModel result in resultSuccess. The submit
     * upload passes whatever values they hold at that moment.
     */
    private String mQiniuToken = "";
    private String mImgUrl = "";

    private UploadManager mUploadManager;
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    /**
     * Width tags offered by the width dialog. That dialog removes entries by drive type, so
     * mTagWidthListTemp keeps the full set and is deep-copied back whenever the drive type
     * changes.
     */
    private List<TagsModel.TagsBean> mTagWidthList = new ArrayList<>();
    private List<TagsModel.TagsBean> mTagWidthListTemp = new ArrayList<>();
    /**
     * Height tags for the height dialog; unlike the width list, nothing filters them.
     */
    private List<TagsModel.TagsBean> mTagHeightList = new ArrayList<>();
    private List<ProductModel.ProductBean> mProductList = new ArrayList<>();
    /**
     * Outer record with the order id, remark, images and the edit and cache flags. onCreate
     * replaces this initial instance with the "data" extra.
     */
    private MeasureModel.MeasureBean measureBean = new MeasureModel.MeasureBean();
    /**
     * Holds every choice and size from this form. onCreate replaces it with the "data2" extra; it
     * is attached to measureBean through setMeasureSon and sent as JSON under fullWallMeasure.
     */
    private MeasureModel.MeasureBean measurePiaoBean = new MeasureModel.MeasureBean();
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;

    /**
     * Passed to the photo picker as its selection limit.
     */
    private static final int MAX_ORDER_IMAGE = 4;//订单图片最大上传个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_bay_outside);
        ViewFind.bind(this);
        mUploadManager = new UploadManager();
        // The "data" extra must be present, since the next line dereferences measureBean at once.
        // measurePiaoBean is read directly throughout the rest of onCreate.
        measureBean = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data");
        measurePiaoBean = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data2");
        mOrderId = measureBean.getOrderDetailsId();
        // Loads the product catalog from the serialized local file. The catalog is handed to the
        // product picker and matched against the stored category in initData.
        ProductModel modelTemp = SerializerUtils.read("common/product_list.abk", ProductModel.class);
        mProductList.addAll(modelTemp.getContext());
        mBtnCommit.setOnClickListener(this);
        mLayoutProduct.setOnClickListener(this);
        mLayoutWidthRemark.setOnClickListener(this);
        mLayoutHeightRemark.setOnClickListener(this);
        // All size fields share one watcher that trims input to one decimal. The remark field has
        // its own counter watcher.
        mEdCurtain.addTextChangedListener(mTextWatcher);
        mEdWidth.addTextChangedListener(mTextWatcher);
        mEdWindowLine.addTextChangedListener(mTextWatcher);
        mEdWindowBoxHeight.addTextChangedListener(mTextWatcher);
        mEdHeight.addTextChangedListener(mTextWatcher);
        mEdWindowBoxWidth.addTextChangedListener(mTextWatcher);
        mEdRemark.addTextChangedListener(mTextWatcherRemark);
        // Ticking the box empties the distance field. The shared watcher unticks the box whenever
        // the distance field has text, so user input does not leave both set.
        mCheckCurtain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mEdCurtain.setText("");
                }
            }
        });
        mTvTitle.setText("飘窗外测量");
        // Window line visibility is settled in three steps, and each later step can override the
        // earlier ones. A plaster line shows it, install type TYPE1 or TYPE4 hides it, and a
        // curtain box hides it again. Example: plasterLine 1, install type TYPE2 and curtainBox 1
        // leave the row hidden with WindowToXHeight -1.
        if (measurePiaoBean.getPlasterLine() == 1) {
            mTvWindowLineRemark.setText("窗户上沿到石膏线底部的高度");
            mLayoutWindowLine.setVisibility(View.VISIBLE);
        }
        if (measurePiaoBean.getInstallationType() > 0) {
            if (measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue() || measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue()) {
                mLayoutWindowLine.setVisibility(View.GONE);
                // -1 marks the window line height as unused, the same value the install type
                // handlers write when they hide this row.
                measurePiaoBean.setWindowToXHeight(-1);
                mEdWindowLine.setText("");
            } else {
                mLayoutWindowLine.setVisibility(View.VISIBLE);
            }
        }
        if (measurePiaoBean.getCurtainBox() == 1) {
            mLayoutWindowBox.setVisibility(View.VISIBLE);
            mLayoutWindowLine.setVisibility(View.GONE);
            measurePiaoBean.setWindowToXHeight(-1);
            mEdWindowLine.setText("");
        } else {
            mLayoutWindowBox.setVisibility(View.GONE);
        }
        // Every group routes to the single onCheckedChanged switch. They are registered before
        // initData runs, so its check() calls fire the same handlers as a tap.
        mRgLayer.setOnCheckedChangeListener(this);
        mRgMan.setOnCheckedChangeListener(this);
        mRgActionType.setOnCheckedChangeListener(this);
        mRgPowerLineType.setOnCheckedChangeListener(this);
        mRgKaiHeType.setOnCheckedChangeListener(this);
        mRgInstallType.setOnCheckedChangeListener(this);
        mRgLayerWeight.setOnCheckedChangeListener(this);
        mRgKaiHeChildType.setOnCheckedChangeListener(this);
        mRgInstallChildType.setOnCheckedChangeListener(this);

        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        // Fixed first entry of the display list, which the grid treats as the picker button.
        // onActivityResult re-adds this same entry after replacing the list.
        mImgList.add("res:///2131230908");
        //查询七牛token
        showLoadingDialog("");
        // Requests the upload token. The loading dialog is hidden again in resultSuccess or
        // resultFailure.
        getMvpPresenter().qiNiuUpToken();
        // Removes by value, not by index: the same path string is dropped from both lists, which
        // keeps the one-entry offset between them.
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String position) {
                mImgUpLoadList.remove(position);
                mImgList.remove(position);
                mImageAdapter.notifyDataSetChanged();
            }
        };
        mImageAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImageAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImageAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到 拍照界面
                //如果 选择的是 拍照按钮
                if (position == 0) {
                    PhotoPicker.builder()
                            .setPhotoCount(MAX_ORDER_IMAGE)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(MeasureBayOutsideActivity.this, PhotoPicker.REQUEST_CODE);
                } else {
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(MeasureBayOutsideActivity.this);
                }
            }
        });
        // Runs last so that the views, listeners and adapter it touches already exist.
        initData();
    }

    private void initData() {
        // Runs only for an existing entry: it fills every control from measurePiaoBean, and the
        // remark and images from measureBean. Each check() fires onCheckedChanged, so the same
        // visibility and reset rules apply as for a user tap, evaluated against the values already
        // loaded in the bean. A stored value that matches no option hides its row instead.
        if (measureBean.isEdit()) {
            mLayoutProductBottom.setVisibility(View.VISIBLE);
            // Recovers the industry id of the stored category from the cached catalog. The last
            // match wins; with no match, the bean keeps its existing value.
            for (int i = 0; i < mProductList.size(); i++) {
                if (mProductList.get(i).getId().equals(measurePiaoBean.getCategoryId())) {
                    measurePiaoBean.setCategorySonId(mProductList.get(i).getIndustryId());
                }
            }
            //工业厂房特殊
            if (measurePiaoBean.getCategorySonId().equals(Config.industryId)) {
                // The same industry id test is used in isNull and in the product branch. Here it
                // hides the TYPE4 install button while keeping its space, and hides the floor
                // distance and rg_man rows.
                mRbInstallType.setVisibility(View.INVISIBLE);
                mLayoutFloorDistance.setVisibility(View.GONE);
                mLayoutMan.setVisibility(View.GONE);
            }
            mTvProductName.setText(measurePiaoBean.getCategoryName());
            // Unlike the product branch, which tests equality, this uses contains, so any category
            // name holding "罗马杆" gets the rod labels.
            if (measurePiaoBean.getCategoryName().contains("罗马杆")) {
                mRbLayerType1.setText("单杆");
                mRbLayerType2.setText("双杆");
            }
            // Any drive type other than HAND restores as the second option.
            if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue()) {
                // This check fires onCheckedChanged. That sets the drive type, runs showPowerLine
                // and initSelectItem, and rebuilds the width tags, so power line and open/close
                // values may already be zeroed in the bean before the lines below read them.
                mRgActionType.check(R.id.rb_action_type1);
            } else {
                mRgActionType.check(R.id.rb_action_type2);
            }
            mLayoutLayer.setVisibility(View.VISIBLE);
            if (measurePiaoBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
                mRgLayer.check(R.id.rb_layer_type1);
            } else if (measurePiaoBean.getLayers() == MeasureEnums.LayerTypeEnum.DOUBLE.getValue()) {
                mRgLayer.check(R.id.rb_layer_type2);
            } else {
                mLayoutLayer.setVisibility(View.GONE);
            }
            mLayoutPowerLine.setVisibility(View.VISIBLE);
            if (measurePiaoBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.LEFT.getValue()) {
                mRgPowerLineType.check(R.id.rb_power_line_type1);
            } else if (measurePiaoBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.RIGHT.getValue()) {
                mRgPowerLineType.check(R.id.rb_power_line_type2);
            } else if (measurePiaoBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.NOT.getValue()) {
                mRgPowerLineType.check(R.id.rb_power_line_type3);
            } else {
                mLayoutPowerLine.setVisibility(View.GONE);
            }
            mLayoutKaiHe.setVisibility(View.VISIBLE);
            if (measurePiaoBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
                mRgKaiHeType.check(R.id.rb_kaihe_type1);
            } else if (measurePiaoBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue()) {
                mRgKaiHeType.check(R.id.rb_kaihe_type2);
            } else {
                mLayoutKaiHe.setVisibility(View.GONE);
            }

            mLayoutKaiHeChild.setVisibility(View.VISIBLE);
            if (measurePiaoBean.getKaiHeChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
                mRgKaiHeChildType.check(R.id.rb_kaihe_child_type1);
            } else if (measurePiaoBean.getKaiHeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
                mRgKaiHeChildType.check(R.id.rb_kaihe_child_type2);
            } else {
                mLayoutKaiHeChild.setVisibility(View.GONE);
            }

            mLayoutInstallChild.setVisibility(View.VISIBLE);
            if (measurePiaoBean.getInstallationTypeChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
                mRgInstallChildType.check(R.id.rb_install_child_type1);
            } else if (measurePiaoBean.getInstallationTypeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
                mRgInstallChildType.check(R.id.rb_install_child_type2);
            } else {
                mLayoutInstallChild.setVisibility(View.GONE);
            }
            mLayoutLayerWeight.setVisibility(View.VISIBLE);
            if (measurePiaoBean.getLayerChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
                mRgLayerWeight.check(R.id.rb_layer_weight1);
            } else if (measurePiaoBean.getLayerChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
                mRgLayerWeight.check(R.id.rb_layer_weight2);
            } else {
                mLayoutLayerWeight.setVisibility(View.GONE);
            }

            // There is no final else here. An unknown install type leaves the group unchecked but
            // still visible.
            if (measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue()) {
                mRgInstallType.check(R.id.rb_install_type1);
            } else if (measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue()) {
                mRgInstallType.check(R.id.rb_install_type2);
            } else if (measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE3.getValue()) {
                mRgInstallType.check(R.id.rb_install_type3);
            } else if (measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue()) {
                mRgInstallType.check(R.id.rb_install_type4);
            }

            // WindowCurtain 1 and 0 map to the two options. The value -1, written when the row is
            // hidden for other products, checks neither.
            if (measurePiaoBean.getWindowCurtain() == 1) {
                mRgMan.check(R.id.rb_man_type1);
            } else if (measurePiaoBean.getWindowCurtain() == 0) {
                mRgMan.check(R.id.rb_man_type2);
            }
            // The frame width row appears only when a positive value was stored. This matches the
            // "框内尺寸" rule in the width dialog.
            if (measurePiaoBean.getFrameInstallWidth() > 0) {
                mLayoutWidthFrame.setVisibility(View.VISIBLE);
                mEdWidthFrame.setText(StringUtils.getFormatNum(measurePiaoBean.getFrameInstallWidth()));
            }
            // Sizes are stored as ten times the typed value (isNull turns 150.5 into 1505).
            // getFormatNum formats the stored number for these fields.
            mEdWidth.setText(StringUtils.getFormatNum(measurePiaoBean.getWidth()));
            mEdHeight.setText(StringUtils.getFormatNum(measurePiaoBean.getHeight()));
            mTvWidthRemark.setText(measurePiaoBean.getWidthTag());
            mTvHeightRemark.setText(measurePiaoBean.getHeightTag());
            // -1 is the value isNull writes when the box is ticked. A value of 0 or below
            // otherwise leaves the field empty.
            if (measurePiaoBean.getGroundHeight() == -1) {
                mCheckCurtain.setChecked(true);
            } else if (measurePiaoBean.getGroundHeight() > 0) {
                mEdCurtain.setText(StringUtils.getFormatNum(measurePiaoBean.getGroundHeight()));
            }
            if (measurePiaoBean.getBoxWidth() > 0) {
                mEdWindowBoxWidth.setText(StringUtils.getFormatNum(measurePiaoBean.getBoxWidth()));
            }
            if (measurePiaoBean.getBoxHeight() > 0) {
                mEdWindowBoxHeight.setText(StringUtils.getFormatNum(measurePiaoBean.getBoxHeight()));
            }
            if (measurePiaoBean.getWindowToXHeight() > 0) {
                mEdWindowLine.setText(StringUtils.getFormatNum(measurePiaoBean.getWindowToXHeight()));
            }

            mEdRemark.setText(StringUtils.formatString(measureBean.getRemark()));
            if (!StringUtils.isStringEmpty(measureBean.getImg())) {
                // Stored images are one comma-joined string. Empty pieces are skipped, so
                // "a.jpg,,b.jpg" yields two entries, and each is added to both lists to keep the
                // offset.
                String[] imgArray = measureBean.getImg().split(",");
                for (int i = 0; i < imgArray.length; i++) {
                    if (!StringUtils.isStringEmpty(imgArray[i])) {
                        mImgUpLoadList.add(imgArray[i]);
                        mImgList.add(imgArray[i]);
                    }
                }
            }
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the product row, submit button and the two remark rows register this listener.
        switch (view.getId()) {
            case R.id.layout_product://选择产品
                // Sends the whole catalog. The picker returns it with one item flagged as
                // selected, which onActivityResult reads.
                mIntent = new Intent(mContext, SelectProductActivity.class);
                mIntent.putExtra("data", (Serializable) mProductList);
                startActivityForResult(mIntent, RESULT_CODE_PRODUCT);
                break;
            case R.id.btn_next://提交
                // isNull both validates the form and copies the typed values into the beans. It
                // shows its own toast whenever it returns true.
                if (isNull()) {
                    return;
                }
                //1.先上传图片，上传成功后，整理其他数据
                showLoadingDialog("");
                // Uploads every selected image off the main thread with the current token and URL.
                // The joined result is then handled back on the main thread.
                CommonUtils.upLoad(mImgUpLoadList, mUploadManager, mQiniuToken, mImgUrl)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                Log.i(TAG, "onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An upload failure only hides the dialog and shows the generic
                                // message. Nothing is submitted or cached.
                                hideLoadingDialog();
                                ToastUtils.toast(mContext, Config.FailMessage);
                                Log.i(TAG, e.getMessage());
                            }

                            @Override
                            public void onNext(String result) {
                                Log.d(TAG, result);
                                // The upload result is written to both beans as their image field
                                // before they are flattened into parameter maps.
                                measureBean.setImg(result);
                                measurePiaoBean.setImg(result);
                                try {
                                    final Map<String, String> params = CommonUtils.getMeasureMap(measureBean);
                                    Map<String, String> paramsTemp = CommonUtils.getMeasureMap(measurePiaoBean);
                                    Gson gson = new Gson();
                                    // The form bean travels as the JSON string of its own
                                    // parameter map, nested inside the outer map under the
                                    // fullWallMeasure key.
                                    params.put("fullWallMeasure", gson.toJson(paramsTemp));
                                    // There are three routes. An edited entry that exists only in
                                    // the local cache is saved locally and opened. An edited
                                    // server entry is updated. Anything else is added. Presenter
                                    // replies come back through resultSuccess or resultFailure.
                                    if (measureBean.isEdit()) {
                                        if (measureBean.isCache()) {
                                            gotoMeasureDetail();
                                        } else {
                                            getMvpPresenter().editMeasure(params);
                                        }
                                    } else {
                                        getMvpPresenter().addMeasure(params);
                                    }
                                } catch (Exception e) {
                                    // Any exception while building the maps ends with the generic
                                    // failure toast, and no request is sent.
                                    ToastUtils.toast(mContext, Config.FailMessage);
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case R.id.layout_width_remark://宽度说明
                // The tags depend on the product, so the dialog is refused until a product is
                // chosen.
                if (StringUtils.isStringEmpty(measurePiaoBean.getCategoryName())) {
                    ToastUtils.toast(mContext, "请先选择产品名称");
                    return;
                }
                // Stores the picked text both on screen and in the bean. Choosing "框内尺寸" shows the
                // frame width row. Any other text hides that row and resets the frame width to 0,
                // so an old value is not carried. Empty text changes nothing.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            mTvWidthRemark.setText(content);
                            measurePiaoBean.setWidthTag(content);
                            if (content.equals("框内尺寸")) {
                                mLayoutWidthFrame.setVisibility(View.VISIBLE);
                            } else {
                                mLayoutWidthFrame.setVisibility(View.GONE);
                                mEdWidthFrame.setText("");
                                measurePiaoBean.setFrameInstallWidth(0);
                            }
                        }
                    }
                };
                // Each open removes at most one entry: the first tag containing "s" for an
                // electric drive, or "d" for a hand drive. The full set stays in mTagWidthListTemp
                // and is restored when the drive type changes.
                for (int i = 0; i < mTagWidthList.size(); i++) {
                    if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
                        if (mTagWidthList.get(i).getName().contains("s")) {
                            mTagWidthList.remove(i);
                            break;
                        }
                    } else if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue()) {
                        if (mTagWidthList.get(i).getName().contains("d")) {
                            mTagWidthList.remove(i);
                            break;
                        }
                    }
                }
                // The current text is passed as the initial value, and setCancelable(false) leaves
                // the dialog's own buttons as the only way to close it.
                SpaceEditDialog dialog = new SpaceEditDialog(mContext, "宽度说明", "请输入哪里到哪里的宽度", mTvWidthRemark.getText().toString(), mTagWidthList, mChangeListener);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.layout_height_remark://高度说明
                if (StringUtils.isStringEmpty(measurePiaoBean.getCategoryName())) {
                    ToastUtils.toast(mContext, "请先选择产品名称");
                    return;
                }
                // Only non-empty text replaces the height remark on screen and in the bean.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            mTvHeightRemark.setText(content);
                            measurePiaoBean.setHeightTag(content);
                        }
                    }
                };
                SpaceEditDialog dialog2 = new SpaceEditDialog(mContext, "高度说明", "请输入哪里到哪里的高度", mTvHeightRemark.getText().toString(), mTagHeightList, mChangeListener);
                dialog2.setCancelable(false);
                dialog2.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One handler serves all nine groups, switched on the checked button id.
        // RadioGroup.clearCheck reports -1, which matches no case, so the clears made in
        // showPowerLine and initSelectItem trigger no further changes.
        switch (checkedId) {
            case R.id.rb_action_type1:
                //1标准手动
                measurePiaoBean.setDriveType(MeasureEnums.DriveTypeEnum.HAND.getValue());
                // Drive type affects the power line and open/close rows and all three dependent
                // sub-rows. The width tags are rebuilt from the full copy, so the next width
                // dialog filters from the complete set.
                showPowerLine();
                initSelectItem();
                // Uses a fresh copy, so removals made in the width dialog never reach
                // mTagWidthListTemp.
                mTagWidthList = CommonUtils.deepCopy(mTagWidthListTemp);
                break;
            case R.id.rb_action_type2:
                //2电动
                measurePiaoBean.setDriveType(MeasureEnums.DriveTypeEnum.ELECTRIC.getValue());
                showPowerLine();
                initSelectItem();
                mTagWidthList = CommonUtils.deepCopy(mTagWidthListTemp);
                break;
            case R.id.rb_power_line_type1:
                //1左侧
                measurePiaoBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.LEFT.getValue());
                break;
            case R.id.rb_power_line_type2:
                //2右侧
                measurePiaoBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.RIGHT.getValue());
                break;
            case R.id.rb_power_line_type3:
                //3无电源线
                measurePiaoBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.NOT.getValue());
                break;
            case R.id.rb_kaihe_type1:
                //1单开
                measurePiaoBean.setKaiHe(MeasureEnums.KaiHeTypeEnum.FLOAT.getValue());
                // The open/close choice feeds the slide direction rule in initSelectItem.
                initSelectItem();
                break;
            case R.id.rb_kaihe_type2:
                //2双开
                measurePiaoBean.setKaiHe(MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue());
                initSelectItem();
                break;
            case R.id.rb_install_type1:
                //1.窗口内侧
                measurePiaoBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE1.getValue());
                // Inner mounting hides the window line row. -1 marks its height as unused, and
                // emptying the text keeps an old value out of the field.
                mLayoutWindowLine.setVisibility(View.GONE);
                measurePiaoBean.setWindowToXHeight(-1);
                mEdWindowLine.setText("");
                // windowTypeTag is read only by the tag fallback in resultFailure: TYPE1 to TYPE3
                // set 6 and TYPE4 sets 12. The query itself is built from measureBean's category,
                // curtain box and plaster line.
                windowTypeTag = 6;
                tags = CommonUtils.getWidthTag(3, 2, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;
            case R.id.rb_install_type2:
                //2.窗口外侧
                measurePiaoBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE2.getValue());
                // With a curtain box the row stays hidden, matching the rule applied in onCreate.
                if (measurePiaoBean.getCurtainBox() != 1) {
                    mLayoutWindowLine.setVisibility(View.VISIBLE);
                }
                windowTypeTag = 6;
                tags = CommonUtils.getWidthTag(3, 2, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;
            case R.id.rb_install_type3:
                //3.窗内、窗外
                measurePiaoBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE3.getValue());
                if (measurePiaoBean.getCurtainBox() != 1) {
                    mLayoutWindowLine.setVisibility(View.VISIBLE);
                }
                windowTypeTag = 6;
                tags = CommonUtils.getWidthTag(3, 2, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;
            case R.id.rb_install_type4:
                //4.仅天花
                measurePiaoBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE4.getValue());
                // Ceiling-only mounting clears the window line exactly as TYPE1 does.
                mLayoutWindowLine.setVisibility(View.GONE);
                measurePiaoBean.setWindowToXHeight(-1);
                mEdWindowLine.setText("");
                // This is the only install type that selects group 12 for the tag fallback.
                windowTypeTag = 12;
                tags = CommonUtils.getWidthTag(3, 2, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;
            case R.id.rb_layer_type1:
                //1.单层
                measurePiaoBean.setLayers(MeasureEnums.LayerTypeEnum.FLOAT.getValue());
                // Layers take part in both the layer weight rule and the install sub-option rule,
                // so the sub-rows are recomputed.
                initSelectItem();
                break;
            case R.id.rb_layer_type2:
                //2.双层
                measurePiaoBean.setLayers(MeasureEnums.LayerTypeEnum.DOUBLE.getValue());
                initSelectItem();
                break;
            case R.id.rb_man_type1:
                //1.有
                measurePiaoBean.setWindowCurtain(1);
                break;
            case R.id.rb_man_type2:
                //2.无
                measurePiaoBean.setWindowCurtain(0);
                break;
            case R.id.rb_kaihe_child_type1:
                measurePiaoBean.setKaiHeChild(MeasureEnums.YesNotEnum.NOT.getValue());
                break;
            case R.id.rb_kaihe_child_type2:
                measurePiaoBean.setKaiHeChild(MeasureEnums.YesNotEnum.YES.getValue());
                break;
            case R.id.rb_layer_weight1:
                //1.否
                measurePiaoBean.setLayerChild(MeasureEnums.YesNotEnum.NOT.getValue());
                break;
            case R.id.rb_layer_weight2:
                //2.是
                measurePiaoBean.setLayerChild(MeasureEnums.YesNotEnum.YES.getValue());
                break;
            case R.id.rb_install_child_type1:
                //1.否
                measurePiaoBean.setInstallationTypeChild(MeasureEnums.YesNotEnum.NOT.getValue());
                break;
            case R.id.rb_install_child_type2:
                //2.是
                measurePiaoBean.setInstallationTypeChild(MeasureEnums.YesNotEnum.YES.getValue());
                break;
        }
    }

    private void showPowerLine() {
        // Does nothing while no drive type is chosen (0). An electric drive shows the power line
        // row. Any other type hides both the power line and open/close rows and zeroes powerLine
        // and kaiHe. Called after both a drive type tap and a product pick.
        if (measurePiaoBean.getDriveType() == 0) {
            return;
        }
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
            mLayoutPowerLine.setVisibility(View.VISIBLE);
        } else {
            mLayoutPowerLine.setVisibility(View.GONE);
            mLayoutKaiHe.setVisibility(View.GONE);
            mRgPowerLineType.clearCheck();
            mRgKaiHeType.clearCheck();
            measurePiaoBean.setPowerLine(0);
            measurePiaoBean.setKaiHe(0);
        }
        //只有电动的直轨和弯轨有开合
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && (measurePiaoBean.getCategoryName().equals("直轨") || measurePiaoBean.getCategoryName().equals("弯轨"))) {
            mLayoutKaiHe.setVisibility(View.VISIBLE);
        } else {
            mLayoutKaiHe.setVisibility(View.GONE);
            mRgKaiHeType.clearCheck();
            measurePiaoBean.setKaiHe(0);
        }
    }

    private void initSelectItem() {
        //弯轨 电动 单层
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measurePiaoBean.getCategoryName().equals("弯轨") && measurePiaoBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            mLayoutLayerWeight.setVisibility(View.VISIBLE);
        } else {
            mLayoutLayerWeight.setVisibility(View.GONE);
            mRgLayerWeight.clearCheck();
            measurePiaoBean.setLayerChild(0);
        }

        //弯轨 电动 单开
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measurePiaoBean.getCategoryName().equals("弯轨") && measurePiaoBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
            mLayoutKaiHeChild.setVisibility(View.VISIBLE);
        } else {
            mLayoutKaiHeChild.setVisibility(View.GONE);
            mRgKaiHeChildType.clearCheck();
            measurePiaoBean.setKaiHeChild(0);
        }

        //直轨 弯轨 电动 窗口外侧 单层
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && (measurePiaoBean.getCategoryName().equals("直轨") || measurePiaoBean.getCategoryName().equals("弯轨")) && measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue() && measurePiaoBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            mLayoutInstallChild.setVisibility(View.VISIBLE);
        } else {
            mLayoutInstallChild.setVisibility(View.GONE);
            mRgInstallChildType.clearCheck();
            measurePiaoBean.setInstallationTypeChild(0);
        }
    }

    /**
     * Shared by the size fields to keep at most one digit after the decimal point. Edits made here
     * re-enter the watcher, which then sees the corrected text.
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
            // A snapshot taken before any of the edits below, so the later checks still test the
            // original text.
            String temp = s.toString();
            int posDot = temp.length();
            int posDot2 = s.toString().length();
            // Reads the curtain field whichever field changed. Any text there unticks the
            // no-distance box.
            if (mEdCurtain.getText().toString().length() > 0) {
                mCheckCurtain.setChecked(false);
            }
            // A lone "." is cleared. indexOf then finds it at 0 in the snapshot, and the method
            // returns.
            if (posDot == 1 && temp.equals(".")) {
                s.clear();
            }
            int index = temp.indexOf(".");
            // No dot, or a dot at the very start, needs no trimming.
            if (index <= 0) {
                return;
            }
            // Deletes the character at index+2, the second decimal digit. Example: "12.345" has
            // index 2 and three digits after it, so "4" goes; the re-entered call sees "12.35" and
            // drops "5", leaving "12.3".
            if (temp.length() - index - 1 > 1) {
                s.delete(index + 2, index + 3);
            }
            // A doubled dot drops the last character, using the length of the snapshot.
            if (temp.contains("..")) {
                s.delete(posDot2 - 1, posDot2);
            }
        }
    };

    TextWatcher mTextWatcherRemark = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length out of 100. It only counts and does not cut the text.
            mTvRemarkCount.setText(mEdRemark.getText().toString().length() + "/100");
        }
    };
    /**
     * Tag group for the local fallback. It starts at 5 and is set to 6 or 12 by the install type
     * and product handlers.
     */
    int windowTypeTag = 5;//高宽tag
    /**
     * Last query string built by CommonUtils.getWidthTag and sent to the tag query.
     */
    String tags = "";

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int requestCode) {
        // Every result hides the loading dialog first; the branch is then chosen by request code.
        hideLoadingDialog();
        switch (requestCode) {
            case 1234:
                FileModel model = (FileModel) o;
                // Token and file URL used by the next image upload on submit.
                mQiniuToken = model.getContext().getUpToken();
                mImgUrl = model.getContext().getFileUrl();
                break;
            case 12351:
                TagsModel model2 = (TagsModel) o;
                // An empty or missing tag list keeps the tags already loaded.
                if (model2.getContext() == null || model2.getContext().size() == 0) {
                    return;
                }
                mTagWidthList.clear();
                mTagWidthListTemp.clear();
                mTagHeightList.clear();
                // Names containing "w" go to the width lists and the rest to height. Each name
                // loses its first two characters through substring(2). Width beans go into both
                // width lists as the same objects, so a dialog removal drops a tag from
                // mTagWidthList only.
                for (int i = 0; i < model2.getContext().size(); i++) {
                    if (model2.getContext().get(i).getName().contains("w")) {
                        model2.getContext().get(i).setName(model2.getContext().get(i).getName().substring(2));
                        mTagWidthList.add(model2.getContext().get(i));
                        mTagWidthListTemp.add(model2.getContext().get(i));
                    } else {
                        model2.getContext().get(i).setName(model2.getContext().get(i).getName().substring(2));
                        mTagHeightList.add(model2.getContext().get(i));
                    }
                }
                break;
            case 1238:
                // Success dialog. The listener routes on whether the returned text is empty: to
                // MeasureTaskDetailActivity, or to MeasureSimpleEditActivity with the order id and
                // measure type. Either way it clears the stack above the target and closes this
                // screen.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String content) {
                        if (StringUtils.isStringEmpty(content)) {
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
            case 12381:
                // Opens the detail screen directly; when the entry is cached, this also rewrites
                // the local cache.
                gotoMeasureDetail();
                break;
        }
    }

    @Override
    public void resultFailure(String message, String errorCode, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            case 1238:
                // The configured failure code leads to a local save instead of an error. Any other
                // code shows the message and is passed to ErrorUtils.
                if (errorCode.equals(Config.FailCode)) {
                    saveData();
                } else {
                    ToastUtils.toast(mContext, message);
                    ErrorUtils.errorCode(MeasureBayOutsideActivity.this, errorCode);
                }
                break;
            case 12351:
                // When the tag query fails, the width and height tags are built locally with
                // windowTypeTag, passing 1 for width and 2 for height. The width backup is
                // refilled from the same list.
                mTagWidthList.clear();
                mTagWidthList.addAll(AbkValueUtils.widthHeightTag(1, windowTypeTag, measurePiaoBean.getCategoryName(), measureBean.getCurtainBox(), measureBean.getPlasterLine()));
                mTagWidthListTemp.clear();
                mTagWidthListTemp.addAll(mTagWidthList);
                mTagHeightList.clear();
                mTagHeightList.addAll(AbkValueUtils.widthHeightTag(2, windowTypeTag, measurePiaoBean.getCategoryName(), measureBean.getCurtainBox(), measureBean.getPlasterLine()));
                break;
            default:
                ToastUtils.toast(mContext, message);
                ErrorUtils.errorCode(MeasureBayOutsideActivity.this, errorCode);
                break;
        }
    }

    private void showSaveCache() {
        //弹出保存成功提示
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String content) {
                if (StringUtils.isStringEmpty(content)) {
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
     * 保存新的测量 缓存
     */
    private void saveNewCaChe() {
        // Reads the cached list for this order. An older copy of this entry is dropped first: the
        // first item with the same creation time is removed and the loop stops, while items whose
        // non-empty id equals this entry's id are removed without stopping.
        MeasureModel measureModelCache = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", measureBean.getOrderDetailsId()), MeasureModel.class);
        //判断缓存里是不是已经存在相同的时间数据，如果有就先删除掉旧的
        if (measureModelCache != null && measureModelCache.getContext() != null && measureModelCache.getContext().size() > 0) {
            for (int i = 0; i < measureModelCache.getContext().size(); i++) {
                if (measureModelCache.getContext().get(i).getGmtCreated().equals(measureBean.getGmtCreated())) {
                    measureModelCache.getContext().remove(i);
                    break;
                } else if (!StringUtils.isStringEmpty(measureModelCache.getContext().get(i).getId())) {
                    if (measureModelCache.getContext().get(i).getId().equals(measureBean.getId())) {
                        measureModelCache.getContext().remove(i);
                    }
                }
            }
        }
        // The entry gets a new creation time and is placed first, followed by the remaining cached
        // items. The list is written back under the key built from mOrderId, which onCreate took
        // from this same order id.
        List<MeasureModel.MeasureBean> contextList = new ArrayList<>();
        measureBean.setGmtCreated(TimeUtils.getNowMills());
        measureBean.setMeasureSon(measurePiaoBean);
        contextList.add(measureBean);
        if (measureModelCache != null && measureModelCache.getContext() != null) {
            contextList.addAll(measureModelCache.getContext());
        } else {
            measureModelCache = new MeasureModel();
        }
        measureModelCache.getContext().clear();
        measureModelCache.setContext(contextList);
        SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", mOrderId), measureModelCache);
    }

    private void gotoMeasureDetail() {
        // Cached entries are rewritten locally first. Then the form bean is attached, and
        // MeasureBayDetailActivity opens with the entry's id, the value 70 and the bean. It clears
        // the stack above it and closes this screen. The same toast shows on both paths.
        if (measureBean.isCache()) {
            saveNewCaChe();
        }
        ToastUtils.toast(mContext, "修改成功!");
        measureBean.setMeasureSon(measurePiaoBean);
        Intent intent = MeasureBayDetailActivity.getIntent(mContext, measureBean.getId(), 70, measureBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void saveData() {
        // Keeps a failed submission on the device. An edited entry is flagged as cached and goes
        // through gotoMeasureDetail, which rewrites it in the cache.
        if (measureBean.isEdit()) {
            measureBean.setCache(true);
            gotoMeasureDetail();
        } else {
            // A new entry gets the order id, a creation time and the form bean. It goes first in
            // the order's cached list, which is created when absent, and then the saved dialog is
            // shown.
            measureBean.setCache(true);
            measureBean.setOrderDetailsId(mOrderId);
            measureBean.setGmtCreated(TimeUtils.getNowMills());
            measureBean.setMeasureSon(measurePiaoBean);
            MeasureModel measureModel = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", mOrderId), MeasureModel.class);
            if (measureModel == null) {
                List<MeasureModel.MeasureBean> contextList = new ArrayList<>();
                contextList.add(measureBean);
                measureModel = new MeasureModel();
                measureModel.context = new ArrayList<>();
                measureModel.setContext(contextList);
            } else {
                List<MeasureModel.MeasureBean> contextList = new ArrayList<>();
                contextList.add(measureBean);
                contextList.addAll(measureModel.getContext());
                measureModel.getContext().clear();
                measureModel.setContext(contextList);
            }
            SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", mOrderId), measureModel);
            showSaveCache();
        }
    }

    /**
     * 检测填写项目是否合理
     */
    private boolean isNull() {
        // Returns true at the first missing item, after showing its toast, so each tap shows at
        // most one message. Along the way it writes parsed values into the beans, so values before
        // a failing check are already stored. Each sub-row is required under the same condition
        // that shows it.
        if (TextUtils.isEmpty(mTvProductName.getText().toString())) {
            ToastUtils.toast(mContext, "请选择产品名称");
            return true;
        }
        if (mRgActionType.getCheckedRadioButtonId() == -1) {
            ToastUtils.toast(mContext, "请选择驱动方式");
            return true;
        }
        //工业厂房
        if (!measurePiaoBean.getCategorySonId().equals(Config.industryId)) {
            if (mRgLayer.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择层数");
                return true;
            }
        }
        // Same condition as the layer weight row in initSelectItem.
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measurePiaoBean.getCategoryName().equals("弯轨") && measurePiaoBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            if (mRgLayerWeight.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择是否预留双层位置");
                return true;
            }
        }
        // Install type is required even for the industry category, where the TYPE4 button is only
        // made invisible.
        if (mRgInstallType.getCheckedRadioButtonId() == -1) {
            ToastUtils.toast(mContext, "请选择安装方式");
            return true;
        }
        //弯轨 直轨 电动 窗口外侧 单层
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && (measurePiaoBean.getCategoryName().equals("直轨") || measurePiaoBean.getCategoryName().equals("弯轨")) && measurePiaoBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue() && measurePiaoBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            if (mRgInstallChildType.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择是否配双层侧装码");
                return true;
            }
        }
        //判断驱动方式
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
            if (mRgPowerLineType.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择电源线位置");
                return true;
            }
        }
        //判断是否是电动的直轨或弯轨
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && (measurePiaoBean.getCategoryName().equals("直轨") || measurePiaoBean.getCategoryName().equals("弯轨"))) {
            //处理开合方式
            if (mRgKaiHeType.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择开合方式");
                return true;
            }
        }
        //弯轨 电动 单开
        if (measurePiaoBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measurePiaoBean.getCategoryName().equals("弯轨") && measurePiaoBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
            if (mRgKaiHeChildType.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择布滑动方向");
                return true;
            }
        }
        //直轨、弯轨需选择有无窗幔
        if (measurePiaoBean.getCategoryName().equals("直轨") || measurePiaoBean.getCategoryName().equals("弯轨")) {
            if (mRgMan.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择有无窗幔");
                return true;
            }
        }
        if (TextUtils.isEmpty(mEdWidth.getText().toString())) {
            ToastUtils.toast(mContext, "请输入宽度");
            return true;
        }
        // Sizes are stored as ints at ten times the typed value: "150.5" gives 1505. The cast
        // drops any remaining fraction.
        measurePiaoBean.setWidth((int) (Double.parseDouble(mEdWidth.getText().toString())  * 10));
        if (TextUtils.isEmpty(mTvWidthRemark.getText().toString())) {
            ToastUtils.toast(mContext, "请选择哪里到哪里的宽度");
            return true;
        }
        // Frame width is required only for the "框内尺寸" tag, matching the row the width dialog
        // shows.
        if (mTvWidthRemark.getText().toString().equals("框内尺寸")) {
            if (TextUtils.isEmpty(mEdWidthFrame.getText().toString())) {
                ToastUtils.toast(mContext, "请输入框内安装面宽度");
                return true;
            }
            measurePiaoBean.setFrameInstallWidth((int) (Double.parseDouble(mEdWidthFrame.getText().toString()) * 10));
        }
        measurePiaoBean.setWidthTag(mTvWidthRemark.getText().toString());
        if (TextUtils.isEmpty(mEdHeight.getText().toString())) {
            ToastUtils.toast(mContext, "请输入高度");
            return true;
        }
        measurePiaoBean.setHeight((int) (Double.parseDouble(mEdHeight.getText().toString()) * 10));
        if (TextUtils.isEmpty(mTvHeightRemark.getText().toString())) {
            ToastUtils.toast(mContext, "请选哪里到哪里的高度");
            return true;
        }
        measurePiaoBean.setHeightTag(mTvHeightRemark.getText().toString());

        // Outside the industry category, a ground distance is required unless the box is ticked. A
        // ticked box overrides any typed value with -1.
        if (!measurePiaoBean.getCategorySonId().equals(Config.industryId)) {
            if (TextUtils.isEmpty(mEdCurtain.getText().toString()) && !mCheckCurtain.isChecked()) {
                ToastUtils.toast(mContext, "请输入窗帘离地距离");
                return true;
            }
        }
        if (!TextUtils.isEmpty(mEdCurtain.getText().toString())) {
            measurePiaoBean.setGroundHeight((int) (Double.parseDouble(mEdCurtain.getText().toString()) * 10));
        }
        if (mCheckCurtain.isChecked()) {
            measurePiaoBean.setGroundHeight(-1);
        }
        // A curtain box requires both box fields, in place of the window line.
        if (measurePiaoBean.getCurtainBox() == 1) {
            if (TextUtils.isEmpty(mEdWindowBoxWidth.getText().toString())) {
                ToastUtils.toast(mContext, "请输入窗帘盒宽度");
                return true;
            }
            measurePiaoBean.setBoxWidth((int) (Double.parseDouble(mEdWindowBoxWidth.getText().toString()) * 10));
            if (TextUtils.isEmpty(mEdWindowBoxHeight.getText().toString())) {
                ToastUtils.toast(mContext, "请输入窗帘盒深度");
                return true;
            }
            measurePiaoBean.setBoxHeight((int) (Double.parseDouble(mEdWindowBoxHeight.getText().toString()) * 10));
        }
        if (measurePiaoBean.getCurtainBox() != 1) {
            // Without a curtain box, install options 2 and 3 require the window line height. The
            // toast reuses the row's own label text.
            if (mRgInstallType.getCheckedRadioButtonId() == R.id.rb_install_type2 || mRgInstallType.getCheckedRadioButtonId() == R.id.rb_install_type3) {
                if (TextUtils.isEmpty(mEdWindowLine.getText().toString())) {
                    ToastUtils.toast(mContext, mTvWindowLineRemark.getText().toString());
                    return true;
                }
                measurePiaoBean.setWindowToXHeight((int) (Double.parseDouble(mEdWindowLine.getText().toString()) * 10));
            }
        }
        // An empty remark leaves measureBean's remark as it was.
        if (!TextUtils.isEmpty(mEdRemark.getText().toString())) {
            measureBean.setRemark(mEdRemark.getText().toString());
        }
        // At least one image is required. This is the last check, so all values above are stored
        // before it runs.
        if (mImgUpLoadList == null || mImgUpLoadList.size() == 0) {
            ToastUtils.toast(mContext, "请上传实景图");
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PhotoPicker.REQUEST_CODE:
                if (data != null) {
                    // The picker returns the full selection, so both lists are rebuilt, and the
                    // fixed first entry is re-added to the display list only.
                    ArrayList<String> result = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    mImgList.clear();
                    mImgUpLoadList.clear();
                    mImgList.add("res:///2131230908");
                    mImgList.addAll(result);
                    mImgUpLoadList.addAll(result);
                    mImageAdapter.notifyDataSetChanged();
                }
                break;
            case RESULT_CODE_PRODUCT:
                // The picker returns the whole catalog. The first item flagged as selected is
                // applied, and the loop stops there.
                mProductList = (List<ProductModel.ProductBean>) data.getSerializableExtra("data");
                for (int i = 0; i < mProductList.size(); i++) {
                    if (mProductList.get(i).isSelect()) {
                        mTvProductName.setText(mProductList.get(i).getSkillName());
                        measurePiaoBean.setCategoryId(mProductList.get(i).getId());
                        measurePiaoBean.setCategorySonId(mProductList.get(i).getIndustryId());
                        measurePiaoBean.setIndustryId(mProductList.get(i).getIndustryId());
                        measurePiaoBean.setCategoryName(mProductList.get(i).getSkillName());
                        // Layer labels and the rg_man row depend on the product. "罗马杆" gets the
                        // rod labels; "直轨" and "弯轨" show the row; any other product hides it,
                        // clears it and sets WindowCurtain to -1.
                        if (measurePiaoBean.getCategoryName().equals("罗马杆")) {
                            mLayoutMan.setVisibility(View.GONE);
                            mRgMan.clearCheck();
                            measurePiaoBean.setWindowCurtain(-1);
                            mRbLayerType1.setText("单杆");
                            mRbLayerType2.setText("双杆");
                        } else if (measurePiaoBean.getCategoryName().equals("直轨") || measurePiaoBean.getCategoryName().equals("弯轨")) {
                            mLayoutMan.setVisibility(View.VISIBLE);
                            mRbLayerType1.setText("单层");
                            mRbLayerType2.setText("双层");
                        } else {
                            mLayoutMan.setVisibility(View.GONE);
                            mRgMan.clearCheck();
                            measurePiaoBean.setWindowCurtain(-1);
                            mRbLayerType1.setText("单层");
                            mRbLayerType2.setText("双层");
                        }
                        // The industry category hides the layer and floor distance rows and the
                        // TYPE4 button, and clears layers and install type. It also marks the
                        // ground height -2 with the field and box emptied. Other categories show
                        // those rows again.
                        if (measurePiaoBean.getCategorySonId().equals(Config.industryId)) {
                            mLayoutLayer.setVisibility(View.GONE);
                            mLayoutFloorDistance.setVisibility(View.GONE);
                            mRbInstallType.setVisibility(View.INVISIBLE);
                            mRgLayer.clearCheck();
                            mRgInstallType.clearCheck();
                            measurePiaoBean.setGroundHeight(-2);
                            mEdCurtain.setText("");
                            mCheckCurtain.setChecked(false);
                        } else {
                            mLayoutLayer.setVisibility(View.VISIBLE);
                            mLayoutFloorDistance.setVisibility(View.VISIBLE);
                            mRbInstallType.setVisibility(View.VISIBLE);
                        }
                        // The product affects the open/close row, so the drive type rules are
                        // reapplied. The old width and height texts are cleared before new tags
                        // for this category are requested with group 6.
                        showPowerLine();
                        mTvWidthRemark.setText("");
                        mTvHeightRemark.setText("");
                        mLayoutProductBottom.setVisibility(View.VISIBLE);
                        windowTypeTag = 6;
                        tags = CommonUtils.getWidthTag(3, 2, measurePiaoBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                        getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar up button through the normal back handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
