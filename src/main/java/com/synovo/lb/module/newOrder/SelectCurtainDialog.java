/*
 * Builds a bottom-anchored dialog for configuring one curtain order line: a curtain type from a
 * grid, option radio groups, a quantity and an install position. Confirming hands the shared
 * goodsBean to ConfirmProductListener. The constructor binds the views and then either restores
 * selections from a passed bean or preselects the first type. The caller then passes the attribute
 * list to init, which sorts it into option lists by parent id and labels the rows. countPrice is
 * the one place that rewrites goodsBean from the current view state and recomputes the prices.
 * Type clicks, radio changes, the quantity buttons, quantity text edits and init all end in it.
 */
package com.synovo.lb.module.newOrder;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.module.order.CurtainItemAdapter;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择窗帘弹窗
 */
public class SelectCurtainDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * A click on this view dismisses the dialog without calling the confirm listener.
     */
    private LinearLayout mLayoutTop;
    private TextView mTvName, mTvPrice,mTvHeightPrice;
    private GridView gvGoodsType;
    private LinearLayout mLayoutLayer, mLayoutMan, mLayoutFourHook, mLayoutChaiJiu;
    /**
     * The disposal choice spans two groups: the code checks the first three buttons through
     * mRgChaiJiu and the fourth through mRgChaiJiu2, so a check in one group must clear the other.
     */
    private RadioGroup mRgMan, mRgLayer, mRgFourHook, mRgChaiJiu, mRgChaiJiu2, mRgHeight, mRgWidth;
    private RadioButton mRbMan1, mRbMan2, mRbMan3, mRbLayer1, mRbLayer2, mRbWidth1, mRbWidth2, mRbChaijiu1, mRbChaijiu2, mRbChaijiu3, mRbChaijiu4;
    private Button mBtnAdd, mBtnJian, mBtnCommit;
    private EditText mTvNum;
    private CurtainItemAdapter mGoodsTypeAdapter;
    /**
     * The item being edited. countPrice writes every field and the attribute list into this object
     * in place. When a bean is passed in, the caller's own object is changed, and this same object
     * is what confirmProduct receives.
     */
    OrderGoodsModel.OrderGoodsBean goodsBean = new OrderGoodsModel.OrderGoodsBean();
    private Context mContext;
    /**
     * Curtain types shown in the grid; the constructor replaces this with the caller's list, and
     * the adapter is built on that same reference.
     */
    private List<ShopItemModel.ShopItemBean> mCurtainSonList = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListAttr = new ArrayList<>();
    /**
     * These five lists are filled by init from one attribute list. countPrice maps the Nth button
     * of a group to index N-1 of its list, so list order decides which price belongs to which
     * button.
     */
    private List<ShopItemModel.ShopItemBean> mListLayer = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListMan = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListFourHooks = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListChaiJiu = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListHeight = new ArrayList<>();
    /**
     * Room-name suggestions from the serialized cache, handed to SpaceEditDialog; the list stays
     * empty when the cache read returns null.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    private ConfirmProductListener mConfirmProductListener;
    /**
     * Starts as the caller's listener and is replaced on the first tap of the install-position
     * text; later refreshString calls through this field then set the name instead of reaching the
     * caller.
     */
    private ChangeListener mChangeListener;
    /**
     * Scale of the selected type, the width threshold in metres shown on both width buttons; 4 is
     * used until a type is chosen.
     */
    private float mUnitWidth = 4;
    /**
     * Quantity; countPrice re-parses it from mTvNum on every call, so clearing the field makes it
     * 0.
     */
    private int mNum = 1;
    /**
     * Copied into goodsBean by countPrice; typeNameId and typeName follow the grid selection.
     */
    private long categoryNameId = 0, id = 0, typeNameId = 0;
    private String categoryName = "", typeName = "";

    /**
     * Parent-attribute ids that init uses to sort incoming attributes into the five option lists;
     * an attribute matching none of them is dropped.
     */
    public static final long
            parentAttrLayer = 983573023278153730L,//窗帘父属性--层数
            parentAttrHeight = 983573790936449025L,//父属性--高窗
            parentAttrFourHooks = 983573068517916673L,//父属性--四叉钩
            parentAttrMan = 983573822708301826L,//父属性-- 窗幔
            parentAttrChaiJiu = 983573103213199361L; //父属性--拆旧


    /**
     * setContentView must run before the findViewById calls. The radio listeners are attached only
     * at the end, so the checks made while restoring a bean do not fire onCheckedChanged. Until
     * init is called, countPrice sees empty option lists and builds no attributes.
     */
    public SelectCurtainDialog(Context context, List<ShopItemModel.ShopItemBean> curtainChildList, OrderGoodsModel.OrderGoodsBean bean,
                               long categoryNameId, long id, String categoryName, ChangeListener changeListener, ConfirmProductListener confirmProductListener) {
        super(context, R.style.dialog_style);

        setContentView(R.layout.select_curtain_dialog);
        mLayoutTop=findViewById(R.id.layout_top);
        mTvName = findViewById(R.id.tv_install_position);
        mTvPrice = findViewById(R.id.tv_price);
        mTvHeightPrice=findViewById(R.id.tv_height_fee);
        gvGoodsType = findViewById(R.id.gv_goods_type);
        mLayoutLayer = findViewById(R.id.ll_layer);
        mLayoutMan = findViewById(R.id.ll_man);
        mLayoutFourHook = findViewById(R.id.ll_four_hook);
        mLayoutChaiJiu = findViewById(R.id.ll_chaijiu);

        mRgMan = findViewById(R.id.rg_man);
        mRbMan1 = findViewById(R.id.rb_man1);
        mRbMan2 = findViewById(R.id.rb_man2);
        mRbMan3 = findViewById(R.id.rb_man3);

        mRgLayer = findViewById(R.id.rg_layer);
        mRbLayer1 = findViewById(R.id.rb_layer1);
        mRbLayer2 = findViewById(R.id.rb_layer2);

        mRgFourHook = findViewById(R.id.rg_four_hook);
        mRgChaiJiu = findViewById(R.id.rg_chaijiu);
        mRgChaiJiu2 = findViewById(R.id.rg_chaijiu2);
        mRgHeight = findViewById(R.id.rg_height);
        mRgWidth = findViewById(R.id.rg_width);
        mRbWidth1 = findViewById(R.id.rb_width1);
        mRbWidth2 = findViewById(R.id.rb_width2);

        mRbChaijiu1 = findViewById(R.id.rb_chaijiu1);
        mRbChaijiu2 = findViewById(R.id.rb_chaijiu2);
        mRbChaijiu3 = findViewById(R.id.rb_chaijiu3);
        mRbChaijiu4 = findViewById(R.id.rb_chaijiu4);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnJian = findViewById(R.id.btn_jian);
        mBtnCommit = findViewById(R.id.btn_commit);
        mTvNum = findViewById(R.id.tv_num);
        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        // setText on this field, from the buttons or the restore below, fires the watcher just as
        // typing does, so each such change reruns countPrice.
        mTvNum.addTextChangedListener(mTextWatcher);

        mContext = context;
        // Stretch the window to the full screen width and pin it to the bottom edge.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);
        // With a null bean, the fresh default bean from the field initializer is kept.
        if (bean != null) {
            goodsBean = bean;
        }
        mCurtainSonList = curtainChildList;
        this.categoryNameId = categoryNameId;
        this.id = id;
        this.categoryName = categoryName;
        mChangeListener = changeListener;
        mConfirmProductListener = confirmProductListener;

        TagsModel tagsModel = SerializerUtils.read("common/room_name_list.abk", TagsModel.class);
        if (tagsModel != null) {
            mTagList.clear();
            mTagList.addAll(tagsModel.getContext());
        }
        mGoodsTypeAdapter = new CurtainItemAdapter(context, mCurtainSonList);
        gvGoodsType.setAdapter(mGoodsTypeAdapter);
        // 选中类型时通知最初传入的监听器，不受安装位置弹窗替换的监听器影响
        gvGoodsType.setOnItemClickListener((parent, view, position, rowId) -> {

            mGoodsTypeAdapter.setSeclection(position);
            changeListener.refreshString(mCurtainSonList.get(position).getId() + "");
            typeNameId = mCurtainSonList.get(position).getId();
            typeName = mCurtainSonList.get(position).getTypeName();
            // Choosing a type relabels the width buttons with its scale, e.g. scale 3.5 gives
            // ≤3.5米 and >3.5米. It also resets the disposal choice to its first button before
            // repricing.
            mUnitWidth = mCurtainSonList.get(position).getScale();
            mRbWidth1.setText(String.format("≤%.1f米", mUnitWidth));
            mRbWidth2.setText(String.format(">%.1f米", mUnitWidth));
            // Clearing the second group first keeps only one disposal button checked across both
            // groups.
            mRgChaiJiu2.clearCheck();
            mRgChaiJiu.check(R.id.rb_chaijiu1);
            countPrice();
        });

        // With a null or empty type list nothing is preselected and no radio listener is attached,
        // so option changes then do not rerun countPrice.
        if (mCurtainSonList != null && mCurtainSonList.size() != 0) {
            if (bean != null) {
                // mNum is not assigned directly here; the watcher's countPrice parses it back from
                // this text.
                mTvNum.setText(goodsBean.getNumber() + "");
                mTvName.setText(goodsBean.getGoodsName());
                // Looks for the grid entry whose id equals goodsBean's type id and applies the
                // same steps as a grid click, without resetting disposal. With no match, the
                // selection and scale keep their defaults.
                for (int i = 0; i < mCurtainSonList.size(); i++) {
                    if (mCurtainSonList.get(i).getId() == goodsBean.getTypeId()) {
                        mGoodsTypeAdapter.setSeclection(i);
                        mChangeListener.refreshString(mCurtainSonList.get(i).getId() + "");
                        typeNameId = mCurtainSonList.get(i).getId();
                        typeName = mCurtainSonList.get(i).getTypeName();
                        mUnitWidth = mCurtainSonList.get(i).getScale();
                        mRbWidth1.setText(String.format("≤%.1f米", mUnitWidth));
                        mRbWidth2.setText(String.format(">%.1f米", mUnitWidth));
                        break;
                    }
                }
                // The chosen width option is read back from the stored width. countPrice stores
                // the scale itself for ≤ and scale + 0.1 for >, so a scale of 4 gives 4.0 and 4.1.
                if (goodsBean.getWidth() <= mUnitWidth) {//宽度未超出单位宽度
                    mRgWidth.check(R.id.rb_width1);
                } else {
                    mRgWidth.check(R.id.rb_width2);
                }
                // Restores checks by matching the Chinese parent and attribute names that
                // countPrice writes. Entries under any other parent name are skipped, and within a
                // parent a name not matched earlier falls to that parent's last button.
                for (int i = 0; i < goodsBean.getAttrs().size(); i++) {
                    if (goodsBean.getAttrs().get(i).getParentAttrName().equals("四叉钩")) {
                        if (goodsBean.getAttrs().get(i).getAttrName().equals("无")) {
                            mRgFourHook.check(R.id.rb_four_hook1);
                        } else {
                            mRgFourHook.check(R.id.rb_four_hook2);
                        }
                    }
                    if (goodsBean.getAttrs().get(i).getParentAttrName().equals("层数")) {
                        if (goodsBean.getAttrs().get(i).getAttrName().equals("单层")) {
                            mRgLayer.check(R.id.rb_layer1);
                        } else {
                            mRgLayer.check(R.id.rb_layer2);
                        }
                    }
                    if (goodsBean.getAttrs().get(i).getParentAttrName().equals("窗幔")) {
                        if (goodsBean.getAttrs().get(i).getAttrName().equals("无")) {
                            mRgMan.check(R.id.rb_man1);
                        } else if (goodsBean.getAttrs().get(i).getAttrName().equals("独立幔")) {
                            mRgMan.check(R.id.rb_man2);
                        } else {
                            mRgMan.check(R.id.rb_man3);
                        }
                    }
                    if (goodsBean.getAttrs().get(i).getParentAttrName().equals("拆旧")) {
                        if (goodsBean.getAttrs().get(i).getAttrName().equals("无")) {
                            mRgChaiJiu2.clearCheck();
                            mRgChaiJiu.check(R.id.rb_chaijiu1);
                        } else if (goodsBean.getAttrs().get(i).getAttrName().equals("有")) {
                            mRgChaiJiu2.clearCheck();
                            mRgChaiJiu.check(R.id.rb_chaijiu2);
                        } else if (goodsBean.getAttrs().get(i).getAttrName().contains("熨烫")) {
                            mRgChaiJiu2.clearCheck();
                            mRgChaiJiu.check(R.id.rb_chaijiu3);
                        } else {
                            // Only this branch checks the second disposal group, after clearing
                            // the first.
                            mRgChaiJiu.clearCheck();
                            mRgChaiJiu2.check(R.id.rb_chaijiu4);
                        }
                    }
                    if (goodsBean.getAttrs().get(i).getParentAttrName().equals("高窗")) {
                        if (goodsBean.getAttrs().get(i).getAttrName().equals("否")) {
                            mRgHeight.check(R.id.rb_height1);
                        } else {
                            mRgHeight.check(R.id.rb_height2);
                        }
                    }
                }
            } else {
                // Without a bean, the first type is selected with the same steps as a grid click.
                mGoodsTypeAdapter.setSeclection(0);
                mChangeListener.refreshString(mCurtainSonList.get(0).getId() + "");
                typeNameId = mCurtainSonList.get(0).getId();
                typeName = mCurtainSonList.get(0).getTypeName();
                mUnitWidth = mCurtainSonList.get(0).getScale();
                mRbWidth1.setText(String.format("≤%.1f米", mUnitWidth));
                mRbWidth2.setText(String.format(">%.1f米", mUnitWidth));
            }
            mRgMan.setOnCheckedChangeListener(this);
            mRgLayer.setOnCheckedChangeListener(this);
            mRgFourHook.setOnCheckedChangeListener(this);
            mRgChaiJiu.setOnCheckedChangeListener(this);
            mRgChaiJiu2.setOnCheckedChangeListener(this);
            mRgHeight.setOnCheckedChangeListener(this);
            mRgWidth.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Routes the five clickable views. btn_jian floors the quantity at 1 and disables itself
     * there, btn_add re-enables it, and both then reprice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.tv_install_position:
                // The edit dialog's result sets both the visible name and goodsBean's name; empty
                // results leave both unchanged.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            mTvName.setText(name);
                            goodsBean.setGoodsName(mTvName.getText().toString());
                        }
                    }
                };
                // setCancelable(false) stops the back key and outside taps from closing the edit
                // dialog.
                SpaceEditDialog dialog = new SpaceEditDialog(mContext, "安装位置", "请输入安装位置", mTvName.getText().toString(), mTagList, mChangeListener);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.btn_add:
                // The setText below also fires the watcher, so countPrice runs twice for one tap
                // from the same state, giving the same result.
                mNum += 1;
                mTvNum.setText(mNum + "");
                mBtnJian.setEnabled(true);
                countPrice();
                break;
            case R.id.btn_jian:
                // Example: at 1 a tap gives 0, which is reset to 1 and disables the minus button.
                mNum -= 1;
                if (mNum <= 0) {
                    mNum = 1;
                    mBtnJian.setEnabled(false);
                }
                mTvNum.setText(mNum + "");
                countPrice();
                break;
            case R.id.btn_commit:
                // Since the minus button never goes below 1, mNum is 0 only when the field was
                // emptied or 0 was typed.
                if (mNum == 0) {
                    ToastUtils.toast(mContext, "数量不能为0");
                    return;
                }
                // Passes the bean as last rewritten by countPrice; nothing is recomputed here.
                mConfirmProductListener.confirmProduct(goodsBean);
                dismiss();
                break;
        }
    }

    /**
     * Shared by all seven groups. Picking a disposal button in one group clears the other. Each
     * clearCheck fires this listener again with -1, and check on the id already checked returns
     * without a callback, so the nesting stops. Every call ends in countPrice.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_chaijiu1:
                mRgChaiJiu2.clearCheck();
                mRgChaiJiu.check(R.id.rb_chaijiu1);
                break;
            case R.id.rb_chaijiu2:
                mRgChaiJiu2.clearCheck();
                mRgChaiJiu.check(R.id.rb_chaijiu2);
                break;
            case R.id.rb_chaijiu3:
                mRgChaiJiu2.clearCheck();
                mRgChaiJiu.check(R.id.rb_chaijiu3);
                break;
            case R.id.rb_chaijiu4:
                mRgChaiJiu.clearCheck();
                mRgChaiJiu2.check(R.id.rb_chaijiu4);
                break;
        }
        countPrice();
    }

    /**
     * Call with the curtain's attributes. It clears and refills the five lists by parent id, then
     * shows or hides each row. Each visible button gets the name of the list entry at its
     * position, and finally the price is recomputed. List sizes outside the handled cases leave
     * the buttons as they were.
     */
    public void init(List<ShopItemModel.ShopItemBean> list) {
        mListLayer.clear();
        mListMan.clear();
        mListFourHooks.clear();
        mListChaiJiu.clear();
        mListHeight.clear();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getParentAttr() == parentAttrLayer) {
                mListLayer.add(list.get(i));
            }
            if (list.get(i).getParentAttr() == parentAttrMan) {
                mListMan.add(list.get(i));
            }
            if (list.get(i).getParentAttr() == parentAttrFourHooks) {
                mListFourHooks.add(list.get(i));
            }
            if (list.get(i).getParentAttr() == parentAttrChaiJiu) {
                mListChaiJiu.add(list.get(i));
            }
            if (list.get(i).getParentAttr() == parentAttrHeight) {
                mListHeight.add(list.get(i));
            }
        }
        if (mListLayer.size() > 0) {
            mLayoutLayer.setVisibility(View.VISIBLE);
            switch (mListLayer.size()) {
                case 1:
                    mRbLayer2.setVisibility(View.GONE);
                    mRbLayer1.setText(mListLayer.get(0).getAttrName());
                    // With a single layer option, the row is hidden again right after being made
                    // visible.
                    mLayoutLayer.setVisibility(View.GONE);
                    break;
                case 2:
                    mRbLayer2.setVisibility(View.VISIBLE);
                    mRbLayer1.setText(mListLayer.get(0).getAttrName());
                    mRbLayer2.setText(mListLayer.get(1).getAttrName());
                    break;
            }

        } else {
            mLayoutLayer.setVisibility(View.GONE);
        }
        if (mListMan.size() > 0) {
            mLayoutMan.setVisibility(View.VISIBLE);
            switch (mListMan.size()) {
                case 1:
                    mRbMan2.setVisibility(View.GONE);
                    mRbMan3.setVisibility(View.GONE);
                    mRbMan1.setText(mListMan.get(0).getAttrName());
                    break;
                case 2:
                    mRbMan2.setVisibility(View.VISIBLE);
                    mRbMan3.setVisibility(View.GONE);
                    mRbMan1.setText(mListMan.get(0).getAttrName());
                    mRbMan2.setText(mListMan.get(1).getAttrName());
                    break;
                case 3:
                    mRbMan2.setVisibility(View.VISIBLE);
                    mRbMan3.setVisibility(View.VISIBLE);
                    mRbMan1.setText(mListMan.get(0).getAttrName());
                    mRbMan2.setText(mListMan.get(1).getAttrName());
                    mRbMan3.setText(mListMan.get(2).getAttrName());
                    break;
            }
        } else {
            mLayoutMan.setVisibility(View.GONE);
        }
        // Four-hook buttons keep their layout labels; only the row's visibility follows the list.
        if (mListFourHooks.size() > 0) {
            mLayoutFourHook.setVisibility(View.VISIBLE);
        } else {
            mLayoutFourHook.setVisibility(View.GONE);
        }
        if (mListChaiJiu.size() > 0) {
            mLayoutChaiJiu.setVisibility(View.VISIBLE);
            switch (mListChaiJiu.size()) {
                // With one entry, only the first disposal button stays visible, and its label is
                // not taken from the list.
                case 1:
                    mRgChaiJiu2.setVisibility(View.GONE);
                    mRbChaijiu2.setVisibility(View.GONE);
                    mRbChaijiu3.setVisibility(View.GONE);
                    break;
                case 2:
                    mRbChaijiu1.setText(mListChaiJiu.get(0).getAttrName());
                    mRbChaijiu2.setText(mListChaiJiu.get(1).getAttrName());

                    mRbChaijiu2.setVisibility(View.VISIBLE);
                    mRgChaiJiu2.setVisibility(View.GONE);
                    mRbChaijiu3.setVisibility(View.GONE);
                    break;
                case 3:
                    mRbChaijiu1.setText(mListChaiJiu.get(0).getAttrName());
                    mRbChaijiu2.setText(mListChaiJiu.get(1).getAttrName());
                    mRbChaijiu3.setText(mListChaiJiu.get(2).getAttrName());
                    mRbChaijiu2.setVisibility(View.VISIBLE);
                    mRgChaiJiu2.setVisibility(View.GONE);
                    mRbChaijiu3.setVisibility(View.VISIBLE);
                    break;
                // Only with four entries is the second group, holding the fourth option, shown.
                case 4:
                    mRbChaijiu1.setText(mListChaiJiu.get(0).getAttrName());
                    mRbChaijiu2.setText(mListChaiJiu.get(1).getAttrName());
                    mRbChaijiu3.setText(mListChaiJiu.get(2).getAttrName());
                    mRbChaijiu4.setText(mListChaiJiu.get(3).getAttrName());
                    mRbChaijiu2.setVisibility(View.VISIBLE);
                    mRgChaiJiu2.setVisibility(View.VISIBLE);
                    mRbChaijiu3.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            mLayoutChaiJiu.setVisibility(View.GONE);
        }
        countPrice();
    }

    /**
     * Rebuilds goodsBean from the current views and lists, then recomputes the option total, the
     * per-piece price and the high-window fee, and updates both price labels.
     */
    private void countPrice() {
        // Empty text counts as quantity 0; the parsed value overwrites mNum, so typed edits and
        // button taps share one count.
        String numStr = mTvNum.getText().toString();
        if (StringUtils.isStringEmpty(numStr)) {
            numStr = "0";
        }
        mNum = Integer.parseInt(numStr);
        int countNumber;
        float width;
        // Any state other than rb_width1, including no check at all, counts as over-width and
        // doubles the option price.
        if (mRgWidth.getCheckedRadioButtonId() == R.id.rb_width1) {
            width = mUnitWidth;
            countNumber = 1;
        } else {
            // The extra 0.1 marks the over-width choice in the saved width, e.g. scale 4 gives
            // 4.1. The constructor reads it back by comparing it with the scale.
            width = (float) (mUnitWidth + 0.1);
            countNumber = 2;
        }

        // Each call overwrites these fields, so goodsBean reflects the latest view state, not the
        // values it arrived with.
        goodsBean.setCategoryName(categoryName);
        goodsBean.setCategory(categoryNameId);
        goodsBean.setId(id);
        goodsBean.setTypeName(typeName);
        goodsBean.setTypeId(typeNameId);
        goodsBean.setGoodsName(mTvName.getText().toString());
        goodsBean.setWidth(width);
        goodsBean.setNumber(mNum);

        // Attributes are rebuilt from scratch in the fixed order 四叉钩, 层数, 窗幔, 拆旧, 高窗. A group is
        // added only when its list is non-empty, and button N takes entry N-1 of that list.
        List<OrderGoodsModel.OrderGoodsBean> list = new ArrayList<>();
        if (mListFourHooks.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("四叉钩");
            // The stored name is the fixed 无 or 有 rather than the list entry's name, which is what
            // the constructor's restore compares against.
            if (mRgFourHook.getCheckedRadioButtonId() == R.id.rb_four_hook1) {
                bean.setAttrName("无");
                bean.setAttrId(mListFourHooks.get(0).getId());
                bean.setParentAttrId(mListFourHooks.get(0).getParentAttr());
                bean.setCost(mListFourHooks.get(0).getPrice());
            } else {
                bean.setAttrName("有");
                bean.setAttrId(mListFourHooks.get(1).getId());
                bean.setParentAttrId(mListFourHooks.get(1).getParentAttr());
                bean.setCost(mListFourHooks.get(1).getPrice());
            }
            list.add(bean);
        }
        if (mListLayer.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("层数");
            if (mRgLayer.getCheckedRadioButtonId() == R.id.rb_layer1) {
                bean.setAttrName(mListLayer.get(0).getAttrName());
                bean.setAttrId(mListLayer.get(0).getId());
                bean.setParentAttrId(mListLayer.get(0).getParentAttr());
                bean.setCost(mListLayer.get(0).getPrice());
            } else {
                bean.setAttrName(mListLayer.get(1).getAttrName());
                bean.setAttrId(mListLayer.get(1).getId());
                bean.setParentAttrId(mListLayer.get(1).getParentAttr());
                bean.setCost(mListLayer.get(1).getPrice());
            }
            list.add(bean);
        }
        if (mListMan.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("窗幔");
            if (mRgMan.getCheckedRadioButtonId() == R.id.rb_man1) {
                bean.setAttrName(mListMan.get(0).getAttrName());
                bean.setAttrId(mListMan.get(0).getId());
                bean.setParentAttrId(mListMan.get(0).getParentAttr());
                bean.setCost(mListMan.get(0).getPrice());
            } else if (mRgMan.getCheckedRadioButtonId() == R.id.rb_man2) {
                bean.setAttrName(mListMan.get(1).getAttrName());
                bean.setAttrId(mListMan.get(1).getId());
                bean.setParentAttrId(mListMan.get(1).getParentAttr());
                bean.setCost(mListMan.get(1).getPrice());
            } else {
                bean.setAttrName(mListMan.get(2).getAttrName());
                bean.setAttrId(mListMan.get(2).getId());
                bean.setParentAttrId(mListMan.get(2).getParentAttr());
                bean.setCost(mListMan.get(2).getPrice());
            }
            list.add(bean);
        }
        if (mListChaiJiu.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("拆旧");
            // Disposal names are likewise fixed strings. Only mRgChaiJiu is read, so a check in
            // mRgChaiJiu2 reaches the final branch and takes entry 3.
            if (mRgChaiJiu.getCheckedRadioButtonId() == R.id.rb_chaijiu1) {
                bean.setAttrName("无");
                bean.setAttrId(mListChaiJiu.get(0).getId());
                bean.setParentAttrId(mListChaiJiu.get(0).getParentAttr());
                bean.setCost(mListChaiJiu.get(0).getPrice());
            } else if (mRgChaiJiu.getCheckedRadioButtonId() == R.id.rb_chaijiu2) {
                bean.setAttrName("有");
                bean.setAttrId(mListChaiJiu.get(1).getId());
                bean.setParentAttrId(mListChaiJiu.get(1).getParentAttr());
                bean.setCost(mListChaiJiu.get(1).getPrice());
            } else if (mRgChaiJiu.getCheckedRadioButtonId() == R.id.rb_chaijiu3) {
                bean.setAttrName("需熨烫");
                bean.setAttrId(mListChaiJiu.get(2).getId());
                bean.setParentAttrId(mListChaiJiu.get(2).getParentAttr());
                bean.setCost(mListChaiJiu.get(2).getPrice());
            } else {
                bean.setAttrName("拆旧加熨烫");
                bean.setAttrId(mListChaiJiu.get(3).getId());
                bean.setParentAttrId(mListChaiJiu.get(3).getParentAttr());
                bean.setCost(mListChaiJiu.get(3).getPrice());
            }
            list.add(bean);
        }
        if (mListHeight.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("高窗");
            if (mRgHeight.getCheckedRadioButtonId() == R.id.rb_height1) {
                bean.setAttrName(mListHeight.get(0).getAttrName());
                bean.setAttrId(mListHeight.get(0).getId());
                bean.setParentAttrId(mListHeight.get(0).getParentAttr());
                bean.setCost(mListHeight.get(0).getPrice());
            } else {
                bean.setAttrName(mListHeight.get(1).getAttrName());
                bean.setAttrId(mListHeight.get(1).getId());
                bean.setParentAttrId(mListHeight.get(1).getParentAttr());
                bean.setCost(mListHeight.get(1).getPrice());
            }
            list.add(bean);
        }
        goodsBean.setAttrs(list);


        // Example: 层数 cost 30, 窗幔 cost 20, 高窗 cost 15, over-width, quantity 2. prePrice is 50,
        // singlePrice is 2 * 50 = 100, and the stored cost is 200. heightPrice 15 is shown and
        // stored as 30, since the width factor never applies to the high-window fee.
        int singlePrice=0;
        int prePrice = 0, heightPrice = 0;
        for (int i = 0; i < list.size(); i++) {
            // The parent name decides the bucket; only the 高窗 entry goes to the separate fee.
            if(!list.get(i).getParentAttrName().contains("高窗")){
                prePrice += list.get(i).getCost();
            }else {
                heightPrice +=list.get(i).getCost();
            }
        }
        // With no fee, the label is blanked rather than hidden.
        if(heightPrice>0){
            mTvHeightPrice.setVisibility(View.VISIBLE);
            mTvHeightPrice.setText(String.format("+高窗费:￥%s", CommonUtils.countPrice(heightPrice*mNum)));
        }else {
            mTvHeightPrice.setText("");
        }
        // heightPrice is stored for the whole quantity. cost is the option total and costSingle
        // the per-piece option price; neither includes the high-window fee.
        goodsBean.setHeightPrice(heightPrice*mNum);
        singlePrice = countNumber * prePrice;
        prePrice = singlePrice * mNum;
        goodsBean.setCost(prePrice);
        goodsBean.setCostSingle(singlePrice);

        mTvPrice.setText("￥" + CommonUtils.countPrice(prePrice));
    }


    /**
     * Reprices after every change to the quantity text, whether typed or set by code.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            countPrice();
        }
    };
}
