/*
 * Form for adding or editing an address: name, phone, extension, a detail line and a
 * province/city/area choice. Region data is read from addressJson.txt one second after start, or
 * taken from a flag 1003 presenter result. It is split by type into province, city and area lists,
 * which SelectAddressDialog and setAddress index into. A free-text field can be sent to
 * AddressPresenter.addressResolution, and the flag 1004 result refills the form through
 * setAddress. Saving checks the fields and returns the region lists, the chosen positions and the
 * text values to the caller with RESULT_OK.
 */
package com.synovo.lb.module.personal.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.AddressResolution;
import com.synovo.lb.dialog.SelectAddressDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.SelectAddressListener;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.FileIOUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(AddressPresenter.class)
public class AddAddressActivity extends AbstractMvpAppCompatActivity<MainView, AddressPresenter> implements MainView, View.OnClickListener {

    private static String TAG = AddAddressActivity.class.getSimpleName();
    @FieldView(R.id.et_name)
    private EditText mEditName;
    @FieldView(R.id.et_phone)
    private EditText mEditPhone;
    @FieldView(R.id.et_extension)
    private EditText mEditExtension;
    @FieldView(R.id.et_address1)
    private EditText mEditAddress1;
    @FieldView(R.id.et_address2)
    private EditText mEditAddress2;
    @FieldView(R.id.img_clear)
    private ImageView mImgClear;
    @FieldView(R.id.tv_address)
    private TextView mTvAddress;
    @FieldView(R.id.btn1)
    private TextView mBtn1;
    @FieldView(R.id.btn2)
    private Button mBtn2;

    /**
     * Recreated on every tap of the region field; it copies the dialog's lists and positions back
     * into this activity.
     */
    private SelectAddressListener addressListener;
    /**
     * All region entries. Entries with getType() 1, 2 and 3 fill the province, city and area
     * lists, and a child's getParentCodeId equals its parent's getCode().
     */
    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();
    /**
     * Indexes into mListProvince, mListCity and mListArea, where -1 means nothing chosen. Province
     * and city are required to save; area is optional.
     */
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;
    /**
     * Passed to SelectAddressDialog and overwritten with the last argument of its listener.
     */
    private int countInt = 0;
    /**
     * Id of the address being edited. 0, the default when the "id" extra is missing, means a new
     * address; any value above 0 switches to edit mode.
     */
    private long mId = 0;
    private String mAddressDel = "";
    private String mUserName = "";
    private String mUserPhone = "";
    private String mExtensionNumber = "";
    /**
     * Region codes of the address being edited, as strings, which setAddress turns into positions.
     * They are null when the caller omits the extras, and the code reads them only when mId > 0.
     */
    private String mProvinceCode = "";
    private String mCityCode = "";
    private String mAreaCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ViewFind.bind(this);
        mTvTitle.setText("添加地址");


        mTvAddress.setOnClickListener(this);

        mEditAddress1.addTextChangedListener(twPhone);
        mEditAddress2.addTextChangedListener(twPhone);
        mEditName.addTextChangedListener(twPhone);
        mEditPhone.addTextChangedListener(twPhone);

        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mImgClear.setOnClickListener(this);

        mId = getIntent().getLongExtra("id", 0);
        // On the way in, data4 to data6 carry region codes; the result built in onClick reuses the
        // same keys for list positions.
        mProvinceCode = getIntent().getStringExtra("data4");
        mCityCode = getIntent().getStringExtra("data5");
        mAreaCode = getIntent().getStringExtra("data6");
        mAddressDel = getIntent().getStringExtra("data7");
        mUserName = getIntent().getStringExtra("name");
        mUserPhone = getIntent().getStringExtra("phone");
        mExtensionNumber = getIntent().getStringExtra("data8");

