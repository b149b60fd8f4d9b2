/*
 * Collects the simple-mode measurement answers for one window of an order: room name, window type,
 * install surface, product, and a chain of radio choices where earlier answers decide which later
 * groups appear. onCreate reads the order id, measure type and an optional existing MeasureBean
 * from the intent, and fills the form through initData when that bean is in edit mode. It then
 * starts a presenter chain of room-name tags, then install surfaces, then products, with each
 * request started from the previous success in resultSuccess and each result cached locally for
 * resultFailure to read back. Radio changes write straight into measureBean, or into
 * measurePiaoBean for the curtain-box and plaster-line answers of the difficult window type, and
 * re-run showPowerLine and initSelectItem, which hide dependent groups and zero their fields. The
 * next button runs isNull and passes the beans on to MeasureBayInsideActivity or
 * MeasureSimpleCommitActivity.
 */
package com.synovo.lb.module.measure.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.MeasurePresenter;
import com.synovo.lb.module.measure.MeasureWindowsSelectActivity;
import com.synovo.lb.module.measure.SelectProductActivity;
import com.synovo.lb.module.measure.SelectSubfaceActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.bean.ProductModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.enums.MeasureEnums;
import com.synovo.publicmodel.utils.BitmapUtils;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 简约模式-测量数据编辑-数据采集
 */
