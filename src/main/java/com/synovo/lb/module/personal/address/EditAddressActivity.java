/*
 * Lets the user pick a province, city and district from cascading lists and type a detail address
 * plus, unless that part is hidden, a contact name and phone, then hands everything back to the
 * caller as the activity result. The full region list is loaded one second after creation by a
 * posted Runnable, which keeps its type-1 entries as provinces. Picking a province in
 * AddressListActivity fills the city list with that province's type-2 children, and picking a city
 * fills the district list with its type-3 children. The lists and chosen positions go out and come
 * in under the same extras keys, so a caller can pass a previous result back in to edit it.
 */
package com.synovo.lb.module.personal.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.utils.FileIOUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@CreatePresenter(AddressPresenter.class)
public class EditAddressActivity extends AbstractMvpAppCompatActivity<MainView, AddressPresenter>
        implements MainView, View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which of the three pickers returned.
     */
    private static final int REQUEST_ADDRESS_PROVINCE = 100;
    private static final int REQUEST_ADDRESS_CITY = 101;
    private static final int REQUEST_ADDRESS_AREA = 102;
    /**
     * Used here only as the value of the "type" extra that hides the contact fields and skips
     * their validation; this activity never sets it as a result code.
     */
    public static final int RESULT_CODE_ADDRESS_DATA_COMPLETE = 203;

    @FieldView(R.id.btn_owner_info_confirm)
    private Button mBtn;                 //确定按钮
    @FieldView(R.id.et_owner_address_detail)
    private EditText mEdAddress;         //详细地址
    @FieldView(R.id.tv_address_province)
    private TextView mTvProvince;        //选择的省
    @FieldView(R.id.tv_address_city)
    private TextView mTvCity;            //选择的市
    @FieldView(R.id.tv_address_area)
    private TextView mTvArea;            //选择的区
    @FieldView(R.id.et_contact_name)
    private EditText mEdName;            //输入的姓名
    @FieldView(R.id.et_contact_mobile)
    private EditText mEdPhone;           //输入的电话
    @FieldView(R.id.layout_user_info)
    private LinearLayout mLayoutUserInfo;//联系人布局
    public Intent mIntent;               //请求的意图
    /**
     * Every region entry, with getType() 1, 2 or 3 for province, city or district; a child's
     * getParentCodeId() matches its parent's getCode().
     */
    private List<CityModel.CityBean> mListAll = new ArrayList<>();         //所有地址
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();    //省数据
    private List<CityModel.CityBean> mListCity = new ArrayList<>();        //市数据
    private List<CityModel.CityBean> mListArea = new ArrayList<>();        //区数据
    private int mType;   //type 默认0    203：隐藏联系人信息

    /**
     * Indexes into mListProvince, mListCity and mListArea; -1 means nothing chosen yet, and
     * confirm is refused while any of the three is -1.
     */
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;
    private String mAddressDel = "";   //传入详细地址
    private String mUserName = "";     //传入姓名
    private String mUserPhone = "";    //传入联系电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        ViewFind.bind(this);
        mTvTitle.setText("添加信息");
        mType = getIntent().getIntExtra("type", 0);
        mTvProvince.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mTvArea.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        if (mType == RESULT_CODE_ADDRESS_DATA_COMPLETE) {
            mLayoutUserInfo.setVisibility(View.GONE);//隐藏联系人信息
            mTvTitle.setText("选择地址");
        }
        // Name and phone are prefilled together, but only when a name was passed.
        mUserName = getIntent().getStringExtra("name");
        mUserPhone = getIntent().getStringExtra("phone");
        if (!StringUtils.isStringEmpty(mUserName)) {
            mEdName.setText(mUserName);
            mEdPhone.setText(mUserPhone);
        }
        // A non-empty "data7" marks an earlier result being edited, so the lists and positions are
        // restored from the keys onClick writes; province and city positions are used directly as
        // indices, so they must come with the lists, while an area position of -1 leaves the
        // district blank.
        mAddressDel = getIntent().getStringExtra("data7");
        if (!StringUtils.isStringEmpty(mAddressDel)) {
            mListProvince = (List<CityModel.CityBean>) getIntent().getSerializableExtra("data");
            mListCity = (List<CityModel.CityBean>) getIntent().getSerializableExtra("data2");
            mListArea = (List<CityModel.CityBean>) getIntent().getSerializableExtra("data3");
            provincePos = getIntent().getIntExtra("data4", -1);
            cityPos = getIntent().getIntExtra("data5", -1);
            areaPos = getIntent().getIntExtra("data6", -1);
            mTvProvince.setText(mListProvince.get(provincePos).getName());
            mTvCity.setText(mListCity.get(cityPos).getName());
            if (areaPos != -1) {
                mTvArea.setText(mListArea.get(areaPos).getName());
            }
            mEdAddress.setText(mAddressDel);
        }
        // The dialog stays up until the Runnable runs 1000 ms later; the Handler is kept so
        // onDestroy can remove that pending post.
        showLoadingDialog("");
        handler = new Handler();
        handler.postDelayed(update, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //确认
            case R.id.btn_owner_info_confirm:
                // Checks run in order: contact fields (skipped in hidden mode), then all three
                // region positions, then the detail address; the first failure shows a toast and
                // returns without a result.
                String name = mEdName.getText().toString();
                String phone = mEdPhone.getText().toString();
                if (mType != RESULT_CODE_ADDRESS_DATA_COMPLETE) {
                    if (StringUtils.isStringEmpty(name)) {
                        ToastUtils.toast(mContext, "请输入姓名");
                        return;
                    }
                    if (StringUtils.isStringEmpty(phone)) {
                        ToastUtils.toast(mContext, "请输入电话");
                        return;
                    }
                }
                if (provincePos == -1 || cityPos == -1 || areaPos == -1) {
                    ToastUtils.toast(mContext, getString(R.string.toast_city));
                    return;
                }
                if (StringUtils.isStringEmpty(mEdAddress.getText().toString())) {
                    ToastUtils.toast(mContext, getString(R.string.hint_owner_address_detail_input));
                    return;
                }
                // These keys mirror those read in onCreate, so the returned intent's extras can be
                // passed straight back to reopen the screen for editing; line breaks are stripped
                // from the name.
                mIntent = new Intent();
                mIntent.putExtra("data", (Serializable) mListProvince);
                mIntent.putExtra("data2", (Serializable) mListCity);
                mIntent.putExtra("data3", (Serializable) mListArea);
                mIntent.putExtra("data4", provincePos);
                mIntent.putExtra("data5", cityPos);
                mIntent.putExtra("data6", areaPos);
                mIntent.putExtra("data7", mEdAddress.getText().toString());
                mIntent.putExtra("name", name.replace("\n", ""));
                mIntent.putExtra("phone", phone);
                setResult(RESULT_OK, mIntent);
                finish();
                break;

            case R.id.tv_address_province://省
                // Each picker receives its list and the current position under "id", and returns
                // the chosen index under "id".
                mIntent = new Intent(mContext, AddressListActivity.class);
                mIntent.putExtra("data", (Serializable) mListProvince);
                mIntent.putExtra("id", provincePos);
                startActivityForResult(mIntent, REQUEST_ADDRESS_PROVINCE);
                break;
            case R.id.tv_address_city://市
                // The city list stays empty until a province is chosen, so this asks for a
                // province first.
                if (mListCity.size() == 0) {
                    ToastUtils.toast(mContext, R.string.hint_owner_province_select);
                    return;
                }
                mIntent = new Intent(mContext, AddressListActivity.class);
                mIntent.putExtra("data", (Serializable) mListCity);
                mIntent.putExtra("id", cityPos);
                startActivityForResult(mIntent, REQUEST_ADDRESS_CITY);
                break;
            case R.id.tv_address_area://区
                mIntent = new Intent(mContext, AddressListActivity.class);
                mIntent.putExtra("data", (Serializable) mListArea);
                mIntent.putExtra("id", areaPos);
                startActivityForResult(mIntent, REQUEST_ADDRESS_AREA);
                break;
        }
    }

    @Override
    public void requestLoading() {
    }


    @Override
    public void resultSuccess(Object result, int type) {
        // Adds the type-1 entries of the CityModel's list to whatever mListProvince already holds.
        mListAll = ((CityModel) result).getContext();
        for (int i = 0; i < mListAll.size(); i++) {
            if (mListAll.get(i).getType() == 1) {
                mListProvince.add(mListAll.get(i));
            }
        }
        hideLoadingDialog();

    }

    @Override
    public void resultFailure(String message, String errorCode, int type) {
        ToastUtils.toast(mContext, message);
        hideLoadingDialog();
    }

    private Handler handler;
    /**
     * Reads the text named addressJson.txt through FileIOUtils, parses it as a list of CityBean,
     * then clears and rebuilds mListProvince from the type-1 entries; this replaces any province
     * list restored in onCreate.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            String json = FileIOUtils.getJson("addressJson.txt", mContext);
            mListAll = new Gson().fromJson(json, new TypeToken<List<CityModel.CityBean>>() {}.getType());
            mListProvince.clear();
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1) {
                    mListProvince.add(mListAll.get(i));
                }
            }
            hideLoadingDialog();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the selection as it was; a
        // missing "id" reads as 0.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A new province makes the city and district invalid, so both lists, texts and
                // positions are reset before cities are rebuilt: for a province whose code is 11,
                // every type-2 entry with parentCodeId 11 is appended in mListAll order, and
                // cityPos later indexes that order.
                case REQUEST_ADDRESS_PROVINCE:
                    provincePos = data.getIntExtra("id", 0);
                    mListCity.clear();
                    mListArea.clear();
                    mTvCity.setText("");
                    mTvArea.setText("");
                    cityPos = -1;
                    areaPos = -1;
                    mTvProvince.setText(mListProvince.get(provincePos).getName());
                    for (int i = 0; i < mListAll.size(); i++) {
                        if (mListAll.get(i).getType() == 2) {
                            if (mListAll.get(i).getParentCodeId() == mListProvince.get(provincePos).getCode()) {
                                mListCity.add(mListAll.get(i));
                            }
                        }
                    }
                    break;
                // A new city resets only the district, then collects the type-3 entries whose
                // parent is the chosen city.
                case REQUEST_ADDRESS_CITY:
                    cityPos = data.getIntExtra("id", 0);
                    mListArea.clear();
                    mTvArea.setText("");
                    areaPos = -1;
                    mTvCity.setText(mListCity.get(cityPos).getName());
                    for (int i = 0; i < mListAll.size(); i++) {
                        if (mListAll.get(i).getType() == 3) {
                            if (mListAll.get(i).getParentCodeId() == mListCity.get(cityPos).getCode()) {
                                mListArea.add(mListAll.get(i));
                            }
                        }
                    }
                    break;
                case REQUEST_ADDRESS_AREA:
                    areaPos = data.getIntExtra("id", 0);
                    mTvArea.setText(mListArea.get(areaPos).getName());
                    break;
            }
        }
    }

    private static final int REQUEST_EDIT_ADDRESS = 1004;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending load so the Runnable does not run after the activity is gone.
        handler.removeCallbacks(update);
        super.onDestroy();
    }

}
