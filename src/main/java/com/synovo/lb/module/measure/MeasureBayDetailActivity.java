/*
 * Shows one bay-window curtain measurement as a read-only screen: a parent record (parentId 0)
 * fills the left-hand fields and its child record fills the outer fields. The data comes either
 * from a MeasureBean passed in the intent, if it already carries a child, or from a presenter
 * query whose result arrives in resultSuccess. In both cases bindDataToView writes every field.
 * When the order's task state is in service, a title-bar delete icon opens a confirm dialog, and
 * confirming asks the presenter to delete the record. A delete success closes the screen.
 */
package com.synovo.lb.module.measure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.enums.MeasureEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.GridInScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

//窗帘飘窗
@CreatePresenter(value = MeasurePresenter.class)
public class MeasureBayDetailActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter>
        implements MainView {

    // tag
    public static String TAG = "MeasureBayDetailActivity";

    /**
     * ViewFind.bind in onCreate resolves these annotated views from the layout set just before it,
     * so no field here is usable before that call.
     */
    @FieldView(R.id.tv_install_surface)
    private TextView mTvSubFace;//安装面
    @FieldView(R.id.tv_space_name)
    private TextView mTvRoomName;//房间名称
    @FieldView(R.id.tv_window_type)
    private TextView mTvWindowType;//窗型

    // 单位内
    @FieldView(R.id.layout_floor_distance_inside)
    private LinearLayout mLayoutFloorDistanceInside;
    /**
     * Shows the parent's ground height: -1 shows the customer-decides text, and -2 or 0 hides the
     * whole row.
     */
    @FieldView(R.id.tv_distance_floor_inside)
    private TextView mTvFloorInside;//离地距离

    /**
     * This row is only ever made visible, and only when the child's frame install width is above
     * zero; this class never hides it.
     */
    @FieldView(R.id.layout_width_frame_outside)
    private LinearLayout mLayoutWidthFrameOutside;
    @FieldView(R.id.tv_width_frame_outside)
    private TextView mTvWidthFrameOutside;//窗框安装宽度(单位外)

    /**
     * The box width and height rows are shown or hidden together, depending on whether the child's
     * curtainBox flag is 0.
     */
    @FieldView(R.id.ll_curtan_box)
    private LinearLayout mLayoutBoxWidth;//窗帘盒宽度
    @FieldView(R.id.ll_curtan_box_height)
    private LinearLayout mLayoutBoxHeight;

    /**
     * The outer row is hidden when the child's window-top height is 0 or less; the inner row is
     * shown only for an inward-opening parent window.
     */
    @FieldView(R.id.layout_top_outside)
    private LinearLayout mLayoutTopOutside;//内开窗户上沿高度（内开窗户）
    @FieldView(R.id.layout_top_inside)
    private LinearLayout mLayoutTopInside;//内开窗户上沿高度（内开窗户）

    @FieldView(R.id.tv_curtain_box_width)
    private TextView mTvBoxWidth;//窗帘盒宽度
    @FieldView(R.id.tv_curtain_box_height)
    private TextView mTvBoxHeight;

    @FieldView(R.id.tv_top_outside)
    private TextView mTvTopOutside;//内开窗户上沿高度（内开窗户）
    /**
     * Its label is replaced only when the child has a plaster line; otherwise the layout text
     * stays.
     */
    @FieldView(R.id.tv_top_title_outside)
    private TextView mTvTopRemarkOutside;//内开窗户上沿高度（内开窗户）

    @FieldView(R.id.tv_top_inside)
    private TextView mTvTopInside;//内开窗户上沿高度（内开窗户）

    @FieldView(R.id.tv_record_time)
    private TextView mTvTime;//测量时间
    /**
     * Bay pad value 0 shows none, 1 shows has, and any other value shows the third option.
     */
    @FieldView(R.id.tv_window_bay_type)
    private TextView mTvWindowBay;//飘窗情况
    @FieldView(R.id.tv_record_remark)
    private TextView mTvRemark;//备注

    /**
     * Loaded from the parent's measureImg, either as a remote URI or as a local file URI.
     */
    @FieldView(R.id.img_measure)
    private SimpleDraweeView mImgMeasure;//帘盒正面效果图


    // 单位内
    //窗宽
    @FieldView(R.id.tv_with_remark_inside)
    private TextView mTvWidthRemarkInside;
    /**
     * The parent's height, followed by the centimeter unit, with its height tag shown in
     * parentheses in the next view.
     */
    @FieldView(R.id.tv_height_inside)
    private TextView mTvHeightInside;//窗高
    @FieldView(R.id.tv_height_remark_inside)
    private TextView mTvHeightRemarkInside;//窗高说明

    /**
     * Text comes straight from the parent's category name.
     */
    @FieldView(R.id.tv_product_inside)//品类
    private TextView mTvProductInside;
    /**
     * Only the HAND value shows the hand text; every other drive type value shows as electric.
     */
    @FieldView(R.id.tv_action_type_inside)//驱动安装
    private TextView mTvActionTypeInside;
    @FieldView(R.id.tv_inastall_type_inside)//安装方式
    private TextView mTvInstallTypeInside;
    @FieldView(R.id.tv_open_inside)//内开窗
    private TextView mTvOpenInside;


    /**
     * Each bind first makes the row visible, then hides it when the layer value matches no known
     * enum value.
     */
    @FieldView(R.id.layout_layer)//层数
    private LinearLayout mLayoutLayer;
    @FieldView(R.id.tv_layer)
    private TextView mTvLayer;//层数
    @FieldView(R.id.layout_layer_child_inside)
    private LinearLayout mLayoutLayerChildInside;
    @FieldView(R.id.tv_layer_child_inside)
    private TextView mTvLayerChildInside;//层数的子集
    /**
     * Set only for the NOT or YES values; any other value leaves the previous text in place.
     */
    @FieldView(R.id.tv_kaihe_child_inside)
    private TextView mTvKaiheChildInside;//开合数（布行方向）

    @FieldView(R.id.layout_power_line_inside)//电源线
    private LinearLayout mLayoutPowerLineInside;
    @FieldView(R.id.tv_power_line_inside)
    private TextView mTvPowerLineInside;
    @FieldView(R.id.layout_kaihe_inside)//开合数
    private LinearLayout mLayoutKaiHeInside;
    @FieldView(R.id.tv_kaihe_inside)
    private TextView mTvKaiheInside;
    /**
     * Filled only when the supplementary install flag is YES, so a NO value keeps the layout's
     * text.
     */
    @FieldView(R.id.tv_install_type_child_inside)
    private TextView mTvInstallChildInside;//安装方式的补充安装方式

    /**
     * A windowCurtain of -1 or less hides the row; otherwise 1 shows has and any other value shows
     * none.
     */
    @FieldView(R.id.tv_man_inside)
    private TextView mTvManInside;//跨域（人是否可以通过）
    @FieldView(R.id.layout_man)
    private LinearLayout mLayoutMan;//跨域（人是否可以通过）


    // 单位外
    @FieldView(R.id.tv_man_outside)
    private TextView mTvManOutside;//跨域（人是否可以通过）
    /**
     * The outer fields below mirror the inner ones but read from the child record.
     */
    @FieldView(R.id.layout_man_outside)
    private LinearLayout mLayoutManOutside;//跨域（人是否可以通过）


    /**
     * Reset to visible on each bind and hidden for an unknown layer value, as on the inner side.
     */
    @FieldView(R.id.layout_layer_outside)//层数
    private LinearLayout mLayoutLayerOutside;
    @FieldView(R.id.tv_layer_outside)
    private TextView mTvLayerOutside;//层数
    @FieldView(R.id.layout_layer_child_outside)//层数的子集
    private LinearLayout mLayoutLayerChildOutside;
    @FieldView(R.id.tv_layer_child_outside)
    private TextView mTvLayerChildOutside;//层数的子集
    @FieldView(R.id.tv_kaihe_child_outside)
    private TextView mTvKaiheChildOutside;//开合数（布行方向）

    @FieldView(R.id.layout_floor_distance_outside)
    private LinearLayout mLayoutFloorDistanceOutside;//离地距离（单位外）
    @FieldView(R.id.tv_distance_floor)
    private TextView mTvFloorOutside;//离地距离（单位外）

    @FieldView(R.id.layout_power_line_outside)//电源线
    private LinearLayout mLayoutPowerLineOutside;
    @FieldView(R.id.tv_power_line_outside)
    private TextView mTvPowerLineOutside;
    @FieldView(R.id.layout_kaihe_outside)//开合数
    private LinearLayout mLayoutKaiHeOutside;
    @FieldView(R.id.tv_kaihe_outside)
    private TextView mTvKaiheOutside;
    /**
     * The child's width tag, wrapped in parentheses.
     */
    @FieldView(R.id.tv_with_remark_outside)
    private TextView mTvWidthRemarkOutside;//窗宽说明（单位外）
    @FieldView(R.id.tv_height_outside)
    private TextView mTvHeightOutside;//窗高（单位外）
    @FieldView(R.id.tv_height_remark_outside)
    private TextView mTvHeightRemarkOutside;//窗高说明（单位外）
    @FieldView(R.id.tv_with_outside)
    private TextView mTvWidthOutside;//窗宽
    /**
     * Unlike the inner install type, an unmatched value writes an empty string here instead of
     * keeping the old text.
     */
    @FieldView(R.id.tv_install_type_outside)
    private TextView mTvInstallTypeOutside;//安装方式
    @FieldView(R.id.tv_product_outside)//品类
    private TextView mTvProductOutside;
    @FieldView(R.id.tv_action_type_outside)//驱动安装
    private TextView mTvActionTypeOutside;
    @FieldView(R.id.tv_install_type_child_outside)
    private TextView mTvInstallChildOutside;//安装方式的补充安装方式


    /**
     * Both grids are filled from comma-separated path strings on the parent record.
     */
    @FieldView(R.id.gisv_measure_bay)
    private GridInScrollView gvImgsHand;//手绘图
    @FieldView(R.id.gisv_measure_imgs)
    private GridInScrollView gvImgs;//现场图

    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    private int isTask;


    /**
     * Both lists are cleared before refilling, so binding again on a later onResume does not
     * duplicate pictures.
     */
    private ArrayList<String> mImgListHand = new ArrayList<String>();//图集
    private ArrayList<String> mImgList = new ArrayList<String>();//图集


    // 数据
    private GridPictureAdapter mImgagesAdapter;


    /**
     * Read from the "id" extra; both the detail query and the delete request use it.
     */
    private String mRecordId;//测量id


    /**
     * Read from the "data" extra, defaulting to 0; it is only compared with IN_SERVICE to decide
     * whether deleting is offered.
     */
    private int taskState;
    /**
     * The parent record. It holds either the intent's bean or the record picked from a query
     * result; once it has a measureSon, onResume binds from it without querying.
     */
    private MeasureModel.MeasureBean measureRecordEntity;



    /**
     * Hidden when the parent's remark is empty.
     */
    @FieldView(R.id.layout_remark)
    private LinearLayout mLayoutRemark;

    /**
     * No bean is passed here, so onResume will fetch the record through the presenter.
     */
    public static Intent getIntent(Context context, String recordId, int state) {
        Intent intent = new Intent(context, MeasureBayDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("data", state);
        return intent;
    }

    /**
     * The bean travels as a Serializable extra, because onCreate reads it back with
     * getSerializableExtra.
     */
    public static Intent getIntent(Context context, String recordId, int state, MeasureModel.MeasureBean measureRecordEntity) {
        Intent intent = new Intent(context, MeasureBayDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("data", state);
        //  序列化,将object对象保存到out流中
        intent.putExtra("data2", measureRecordEntity);
        // If the passed bean has no measureSon, onResume still queries; only a bean with a child
        // skips the request.
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ViewFind.bind so the annotated ids resolve; mTvTitle and
        // mIvRight come from the base activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_detail_bay);
        ViewFind.bind(this);
        mTvTitle.setText("测量数据");
        mRecordId = getIntent().getStringExtra("id");
        taskState = getIntent().getIntExtra("data", 0);
        // The field is replaced only by a non-null extra, so launching without a bean leaves it
        // null and onResume queries.
        MeasureModel.MeasureBean measureRecordEntity1 = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data2");
        if (measureRecordEntity1 != null) {
            measureRecordEntity = measureRecordEntity1;
        }
        // 服务中的任务才能删除记录(同天棚帘详情)
        if (taskState == AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue()) {
            // The delete icon is added only for in-service tasks; for other states the title bar
            // keeps its default right icon state.
            mIvRight.setImageResource(R.drawable.ic_title_delete);
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        }

        // requestFocus only takes effect on a focusable view, so both focus flags are set on the
        // inner width remark first.
        mTvWidthRemarkInside.setFocusable(true);
        mTvWidthRemarkInside.setFocusableInTouchMode(true);
        mTvWidthRemarkInside.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen. A query result attaches the child to the parent, so
        // later resumes bind from memory instead of requesting again.
        if (measureRecordEntity != null && measureRecordEntity.getMeasureSon() != null) {// 能默认加载

            bindDataToView(measureRecordEntity, measureRecordEntity.getMeasureSon());

        } else {
            // 获取数据
            getMvpPresenter().queryMeasureDetail(mRecordId);
        }
    }

    /**
     * Replaced by a new listener each time the delete dialog opens.
     */
    private ChangeListener mChangeListener;

    //显示删除dialog
    private void showDeleteDialog() {
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String type) {
                // The delete runs only when the dialog reports a non-empty string; null or empty
                // does nothing.
                if (!StringUtils.isStringEmpty(type)) {// 删除
                    getMvpPresenter().deleteMeasure(mRecordId);
                }
            }
        };

        // Reminder title and delete-confirm message, with cancel and affirm buttons wired to
        // mChangeListener.
        CustomDialog mDialog = new CustomDialog(mContext, getString(R.string.remind_title), getString(R.string.dlg_record_delete),
                getString(R.string.cancel), getString(R.string.affirm), mChangeListener);
        mDialog.show();
    }


    @Override
    public void requestLoading() {
        // The loading dialog shown here is hidden again by both resultSuccess and resultFailure.
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object result, int tag) {
        hideLoadingDialog();
        // The tag tells the result apart: 1239 is the detail query and 1240 is the delete.
        switch (tag) {
            case 1239: //测量记录详情
                hideLoadingDialog();
                MeasureModel data2 = (MeasureModel) result;


                MeasureModel.MeasureBean result2 = new MeasureModel.MeasureBean();
                MeasureModel.MeasureBean son = null;

                // At least two entries are needed. An empty or one-item list binds nothing and
                // leaves the screen as laid out.
                if (data2.getContext() != null && data2.getContext().size() > 1) {
                    for (int i = 0; i < data2.getContext().size(); i++) {
                        // An entry with parentId 0 becomes the parent, and any other entry becomes
                        // the child, with the last one winning. For example, [parent(parentId 0),
                        // child(parentId 5)] yields measureRecordEntity = parent and son = child.
                        if (data2.getContext().get(i).getParentId().equals(0L)) {// 单位内
                            measureRecordEntity = data2.getContext().get(i);
                        } else {// 单位外
                            result2 = data2.getContext().get(i);
                            son = result2;
                        }
                    }
                    // Attaching the child lets the next onResume skip the query.
                    if (son != null) {
                        measureRecordEntity.setMeasureSon(son);
                    }
                    // With no child entry, result2 is still the freshly constructed bean, so the
                    // outer fields show that bean's values.
                    bindDataToView(measureRecordEntity, result2);// 数据显示
                }

                break;

            case 1240://删除测量记录
                ToastUtils.toast(mContext, "删除成功!");
                // Closes the screen after a successful delete, since the record no longer exists.
                finish();


                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int tag) {
        // Any failure hides the loading dialog, shows the message and passes the code to
        // ErrorUtils.errorCode for handling.
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);
    }




    /*
    * 数据显示
    * */
    private void bindDataToView(MeasureModel.MeasureBean measureRecordEntity, MeasureModel.MeasureBean recordSon) {

        //跨域（人是否可以通过）
        if (measureRecordEntity.getWindowCurtain() > -1) {
            // bindDataToView writes the inner fields from measureRecordEntity and the outer fields
            // from recordSon, so both must be non-null. Rows hidden here are never shown again by
            // later binds unless a step explicitly sets them visible.
            mTvManInside.setText(measureRecordEntity.getWindowCurtain() == 1 ? "有" : "无");
        } else {
            mLayoutMan.setVisibility(View.GONE);
        }


        // The same rule applied to the child record's windowCurtain.
        if (recordSon.getWindowCurtain() > -1) {//跨域（人是否可以通过）
            mTvManOutside.setText(recordSon.getWindowCurtain() == 1 ? "有" : "无");
        } else {
            mLayoutManOutside.setVisibility(View.GONE);
        }


        //单位内
        //帘盒正面效果图

        if (!StringUtils.isStringEmpty(measureRecordEntity.getMeasureImg())) {
            if (measureRecordEntity.getMeasureImg().contains("http")) {
                mImgMeasure.setImageURI(Uri.parse(measureRecordEntity.getMeasureImg()));
            } else {
                mImgMeasure.setImageURI(Uri.parse("file://" + measureRecordEntity.getMeasureImg()));
            }
        }
        //窗宽说明（单位内）
        mTvWidthRemarkInside.setText(measureRecordEntity.getWidthTag());

        //窗高
        mTvHeightInside.setText(CommonUtils.getFormatNum(measureRecordEntity.getHeight()) + "厘米");
        // String concatenation turns a null tag into the text "null" inside the parentheses.
        mTvHeightRemarkInside.setText("(" + measureRecordEntity.getHeightTag() + ")");


        mTvProductInside.setText(measureRecordEntity.getCategoryName());//品类
        //驱动方式
        MeasureEnums.DriveTypeEnum driveType = measureRecordEntity.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue() ? MeasureEnums.DriveTypeEnum.HAND :
                MeasureEnums.DriveTypeEnum.ELECTRIC;
        // Any value other than HAND falls into the electric branch.
        mTvActionTypeInside.setText(driveType.getText());//驱动方式

        //安装方式
        if (measureRecordEntity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue()) {
            // Four install types are mapped; an unmatched value keeps whatever text the view
            // already had.
            mTvInstallTypeInside.setText(MeasureEnums.InstallTypeEnum.TYPE1.getText());
        } else if (measureRecordEntity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue()) {
            mTvInstallTypeInside.setText(MeasureEnums.InstallTypeEnum.TYPE2.getText());
        } else if (measureRecordEntity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE3.getValue()) {
            mTvInstallTypeInside.setText(MeasureEnums.InstallTypeEnum.TYPE3.getText());
        } else if (measureRecordEntity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue()) {
            mTvInstallTypeInside.setText(MeasureEnums.InstallTypeEnum.TYPE4.getText());
        }

        // Only the value 1 means inward-opening. It also shows the parent's window-top height, and
        // any other value hides that row.
        if (measureRecordEntity.getInOpenWindow() == 1) {//是否是内开窗
            mTvOpenInside.setText("是");

            mTvTopInside.setText(CommonUtils.getFormatNum(measureRecordEntity.getWindowToXHeight()) + "厘米");
            mLayoutTopInside.setVisibility(View.VISIBLE);
        } else {
            mTvOpenInside.setText("否");
            mLayoutTopInside.setVisibility(View.GONE);
        }

        // The text is set even for -2 and 0, but the next check then hides the row. For example,
        // 95 shows the formatted 95 followed by the centimeter unit.
        if (measureRecordEntity.getGroundHeight() == -1) {
            mTvFloorInside.setText("客户自定");
        } else {
            mTvFloorInside.setText(CommonUtils.getFormatNum(measureRecordEntity.getGroundHeight()) + "厘米");
        }

        if (measureRecordEntity.getGroundHeight() == -2 || measureRecordEntity.getGroundHeight() == 0) {//离地距离
            mLayoutFloorDistanceInside.setVisibility(View.GONE);
        }


        ///////////////////////层数///////////////////////////
        mLayoutLayer.setVisibility(View.VISIBLE);
        // The FLOAT and DOUBLE layer texts are overridden with single-rod and double-rod wording
        // when the category name contains the Roman-rod text.
        if (measureRecordEntity.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            mTvLayer.setText(MeasureEnums.LayerTypeEnum.FLOAT.getText());
            if (measureRecordEntity.getCategoryName().contains("罗马杆")) {
                mTvLayer.setText("单杆");
            }
        } else if (measureRecordEntity.getLayers() == MeasureEnums.LayerTypeEnum.DOUBLE.getValue()) {
            mTvLayer.setText(MeasureEnums.LayerTypeEnum.DOUBLE.getText());
            if (measureRecordEntity.getCategoryName().contains("罗马杆")) {
                mTvLayer.setText("双杆");
            }
        } else if (measureRecordEntity.getLayers() == MeasureEnums.LayerTypeEnum.NOT.getValue()) {
            mTvLayer.setText(MeasureEnums.LayerTypeEnum.NOT.getText());
        } else {
            mLayoutLayer.setVisibility(View.GONE);
        }

        // The layer sub-option shows the NOT or YES enum text; any other value hides its row.
        mLayoutLayerChildInside.setVisibility(View.VISIBLE);
        if (measureRecordEntity.getLayerChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
            mTvLayerChildInside.setText(MeasureEnums.YesNotEnum.NOT.getText());
        } else if (measureRecordEntity.getLayerChild() == MeasureEnums.YesNotEnum.YES.getValue()) {//YES
            mTvLayerChildInside.setText(MeasureEnums.YesNotEnum.YES.getText());
        } else {
            mLayoutLayerChildInside.setVisibility(View.GONE);
        }

        ///////////////////////开合///////////////////////////
        if (measureRecordEntity.getKaiHeChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {//布行向左
            // NOT means the fabric gathers to the left and YES means it gathers to the right;
            // other values leave the text unchanged.
            mTvKaiheChildInside.setText("(布往左边收)");
        } else if (measureRecordEntity.getKaiHeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {//YES
            mTvKaiheChildInside.setText("(布往右边收)");
        }
        ///////////////////////安装方式的补充安装方式///////////////////////////
        if (measureRecordEntity.getInstallationTypeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
            // The double-layer side bracket note appears only when the supplementary flag is YES.
            mTvInstallChildInside.setText("(配双层侧装码)");
        }
        ///////////////////////电源线///////////////////////////
        mLayoutPowerLineInside.setVisibility(View.VISIBLE);
        // Left, right and none each show their enum text; any other power line value hides the
        // row.
        if (measureRecordEntity.getPowerLine() == MeasureEnums.PowerLineTypeEnum.LEFT.getValue()) {
            mTvPowerLineInside.setText(MeasureEnums.PowerLineTypeEnum.LEFT.getText());
        } else if (measureRecordEntity.getPowerLine() == MeasureEnums.PowerLineTypeEnum.RIGHT.getValue()) {
            mTvPowerLineInside.setText(MeasureEnums.PowerLineTypeEnum.RIGHT.getText());
        } else if (measureRecordEntity.getPowerLine() == MeasureEnums.PowerLineTypeEnum.NOT.getValue()) {
            mTvPowerLineInside.setText(MeasureEnums.PowerLineTypeEnum.NOT.getText());
        } else {
            mLayoutPowerLineInside.setVisibility(View.GONE);
        }
        ///////////////////////开合///////////////////////////
        mLayoutKaiHeInside.setVisibility(View.VISIBLE);
        // Only the FLOAT and DOUBLE open-close types are shown; any other value hides the row.
        if (measureRecordEntity.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
            mTvKaiheInside.setText(MeasureEnums.KaiHeTypeEnum.FLOAT.getText());
        } else if (measureRecordEntity.getKaiHe() == MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue()) {
            mTvKaiheInside.setText(MeasureEnums.KaiHeTypeEnum.DOUBLE.getText());
        } else {
            mLayoutKaiHeInside.setVisibility(View.GONE);
        }
        /***********************************************************************/

        //单位外
        //层数
        mLayoutLayerOutside.setVisibility(View.VISIBLE);
        // The same layer mapping and Roman-rod override as the inner side, applied to the child
        // record.
        if (recordSon.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            mTvLayerOutside.setText(MeasureEnums.LayerTypeEnum.FLOAT.getText());
            if (recordSon.getCategoryName().contains("罗马杆")) {
                mTvLayerOutside.setText("单杆");
            }
        } else if (recordSon.getLayers() == MeasureEnums.LayerTypeEnum.DOUBLE.getValue()) {
            mTvLayerOutside.setText(MeasureEnums.LayerTypeEnum.DOUBLE.getText());
            if (recordSon.getCategoryName().contains("罗马杆")) {
                mTvLayerOutside.setText("双杆");
            }
        } else if (recordSon.getLayers() == MeasureEnums.LayerTypeEnum.NOT.getValue()) {
            mTvLayerOutside.setText(MeasureEnums.LayerTypeEnum.NOT.getText());
        } else {
            mLayoutLayerOutside.setVisibility(View.GONE);
        }

        mLayoutLayerChildOutside.setVisibility(View.VISIBLE);
        if (recordSon.getLayerChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
            mTvLayerChildOutside.setText(MeasureEnums.YesNotEnum.NOT.getText());
        } else if (recordSon.getLayerChild() == MeasureEnums.YesNotEnum.YES.getValue()) {//YES
            mTvLayerChildOutside.setText(MeasureEnums.YesNotEnum.YES.getText());
        } else {
            mLayoutLayerChildOutside.setVisibility(View.GONE);
        }

        ///////////////////////开合///////////////////////////
        if (recordSon.getKaiHeChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {//布行向左
            mTvKaiheChildOutside.setText("(布往左边收)");
        } else if (recordSon.getKaiHeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {//YES
            mTvKaiheChildOutside.setText("(布往右边收)");
        }
///////////////////////安装方式的补充安装方式///////////////////////////
        String string = "无石膏线";
        if (recordSon.getPlasterLine() == 1) {
            string = "有石膏线";
        }
        if (recordSon.getInstallationTypeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
            mTvInstallChildOutside.setText("(" + string + "、配双层侧装码)");
        } else {
            mTvInstallChildOutside.setText("(" + string + ")");
        }
///////////////////////电源线///////////////////////////
        mLayoutPowerLineOutside.setVisibility(View.VISIBLE);
        // The same power line mapping as the inner side, applied to the child record.
        if (recordSon.getPowerLine() == MeasureEnums.PowerLineTypeEnum.LEFT.getValue()) {
            mTvPowerLineOutside.setText(MeasureEnums.PowerLineTypeEnum.LEFT.getText());
        } else if (recordSon.getPowerLine() == MeasureEnums.PowerLineTypeEnum.RIGHT.getValue()) {
            mTvPowerLineOutside.setText(MeasureEnums.PowerLineTypeEnum.RIGHT.getText());
        } else if (recordSon.getPowerLine() == MeasureEnums.PowerLineTypeEnum.NOT.getValue()) {
            mTvPowerLineOutside.setText(MeasureEnums.PowerLineTypeEnum.NOT.getText());
        } else {
            mLayoutPowerLineOutside.setVisibility(View.GONE);
        }
        ///////////////////////开合///////////////////////////
        mLayoutKaiHeOutside.setVisibility(View.VISIBLE);
        if (recordSon.getKaiHe() == MeasureEnums.KaiHeTypeEnum.FLOAT.getValue()) {
            mTvKaiheOutside.setText(MeasureEnums.KaiHeTypeEnum.FLOAT.getText());
        } else if (recordSon.getKaiHe() == MeasureEnums.KaiHeTypeEnum.DOUBLE.getValue()) {
            mTvKaiheOutside.setText(MeasureEnums.KaiHeTypeEnum.DOUBLE.getText());
        } else {
            mLayoutKaiHeOutside.setVisibility(View.GONE);
        }

///////////////////////窗宽///////////////////////////
        mTvWidthOutside.setText(CommonUtils.getFormatNum(recordSon.getWidth()) + "厘米");
        // The child's width tag, wrapped in parentheses.
        mTvWidthRemarkOutside.setText("(" + recordSon.getWidthTag() + ")");
///////////////////////窗高///////////////////////////
        mTvHeightOutside.setText(CommonUtils.getFormatNum(recordSon.getHeight()) + "厘米");
        mTvHeightRemarkOutside.setText("(" + recordSon.getHeightTag() + ")");
///////////////////////窗框安装宽度（单位外）///////////////////////////
        if (recordSon.getFrameInstallWidth() > 0) {
            // Only a positive frame width reveals this row, and the number is shown without a
            // unit, unlike the other sizes.
            mLayoutWidthFrameOutside.setVisibility(View.VISIBLE);
            mTvWidthFrameOutside.setText(CommonUtils.getFormatNum(recordSon.getFrameInstallWidth()));
        }
///////////////////////窗帘盒宽高///////////////////////////
        if (recordSon.getCurtainBox() == 0) {
            // A curtainBox of 0 hides both box rows; any other value shows both with centimeter
            // values.
            mLayoutBoxWidth.setVisibility(View.GONE);
            mLayoutBoxHeight.setVisibility(View.GONE);
        } else {
            mLayoutBoxWidth.setVisibility(View.VISIBLE);
            mLayoutBoxHeight.setVisibility(View.VISIBLE);
            mTvBoxWidth.setText(CommonUtils.getFormatNum(recordSon.getBoxWidth()) + "厘米");
            mTvBoxHeight.setText(CommonUtils.getFormatNum(recordSon.getBoxHeight()) + "厘米");
        }



        /***窗户上沿高度***/
        if (recordSon.getWindowToXHeight() > 0) {
            // A positive window-top height is shown in centimeters; 0 or less hides the row in the
            // else branch.
            mTvTopOutside.setText(CommonUtils.getFormatNum(recordSon.getWindowToXHeight()) + "厘米");

            // With a plaster line, the label changes to say the height is measured from the window
            // top to the bottom of the plaster line.
            if (recordSon.getPlasterLine() == 1) {// 有石膏线
                mTvTopRemarkOutside.setText("窗户上沿到石膏线底部的高度");
            }
        } else {
            mLayoutTopOutside.setVisibility(View.GONE);
        }

///////////////////////品类///////////////////////////

        mTvProductOutside.setText(recordSon.getCategoryName());

        ///////////////////////驱动方式///////////////////////////
        MeasureEnums.DriveTypeEnum dives2Type = recordSon.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue() ? MeasureEnums.DriveTypeEnum.HAND :
                MeasureEnums.DriveTypeEnum.ELECTRIC;
        // As on the inner side, only HAND maps to hand and everything else to electric.
        mTvActionTypeOutside.setText(dives2Type.getText());

        ///////////////////////安装方式///////////////////////////
        String install2Type = "";
        // Starts from an empty string, so an unmatched install type clears the view.
        if (recordSon.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue()) {
            install2Type = MeasureEnums.InstallTypeEnum.TYPE1.getText();
        } else if (recordSon.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue()) {
            install2Type = MeasureEnums.InstallTypeEnum.TYPE2.getText();
        } else if (recordSon.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE3.getValue()) {
            install2Type = MeasureEnums.InstallTypeEnum.TYPE3.getText();
        } else if (recordSon.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue()) {
            install2Type = MeasureEnums.InstallTypeEnum.TYPE4.getText();
        }
        // The resolved text, possibly empty, is always written.
        mTvInstallTypeOutside.setText(install2Type);

        // The same ground-height rules as the inner side, with -1 meaning customer-decides.
        if (recordSon.getGroundHeight() == -1) {
            mTvFloorOutside.setText("客户自定");
        } else {
            mTvFloorOutside.setText(CommonUtils.getFormatNum(recordSon.getGroundHeight()) + "厘米");
        }

        // -2 or 0 hides the outer ground-height row.
        if (recordSon.getGroundHeight() == -2 || recordSon.getGroundHeight() == 0) {//离地距离
            mLayoutFloorDistanceOutside.setVisibility(View.GONE);
        }


        //---基本信息----------------------------------------------------
        mTvRoomName.setText(measureRecordEntity.getMeasureName());//房间名称
        // The window type is read as 1-based, so a value of 3 picks windowStyle[2] from the
        // resource array.
        String[] windowStyle = getResources().getStringArray(R.array.window_type_name_array2);
        String windowStyle2 = windowStyle[measureRecordEntity.getWindowType() - 1];//窗型
        mTvWindowType.setText(windowStyle2);//窗型


        mTvSubFace.setText(measureRecordEntity.getInstallationSurfaceName());//安装面
        // gmtCreated is a millisecond timestamp, formatted by TimeUtils.millis2String.
        mTvTime.setText(TimeUtils.millis2String(measureRecordEntity.getGmtCreated()));//测量时间


        //飘窗情况
        if (measureRecordEntity.getWaveWindowPad() == 0) {
            // 0 shows none, 1 shows has, and anything else falls to the third option.
            mTvWindowBay.setText("无");
        } else if (measureRecordEntity.getWaveWindowPad() == 1) {
            mTvWindowBay.setText("有");
        } else {
            mTvWindowBay.setText("拓样");
        }

        mTvRemark.setText(measureRecordEntity.getRemark());//描述
        // The text is written first, then the row is hidden if the remark is null or empty.
        if (StringUtils.isStringEmpty(measureRecordEntity.getRemark())) {
            mLayoutRemark.setVisibility(View.GONE);
        }

        //------手绘图

        mImgListHand.clear();
        // The string is split on commas and empty pieces are dropped, so "a.jpg,,b.jpg" yields
        // [a.jpg, b.jpg].
        if (!StringUtils.isStringEmpty(measureRecordEntity.getHandPaintedImg())) {
            String[] pics = measureRecordEntity.getHandPaintedImg().split(",");
            for (int i = 0; i < pics.length; i++) {
                if (!StringUtils.isStringEmpty(pics[i])) {
                    mImgListHand.add(pics[i]);
                }
            }
        }

        // The adapter is set only when pictures exist; otherwise the grid keeps whatever adapter
        // it already had.
        if (mImgListHand.size() > 0) {// 相册
            mImgagesAdapter = new GridPictureAdapter(mContext, mImgListHand);
            gvImgsHand.setAdapter(mImgagesAdapter);
        }
        //------测量图

        mImgList.clear();
        if (!StringUtils.isStringEmpty(measureRecordEntity.getImg())) {
            String[] pics = measureRecordEntity.getImg().split(",");
            for (int i = 0; i < pics.length; i++) {
                if (!StringUtils.isStringEmpty(pics[i])) {
                    mImgList.add(pics[i]);
                }
            }
        }

        // mImgagesAdapter is shared, so after binding it points at the site-photo adapter whenever
        // that list is non-empty.
        if (mImgList.size() > 0) {// 相册
            mImgagesAdapter = new GridPictureAdapter(mContext, mImgList);
            gvImgs.setAdapter(mImgagesAdapter);
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed through onBackPressed, which closes this activity like the back
        // button, before returning the base result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