@CreatePresenter(MeasurePresenter.class)
public class MeasureSimpleEditActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Passed as request codes to startActivityForResult in onClick and matched against requestCode
     * in onActivityResult, so the three values must stay distinct.
     */
    public static final int RESULT_CODE_PRODUCT = 4; // 产品名称返回码
    public static final int RESULT_CODE_SUBFACE = 5; // 安装面返回码
    public static final int RESULT_CODE_WINDOWS = 6; // 窗户类型返回码

    @FieldView(R.id.rg_box_type)
    private RadioGroup mRgWindowBox;  // 窗帘盒类型
    @FieldView(R.id.rg_line_type)
    private RadioGroup mRgWindowLine; // 石膏线

    @FieldView(R.id.rg_action_type)
    private RadioGroup mRgActionType;  // 驱动方式
    /**
     * Only the fourth install-type button; it is made INVISIBLE when the chosen product's industry
     * id equals Config.industryId, in both onActivityResult and setInit.
     */
    @FieldView(R.id.rb_install_type4)
    private RadioButton mRbInstallType;  // 安装（风格不同）
    @FieldView(R.id.rg_layer_type)
    private RadioGroup mRgLayerType; // 层数
    @FieldView(R.id.rg_power_line_type)
    private RadioGroup mRgPowerLineType; // 电源线位置
    @FieldView(R.id.rg_kaihe_type)
    private RadioGroup mRgKaiHeType; // 开合方式
    @FieldView(R.id.rg_kaihe_child_type)
    private RadioGroup mRgKaiHeChildType;  // 布滑动方向
    @FieldView(R.id.rg_install_type)
    private RadioGroup mRgInstallType;  // 安装方式
    @FieldView(R.id.rg_install_child_type)
    private RadioGroup mRgInstallChildType;  // 双层侧装码
    @FieldView(R.id.rg_layer_weight)
    private RadioGroup mRgLayerWeight; // 预留双层位置

    /**
     * Labels of these two layer buttons switch between 单杆/双杆 and 单层/双层 depending on whether the
     * product is "罗马杆"; the stored layer values stay the same.
     */
    @FieldView(R.id.rb_layer_type1)
    private RadioButton mRbLayerType1;
    @FieldView(R.id.rb_layer_type2)
    private RadioButton mRbLayerType2; //层数


    @FieldView(R.id.layout_bottom)
    private LinearLayout mLayoutBottom;
    @FieldView(R.id.layout_kaihe)
    private LinearLayout mLayoutKaiHe; // 开合方式
    @FieldView(R.id.layout_layer)
    private LinearLayout mLayoutLayer; // 层数
    @FieldView(R.id.layout_kaihe_child)
    private LinearLayout mLayoutKaiHeChild; // 布滑动方向
    @FieldView(R.id.layout_layer_weight)
    private LinearLayout mLayoutLayerWeight; // 预留双层安装位置
    @FieldView(R.id.layout_install_child)
    private LinearLayout mLayoutInstallChild; // 侧装方式
    @FieldView(R.id.layout_power_line)
    private LinearLayout mLayoutPowerLine;  // 电源线位置
    @FieldView(R.id.layout_window_bottom)
    private LinearLayout mLayoutWindowBottom;
    @FieldView(R.id.layout_product)
    private LinearLayout mLayoutProduct; // 产品类型
    @FieldView(R.id.layout_subface)
    private LinearLayout mLayoutSubFace; // 安装面
    @FieldView(R.id.layout_window_type)
    private LinearLayout mLayoutWindows; // 窗户类型
    @FieldView(R.id.tv_room_name)
    private TextView mTvRoomName; // 房间名称
    @FieldView(R.id.tv_window_type)
    private TextView mTvWindowType; // 窗户类型
    @FieldView(R.id.tv_product)
    private TextView mTvProductName; // 产品名称
    @FieldView(R.id.tv_subface_name)
    private TextView mTvSubFaceName; // 安装面名称

    @FieldView(R.id.btn_next)
    private Button mBtnNext;
    /**
     * Reused for every screen launched from onClick; each launch builds a new Intent into it.
     */
    private Intent mIntent;
    /**
     * Room-name suggestions for SpaceEditDialog, cleared and refilled from the network result or
     * the local cache.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    /**
     * Sent to SelectSubfaceActivity and replaced by the list it returns, whose item with isSelect
     * true becomes the install surface.
     */
    private List<TagsModel.TagsBean> mSubFaceList = new ArrayList<>();
    /**
     * Sent to SelectProductActivity and replaced by the returned list; setInit also searches it by
     * id to recover the industry id of an edited record.
     */
    private List<ProductModel.ProductBean> mProductList = new ArrayList<>();
    /**
     * The record being built; onCreate replaces it with the intent's "data" bean when one is
     * passed, and it is handed on by the next button.
     */
    private MeasureModel.MeasureBean measureBean = new MeasureModel.MeasureBean();
    /**
     * Holds the curtain-box and plaster-line answers when the window type is WINDOW_DIFFICULT, and
     * is passed as "data2" to MeasureBayInsideActivity; when editing it is the bean's measureSon
     * if that is non-null.
     */
    private MeasureModel.MeasureBean measurePiaoBean = new MeasureModel.MeasureBean();
    private String mOrderId; // 订单ID

    /**
     * The window type returned by the picker, used as a 1-based index into
     * window_type_name_array2, so a returned 1 shows element 0; it is sent back to the picker as
     * "data".
     */
    private int mWindowsType; // 窗户类型
    private ChangeListener mChangeListener;
    private int mMeasureType; // 订单测量类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_simple_edit);
        ViewFind.bind(this);
        mOrderId = getIntent().getStringExtra("id");
        // Falls back to 5 when the caller gives no "type" extra.
        mMeasureType = getIntent().getIntExtra("type", 5);
        MeasureModel.MeasureBean data = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data"); // 是否是编辑
        // A passed bean replaces the fresh one, but its son only replaces measurePiaoBean when
        // non-null, so measurePiaoBean is never null.
        if (data != null) {
            measureBean = data;
            if (data.getMeasureSon() != null)
                measurePiaoBean = measureBean.getMeasureSon();

        }
        // Type and order id always come from this launch's intent, overwriting whatever the passed
        // bean carried.
        measureBean.setMeasureType(mMeasureType);
        measureBean.setOrderDetailsId(mOrderId);
        // Runs before the listeners are attached below, so its check() calls fill the radios
        // without reaching onCheckedChanged; otherwise setNull and showPowerLine would wipe width
        // tags, box sizes and power-line fields of the record being edited.
        initData();
        BitmapUtils.saveNoMediaToGallery(mContext); // 隐藏相册
        this.mRgWindowBox.setOnCheckedChangeListener(this);
        this.mRgWindowLine.setOnCheckedChangeListener(this);
        this.mRgActionType.setOnCheckedChangeListener(this);
        this.mRgLayerType.setOnCheckedChangeListener(this);
        this.mRgLayerWeight.setOnCheckedChangeListener(this);
        this.mRgPowerLineType.setOnCheckedChangeListener(this);
        this.mRgKaiHeType.setOnCheckedChangeListener(this);
        this.mRgKaiHeChildType.setOnCheckedChangeListener(this);
        this.mRgInstallType.setOnCheckedChangeListener(this);
        this.mRgInstallChildType.setOnCheckedChangeListener(this);

        this.mLayoutWindows.setOnClickListener(this);
        this.mLayoutProduct.setOnClickListener(this);
        this.mLayoutSubFace.setOnClickListener(this);
        this.mTvRoomName.setOnClickListener(this);
        this.mBtnNext.setOnClickListener(this);
        // Hidden again in resultSuccess or resultFailure, whichever the first request ends in.
        showLoadingDialog("");
        // First step of the load chain; the surface and product requests are started only from
        // resultSuccess.
        getMvpPresenter().getOrderTags(AbkEnums.TagTypeEnum.ROOM_NAME.getValue());
        mTvTitle.setText("上传测量数据");
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Only an edit record fills the form; a new record leaves every radio unchecked and every
        // dependent row as the layout sets it.
        if (measureBean.isEdit()) {
            this.mTvRoomName.setText(measureBean.getMeasureName());
            // The stored window type is 1-based, so type 3 reads array element 2.
            String windowType = getResources().getStringArray(R.array.window_type_name_array2)[measureBean.getWindowType() - 1];
            this.mTvWindowType.setText(windowType); // 窗户类型
            this.mTvSubFaceName.setText(measureBean.getInstallationSurfaceName());

            this.mLayoutWindowBottom.setVisibility(View.VISIBLE);

            // Difficult windows keep this answer in measurePiaoBean and others in measureBean, so
            // checking either bean covers both cases.
            if (measureBean.getCurtainBox() == 1 || measurePiaoBean.getCurtainBox() == 1) // 窗帘盒
                this.mRgWindowBox.check(R.id.rb_box_type1); // 无窗帘盒
            else
                this.mRgWindowBox.check(R.id.rb_box_type2);

            if (measureBean.getPlasterLine() == 1 || measurePiaoBean.getPlasterLine() == 1) // 石膏线
                this.mRgWindowLine.check(R.id.rb_line_type1); // 有石膏线
            else
                this.mRgWindowLine.check(R.id.rb_line_type2);

            this.mTvProductName.setText(measureBean.getCategoryName());
            // Any category name containing "罗马杆" relabels the layer buttons as rods.
            if (measureBean.getCategoryName().contains("罗马杆")) {
                this.mRbLayerType1.setText("单杆");
                this.mRbLayerType2.setText("双杆");
            }

            // For difficult windows the bottom section is not made visible and the product row is
            // hidden instead.
            if (measureBean.getWindowType() != AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue())
                this.mLayoutBottom.setVisibility(View.VISIBLE);
            else
                this.mLayoutProduct.setVisibility(View.GONE);

            if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue())
                this.mRgActionType.check(R.id.rb_action_type1);
            else
                this.mRgActionType.check(R.id.rb_action_type2);

            // Each group here is shown first and hidden again when the stored value matches none
            // of its buttons, so a layer value of 0 leaves the layer row hidden.
            this.mLayoutLayer.setVisibility(View.VISIBLE);
            if (measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue())
                this.mRgLayerType.check(R.id.rb_layer_type1);
            else if (measureBean.getLayers() == MeasureEnums.LayerTypeEnum.DOUBLE.getValue())
                this.mRgLayerType.check(R.id.rb_layer_type2);
            else
                this.mLayoutLayer.setVisibility(View.GONE);
            this.mLayoutPowerLine.setVisibility(View.VISIBLE);
            if (measureBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.LEFT.getValue())
                this.mRgPowerLineType.check(R.id.rb_power_line_type1);
            else if (measureBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.RIGHT.getValue())
                this.mRgPowerLineType.check(R.id.rb_power_line_type2);
            else if (measureBean.getPowerLine() == MeasureEnums.PowerLineTypeEnum.NOT.getValue())
                this.mRgPowerLineType.check(R.id.rb_power_line_type3);
            else
                this.mLayoutPowerLine.setVisibility(View.GONE);
            // 开合方式
            this.mLayoutKaiHe.setVisibility(View.VISIBLE);
            if (measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue())
                this.mRgKaiHeType.check(R.id.rb_kaihe_type1);
            else if (measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue())
                this.mRgKaiHeType.check(R.id.rb_kaihe_type2);
            else
                this.mLayoutKaiHe.setVisibility(View.GONE);
            // For difficult windows filling stops here, leaving side cord, side install, reserved
            // double layer and install type unchecked.
            if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue())
                return;

            // 侧路布绳
            this.mLayoutKaiHeChild.setVisibility(View.VISIBLE);
            if (measureBean.getKaiHeChild() == MeasureEnums.YesNotEnum.NOT.getValue())
                this.mRgKaiHeChildType.check(R.id.rb_kaihe_child_type1);
            else if (measureBean.getKaiHeChild() == MeasureEnums.YesNotEnum.YES.getValue())
                this.mRgKaiHeChildType.check(R.id.rb_kaihe_child_type2);
            else
                this.mLayoutKaiHeChild.setVisibility(View.GONE);

            // 侧装方式
            this.mLayoutInstallChild.setVisibility(View.VISIBLE);
            if (measureBean.getInstallationTypeChild() == MeasureEnums.YesNotEnum.NOT.getValue())
                this.mRgInstallChildType.check(R.id.rb_install_child_type1);
            else if (measureBean.getInstallationTypeChild() == MeasureEnums.YesNotEnum.YES.getValue())
                this.mRgInstallChildType.check(R.id.rb_install_child_type2);
            else
                this.mLayoutInstallChild.setVisibility(View.GONE);

            // 预留双层位置
            this.mLayoutLayerWeight.setVisibility(View.VISIBLE);
            if (measureBean.getLayerChild() == MeasureEnums.YesNotEnum.NOT.getValue())
                this.mRgLayerWeight.check(R.id.rb_layer_weight1);
            else if (measureBean.getLayerChild() == MeasureEnums.YesNotEnum.YES.getValue())
                this.mRgLayerWeight.check(R.id.rb_layer_weight2);
            else
                this.mLayoutLayerWeight.setVisibility(View.GONE);


            // There is no else branch: an install type matching none of the four leaves the group
            // visible but unchecked.
            if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue())
                this.mRgInstallType.check(R.id.rb_install_type1);
            else if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue())
                this.mRgInstallType.check(R.id.rb_install_type2);
            else if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE3.getValue())
                this.mRgInstallType.check(R.id.rb_install_type3);
            else if (measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue())
                this.mRgInstallType.check(R.id.rb_install_type4);
        }
    }

    /**
     * 设置默认值
     */
    private void setNull() {
        // 宽高提示值
        measureBean.setWidthTag("");
        // Called whenever the curtain-box or plaster-line answer changes or install type 4 is
        // picked; it blanks the width and height tags on both beans and sets the box sizes to -1.
        measureBean.setHeightTag("");
        measurePiaoBean.setWidthTag("");
        measurePiaoBean.setHeightTag("");
        // The window-to-track distance of measureBean is reset only for non-difficult windows,
        // while measurePiaoBean's is always reset.
        if (measureBean.getWindowType() != AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue())
            measureBean.setWindowToXHeight(-1); // 距轨道距离
        measurePiaoBean.setWindowToXHeight(-1); // 距轨道距离
        // 窗帘盒数值
        measureBean.setBoxWidth(-1); // 窗帘盒数值
        measureBean.setBoxHeight(-1); // 窗帘盒数值
        measurePiaoBean.setBoxWidth(-1); // 窗帘盒数值
        measurePiaoBean.setBoxHeight(-1); // 窗帘盒数值
    }


    /**
     * 开合方式
     */
    private void showPowerLine() {
        // A drive type of 0, as written when a difficult window type is picked, leaves visibility
        // and fields untouched.
        if (measureBean.getDriveType() == 0)
            return;
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue())
            this.mLayoutPowerLine.setVisibility(View.VISIBLE);
        else {
            // Manual drive hides power line and open mode and zeroes both fields, so an earlier
            // electric answer is not carried into the record.
            this.mLayoutPowerLine.setVisibility(View.GONE);
            this.mLayoutKaiHe.setVisibility(View.GONE);
            // clearCheck calls onCheckedChanged with -1, which matches no case there, so clearing
            // does not loop back into this method.
            this.mRgPowerLineType.clearCheck();
            this.mRgKaiHeType.clearCheck();
            measureBean.setPowerLine(0);
            measureBean.setKaiHe(0);
        }

        // Open mode applies only to electric drive with category "直轨" or "弯轨"; electric with "罗马杆"
        // shows the power line but hides open mode and sets KaiHe to 0.
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && (
                measureBean.getCategoryName().equals("直轨") ||
                        measureBean.getCategoryName().equals("弯轨")))
            this.mLayoutKaiHe.setVisibility(View.VISIBLE);
        else {
            this.mLayoutKaiHe.setVisibility(View.GONE);
            this.mRgKaiHeType.clearCheck();
            measureBean.setKaiHe(0);
        }
    }


    /**
     * 初始化选项
     */
    private void initSelectItem() {
        // 预留双层位置
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() &&
                measureBean.getCategoryName().equals("弯轨") &&
                measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            // The reserved-double-layer row needs electric drive, category "弯轨" and single layer;
            // isNull demands an answer under the same condition, so both places must change
            // together.
            mLayoutLayerWeight.setVisibility(View.VISIBLE);
        } else {
            mLayoutLayerWeight.setVisibility(View.GONE);
            this.mRgLayerWeight.clearCheck();
            measureBean.setLayerChild(0);
        }

        // 侧路布绳
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() &&
                measureBean.getCategoryName().equals("弯轨") &&
                measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
            // The side-cord row needs electric drive, "弯轨" and the FLOAT open mode; when
            // showPowerLine has just zeroed KaiHe this branch hides the row and zeroes KaiHeChild
            // too.
            this.mLayoutKaiHeChild.setVisibility(View.VISIBLE);
        } else {
            this.mLayoutKaiHeChild.setVisibility(View.GONE);
            this.mRgKaiHeChildType.clearCheck();
            measureBean.setKaiHeChild(0);
        }


        // 侧装方式
        if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && (
                measureBean.getCategoryName().equals("直轨") ||
                        measureBean.getCategoryName().equals("弯轨")) &&
                measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue() &&
                measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            // The side-install row needs electric drive, "直轨" or "弯轨", install type TYPE2 and
            // single layer; a change in any of those four answers re-runs this method from
            // onCheckedChanged or onActivityResult.
            this.mLayoutInstallChild.setVisibility(View.VISIBLE);
        } else {
            this.mLayoutInstallChild.setVisibility(View.GONE);
            this.mRgInstallChildType.clearCheck();
            measureBean.setInstallationTypeChild(0);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves every radio group, dispatched by the checked button id; the -1 sent
        // by clearCheck falls through every case.
        switch (checkedId) {
            case R.id.rb_box_type1: // 无窗帘盒
                // For difficult windows the answer goes to measurePiaoBean, otherwise to
                // measureBean: 1 for rb_box_type1 and 0 for rb_box_type2.
                if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue())
                    measurePiaoBean.setCurtainBox(1);
                else
                    measureBean.setCurtainBox(1);
                // Any change to this answer drops the tags and box sizes derived from the previous
                // one.
                setNull();
                break;
            case R.id.rb_box_type2: // 有窗帘盒
                if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue())
                    measurePiaoBean.setCurtainBox(0);
                else
                    measureBean.setCurtainBox(0);
                setNull();
                break;
            // Same bean choice as the curtain box: 1 for rb_line_type1 and 0 for rb_line_type2.
            case R.id.rb_line_type1: // 有石膏线
                if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue())
                    measurePiaoBean.setPlasterLine(1);
                else
                    measureBean.setPlasterLine(1);
                setNull();
                break;
            case R.id.rb_line_type2: // 无石膏线
                if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue())
                    measurePiaoBean.setPlasterLine(0);
                else
                    measureBean.setPlasterLine(0);
                setNull();
                break;


            case R.id.rb_action_type1: // 手动
                measureBean.setDriveType(MeasureEnums.DriveTypeEnum.HAND.getValue());
                // showPowerLine must run first because it may zero KaiHe, which initSelectItem
                // then reads to decide the side-cord row.
                showPowerLine();
                initSelectItem();
                break;
            case R.id.rb_action_type2: // 电动
                measureBean.setDriveType(MeasureEnums.DriveTypeEnum.ELECTRIC.getValue());
                showPowerLine();
                initSelectItem();
                break;
            // Layer count feeds both the reserved-double-layer and side-install conditions in
            // initSelectItem.
            case R.id.rb_layer_type1: // 单层
                measureBean.setLayers(MeasureEnums.LayerTypeEnum.FLOAT.getValue());
                initSelectItem();
                break;
            case R.id.rb_layer_type2: // 双层
                measureBean.setLayers(MeasureEnums.LayerTypeEnum.DOUBLE.getValue());
                initSelectItem();
                break;
            // Power-line, side-cord, reserved-layer and side-install answers only store a value;
            // no other row depends on them.
            case R.id.rb_power_line_type1: // 电源线左
                measureBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.LEFT.getValue());
                break;
            case R.id.rb_power_line_type2: // 电源线右
                measureBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.RIGHT.getValue());
                break;
            case R.id.rb_power_line_type3: // 电源线无
                measureBean.setPowerLine(MeasureEnums.PowerLineTypeEnum.NOT.getValue());
                break;
            // Open mode decides the side-cord row, so initSelectItem re-evaluates it.
            case R.id.rb_kaihe_type1: // 侧漂
                measureBean.setKaiHe(MeasureEnums.KaiHeTypeEnum.FLOAT.getValue());
                initSelectItem();
                break;
            case R.id.rb_kaihe_type2: // 居中
                measureBean.setKaiHe(MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue());
                initSelectItem();
                break;
            case R.id.rb_kaihe_child_type1: // 侧路布绳
                measureBean.setKaiHeChild(MeasureEnums.YesNotEnum.NOT.getValue());
                break;
            case R.id.rb_kaihe_child_type2: // 侧路布绳
                measureBean.setKaiHeChild(MeasureEnums.YesNotEnum.YES.getValue());
                break;


            case R.id.rb_layer_weight1: // 预留双层位置
                measureBean.setLayerChild(MeasureEnums.YesNotEnum.NOT.getValue());
                break;
            case R.id.rb_layer_weight2: // 预留双层位置
                measureBean.setLayerChild(MeasureEnums.YesNotEnum.YES.getValue());
                break;
            case R.id.rb_install_child_type1: // 不配双层侧装码
                measureBean.setInstallationTypeChild(MeasureEnums.YesNotEnum.NOT.getValue());
                break;
            case R.id.rb_install_child_type2: // 配双层侧装码
                measureBean.setInstallationTypeChild(MeasureEnums.YesNotEnum.YES.getValue());
                break;

            // Install type decides the side-install row, so each choice re-runs initSelectItem.
            case R.id.rb_install_type1: // 内装
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE1.getValue());
                initSelectItem();
                break;
            case R.id.rb_install_type2: // 侧面
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE2.getValue());
                initSelectItem();
                break;
            case R.id.rb_install_type3: // 顶装
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE3.getValue());
                initSelectItem();
                break;
            case R.id.rb_install_type4: // 风格不同
                measureBean.setInstallationType(MeasureEnums.InstallTypeEnum.TYPE4.getValue());
                initSelectItem();
                // Only install type 4 also resets tags and box sizes through setNull.
                setNull();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room_name: // 房间名称
                // The callback ignores an empty string, so the room name can be replaced but never
                // cleared.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String str) {
                        if (!TextUtils.isEmpty(str)) {
                            mTvRoomName.setText(str);
                            measureBean.setMeasureName(str);
                        }
                    }
                };
                // The dialog is pre-filled with the current name and offers mTagList as
                // suggestions; it cannot be cancelled by the back key or an outside touch.
                SpaceEditDialog dialog = new SpaceEditDialog(mContext, "房间名称", "请输入房间名称", this.mTvRoomName.getText().toString(), mTagList, mChangeListener);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.layout_window_type: // 窗户类型
                // An edit record keeps its window type; only new records can open the picker.
                if (measureBean.isEdit()) {
                    ToastUtils.toast(mContext, "不支持修改窗户类型!");
                    return;
                }
                mIntent = new Intent(mContext, MeasureWindowsSelectActivity.class);
                mIntent.putExtra("id", mOrderId);
                mIntent.putExtra("type", mMeasureType);
                mIntent.putExtra("data", mWindowsType);
                startActivityForResult(mIntent, RESULT_CODE_WINDOWS);
                break;
            case R.id.layout_product: // 产品类型
                // The product picker needs a window type first, checked through the shown text
                // rather than the bean.
                if (TextUtils.isEmpty(mTvWindowType.getText().toString())) {
                    ToastUtils.toast(mContext, "请先选择窗户类型");
                    return;
                }
                mIntent = new Intent(mContext, SelectProductActivity.class);
                mIntent.putExtra("data", (Serializable) this.mProductList);
                startActivityForResult(mIntent, RESULT_CODE_PRODUCT);
                break;
            case R.id.layout_subface: // 安装面
                mIntent = new Intent(mContext, SelectSubfaceActivity.class);
                mIntent.putExtra("data", (Serializable) this.mSubFaceList);
                startActivityForResult(mIntent, RESULT_CODE_SUBFACE);
                break;

            case R.id.btn_next:  // 下一步
                // isNull has already shown a toast naming the first missing answer when it returns
                // true.
                if (isNull()) // 数据有效性检查
                    return;
                // Difficult windows continue to the bay-inside screen with both beans; all others
                // go to the commit screen with measureBean alone.
                if (measureBean.getWindowType() == AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue()) {
                    mIntent = new Intent(mContext, MeasureBayInsideActivity.class);
                    mIntent.putExtra("data", measureBean);
                    mIntent.putExtra("data2", measurePiaoBean);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(mContext, MeasureSimpleCommitActivity.class); // 跳转测量明细信息
                    mIntent.putExtra("data", measureBean);
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, for all three request codes.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == RESULT_CODE_PRODUCT) {
            this.mProductList = (List<ProductModel.ProductBean>) data.getSerializableExtra("data");
            // Only the first item flagged isSelect is used; the loop breaks after applying it.
            for (int i = 0; i < mProductList.size(); i++) {
                if (mProductList.get(i).isSelect()) {
                    this.mTvProductName.setText(mProductList.get(i).getSkillName());
                    measureBean.setCategoryId(mProductList.get(i).getId());
                    // The product's industry id is written both as category son id and as industry
                    // id; isNull compares the son id with Config.industryId.
                    measureBean.setCategorySonId(mProductList.get(i).getIndustryId());
                    measureBean.setIndustryId(mProductList.get(i).getIndustryId());
                    measureBean.setCategoryName(mProductList.get(i).getSkillName());
                    if (mProductList.get(i).getSkillName().equals("罗马杆")) {
                        this.mRbLayerType1.setText("单杆");
                        this.mRbLayerType2.setText("双杆");
                    } else {
                        this.mRbLayerType1.setText("单层");
                        this.mRbLayerType2.setText("双层");
                    }

                    // Products whose industry id equals Config.industryId hide install type 4,
                    // clear the install group, set ground height to -2 and hide the layer row;
                    // isNull skips its layer check for them.
                    if (mProductList.get(i).getIndustryId().equals(Config.industryId)) { // 防制虫窗纱
                        // 消除选择
                        this.mRbInstallType.setVisibility(View.INVISIBLE);
                        this.mRgInstallType.clearCheck();
                        measureBean.setGroundHeight(-2);
                        this.mLayoutLayer.setVisibility(View.GONE);
                    } else {
                        this.mRbInstallType.setVisibility(View.VISIBLE);
                        this.mLayoutLayer.setVisibility(View.VISIBLE);
                    }
                    // A new category can change whether open mode and the dependent rows apply, so
                    // both visibility passes run again.
                    showPowerLine();
                    initSelectItem();
                    this.mLayoutBottom.setVisibility(View.VISIBLE);
                    // Tags are blanked and window curtain set to -1 so values tied to the previous
                    // product are not kept.
                    measureBean.setWidthTag("");
                    measureBean.setHeightTag("");
                    measureBean.setWindowCurtain(-1); // 窗帘类型
                    break;
                }
            }
        } else if (requestCode == RESULT_CODE_SUBFACE) {
            this.mSubFaceList = (List<TagsModel.TagsBean>) data.getSerializableExtra("data");
            for (int i = 0; i < mSubFaceList.size(); i++) {
                if (mSubFaceList.get(i).isSelect()) {
                    this.mTvSubFaceName.setText(mSubFaceList.get(i).getName());
                    measureBean.setInstallationSurface(mSubFaceList.get(i).getId());
                    measureBean.setInstallationSurfaceName(mSubFaceList.get(i).getName());
                    break;
                }
            }
        } else if (requestCode == RESULT_CODE_WINDOWS) {
            this.mWindowsType = data.getIntExtra("data", 0);
            String windowType = getResources().getStringArray(R.array.window_type_name_array2)[mWindowsType - 1];
            this.mTvWindowType.setText(windowType);
            // Clearing these radios makes isNull ask for curtain box and plaster line again after
            // a window-type change; the clearCheck callbacks carry -1 and change no field.
            this.mRgWindowBox.clearCheck();
            this.mRgWindowLine.clearCheck();
            measureBean.setWindowType(mWindowsType);
            this.mLayoutWindowBottom.setVisibility(View.VISIBLE);
            // A difficult window drops product, install type and drive, and hides the product row
            // and bottom section, so isNull skips their checks.
            if (mWindowsType == AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue()) {
                this.mTvProductName.setText("");
                measureBean.setCategoryId(0L);
                measureBean.setCategoryName("");
                measureBean.setInstallationType(0);
                measureBean.setDriveType(0);
                this.mRgActionType.clearCheck();
                this.mRgInstallType.clearCheck();
                this.mLayoutBottom.setVisibility(View.GONE);
                this.mLayoutProduct.setVisibility(View.GONE);
            } else
                this.mLayoutProduct.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查数据
     */
    private boolean isNull() {
        // Checks run in screen order and stop at the first missing answer, showing its toast and
        // returning true; false means the record may move on.
        if (TextUtils.isEmpty(measureBean.getMeasureName())) {
            ToastUtils.toast(mContext, "请选择房间名称");
            return true;
        }
        if (TextUtils.isEmpty(this.mTvWindowType.getText().toString())) {
            ToastUtils.toast(mContext, "请选择窗户类型");
            return true;
        }
        if (TextUtils.isEmpty(this.mTvSubFaceName.getText().toString())) {
            ToastUtils.toast(mContext, "请选择安装面");
            return true;
        }
        if (this.mRgWindowBox.getCheckedRadioButtonId() == -1) { // 窗帘盒
            ToastUtils.toast(mContext, "请选择是否有窗帘盒");
            return true;
        }
        if (this.mRgWindowLine.getCheckedRadioButtonId() == -1) { // 石膏线
            ToastUtils.toast(mContext, "请选择是否有石膏线");
            return true;
        }
        // Every check below applies only to non-difficult windows, whose product, drive and
        // install rows are shown.
        if (measureBean.getWindowType() != AbkEnums.WindowsTypeEnum.WINDOW_DIFFICULT.getValue()) {
            if (TextUtils.isEmpty(this.mTvProductName.getText().toString())) {
                ToastUtils.toast(mContext, "请选择产品名称");
                return true;
            }
            if (this.mRgActionType.getCheckedRadioButtonId() == -1) { // 驱动类型
                ToastUtils.toast(mContext, "请选择驱动方式");
                return true;
            }
            // Products of the Config.industryId industry have the layer row hidden, so no layer
            // answer is demanded.
            if (!measureBean.getCategorySonId().equals(Config.industryId)) { // 防制虫网
                if (this.mRgLayerType.getCheckedRadioButtonId() == -1) { // 层数
                    ToastUtils.toast(mContext, "请选择层数");
                    return true;
                }
            }
            // Same condition as the reserved-double-layer row in initSelectItem; electric, "弯轨"
            // and single layer with nothing picked shows "请选择是否预留双层位置".
            if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && // 电动
                    measureBean.getCategoryName().equals("弯轨") && // 弯轨
                    measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()  // 单层
            ) {
                if (this.mRgLayerWeight.getCheckedRadioButtonId() == -1) { // 预留双层位置
                    ToastUtils.toast(mContext, "请选择是否预留双层位置");
                    return true;
                }
            }
            if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) { // 电动 电源线位置
                if (this.mRgPowerLineType.getCheckedRadioButtonId() == -1) { // 电源线位置
                    ToastUtils.toast(mContext, "请选择电源线位置");
                    return true;
                }
            }
            // Mirrors the open-mode condition in showPowerLine.
            if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && (
                    measureBean.getCategoryName().equals("直轨") ||
                            measureBean.getCategoryName().equals("弯轨"))) {// 直轨弯轨 开合
                if (this.mRgKaiHeType.getCheckedRadioButtonId() == -1) { // 开合方式
                    ToastUtils.toast(mContext, "请选择开合方式");
                    return true;
                }
            }
            // Mirrors the side-cord condition in initSelectItem, so it asks only when that row is
            // visible.
            if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && // 电动
                    measureBean.getCategoryName().equals("弯轨") && // 弯轨
                    measureBean.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()
            ) {
                if (this.mRgKaiHeChildType.getCheckedRadioButtonId() == -1) { // 侧路布绳
                    ToastUtils.toast(mContext, "请选择布滑动方向");
                    return true;
                }
            }
            if (this.mRgInstallType.getCheckedRadioButtonId() == -1) { // 安装方式
                ToastUtils.toast(mContext, "请选择安装方式");
                return true;
            }
            // Mirrors the side-install condition in initSelectItem: electric, "直轨" or "弯轨", side
            // install TYPE2 and single layer.
            if (measureBean.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue() && ( // 电动
                    measureBean.getCategoryName().equals("直轨") ||
                            measureBean.getCategoryName().equals("弯轨")) // 直轨弯轨
                    && measureBean.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue() &&  // 侧面
                    measureBean.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {  // 单层

                if (this.mRgInstallChildType.getCheckedRadioButtonId() == -1) { // 双层侧装码
                    ToastUtils.toast(mContext, "请选择是否配双层侧装码");
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar's up arrow like the back key before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {
        // Presenter hook shown before a request; the dialog is hidden in resultSuccess or
        // resultFailure.
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object result, int requestType) {
        // Request types 1235, 1236 and 1237 form a chain: room names start the surface request,
        // surfaces start the product request, and products end with setInit; a null context list
        // returns early and stops the chain at that step.
        hideLoadingDialog();
        switch (requestType) {
            case 1235: // 测量房间名称
                TagsModel tagsModel = (TagsModel) result;
                if (tagsModel.getContext() == null) return;
                mTagList.clear();
                mTagList.addAll(tagsModel.getContext());
                // Each successful list is written to its own cache path, which resultFailure reads
                // when the request fails.
                SerializerUtils.write("common/room_name_list.abk", tagsModel);
                getMvpPresenter().getSubface(AbkEnums.TagTypeEnum.SURFACE.getValue());
                break;
            case 1236: // 安装面
                TagsModel tagsModel2 = (TagsModel) result;
                if (tagsModel2.getContext() == null) return;
                this.mSubFaceList.clear();
                this.mSubFaceList.addAll(tagsModel2.getContext());
                getMvpPresenter().queryMeasureProduct();
                SerializerUtils.write("common/surface_list.abk", tagsModel2);
                break;
            case 1237: // 产品列表
                ProductModel productModel = (ProductModel) result;
                if (productModel.getContext() == null) return;
                this.mProductList.clear();
                this.mProductList.addAll(productModel.getContext());
                // setInit needs the product list to find the edited record's industry id, so it
                // runs only once products have arrived.
                setInit(); // 编辑初始化值
                SerializerUtils.write("common/product_list.abk", productModel);
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int requestType) {
        hideLoadingDialog();
        // Only a failed room-name request is handled; because the chain stops there, cached
        // product and surface lists are loaded here too, while failures of 1236 or 1237 only hide
        // the dialog.
        switch (requestType) {
            case 1235: // 测量房间名称
                TagsModel tagsModel = SerializerUtils.read("common/room_name_list.abk", TagsModel.class);
                // Without a cached room-name list this returns before the cached product and
                // surface lists are read.
                if (tagsModel == null) return;
                this.mTagList.clear();
                this.mTagList.addAll(tagsModel.getContext());

                ProductModel productModel = SerializerUtils.read("common/product_list.abk", ProductModel.class);
                if (productModel != null) {
                    this.mProductList.clear();
                    this.mProductList.addAll(productModel.getContext());
                    // The cached product list also drives setInit, so an edit record opened
                    // offline still gets its industry id.
                    setInit(); // 编辑初始化值
                }

                TagsModel tagsModel2 = SerializerUtils.read("common/surface_list.abk", TagsModel.class);
                if (tagsModel2 == null) return;
                this.mSubFaceList.clear();
                this.mSubFaceList.addAll(tagsModel2.getContext());
                break;
        }
    }

    /**
     * 编辑初始化值
     */
    private void setInit() {
        // 编辑详情
        if (measureBean.isEdit()) {
            // Matches the edited record's category id against the product list and copies that
            // product's industry id into the category son id, which isNull and the check below
            // compare with Config.industryId.
            for (int i = 0; i < mProductList.size(); i++) {
                if (mProductList.get(i).getId().equals(measureBean.getCategoryId()))
                    this.measureBean.setCategorySonId(mProductList.get(i).getIndustryId());
            }
            // Repeats the product rule from onActivityResult for an edit record, hiding install
            // type 4 and the layer row for that industry and showing the layer row for others,
            // overriding the layer visibility set earlier in initData.
            if (this.measureBean.getCategorySonId() != null && this.measureBean.getCategorySonId().equals(Config.industryId)) { // 防制虫网
                this.mRbInstallType.setVisibility(View.INVISIBLE);
                this.mLayoutLayer.setVisibility(View.GONE);
            } else this.mLayoutLayer.setVisibility(View.VISIBLE);
        }
    }
}
