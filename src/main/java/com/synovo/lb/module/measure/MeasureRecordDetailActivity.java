/*
 * Shows one measurement record as a read-only detail screen and lets the user delete it while its
 * task is in service. The record comes either as a serialized bean in the launch intent or,
 * failing that, from the presenter's detail query by record id. That query's success result is
 * written to a per-id cache, and a network-failure result reads it back. Every path that obtains a
 * record ends in bindDataToView, which maps numeric codes to labels and hides rows whose values
 * are absent. Deletion either edits the local list cache or asks the presenter to delete on the
 * server; both paths close the screen once done.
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
import com.synovo.lb.config.Config;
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
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.GridInScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The annotation makes the base activity build a MeasurePresenter, reached through
 * getMvpPresenter(); its results come back through the MainView callbacks resultSuccess and
 * resultFailure.
 */
@CreatePresenter(MeasurePresenter.class)
public class MeasureRecordDetailActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView {
    private static final String TAG = "MeasureRecordDetailActivity";

    @FieldView(R.id.tv_record_time)
    private TextView tvMeasureTime;                 //测量时间
    @FieldView(R.id.tv_product_name)
    private TextView tvInstallProduct;              //产品名称
    @FieldView(R.id.tv_record_remark)
    private TextView tvMeasureRemark;               //测量备注
    @FieldView(R.id.layout_height)
    private LinearLayout mLayoutHeight;
    @FieldView(R.id.text_action)
    private TextView tvInstallAction;               //动作
    @FieldView(R.id.layout_install_action)
    private LinearLayout mLayoutAction;
    @FieldView(R.id.gisv_measure_imgs)
    private GridInScrollView gvImgs;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    @FieldView(R.id.img_measure)
    private SimpleDraweeView mImgMeasure;
    @FieldView(R.id.tv_with)
    private TextView tvInstallWith;
    @FieldView(R.id.layout_width_frame)
    private LinearLayout mLayoutWithFrame;
    @FieldView(R.id.tv_width_frame)
    private TextView tvInstallWithFrame;
    @FieldView(R.id.tv_height)
    private TextView tvInstallHeigth;
    @FieldView(R.id.tv_with_remark)
    private TextView tvInstallWithRemark;
    @FieldView(R.id.tv_height_remark)
    private TextView tvInstallHeigthRemark;
    @FieldView(R.id.layout_with)
    private LinearLayout mLayoutWith;
    @FieldView(R.id.tv_man)
    private TextView tvInstallMan;
    @FieldView(R.id.tv_install_line)
    private TextView tvInstallLine;
    @FieldView(R.id.tv_top_remark)
    private TextView tvInstallTopRemark;
    @FieldView(R.id.tv_top_remark_title)
    private TextView tvInstallTopRemarkTitle;
    @FieldView(R.id.tv_install_child)
    private TextView tvInstallChild;
    @FieldView(R.id.tv_install_surface_material)
    private TextView tvInstallSurface;
    @FieldView(R.id.layout_man)
    private LinearLayout mLayoutMan;
    @FieldView(R.id.text_splace)
    private TextView tvInstallSplace;
    @FieldView(R.id.layout_install_splace)
    private LinearLayout mLayoutSplace;
    @FieldView(R.id.text_power_line)
    private TextView tvPowerLine;
    @FieldView(R.id.layout_power_line)
    private LinearLayout mLayoutPowerLine;
    @FieldView(R.id.text_kaihe)
    private TextView tvKaihe;
    @FieldView(R.id.layout_kaihe)
    private LinearLayout mLayoutKaiHe;
    @FieldView(R.id.text_kaihe_child)
    private TextView tvKaiheChild;
    @FieldView(R.id.tv_layer)
    private TextView tvLayer;
    @FieldView(R.id.layout_layer)
    private LinearLayout mLayoutLayer;
    @FieldView(R.id.text_layer_child)
    private TextView tvLayerChild;
    @FieldView(R.id.layout_layer_child)
    private LinearLayout mLayoutLayerChild;
    @FieldView(R.id.layout_top_remark)
    private LinearLayout mLayoutTopRemark;
    @FieldView(R.id.layout_with_remark)
    private LinearLayout mLayoutWithRemark;
    @FieldView(R.id.layout_with_measure)
    private LinearLayout mLayoutWithMeasure;
    @FieldView(R.id.tv_with_measure_remark)
    private TextView mTvMeasureRemark;

