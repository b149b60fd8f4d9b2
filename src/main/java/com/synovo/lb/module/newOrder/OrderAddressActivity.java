/*
 * Collects a contact name, phone, province/city/district choice, detail address and extension for
 * an order, and returns them to the caller as an AddressResolution in the "data" result extra.
 * onCreate reads prefill values from the intent and posts the update runnable one second later; it
 * parses the region JSON and then calls setAddress to turn the saved codes into list positions.
 * The region lists and the three position fields are shared with SelectAddressDialog through its
 * listener, and with the parse request sent from btn1, whose result also goes through setAddress.
 * btn2 validates and returns the result, and twPhone enables or disables both buttons as the user
 * types.
 */
package com.synovo.lb.module.newOrder;

import android.app.Activity;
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
import com.synovo.lb.module.personal.address.AddAddressActivity;
import com.synovo.lb.module.personal.address.AddressPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.FileIOUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 填写业主/收货人信息
 */
@CreatePresenter(AddressPresenter.class)
public class OrderAddressActivity extends AbstractMvpAppCompatActivity<MainView, AddressPresenter> implements MainView, View.OnClickListener {

    private static String TAG = AddAddressActivity.class.getSimpleName();

    @FieldView(R.id.et_name)
    private EditText mEditName;

    @FieldView(R.id.et_phone)
    private EditText mEditPhone;

    @FieldView(R.id.et_address1)
    private EditText mEditAddress1;

    @FieldView(R.id.tv_address)
    private TextView mTvAddress;

    @FieldView(R.id.img_clear)
    private ImageView mImgClear;

    @FieldView(R.id.et_address2)
    private EditText mEditAddress2;

    @FieldView(R.id.btn1)
    private TextView mBtn1;

    @FieldView(R.id.btn2)
    private Button mBtn2;

    @FieldView(R.id.et_extension)
    private EditText mEditExtension;

    /**
     * Region codes from the incoming "data" extra; the delayed update hands them to setAddress to
     * preselect the regions.
     */
    private String mProvinceCode,mCityCode,mAreaCode;

    private AddressResolution mAddressResolution; //地址解析

    private SelectAddressListener addressListener;

    /**
     * mListAll holds every region entry; type 1 entries are provinces, type 2 cities and type 3
     * districts, and each child links to its parent through parentCodeId matching the parent's
     * code.
     */
    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();

    /**
     * A value of -1 means nothing is chosen; otherwise each position indexes into mListProvince,
     * mListCity or mListArea. countInt is only passed to the dialog and stored back from it.
     */
    private int provincePos = -1;   //省的位置
    private int cityPos = -1;       //市的位置
    private int areaPos = -1;       //区县
    private int countInt = 0;       //计数器

    private Handler handler;

    private ChangeListener mChangeListener;

    private String mAddressDel = "";    //地址详情

    private String mUserName = "";      //用户姓名

    private String mUserPhone = "";     //用户电话

    private String mExtensionNumber = "";     //分机号

    /**
     * A value of 2 switches the labels to receiver wording; any other value keeps the owner
     * wording, and 1 is used when the extra is missing.
     */
    private int mType = 1;      //来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ViewFind.bind(this);

        mTvTitle.setText("填写业主信息");
        mTvAddress.setOnClickListener(this);
        mEditAddress1.addTextChangedListener(twPhone);
        mEditAddress2.addTextChangedListener(twPhone);
        mEditName.addTextChangedListener(twPhone);
        mEditPhone.addTextChangedListener(twPhone);

        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mImgClear.setOnClickListener(this);

        mType = getIntent().getIntExtra("type",1);
        AddressResolution addressResolution = (AddressResolution) getIntent().getSerializableExtra("data");
        if (mType == 2){
            mTvTitle.setText("填写收货信息");
            mEditName.setHint("填写收货人");
            mEditPhone.setHint("填写收货人电话");
        }
        if (addressResolution != null) {
            mProvinceCode = addressResolution.getProvince();
            mCityCode = addressResolution.getCity();
            mAreaCode = addressResolution.getArea();
            mAddressDel = addressResolution.getSite();
            mUserName = addressResolution.getPersonalName();
            mUserPhone = addressResolution.getTelephone();
            mExtensionNumber = addressResolution.getExtensionNumber();
        }

        // The loading dialog stays up until the update runnable finishes parsing the regions.
        showLoadingDialog("");
        handler = new Handler();

        // Region parsing runs one second later on the main thread. Until then mListProvince is
        // empty, so a btn1 parse result is rejected with a toast and the dialog receives empty
        // lists.
        handler.postDelayed(update, 1000);



    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback keeps update from touching views after destroy if the
        // activity closes within the first second.
        handler.removeCallbacks(update);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:

