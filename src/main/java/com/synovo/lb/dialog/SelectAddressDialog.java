/*
 * Bottom-anchored picker for a three-level region, built from one flat list in which type 1 is
 * province, 2 is city and 3 is area, each child linked to its parent by parent code. countInt
 * tracks depth: each list tap raises it and fills the next level by filtering mListAll. mList,
 * which backs the adapter, is replaced at each level. The three checkboxes act as breadcrumbs;
 * tapping one resets positions and depth back to that level. Commit hands the lists, positions and
 * depth to SelectAddressListener only when all three positions are set.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.module.newOrder.SelectAddressAdapter;
import com.synovo.lb.module.newOrder.SelectAddressListener;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    SelectAddressListener listener;
    private Context mContext;
    TextView mTvCancel, mTvCommit;
    CheckBox mCbProvince, mCbCity, mCbArea;
    private ListView mListView;
    private SelectAddressAdapter mAddressAdapter;
    /**
     * mList is the only list handed to the adapter. Every level change clears and refills it in
     * place, so the adapter keeps its reference.
     */
    private List<CityModel.CityBean> mList = new ArrayList<>();

    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();

    /**
     * Depth of the current selection. Below 2 the province list is shown, 2 shows cities and above
     * 2 shows areas.
     */
    private int countInt=0;
    public SelectAddressDialog(Context context, List<CityModel.CityBean> listAll, List<CityModel.CityBean> listProvince, List<CityModel.CityBean> listCity,
                               List<CityModel.CityBean> listArea, int provincePos, int cityPos, int areaPos, int countInt, SelectAddressListener listener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_address_dialog);
        this.listener = listener;
        // The caller's lists are assigned, not copied, and are later cleared and refilled in
        // place. The same list objects are returned on commit, so the caller sees every change.
        mListProvince = listProvince;
        mListCity = listCity;
        mListArea = listArea;
        mListAll=listAll;
        this.provincePos=provincePos;
        this.cityPos=cityPos;
        this.areaPos=areaPos;
        this.countInt=countInt;
        mContext = context;
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCommit = findViewById(R.id.tv_commit);
        mCbProvince = findViewById(R.id.cb_province);
        mCbCity = findViewById(R.id.cb_city);
        mCbArea = findViewById(R.id.cb_area);

        mListView = findViewById(R.id.list);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);


        // Provinces are rebuilt from mListAll on each open, in mListAll order, so a provincePos
        // saved from an earlier commit still points at the same entry.
        mListProvince.clear();
        for (int i = 0; i < mListAll.size(); i++) {
            if (mListAll.get(i).getType() == 1) {
                mListProvince.add(mListAll.get(i));
            }
        }


        if(countInt<2){
            if(mListProvince != null){
                mList.addAll(mListProvince);
            }
        }

        // Reopening at depth 2 shows the city list and labels the province and city boxes. This
        // requires provincePos and cityPos to be valid indices into their lists.
        if(countInt == 2){
            if(mListCity != null){
                mList.addAll(mListCity);
                mCbProvince.setChecked(true);
                mCbCity.setChecked(true);
                mCbProvince.setText(mListProvince.get(provincePos).getName());
                mCbCity.setText(mListCity.get(cityPos).getName());
                mCbCity.setVisibility(View.VISIBLE);

            }
        }

        // At depth 3 or more the area list is shown and all three boxes are checked. The area
        // label appears only when an area was chosen.
        if(countInt > 2){
            if(mListArea != null){
                mList.addAll(mListArea);
                mCbProvince.setChecked(true);
                mCbCity.setChecked(true);
                mCbArea.setChecked(true);
                mCbProvince.setText(mListProvince.get(provincePos).getName());
                mCbCity.setText(mListCity.get(cityPos).getName());
                mCbCity.setVisibility(View.VISIBLE);
                // An areaPos of -1 means no area is chosen, so the area box stays hidden.
                if(areaPos != -1){
                    mCbArea.setVisibility(View.VISIBLE);
                    mCbArea.setText(mListArea.get(areaPos).getName());
                }
            }
        }





        mAddressAdapter = new SelectAddressAdapter(mContext, mList);
        mAddressAdapter.mCode=-2;
        mListView.setAdapter(mAddressAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The counter is raised before branching, so the first tap from depth 0 picks a
                // province and the second picks a city. The tap index i refers to the list
                // currently shown.
                SelectAddressDialog.this.countInt++;
                if (SelectAddressDialog.this.countInt == 1) {
                    provinceStr = mListProvince.get(i).getName();
                    SelectAddressDialog.this.provincePos = i;
                    mListCity.clear();
                    for (int j = 0; j < mListAll.size(); j++) {
                        // A city belongs to the tapped province when it is type 2 and its parent
                        // code equals that province's code.
                        if (mListAll.get(j).getType() == 2 && mListAll.get(j).getParentCodeId()==mListProvince.get(i).getCode()) {
                            mListCity.add(mListAll.get(j));
                        }
                    }
                    mList.clear();
                    mList.addAll(mListCity);
                    mAddressAdapter.notifyDataSetChanged();
                    mCbProvince.setText(provinceStr);
                    mCbProvince.setChecked(true);
                }else if(SelectAddressDialog.this.countInt==2){
                    cityStr = mListCity.get(i).getName();
                    SelectAddressDialog.this.cityPos = i;
                    mListArea.clear();
                    for (int j = 0; j < mListAll.size(); j++) {
                        if (mListAll.get(j).getType() == 3 && mListAll.get(j).getParentCodeId()==mListCity.get(i).getCode()) {
                            mListArea.add(mListAll.get(j));
                        }
                    }
                    mList.clear();
                    mList.addAll(mListArea);

                    mAddressAdapter.notifyDataSetChanged();
                    mCbCity.setText(cityStr);
                    mCbCity.setVisibility(View.VISIBLE);
                    mCbCity.setChecked(true);
                } else {
                    areaStr = mListArea.get(i).getName();
                    SelectAddressDialog.this.areaPos = i;
                    mAddressAdapter.setCode(SelectAddressDialog.this.areaPos);
                    mCbArea.setText(areaStr);
                    mCbArea.setVisibility(View.VISIBLE);
                    mCbArea.setChecked(true);

                }
            }
        });


        mTvCancel.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);

        mCbCity.setOnClickListener(this);
        mCbArea.setOnClickListener(this);
        mCbProvince.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_commit:
                // All three positions must differ from -1. Otherwise a toast is shown and the
                // early return keeps the dialog open.
                if (provincePos != -1 && cityPos != -1 && areaPos != -1) {
                    listener.selectAddress(mListAll, mListProvince, mListCity, mListArea, provincePos, cityPos, areaPos,countInt);
                } else {
                    ToastUtils.toast(mContext, "请选择");
                    return;
                }
                dismiss();
                break;
            // Tapping the province box clears every position, returns to depth 0 and shows the
            // province list again.
            case R.id.cb_province:
                provincePos = -1;
                areaPos = -1;
                cityPos = -1;
                mList.clear();
                mList.addAll(mListProvince);
                mAddressAdapter.setCode(provincePos);
                mCbProvince.setText("请选择");
                mCbCity.setVisibility(View.INVISIBLE);
                mCbArea.setVisibility(View.INVISIBLE);
                countInt = 0;
                break;
            // Tapping the city box keeps the province, shows that province's cities and sets depth
            // to 1, so the next tap raises it to 2 and picks a city.
            case R.id.cb_city:
                areaPos = -1;
                cityPos = -1;
                mList.clear();
                mList.addAll(mListCity);
                mAddressAdapter.setCode(cityPos);
                mCbArea.setVisibility(View.INVISIBLE);
                mCbCity.setVisibility(View.INVISIBLE);
                countInt = 1;
                break;
            // Tapping the area box clears only the area choice. countInt is left as is, so the
            // next list tap picks an area again.
            case R.id.cb_area:
                areaStr="";
                areaPos = -1;
                mAddressAdapter.setCode(areaPos);
                mCbArea.setVisibility(View.INVISIBLE);
                mCbArea.setChecked(false);

                break;
        }
    }

    /**
     * Each position is an index into its level's list, and -1 means nothing is chosen at that
     * level.
     */
    private int provincePos;
    private int cityPos;
    private int areaPos;
    /**
     * These names feed only the breadcrumb labels. The positions above are what get committed.
     */
    private String provinceStr;
    private String cityStr;
    private String areaStr = "";

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_province:

                break;
            case R.id.cb_city:

                break;
            case R.id.cb_area:

                break;
        }

    }
}