    @FieldView(R.id.tv_space_name)
    private TextView tvSpaceName;                   //所属空间
    @FieldView(R.id.tv_window_type)
    private TextView tvWindowType;                  //窗户类型
    @FieldView(R.id.tv_install_type)
    private TextView tvInstallType;                 //安装类型
    @FieldView(R.id.tv_window_size)
    private TextView tvWindowSize;                  //窗户尺寸
    @FieldView(R.id.layout_window_size)
    private LinearLayout llWindowSize;
    @FieldView(R.id.layout_remark)
    private LinearLayout llRemark;
    @FieldView(R.id.tv_curtain_box_width)
    private TextView tvCurtainBox;                  //窗帘盒宽度
    @FieldView(R.id.ll_curtan_box)
    private LinearLayout llCurtainBox;
    @FieldView(R.id.ll_curtan_box_height)
    private LinearLayout llCurtainBoxHeight;
    @FieldView(R.id.tv_curtain_box_height)
    private TextView tvCurtainBoxHeight;     //窗帘盒高度
    @FieldView(R.id.tv_distance_floor)
    private TextView tvDistanceFloor;           //距地高度
    @FieldView(R.id.layout_floor_distance)
    private LinearLayout llFloorDistance;

    /**
     * Read from the "id" extra; it is both the id sent to the detail and delete requests and part
     * of the detail cache key.
     */
    private String mRecordId;
    /**
     * Stays null until a record is supplied by the intent, the server or the cache; onResume uses
     * null to decide whether to query.
     */
    private MeasureModel.MeasureBean measureRecordEntity;
    private int mMeasureType;
    /**
     * Reused across binds and cleared first, so binding again on each resume does not duplicate
     * pictures.
     */
    private ArrayList<String> mImgList;
    private GridPictureAdapter mImgagesAdapter;
    private ChangeListener mChangeListener;
    /**
     * Compared with the in-service status in onCreate to decide whether the delete icon appears.
     */
    private int taskState;

