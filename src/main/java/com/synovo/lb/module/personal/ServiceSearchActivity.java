/*
 * Lets the user search for nearby workers in a chosen industry, using either the device's current
 * location or an address picked on a separate screen. onCreate binds the views and starts a
 * one-shot location request, and the location callback stores the resolved address. It also asks
 * the presenter for the industry list. The buttons build a parameter map and pass it to
 * findAroundWorker. Presenter replies come back through resultSuccess or resultFailure, and
 * resultSuccess switches on the request code. The picked address comes back through
 * onActivityResult as province, city and area lists plus selected positions.
 */
package com.synovo.lb.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ServicePlaceModel;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务区域查询
 */
@CreatePresenter(MainPresenter.class)
public class ServiceSearchActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView, View.OnClickListener{
    /**
     * These fields are filled by ViewFind.bind in onCreate, so they stay null until setContentView
     * and bind have both run.
     */
    @FieldView(R.id.tv_area)
    private TextView mTvEditAddress;
    @FieldView(R.id.tv_location)
    private TextView mTvLocationAddress;
    @FieldView(R.id.btn_location)
    private Button mBtnTop;
    @FieldView(R.id.btn_input)
    private Button mBtnDown;
    @FieldView(R.id.rg_btn)
    private RadioGroup mRgGroup;
    @FieldView(R.id.ll_measure_address)
    private LinearLayout mLayoutSelectAddress;
    /**
     * Used as the "type" extra and as the request code for EditAddressActivity, and
     * onActivityResult only handles replies that carry this code.
     */
    public static final int RESULT_CODE_ADDRESS_DATA_COMPLETE = 203;

    private Intent mIntent;
    private ChangeListener mChangeListener;
    /**
     * The three lists are sent to EditAddressActivity and replaced by whatever it returns, and the
     * position fields below index into them.
     */
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();

    /**
     * -1 means no selection. provincePos of -1 blocks the manual search, and areaPos of -1 builds
     * the address without an area name.
     */
    private int provincePos = -1, cityPos = -1, areaPos = -1;
    private String mAddressDel = "";
    /**
     * Stays empty until a location callback succeeds, and btn_location checks it before searching.
     */
    private String amapAddress = "";
    /**
     * Stays empty until industries arrive, and it is sent unchanged in every search map.
     */
    private String industryId = "";

    private List<IndustryModel.IndustryBean> mIndustryList = new ArrayList<>();

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位参数
    public AMapLocationClientOption mLocationOption = null;

