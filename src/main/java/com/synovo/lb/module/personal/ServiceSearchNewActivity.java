/*
 * Lets the user pick a service industry and a province/city/area plus a typed street address, asks
 * the presenter for the nearest worker, and shows the answer on an AMap 2D map. The region list is
 * parsed from addressJson.txt one second after creation while a loading dialog is up. The chosen
 * lists and positions are held in fields, handed to SelectAddressDialog and replaced by what it
 * returns. A search can start from the commit button, from the industry picker, or from the
 * address dialog. Typing in the street field switches the screen back to input mode, and a success
 * with code 1012 switches it to map mode with markers and a fee label. MapView lifecycle calls are
 * forwarded from the activity's own.
 */
package com.synovo.lb.module.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ServicePlaceModel;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.SelectAddressDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.SelectAddressListener;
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
import com.synovo.publicmodel.view.pickerview.MyOptionsPickerView;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(MainPresenter.class)
public class ServiceSearchNewActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView, View.OnClickListener {
    /**
     * Full region list, replaced by the parsed JSON; the province list receives only entries whose
     * type is 1. The dialog may swap all four lists for the ones it returns.
     */
    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();
    private MyOptionsPickerView mSinglePicker;

    /**
     * -1 means nothing chosen. A cityPos of -1 stops the picker listener from searching, and an
     * areaPos of -1 leaves the area name out of the label.
     */
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;
    /**
     * Only stored from the dialog's callback and passed back to the dialog on its next opening.
     */
    private int countInt = 0;
    private AMap aMap;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @FieldView(R.id.edit_address)
    private EditText mEdAddress;
    @FieldView(R.id.tv_address)
    private TextView mTvAddress;
    @FieldView(R.id.tv_industry)
    private TextView mTvIndustry;
    @FieldView(R.id.map)
    private MapView mMapView;
    @FieldView(R.id.layout_button)
    private LinearLayout mLayoutBtn;
    @FieldView(R.id.tv_address_full)
    private TextView mTvAddressFull;
    private String mAddressDel="";
    /**
     * startPoint is set from the order address on each handled success. endPoint is null when no
     * worker was found, so the map bounds then cover the start point alone.
     */
    protected LatLng startPoint;
    protected LatLng endPoint;
    private SelectAddressListener addressListener;
    private ChangeListener mChangeListener;
    private Handler handler;
    /**
     * Matches picker option 0, selected by setSelectOptions(0), so a search made before any pick
     * uses the first industry.
     */
    private long mIndustryId=983569116092801026L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search_new);
        ViewFind.bind(this);
        mTvTitle.setText("服务区域查询");
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        mEdAddress.addTextChangedListener(twPhone);
        mBtnCommit.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvIndustry.setOnClickListener(this);
        // Single-column picker of five industry labels; the chosen index decides mIndustryId
        // below.
        mSinglePicker = new MyOptionsPickerView(this);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("窗帘");
        arrayList.add("晾衣架");
        arrayList.add("墙纸墙布");
        arrayList.add("智能锁");
        arrayList.add("清洗");
        mSinglePicker.setPicker(arrayList);
        mSinglePicker.setCyclic(false);
        mSinglePicker.setSelectOptions(0);
        mSinglePicker.setTitle("服务行业");
        mSinglePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                mTvIndustry.setText(arrayList.get(options1));
                // Indexes 0 to 3 each map to their own id; any other index, in practice 4, falls
                // to the last branch.
                if(options1==0){
                    mIndustryId=983569116092801026L;
                }else if(options1==1){
                    mIndustryId=983569186007654402L;
                }else if(options1==2){
                    mIndustryId=1130688484762484738L;
                }else  if(options1==3){
                    mIndustryId=1098915008071397377L;
                }else {
                    mIndustryId=1344169774442516482L;
                }
                // A repeat search needs a chosen city code; with cityPos -1 or an empty city list,
                // mListCity.get(cityPos) would throw.
                if(mListCity.size()==0||cityPos==-1){
                    return;
                }
                Map<String, String> mapAddress = new HashMap<>();
                mapAddress.put("industryId", "" + mIndustryId);
                // The address sent is the region label joined directly to the typed street text
                // with no separator, e.g. a label "AB" and street "12 X" give "AB12 X".
                mapAddress.put("address", mTvAddress.getText().toString() + mEdAddress.getText().toString());
                mapAddress.put("city", "" + mListCity.get(cityPos).getCode());
                getMvpPresenter().findAroundWorker2(mapAddress);
            }
        });
        // 省市区列表从 assets 读取
        showLoadingDialog("");
        // The Handler is created on the main thread, so update runs there after one second; the
        // loading dialog shown above stays until update hides it.
        handler = new Handler();
        handler.postDelayed(update, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit: {
                // Toggles the soft keyboard, which normally closes the one opened while typing the
                // address.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // This request carries only industry and address, with no city code, so it does
                // not touch mListCity and works before a region is chosen.
                Map<String, String> mapAddress = new HashMap<>();
                mapAddress.put("industryId", "" + mIndustryId);
                mapAddress.put("address", mTvAddress.getText().toString() + mEdAddress.getText().toString());
                getMvpPresenter().findAroundWorker2(mapAddress);
            }
            break;

            case R.id.tv_industry:
                mSinglePicker.show();
                break;
            case R.id.tv_address:
                // A new listener per click; it copies the dialog's lists and positions into this
                // activity's fields before building the label.
                addressListener = new SelectAddressListener() {
                    @Override
                    public void selectAddress(List<CityModel.CityBean> listAll, List<CityModel.CityBean> listProvince, List<CityModel.CityBean> listCity, List<CityModel.CityBean> listArea, int provincePos, int cityPos, int areaPos, int count) {
                        mListAll = listAll;
                        mListProvince = listProvince;
                        mListCity = listCity;
                        mListArea = listArea;
                        ServiceSearchNewActivity.this.provincePos = provincePos;
                        ServiceSearchNewActivity.this.cityPos = cityPos;
                        ServiceSearchNewActivity.this.areaPos = areaPos;
                        countInt = count;
                        // An areaPos of -1 means no area was picked, so the label is province plus
                        // city only.
                        if (areaPos == -1) {
                            mTvAddress.setText(listProvince.get(provincePos).getName() + listCity.get(cityPos).getName());
                        }else {
                            mTvAddress.setText(listProvince.get(provincePos).getName() + listCity.get(cityPos).getName() + listArea.get(areaPos).getName());
                        }
                        // A search starts at once only when street text is present; otherwise the
                        // commit button stays disabled until text is typed.
                        if (mEdAddress.getText().toString().length() > 0) {
                            mBtnCommit.setEnabled(true);
                            Map<String, String> mapAddress = new HashMap<>();
                            mapAddress.put("industryId", "" + mIndustryId);
                            mapAddress.put("address", mTvAddress.getText().toString() + mEdAddress.getText().toString());
                            mapAddress.put("city", "" + mListCity.get(ServiceSearchNewActivity.this.cityPos).getCode());
                            getMvpPresenter().findAroundWorker2(mapAddress);
                        } else {
                            mBtnCommit.setEnabled(false);
                        }
                    }
                };
                // Hands over the stored lists and positions; on first use these are the loaded
                // lists with all positions -1.
                new SelectAddressDialog(mContext, mListAll, mListProvince, mListCity, mListArea, provincePos, cityPos, areaPos, countInt, addressListener).show();
                break;

        }
    }


    /**
     * Attached to the street-address field; only afterTextChanged acts.
     */
    TextWatcher twPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit re-enables or disables commit by whether the field is empty, and hides
            // the map and full-address line until the next successful search shows them again.
            if (mEdAddress.getText().toString().length()>0) {
                mBtnCommit.setEnabled(true);
            } else {
                mBtnCommit.setEnabled(false);
            }
            mLayoutBtn.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
            mTvAddressFull.setVisibility(View.GONE);
        }
    };

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // Runs once, posted from onCreate; reading and parsing happen on the main thread.
            String json = FileIOUtils.getJson("addressJson.txt", ServiceSearchNewActivity.this.mContext);
            mListAll = new Gson().fromJson(json, new TypeToken<List<CityModel.CityBean>>() {
            }.getType());
            // Entries of type 1 are copied into the province list; all others stay only in
            // mListAll.
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1)
                    mListProvince.add(mListAll.get(i));
            }

            hideLoadingDialog();
        }
    };

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int code) {
        hideLoadingDialog();
        // Only code 1012 is handled here; other success codes just close the loading dialog. A
        // null context returns early and leaves the previous map state in place.
        if (code == 1012) {
            CommentBean<ServicePlaceModel.ServicePlaceBean> commentBean = (CommentBean<ServicePlaceModel.ServicePlaceBean>) data;
            if (commentBean.getContext() == null) return;
            mLayoutBtn.setVisibility(View.GONE);
            mMapView.setVisibility(View.VISIBLE);
            mTvAddressFull.setVisibility(View.VISIBLE);
            mTvAddressFull.setText("定位地址:" + commentBean.getContext().getAddress());
            // Removes the markers of any earlier search before new ones are added.
            aMap.clear();
            startPoint = new LatLng(commentBean.getContext().getOrderAddressLat(), commentBean.getContext().getOrderAddressLng());   //开始
            MarkerOptions startMarker = new MarkerOptions();    //开始点
            startMarker.position(startPoint);
            startMarker.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_now, "")));
            startMarker.draggable(true);
            // A worker latitude above 0 is taken as a worker found; 0 or less shows the notice
            // dialog instead of a worker marker.
            if (commentBean.getContext().getWorkerAddressLat() > 0) {
                endPoint = new LatLng(commentBean.getContext().getWorkerAddressLat(), commentBean.getContext().getWorkerAddressLng());   //结束
                MarkerOptions endMark = new MarkerOptions(); //结束点
                endMark.position(endPoint);
                // Distances under 1 use fixed "under 1 km" text; others use two decimals, e.g.
                // 3.456 shows as 3.46. The cost goes through CommonUtils.countPrice and is
                // inserted as a string.
                if (commentBean.getContext().getDistance() < 1) {
                    String mCost = String.format("最近师傅距离：小于1公里，远程费 （不包含高速过路费、过桥费）：%s元", CommonUtils.countPrice(commentBean.getContext().getCost()));
                    endMark.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_worker, mCost)));
                } else {
                    String mCost = String.format("最近师傅距离：%.2fkm，远程费 （不包含高速过路费、过桥费）：%s元", commentBean.getContext().getDistance(), CommonUtils.countPrice(commentBean.getContext().getCost()));
                    endMark.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_worker, mCost)));
                }

                endMark.draggable(true);
                aMap.addMarker(endMark);
            } else {
                // Reset so getLatLngBounds cannot include the worker from an earlier search.
                endPoint = null;
                // The listener does nothing; the dialog only informs.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String strData) {

                    }
                };
                CustomDialog customDialog = new CustomDialog(mContext, "最近25公里内没有定位到合适的师傅", "如需继续下单，请联系客服咨询！", "", "我知道了", mChangeListener);
                customDialog.show();
            }

            // The start marker is always added, whether or not a worker marker was.
            aMap.addMarker(startMarker);
            // framed once the map, just made visible, has been laid out and has its size
            mMapView.post(this::zoomToSpan);
        }
    }

    @Override
    public void resultFailure(String str, String errorCode,int code) {
        // The message is shown as a toast and then passed, with this activity, to
        // ErrorUtils.errorCode.
        hideLoadingDialog();
        ToastUtils.toast(mContext, str);
        ErrorUtils.errorCode(this, str);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //必须要写
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Builds a marker view from map_window_info4: the icon goes on the image, and the text bubble
     * is hidden when desc is empty, so the order marker shows only its icon. It is inflated with
     * no parent, and the text is set even when hidden.
     */
    public static View getBitmapView(Context context, int resId, String desc) {
        View view = LayoutInflater.from(context).inflate(R.layout.map_window_info4, null);
        TextView mTv = view.findViewById(R.id.tv_title);
        ImageView img_type = view.findViewById(R.id.img_type);
        if (StringUtils.isStringEmpty(desc)) {
            mTv.setVisibility(View.GONE);
        } else {
            mTv.setVisibility(View.VISIBLE);
        }
        mTv.setBackgroundResource(R.drawable.shape_btn_orange);
        img_type.setBackgroundResource(resId);
        mTv.setText(desc);
        return view;
    }

    /**
     * Returns quietly if there is no start point or map. Any failure of the camera update is only
     * logged. The 100 is padding in pixels around the bounds.
     */
    public void zoomToSpan() {
        if (startPoint == null) {
            return;
        }
        if (aMap == null) {
            return;
        }
        try {
            LatLngBounds bounds = getLatLngBounds();
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 地图自适应缩放
     */
    protected LatLngBounds getLatLngBounds() {
        // With only the start point included, the bounds shrink to that single point.
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        boundsBuilder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        if (endPoint != null) {
            boundsBuilder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        }
        return boundsBuilder.build();
    }


}
