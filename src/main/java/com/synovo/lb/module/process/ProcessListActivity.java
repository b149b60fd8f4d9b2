package com.synovo.lb.module.process;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ProcessBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.FileIOUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists curtain processors filtered by province and city, with the default city taken from a
 * one-shot location fix.
 */
@CreatePresenter(MainPresenter.class)
public class ProcessListActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    private ProcessListAdapter mAdapter;
    private List<ProcessBean> mList = new ArrayList<>();
    @FieldView(R.id.layout_top)
    private RelativeLayout mLayoutTop;
    @FieldView(R.id.btn_top)
    private Button mBtnTop;
    @FieldView(R.id.img_close)
    private ImageView mImgClose;
    private Intent mIntent;
    private String fullAddress;
    @FieldView(R.id.img_expand)
    private ImageView mImgExpand;      //箭头
    @FieldView(R.id.tv_city)
    private TextView mTvCity;      //城市名称
    @FieldView(R.id.layout_list)
    private LinearLayout mLayoutList;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    @FieldView(R.id.layout_search)
    private LinearLayout mLayoutSearch;
    @FieldView(R.id.list_city)
    private ListView mListView1;
    @FieldView(R.id.list_city2)
    private ListView mListView2;
    private CityListAdapter mCityListAdapter;
    private CityListAdapter2 mCityListAdapter2;
    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private Handler handler;
    private long provinceCode;   //省级Code
    private long cityCode;    //市级Code
    private ProcessBean processBeanInfo;    //模块点击进入后的加工商 信息
    /**
     * Stays 0 when the caller passes no "id" extra; only then can the join prompts show.
     */
    private long masterUserId;      //工商开通了 模块的 工厂ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_list);
        ViewFind.bind(this);
        mTvTitle.setText("窗帘加工商");
        fullAddress = getIntent().getStringExtra("data");
        masterUserId = getIntent().getLongExtra("id", 0);
        map.put("pageSize", Config.pageSize + "");
        mTvRight.setText("免费入驻");
        mTvRight.setVisibility(View.GONE);
        mTvRight.setOnClickListener(this);
        mBtnTop.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mTvCity.setOnClickListener(this);
        mLayoutSearch.setOnClickListener(this);
        mCityListAdapter = new CityListAdapter(mContext, mListProvince);
        mListView1.setAdapter(mCityListAdapter);
        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                mCityListAdapter.setCode(position);
                provinceCode = mListProvince.get(position).getCode();
                mListCity.clear();
                CityModel.CityBean cityBean = new CityModel.CityBean();
                if (position == 0) {
                    cityBean.setName("全国");
                } else {
                    cityBean.setName("全部");
                }
                mListCity.add(cityBean);
                for (int i = 0; i < mListAll.size(); i++) {
                    // Keeps only cities (type 2) whose parent is the tapped province; the "全国"
                    // entry at index 0 has no parent match, so its list holds only the
                    // placeholder.
                    if (mListAll.get(i).getType() == 2 && mListAll.get(i).getParentCodeId() == mListProvince.get(position).getCode()) {
                        mListCity.add(mListAll.get(i));
                    }
                }
                // A size of 2 means the province has exactly one city, so the "全部" placeholder is
                // dropped and that city stands alone; e.g. placeholder plus one city gives 2,
                // leaving 1 row.
                if (mListCity.size() == 2) {
                    mListCity.remove(cityBean);
                }
                // Clears the city highlight, because the old index no longer points into the
                // rebuilt city list.
                mCityListAdapter2.setCode(-1);
            }
        });
        mCityListAdapter2 = new CityListAdapter2(mContext, mListCity);
        mListView2.setAdapter(mCityListAdapter2);
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                mCityListAdapter2.setCode(i);
                cityCode = mListCity.get(i).getCode();
                mPageNo = 1;
                map.put("pageNo", mPageNo + "");
                // A city pick always restarts at page 1, sending both the city and its province
                // code.
                map.put("city", cityCode + "");
                map.put("province", provinceCode + "");
                getMvpPresenter().getAllProductFactoryList(map);
                mTvCity.setText(mListCity.get(i).getName());
                dismiss(mLayoutList);
                rotation(mImgExpand, 0);
            }
        });
        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mAdapter = new ProcessListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mListView.setPullLoadMoreCompleted();

        mAdapter.setOnItemClickLitener(new ProcessListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap needs the own processor info from the 10011 result, because its factory
                // id goes into the detail page as "data".
                if (processBeanInfo == null) {
                    ToastUtils.toast(mContext, "请退出当前页面后重试");
                    return;
                }
                mIntent = new Intent(mContext, ProcessDetailActivity.class);
                // "id" is the tapped processor; "data" is the user's own factory id.
                mIntent.putExtra("id", mList.get(position).getId());
                mIntent.putExtra("data", processBeanInfo.getProductFactoryId());
                startActivity(mIntent);
            }
        });
        initLocation();
        showLoadingDialog("");
        handler = new Handler();
        handler.postDelayed(update, 1000);
    }

    private Runnable update = new Runnable() {
        public void run() {
            // Runs one second after onCreate, then builds the province list from the bundled JSON
            // with a "全国" entry first, so position 0 always means the whole country.
            String json = FileIOUtils.getJson("addressJson.txt", mContext);
            mListAll = new Gson().fromJson(json, new TypeToken<List<CityModel.CityBean>>() {
            }.getType());
            CityModel.CityBean city = new CityModel.CityBean();
            city.setName("全国");
            mListProvince.add(city);
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1) {
                    mListProvince.add(mListAll.get(i));
                }
            }
            mCityListAdapter.notifyDataSetChanged();
            // The first load uses city 0 and no province key, together with the user's own
            // processor info.
            cityCode = 0;
            getMvpPresenter().getProcessInfo();
            mPageNo = 1;
            map.put("pageNo", mPageNo + "");
            map.put("city", cityCode + "");
            getMvpPresenter().getAllProductFactoryList(map);
        }
    };
    /**
     * One map is shared by every list request, so keys persist; "province" keeps the value from
     * the last city pick even on refresh and load-more.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
            case R.id.btn_top:
                Intent intent = new Intent(mContext, ProcessAddActivity.class);
                intent.putExtra("data", fullAddress);
                startActivity(intent);
                break;
            case R.id.img_right:
                // An empty worker count opens the success page; otherwise the detail page opens
                // with the own factory id as both extras.
                if (StringUtils.isStringEmpty(processBeanInfo.getWorkerQty())) {
                    mIntent = new Intent(mContext, ProcessSuccessActivity.class);
                    mIntent.putExtra("data", processBeanInfo.getProductFactoryId());
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(mContext, ProcessDetailActivity.class);
                    mIntent.putExtra("id", processBeanInfo.getProductFactoryId());
                    mIntent.putExtra("data", processBeanInfo.getProductFactoryId());
                    startActivity(mIntent);
                }
                break;
            case R.id.img_close:
                mLayoutTop.setVisibility(View.GONE);
                break;
            case R.id.layout_search:
                mIntent = new Intent(mContext, ProcessSearchActivity.class);
                mIntent.putExtra("id", processBeanInfo.getProductFactoryId());
                startActivity(mIntent);
                break;
            case R.id.tv_city:
                if (mLayoutList.getVisibility() == View.GONE) {
                    // Opening the picker turns the arrow to 180 degrees; closing turns it back to
                    // 0.
                    show(mLayoutList);
                    rotation(mImgExpand, 180);
                } else {
                    dismiss(mLayoutList);
                    rotation(mImgExpand, 0);
                }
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
    public void resultSuccess(Object object, int id) {
        hideLoadingDialog();
        switch (id) {
            case 10011:
                CommentBean commentBean1 = (CommentBean) object;
                // Stored before the null checks; list item taps and the own-processor icon both
                // read it afterwards.
                processBeanInfo = (ProcessBean) commentBean1.getContext();
                // With no factory id, the join prompts appear only when no "id" extra was passed
                // (masterUserId stays 0).
                if (commentBean1 == null || commentBean1.getContext() == null || StringUtils.isStringEmpty(((ProcessBean) commentBean1.getContext()).getProductFactoryId())) {
                    //未开通过
                    if (masterUserId == 0) {
                        mLayoutTop.setVisibility(View.VISIBLE);
                        mTvRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvRight.setVisibility(View.GONE);
                    mLayoutTop.setVisibility(View.GONE);
                    // The person icon is wired to this activity only once the user has a factory
                    // id, so the img_right branch runs only in that case.
                    mIvRight.setImageResource(R.mipmap.ic_process_person);
                    mIvRight.setVisibility(View.VISIBLE);
                    mIvRight.setOnClickListener(this);
                }
                break;
            case 1002:
                mListView.setPullLoadMoreCompleted();
                CommentBean commentBean = (CommentBean) object;
                // On page 1 the list is cleared and the empty view shown first; it is hidden only
                // when the page brings items.
                if (mPageNo == 1) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mList.clear();
                }
                // An empty page still refreshes the adapter, so a cleared first page shows as
                // empty; on later pages existing rows stay.
                if (commentBean.getContext() == null || commentBean.getContext() == null || ((ProcessBean) commentBean.getContext()).getList().size() == 0) {
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                mLayoutNotData.setVisibility(View.GONE);
                mList.addAll(((ProcessBean) commentBean.getContext()).getList());
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void resultFailure(String errorMessage, String errorCode, int id) {
        hideLoadingDialog();
        // Ends the pull or load-more spinner so the list can be dragged again after an error.
        mListView.setPullLoadMoreCompleted();
        if (id == 1002 && mPageNo > 1) {
            mPageNo--;
        }
        ToastUtils.toast(mContext, errorMessage);
        ErrorUtils.errorCode(this, errorCode);
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            mPageNo = 1;
            map.put("pageNo", mPageNo + "");
            map.put("city", cityCode + "");
            getMvpPresenter().getAllProductFactoryList(map);
        }

        @Override
        public void onLoadMore() {
            // Advances the page before the request; a page-1 result clears the list, later pages
            // append.
            mPageNo++;
            map.put("pageNo", mPageNo + "");
            map.put("city", cityCode + "");
            getMvpPresenter().getAllProductFactoryList(map);
        }
    }

    private int mPageNo = 1;

    public void show(View view) {
        view.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_in);
        view.startAnimation(operatingAnim);
    }

    public void dismiss(View view) {
        // Always hides mLayoutList, while the exit animation plays on the view passed in.
        mLayoutList.setVisibility(View.GONE);
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.top_out);
        view.startAnimation(operatingAnim);
    }

    //旋转动画
    public void rotation(ImageView iv, float f) {
        // Rotates to an absolute angle, so repeated calls with the same value leave the arrow in
        // place.
        ObjectAnimator oa = ObjectAnimator.ofFloat(iv, "rotation", f);
        oa.setDuration(500);
        oa.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // One-shot callback: on success it picks the located province and city and reloads
            // page 1; on failure the activity closes.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    String curLocation = "";
                    curLocation = curLocation + "\n" + aMapLocation.getLatitude();
                    curLocation = curLocation + "\n" + aMapLocation.getLongitude();
                    curLocation = curLocation + "\n" + aMapLocation.getProvince();
                    curLocation = curLocation + "\n" + aMapLocation.getCity();
                    curLocation = curLocation + "\n" + aMapLocation.getAddress();
                    // Dismisses the loading dialog shown in onCreate.
                    hideLoadingDialog();
                    mTvCity.setText(aMapLocation.getCity());
                    int provinceIndex = -1;
                    for (int i = 0; i < mListProvince.size(); i++) {
                        if (mListProvince.get(i).getName().equals(aMapLocation.getProvince())) {
                            provinceIndex = i;
                            mCityListAdapter.setCode(i);
                            mListView1.setSelection(i);
                            break;
                        }
                    }
                    mListCity.clear();
                    CityModel.CityBean cityBean = new CityModel.CityBean();
                    cityBean.setName("全部");
                    mListCity.add(cityBean);
                    for (int i = 0; i < mListAll.size(); i++) {
                        // Requires the province name from the location to match an entry in
                        // mListProvince, which is filled only after the delayed update task has
                        // run.
                        if (mListAll.get(i).getType() == 2 && mListAll.get(i).getParentCodeId() == mListProvince.get(provinceIndex).getCode()) {
                            mListCity.add(mListAll.get(i));
                        }
                    }
                    // Same single-city rule as a manual pick: with exactly one child city the "全部"
                    // row is removed.
                    if (mListCity.size() == 2) {
                        mListCity.remove(cityBean);
                    }
                    int position = -1;
                    for (int i = 0; i < mListCity.size(); i++) {
                        if (mListCity.get(i).getName().equals(aMapLocation.getCity())) {
                            position = i;
                            mCityListAdapter2.setCode(i);
                            mListView2.setSelection(i);
                            break;
                        }
                    }
                    // cityCode comes from the entry whose name equals the located city, so the
                    // list filters to that city.
                    cityCode = mListCity.get(position).getCode();
                    getMvpPresenter().getProcessInfo();
                    mPageNo = 1;
                    map.put("pageNo", mPageNo + "");
                    map.put("city", cityCode + "");
                    getMvpPresenter().getAllProductFactoryList(map);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // Without a location the page cannot choose a city, so it is closed.
                    finish();
                }
            }
        }
    };

    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // This first option only sets the Transport purpose; it is replaced below by
        // mLocationOption.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mOption);
            //stopLocation()方法用于停止定位
            mLocationClient.stopLocation();
        }
        // Single fix with address lookup, since the listener matches by province and city names.
        mLocationOption.setOnceLocation(true);//可选，设置是否单次定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000);//可选，设置定位间隔
        mLocationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mLocationClient.setLocationOption(mLocationOption);
    }

    private final static int REQUEST_CODE_PERMISSIONS = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes 0 and 1 follow the request order: coarse location, then fine location.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS")) {
            // When the system no longer offers the rationale, the user is sent to the app settings
            // page instead.
            handlePermission();
        }
    }

    private void handlePermission() {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("应用需要访问定位权限，不授权将无法正常工作！")
                .setPositiveButton("去添加权限", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings so the location
                        // permission can be granted by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_CODE_PERMISSIONS);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
