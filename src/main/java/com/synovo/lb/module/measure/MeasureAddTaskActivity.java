/*
 * Collects owner contact, address, measurement type and remark, and submits them as a new
 * measurement order through MeasurePresenter.addMeasureOrder. Owner name, phone, and the province,
 * city and area lists with their chosen positions come back from EditAddressActivity in
 * onActivityResult. They stay in fields until save. Both save buttons refuse to submit until an
 * address has been picked, then build the request map in addMeasure. The reply reaches
 * resultSuccess, which either just closes the screen or opens MeasureTaskDetailActivity for the
 * new order, depending on which button set mType.
 */
package com.synovo.lb.module.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(MeasurePresenter.class)
public class MeasureAddTaskActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements
        MainView, View.OnClickListener {

    @FieldView(R.id.btn_measure_task_add_record)
    private Button mBtnRight;
    @FieldView(R.id.btn_measure_task_save)
    private Button mBtnLeft;
    @FieldView(R.id.tv_owner_info_hint)
    private TextView mTvUserInfo;    //业主信息

    @FieldView(R.id.tv_measure_tips)
    private TextView tvMeasureTips;
    @FieldView(R.id.rg_measure_type)
    private RadioGroup rgMeasureType;
    @FieldView(R.id.rl_measure_type)
    private RelativeLayout rlMeasureType;
    @FieldView(R.id.rg_measure_sub_type)
    private RadioGroup rgMeasureSubType;
    @FieldView(R.id.ll_measure_all)
    private LinearLayout llMeasureAll;
    @FieldView(R.id.img_measure_simple)
    private ImageView ivMeasureSimple;
    @FieldView(R.id.et_remark)
    private EditText mEditRemark;    //备注

    /**
     * Province, city and area choices as returned by the address editor. Each position field below
     * indexes its list, and -1 means nothing chosen yet.
     */
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();

    /**
     * provincePos == -1 is the test both save buttons use for missing owner info, because only a
     * result from the address editor changes it.
     */
    private int provincePos = -1;    //省市区
    private int cityPos = -1;
    private int areaPos = -1;

    private String mAddressDel = "";    //详细地址
    private String mUserName = "";
    private String mUserPhone = "";
    /**
     * Sent as serviceChildType. It starts as NORMEL to match the simple type, and both radio group
     * listeners update it.
     */
    private int mMeasureType = AbkEnums.MeasureTypeEnum.NORMEL.getValue();     //测量类型
    private int mType = 1;    //1 保存后返回，2 保存后打开详情

    private static final int REQUEST_EDIT_ADDRESS = 1004;    //请求编辑地址

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_add_measure);

        ViewFind.bind(this);

        mTvTitle.setText(R.string.title_name_measure_order);

        rgMeasureType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Simple type: show the sample image and its tip, and hide the full-measurement
                // options.
                if (checkedId == R.id.rb_measure_type_simple) {
                    ivMeasureSimple.setVisibility(View.VISIBLE);
                    tvMeasureTips.setVisibility(View.VISIBLE);
                    tvMeasureTips.setText(R.string.tips_measure_type_simple);
                    llMeasureAll.setVisibility(View.GONE);
                    mMeasureType = AbkEnums.MeasureTypeEnum.NORMEL.getValue();
                }
                if (checkedId == R.id.rb_measure_type_all) {
                    tvMeasureTips.setText(R.string.tips_measure_type_all);
                    tvMeasureTips.setVisibility(View.VISIBLE);
                    ivMeasureSimple.setVisibility(View.GONE);
                    llMeasureAll.setVisibility(View.VISIBLE);
                    // Switching to full measurement reads the sub-type already checked.
                    // rb_measure_part gives TMALL; any other state, including none checked, gives
                    // ALL.
                    mMeasureType = rgMeasureSubType.getCheckedRadioButtonId() == R.id.rb_measure_part
                            ? AbkEnums.MeasureTypeEnum.TMALL.getValue() : AbkEnums.MeasureTypeEnum.ALL.getValue();
                }
            }
        });

        rgMeasureSubType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sub-type changes write mMeasureType directly; ALL returns early so the TMALL
                // check is skipped.
                if (checkedId == R.id.rb_measure_all) {
                    mMeasureType = AbkEnums.MeasureTypeEnum.ALL.getValue();
                    return;
                }
                if (checkedId == R.id.rb_measure_part) {
                    mMeasureType = AbkEnums.MeasureTypeEnum.TMALL.getValue();

                }
            }
        });

        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mTvUserInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_measure_task_save:            //保存
                // Without an address pick, addMeasure would index the lists with -1, so the user
                // is asked to add owner info first.
                if (provincePos == -1) {
                    ToastUtils.toast(mContext, "请添加业主信息！");
                    return;
                }
                addMeasure();
                mType = 1;
                break;
            case R.id.btn_measure_task_add_record:        //保存并查看详情
                if (provincePos == -1) {
                    ToastUtils.toast(mContext, "请添加业主信息！");
                    return;
                }
                addMeasure();
                mType = 2;
                break;
            case R.id.tv_owner_info_hint:                //添加业主
                // The current lists, positions, detail address, name and phone are passed so the
                // editor opens prefilled. onActivityResult reads the same extra keys back.
                mIntent = new Intent(mContext, EditAddressActivity.class);
                mIntent.putExtra("type", REQUEST_EDIT_ADDRESS);
                mIntent.putExtra("data", (Serializable) mListProvince);
                mIntent.putExtra("data2", (Serializable) mListCity);
                mIntent.putExtra("data3", (Serializable) mListArea);
                mIntent.putExtra("data4", provincePos);
                mIntent.putExtra("data5", cityPos);
                mIntent.putExtra("data6", areaPos);
                mIntent.putExtra("data7", mAddressDel);
                mIntent.putExtra("name", mUserName);
                mIntent.putExtra("phone", mUserPhone);
                startActivityForResult(mIntent, REQUEST_EDIT_ADDRESS);
                break;
        }
    }

    /**
     * Builds the create-order request from the fields and hands it to the presenter. The presenter
     * answers through requestLoading and then resultSuccess or resultFailure.
     */
    private void addMeasure() {
        Map map = new HashMap();
        map.put("contactName", mUserName);
        map.put("contactPhone", mUserPhone);
        // Each region field sends the code of the chosen entry as a string, looked up by position,
        // so all three positions must be valid indexes here.
        map.put("contactAddressProvince", "" + mListProvince.get(provincePos).getCode());
        map.put("contactAddressCity", "" + mListCity.get(cityPos).getCode());
        map.put("contactAddressCounty", "" + mListArea.get(areaPos).getCode());
        map.put("contactAddress", mAddressDel);
        // measureType only separates simple from full: NORMEL gives "1", and both ALL and TMALL
        // give "2". serviceChildType carries the exact value.
        if (mMeasureType == AbkEnums.MeasureTypeEnum.NORMEL.getValue())
            map.put("measureType", "1");
        else
            map.put("measureType", "2");
        map.put("serviceChildType", "" + mMeasureType);
        map.put("remark", mEditRemark.getText().toString());
        map.put("orderImgs", "");
        getMvpPresenter().addMeasureOrder(map);

    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int type) {

        hideLoadingDialog();
        CodeMsgModel model = (CodeMsgModel) object;
        // A non-empty content string counts as success and is used as the new order's id. A null
        // model or empty content is shown as a save failure, and the screen stays open.
        if (model != null && !StringUtils.isStringEmpty(model.getContent())) {
            if (mType == 1) {
                ToastUtils.toast(mContext, "保存成功!");
            } else {

                mIntent = new Intent(mContext, MeasureTaskDetailActivity.class);
                mIntent.putExtra("id", model.getContent());
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing detail activity in the task to the
                // top and closes the activities above it, instead of stacking another copy.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }
            // Both success paths close this form.
            finish();
        } else {
            ToastUtils.toast(mContext, "保存失败!");
        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        // After the message is shown, ErrorUtils receives the error code to act on.
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the address editor is applied; a cancelled editor leaves
        // the earlier choice and fields as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_ADDRESS) {
                mListProvince = (List<CityModel.CityBean>) data.getSerializableExtra("data");
                mListCity = (List<CityModel.CityBean>) data.getSerializableExtra("data2");
                mListArea = (List<CityModel.CityBean>) data.getSerializableExtra("data3");
                provincePos = data.getIntExtra("data4", -1);
                cityPos = data.getIntExtra("data5", -1);
                areaPos = data.getIntExtra("data6", -1);
                mAddressDel = data.getStringExtra("data7");
                mUserName = data.getStringExtra("name");
                mUserPhone = data.getStringExtra("phone");
                // Name and phone go on the first line; the province, city and area names and the
                // detail address run together on the second.
                mTvUserInfo.setText(mUserName + " " + mUserPhone + "\n" + mListProvince.get
                        (provincePos).getName() + mListCity.get(cityPos).getName() +
                        mListArea.get(areaPos).getName() + mAddressDel);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        return super.onSupportNavigateUp();
    }
}