                mEditAddress2.setText("");
                break;

            case R.id.tv_address:
                // The listener replaces all four lists and all three positions with the dialog's
                // selection, so btn2 later reads codes from the dialog's lists. The district name
                // is appended only when a district was picked.
                addressListener = new SelectAddressListener() {
                    @Override
                    public void selectAddress(List<CityModel.CityBean>listAll,List<CityModel.CityBean> listProvince, List<CityModel.CityBean> listCity, List<CityModel.CityBean> listArea,
                                              int provPos, int cityPos, int areaPos, int count) {
                        mListAll = listAll;
                        mListProvince = listProvince;
                        mListCity = listCity;
                        mListArea = listArea;
                        provincePos = provPos;
                        OrderAddressActivity.this.cityPos = cityPos;
                        OrderAddressActivity.this.areaPos = areaPos;
                        countInt = count;
                        if (OrderAddressActivity.this.areaPos == -1){
                            mTvAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(OrderAddressActivity.this.cityPos).getName());
                        }else {
                            mTvAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(OrderAddressActivity.this.cityPos).getName()
                                    + mListArea.get(OrderAddressActivity.this.areaPos).getName());

                        }

                    }
                };

                // The current lists and positions are passed so the dialog can reopen on the
                // previous selection.
                new SelectAddressDialog(mContext, mListAll, mListProvince, mListCity, mListArea, provincePos, cityPos, areaPos, countInt, addressListener).show();

                break;

            case R.id.btn1:
                // The free text in mEditAddress2 goes to the presenter under the key "address";
                // the parsed result comes back in resultSuccess with id 1004.
                Map<String,String> map = new HashMap<>();
                map.put("address",mEditAddress2.getText().toString());
                getMvpPresenter().addressResolution(map);
                break;

            case R.id.btn2:
                String name = mEditName.getText().toString();
                String phone = mEditPhone.getText().toString();

                // The checks run in this order: name, phone through CommonUtils.isMobileNum,
                // province and city chosen, then detail address. The first failure shows a toast
                // and returns without setting a result.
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
                mAddressResolution = new AddressResolution();
                mAddressResolution.setPersonalName(name.replace("\n",""));
                mAddressResolution.setTelephone(phone);
                // Codes are stored as strings by joining them with an empty string.
                mAddressResolution.setProvince("" + mListProvince.get(provincePos).getCode());
                mAddressResolution.setProvinceName(mListProvince.get(provincePos).getName());
                mAddressResolution.setCity("" + mListCity.get(cityPos).getCode());
                mAddressResolution.setCityName(mListCity.get(cityPos).getName());
                // 区县可能未选
                if (areaPos != -1) {
                    mAddressResolution.setArea("" + mListArea.get(areaPos).getCode());
                    mAddressResolution.setAreaName(mListArea.get(areaPos).getName());
                }
                // Line breaks are removed from the site, as they are from the name.
                mAddressResolution.setSite(mEditAddress1.getText().toString().replace("\n",""));
                mAddressResolution.setExtensionNumber(mEditExtension.getText().toString());

                Intent intent = new Intent();
                intent.putExtra("data",mAddressResolution);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }

    }


    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int id) {
        // Only id 1004 is handled; any other id just hides the loading dialog.
        hideLoadingDialog();
        switch (id) {
            case 1004:
                CommentBean commentBean = (CommentBean) object;
                if (commentBean != null && commentBean.getContext() != null) {
                    // Without the province list the parsed codes cannot be mapped to positions.
                    if (mListProvince == null || mListProvince.size() == 0) {
                        ToastUtils.toast(mContext, "省市区获取失败,请返回重试！");
                    }else {
                        // setAddress overwrites the name, phone, detail and extension fields with
                        // the parsed values before it resolves the region codes.
                        setAddress(((AddressResolution) commentBean.getContext()).getPersonalName(),
                                ((AddressResolution) commentBean.getContext()).getTelephone(),
                                ((AddressResolution) commentBean.getContext()).getProvince(),
                                ((AddressResolution) commentBean.getContext()).getCity(),
                                ((AddressResolution) commentBean.getContext()).getArea(),
                                ((AddressResolution) commentBean.getContext()).getSite(),
                                ((AddressResolution) commentBean.getContext()).getExtensionNumber());
                    }

                }
                break;
        }
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // The region list is read from "addressJson.txt" through FileIOUtils and parsed by
            // Gson into CityBean entries.
            String city = FileIOUtils.getJson("addressJson.txt", OrderAddressActivity.this.mContext);

            Gson gson = new Gson();
            mListAll = gson.fromJson(city, new TypeToken<List<CityModel.CityBean>>() {
            }.getType());

            // Only type 1 entries are appended to the province list; cities and districts are
            // filtered later in setAddress.
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1) {
                    mListProvince.add(mListAll.get(i));
                }
            }

            // Prefills the form with the values taken from the intent in onCreate.
            setAddress(mUserName, mUserPhone, mProvinceCode, mCityCode, mAreaCode, mAddressDel,mExtensionNumber);

            hideLoadingDialog();
        }
    };


    /**
     * Fills the text fields, then resolves the region codes one level at a time: it finds the
     * province by its code, collects the type 2 entries whose parentCodeId equals that code, finds
     * the city among them, and repeats this for districts. It stops at the first level that does
     * not match, which leaves the lower positions at -1. For example, if provinceId matches the
     * province at index 3, provincePos becomes 3 and mListCity receives only the cities under that
     * province.
     */
    private void setAddress(String name, String phone, String provinceId, String cityId, String areaId, String address,String extensionNumber) {
        mEditName.setText(name);
        mEditPhone.setText(phone);
        mEditAddress1.setText(address);
        mEditExtension.setText(extensionNumber);
        // With an empty province code only the text fields change; the lists and positions keep
        // their current values.
        if (StringUtils.isStringEmpty(provinceId)) {
            return;
        }
        // The city and district lists are rebuilt for the province found, so the old entries and
        // positions are reset first.
        mListCity.clear();
        mListArea.clear();
        cityPos = -1;
        areaPos = -1;

        for (int a = 0; a < mListProvince.size(); a++) {
            if (provinceId.equals("" + mListProvince.get(a).getCode())) {
                provincePos = a;
                break;
            }
        }

        if (provincePos == -1) {
            return;
        }

        for (int i = 0; i < mListAll.size(); i++) {
            if (mListAll.get(i).getType() == 2 && (mListAll.get(i).getParentCodeId() == mListProvince.get(provincePos).getCode())) {
                mListCity.add(mListAll.get(i));
            }
        }
        // This loop has no break, so if more than one city matches, the last one wins; the
        // province loop stops at the first match.
        for (int a = 0; a < mListCity.size(); a++) {
            if (cityId.equals("" + mListCity.get(a).getCode())) {
                cityPos = a;
            }
        }

        if (cityPos == -1) {
            return;
        }

        for (int k = 0; k < mListAll.size(); k++) {
            if (mListAll.get(k).getType() == 3 && (mListAll.get(k).getParentCodeId() == mListCity.get(cityPos).getCode())) {
                mListArea.add(mListAll.get(k));
            }
        }

        // With no district code the label shows the province and city only. btn2 is enabled here
        // without checking the text fields, but onClick still validates them.
        if (StringUtils.isStringEmpty(areaId)) {

            mTvAddress.setText(mListProvince.get(provincePos).getName()
                    + mListCity.get(cityPos).getName());
            mBtn2.setEnabled(true);
            return;
        }
        for (int b = 0; b < mListArea.size(); b++) {
            if (areaId.equals("" + mListArea.get(b).getCode())) {
                areaPos = b;
            }
        }
        // btn2 is enabled once the city resolves, even if no district matches; in that case
        // mTvAddress keeps its earlier text.
        mBtn2.setEnabled(true);
        if (areaPos == -1) {
            return;
        }


        mTvAddress.setText(mListProvince.get(provincePos).getName()
                + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName());


    }

    @Override
    public void resultFailure(String exceptionMessage, String errorCode, int id) {
        hideLoadingDialog();
        // Shows the server message, then hands the error code to ErrorUtils for any app-wide
        // handling.
        ToastUtils.toast(mContext, exceptionMessage);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Runs after edits to name, phone and both address fields, but not the extension field. btn1
     * and the clear icon depend only on mEditAddress2 having text. btn2 needs a name, a phone
     * exactly 11 characters long, a detail address and a chosen province. Choosing a region in the
     * dialog does not run this check again.
     */
    TextWatcher twPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mEditAddress2.getText().toString().length() > 0) {
                mBtn1.setEnabled(true);
                mImgClear.setVisibility(View.VISIBLE);
            } else {
                mBtn1.setEnabled(false);
                mImgClear.setVisibility(View.GONE);
            }

            if (mEditName.getText().toString().length() > 0 && mEditPhone.getText().toString().length() == 11 &&
                    mEditAddress1.getText().toString().length() > 0 && provincePos > -1) {
                mBtn2.setEnabled(true);
            } else {
                mBtn2.setEnabled(false);
            }
        }
    };
}
