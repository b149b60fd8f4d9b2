/*
 * Shows the details of one measurement task and handles the actions on it: delete, add data, view
 * records and export. The task id comes from the launching intent's "id" extra. onResume asks the
 * presenter for the task, and the reply arrives in resultSuccess, which caches mOrderBean and
 * fills the text views. Until that first load succeeds, the add, record and export actions only
 * show a toast. Delete and the export download both open a CustomDialog whose ChangeListener
 * callback picks the next step, and every presenter reply closes the loading dialog that
 * requestLoading opened.
 */
package com.synovo.lb.module.measure;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.simple.MeasureSimpleEditActivity;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.HashMap;
import java.util.Map;

@CreatePresenter(OrderDetailPresenter.class)
public class MeasureTaskDetailActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.tv_owner_name)
    private TextView tvOwnerName;

    @FieldView(R.id.tv_owner_phone)
    private TextView tvOwnerPhone;

    @FieldView(R.id.tv_owner_remark)
    private TextView tvOwnerRemark;

    @FieldView(R.id.tv_measure_address)
    private TextView tvMeasureAddress;

    @FieldView(R.id.tv_measure_type)
    private TextView tvMeasureType;

    @FieldView(R.id.btn_measure_data_download)
    private Button mBtnLeft;

    @FieldView(R.id.btn_measure_data_add)
    private Button mBtnRight;

    @FieldView(R.id.tv_task_record)
    private TextView tvRecordCount;

    @FieldView(R.id.tv_record_no_msg)
    private TextView tvRecordNotify;

    /**
     * Replaced in onCreate by the "id" extra, which is null if the intent lacks it; the same value
     * goes to getTask, deleteTask, the export params and every launched screen.
     */
    private String mOrderId = "";
    /**
     * Null until a load succeeds with a non-null context; each guarded click checks it before
     * reading the type or count.
     */
    private OrderModel.OrderBean mOrderBean;
    private Intent mIntent;
    /**
     * Replaced each time a dialog is built, so each dialog holds its own callback.
     */
    private ChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_task_detail);
        // Runs after setContentView so the @FieldView ids resolve against this activity's layout.
        ViewFind.bind(this);
        mTvTitle.setText(R.string.title_name_measure_task_detail);
        mOrderId = getIntent().getStringExtra("id");

        // The title bar's right icon becomes the delete button; its clicks go to onClick.
        mIvRight.setImageResource(R.drawable.ic_title_delete_black);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setOnClickListener(this);

        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        tvRecordCount.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not just once, so counts changed on the add or record screens
        // show up when the user returns.
        getMvpPresenter().getTask(mOrderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_right:
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String str) {
                        // Only a non-empty string from the dialog leads to deletion; an empty one
                        // leaves the task alone.
                        if (!TextUtils.isEmpty(str)) {
                            getMvpPresenter().deleteTask(mOrderId);
                        }
                    }
                };
                new CustomDialog(mContext, getString(R.string.dlg_title_delete_measure_task), getString(R.string.dlg_msg_delete_measure_task), getString(R.string.btn_name_cancel), getString(R.string.btn_name_delete), mChangeListener).show();
                break;
            case R.id.btn_measure_data_add:
                if (mOrderBean == null) {
                    ToastUtils.toast(mContext, "信息获取失败!");
                    return;
                }
                // NORMEL tasks go straight to the simple edit screen with id and type; every other
                // type goes through MeasureWindowsSelectActivity first.
                if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                    mIntent = new Intent(mContext, MeasureSimpleEditActivity.class);
                    mIntent.putExtra("id", mOrderId);
                    mIntent.putExtra("type", mOrderBean.getServiceChildType());
                    this.startActivity(mIntent);
                } else {
                    mIntent = MeasureWindowsSelectActivity.getIntent(mContext, mOrderId, mOrderBean.getServiceChildType());
                    // CLEAR_TOP reuses an existing instance of the target already in the back
                    // stack and removes the activities above it, instead of stacking a new copy.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(mIntent);
                }
                break;
            case R.id.tv_task_record:
                if (mOrderBean == null) {
                    ToastUtils.toast(mContext, "信息获取失败!");
                    return;
                }
                mIntent = new Intent(mContext, MeasureRecordActivity.class);
                mIntent.putExtra("id", mOrderId);
                // "data" carries the IN_SERVICE flow status value, and "data2" carries the
                // measurement type.
                mIntent.putExtra("data", AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue());
                mIntent.putExtra("data2", mOrderBean.getServiceChildType());
                this.startActivity(mIntent);
                break;
            case R.id.btn_measure_data_download:
                if (mOrderBean == null) {
                    ToastUtils.toast(mContext, "信息获取失败!");
                    return;
                }
                // Export needs at least one measurement; the type is sent as text, so a type of 1
                // becomes "1".
                if (mOrderBean.getMeasureCount() == 0) {
                    ToastUtils.toast(mContext, "请先添加测量数据");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("orderDetailsId", mOrderId);
                    params.put("serviceChildType", mOrderBean.getServiceChildType() + "");
                    getMvpPresenter().exportExcel2(params);
                }

                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The back press runs first, and the parent's result is still returned.
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int requestCode) {
        // Runs before the switch, so the loading dialog closes even for request codes not handled
        // below.
        hideLoadingDialog();
        switch (requestCode) {
            // task detail loaded
            case 1002:
                OrderModel orderModel = (OrderModel) o;
                // A reply with no context returns early, keeping the previous mOrderBean and view
                // text.
                if (orderModel.getContext() == null) {
                    return;
                }
                mOrderBean = orderModel.getContext();
                if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                    tvMeasureType.setText("简单测量");
                } else {
                    tvMeasureType.setText("精细测量");
                }
                tvOwnerName.setText(mOrderBean.getContactName());
                tvOwnerPhone.setText(mOrderBean.getContactPhone());
                tvMeasureAddress.setText(mOrderBean.getAddress());
                tvOwnerRemark.setText(mOrderBean.getRemark());
                String recordCount = mContext.getResources().getString(R.string.measure_record_count);
                // measure_record_count is a format string, and the count is substituted into it;
                // for example, 3 records put 3 in its placeholder.
                tvRecordCount.setText(String.format(recordCount, mOrderBean.getMeasureCount()));
                // Hidden at zero, and shown again on a later load that reports a positive count.
                if (mOrderBean.getMeasureCount() == 0) {
                    tvRecordCount.setVisibility(View.GONE);
                } else {
                    tvRecordCount.setVisibility(View.VISIBLE);
                }
                break;
            // task deleted
            case 1006:
                ToastUtils.toast(mContext, "删除成功!");
                finish();
                break;

            // excel export finished
            case 1020:
                final FileModel fileModel = (FileModel) o;
                if (fileModel.getContext() != null) {
                    // Domain and path are joined directly with nothing between them, so any
                    // separator must already be in one of the two parts.
                    final String urlDown = fileModel.getContext().getFileDomain() + fileModel.getContext().getFilePath();
                    mChangeListener = new ChangeListener() {

                        @Override
                        public void refreshString(String str) {

                            // An empty callback string copies the URL to the clipboard; any other
                            // string tries to open it in a browser.
                            if (StringUtils.isStringEmpty(str)) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData mClipData = ClipData.newPlainText("copy", urlDown);
                                cm.setPrimaryClip(mClipData);
                                ToastUtils.toast(mContext, "复制下载链接成功!请粘贴到浏览器打开");
                            } else {
                                try {
                                    Uri uri = Uri.parse(urlDown);
                                    mIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Pinning the intent to this browser class makes startActivity
                                    // throw if that activity is absent; the catch below then
                                    // suggests copying the link.
                                    mIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                                    startActivity(mIntent);
                                } catch (Exception e) {
                                    ToastUtils.toast(mContext, "下载出错，请复制下载链接,到浏览器打开!");
                                    e.printStackTrace();
                                }
                            }

                        }
                    };
                    new CustomDialog(mContext, "温馨提示", "若下载失败,请复制下载链接到浏览器打开", "复制下载链接", "直接下载", mChangeListener).show();
                } else {
                    ToastUtils.toast(mContext, "下载失败，请重试!");
                }

                break;

        }
    }


    @Override
    public void resultFailure(String message, String code, int requestCode) {
        hideLoadingDialog();
        // The failure message is shown as given, and mOrderBean keeps its last value.
        ToastUtils.toast(mContext, message);
    }
}
