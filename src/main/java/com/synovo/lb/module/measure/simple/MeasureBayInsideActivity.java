/*
 * Collects curtain-measurement data for a bay window and passes it to MeasureBayOutsideActivity.
 * Two MeasureBean objects arrive by intent. The first is filled from radio groups, side-length
 * labels, text fields and a photo grid; the second is forwarded unchanged. Radio choices reach
 * measureBean through one shared onCheckedChanged, which calls showPowerLine and initSelectItem to
 * show or hide dependent rows and zero their values. isNull repeats those conditions to validate
 * the form and copy text inputs into the bean. On submit the measure drawing is rendered to a
 * bitmap and uploaded to Qiniu with the presenter's token, followed by any hand-drawn photos,
 * before the next screen starts.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.MeasurePresenter;
import com.synovo.lb.module.measure.SelectProductActivity;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.MeasureDataDialog;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.enums.MeasureEnums;
import com.synovo.publicmodel.utils.AbkValueUtils;
import com.synovo.publicmodel.utils.BitmapUtils;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.qiniu.android.storage.UploadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//飘窗内测量页面
@CreatePresenter(MeasurePresenter.class)
public class MeasureBayInsideActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code for the product picker. startActivityForResult passes the literal 4, which must
     * stay equal to this value for onActivityResult to match the result.
     */
    public static final int RESULT_CODE_PRODUCT = 4;
    /**
     * Photo limit passed to PhotoPicker, together with the current selection from mImgUpLoadList.
     */
    private static final int MAX_ORDER_IMAGE = 4;
    private static final String TAG = MeasureBayInsideActivity.class.getSimpleName();
    /**
     * These are the three tappable side-length labels on the measure drawing. Their text is edited
     * through MeasureDataDialog and read back in isNull as detail JSON keys "1", "2" and "3".
     */
    @FieldView(R.id.tv1)
    private TextView mBtn1;
    @FieldView(R.id.tv2)
    private TextView mBtn2;
    @FieldView(R.id.tv3)
    private TextView mBtn3;
    /**
     * Snapshots of the three label texts, refreshed at the start of every isNull call before they
     * are checked and converted.
     */
    private String mStringBtn1 = "";
    private String mStringBtn2 = "";
    private String mStringBtn3 = "";

    @FieldView(R.id.img_measure)
    private ImageView mImgMeasure;
    @FieldView(R.id.tv_remark_num)
    private TextView mTvRemarkCount;
    @FieldView(R.id.btn_next)
    private Button mBtnCommit;//下一步

    /**
     * Both are set when a FileModel result with tag 1234 reaches resultSuccess; until then they
     * hold empty strings.
     */
    private String mQiniuToken = "";        //七牛上传token
    private String mImgUrl = "";            //七牛文件地址
    private String mOrderId;                //订单ID

    @FieldView(R.id.tv_product)
    private TextView mTvProductName;
    @FieldView(R.id.layout_product)
    private LinearLayout mLayoutProduct;

    @FieldView(R.id.rg_man_type)
    private RadioGroup mRgMan;
    @FieldView(R.id.layout_man)
    private LinearLayout mLayoutMan;
    @FieldView(R.id.layout_floor_distance)
    private LinearLayout mLayoutFloorDistance;
    @FieldView(R.id.edit_curtain)
    private EditText mEdCurtain;
    @FieldView(R.id.check_curtain)
    private CheckBox mCheckCurtain;

    //手绘图区域
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    /**
     * Adapter over mImgList. Index 0 of that list is a fixed resource URI used as the add tile,
     * and each later entry mirrors mImgUpLoadList in the same order.
     */
    private GridPictureUploadAdapter mImageAdapter;
    private ArrayList<String> mImgList;
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    /**
     * Working width-tag list shown in the width dialog. Each dialog open can trim it by drive
     * type, and a drive-type change restores it from mTagWidthListTemp by deep copy.
     */
    private List<TagsModel.TagsBean> mTagWidthList = new ArrayList<>();
    /**
     * Untrimmed width tags as last loaded from the presenter or the local fallback, kept as the
     * source for mTagWidthList.
     */
    private List<TagsModel.TagsBean> mTagWidthListTemp = new ArrayList<>();
    /**
     * Height tags for the height dialog, loaded in the same pass as the width tags.
     */
    private List<TagsModel.TagsBean> mTagHeightList = new ArrayList<>();
    /**
     * Products read from the local cache, later replaced by the list returned from
     * SelectProductActivity with its selection flags.
     */
    private List<ProductModel.ProductBean> mProductList = new ArrayList<>();

    @FieldView(R.id.layout_measure)
    private LinearLayout mLayoutMeasure;
    @FieldView(R.id.tv_with_remark)
    private TextView mTvWidthRemark;
    @FieldView(R.id.layout_width_remark)
    private LinearLayout mLayoutWidthRemark;
    @FieldView(R.id.layout_height_remark)
    private LinearLayout mLayoutHeightRemark;
    @FieldView(R.id.tv_height_remark)
    private TextView mTvHeightRemark;
    @FieldView(R.id.edit_height)
    private EditText mEdHeight;
    @FieldView(R.id.edit_line_height)
    private EditText mEdWindowLine;
    @FieldView(R.id.tv_copy_remark)
    private TextView mTvWindowCopyRemark;

    /**
     * The bean being edited. onCreate replaces it with the "data" extra, which must be present
     * with a non-null category name because several checks call equals on that name.
     */
    private MeasureModel.MeasureBean measureBean = new MeasureModel.MeasureBean();
    /**
     * Taken from the "data2" extra, not modified anywhere in this class, and forwarded as "data2"
     * to the next screen.
     */
    private MeasureModel.MeasureBean measurePiaoBean = new MeasureModel.MeasureBean();
    /**
     * Callback for the dialog opened last; each label or remark tap replaces it with a new one
     * bound to that view.
     */
    private ChangeListener mChangeListener;
    private Intent mIntent;
    @FieldView(R.id.layout_kaihe)
    private LinearLayout mLayoutKaiHe;
    @FieldView(R.id.layout_layer)
    private LinearLayout mLayoutLayer;
    @FieldView(R.id.layout_power_line)
    private LinearLayout mLayoutPowerLine;
    @FieldView(R.id.rb_layer_type1)
    private RadioButton mRbLayerType1;
    @FieldView(R.id.rb_layer_type2)
    private RadioButton mRbLayerType2;
    @FieldView(R.id.rg_layer_type)
    private RadioGroup mRgLayer;
    @FieldView(R.id.rg_kaihe_type)
    private RadioGroup mRgKaiHeType;
    @FieldView(R.id.rg_install_type)
    private RadioGroup mRgInstallType;
    @FieldView(R.id.rb_install_type4)
    private RadioButton mRbInstallType;
    @FieldView(R.id.rg_layer_weight)
    private RadioGroup mRgLayerWeight;
    @FieldView(R.id.layout_kaihe_child)
    private LinearLayout mLayoutKaiHeChild;
    @FieldView(R.id.layout_install_child)
    private LinearLayout mLayoutInstallChild;
    @FieldView(R.id.rg_install_child_type)
    private RadioGroup mRgInstallChildType;
    @FieldView(R.id.layout_layer_weight)
    private LinearLayout mLayoutLayerWeight;
    @FieldView(R.id.rg_kaihe_child_type)
    private RadioGroup mRgKaiHeChildType;
    @FieldView(R.id.layout_product_bottom)
    private LinearLayout mLayoutProductBottom;
    @FieldView(R.id.rg_power_line_type)
    private RadioGroup mRgPowerLineType;

    @FieldView(R.id.layout_window_line)
    private LinearLayout mLayoutWindowLine;
    @FieldView(R.id.tv_window_line)
    private TextView mTvWindowLineRemark;

    @FieldView(R.id.rg_action_type)
    private RadioGroup mRgActionType;
    @FieldView(R.id.rg_window_inside_type)
    private RadioGroup mRgWindowInside;

    @FieldView(R.id.layout_upload)
    private LinearLayout mLayoutWindowUpload;
    @FieldView(R.id.rg_window_bay_son)
    private RadioGroup mRgWindowBaySon;
    @FieldView(R.id.layout_window_bay_son)
    private LinearLayout mLayoutWindowBaySon;
    @FieldView(R.id.rg_window_bay_type)
    private RadioGroup mRgWindowBay;
    private UploadManager mUploadManager;
    @FieldView(R.id.layout_copy_remark)
    private LinearLayout mLayoutWindowCopyRemark;

    /**
     * Window type code: 5 for install types 1 to 3 and 12 for type 4. resultFailure uses it to
     * build the fallback tag lists.
     */
    int windowTypeTag = 5;
    /**
     * Last query string sent to queryMeasureWidthAndHeightRemark. getWidthTag receives 3 when
     * windowTypeTag is 5, and 12 when it is 12.
     */
    String tags = "";
    /**
     * Chosen or restored hand-drawn pictures, without the add tile. When it is empty, submit skips
     * the second upload.
     */
    private ArrayList<String> mImgUpLoadList;

    /**
     * Binds views, loads both beans and the cached product list, and wires the listeners. It also
     * asks the presenter for an upload token and, in edit mode, restores the saved values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_bay_inside);
        ViewFind.bind(this);
        mUploadManager = new UploadManager();
        // Both extras are cast directly. initData and the category check below dereference
        // measureBean, so the caller must supply "data".
        measureBean = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data");
        measurePiaoBean = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data2");
        // The product list comes from a serialized cache file. The addAll requires that this file
        // exists and holds a product list.
        ProductModel model = SerializerUtils.read("common/product_list.abk", ProductModel.class);
        mProductList.addAll(model.getContext());
        mLayoutMeasure.setVisibility(View.VISIBLE);
        mImgMeasure.setBackgroundResource(R.drawable.ic_mark_u);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mLayoutProduct.setOnClickListener(this);
        mLayoutWidthRemark.setOnClickListener(this);
        mLayoutHeightRemark.setOnClickListener(this);
        mEdCurtain.addTextChangedListener(mTextWatcher);
        mEdHeight.addTextChangedListener(mTextWatcher);
        mEdWindowLine.addTextChangedListener(mTextWatcher);
        // Ticking the box clears the floor-distance field, and the text watcher unticks the box
        // when that field gets text, so only one of the two stays set.
        mCheckCurtain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEdCurtain.setText("");
                }
            }
        });

        mTvTitle.setText("飘窗内测量");
        // The curtain row is offered only for the two track product names. isNull requires a
        // choice there under the same condition.
        if (measureBean.getCategoryName().equals("直轨") || measureBean.getCategoryName().equals("弯轨")) {
            mLayoutMan.setVisibility(View.VISIBLE);
        } else {
            mLayoutMan.setVisibility(View.GONE);
        }

        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        // The first grid item is this fixed resource URI, which the grid click handler treats as
        // the add tile.
        mImgList.add("res:///2131230908");
        // The loading dialog stays until resultSuccess or resultFailure hides it.
        showLoadingDialog("");
        getMvpPresenter().qiNiuUpToken();
        // A deleted photo is removed from both lists, so grid positions after the add tile keep
        // matching mImgUpLoadList.
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String url) {
                //删除照片
                mImgUpLoadList.remove(url);
                mImgList.remove(url);
                mImageAdapter.notifyDataSetChanged();
            }
        };
        // The adapter receives the same mImgList instance, so later list edits need only
        // notifyDataSetChanged.
        mImageAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImageAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImageAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add tile and opens the picker with the current selection. Any
                // other position previews mImgUpLoadList at position minus one; for example, grid
                // item 2 shows the second picture.
                if (position == 0) {
                    //选择图片
                    PhotoPicker.builder()
                            .setPhotoCount(MAX_ORDER_IMAGE)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(MeasureBayInsideActivity.this, PhotoPicker.REQUEST_CODE);
                } else {
                    //查看已选图片
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(MeasureBayInsideActivity.this);
                }
            }
        });
        // initData runs before the radio groups get their listener. Its check calls therefore
        // restore the view without firing onCheckedChanged, so the bean keeps its saved values and
        // no tag query is sent.
        initData();
        mRgMan.setOnCheckedChangeListener(this);
        mRgActionType.setOnCheckedChangeListener(this);
        mRgLayer.setOnCheckedChangeListener(this);
        mRgPowerLineType.setOnCheckedChangeListener(this);
        mRgKaiHeType.setOnCheckedChangeListener(this);
        mRgInstallType.setOnCheckedChangeListener(this);
        mRgLayerWeight.setOnCheckedChangeListener(this);
        mRgKaiHeChildType.setOnCheckedChangeListener(this);
        mRgInstallChildType.setOnCheckedChangeListener(this);
        mRgWindowInside.setOnCheckedChangeListener(this);
        mRgWindowBay.setOnCheckedChangeListener(this);
        mRgWindowBaySon.setOnCheckedChangeListener(this);
    }

    /**
     * Restores a saved measurement into the widgets when the bean is in edit mode; a new
     * measurement leaves the form blank. Each dependent row is first made visible, then hidden
     * again if the stored value matches none of its choices.
     */
    private void initData() {
        if (measureBean.isEdit()) {
            mLayoutProductBottom.setVisibility(View.VISIBLE);
            // Looks up the stored category in the product list to recover its industry id. If
            // several products match, the last one wins; if none match, the bean keeps its own
            // value.
            for (int i = 0; i < mProductList.size(); i++) {
                if (mProductList.get(i).getId().equals(measureBean.getCategoryId())) {
                    measureBean.setCategorySonId(mProductList.get(i).getIndustryId());
                }
            }
            // Products whose industry id equals Config.industryId lose install type 4, the
            // floor-distance row and the layer row.
            if (measureBean.getCategorySonId().equals(Config.industryId)) {
                // INVISIBLE rather than GONE keeps the button's space in the radio group layout.
                mRbInstallType.setVisibility(View.INVISIBLE);
                mLayoutFloorDistance.setVisibility(View.GONE);//不显示
                mLayoutLayer.setVisibility(View.GONE);
            }
            mTvProductName.setText(measureBean.getCategoryName());
            if (measureBean.getCategoryName().contains("罗马杆")) {
                mRbLayerType1.setText("单杆");
                mRbLayerType2.setText("双杆");
            }
            // The layer row is then shown or hidden from the stored layer value alone.
            mLayoutLayer.setVisibility(View.VISIBLE);
            if (measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
                mRgLayer.check(R.id.rb_layer_type1);
            } else if (measureBean.getLayers() == MeasureEnums.LayerTypeEnum.DOUBLE.getValue()) {
                mRgLayer.check(R.id.rb_layer_type2);
            } else {
                mLayoutLayer.setVisibility(View.GONE);
            }
            if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue()) {
                mRgActionType.check(R.id.rb_action_type1);
            } else if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
                mRgActionType.check(R.id.rb_action_type2);
            }
            mLayoutPowerLine.setVisibility(View.VISIBLE);
            if (measureBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.LEFT.getValue()) {
                mRgPowerLineType.check(R.id.rb_power_line_type1);
            } else if (measureBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.RIGHT.getValue()) {
                mRgPowerLineType.check(R.id.rb_power_line_type2);
            } else if (measureBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.NOT.getValue()) {
                mRgPowerLineType.check(R.id.rb_power_line_type3);
            } else {
                mLayoutPowerLine.setVisibility(View.GONE);
            }
            mLayoutKaiHe.setVisibility(View.VISIBLE);
            if (measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
                mRgKaiHeType.check(R.id.rb_kaihe_type1);
            } else if (measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue()) {
                mRgKaiHeType.check(R.id.rb_kaihe_type2);
            } else {
                mLayoutKaiHe.setVisibility(View.GONE);
            }
            mLayoutKaiHeChild.setVisibility(View.VISIBLE);
            if (measureBean.getKaiHeChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
                mRgKaiHeChildType.check(R.id.rb_kaihe_child_type1);
            } else if (measureBean.getKaiHeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
                mRgKaiHeChildType.check(R.id.rb_kaihe_child_type2);
            } else {
                mLayoutKaiHeChild.setVisibility(View.GONE);
            }
            mLayoutInstallChild.setVisibility(View.VISIBLE);
            if (measureBean.getInstallationTypeChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
                mRgInstallChildType.check(R.id.rb_install_child_type1);
            } else if (measureBean.getInstallationTypeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
                mRgInstallChildType.check(R.id.rb_install_child_type2);
            } else {
                mLayoutInstallChild.setVisibility(View.GONE);
            }
            mLayoutLayerWeight.setVisibility(View.VISIBLE);
            if (measureBean.getLayerChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
                mRgLayerWeight.check(R.id.rb_layer_weight1);
            } else if (measureBean.getLayerChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
                mRgLayerWeight.check(R.id.rb_layer_weight2);
            } else {
                mLayoutLayerWeight.setVisibility(View.GONE);
            }
            if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue()) {
                mRgInstallType.check(R.id.rb_install_type1);
            } else if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue()) {
                mRgInstallType.check(R.id.rb_install_type2);
            } else if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE3.getValue()) {
                mRgInstallType.check(R.id.rb_install_type3);
            } else if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue()) {
                mRgInstallType.check(R.id.rb_install_type4);
            }
            // A value of 1 restores the first curtain choice and 0 the second. Any other value,
            // such as the -1 stored for products without this row, leaves both unchecked.
            if (measureBean.getWindowCurtain() == 1) {
                mRgMan.check(R.id.rb_man_type1);
            } else if (measureBean.getWindowCurtain() == 0) {
                mRgMan.check(R.id.rb_man_type2);
            }
            // Detail holds the three side lengths under keys "1", "2" and "3". A JSONException,
            // such as a missing key, stops restoring the labels at that point and is printed to
            // the log.
            JSONObject object = null;
            try {
                object = new JSONObject(measureBean.getDetail());
                mBtn1.setText(StringUtils.getFormatNum(Double.parseDouble(object.getString("1"))));
                mBtn2.setText(StringUtils.getFormatNum(Double.parseDouble(object.getString("2"))));
                mBtn3.setText(StringUtils.getFormatNum(Double.parseDouble(object.getString("3"))));
                mBtn1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                mBtn2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                mBtn3.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mEdHeight.setText(StringUtils.getFormatNum(measureBean.getHeight()));
            mTvWidthRemark.setText(measureBean.getWidthTag());
            mTvHeightRemark.setText(measureBean.getHeightTag());
            // A value of -1 means the no-distance box was ticked, and a positive value is shown in
            // the field; 0 or -2 leaves both empty. setChecked fires the box listener here, which
            // clears the field.
            if (measureBean.getGroundHeight() == -1) {
                mCheckCurtain.setChecked(true);
            } else if (measureBean.getGroundHeight() > 0) {
                mEdCurtain.setText(StringUtils.getFormatNum(measureBean.getGroundHeight()));
            }
            // Any value other than 1 restores the second choice and hides the window-line row.
            if (measureBean.getInOpenWindow() == 1) {
                mRgWindowInside.check(R.id.rb_window_inside_type1);
                mLayoutWindowLine.setVisibility(View.VISIBLE);
            } else {
                mRgWindowInside.check(R.id.rb_window_inside_type2);
                mLayoutWindowLine.setVisibility(View.GONE);
            }
            // A stored height of 0 or less leaves this field empty.
            if (measureBean.getWindowToXHeight() > 0) {
                mEdWindowLine.setText(StringUtils.getFormatNum(measureBean.getWindowToXHeight()));
            }
            mLayoutWindowBaySon.setVisibility(View.VISIBLE);
            mLayoutWindowUpload.setVisibility(View.VISIBLE);
            mLayoutWindowCopyRemark.setVisibility(View.VISIBLE);
            mTvWindowCopyRemark.setVisibility(View.GONE);
            // waveWindowPad is 0 for no pad, 1 for the first pad type and 2 for the second. Any
            // value other than 0 or 1 restores the second type, with the upload hidden and the
            // copy remark shown.
            if (measureBean.getWaveWindowPad() == 1) {
                mRgWindowBay.check(R.id.rb_window_bay_type1);
                mRgWindowBaySon.check(R.id.rb_window_bay_son1);
            } else if (measureBean.getWaveWindowPad() == 0) {
                mLayoutWindowBaySon.setVisibility(View.GONE);
                mLayoutWindowUpload.setVisibility(View.GONE);
                mTvWindowCopyRemark.setVisibility(View.GONE);
                mRgWindowBay.check(R.id.rb_window_bay_type2);
            } else {
                mRgWindowBay.check(R.id.rb_window_bay_type1);
                mRgWindowBaySon.check(R.id.rb_window_bay_son2);
                mLayoutWindowBaySon.setVisibility(View.VISIBLE);
                mLayoutWindowUpload.setVisibility(View.GONE);
                mTvWindowCopyRemark.setVisibility(View.VISIBLE);
            }
            // handPaintedImg is a comma-separated list, and empty pieces are skipped. For example,
            // "a,,b" adds two pictures to both lists after the add tile.
            if (!StringUtils.isStringEmpty(measureBean.getHandPaintedImg())) {
                String[] imgArray = measureBean.getHandPaintedImg().split(",");
                for (int i = 0; i < imgArray.length; i++) {
                    if (!StringUtils.isStringEmpty(imgArray[i])) {
                        mImgUpLoadList.add(imgArray[i]);
                        mImgList.add(imgArray[i]);
                    }
                }
            }
            // Refreshes the grid once for all restored pictures.
            mImageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * One handler serves all twelve radio groups, so it relies on button ids being distinct across
     * them. clearCheck calls arrive with -1 and match no case. Each case writes the choice into
     * measureBean and updates the rows that depend on it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_man_type1:
                measureBean.setWindowCurtain(1);//有帘
                break;
            case R.id.rb_man_type2:
                measureBean.setWindowCurtain(0);//无帘
                break;
            // A drive-type change re-evaluates the power-line and dependent rows. It then rebuilds
            // the working width tags from the untrimmed copy, so the next width dialog filters
            // from the full list.
            case R.id.rb_action_type1:
                measureBean.setDriveType(MeasureEnums.DriveTypeEnum.HAND.getValue());//手拉
                showPowerLine();
                initSelectItem();
                mTagWidthList = CommonUtils.deepCopy(mTagWidthListTemp);
                break;
            case R.id.rb_action_type2:
                measureBean.setDriveType(MeasureEnums.DriveTypeEnum.ELECTRIC.getValue());//电动
                showPowerLine();
                initSelectItem();
                mTagWidthList = CommonUtils.deepCopy(mTagWidthListTemp);
                break;

            case R.id.rb_layer_type1:
                measureBean.setLayers(MeasureEnums.LayerTypeEnum.FLOAT.getValue());//单层
                initSelectItem();
                break;
            case R.id.rb_layer_type2:
                measureBean.setLayers(MeasureEnums.LayerTypeEnum.DOUBLE.getValue());//双层
                initSelectItem();
                break;

            case R.id.rb_layer_weight1:
                measureBean.setLayerChild(MeasureEnums.YesNotEnum.NOT.getValue());//否
                break;
            case R.id.rb_layer_weight2:
                measureBean.setLayerChild(MeasureEnums.YesNotEnum.YES.getValue());//是
                break;

            // Each install type stores its value, sets the window type code and reloads width and
            // height tags. Types 1 to 3 send 3 to getWidthTag; type 4 sends 12.
            case R.id.rb_install_type1:
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE1.getValue());
                windowTypeTag = 5;
                tags = CommonUtils.getWidthTag(3, 1, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;
            case R.id.rb_install_type2:
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE2.getValue());
                windowTypeTag = 5;
                tags = CommonUtils.getWidthTag(3, 1, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;
            case R.id.rb_install_type3:
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE3.getValue());
                windowTypeTag = 5;
                tags = CommonUtils.getWidthTag(3, 1, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;
            case R.id.rb_install_type4:
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE4.getValue());
                windowTypeTag = 12;
                tags = CommonUtils.getWidthTag(12, 1, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                initSelectItem();
                break;

            case R.id.rb_install_child_type1:
                measureBean.setInstallationTypeChild(MeasureEnums.YesNotEnum.NOT.getValue());//否
                break;
            case R.id.rb_install_child_type2:
                measureBean.setInstallationTypeChild(MeasureEnums.YesNotEnum.YES.getValue());//是
                break;

            case R.id.rb_kaihe_type1:
                measureBean.setKaiHe(MeasureEnums.KaiHeTypeEnum.FLOAT.getValue());
                initSelectItem();
                break;
            case R.id.rb_kaihe_type2:
                measureBean.setKaiHe(MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue());
                initSelectItem();
                break;
            case R.id.rb_kaihe_child_type1:
                measureBean.setKaiHeChild(MeasureEnums.YesNotEnum.NOT.getValue());//否
                break;

            case R.id.rb_kaihe_child_type2:
                measureBean.setKaiHeChild(MeasureEnums.YesNotEnum.YES.getValue());//是
                break;

            case R.id.rb_power_line_type1:
                measureBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.LEFT.getValue());
                break;
            case R.id.rb_power_line_type2:
                measureBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.RIGHT.getValue());
                break;
            case R.id.rb_power_line_type3:
                measureBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.NOT.getValue());
                break;

            case R.id.rb_window_inside_type1:
                measureBean.setInOpenWindow(1);//是
                mLayoutWindowLine.setVisibility(View.VISIBLE);
                break;
            // Choosing the second option also zeroes the stored window-to-line height and empties
            // its field, so the earlier value is not submitted.
            case R.id.rb_window_inside_type2:
                measureBean.setInOpenWindow(0);//否
                mLayoutWindowLine.setVisibility(View.GONE);
                measureBean.setWindowToXHeight(0);
                mEdWindowLine.setText("");
                break;

            // Pad type 1 shows the photo upload, and isNull then requires at least one hand-drawn
            // picture.
            case R.id.rb_window_bay_son1:
                measureBean.setWaveWindowPad(1);//飘窗垫
                mLayoutWindowBaySon.setVisibility(View.VISIBLE);
                mLayoutWindowCopyRemark.setVisibility(View.VISIBLE);
                mLayoutWindowUpload.setVisibility(View.VISIBLE);
                mTvWindowCopyRemark.setVisibility(View.GONE);
                break;
            // Pad type 2 hides the upload and discards any hand-drawn pictures, leaving only the
            // add tile in the grid.
            case R.id.rb_window_bay_son2:
                measureBean.setWaveWindowPad(2);//飘窗垫
                mLayoutWindowBaySon.setVisibility(View.VISIBLE);
                mLayoutWindowCopyRemark.setVisibility(View.VISIBLE);
                mLayoutWindowUpload.setVisibility(View.GONE);
                mTvWindowCopyRemark.setVisibility(View.VISIBLE);
                measureBean.setHandPaintedImg("");
                mImgList.clear();
                mImgUpLoadList.clear();
                mImgList.add("res:///2131230908");
                mImageAdapter.notifyDataSetChanged();
                break;

            // The first pad answer stores 1 and clears the pad type, so a type must be picked
            // again. That clearCheck reaches this handler with -1 and changes nothing else.
            case R.id.rb_window_bay_type1:
                measureBean.setWaveWindowPad(1);//飘窗垫
                mRgWindowBaySon.clearCheck();
                mLayoutWindowBaySon.setVisibility(View.VISIBLE);
                mLayoutWindowCopyRemark.setVisibility(View.GONE);
                break;

            // The second pad answer stores 0, hides the pad rows and drops any hand-drawn
            // pictures.
            case R.id.rb_window_bay_type2:
                measureBean.setWaveWindowPad(0);//飘窗垫
                mLayoutWindowBaySon.setVisibility(View.GONE);
                mLayoutWindowCopyRemark.setVisibility(View.GONE);
                measureBean.setHandPaintedImg("");
                mImgList.clear();
                mImgUpLoadList.clear();
                mImgList.add("res:///2131230908");
                mImageAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * For an electric drive, this shows the power-line row, and shows the KaiHe row only for the
     * two track products. Otherwise those rows are hidden, their groups cleared and powerLine or
     * kaiHe reset to 0. A drive type of 0 means none is chosen yet, and nothing changes.
     */
    private void showPowerLine() {
        if (measureBean.getDriveType() == 0) {
            return;
        }
        //驱动方式 是否显示电源线位置
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {//电机
            mLayoutPowerLine.setVisibility(View.VISIBLE);
            mLayoutPowerLine.setVisibility(View.VISIBLE);
        } else {
            mLayoutPowerLine.setVisibility(View.GONE);
            mLayoutKaiHe.setVisibility(View.GONE);
            mRgPowerLineType.clearCheck();
            mRgKaiHeType.clearCheck();
            measureBean.setPowerLine(0);
            measureBean.setKaiHe(0);
        }

        //选择了电动且是直轨或弯轨 显示开合方式
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
            if (measureBean.getCategoryName().equals("直轨") ||
                    measureBean.getCategoryName().equals("弯轨")) {
                mLayoutKaiHe.setVisibility(View.VISIBLE);
            } else {
                mLayoutKaiHe.setVisibility(View.GONE);
                mRgKaiHeType.clearCheck();
                measureBean.setKaiHe(0);
            }
        } else {
            mLayoutKaiHe.setVisibility(View.GONE);
            mRgKaiHeType.clearCheck();
            measureBean.setKaiHe(0);
        }


    }

    //根据已选项切换各子选项的显示
    private void initSelectItem() {
        //电动、弯轨且单层时显示是否预留双层位置
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measureBean.getCategoryName().equals("弯轨")
                && measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            // Each row below is hidden, cleared and zeroed in the bean when its condition fails,
            // so a choice made under an earlier combination is not kept. isNull checks the same
            // three conditions, and the two must stay in step.
            mLayoutLayerWeight.setVisibility(View.VISIBLE);
        } else {
            mLayoutLayerWeight.setVisibility(View.GONE);//不显示
            mRgLayerWeight.clearCheck();
            measureBean.setLayerChild(0);
        }


        //电动、弯轨且开合方式为第一项时显示布滑动方向
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measureBean.getCategoryName().equals("弯轨")
                && measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
            // For example, electric with "弯轨" and kaiHe FLOAT shows this row. Switching kaiHe to
            // DOUBLE hides it and sets kaiHeChild to 0.
            mLayoutKaiHeChild.setVisibility(View.VISIBLE);
        } else {
            mLayoutKaiHeChild.setVisibility(View.GONE);//不显示
            mRgKaiHeChildType.clearCheck();
            measureBean.setKaiHeChild(0);
        }


        //电动、直轨或弯轨、安装方式为第二项且单层时才显示
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() &&
                (measureBean.getCategoryName().equals("直轨") || measureBean.getCategoryName().equals("弯轨"))
                && measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue()
                && measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            // All four conditions are needed here. For example, electric "直轨" with install type 2
            // but two layers hides the row and sets installationTypeChild to 0.
            mLayoutInstallChild.setVisibility(View.VISIBLE);
        } else {
            mLayoutInstallChild.setVisibility(View.GONE);//不显示
            mRgInstallChildType.clearCheck();
            measureBean.setInstallationTypeChild(0);
        }
    }


    /**
     * Dispatches taps on the three side labels, submit, product selection and the two remark rows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:
                // The dialog opens with the label's current text. A value returned through
                // refreshString replaces the text and switches the label background to the filled
                // colour.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String string) {
                        mBtn1.setText(string);
                        mBtn1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    }
                };
                MeasureDataDialog dialog1 = new MeasureDataDialog(mContext, "", mBtn1.getText().toString(), mChangeListener);
                dialog1.show();
                break;
            case R.id.tv2:
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String string) {
                        mBtn2.setText(string);
                        mBtn2.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    }
                };
                MeasureDataDialog dialog2 = new MeasureDataDialog(mContext, "", mBtn2.getText().toString(), mChangeListener);
                dialog2.show();
                break;
            case R.id.tv3:
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String string) {
                        mBtn3.setText(string);
                        mBtn3.setBackgroundColor(ContextCompat.getColor(mContext, R.color.measure_white_all));
                    }
                };
                MeasureDataDialog dialog3 = new MeasureDataDialog(mContext, "", mBtn3.getText().toString(), mChangeListener);
                dialog3.show();
                break;

            // isNull both validates and writes the inputs into measureBean, so the upload below
            // runs with checked values.
            case R.id.btn_next:
                //校验后上传测量图
                if (isNull()) return;

                // The measure area, including the side labels, is rendered to a bitmap and saved
                // through BitmapUtils. The returned path is uploaded as a one-item list.
                Bitmap bitmap = BitmapUtils.createViewBitmap(mLayoutMeasure);
                String filePath = BitmapUtils.saveImageToGallery(getApplicationContext(), bitmap);
                List<String> fileList = new ArrayList<>();
                fileList.add(filePath);
                showLoadingDialog("");
                // The upload runs on the io scheduler and reports on the main thread. Both
                // terminal callbacks hide the loading dialog.
                CommonUtils.upLoad(fileList, mUploadManager, mQiniuToken, mImgUrl)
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
                                ToastUtils.toast(mContext, Config.FailMessage);
                                Log.i(TAG, e.getMessage());
                            }

                            @Override
                            public void onNext(String uri) {
                                Log.d(TAG, uri);
                                // The measure-image URL is stored before branching, so it travels
                                // with the bean either way.
                                measureBean.setMeasureImg(uri);

                                //上传完 有图走上传 无图走跳
                                if (mImgUpLoadList.size() == 0) {
                                    mIntent = new Intent(mContext, MeasureBayOutsideActivity.class);
                                    mIntent.putExtra("data", measureBean);
                                    mIntent.putExtra("data2", measurePiaoBean);

                                    startActivity(mIntent);
                                } else {
                                    uploadPic();
                                }

                            }
                        });


                break;
            // Opens the product picker with the current list; its result returns to
            // onActivityResult under request code 4.
            case R.id.layout_product:
                mIntent = new Intent(mContext, SelectProductActivity.class);
                mIntent.putExtra("data", (Serializable) mProductList);
                startActivityForResult(mIntent, 4);
                break;
            case R.id.layout_width_remark:
                // Remark dialogs need a product, because their tag lists are loaded per category.
                if (StringUtils.isStringEmpty(measureBean.getCategoryName())) {
                    ToastUtils.toast(mContext, "请先选择产品名称");
                    return;
                }

                // Empty text from the dialog is ignored, keeping the previous remark.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String string) {
                        if (!TextUtils.isEmpty(string)) {
                            mTvWidthRemark.setText(string);
                            measureBean.setWidthTag(string);
                        }
                    }
                };
                // Each open removes at most one tag before showing the dialog. For an electric
                // drive it is the first name containing "s"; for a hand drive, the first
                // containing "d". With no drive chosen, nothing is removed.
                for (int i = 0; i < mTagWidthList.size(); i++) {
                    if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
                        if (mTagWidthList.get(i).getName().contains("s")) {
                            mTagWidthList.remove(i);
                            break;
                        }
                    } else if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue()) {
                        if (mTagWidthList.get(i).getName().contains("d")) {
                            mTagWidthList.remove(i);
                            break;
                        }
                    }
                }

                // With setCancelable(false), the back key does not dismiss this dialog.
                SpaceEditDialog dialog4 = new SpaceEditDialog(mContext, "宽度说明", "请输入哪里到哪里的宽度", mTvWidthRemark.getText().toString(), mTagWidthList, mChangeListener);
                dialog4.setCancelable(false);
                dialog4.show();
                break;
            case R.id.layout_height_remark:
                if (StringUtils.isStringEmpty(measureBean.getCategoryName())) {
                    ToastUtils.toast(mContext, "请先选择产品名称");
                    return;
                }
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String string) {
                        if (!TextUtils.isEmpty(string)) {
                            mTvHeightRemark.setText(string);
                            measureBean.setHeightTag(string);
                        }
                    }
                };
                // The height list is shown as loaded, with no drive-type trimming.
                SpaceEditDialog dialog5 = new SpaceEditDialog(mContext, "高度说明", "请输入哪里到哪里的高度", mTvHeightRemark.getText().toString(), mTagHeightList, mChangeListener);
                dialog5.setCancelable(false);
                dialog5.show();
                break;
        }
    }

    /**
     * Uploads the hand-drawn pictures with the same token and base URL. Each emitted URL is stored
     * as handPaintedImg and starts MeasureBayOutsideActivity with both beans.
     */
    private void uploadPic() {
        CommonUtils.upLoad(mImgUpLoadList, mUploadManager, mQiniuToken, mImgUrl)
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
                        ToastUtils.toast(mContext, Config.FailMessage);
                        Log.i(TAG, e.getMessage());

                    }

                    @Override
                    public void onNext(String url) {
                        Log.d(TAG, url);
                        measureBean.setHandPaintedImg(url);
                        mIntent = new Intent(mContext, MeasureBayOutsideActivity.class);
                        mIntent.putExtra("data", measureBean);
                        mIntent.putExtra("data2", measurePiaoBean);
                        startActivity(mIntent);
                    }
                });
    }


    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_PRODUCT:
                    // The returned list replaces mProductList, and the first item flagged selected
                    // is applied. If none is flagged, nothing else changes.
                    mProductList = (List) data.getSerializableExtra("data");
                    for (int i = 0; i < mProductList.size(); i++) {
                        if (mProductList.get(i).isSelect()) {
                            mTvProductName.setText(mProductList.get(i).getSkillName());
                            measureBean.setCategoryId(mProductList.get(i).getId());
                            measureBean.setCategorySonId(mProductList.get(i).getIndustryId());
                            measureBean.setIndustryId(mProductList.get(i).getIndustryId());
                            measureBean.setCategoryName(mProductList.get(i).getSkillName());

                            // The exact name "罗马杆" hides the curtain row, stores -1 for
                            // windowCurtain and relabels the layer buttons. The two track names
                            // show the row; any other product hides it and also stores -1.
                            if (measureBean.getCategoryName().equals("罗马杆")) {
                                mLayoutMan.setVisibility(View.GONE);
                                mRgMan.clearCheck();
                                measureBean.setWindowCurtain(-1);
                                mRbLayerType1.setText("单杆");
                                mRbLayerType2.setText("双杆");
                            } else if (measureBean.getCategoryName().equals("直轨") || measureBean.getCategoryName().equals("弯轨")) {
                                mLayoutMan.setVisibility(View.VISIBLE);
                                mRbLayerType1.setText("单层");
                                mRbLayerType2.setText("双层");
                            } else {
                                mLayoutMan.setVisibility(View.GONE);
                                mRgMan.clearCheck();
                                measureBean.setWindowCurtain(-1);
                                mRbLayerType1.setText("单层");
                                mRbLayerType2.setText("双层");
                            }

                            // For this industry the layer and install choices are cleared, install
                            // type 4 is hidden and groundHeight becomes -2. isNull then skips the
                            // layer and floor-distance checks.
                            if (measureBean.getCategorySonId().equals(Config.industryId)) {
                                mLayoutLayer.setVisibility(View.GONE);
                                mLayoutFloorDistance.setVisibility(View.GONE);//不显示
                                mRbInstallType.setVisibility(View.INVISIBLE);
                                mRgLayer.clearCheck();
                                mRgInstallType.clearCheck();
                                measureBean.setGroundHeight(-2);
                                mEdCurtain.setText("");
                            } else {
                                mLayoutFloorDistance.setVisibility(View.VISIBLE);
                                mRbInstallType.setVisibility(View.VISIBLE);
                                mLayoutLayer.setVisibility(View.VISIBLE);
                            }
                            // Dependent rows are re-evaluated for the new product before the tags
                            // are reloaded.
                            showPowerLine();
                            initSelectItem();
                            mLayoutProductBottom.setVisibility(View.VISIBLE);
                            // After the clearCheck above, no install button is checked, so
                            // windowTypeTag becomes 5 and getWidthTag receives 3. If type 4 were
                            // still checked, both would be 12.
                            windowTypeTag = mRgInstallType.getCheckedRadioButtonId() == R.id.rb_install_type4 ? 12 : 5;
                            tags = CommonUtils.getWidthTag(windowTypeTag == 12 ? 12 : 3, 1, measureBean.getCategoryId(), measureBean.getCurtainBox(), measureBean.getPlasterLine());
                            getMvpPresenter().queryMeasureWidthAndHeightRemark(tags);
                            // The remarks are emptied because they came from the previous
                            // product's tags.
                            mTvWidthRemark.setText("");
                            mTvHeightRemark.setText("");
                            break;
                        }
                    }
                    break;
                // The picker received the current selection, so its returned list replaces both
                // lists. The add tile is put back at index 0 first.
                case PhotoPicker.REQUEST_CODE:
                    //手绘图选择
                    if (data != null) {
                        ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                        mImgList.clear();
                        mImgUpLoadList.clear();
                        mImgList.add("res:///2131230908");
                        mImgList.addAll(photos);
                        mImgUpLoadList.addAll(photos);
                        mImageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }


    /**
     * Returns true and shows a toast at the first missing input, or false when all checks pass.
     * Along the way it writes detail, widthTag, height, heightTag, groundHeight and
     * windowToXHeight into measureBean, so a failed call can leave earlier fields already updated.
     */
    private boolean isNull() {
        mStringBtn1 = mBtn1.getText().toString();
        mStringBtn2 = mBtn2.getText().toString();
        mStringBtn3 = mBtn3.getText().toString();
        if (TextUtils.isEmpty(mTvProductName.getText().toString())) {
            ToastUtils.toast(mContext, "请选择产品名称");
            return true;
        }

        if (mRgActionType.getCheckedRadioButtonId() == -1) {
            ToastUtils.toast(mContext, "请选择驱动方式");
            return true;
        }
        // Layer count is not asked for products of Config.industryId.
        if (!measureBean.getCategorySonId().equals(Config.industryId)) {
            if (mRgLayer.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择层数");
                return true;
            }
        }

        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measureBean.getCategoryName().equals("弯轨")
                && measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            if (mRgLayerWeight.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择是否预留双层位置");
                return true;
            }
        }

        if (mRgInstallType.getCheckedRadioButtonId() == -1) {
            ToastUtils.toast(mContext, "请选择安装方式");
            return true;
        }
        //驱动方式==电并且是直轨弯轨、安装方式为第二项、层数单层
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() &&
                (measureBean.getCategoryName().equals("直轨") || measureBean.getCategoryName().equals("弯轨"))
                && measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue()
                && measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            if (mRgInstallChildType.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择是否配双层侧装码");
                return true;
            }
        }

        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
            if (mRgPowerLineType.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择电源线位置");
                return true;
            }
        }

        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()
                && (measureBean.getCategoryName().equals("直轨") ||
                measureBean.getCategoryName().equals("弯轨")) && mRgKaiHeType.getCheckedRadioButtonId() == -1) {//弯轨直轨
            ToastUtils.toast(mContext, "请选择开合方式");
            return true;
        }

        //驱动方式为电机、弯轨且开合方式为第一项
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && measureBean.getCategoryName().equals("弯轨")
                && measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
            if (mRgKaiHeChildType.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择布滑动方向");
                return true;
            }
        }

        if (measureBean.getCategoryName().equals("直轨") || measureBean.getCategoryName().equals("弯轨")) {
            if (mRgMan.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择有无窗幔");
                return true;
            }
        }

        if (TextUtils.isEmpty(mStringBtn1) || TextUtils.isEmpty(mStringBtn2) || TextUtils.isEmpty(mStringBtn3)) {
            ToastUtils.toast(mContext, "请点击问号标注边长！");
            return true;
        }

        // Side lengths are stored times ten. For example, a label "120.5" is put under its key as
        // 1205.0.
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mStringBtn1)) {
                object.put("1", Double.parseDouble(mStringBtn1) * 10);
            }
            if (!TextUtils.isEmpty(mStringBtn2)) {
                object.put("2", Double.parseDouble(mStringBtn2) * 10);
            }
            if (!TextUtils.isEmpty(mStringBtn3)) {
                object.put("3", Double.parseDouble(mStringBtn3) * 10);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The detail string is written before the remark checks, so it is updated even when a
        // later check fails.
        measureBean.setDetail(object.toString());
        if (TextUtils.isEmpty(mTvWidthRemark.getText().toString())) {
            ToastUtils.toast(mContext, "请选哪里到哪里的宽度");
            return true;
        }
        measureBean.setWidthTag(mTvWidthRemark.getText().toString());
        if (TextUtils.isEmpty(mEdHeight.getText().toString())) {
            ToastUtils.toast(mContext, "请输入高度");
            return true;
        }
        // Height is stored as a tenths integer: "85.5" becomes (int) 855.0 = 855.
        measureBean.setHeight((int) (Double.parseDouble(mEdHeight.getText().toString()) * 10));

        if (TextUtils.isEmpty(mTvHeightRemark.getText().toString())) {
            ToastUtils.toast(mContext, "请选哪里到哪里的高度");
            return true;
        }
        measureBean.setHeightTag(mTvHeightRemark.getText().toString());
        // Floor distance is required unless the product is of Config.industryId or the no-distance
        // box is ticked. A ticked box overrides any typed value with -1.
        if (!measureBean.getCategorySonId().equals(Config.industryId) && TextUtils.isEmpty(mEdCurtain.getText().toString()) && !mCheckCurtain.isChecked()) {
            ToastUtils.toast(mContext, "请输入窗帘离地距离");
            return true;
        }
        if (!TextUtils.isEmpty(mEdCurtain.getText().toString())) {
            measureBean.setGroundHeight((int) (Double.parseDouble(mEdCurtain.getText().toString()) * 10));
        }
        if (mCheckCurtain.isChecked()) {
            measureBean.setGroundHeight(-1);
        }

        // The first answer requires the window-line height, stored in tenths like the others. The
        // second answer keeps the 0 stored when it was chosen.
        if (mRgWindowInside.getCheckedRadioButtonId() == -1) {
            ToastUtils.toast(mContext, "请选择是否内开窗");
            return true;
        } else if (mRgWindowInside.getCheckedRadioButtonId() == R.id.rb_window_inside_type1) {//是
            if (TextUtils.isEmpty(mEdWindowLine.getText().toString())) {
                ToastUtils.toast(mContext, "请输入窗户上沿到顶部的高度");
                return true;
            }
            measureBean.setWindowToXHeight((int) (Double.parseDouble(mEdWindowLine.getText().toString()) * 10));
        }

        // A pad type is required after the first answer, and pad type 1 also requires at least one
        // hand-drawn picture.
        if (mRgWindowBay.getCheckedRadioButtonId() == -1) {
            ToastUtils.toast(mContext, "请选择是否需要做飘窗垫");
            return true;
        } else if (mRgWindowBay.getCheckedRadioButtonId() == R.id.rb_window_bay_type1) {//是
            if (mRgWindowBaySon.getCheckedRadioButtonId() == -1) {
                ToastUtils.toast(mContext, "请选择飘窗垫类型");
                return true;
            }
        }
        if (mRgWindowBaySon.getCheckedRadioButtonId() == R.id.rb_window_bay_son1) {//飘窗垫1
            if (mImgUpLoadList.size() == 0 || mImgUpLoadList == null) {
                ToastUtils.toast(mContext, "请上传手绘图");
                return true;
            }
        }
        return false;
    }

    /**
     * Assigned in onCreate before the adapter is built, then handed to it as the delete callback.
     */
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;
    //动态监听输入框内容变化


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Shared by the floor-distance, height and window-line fields. Any edit while the
        // floor-distance field has text unticks the box. Edits made here re-enter this method, so
        // trimming repeats until the text settles. For example, typing 5 after "3.4" gives two
        // digits after the dot, and the character at dot plus two is deleted, leaving "3.4".
        @Override
        public void afterTextChanged(Editable changedText) {
            String text = changedText.toString();
            int len = changedText.toString().length();
            if (mEdCurtain.getText().toString().length() > 0) {
                mCheckCurtain.setChecked(false);
            }
            // A lone "." is cleared, and the check below then returns because the dot sits at
            // index 0.
            if (len == 1 && text.equals(".")) {
                changedText.clear();
            }
            // 查找小数点在字符串中的位置
            int dotPos = text.indexOf(".");
            if (dotPos <= 0) {
                return;
            }
            // 如果小数点后面的位数超过1位，则删除多余的位数
            if (text.length() - dotPos - 1 > 1) {
                changedText.delete(dotPos + 2, dotPos + 3);
            }
            //不能输入两个相同的小数点
            if (text.contains("..")) {
                changedText.delete(len - 1, len);
            }
        }
    };

    /**
     * The toolbar up arrow acts like back before the default handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Tag 1234 carries the upload token and base file URL. Tag 12351 carries remark tags, which
     * replace the width and height lists unless the result is null or empty.
     */
    @Override
    public void resultSuccess(Object result, int tag) {
        hideLoadingDialog();
        switch (tag) {
            case 1234:
                FileModel model = (FileModel) result;
                mQiniuToken = model.getContext().getUpToken();
                mImgUrl = model.getContext().getFileUrl();
                break;
            case 12351:
                TagsModel tagsModel = (TagsModel) result;
                if (tagsModel.getContext() == null || tagsModel.getContext().size() == 0) {
                    return;
                }
                mTagWidthList.clear();
                mTagWidthListTemp.clear();
                mTagHeightList.clear();
                // Names containing "w" become width tags and all others height tags. The first two
                // characters are dropped from each name, so "w_wall" would be stored as "wall".
                // Both width lists hold the same objects until a drive change deep-copies them.
                for (int i = 0; i < tagsModel.getContext().size(); i++) {
                    if (tagsModel.getContext().get(i).getName().contains("w")) {
                        tagsModel.getContext().get(i).setName(tagsModel.getContext().get(i).getName().substring(2));
                        mTagWidthList.add(tagsModel.getContext().get(i));
                        mTagWidthListTemp.add(tagsModel.getContext().get(i));
                    } else {
                        tagsModel.getContext().get(i).setName(tagsModel.getContext().get(i).getName().substring(2));
                        mTagHeightList.add(tagsModel.getContext().get(i));
                    }
                }
                break;
        }
    }

    /**
     * A tag 12351 failure falls back to local tag lists from AbkValueUtils, 1 for width and 2 for
     * height, built for the current windowTypeTag and category. A tag 1238 failure shows the error
     * and passes the tag to ErrorUtils.
     */
    @Override
    public void resultFailure(String error, String tag, int msgTag) {
        hideLoadingDialog();
        switch (msgTag) {
            case 12351:
                mTagWidthList.clear();
                mTagWidthList.addAll(AbkValueUtils.widthHeightTag(1, windowTypeTag, measureBean.getCategoryName(), measureBean.getCurtainBox(), measureBean.getPlasterLine()));
                mTagWidthListTemp.clear();
                mTagWidthListTemp.addAll(mTagWidthList);

                mTagHeightList.clear();
                mTagHeightList.addAll(AbkValueUtils.widthHeightTag(2, windowTypeTag, measureBean.getCategoryName(), measureBean.getCurtainBox(), measureBean.getPlasterLine()));

                break;
            case 1238:
                ToastUtils.toast(mContext, error);
                ErrorUtils.errorCode(this, tag);
                break;
        }
    }

    /**
     * Does nothing; this screen shows its loading dialog itself through showLoadingDialog.
     */
    @Override
    public void requestLoading() {

    }

}
