/*
 * A bottom-anchored, full-width dialog where the user picks a product type, one attribute tag, a
 * quantity and, for curtain or carpet categories, a width, and sees a running price. The
 * constructor wires the views and loads cached room-name suggestions. It chooses the layout by
 * category name and takes the first sub-item as the default type. init(...) must be called
 * afterwards with the attribute list to build the tag row and restore a saved order. Every input
 * change funnels into countPrice, which rewrites the shared goodsBean and the price label; commit
 * hands that bean to ConfirmProductListener.
 */
package com.synovo.lb.module.newOrder;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

// 选择商品规格、数量并计算价格的弹窗
public class SelectQxDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static final long parentAttrFace = 1551753337279700993L;//面料在产品属性里的id
    /**
     * Read by index 0 to 2 from the three radio cases, so checking rb_type2 or rb_type3 needs at
     * least two or three entries.
     */
    private List<ShopItemModel.ShopItemBean> mCurtainSonList = new ArrayList<>();
    /**
     * Adds a "类型" attribute in countPrice only when non-empty; index 1 is read whenever rb_type1
     * is not the checked button.
     */
    private List<ShopItemModel.ShopItemBean> mTypeList = new ArrayList<>();
    /**
     * Holds the items passed to init; the selection state lives on the items themselves through
     * setSelect/isSelect.
     */
    private List<ShopItemModel.ShopItemBean> mListFace = new ArrayList<>();
    /**
     * Room-name suggestions passed to SpaceEditDialog; stays empty when the cache file cannot be
     * read.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    private ChangeListener mChangeListener;
    private Context mContext;
    private LinearLayout mLayoutTop, mLayoutNum,mLayoutNumEdit;
    private EditText mEtNum, mTvNum;
    /**
     * Non-null means an existing order is being edited; init uses it to restore the tag, quantity
     * and width.
     */
    private OrderGoodsModel.OrderGoodsBean goodsBeanData;
    private TextView mTvPrice, mTvName, mTvNumTitle,mTvUnit,mTvUnitTitle;
    private RadioGroup mRgType;
    private RadioButton mRbType1;
    private Button mBtnAdd, mBtnJian, mBtnCommit;
    /**
     * When a bean is passed in, this refers to the caller's object, so countPrice writes straight
     * into it.
     */
    OrderGoodsModel.OrderGoodsBean goodsBean = new OrderGoodsModel.OrderGoodsBean();
    /**
     * Index of the selected tag in mListFace; it stays 0 for a new order, so the first tag is the
     * default.
     */
    int selectIndex = 0;
    /**
     * Mirrors the quantity text; countPrice overwrites it from mTvNum on every run.
     */
    private int mNum = 1;
    private long categoryNameId = 0;
    private long id = 0;
    private long typeNameId = 0;
    private String categoryName = "";
    private String typeName = "";
    /**
     * Width of one pricing unit for curtains; the default of 4 is replaced by the first sub-item's
     * scale when the list is non-empty.
     */
    private float mUnitWidth = 4;
    private ConfirmProductListener mConfirmProductListener;


    public SelectQxDialog(Context context, List<ShopItemModel.ShopItemBean> curtainSonList,
                          OrderGoodsModel.OrderGoodsBean orderGoodsBeanData, long categoryNameIds, long ids,
                          String categoryNames, ChangeListener changeListener, ConfirmProductListener confirmProductListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_qx_dialog);
        mLayoutTop = findViewById(R.id.layout_top);
        mLayoutNum = findViewById(R.id.ll_num);
        mLayoutNumEdit = findViewById(R.id.ll_num_edit);
        mEtNum = findViewById(R.id.edit_num);
        mTvPrice = findViewById(R.id.tv_price);
        mTvUnit = findViewById(R.id.tv_unit);
        mTvUnitTitle = findViewById(R.id.tv_unit_title);
        mTvName = findViewById(R.id.tv_install_position);
        mRgType = findViewById(R.id.rg_type);
        mRbType1 = findViewById(R.id.rb_type1);
        tagFlowLayout = findViewById(R.id.id_tagFlowLayout);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnJian = findViewById(R.id.btn_jian);
        mBtnCommit = findViewById(R.id.btn_commit);

        mTvNum = findViewById(R.id.tv_num);
        mTvNumTitle = findViewById(R.id.tv_num_title);
        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        // Stretches the window to the screen width and pins it to the bottom edge.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);

        // With no bean passed in, the freshly created default bean is kept.
        if (orderGoodsBeanData != null) {
            goodsBean = orderGoodsBeanData;
        }

        this.mCurtainSonList = curtainSonList;
        this.categoryNameId = categoryNameIds;
        this.id = ids;
        this.categoryName = categoryNames;
        this.mChangeListener = changeListener;
        this.goodsBeanData = orderGoodsBeanData;
        this.mConfirmProductListener = confirmProductListener;
        // A missing or unreadable cache result leaves mTagList empty rather than failing.
        TagsModel programTagsData = SerializerUtils.read("common/room_name_list.abk", TagsModel.class);
        if (programTagsData != null) {
            mTagList.clear();
            mTagList.addAll(programTagsData.getContext());
        }
        mContext = context;
        // The width editor and the quantity field each get a watcher, and both end in countPrice.
        mEtNum.addTextChangedListener(mTextWatcher);
        mTvNum.addTextChangedListener(mTextWatcher2);

        // Curtains show the width editor and the quantity row, with the unit title naming metres.
        // Carpets show the width editor only, with the quantity row hidden. All other categories
        // show only the quantity row.
        if (categoryNames.contains("窗帘") || categoryNames.contains("地毯")) {
            mLayoutNum.setVisibility(View.GONE);
            mLayoutNumEdit.setVisibility(View.VISIBLE);
            if (categoryNames.contains("窗帘")){
                mTvUnitTitle.setText("米(按窗帘展开尺寸计价)");
                mTvUnit.setVisibility(View.GONE);
                mTvNumTitle.setText("数量");
                mLayoutNum.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutNum.setVisibility(View.VISIBLE);
            mLayoutNumEdit.setVisibility(View.GONE);
        }

        // Returning here also skips registering the radio listener, so type changes are never
        // reported for an empty list.
        if (curtainSonList == null || curtainSonList.size() == 0) {
            return;
        }

        mRbType1.setText(curtainSonList.get(0).getTypeName());
        // In both branches the first sub-item becomes the default type and its id is reported to
        // the change listener.
        if (orderGoodsBeanData == null) {
            mChangeListener.refreshString("" + curtainSonList.get(0).getId());
            typeNameId = curtainSonList.get(0).getId();
            typeName = curtainSonList.get(0).getTypeName();
            mUnitWidth = curtainSonList.get(0).getScale();
        } else {
            mChangeListener.refreshString("" + curtainSonList.get(0).getId());
            typeNameId = curtainSonList.get(0).getId();
            typeName = curtainSonList.get(0).getTypeName();
            mUnitWidth = curtainSonList.get(0).getScale();
        }
        mRgType.setOnCheckedChangeListener(this);
    }

    TextWatcher mTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Quantity edits, including the setText calls from the plus and minus buttons,
            // recompute the price.
            countPrice();
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String temp = editable.toString();

            // posDot is taken from the text before the edits below. For "1.234", posDot is 1 and 5
            // - 1 - 1 = 3 digits follow the dot, so the text from index 3 is deleted, leaving
            // "1.23".
            int posDot = temp.indexOf(".");
            int len = editable.toString().length();

            // A lone leading dot is cleared so that parsing in countPrice never sees ".".
            if (len == 1 && temp.equals("."))  // 第一个字符如果是小数点.清空
            {
                editable.clear();
            }
            // One dot of the adjacent pair is removed, wherever the pair sits.
            if (temp.contains("..")) // 连续两个小数点.,删除一个
            {
                editable.delete(temp.indexOf(".."), temp.indexOf("..") + 1);
            }
            //以上限制了不能输入两个连续的小数点

            countPrice();

            // A result of -1 (no dot) or 0 (dot first) skips the two-decimal trim.
            if (posDot <= 0) return;
            // Once more than two digits follow the dot, the digits past the second are deleted.
            // The delete re-enters this watcher.
            if (editable.length() - posDot - 1 > 2) {
                editable.delete(posDot + 3, editable.length());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_install_position:
                // The room-name result goes through this separate listener. It sets mTvName and
                // copies the name into goodsBean.
                ChangeListener nameListener = new ChangeListener() {
                    @Override
                    public void refreshString(String string) {
                        if (!TextUtils.isEmpty(string)) {
                            mTvName.setText(string);
                            goodsBean.setGoodsName(mTvName.getText().toString());
                        }
                    }
                };
                // The editor opens prefilled with the current name and offers the cached room
                // names as suggestions; it cannot be dismissed by cancel.
                SpaceEditDialog spaceEditDialog = new SpaceEditDialog(mContext, "房间名称", "请输入房间名称",
                        mTvName.getText().toString(), mTagList, nameListener);
                spaceEditDialog.setCancelable(false);
                spaceEditDialog.show();
                break;
            case R.id.btn_commit:
                // mNum is synced from the quantity text by countPrice, so this check sees the
                // number currently displayed.
                if (mNum == 0) {
                    ToastUtils.toast(mContext, "数量不能为0");
                    return;
                }
                // The bean handed over is the one filled by the last countPrice call.
                mConfirmProductListener.confirmProduct(goodsBean);
                dismiss();
                break;
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.btn_add:
                mNum++;
                // setText triggers mTextWatcher2, so the price is already recomputed before the
                // explicit countPrice call below.
                mTvNum.setText("" + mNum);
                mBtnJian.setEnabled(true);
                countPrice();
                break;
            case R.id.btn_jian:
                // The quantity is clamped at 1: going from 1 gives 0, which resets to 1 and
                // disables the minus button until plus is pressed again.
                mNum--;
                if (mNum <= 0) {
                    mNum = 1;
                    mBtnJian.setEnabled(false);

                }
                mTvNum.setText("" + mNum);
                countPrice();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Only an id that matches none of the cases reaches countPrice. The three type cases
        // update typeNameId and typeName without recomputing, so the new type reaches goodsBean on
        // the next countPrice call.
        switch (checkId) {
            case R.id.rb_type1:
                mChangeListener.refreshString("" + mCurtainSonList.get(0).getId());
                typeNameId = mCurtainSonList.get(0).getId();
                typeName = mCurtainSonList.get(0).getTypeName();
                break;
            case R.id.rb_type2:
                mChangeListener.refreshString("" + mCurtainSonList.get(1).getId());
                typeNameId = mCurtainSonList.get(1).getId();
                typeName = mCurtainSonList.get(1).getTypeName();
                break;
            case R.id.rb_type3:
                mChangeListener.refreshString("" + mCurtainSonList.get(2).getId());
                typeNameId = mCurtainSonList.get(2).getId();
                typeName = mCurtainSonList.get(2).getTypeName();
                break;
            default:
                countPrice();
        }
    }

    TagFlowLayout tagFlowLayout;

    /**
     * Must run after the constructor, because it builds the tag row and performs the first price
     * calculation.
     */
    public void init(List<ShopItemModel.ShopItemBean> shopItemBeanList) {
        mListFace.clear();
        for (int i = 0; i < shopItemBeanList.size(); i++) {
            mListFace.add(shopItemBeanList.get(i));
        }
        if (mListFace.size() > 0) {
            // In edit mode every item whose name matches any saved attribute name is marked
            // selected, and selectIndex ends at the last match. The quantity and width are then
            // restored through setText, which fires both watchers.
            if (goodsBeanData == null) {
                mListFace.get(selectIndex).setSelect(true);
            } else {
                for (int i = 0; i < mListFace.size(); i++) {
                    for (int j = 0; j < goodsBeanData.getAttrs().size(); j++) {
                        if (mListFace.get(i).getAttrName().equals(goodsBeanData.getAttrs().get(j).getAttrName())) {
                            selectIndex = i;
                            mListFace.get(i).setSelect(true);
                            break;
                        }
                    }
                }
                mTvNum.setText("" + goodsBeanData.getNumber());
                mEtNum.setText(""+ goodsBeanData.getWidth());
            }
        }
        // Selected tags are drawn with the orange background and text colour, and all other tags
        // in grey, based on each item's flag.
        final TagAdapter tagAdapter = new TagAdapter<ShopItemModel.ShopItemBean>(mListFace) {
            @Override
            protected View getView(ViewGroup parent, int position, final ShopItemModel.ShopItemBean item) {
                TextView noSelectTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_tv_item2, parent, false);
                noSelectTv.setText(item.getAttrName());
                if (item.isSelect()) {
                    noSelectTv.setBackgroundResource(R.drawable.radio_button_check_orange2);
                    noSelectTv.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                } else {
                    noSelectTv.setBackgroundResource(R.drawable.radio_button_unchecked);
                    noSelectTv.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
                }
                return noSelectTv;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setJustifyContent();
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public void onTagClick(ViewGroup viewGroup, View view, int position) {
                // Single selection: every flag is cleared, only the tapped item is marked, and the
                // row is redrawn before repricing.
                selectIndex = position;
                for (int i = 0; i < mListFace.size(); i++) {
                    mListFace.get(i).setSelect(false);
                }
                mListFace.get(selectIndex).setSelect(true);
                tagAdapter.notifyDataSetChanged();
                countPrice();
            }
        });
        countPrice();
    }

    private void countPrice() {
        String numStr = mTvNum.getText().toString();
        // An empty quantity counts as 1.
        int num = Integer.parseInt(StringUtils.isStringEmpty(numStr) ? "1" : numStr);
        mNum = num;
        float realWidth;
        int multipleNum = 1;
        // An empty width counts as 1, so for non-curtain categories the price then depends only on
        // quantity and attribute costs.
        if (StringUtils.isStringEmpty(mEtNum.getText().toString())) {
            realWidth = 1;
        } else {
            realWidth = Float.parseFloat(mEtNum.getText().toString());
            if (categoryName.contains("窗帘")){
                // 按单位宽度向上取整计算倍数
                multipleNum = (int) ((realWidth - 0.01)/ mUnitWidth) + 1;
                Log.d("1111:",""+multipleNum);
            }
        }

        // Every field is rewritten on each call, so goodsBean always matches the current inputs.
        goodsBean.setCategoryName(categoryName);
        goodsBean.setCategory(categoryNameId);
        goodsBean.setId(id);
        goodsBean.setTypeName(typeName);
        goodsBean.setTypeId(typeNameId);
        goodsBean.setNumber(num);
        goodsBean.setGoodsName(mTvName.getText().toString());
        goodsBean.setWidth(realWidth);// 保存宽
        int resultPrice = 0;

        // The attribute list is rebuilt from scratch on each call, replacing whatever goodsBean
        // held, including attributes restored from a saved order.
        List<OrderGoodsModel.OrderGoodsBean> orderGoodsBeans = new ArrayList<>();

        if (mTypeList.size() > 0) {
            OrderGoodsModel.OrderGoodsBean orderGoodsBean = new OrderGoodsModel.OrderGoodsBean();
            orderGoodsBean.setParentAttrName("类型");
            if (mRgType.getCheckedRadioButtonId() == R.id.rb_type1) {
                orderGoodsBean.setAttrName(mTypeList.get(0).getTypeName());
                orderGoodsBean.setAttrId(mTypeList.get(0).getId());
                orderGoodsBean.setCost(mTypeList.get(0).getPrice());
            } else {
                orderGoodsBean.setAttrName(mTypeList.get(1).getTypeName());
                orderGoodsBean.setAttrId(mTypeList.get(1).getId());
                orderGoodsBean.setCost(mTypeList.get(1).getPrice());
            }
            orderGoodsBeans.add(orderGoodsBean);
        }
        // The tag attribute is added only when selectIndex points inside mListFace, which also
        // covers the case where init has not been called.
        if (mListFace.size() > selectIndex) {
            OrderGoodsModel.OrderGoodsBean orderGoodsBean = new OrderGoodsModel.OrderGoodsBean();
            orderGoodsBean.setParentAttrName("产品");
            orderGoodsBean.setAttrName(mListFace.get(selectIndex).getAttrName());
            orderGoodsBean.setAttrId(mListFace.get(selectIndex).getId());
            orderGoodsBean.setParentAttrId(mListFace.get(selectIndex).getParentAttr());
            orderGoodsBean.setCost(mListFace.get(selectIndex).getPrice());
            orderGoodsBeans.add(orderGoodsBean);
        }

        goodsBean.setAttrs(orderGoodsBeans);
        int weidthPrice = 0;
        // The summed attribute costs form the per-unit price stored as costSingle.
        for (int i = 0; i < orderGoodsBeans.size(); i++) {
            weidthPrice += orderGoodsBeans.get(i).getCost();
        }
        goodsBean.setHeightPrice(0 * num);
        // For curtains, with a unit price of 100, quantity 2 and 2 width units, the total is 400.
        // For other categories the width multiplies directly and is truncated to int: 100 × 2 ×
        // 1.5 gives 300.
        if (categoryName.contains("窗帘")){
            resultPrice = weidthPrice * num * multipleNum;
        }else {
            resultPrice = (int) (weidthPrice * num * realWidth);
        }
        goodsBean.setCost(resultPrice);
        goodsBean.setCostSingle(weidthPrice);
        // The displayed amount is formatted by CommonUtils.countPrice from the integer total.
        mTvPrice.setText("￥" + CommonUtils.countPrice(resultPrice));
    }
}
