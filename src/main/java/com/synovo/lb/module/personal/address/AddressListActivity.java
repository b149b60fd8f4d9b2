/*
 * Shows a list of cities passed in by the caller, marks the row whose position arrives as the "id"
 * extra, and returns the tapped position to the caller as an activity result before closing.
 * onCreate reads both extras and hands them to AddressAdapter. The click listener is the only
 * place a result is set, so leaving with back or up returns the Android default RESULT_CANCELED.
 * The MainView callbacks other than failure reporting are empty because this screen starts no
 * requests of its own.
 */
package com.synovo.lb.module.personal.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;
    private List<CityModel.CityBean> mCityList = new ArrayList<>();
    private AddressAdapter mAddressAdapter;
    /**
     * Position of the preselected row; -1 when the caller sends no "id" extra, and -1 matches no
     * list position.
     */
    private int mSelectPos = -1;
    private static String TAG = "AddressListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        //通过反射绑定无需findviewbyid
        ViewFind.bind(this);
        mTvTitle.setText("请选择");
        // Replaces the empty list created at the field; getSerializableExtra returns null when the
        // caller gave no "data" extra.
        mCityList = (List<CityModel.CityBean>) getIntent().getSerializableExtra("data");
        mSelectPos = getIntent().getIntExtra("id", -1);

        mAddressAdapter = new AddressAdapter(mContext, mCityList);
        // The caller's position goes to the adapter's mCode before the adapter is attached, so the
        // first drawing already has it.
        mAddressAdapter.mCode = mSelectPos;
        mListView.setAdapter(mAddressAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAddressAdapter.setCode(position);
                Intent intent = new Intent();
                // For example, tapping the fourth row sends 3 back under "id", the same key the
                // caller uses to preselect a row.
                intent.putExtra("id", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void resultFailure(String errorInfo, String errorCode, int errorService) {
        ToastUtils.toast(mContext, errorInfo);
        hideLoadingDialog();
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public void requestLoading() {
    }

    @Override
    public void resultSuccess(Object data, int serviceCode) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back handling runs first; the base call's return value is then passed through unchanged.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