    /**
     * @param context
     * @param recordId     数据id
     * @param taskState    任务状态
     * @param mMeasureType 测量类型
     */
    public static Intent getIntent(Context context, String recordId, int taskState, int mMeasureType) {
        // The extra keys "id", "data" and "data2" must match the ones read in onCreate, which
        // defaults the two ints to 0 when absent.
        Intent intent = new Intent(context, MeasureRecordDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("data", taskState);
        intent.putExtra("data2", mMeasureType);
        return intent;
    }

    /**
     * Passing the bean under "data3" lets onResume bind it directly and skip the network query;
     * the bean goes in as a Serializable and is cast back in onCreate.
     */
    public static Intent getIntent(Context context, String recordId, int taskState, int mMeasureType, MeasureModel.MeasureBean bean) {
        Intent intent = new Intent(context, MeasureRecordDetailActivity.class);
        intent.putExtra("id", recordId);
        intent.putExtra("data", taskState);
        intent.putExtra("data2", mMeasureType);
        intent.putExtra("data3", bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_detail);
        // Must run after setContentView so the @FieldView ids resolve against the inflated layout
        // before any field is used.
        ViewFind.bind(this);

        mTvTitle.setText("测量数据");
        mRecordId = getIntent().getStringExtra("id");
        taskState = getIntent().getIntExtra("data", 0);
        mMeasureType = getIntent().getIntExtra("data2", 0);
        // A null result here leaves measureRecordEntity null, which sends onResume down the query
        // path.
        MeasureModel.MeasureBean bean = (MeasureModel.MeasureBean) getIntent().getSerializableExtra("data3");
        if (bean != null) {
            measureRecordEntity = bean;
        }
        // 服务中的任务才能删除记录(同天棚帘详情)
        if (taskState == AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue()) {
            // Only in-service tasks get the delete icon, so other task states never reach
            // showDeleteDialog.
            mIvRight.setImageResource(R.drawable.ic_title_delete);
            mIvRight.setVisibility(View.VISIBLE);
            mIvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume: with a record already held it only rebinds, otherwise it queries
        // by id and the result arrives later in resultSuccess or resultFailure.
        if (measureRecordEntity == null) {
            getMvpPresenter().queryMeasureDetail(mRecordId);
        } else {
            bindDataToView(measureRecordEntity);
        }
    }

    /**
     * 显示删除记录的对话框
     */
    private void showDeleteDialog() {
        // The dialog calls back with a string, and only a non-empty one is taken as confirmation;
        // an empty one does nothing.
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String serial_number) {
                if (!StringUtils.isStringEmpty(serial_number)) {
                    // Cached records exist only locally, so they are removed from the list cache
                    // and the screen closes at once; server records close only after the delete
                    // succeeds under code 1240.
                    if (measureRecordEntity.isCache()) {
                        //删除缓存数据
                        deleteCaChe();
                        ToastUtils.toast(MeasureRecordDetailActivity.this, R.string.toast_record_delete_success);
                        finish();
                    } else {
                        //删除正式数据
                        getMvpPresenter().deleteMeasure(mRecordId);
                    }
                }
            }
        };

        CustomDialog dialog = new CustomDialog(mContext, getString(R.string.remind_title), getString(R.string.dlg_record_delete),
                getString(R.string.cancel), getString(R.string.affirm), mChangeListener);
        dialog.show();
    }


    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int requestApi) {
        // The loading dialog opened in requestLoading is closed first, whatever the request code.
        hideLoadingDialog();
        switch (requestApi) {
            case 1239:
                hideLoadingDialog();
                MeasureModel responseEntity = (MeasureModel) object;
                // Only the first element of the returned context list is shown; an empty or null
                // list leaves the screen unbound.
                if (responseEntity.getContext() != null && responseEntity.getContext().size() > 0) {
                    measureRecordEntity = responseEntity.getContext().get(0);
                    bindDataToView(measureRecordEntity);
                }
                //保存数据
                SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_detail_item_", mRecordId), responseEntity);
                break;
            case 1240:
                ToastUtils.toast(mContext, "删除成功!");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int requestApi) {
        hideLoadingDialog();
        switch (requestApi) {
            case 1239:
                //网络异常
                if (code.equals(Config.FailCode)) {
                    //取缓存数据
                    MeasureModel responseEntity = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_detail_item_", mRecordId), MeasureModel.class);
                    // Guards against no cache file and an empty list before taking the first
                    // record.
                    if (responseEntity != null && responseEntity.getContext() != null && responseEntity.getContext().size() > 0) {
                        measureRecordEntity = responseEntity.getContext().get(0);
                        bindDataToView(measureRecordEntity);
                    }
                }
                break;
            default:
                break;
        }
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(MeasureRecordDetailActivity.this, code);
    }


    /**
     * bindDataToView:(绑定数据到相应的View). <br/>
     */
    private void bindDataToView(MeasureModel.MeasureBean entity) {
        // The window size row stays in whatever visibility the layout gives it unless a size is
        // present.
        if(!StringUtils.isStringEmpty(entity.getWindowSize())){
            tvWindowSize.setText(entity.getWindowSize());
            llWindowSize.setVisibility(View.VISIBLE);
        }
        tvSpaceName.setText(StringUtils.formatString(entity.getMeasureName()));
        String windowTypeStrs[] = getResources().getStringArray(R.array.window_type_name_array2);
        //获取得到的是value，转为text
        String type = windowTypeStrs[entity.getWindowType() - 1];
        tvWindowType.setText(type);
        //安装类型
        if (entity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE1.getValue()) {
            tvInstallType.setText(MeasureEnums.InstallTypeEnum.TYPE1.getText());
        } else if (entity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE2.getValue()) {
            tvInstallType.setText(MeasureEnums.InstallTypeEnum.TYPE2.getText());
        } else if (entity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE3.getValue()) {
            tvInstallType.setText(MeasureEnums.InstallTypeEnum.TYPE3.getText());
        } else if (entity.getInstallationType() == MeasureEnums.InstallTypeEnum.TYPE4.getValue()) {
            tvInstallType.setText(MeasureEnums.InstallTypeEnum.TYPE4.getText());
        }
        //层数，罗马杆显示为单杆/双杆
        mLayoutLayer.setVisibility(View.VISIBLE);
        if (entity.getLayers() == MeasureEnums.LayerTypeEnum.FLOAT.getValue()) {
            tvLayer.setText(MeasureEnums.LayerTypeEnum.FLOAT.getText());
            // For the Roman rod category the layer label is replaced: single layer reads 单杆 and
            // double reads 双杆.
            if(entity.getCategoryName().contains("罗马杆")){
                tvLayer.setText("单杆");
            }
        } else if (entity.getLayers() == MeasureEnums.LayerTypeEnum.DOUBLE.getValue()) {
            tvLayer.setText(MeasureEnums.LayerTypeEnum.DOUBLE.getText());
            if(entity.getCategoryName().contains("罗马杆")){
                tvLayer.setText("双杆");
            }
        } else if (entity.getLayers() == MeasureEnums.LayerTypeEnum.NOT.getValue()) {
            tvLayer.setText(MeasureEnums.LayerTypeEnum.NOT.getText());
        } else {
            mLayoutLayer.setVisibility(View.GONE);
        }
        //是否为子母帘类型
        mLayoutLayerChild.setVisibility(View.VISIBLE);
        if (entity.getLayerChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
            tvLayerChild.setText(MeasureEnums.YesNotEnum.NOT.getText());
        } else if (entity.getLayerChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
            tvLayerChild.setText(MeasureEnums.YesNotEnum.YES.getText());
        } else {
            mLayoutLayerChild.setVisibility(View.GONE);
        }
        //开合子类：布的收拢方向
        if (entity.getKaiHeChild() == MeasureEnums.YesNotEnum.NOT.getValue()) {
            tvKaiheChild.setText("(布往左边收)");
        } else if (entity.getKaiHeChild() == MeasureEnums.YesNotEnum.YES.getValue()) {
            tvKaiheChild.setText("(布往右边收)");
        }

        String strLines = "";
        if(entity.getPlasterLine()==1){
            strLines = "有石膏线";
        }else{
            strLines = "无石膏线";
        }
        if(entity.getInstallationTypeChild()==MeasureEnums.YesNotEnum.YES.getValue()){
            tvInstallLine.setText("("+strLines+"、配双层侧装码)");
        }else{
            tvInstallLine.setText("("+strLines+")");
        }
        //定制产品名称(种类)
        tvInstallProduct.setText(StringUtils.formatString(entity.getCategoryName()));
        //安装面材质
        tvInstallSurface.setText(StringUtils.formatString(entity.getInstallationSurfaceName()));
        tvMeasureTime.setText(TimeUtils.millis2String(entity.getGmtCreated()));
        tvMeasureRemark.setText(StringUtils.formatString(entity.getRemark()));
        // The remark text is always set, but its row is hidden when the raw remark is empty.
        if (StringUtils.isStringEmpty(entity.getRemark())) {
            llRemark.setVisibility(View.GONE);
        }
        if (mImgList == null) {
            mImgList = new ArrayList<>();
        }
        if (mImgList.size() > 0) mImgList.clear();
        // The width reference image joins the grid only when there is no width tag; with a tag it
        // is shown only in the separate reference block below.
        if (!StringUtils.isStringEmpty(entity.getMeasureImg()) && StringUtils.isStringEmpty(entity.getWidthTag())) {
            mImgList.add(entity.getMeasureImg());
        }
        if (!StringUtils.isStringEmpty(entity.getImg())) {
            // The image field holds comma-separated paths and empty pieces are skipped, e.g.
            // "a.jpg,,b.jpg" yields two entries.
            String imgs[] = entity.getImg().split(",");
            for (int i = 0; i < imgs.length; i++) {
                if (!StringUtils.isStringEmpty(imgs[i])) {
                    mImgList.add(imgs[i]);
                }
            }
        }
        // An adapter is created only when at least one image is present.
        if (mImgList.size() > 0) {
            mImgagesAdapter = new GridPictureAdapter(mContext, mImgList, true);
            gvImgs.setAdapter(mImgagesAdapter);
        }
        // A zero curtain box value hides both box rows; otherwise both show, and the height row is
        // hidden again when the box height is 0.
        if (entity.getCurtainBox() == 0) {
            llCurtainBox.setVisibility(View.GONE);
            llCurtainBoxHeight.setVisibility(View.GONE);
        } else {
            llCurtainBox.setVisibility(View.VISIBLE);
            llCurtainBoxHeight.setVisibility(View.VISIBLE);
            tvCurtainBox.setText(CommonUtils.getFormatNum(entity.getBoxWidth()));
            tvCurtainBoxHeight.setText(CommonUtils.getFormatNum(entity.getBoxHeight()));
            if (entity.getBoxHeight() == 0) {
                llCurtainBoxHeight.setVisibility(View.GONE);
            }
        }
        // Ground height -1 means customer decides; any other value is formatted and suffixed with
        // 厘米, e.g. 150 gives the formatted number plus "厘米".
        if (entity.getGroundHeight() == -1) {
            //客户自定义
            tvDistanceFloor.setText("客户自定");
        } else {
            tvDistanceFloor.setText(CommonUtils.getFormatNum(entity.getGroundHeight()) + "厘米");
        }
        //距离地面高度 -2 无地窗；-1 客户自定；【数值】 地窗距离地面高度
        if (entity.getGroundHeight() == -2 || entity.getGroundHeight() == 0) {
            llFloorDistance.setVisibility(View.GONE);
        }

        //驱动方式：手动或电动
        if (entity.getDriveType() == MeasureEnums.DriveTypeEnum.HAND.getValue()) {
            tvInstallAction.setText(MeasureEnums.DriveTypeEnum.HAND.getText());
        } else if (entity.getDriveType() == MeasureEnums.DriveTypeEnum.ELECTRIC.getValue()) {
            tvInstallAction.setText(MeasureEnums.DriveTypeEnum.ELECTRIC.getText());
        } else {
            // An unknown drive type hides the action row rather than showing an empty label.
            mLayoutAction.setVisibility(View.GONE);
        }
        // Makes the width text take focus on each bind.
        tvInstallWith.setFocusable(true);
        tvInstallWith.setFocusableInTouchMode(true);
        tvInstallWith.requestFocus();
        //宽度
        if (entity.getWidth() > 0) {
            tvInstallWith.setText(CommonUtils.getFormatNum(entity.getWidth()));
        }
        if (StringUtils.isStringEmpty(entity.getWidthTag())) {
            mLayoutWith.setVisibility(View.GONE);
        }
        //框安装宽度
        if (entity.getFrameInstallWidth() > 0) {
            mLayoutWithFrame.setVisibility(View.VISIBLE);
            tvInstallWithFrame.setText(CommonUtils.getFormatNum(entity.getFrameInstallWidth()));
        }
        //显示宽度参照图
        if (!StringUtils.isStringEmpty(entity.getMeasureImg())) {
            mLayoutWithMeasure.setVisibility(View.VISIBLE);
            if(!entity.getMeasureImg().contains("http")){
                mImgMeasure.setImageURI(Uri.parse("file://" + entity.getMeasureImg()));
            }else{
                mImgMeasure.setImageURI(Uri.parse(entity.getMeasureImg()));
            }
        } else {
            // Without a reference image, the width remark block is shown instead.
            mLayoutWithRemark.setVisibility(View.VISIBLE);
        }

        if (entity.getHeight() > 0) {
            tvInstallHeigth.setText(CommonUtils.getFormatNum(entity.getHeight()));
        } else {
            mLayoutHeight.setVisibility(View.GONE);
        }
        // The width tag fills both the bracketed remark next to the width and the caption of the
        // reference image.
        if (!StringUtils.isStringEmpty(entity.getWidthTag())) {
            tvInstallWithRemark.setText("(" + entity.getWidthTag() + ")");
            mTvMeasureRemark.setText(entity.getWidthTag());
        }
        if (!StringUtils.isStringEmpty(entity.getHeightTag())) {
            tvInstallHeigthRemark.setText("(" + entity.getHeightTag() + ")");
        }
        // The space row is always hidden for this record type.
        mLayoutSplace.setVisibility(View.GONE);
        // 1 shows 有, any other non-negative value shows 无, and a negative value hides the row.
        if (entity.getWindowCurtain() > -1) {
            tvInstallMan.setText(entity.getWindowCurtain() == 1 ? "有" : "无");
        } else {
            mLayoutMan.setVisibility(View.GONE);
        }
        if (entity.getWindowToXHeight() > 0) {
            tvInstallTopRemark.setText(CommonUtils.getFormatNum(entity.getWindowToXHeight()));
            // With a plaster line present the title changes, so the value is read as the height
            // from the window top to the bottom of the plaster line.
            if(entity.getPlasterLine()==1){
                tvInstallTopRemarkTitle.setText("窗户上沿到石膏线底部的高度");
            }
        } else {
            mLayoutTopRemark.setVisibility(View.GONE);
        }
        // Codes 1, 2 and 3 map to left, right and no power line; a positive code above 3 shows the
        // row with the layout's text unchanged.
        if (entity.getPowerLine() > 0) {
            mLayoutPowerLine.setVisibility(View.VISIBLE);
            switch (entity.getPowerLine()) {
                case 1:
                    tvPowerLine.setText("左侧");
                    break;
                case 2:
                    tvPowerLine.setText("右侧");
                    break;
                case 3:
                    tvPowerLine.setText("无电源线");
                    break;
                default:
                    break;
            }
        } else {
            mLayoutPowerLine.setVisibility(View.GONE);
        }

        // 1 is single opening and any other positive value double opening; 0 or below hides the
        // row.
        if (entity.getKaiHe() > 0) {
            mLayoutKaiHe.setVisibility(View.VISIBLE);
            if (entity.getKaiHe() == 1) {
                tvKaihe.setText("单开");
            } else {
                tvKaihe.setText("双开");
            }
        } else {
            mLayoutKaiHe.setVisibility(View.GONE);
        }
    }

    /**
     * 根据orderDetailsId和创建时间删除缓存
     */
    private void deleteCaChe() {
        //获取缓存数据
        MeasureModel responseEntity = SerializerUtils.read(SerializerUtils.getItemCacheName("common/measure_list_item_cache_",measureRecordEntity.getOrderDetailsId()), MeasureModel.class);
        // Matches by creation time and removes only the first match, then writes the whole list
        // back under the same key.
        for (int i = 0; i < responseEntity.getContext().size(); i++) {
            if (responseEntity.getContext().get(i).getGmtCreated().equals(measureRecordEntity.getGmtCreated())) {
                responseEntity.getContext().remove(i);
                break;
            }
        }
        //保存数据
        SerializerUtils.write(SerializerUtils.getItemCacheName("common/measure_list_item_cache_", measureRecordEntity.getOrderDetailsId()), responseEntity);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back handling runs first so the up arrow closes this screen the same way the back key
        // does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
