/*
 * Shows the user's pickup addresses, fetched through the presenter, and uses the int "type" extra
 * to choose between managing them and picking from them. In mode 0 the screen is a plain address
 * book. In any other mode, rows toggle a selected flag and the right title button returns their
 * ids. In mode 2, tapping a row returns it at once. Deleting asks for confirmation in a dialog,
 * and adding or editing runs AddAddressActivity for a result, which becomes a save request. Every
 * successful save or delete reloads the list, which mList holds and which is refilled in place.
 */
package com.synovo.lb.module.personal.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.TakeAddressModel;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取货地址列表
 */
@CreatePresenter(AddressPresenter.class)
public class TakeAddressListActivity extends AbstractMvpAppCompatActivity<MainView, AddressPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.plv_address_list)
    private PullLoadMoreRecyclerView mListView;
    private TakeAddressAdapter mAdapter;
    /**
     * The list passed to the adapter's constructor; the shown code only clears and refills it and
     * never reassigns it.
     */
    private List<TakeAddressModel.TakeAddressBean> mList = new ArrayList<>();

    @FieldView(R.id.btn_add_new)
    private Button mBtnAdd;
    @FieldView(R.id.btn_address_add)
    private Button mBtnAddBottom;
    @FieldView(R.id.ll_no_worker)
    private LinearLayout mLayoutNotData;

    /**
     * Screen mode from the intent: 0 is the address book, 2 picks one row and returns, and any
     * other value is a multi-select confirmed by the right button.
     */
    private int type;
    /**
     * Request code for AddAddressActivity, used both for new entries and for edits.
     */
    public static final int RESULT_CODE_ADDRESS = 100;
    /**
     * 省，市，区
     */
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();
    /**
     * Indexes into the three region lists above, as read from the edit screen's result; -1 is the
     * default when an extra is absent.
     */
    private int provincePos = -1, cityPos = -1, areaPos = -1;
    private String mAddressDel = "";
    private String mUserName = "";
    private String mUserPhone = "";

    /**
     * Comma-separated ids from the "id" extra, used to pre-mark rows when the list loads outside
     * mode 0.
     */
    private String mTakeId = "";

    /**
     * Replaced on each delete tap; the removal request runs only when the dialog's callback
     * delivers non-empty text.
     */
    private ChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_address_list);
        ViewFind.bind(this);

        mTakeId = getIntent().getStringExtra("id");

        type = getIntent().getIntExtra("type", 0);
        // The bottom add button stays hidden until a load returns at least one address.
        mBtnAddBottom.setVisibility(View.GONE);

        mBtnAdd.setOnClickListener(this);
        mBtnAddBottom.setOnClickListener(this);
        if (type != 0) {
            mTvRight.setText("完成");
            mTvTitle.setText("选择地址");
        } else {
            mTvTitle.setText("地址簿");
        }
        // Mode 2 returns on a row tap, so the right button's text is cleared.
        if (type == 2) {
            mTvRight.setText("");
        }

        // Shows the refresh indicator at once; setPullLoadMoreCompleted in resultSuccess or
        // resultFailure clears it.
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();

        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mAdapter = new TakeAddressAdapter(mContext, mList, type);
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemButtonClickLitener(new TakeAddressAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(final int position, int type) {
                // Here type is the button kind sent by the adapter and shadows the screen mode
                // field: 0 means delete the row, and anything else opens it for editing.
                if (type == 0) {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String data) {
                            if (!TextUtils.isEmpty(data)) {
                                // Reads the row by position at confirm time, so the id comes from
                                // mList as it stands then.
                                getMvpPresenter().removeTakeAddress(mList.get(position).getId());
                            }
                        }
                    };
                    CustomDialog dialog = new CustomDialog(mContext,
                            getString(R.string.dlg_title_delete_take_goods_address),
                            getString(R.string.dlg_msg_delete_take_goods_address),
                            getString(R.string.btn_name_cancel),
                            getString(R.string.btn_name_delete),
                            mChangeListener);
                    dialog.show();
                } else {
                    // Prefills the edit screen with the row's region names, street, contact
                    // details and id.
                    Intent intent = new Intent(mContext, AddAddressActivity.class);
                    intent.putExtra("data4", mList.get(position).getProvince());
                    intent.putExtra("data5", mList.get(position).getCity());
                    intent.putExtra("data6", mList.get(position).getCounty());
                    intent.putExtra("data7", mList.get(position).getAddress());
                    intent.putExtra("name", mList.get(position).getUserName());
                    intent.putExtra("phone", mList.get(position).getUserPhone());
                    intent.putExtra("id", mList.get(position).getId());
                    startActivityForResult(intent, RESULT_CODE_ADDRESS);
                }
            }
        });
        mAdapter.setOnItemClickLitener(new TakeAddressAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // In mode 2 a single tap returns the row's id as a string, with its city, contact
                // details and full address, then closes the screen.
                if (type == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("id", mList.get(position).getId() + "");
                    intent.putExtra("data", mList.get(position).getCity());
                    intent.putExtra("name", mList.get(position).getUserName());
                    intent.putExtra("phone", mList.get(position).getUserPhone());
                    intent.putExtra("data_address", mList.get(position).getFullAddress());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Other modes flip the row's select flag and redraw; nothing is returned until
                    // the right button is pressed.
                    if (mList.get(position).isSelect()) {
                        mList.get(position).setSelect(false);
                    } else {
                        mList.get(position).setSelect(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a list of selected ids with a trailing comma. For example, ids 3 and 7
                // give "3,7,", and cutting the last character returns "3,7". With nothing
                // selected, a toast asks for a choice instead.
                String id = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {
                        id += mList.get(i).getId() + ",";
                    }
                }
                if (StringUtils.isStringEmpty(id)) {
                    ToastUtils.toast(mContext, "请选择");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", id.substring(0, id.length() - 1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        showLoadingDialog("");
        getMvpPresenter().getTakeAddressList();
    }

    /**
     * Shared by the top and bottom add buttons; opens AddAddressActivity with no extras, unlike
     * the edit path, which prefills it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, AddAddressActivity.class);
        startActivityForResult(intent, RESULT_CODE_ADDRESS);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int requestType) {
        // Both progress indicators are dismissed before the switch, whatever the request type.
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        switch (requestType) {
            case 1004:
                TakeAddressModel model = (TakeAddressModel) object;
                // A null model, a null list and an empty list all show the empty-state layout,
                // hide the bottom add button and empty mList.
                if (model != null && model.getContext() != null && model.getContext().size() != 0) {
                    mList.clear();
                    mList.addAll(model.getContext());
                    if (type != 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            // Wraps both sides in commas so only whole ids match. With mTakeId
                            // "3,7", id 7 matches because ",7," is in ",3,7,", but id 77 does not.
                            if (("," + mTakeId + ",").contains("," + mList.get(i).getId() + ",")) {
                                mList.get(i).setSelect(true);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    mLayoutNotData.setVisibility(View.GONE);
                    mBtnAddBottom.setVisibility(View.VISIBLE);
                } else {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mBtnAddBottom.setVisibility(View.GONE);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // After a save or a delete the full list is fetched again rather than patched locally.
            case 1005:
                ToastUtils.toast(mContext, "成功！");
                getMvpPresenter().getTakeAddressList();
                break;
            case 1006:
                ToastUtils.toast(mContext, "删除成功！");
                getMvpPresenter().getTakeAddressList();
                break;
        }
    }

    @Override
    public void resultFailure(String content, String errorCode, int requestType) {
        // Shows the message, then passes the error code and this activity to ErrorUtils.
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        ToastUtils.toast(mContext, content);
        ErrorUtils.errorCode(this,errorCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CODE_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // Reads the three region lists, their chosen indexes, the street text, the
                    // contact details and a long id from the returned intent.
                    mListProvince = (List<CityModel.CityBean>) data.getSerializableExtra("data");
                    mListCity = (List<CityModel.CityBean>) data.getSerializableExtra("data2");
                    mListArea = (List<CityModel.CityBean>) data.getSerializableExtra("data3");
                    provincePos = data.getIntExtra("data4", -1);
                    cityPos = data.getIntExtra("data5", -1);
                    areaPos = data.getIntExtra("data6", -1);
                    mAddressDel = data.getStringExtra("data7");
                    mUserName = data.getStringExtra("name");
                    mUserPhone = data.getStringExtra("phone");
                    // A missing id reads as 0 and is sent as the string "0".
                    long id = data.getLongExtra("id", 0);

                    Map<String, String> param = new HashMap<>();
                    param.put("province", "" + mListProvince.get(provincePos).getCode());
                    param.put("city", "" + mListCity.get(cityPos).getCode());
                    // The county code is sent only when an area was picked (-1 means none).
                    if (areaPos != -1) {
                        param.put("county", "" + mListArea.get(areaPos).getCode());
                    }
                    param.put("address", mAddressDel);
                    param.put("userName", mUserName);
                    param.put("userPhone", mUserPhone);
                    // The type parameter is fixed at "2" for every save from this screen.
                    param.put("type", "2");
                    param.put("id", "" + id);

                    getMvpPresenter().addTakeAddress(id,param);
                }
                break;
        }
    }

    /**
     * Pull-to-refresh and load-more only stop the indicator; the list reloads only on first open
     * and after a save or delete.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mListView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            mListView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the back action first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