        if (mId > 0) {
            mTvTitle.setText("修改地址");
        }
        // This dialog is hidden at the end of update.
        showLoadingDialog("");
        handler = new Handler();
        // update runs on this thread's looper after 1000 ms, so the JSON is parsed on the main
        // thread and the region lists stay empty until then.
        handler.postDelayed(update, 1000);
    }

    private Handler handler;

    // Loads the bundled province/city/area list and fills in the address being edited
    private Runnable update = new Runnable() {
        public void run() {
            String json = FileIOUtils.getJson("addressJson.txt", mContext);
            mListAll = new Gson().fromJson(json, new TypeToken<List<CityModel.CityBean>>() {}.getType());

            // Only provinces are collected here; the city and area lists are filled later by
            // setAddress or replaced through the dialog listener.
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1) {
                    mListProvince.add(mListAll.get(i));
                }
            }

            // Edit mode resolves the incoming codes only now, because setAddress needs
            // mListProvince and mListAll to be filled.
            if (mId > 0) {
                setAddress(mUserName, mUserPhone, mProvinceCode, mCityCode, mAreaCode, mAddressDel, mExtensionNumber);
            }
            hideLoadingDialog();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // Sends the free text of the second address field under the key "address". The
                // flag 1004 branch of resultSuccess applies the parsed AddressResolution to the
                // form.
                Map<String, String> map = new HashMap<>();
                map.put("address", mEditAddress2.getText().toString());
                getMvpPresenter().addressResolution(map);
                break;
            case R.id.btn2:
                String name = mEditName.getText().toString();
                String phone = mEditPhone.getText().toString();

                // The checks run in this order and stop at the first failure: a name is present,
                // CommonUtils.isMobileNum accepts the phone, a province and a city are chosen, and
                // the detail line is present. Area and extension may be empty.
                if (StringUtils.isStringEmpty(name)) {
                    ToastUtils.toast(mContext, "请输入姓名");
                    return;
                }

                if (!CommonUtils.isMobileNum(phone)) {
                    ToastUtils.toast(mContext, "请输入正确的手机号");
                    return;

                }
                if (provincePos == -1 || cityPos == -1) {
                    ToastUtils.toast(mContext, getString(R.string.toast_city));
                    return;
                }

                if (StringUtils.isStringEmpty(mEditAddress1.getText().toString())) {
                    ToastUtils.toast(mContext, getString(R.string.hint_owner_address_detail_input));
                    return;
                }

                Intent intent = new Intent();
                // Whole lists are returned rather than codes, so the caller reads the chosen
                // entries by position; e.g. data4 = 2 points at mListProvince.get(2).
                intent.putExtra("data", (Serializable) mListProvince);
                intent.putExtra("data2", (Serializable) mListCity);
                intent.putExtra("data3", (Serializable) mListArea);
                intent.putExtra("data4", provincePos);
                intent.putExtra("data5", cityPos);
                intent.putExtra("data6", areaPos);
                intent.putExtra("data7", mEditAddress1.getText().toString());//其他地址
                intent.putExtra("data8", mEditExtension.getText().toString());//分机号码
                // Line breaks are removed from the name; the phone is returned as typed.
                intent.putExtra("name", name.replace("\n", ""));
                intent.putExtra("phone", phone);
                // Echoes the incoming id, which is 0 for a new address.
                intent.putExtra("id", mId);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.img_clear:
                // Clearing the field fires twPhone, which disables btn1 and hides this clear icon.
                mEditAddress2.setText("");
                break;

            case R.id.tv_address:
                addressListener = new SelectAddressListener() {
                    @Override
                    public void selectAddress(List<CityModel.CityBean> list, List<CityModel.CityBean> list2, List<CityModel.CityBean> list3, List<CityModel.CityBean> list4, int provincePos, int cityPos, int areaPos, int pos) {
                        mListAll = list;
                        mListProvince = list2;
                        mListCity = list3;
                        mListArea = list4;
                        AddAddressActivity.this.provincePos = provincePos;
                        AddAddressActivity.this.cityPos = cityPos;
                        AddAddressActivity.this.areaPos = areaPos;
                        countInt = pos;
                        // Without an area the label is the province name followed by the city
                        // name, e.g. "A" and "B" give "AB"; with an area, its name is appended.
                        if (AddAddressActivity.this.areaPos == -1) {
                            mTvAddress.setText(mListProvince.get(AddAddressActivity.this.provincePos).getName() + mListCity.get(AddAddressActivity.this.cityPos).getName());
                        } else {
                            mTvAddress.setText(mListProvince.get(AddAddressActivity.this.provincePos).getName() + mListCity.get(AddAddressActivity.this.cityPos).getName() + mListArea.get(AddAddressActivity.this.areaPos).getName());

                        }
                    }

                };

                // The dialog gets the current lists and positions and reports changes only through
                // addressListener.
                new SelectAddressDialog(mContext, mListAll, mListProvince, mListCity, mListArea, provincePos, cityPos, areaPos, countInt, addressListener).show();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int flag) {
        hideLoadingDialog();
        switch (flag) {
            // Region list from the presenter: provinces are appended to whatever mListProvince
            // already holds, then edit mode resolves the incoming codes as update does.
            case 1003:
                mListAll = ((CityModel) data).getContext();
                for (int i = 0; i < mListAll.size(); i++) {
                    if (mListAll.get(i).getType() == 1) {
                        mListProvince.add(mListAll.get(i));
                    }
                }
                if (mId > 0) {
                    setAddress(mUserName, mUserPhone, mProvinceCode, mCityCode, mAreaCode, mAddressDel, mExtensionNumber);
                }

                break;
            case 1004:
                CommentBean model = (CommentBean) data;
                if (model != null && model.getContext() != null) {
                    // setAddress matches codes against the province list, so a parse result is not
                    // applied before region data has loaded, and the form stays unchanged.
                    if (mListProvince == null || mListProvince.size() == 0) {
                        ToastUtils.toast(mContext, "省市区获取失败,请返回重试！");
                        return;
                    }

                    // The parsed name, phone, codes, detail line and extension overwrite every
                    // form field, including fields the user has already filled.
                    setAddress(((AddressResolution) model.getContext()).getPersonalName(), ((AddressResolution) model.getContext()).getTelephone(),
                            ((AddressResolution) model.getContext()).getProvince(), ((AddressResolution) model.getContext()).getCity(),
                            ((AddressResolution) model.getContext()).getArea(), ((AddressResolution) model.getContext()).getSite(),
                            ((AddressResolution) model.getContext()).getExtensionNumber());
                }
                break;
        }
    }

    /**
     * Refills the form and turns region codes into list positions. The positions are reset to -1
     * before the text is set, so the text watcher fired by setText disables btn2, and btn2 is
     * enabled again only after a city has been matched. Each early return leaves the later
     * positions at -1 and the region label unchanged.
     */
    private void setAddress(String name, String phone, String province, String city, String area, String detail, String extension) {
        mListCity.clear();
        mListArea.clear();
        provincePos = -1;
        cityPos = -1;
        areaPos = -1;
        mEditName.setText(name);
        mEditPhone.setText(phone);
        mEditAddress1.setText(detail);
        mEditExtension.setText(extension);

        if (StringUtils.isStringEmpty(province)) {
            return;
        }


        for (int m = 0; m < mListProvince.size(); m++) {
            // Codes are compared as strings, so a bean with code 11 matches province "11"; the
            // first match wins.
            if (province.equals(mListProvince.get(m).getCode() + "")) {
                provincePos = m;
                break;
            }
        }
        if (provincePos == -1) {
            return;
        }


        // Cities are rebuilt from mListAll as the type 2 entries whose parent code is the matched
        // province's code.
        for (int m = 0; m < mListAll.size(); m++) {
            if (mListAll.get(m).getType() == 2 && mListAll.get(m).getParentCodeId() == mListProvince.get(this.provincePos).getCode()) {
                mListCity.add(mListAll.get(m));
            }
        }

        // This loop has no break, so if several cities share a code the last one is chosen.
        for (int n = 0; n < mListCity.size(); n++) {
            if ((mListCity.get(n).getCode() + "").equals(city)) {
                cityPos = n;
            }
        }
        if (cityPos == -1) {
            return;
        }

        for (int m = 0; m < mListAll.size(); m++) {
            if (mListAll.get(m).getType() == 3 && mListAll.get(m).getParentCodeId() == mListCity.get(this.cityPos).getCode()) {
                mListArea.add(mListAll.get(m));
            }
        }

        // An empty area code is accepted: the label shows only province and city, and saving is
        // allowed.
        if (StringUtils.isStringEmpty(area)) {
            mTvAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName());
            mBtn2.setEnabled(true);
            return;
        }
        for (int p = 0; p < mListArea.size(); p++) {
            if (area.equals(mListArea.get(p).getCode() + "")) {
                areaPos = p;
            }
        }
        // Enabled even when the area code matched nothing; areaPos then stays -1 and the label is
        // not updated.
        mBtn2.setEnabled(true);
        if (areaPos == -1) {
            return;
        }
        mTvAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName());
    }

    @Override
    public void resultFailure(String error, String error_code, int flag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);
        ErrorUtils.errorCode(this, error_code);
    }

    /**
     * Attached to the name, phone and both address fields; mEditExtension has no watcher, so its
     * text never changes button state.
     */
    TextWatcher twPhone = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // btn1 and the clear icon depend only on the free-text field.
            if (mEditAddress2.getText().toString().length() > 0) {
                mBtn1.setEnabled(true);
                mImgClear.setVisibility(View.VISIBLE);
            } else {
                mBtn1.setEnabled(false);
                mImgClear.setVisibility(View.GONE);

            }

            // btn2 needs a name, exactly 11 phone characters, a detail line and a chosen province;
            // e.g. a 10-character phone disables it. onClick still checks the phone with
            // isMobileNum and also requires a city.
            if (mEditName.getText().toString().length() > 0 && mEditPhone.getText().toString().length() == 11
                    && mEditAddress1.getText().toString().length() > 0 && provincePos > -1) {
                mBtn2.setEnabled(true);
            } else {
                mBtn2.setEnabled(false);
            }


        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