    //声明定位回调监听器
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // An error code of 0 means the fix succeeded, so the address is stored for the search
            // and also shown in the label. The latitude and longitude are only logged.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    String address = "";
                    address = address + "\n" + amapLocation.getLatitude();
                    address = address + "\n" + amapLocation.getLongitude();
                    Log.d("1111", address + "\n" + amapLocation.getAddress());
                    amapAddress = amapLocation.getAddress();
                    mTvLocationAddress.setText(amapLocation.getAddress());
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search);
        ViewFind.bind(this);
        mTvTitle.setText("服务区域查询");

        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // This option sets the Transport purpose and is applied before a stop and start, so the
        // client restarts with it. The separate mLocationOption set up below then replaces it
        // before the second startLocation.
        AMapLocationClientOption option = new AMapLocationClientOption();
        /**
         * 设置定位场景
         */
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        if(null != mLocationClient){
            mLocationClient.setLocationOption(option);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(1000L);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

        mTvEditAddress.setOnClickListener(this);
        mBtnTop.setOnClickListener(this);
        mBtnDown.setOnClickListener(this);

        // rb_1 maps to the first filtered industry and rb_2 to the second. The size checks leave
        // industryId unchanged when the list is too short, for example before the industry reply
        // arrives.
        mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_1:
                        if (mIndustryList.size() > 0) {
                            industryId = mIndustryList.get(0).getId() + "";
                        }
                        break;
                    case R.id.rb_2:
                        if (mIndustryList.size() > 1) {
                            industryId = mIndustryList.get(1).getId() + "";
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The loading dialog stays up until resultSuccess or resultFailure hides it.
        showLoadingDialog("");
        getMvpPresenter().getIndustryReq();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_measure_address:
            case R.id.tv_area:
                // Sends the current lists, positions and detail text so the editor can reopen with
                // the previous choice. The keys data to data7 must match the ones read in
                // onActivityResult.
                mIntent = new Intent(mContext, EditAddressActivity.class);
                mIntent.putExtra("type", RESULT_CODE_ADDRESS_DATA_COMPLETE);
                mIntent.putExtra("data", (Serializable) mListProvince);
                mIntent.putExtra("data2", (Serializable) mListCity);
                mIntent.putExtra("data3", (Serializable) mListArea);
                mIntent.putExtra("data4", provincePos);
                mIntent.putExtra("data5", cityPos);
                mIntent.putExtra("data6", areaPos);
                mIntent.putExtra("data7", mAddressDel);
                startActivityForResult(mIntent, RESULT_CODE_ADDRESS_DATA_COMPLETE);
                break;
            case R.id.btn_location:
                // A location search knows only free text, so "city" is sent empty. Until a fix
                // arrives, the user gets a "locating" toast instead.
                if (!StringUtils.isStringEmpty(amapAddress)) {
                    Map<String,String> map = new HashMap<>();
                    map.put("industryId", industryId);
                    map.put("address", amapAddress);
                    map.put("city", "");
                    getMvpPresenter().findAroundWorker(map);
                }else {
                    ToastUtils.toast(mContext, "正在定位...");
                }
                break;
            case R.id.btn_input:
                // A selected province is treated as meaning cityPos is also set, because the lines
                // below index mListCity without checking it.
                if (provincePos == -1) {
                    ToastUtils.toast(mContext, "请选择地址");
                    return;
                }
                Map<String,String> map = new HashMap<>();
                map.put("industryId", industryId);

                // The address is the names joined with no separators. For example, province "P",
                // city "C", no area and detail "7 Road" give "PC7 Road", and adding area "A" gives
                // "PCA7 Road".
                if (areaPos == -1) {
                    map.put("address", mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mAddressDel);
                } else {
                    map.put("address", mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName() + mAddressDel);
                }
                // The numeric city code is turned into a string by appending it to an empty
                // string.
                map.put("city", mListCity.get(cityPos).getCode() + "");
                getMvpPresenter().findAroundWorker(map);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int request) {
        hideLoadingDialog();
        switch (request) {
            case 1001:
                // A null model or a null context list leaves mIndustryList and industryId as they
                // were.
                IndustryModel model = (IndustryModel) object;
                if (model != null && model.getContext() != null) {
                    mIndustryList.clear();
                    // keep the children of top-level industries
                    for (int i = 0; i < model.getContext().size(); i++) {
                        for (int j = 0; j < model.getContext().size(); j++) {
                            if (model.getContext().get(i).getParentIndustry() == 0 && model.getContext().get(i).getId() == model.getContext().get(j).getParentIndustry()) {
                                mIndustryList.add(model.getContext().get(j));
                            }
                        }
                    }
                    // The first child becomes the default industry, so a search sent before any
                    // radio change still carries an id.
                    if (mIndustryList.size() > 0) {
                        industryId = mIndustryList.get(0).getId() + "";
                    }
                }
                break;
            case 1011:
                // The province, city, area and site in the reply are sent again to
                // findAroundWorker under contact-address keys. A reply whose context is null is
                // ignored.
                ServicePlaceModel tempModel = (ServicePlaceModel) object;
                if (tempModel.getContext() != null) {
                    Map<String,String> map = new HashMap<>();
                    map.put("industryId", industryId);
                    map.put("contactAddressProvince", tempModel.getContext().getProvince());
                    map.put("contactAddressCity", tempModel.getContext().getCity());
                    map.put("contactAddressCounty", tempModel.getContext().getArea());
                    map.put("contactAddress", tempModel.getContext().getSite());
                    getMvpPresenter().findAroundWorker(map);
                }
                break;
            case 1012:
                // Shows a dialog with empty texts and only a cancel label, and the listener's
                // callback does nothing.
                ServicePlaceModel model3 = (ServicePlaceModel) object;
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String msg) {
                    }
                };
                CustomDialog cusTomDialog = new CustomDialog(mContext, "", "", "", getString(R.string.btn_name_cancel), mChangeListener);
                cusTomDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int requestCode) {
        // Every failure, whatever its code, hides the loading dialog and shows the message as a
        // toast.
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit does not return RESULT_OK, so the previous selection and label are
        // kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_ADDRESS_DATA_COMPLETE:
                    mListProvince = (List<CityModel.CityBean>) data.getSerializableExtra("data");
                    mListCity = (List<CityModel.CityBean>) data.getSerializableExtra("data2");
                    mListArea = (List<CityModel.CityBean>) data.getSerializableExtra("data3");
                    // Positions default to -1 when an extra is missing. The label is built the
                    // same way as the btn_input address.
                    provincePos = data.getIntExtra("data4", -1);
                    cityPos = data.getIntExtra("data5", -1);
                    areaPos = data.getIntExtra("data6", -1);
                    mAddressDel = data.getStringExtra("data7");
                    if (areaPos == -1) {
                        mTvEditAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mAddressDel);
                    } else {
                        mTvEditAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName() + mAddressDel);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止并销毁定位客户端
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The navigate-up arrow behaves like the back button.
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }
}
