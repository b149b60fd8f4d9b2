/*
 * Collects a merchant's profile and submits it: industry, optional products, contact name, company
 * names and an address. onCreate asks the MainPresenter for the industry list. Picking industry,
 * products or address opens a separate screen for each with startActivityForResult. Each screen
 * gets the current lists or positions and hands back the updated ones, which onActivityResult
 * stores again. The submit button checks the inputs in a fixed order and then sends them. A
 * success answer stores the short name, marks the profile complete and moves to MainTableActivity.
 */
package com.synovo.lb.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(MainPresenter.class)
public class DataCompleteActivity
        extends AbstractMvpAppCompatActivity<MainView, MainPresenter>
        implements MainView, View.OnClickListener {

    /**
     * Holds the direct children of every root industry, as built from the industry answer. It is
     * later replaced by the list the industry screen returns, with its selection flags.
     */
    private List<IndustryModel.IndustryBean> mIndustryList = new ArrayList<>();
    /**
     * Holds the children of the chosen industry, offered as products. When it is non-empty,
     * submitting requires at least one product.
     */
    private List<IndustryModel.IndustryBean> mIndustryListProduct = new ArrayList<>();
    private List<IndustryModel.IndustryBean> mIndustryListAll = new ArrayList<>(); //所有分类
    private Intent mIntent;

    @FieldView(R.id.tv_select_industry)
    private TextView mTvIndustry;

    @FieldView(R.id.layout_product)
    private LinearLayout mLayoutProduct;

    @FieldView(R.id.tv_address_select)
    private TextView mEdCompanyAddressName;

    @FieldView(R.id.tv_select_product)
    private TextView mTvProduct;

    @FieldView(R.id.et_company_name)
    private EditText mEdCompanyName;

    @FieldView(R.id.et_company_name_short)
    private EditText mEdCompanyShort;

    @FieldView(R.id.et_company_master)
    private EditText mEdName;

    @FieldView(R.id.btn)
    private Button mBtn;

    private String provinceService;
    private String cityService;

    /*地址有关*/
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();
    /**
     * The three positions index mListProvince, mListCity and mListArea. A value of -1 means
     * nothing is chosen yet; for the area it means no county is sent.
     */
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;
    /**
     * This request code is also sent as the "type" extra, so the address screen can tell which
     * caller opened it.
     */
    public static final int RESULT_CODE_ADDRESS_DATA_COMPLETE = 0xcb;
    /**
     * Holds the detailed address that the address screen returns in "data7". It is sent as
     * "address" and added to the end of the shown address.
     */
    private String mAddressDel = "";

    private String areaService = "";
    private String areaCodeService = "";
    /*地址有关*/

    /*一二级联动*/
    private long mIndustryId = 0;
    private String mIndustryName = "";
    /**
     * Selected product ids and names, each joined with commas, for example "3,7" and "A,B". Both
     * are cleared whenever a new industry is chosen.
     */
    private String mProductId = "";
    private String mProductName = "";
    /**
     * The request codes below tell apart the results of the industry screen and the product screen
     * in onActivityResult.
     */
    public static final int RESULT_CODE_INDUSTRY_SELECT = 0xcc;
    public static final int RESULT_CODE_PRODUCT_SELECT = 0xcd;
    /*一二级联动*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_complete);
        ViewFind.bind(this);
        mTvTitle.setText("完善信息");

        showLoadingDialog("");
        // The industry answer comes back as result code 1001 and fills mIndustryList and
        // mIndustryListAll. Until then the industry screen gets an empty list.
        getMvpPresenter().getIndustryReq();

        mTvIndustry.setOnClickListener(this);
        mTvProduct.setOnClickListener(this);
        mEdCompanyAddressName.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                // The checks run in this order and stop at the first failure: industry, products
                // (only when the industry has children), contact name, address, company name,
                // short name.
                if (mIndustryId == 0) {
                    ToastUtils.toast(mContext, R.string.toast_industry_is_null);
                    return;
                }
                if (mIndustryListProduct.size() > 0) {
                    if (StringUtils.isStringEmpty(mProductName)) {
                        ToastUtils.toast(mContext, R.string.toast_product_is_null);
                        return;
                    }
                }
                String companyName = mEdCompanyName.getText().toString().trim();
                String companyNameShort = mEdCompanyShort.getText().toString().trim();
                String name = mEdName.getText().toString().trim();
                // The address text is set only by the address branch of onActivityResult. If it is
                // non-empty here, an address has been chosen, so the get calls on provincePos and
                // cityPos below find entries.
                String addressDetail = mEdCompanyAddressName.getText().toString().trim();
                if (StringUtils.isStringEmpty(name)) {
                    ToastUtils.toast(mContext, R.string.toast_company_master_is_null);
                    return;
                }
                if (StringUtils.isStringEmpty(addressDetail)) {
                    ToastUtils.toast(mContext, R.string.toast_address_detail_is_null);
                    return;
                }
                if (StringUtils.isStringEmpty(companyName)) {
                    ToastUtils.toast(mContext, R.string.toast_company_name_is_null);
                    return;
                }
                if (StringUtils.isStringEmpty(companyNameShort)) {
                    ToastUtils.toast(mContext, R.string.toast_company_nick_is_null);
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("industryId", mIndustryId + "");
                params.put("industryName", mIndustryName);
                params.put("project", mProductId);
                params.put("projectName", mProductName);
                params.put("userName", name);
                params.put("companyName", companyName);
                params.put("companyNameShort", companyNameShort);
                // Region codes are read from the saved lists at the saved positions, not from the
                // shown text.
                params.put("addressProvince", mListProvince.get(provincePos).getCode() + "");
                params.put("addressCity", mListCity.get(cityPos).getCode() + "");

                // Without an area choice the addressCounty key is left out of the request rather
                // than sent empty.
                if (areaPos != -1) {
                    params.put("addressCounty", mListArea.get(areaPos).getCode() + "");
                }
                params.put("address", mAddressDel);
                getMvpPresenter().perfectInformation(params);
                break;
            case R.id.tv_address_select:
                mIntent = new Intent(mContext, EditAddressActivity.class);
                mIntent.putExtra("type", RESULT_CODE_ADDRESS_DATA_COMPLETE);
                // The current lists, positions and detail go out under data through data7, so the
                // address screen opens with the earlier choice. The same keys come back in
                // onActivityResult.
                mIntent.putExtra("data", (Serializable) mListProvince);
                mIntent.putExtra("data2", (Serializable) mListCity);
                mIntent.putExtra("data3", (Serializable) mListArea);
                mIntent.putExtra("data4", provincePos);
                mIntent.putExtra("data5", cityPos);
                mIntent.putExtra("data6", areaPos);
                mIntent.putExtra("data7", mAddressDel);
                startActivityForResult(mIntent, RESULT_CODE_ADDRESS_DATA_COMPLETE);
                break;
            case R.id.tv_select_industry:
                mIntent = new Intent(mContext, IndustryActivity.class);
                // Only the root industries' children are offered, and the selection flags on these
                // objects show the earlier choice.
                mIntent.putExtra("data", (Serializable) mIndustryList);
                startActivityForResult(mIntent, RESULT_CODE_INDUSTRY_SELECT);
                break;
            case R.id.tv_select_product:
                mIntent = new Intent(mContext, ProductActivity.class);
                mIntent.putExtra("data", (Serializable) mIndustryListProduct);
                startActivityForResult(mIntent, RESULT_CODE_PRODUCT_SELECT);
                break;
        }
    }

    @Override
    public void requestLoading() {
        // This is the only callback in the class that shows the loading dialog; resultSuccess and
        // resultFailure hide it.
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object context, int code) {
        hideLoadingDialog();
        switch (code) {
            // industry list
            case 1001:
                IndustryModel model1 = (IndustryModel) context;
                if (model1 != null) {
                    if (model1.getContext() != null) {
                        mIndustryList.clear();
                        mIndustryListAll.clear();
                        mIndustryListAll.addAll(model1.getContext());
                        // keep the direct children of every root industry
                        for (int i = 0; i < model1.getContext().size(); i++) {
                            for (int j = 0; j < model1.getContext().size(); j++) {
                                if (model1.getContext().get(i).getParentIndustry() == 0) {
                                    if (model1.getContext().get(i).getId() == model1.getContext().get(j).getParentIndustry()) {
                                        mIndustryList.add((model1.getContext().get(j)));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // information completed
            case 1002:
                // The short-name field is stored as the user name, and the completion flag is
                // saved before moving on.
                AppPreference.setUserName(mContext, mEdCompanyShort.getText().toString());
                ToastUtils.toast(mContext, "完善资料成功");
                AppPreference.setIsComplete(mContext, true);
                mIntent = new Intent(mContext, MainTableActivity.class);
                startActivity(mIntent);
                // finish removes this form from the back stack, so going back from the main screen
                // does not return here.
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        // The error code is also handed to ErrorUtils in addition to the toast.
        ErrorUtils.errorCode(DataCompleteActivity.this, code);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and all earlier choices stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_ADDRESS_DATA_COMPLETE:
                    mListProvince = (List<CityModel.CityBean>) data.getSerializableExtra("data");
                    mListCity = (List<CityModel.CityBean>) data.getSerializableExtra("data2");
                    mListArea = (List<CityModel.CityBean>) data.getSerializableExtra("data3");
                    provincePos = data.getIntExtra("data4", -1);
                    cityPos = data.getIntExtra("data5", -1);
                    areaPos = data.getIntExtra("data6", -1);
                    mAddressDel = data.getStringExtra("data7");
                    // The shown address joins the names without separators: province, city, area
                    // if one was picked, then the detail text.
                    if (areaPos == -1) {
                        mEdCompanyAddressName.setText(mListProvince.get(provincePos).getName()
                                + mListCity.get(cityPos).getName() + mAddressDel);
                    } else {
                        mEdCompanyAddressName.setText(mListProvince.get(provincePos).getName()
                                + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName() + mAddressDel);
                    }
                    break;
                case RESULT_CODE_INDUSTRY_SELECT:
                    mIndustryList = (List<IndustryModel.IndustryBean>) data.getSerializableExtra("data");

                    // Choosing an industry again clears the products from the earlier industry, so
                    // no stale product ids can be sent.
                    mIndustryListProduct.clear();
                    mProductId = "";
                    mProductName = "";
                    mTvProduct.setText("");
                    for (int i = 0; i < mIndustryList.size(); i++) {
                        // Every item marked as selected is handled: the last one sets mIndustryId
                        // and mIndustryName, and the children of each are added to the product
                        // list.
                        if (mIndustryList.get(i).isSelect()) {
                            mIndustryId = mIndustryList.get(i).getId();
                            mIndustryName = mIndustryList.get(i).getName();
                            mTvIndustry.setText(mIndustryList.get(i).getName());
                            for (int j = 0; j < mIndustryListAll.size(); j++) {
                                // Products are looked up in mIndustryListAll, because
                                // mIndustryList only holds the first level below the roots.
                                if (mIndustryList.get(i).getId() == mIndustryListAll.get(j).getParentIndustry()) {
                                    mIndustryListProduct.add(mIndustryListAll.get(j));
                                }
                            }
                        }
                    }
                    // The product row is shown only when the chosen industry has children. This
                    // matches the submit rule that asks for products only then.
                    if (mIndustryListProduct.size() > 0) {
                        mLayoutProduct.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutProduct.setVisibility(View.GONE);
                    }
                    break;
                case RESULT_CODE_PRODUCT_SELECT:
                    // The returned list replaces the product list, so its selection flags are kept
                    // for the next time the product screen opens.
                    mIndustryListProduct = (List<IndustryModel.IndustryBean>) data.getSerializableExtra("data");
                    mProductId = "";
                    mProductName = "";
                    for (int i = 0; i < mIndustryListProduct.size(); i++) {
                        if (mIndustryListProduct.get(i).isSelect()) {
                            mProductName += mIndustryListProduct.get(i).getName() + ",";
                            mProductId += mIndustryListProduct.get(i).getId() + ",";
                        }
                    }
                    // strip the trailing comma
                    if (mProductId.length() > 0) {
                        // Ids and names get a comma after each selected item, so both strings
                        // always have the same number of items. Cutting the last character of each
                        // turns "3,7," into "3,7". If nothing is selected, both stay empty.
                        mProductId = mProductId.substring(0, mProductId.length() - 1);
                        mProductName = mProductName.substring(0, mProductName.length() - 1);
                    }
                    mTvProduct.setText(mProductName);
                    break;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
