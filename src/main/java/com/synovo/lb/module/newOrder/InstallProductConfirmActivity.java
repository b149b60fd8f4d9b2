/*
 * Shows a list of order goods received in the "data" extra and lets the user change quantities,
 * delete chosen rows in an edit mode, or replace a row through a product selection dialog, then
 * hands the list back as the activity result. onCreate gives the adapter the same list object kept
 * in mGoodsList, so every handler edits that list and calls notifyDataSetChanged. Tapping a row's
 * edit target stores its index and ids, then asks the presenter for data. resultSuccess picks a
 * dialog class by mIndustryType, and that dialog's confirm callback writes the chosen goods back
 * at the stored index. Each exit path puts the current list under "data" with RESULT_OK.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(OrderPresenter.class)
public class InstallProductConfirmActivity extends AbstractMvpAppCompatActivity<MainView,OrderPresenter> implements MainView, View.OnClickListener {
    /**
     * Reused by onClick to build the result intent for whichever exit button was pressed.
     */
    private Intent mIntent;
    /**
     * Index of the row last tapped for editing. It is read again when the dialog opens and when it
     * confirms, so it must still point at the same row then.
     */
    private int pos;
    /**
     * Cleared and refilled from each non-empty 1003 response, then passed to whichever dialog is
     * built.
     */
    private List<ShopItemModel.ShopItemBean> mCurtainSonList = new ArrayList<>();
    /**
     * Category id, goods id and category name of the tapped row, captured together with pos and
     * passed to the dialog constructor.
     */
    private long categoryNameId = 0;
    private long id = 0;
    private String categoryName = "";
    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.btn_left)
    private Button mBtnLeft;//继续
    @FieldView(R.id.btn_right)
    private Button mBtnRight;//完成
    @FieldView(R.id.btn_delete)
    private Button mBtnDelete;
    @FieldView(R.id.check)
    private CheckBox mCheckAll;
    /**
     * True in normal mode (continue and done buttons shown, row taps ignored); false in edit mode,
     * where row taps toggle selection and the check-all box and delete button are shown.
     */
    private boolean isShowDelete = true;
    private InstallProductConfirmAdapter mAdapter;
    /**
     * Replaced in onCreate by the list from the intent, and that same instance backs the adapter.
     */
    private List<OrderGoodsModel.OrderGoodsBean> mGoodsList = new ArrayList<>();

    /**
     * Both listeners are rebuilt on every non-empty 1003 result and shared by whichever dialog is
     * created.
     */
    private ChangeListener mChangeListener;
    private ConfirmProductListener mConfirmProductListener;
    /**
     * Only the dialog matching mIndustryType is created; the others stay null.
     */
    private SelectCurtainDialog curtainDialog;
    private SelectAirerDialog airerDialog;
    private SelectZnmbDialog znmbDialog;
    private SelectWallpaperDialog wallpaperDialog;
    private SelectZnsDialog znsDialog;
    private SelectQxDialog qxDialog;
    /**
     * Read from the "type" extra, defaulting to 1 when it is absent; it decides which dialog class
     * handles both 1003 and 1004 results.
     */
    private int mIndustryType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_product_confirm);
        ViewFind.bind(this);
        mTvTitle.setText("已选择的产品");
        mTvRight.setText("编辑");
        mIndustryType = getIntent().getIntExtra("type", 1);
        // Unchecked cast of the serialized extra; the adapter below receives this exact list, not
        // a copy.
        mGoodsList = (List<OrderGoodsModel.OrderGoodsBean>) getIntent().getSerializableExtra("data");
        mAdapter = new InstallProductConfirmAdapter(mContext, mGoodsList, false);
        mListView.setAdapter(mAdapter);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new InstallProductConfirmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos1) {
                // The row's index and ids are stored before the request because the response
                // handler reads these fields, not the click arguments.
                pos = pos1;
                categoryNameId = mGoodsList.get(pos1).getCategory();
                id = mGoodsList.get(pos1).getId();
                categoryName = mGoodsList.get(pos1).getCategoryName();
                Map<String, String> map = new HashMap<>();
                // The id goes to the presenter as a decimal string, e.g. id 57 becomes "57".
                map.put("id", id + "");
                getMvpPresenter().getServerProductId(map);
            }
        });
        mAdapter.setOnItemClickListenerAdd(new InstallProductConfirmAdapter.OnItemClickListenerAdd() {
            @Override
            public void onItemClick(View view, int position) {
                // Increment recomputes the total from the unit cost: costSingle 120 and number 2
                // give number 3 and cost 360.
                int num = mGoodsList.get(position).getNumber();
                int price=mGoodsList.get(position).getCostSingle();
                mGoodsList.get(position).setNumber(num+1);
                mGoodsList.get(position).setCost(price*(num+1));
                mAdapter.notifyDataSetChanged();

            }

        });
        mAdapter.setmOnItemClickListenerJian(new InstallProductConfirmAdapter.OnItemClickListenerJian() {
            @Override
            public void onItemClick(View view, int position) {
                int num = mGoodsList.get(position).getNumber();
                int price=mGoodsList.get(position).getCostSingle();
                // Decrement never goes below 1: at number 1 the row stays at 1 with cost equal to
                // the unit price; number 3 at price 50 becomes 2 with cost 100.
                if (num - 1 <= 0) {
                    mGoodsList.get(position).setNumber(1);
                    mGoodsList.get(position).setCost(price);
                } else {
                    mGoodsList.get(position).setNumber(num - 1);
                    mGoodsList.get(position).setCost(price*(num-1));

                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Whole-row taps only toggle selection while in edit mode.
                if (!isShowDelete) {
                    if (mGoodsList.get(position).isSelect()) {
                        mGoodsList.get(position).setSelect(false);
                    } else {
                        mGoodsList.get(position).setSelect(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Check-all forces every row to the box's state, whether it was ticked or cleared.
                for (int i = 0; i < mGoodsList.size(); i++) {
                    mGoodsList.get(i).setSelect(isChecked);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Continue returns the list without a "type" extra.
            case R.id.btn_left:
                mIntent = new Intent();
                mIntent.putExtra("data", (Serializable) mGoodsList);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case R.id.btn_right:
                mIntent = new Intent();
                mIntent.putExtra("data", (Serializable) mGoodsList);
                // Only the done button adds "type" = 1 alongside the list.
                mIntent.putExtra("type", 1);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case R.id.btn_delete:
                // Stepping i back after a removal rechecks the element that shifted into slot i:
                // with rows A and B selected at 0 and 1, A is removed, i returns to 0, and B, now
                // at 0, is removed too.
                for (int i = 0; i < mGoodsList.size(); i++) {
                    if (mGoodsList.get(i).isSelect()) {
                        mGoodsList.remove(i);
                        i--;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // When deletion empties the list, the screen closes at once and returns the empty
                // list.
                if (mGoodsList == null || mGoodsList.size() == 0) {
                    mIntent = new Intent();
                    mIntent.putExtra("data", (Serializable) mGoodsList);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }
                break;
            case R.id.tv_right:
                // Switches between normal and edit mode, telling the adapter to show or hide its
                // selection UI and swapping which buttons are visible.
                if (isShowDelete) {
                    mAdapter.setSelectMode(true);
                    mTvRight.setText("完成");
                    mBtnLeft.setVisibility(View.GONE);
                    mBtnRight.setVisibility(View.GONE);
                    mCheckAll.setVisibility(View.VISIBLE);
                    mBtnDelete.setVisibility(View.VISIBLE);
                    isShowDelete = false;
                } else {
                    isShowDelete = true;
                    mAdapter.setSelectMode(false);
                    mTvRight.setText("编辑");
                    mBtnLeft.setVisibility(View.VISIBLE);
                    mBtnRight.setVisibility(View.VISIBLE);
                    mCheckAll.setVisibility(View.GONE);
                    mBtnDelete.setVisibility(View.GONE);
                }
                break;
        }

    }


    @Override
    public void requestLoading() {
        // Shows the loading dialog with an empty message before a presenter request.
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int requestType) {
        // The loading dialog is hidden before branching, so it closes even for unhandled request
        // types or empty responses.
        hideLoadingDialog();
        switch (requestType) {
            case 1003:
                ShopItemModel shopItemModel = (ShopItemModel) object;
                // A null or empty response opens no dialog and leaves the stored row state
                // unchanged.
                if (shopItemModel != null && shopItemModel.getContext() != null && shopItemModel
                        .getContext().size() != 0) {
                    mCurtainSonList.clear();
                    mCurtainSonList.addAll(shopItemModel.getContext());
                    // Whatever string the dialog passes is sent as the "id" parameter of
                    // getByServerProductId.
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String str) {
                            Map<String, String> map = new HashMap<>();
                            map.put("id", str);
                            getMvpPresenter().getByServerProductId(map);
                        }
                    };
                    mConfirmProductListener = new ConfirmProductListener() {
                        @Override
                        public void confirmProduct(OrderGoodsModel.OrderGoodsBean goods) {
                            // The confirmed goods replace the tapped row in place, so the list
                            // size stays the same.
                            mGoodsList.set(pos, goods);
                            mAdapter.notifyDataSetChanged();
                        }
                    };
                    // The industry type picks the dialog class; each gets the same arguments,
                    // including the tapped row itself from mGoodsList.
                    if (mIndustryType == AbkEnums.IndustryEnum.CURTAIN.getValue()) {
                        //窗帘
                        curtainDialog = new SelectCurtainDialog(mContext,mCurtainSonList,mGoodsList.get(pos),categoryNameId,id,categoryName,mChangeListener,mConfirmProductListener);
                        curtainDialog.show();
                    } else if (mIndustryType == AbkEnums.IndustryEnum.AIRER.getValue()) {
                        //晾衣架
                        airerDialog = new SelectAirerDialog(mContext,mCurtainSonList,mGoodsList.get(pos),categoryNameId,id,categoryName,mChangeListener,mConfirmProductListener);
                        airerDialog.show();
                    } else if (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue()) {
                        //壁纸
                        wallpaperDialog = new SelectWallpaperDialog(mContext,mCurtainSonList,mGoodsList.get(pos),categoryNameId,id,categoryName,mChangeListener,mConfirmProductListener);
                        wallpaperDialog.show();
                    } else if (mIndustryType == AbkEnums.IndustryEnum.ZNS.getValue()) {
                        znsDialog = new SelectZnsDialog(mContext,mCurtainSonList,mGoodsList.get(pos),categoryNameId,id,categoryName,mChangeListener,mConfirmProductListener);
                        znsDialog.show();
                    } else if (mIndustryType == AbkEnums.IndustryEnum.QXRZ.getValue() || mIndustryType == AbkEnums.IndustryEnum.QXDQ.getValue()) {
                        qxDialog = new SelectQxDialog(mContext,mCurtainSonList,mGoodsList.get(pos),categoryNameId,id,categoryName,mChangeListener,mConfirmProductListener);
                        qxDialog.show();
                    } else {
                        znmbDialog = new SelectZnmbDialog(mContext,mCurtainSonList,mGoodsList.get(pos),categoryNameId,id,categoryName,mChangeListener,mConfirmProductListener);
                        znmbDialog.show();
                    }
                }
                break;
            case 1004:
                ShopItemModel serverItemModel = (ShopItemModel) object;
                if (serverItemModel != null && serverItemModel.getContext() != null && serverItemModel
                        .getContext().size() != 0) {
                    // The same type chain as the 1003 branch selects which dialog receives the new
                    // items, so that dialog must already have been created by an earlier 1003
                    // result.
                    if (mIndustryType == AbkEnums.IndustryEnum.CURTAIN.getValue()) {
                        //窗帘
                        curtainDialog.init(serverItemModel.getContext());
                    } else if (mIndustryType == AbkEnums.IndustryEnum.AIRER.getValue()) {
                        //晾衣架
                        airerDialog.init(serverItemModel.getContext());
                    } else if (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue()) {
                        //壁纸
                        wallpaperDialog.init(serverItemModel.getContext());
                    } else if (mIndustryType == AbkEnums.IndustryEnum.ZNS.getValue()) {
                        znsDialog.init(serverItemModel.getContext());
                    } else if (mIndustryType == AbkEnums.IndustryEnum.QXRZ.getValue() || mIndustryType == AbkEnums.IndustryEnum.QXDQ.getValue()) {
                        qxDialog.init(serverItemModel.getContext());
                    } else {
                        znmbDialog.init(serverItemModel.getContext());
                    }
                }
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int requestType) {
        // Failures close the loading dialog, toast the server message and pass the code to
        // ErrorUtils.
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed so it sets the same result as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Back also returns the edited list with RESULT_OK, so quantity changes, edits and
        // deletions reach the caller on every exit path.
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) mGoodsList);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }


}
