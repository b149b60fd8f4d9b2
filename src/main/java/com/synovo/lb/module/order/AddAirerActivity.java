/*
 * Lets the user describe one item for an order (a type, four attribute groups, a quantity and an
 * install position) and returns it to the calling screen as an OrderGoodsBean. onCreate asks the
 * presenter for categories and room-name tags. The first category's id is sent on to the
 * presenter, and checking a type button sends that type's id; each response arrives in
 * resultSuccess, keyed by request code. Those responses fill the list fields that the radio
 * buttons are later read against, so a button only means something once its list has arrived. The
 * commit button checks every group, builds the bean with one attribute entry per non-empty list,
 * totals the price and finishes with RESULT_OK.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MainView itself, so the presenter's responses come back through requestLoading,
 * resultSuccess and resultFailure below.
 */
@CreatePresenter(OrderPresenter.class)
public class AddAirerActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    @FieldView(R.id.rg_type)
    private RadioGroup mRgType;
    @FieldView(R.id.rg_qudong_type)
    private RadioGroup mRgActionType;
    @FieldView(R.id.rg_install_face)
    private RadioGroup mRgFace;
    @FieldView(R.id.rg_chaijiu)
    private RadioGroup mRgChaiJiu;
    @FieldView(R.id.rg_curtain_height)
    private RadioGroup mRgHeight;
    @FieldView(R.id.btn_right)
    private Button mBtnCommit;
    @FieldView(R.id.tv_num)
    private TextView mTvNum;
    @FieldView(R.id.img_jian)
    private ImageView mBtnJian;
    @FieldView(R.id.img_add)
    private ImageView mBtnAdd;
    @FieldView(R.id.tv_install_position)
    private TextView mTvInstallName;

    /**
     * Tag entries offered by the install-position dialog; filled from the tags response and empty
     * until it arrives.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();

    /**
     * Types of the chosen category. Position 0 backs the first type button and position 1 the
     * second, so the order of the response decides which button means which type.
     */
    private List<ShopItemModel.ShopItemBean> mTypeList = new ArrayList<>();
    /**
     * Every attribute of the selected type as received; the four lists below are filtered out of
     * it by parent id.
     */
    private List<ShopItemModel.ShopItemBean> mListAttr = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListAction = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListFace = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListChaiJiu = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListHeight = new ArrayList<>();
    /**
     * Launch inputs read in onCreate from the extras id, data and data2, each defaulting to 0 and
     * sent to the presenter as decimal strings.
     */
    private long mIndustryId;
    private int mCityCode;
    private long mSkillId;
    /**
     * Id and name of the first category in the category response; they stay 0 and empty if that
     * response is empty.
     */
    private long categoryNameId=0;
    /**
     * Id and name of the checked type; a typeNameId of 0 is what the commit check treats as no
     * type chosen.
     */
    private long typeNameId=0;
    private String categoryName="";
    private String typeName="";
    /**
     * Quantity shown in mTvNum; the minus button never lets it drop below 1.
     */
    private int mNum = 1;

    //参数id
    public static final long parentAttrFace = 983904656570744833L;
    /**
     * These parent ids are compared with == against each attribute's getParentAttr to sort a
     * type's attributes into the four groups; an attribute matching none of them stays only in
     * mListAttr.
     */
    public static final long parentAttrAction = 983912231320190978L;
    public static final long parentAttrChaiJiu = 983904849152212994L;
    public static final long parentAttrHeight = 983905055495192578L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_airer);
        ViewFind.bind(this);
        mTvTitle.setText("添加详情");
        // Missing extras fall back to 0, so the requests below still go out, with 0 for each
        // missing id.
        mIndustryId = getIntent().getLongExtra("id", 0);
        mCityCode = getIntent().getIntExtra("data", 0);
        mSkillId = getIntent().getLongExtra("data2", 0);
        // Two requests start here, and this dialog is closed by whichever response or failure
        // handler runs first.
        showLoadingDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("twoLevelIndustry", mIndustryId + "");
        map.put("skillId", mSkillId + "");
        map.put("city", mCityCode + "");
        getMvpPresenter().getOrderCategory(map);
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.ROOM_NAME.getValue());
        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mTvInstallName.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mRgType.setOnCheckedChangeListener(this);
        mRgActionType.setOnCheckedChangeListener(this);
        mRgFace.setOnCheckedChangeListener(this);
        mRgChaiJiu.setOnCheckedChangeListener(this);
        mRgHeight.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The two type buttons map to positions 0 and 1 of mTypeList. A button checked before its
        // type has arrived is unchecked again, and no type stays chosen. Each check also refetches
        // that type's attributes.
        switch (checkedId) {
            case R.id.rb_type_up_down:
                if (mTypeList.size() < 1) {
                    group.clearCheck();
                    break;
                }
                // Setting typeNameId is what lets commit pass its first check; the attribute lists
                // change only when this type's attributes arrive.
                typeNameId=mTypeList.get(0).getId();
                typeName=mTypeList.get(0).getTypeName();
                Map<String, String> map = new HashMap<>();
                map.put("id", mTypeList.get(0).getId() + "");
                getMvpPresenter().getByServerProductId(map);
                break;
            case R.id.rb_type_push_pull:
                if (mTypeList.size() < 2) {
                    typeNameId = 0;
                    group.clearCheck();
                    break;
                }
                typeNameId=mTypeList.get(1).getId();
                typeName=mTypeList.get(1).getTypeName();
                Map<String, String> map2 = new HashMap<>();
                map2.put("id", mTypeList.get(1).getId() + "");
                getMvpPresenter().getByServerProductId(map2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                // No upper bound; the value is written to mTvNum, which commit parses back as the
                // quantity.
                mNum++;
                mTvNum.setText(mNum + "");
                break;
            case R.id.img_jian:
                mNum--;
                // Clamps at 1: pressing minus at 1 gives 0, which is reset to 1.
                if (mNum <= 0) {
                    mNum = 1;
                }
                mTvNum.setText(mNum + "");
                break;
            case R.id.tv_install_position:
                // A new listener replaces the field's previous one each time the dialog opens; an
                // empty result leaves the current position text unchanged.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            mTvInstallName.setText(content);
                        }
                    }
                };
                // The dialog starts from the current position text and the loaded tags; mTagList
                // is still empty if the tags response has not arrived yet.
                SpaceEditDialog spaceEditDialog = new SpaceEditDialog(mContext, "安装位置", "请输入安装位置", mTvInstallName.getText().toString(), mTagList, mChangeListener);
                // Not cancelable, so back or an outside tap does not close it; it closes through
                // its own controls.
                spaceEditDialog.setCancelable(false);
                spaceEditDialog.show();
                break;
            case R.id.btn_right:
                // The quantity is read from the text view rather than mNum; the two only change
                // together in onClick.
                int count = Integer.parseInt(mTvNum.getText().toString());
                // Checks run in form order, and the first unmet one shows its toast and returns
                // without finishing.
                if (typeNameId==0) {
                    ToastUtils.toast(mContext, "请选择类型");
                    return;
                }
                if (mRgActionType.getCheckedRadioButtonId() == -1) {
                    ToastUtils.toast(mContext, "请选择驱动方式！");
                    return;
                }
                if (mRgFace.getCheckedRadioButtonId() == -1) {
                    ToastUtils.toast(mContext, "请选择安装面！");
                    return;
                }
                if (mRgChaiJiu.getCheckedRadioButtonId() == -1) {
                    ToastUtils.toast(mContext, "请选择是否需要拆旧！");
                    return;
                }
                if (mRgHeight.getCheckedRadioButtonId() == -1) {
                    ToastUtils.toast(mContext, "请选择高度！");
                    return;
                }
                // The item bean carries the category, the type, the position text as goods name
                // and the quantity; its attrs list gets one entry for each group whose list is
                // non-empty.
                OrderGoodsModel.OrderGoodsBean goodsBean = new OrderGoodsModel.OrderGoodsBean();
                goodsBean.setCategoryName(categoryName);
                goodsBean.setCategory(categoryNameId);
                goodsBean.setTypeName(typeName);
                goodsBean.setTypeId(typeNameId);
                goodsBean.setGoodsName(mTvInstallName.getText().toString());
                goodsBean.setNumber(count);
                List<OrderGoodsModel.OrderGoodsBean> goodsAttrs = new ArrayList<>();
                if (mTypeList.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean attrs = new OrderGoodsModel.OrderGoodsBean();
                    attrs.setParentAttrName("类型");
                    // Any checked state other than the first button falls to position 1; the same
                    // first-button-or-else split is used for each group below.
                    if (mRgType.getCheckedRadioButtonId() == R.id.rb_type_up_down) {
                        attrs.setAttrName(mTypeList.get(0).getTypeName());
                        attrs.setAttrId(mTypeList.get(0).getId());
                        attrs.setCost(mTypeList.get(0).getPrice());
                    } else {
                        attrs.setAttrName(mTypeList.get(1).getTypeName());
                        attrs.setAttrId(mTypeList.get(1).getId());
                        attrs.setCost(mTypeList.get(1).getPrice());
                    }
                    goodsAttrs.add(attrs);
                }
                if (mListAction.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean attrs = new OrderGoodsModel.OrderGoodsBean();
                    attrs.setParentAttrName("驱动方式");
                    if (mRgActionType.getCheckedRadioButtonId() == R.id.rb_qudong_hand) {
                        attrs.setAttrName(mListAction.get(0).getAttrName());
                        attrs.setAttrId(mListAction.get(0).getId());
                        attrs.setParentAttrId(mListAction.get(0).getParentAttr());
                        attrs.setCost(mListAction.get(0).getPrice());
                    } else {
                        attrs.setAttrName(mListAction.get(1).getAttrName());
                        attrs.setAttrId(mListAction.get(1).getId());
                        attrs.setParentAttrId(mListAction.get(1).getParentAttr());
                        attrs.setCost(mListAction.get(1).getPrice());
                    }
                    goodsAttrs.add(attrs);
                }
                if (mListFace.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean attrs = new OrderGoodsModel.OrderGoodsBean();
                    attrs.setParentAttrName("安装面");
                    if (mRgFace.getCheckedRadioButtonId() == R.id.rb_install_face_shuini) {
                        attrs.setAttrName(mListFace.get(0).getAttrName());
                        attrs.setAttrId(mListFace.get(0).getId());
                        attrs.setParentAttrId(mListFace.get(0).getParentAttr());
                        attrs.setCost(mListFace.get(0).getPrice());
                    } else {
                        attrs.setAttrName(mListFace.get(1).getAttrName());
                        attrs.setAttrId(mListFace.get(1).getId());
                        attrs.setParentAttrId(mListFace.get(1).getParentAttr());
                        attrs.setCost(mListFace.get(1).getPrice());
                    }
                    goodsAttrs.add(attrs);
                }

                if (mListChaiJiu.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean attrs = new OrderGoodsModel.OrderGoodsBean();
                    attrs.setParentAttrName("拆旧");
                    // For this group the attribute name is a fixed label chosen by the button, not
                    // the name from the response; id, parent id and cost still come from the list.
                    if (mRgChaiJiu.getCheckedRadioButtonId() == R.id.rb_chaijiu_no) {
                        attrs.setAttrName("无");
                        attrs.setAttrId(mListChaiJiu.get(0).getId());
                        attrs.setParentAttrId(mListChaiJiu.get(0).getParentAttr());
                        attrs.setCost(mListChaiJiu.get(0).getPrice());
                    } else {
                        attrs.setAttrName("有");
                        attrs.setAttrId(mListChaiJiu.get(1).getId());
                        attrs.setParentAttrId(mListChaiJiu.get(1).getParentAttr());
                        attrs.setCost(mListChaiJiu.get(1).getPrice());
                    }
                    goodsAttrs.add(attrs);
                }
                if (mListHeight.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean attrs = new OrderGoodsModel.OrderGoodsBean();
                    // Here the button picks the parent name label while the attribute name comes
                    // from the response; the cost loop below relies on that label.
                    if (mRgHeight.getCheckedRadioButtonId() == R.id.rb_height_low) {
                        attrs.setParentAttrName("离地距离≤3.2米");
                        attrs.setAttrName(mListHeight.get(0).getAttrName());
                        attrs.setAttrId(mListHeight.get(0).getId());
                        attrs.setParentAttrId(mListHeight.get(0).getParentAttr());
                        attrs.setCost(mListHeight.get(0).getPrice());
                    } else {
                        attrs.setParentAttrName("离地距离>3.2米");
                        attrs.setAttrName(mListHeight.get(1).getAttrName());
                        attrs.setAttrId(mListHeight.get(1).getId());
                        attrs.setParentAttrId(mListHeight.get(1).getParentAttr());
                        attrs.setCost(mListHeight.get(1).getPrice());
                    }
                    goodsAttrs.add(attrs);
                }
                goodsBean.setAttrs(goodsAttrs);
                // Sums the cost of every entry except the height entry, whose parent name contains
                // the text shared by both height labels, then multiplies by the quantity. Example:
                // type 100, three other groups at 20, 10 and 30, height 50 and quantity 2 give
                // (100+20+10+30)*2 = 320.
                int cost = 0;
                for (int i = 0; i < goodsAttrs.size(); i++) {
                    if (!(goodsAttrs.get(i).getParentAttrName().contains("离地距离"))) {
                        cost += goodsAttrs.get(i).getCost();
                    }
                }
                goodsBean.setCost(cost * count);

                // The bean travels in the extra data, and finish hands it back to the caller with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("data", goodsBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Holds the listener of the most recently opened position dialog.
     */
    private ChangeListener mChangeListener;

    /**
     * Shows the loading dialog when the presenter starts a request; resultSuccess and
     * resultFailure hide it.
     */
    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object result, int requestCode) {
        // Hides the dialog on every response, even while other requests are still in flight, so it
        // can close before the last one arrives.
        hideLoadingDialog();
        // The request code tells which response arrived; each case casts the result to the model
        // it expects.
        switch (requestCode) {
            case 1002:
                ShopItemModel shopItemModel = (ShopItemModel) result;
                if (shopItemModel != null && shopItemModel.getContext() != null && shopItemModel.getContext().size() != 0) {
                    // Only the first category is used: its id and name are kept for the bean, and
                    // its id is sent on to the presenter.
                    categoryNameId=shopItemModel.getContext().get(0).getId();
                    categoryName=shopItemModel.getContext().get(0).getThreeLevelIndustryName();
                    Map<String, String> map = new HashMap<>();
                    map.put("id", shopItemModel.getContext().get(0).getId() + "");
                    getMvpPresenter().getServerProductId(map);
                }
                break;
            case 1003:
                ShopItemModel shopItemModelType = (ShopItemModel) result;
                if (shopItemModelType != null && shopItemModelType.getContext() != null && shopItemModelType.getContext().size() != 0) {
                    // The type list is replaced only by a non-empty response, so an empty one
                    // keeps the earlier types.
                    mTypeList.clear();
                    mTypeList.addAll(shopItemModelType.getContext());
                }
                break;
            case 1004:
                ShopItemModel shopItemModelTypeId = (ShopItemModel) result;
                if (shopItemModelTypeId != null && shopItemModelTypeId.getContext() != null && shopItemModelTypeId.getContext().size() != 0) {
                    // All five lists are cleared together before refilling, so attributes of a
                    // previously chosen type do not mix with the new ones; an empty response skips
                    // this and leaves the old lists in place.
                    mListAttr.clear();
                    mListAction.clear();
                    mListFace.clear();
                    mListChaiJiu.clear();
                    mListHeight.clear();
                    mListAttr.addAll(shopItemModelTypeId.getContext());
                    for (int i = 0; i < mListAttr.size(); i++) {
                        // Since the four parent ids differ, each attribute lands in at most one
                        // group, kept in arrival order; that order sets which entry a group's
                        // first button picks.
                        if (mListAttr.get(i).getParentAttr() == parentAttrFace) {
                            mListFace.add(mListAttr.get(i));
                        }
                        if (mListAttr.get(i).getParentAttr() == parentAttrAction) {
                            mListAction.add(mListAttr.get(i));
                        }
                        if (mListAttr.get(i).getParentAttr() == parentAttrChaiJiu) {
                            mListChaiJiu.add(mListAttr.get(i));
                        }
                        if (mListAttr.get(i).getParentAttr() == parentAttrHeight) {
                            mListHeight.add(mListAttr.get(i));
                        }
                    }
                }
                break;
            case 1005:
                TagsModel tagsModel = (TagsModel) result;
                // A tags response without content returns early and keeps the earlier tags.
                if (tagsModel.getContext() == null) {
                    return;
                }
                mTagList.clear();
                mTagList.addAll(tagsModel.getContext());
                break;
        }
    }

    @Override
    public void resultFailure(String message, String errorCode, int requestCode) {
        // Shows the message, then passes the error code to ErrorUtils together with this activity.
        hideLoadingDialog();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
