/*
 * Bottom-of-screen dialog that lets the user pick a product type, a 键位 option and a 组网 option, set
 * a quantity and an install position, and then hands the resulting order goods bean to a confirm
 * listener. The constructor labels the type buttons from the given list. When an existing bean is
 * passed, it also restores that bean's type, options, name and quantity. init then splits the
 * option list into the two groups, labels their buttons and prices the bean. Every quantity edit,
 * button tap and radio change ends in countPrice, which rebuilds goodsBean's fields, attribute
 * list and totals from the current UI state.
 */
package com.synovo.lb.module.newOrder;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

public class SelectZnmbDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout mLayoutTop;
    private TextView mTvPrice;
    private TextView mTvName;
    private RadioButton mRbJianWei1, mRbJianWei2, mRbJianWei3, mRbJianWei4, mRbJianWei5, mRbZuwang1, mRbZuwang2;
    private RadioGroup mRgType, mRgJianWei, mRgJianWei2, mRgZuwang;
    private RadioButton mRbType1, mRbType2, mRbType3;
    private Button mBtnAdd, mBtnJian, mBtnCommit;
    private EditText mTvNum;
    private ChangeListener mChangeListener;
    private ConfirmProductListener mConfirmProductListener;
    private Context mContext;
    /**
     * Options handed to the install-position editor; loaded once from the serialized cache in the
     * constructor and left empty when that read returns null.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();

    /**
     * Compared with each item's getParentAttr in init, this value sorts items into the 键位 list and
     * the next one into the 组网 list; items matching neither are dropped.
     */
    public static final long parentAttrJianwei = 1295904799291674625L;
    public static final long parentAttrZuwang = 1295904847370981378L;
    /**
     * Type entries from the caller; entry i is shown on the (i+1)-th type button, and only the
     * first three entries get a button.
     */
    private List<ShopItemModel.ShopItemBean> mCurtainSonList = new ArrayList<>();
    /**
     * countPrice adds a 类型 attribute only while this list is non-empty, reading entry 0, 1 or 2
     * according to which type button is checked.
     */
    private List<ShopItemModel.ShopItemBean> mTypeList = new ArrayList<>();

    /**
     * 键位 options collected by init, in list order; entries 0-2 back the buttons in mRgJianWei and
     * entries 3-4 the buttons in mRgJianWei2, so list order must match button order.
     */
    private List<ShopItemModel.ShopItemBean> mListJianwei = new ArrayList<>();
    /**
     * The bean that countPrice writes into and that commit hands out; it is replaced by the
     * caller's bean when one is passed, so every edit lands in the caller's own object.
     */
    OrderGoodsModel.OrderGoodsBean goodsBean = new OrderGoodsModel.OrderGoodsBean();
    private List<ShopItemModel.ShopItemBean> mListZuwang = new ArrayList<>();//组网
    /**
     * Quantity mirrored from the number field; countPrice resets it from the text on every run, so
     * it is 0 while the field is empty.
     */
    private int mNum = 1;
    /**
     * Category values from the caller, copied into goodsBean on every countPrice run.
     */
    private long categoryNameId = 0;
    private long id = 0;
    /**
     * Current type id and name, set from mCurtainSonList when a type is picked or restored; they
     * stay 0 and empty until then and are copied into goodsBean by countPrice.
     */
    private long typeNameId = 0;
    private String categoryName = "";
    private String typeName = "";


    public SelectZnmbDialog(Context context, List<ShopItemModel.ShopItemBean> curtainSonList, OrderGoodsModel.OrderGoodsBean goodsBean, long categoryNameId, long id, String categoryName, ChangeListener changeListener, ConfirmProductListener confirmProductListener) {
        // 相同的背景和样式
        super(context, R.style.dialog_style);
        // The layout must be set before any findViewById call below can return the views.
        setContentView(R.layout.select_znmb_dialog);
        mLayoutTop = findViewById(R.id.layout_top);
        mTvPrice = findViewById(R.id.tv_price);
        mTvName = findViewById(R.id.tv_install_position);
        mRbJianWei1 = findViewById(R.id.rb_jianwei_type1);//键位数1
        mRbJianWei2 = findViewById(R.id.rb_jianwei_type2);//键位数2
        mRbJianWei3 = findViewById(R.id.rb_jianwei_type3);//键位数3
        mRbJianWei4 = findViewById(R.id.rb_jianwei_type4);//键位数4
        mRbJianWei5 = findViewById(R.id.rb_jianwei_type5);//键位数5
        mRbZuwang1 = findViewById(R.id.rb_zuwang1);//组网1
        mRbZuwang2 = findViewById(R.id.rb_zuwang2);
        mRgType = findViewById(R.id.rg_type);
        mRbType1 = findViewById(R.id.rb_type1);
        mRbType2 = findViewById(R.id.rb_type2);
        mRbType3 = findViewById(R.id.rb_type3);
        mRgType = findViewById(R.id.rg_type);
        mRgJianWei = findViewById(R.id.rg_jianwei);
        mRgJianWei2 = findViewById(R.id.rg_jianwei2);
        mRgZuwang = findViewById(R.id.rg_zuwang);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnJian = findViewById(R.id.btn_jian);
        mBtnCommit = findViewById(R.id.btn_commit);
        mTvNum = findViewById(R.id.tv_num);
        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvNum.addTextChangedListener(mTextWatcher);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 设置宽度全屏
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM); // 显示在底部
        // A null goodsBean keeps the fresh default bean, so the dialog starts a new item instead
        // of editing an existing one.
        if (goodsBean != null){
            this.goodsBean = goodsBean;
        }
        this.mCurtainSonList = curtainSonList;
        this.categoryNameId = categoryNameId;
        this.id = id;
        this.categoryName = categoryName;
        this.mChangeListener = changeListener;
        this.mConfirmProductListener = confirmProductListener;

        // A null read leaves the tag list empty instead of failing.
        TagsModel common = SerializerUtils.read("common/room_name_list.abk", TagsModel.class);
        if (common != null) {
            mTagList.clear();
            mTagList.addAll(common.getContext());
        }
        mContext = context;

        // With a null or empty type list nothing below runs: no type is chosen and no radio
        // listeners are attached, so only the quantity and click handlers drive countPrice.
        if (mCurtainSonList!=null&&mCurtainSonList.size()!=0){
            // Buttons are labeled in list order and unused ones hidden; a list longer than three
            // still shows only the first three types.
            if(mCurtainSonList.size() == 1){
                mRbType1.setText(mCurtainSonList.get(0).getTypeName());
                mRbType2.setVisibility(View.GONE);
                mRbType3.setVisibility(View.GONE);
            }else if (mCurtainSonList.size() == 2){
                mRbType1.setText(mCurtainSonList.get(0).getTypeName());
                mRbType2.setText(mCurtainSonList.get(1).getTypeName());
                mRbType3.setVisibility(View.GONE);
            } else {
                mRbType1.setText(mCurtainSonList.get(0).getTypeName());
                mRbType2.setText(mCurtainSonList.get(1).getTypeName());
                mRbType3.setText(mCurtainSonList.get(2).getTypeName());
            }
            if (goodsBean!=null){
                // The watcher is removed while the quantity is restored. Otherwise countPrice
                // would run now, before init has filled the option lists. It would overwrite
                // goodsBean's name with the still-empty name view, its typeId with 0 and its attrs
                // with an empty list, leaving nothing for the restore steps below to read.
                mTvNum.removeTextChangedListener(mTextWatcher);
                mTvNum.setText(this.goodsBean.getNumber()+"");
                mTvNum.addTextChangedListener(mTextWatcher);
                // Reads back the restored text, so a bean with number 3 gives mNum 3.
                mNum = Integer.parseInt(mTvNum.getText().toString());
                mTvName.setText(this.goodsBean.getGoodsName());
                // Finds the type whose id equals the bean's typeId. A match at index i checks the
                // (i+1)-th type button, with every index from 2 up mapped to the third. No match
                // leaves typeNameId at 0 and no type button checked.
                for(int i = 0 ; i<mCurtainSonList.size();i++){
                    if (mCurtainSonList.get(i).getId() == this.goodsBean.getTypeId()){
                        changeListener.refreshString(mCurtainSonList.get(i).getId()+"");
                        if(i == 0){
                            mRgType.check(R.id.rb_type1);
                        }else if(i == 1){
                            mRgType.check(R.id.rb_type2);
                        }else {
                            mRgType.check(R.id.rb_type3);
                        }
                        typeNameId = mCurtainSonList.get(i).getId();
                        typeName = mCurtainSonList.get(i).getTypeName();
                        break;
                    }
                }
                // Restores option buttons by attribute name, not by list position. 四键 and 场景 live
                // in the second 键位 group, so the first group is cleared before checking them.
                // Names other than those listed leave the buttons as they are.
                for (int i = 0 ; i<this.goodsBean.getAttrs().size() ; i++){
                    if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("键位")){
                        if (this.goodsBean.getAttrs().get(i).getAttrName().equals("一键")){
                            mRgJianWei.check(R.id.rb_jianwei_type1);
                        }else if (this.goodsBean.getAttrs().get(i).getAttrName().equals("二键")){
                            mRgJianWei.check(R.id.rb_jianwei_type2);
                        }else if (this.goodsBean.getAttrs().get(i).getAttrName().equals("三键")){
                            mRgJianWei.check(R.id.rb_jianwei_type3);
                        }else if (this.goodsBean.getAttrs().get(i).getAttrName().equals("四键")){
                            mRgJianWei.clearCheck();
                            mRgJianWei2.check(R.id.rb_jianwei_type4);
                        }else if (this.goodsBean.getAttrs().get(i).getAttrName().equals("场景")){
                            mRgJianWei.clearCheck();
                            mRgJianWei2.check(R.id.rb_jianwei_type5);
                        }
                    }
                    if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("组网")){
                        if (this.goodsBean.getAttrs().get(i).getAttrName().equals("否")){
                            mRgZuwang.check(R.id.rb_zuwang1);
                        }else if (this.goodsBean.getAttrs().get(i).getAttrName().equals("是")){
                            mRgZuwang.check(R.id.rb_zuwang2);
                        }
                    }

                }
            }else {
                // Without a bean to restore, the first type is taken as current and reported to
                // the listener, though this code checks no type button for it.
                changeListener.refreshString(mCurtainSonList.get(0).getId()+"");
                typeNameId = mCurtainSonList.get(0).getId();
                typeName = mCurtainSonList.get(0).getTypeName();
            }
            // Listeners are attached only after the restore, so the check calls above do not reach
            // onCheckedChanged and its repricing.
            mRgType.setOnCheckedChangeListener(this);
            mRgJianWei.setOnCheckedChangeListener(this);
            mRgJianWei2.setOnCheckedChangeListener(this);
            mRgZuwang.setOnCheckedChangeListener(this);
        }
    }



    /**
     * Reprices after any edit to the quantity field, including the setText calls in onClick, so a
     * plus or minus tap runs countPrice once through here and once directly.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            countPrice();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Adding re-enables the minus button, which a step below 1 disables.
                mNum++;
                mTvNum.setText(mNum + "");
                mBtnJian.setEnabled(true); //使按钮可点击
                countPrice();
                break;
            // mNum is 0 only when the quantity field is empty, because countPrice parses empty
            // text as 0 and minus never goes below 1; in that case a toast is shown and nothing is
            // confirmed.
            case R.id.btn_commit: {
                if (mNum == 0) {
                    ToastUtils.toast(mContext, "数量不能为0");
                } else {
                    // Hands the listener the same goodsBean that countPrice last filled, then
                    // closes the dialog.
                    mConfirmProductListener.confirmProduct(goodsBean);
                    dismiss();
                }
            }
            break;
            case R.id.btn_jian: {
                // Minus clamps at 1: a tap at 1 gives 0, which is reset to 1 and disables the
                // button until plus is tapped.
                mNum--;
                if (mNum <= 0) {
                    mNum = 1;
                    mBtnJian.setEnabled(false); //使按钮不可点击
                }
                mTvNum.setText(mNum + "");
                countPrice();
            }
            break;
            // Tapping the top area closes the dialog without confirming.
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.tv_install_position:
                // The editor's callback ignores empty values, so the name can only be replaced by
                // non-empty text; it writes the name to the view and to goodsBean.
                ChangeListener changeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String value) {
                        if (!TextUtils.isEmpty(value)) {
                            mTvName.setText(value);
                            goodsBean.setGoodsName(mTvName.getText().toString());
                        }
                    }
                };
                // The editor starts from the current name and offers the cached tag list.
                SpaceEditDialog spaceEditDialog = new SpaceEditDialog(mContext, "安装位置", "请输入安装位置", mTvName.getText().toString(), mTagList, changeListener);
                spaceEditDialog.setCancelable(false);
                spaceEditDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The two 键位 groups act as one choice, so picking a button in one clears the other.
        // clearCheck fires this listener again with id -1, which falls to default and reprices, so
        // each 键位 tap prices more than once.
        switch (checkedId){
            case R.id.rb_jianwei_type1:
                mRgJianWei2.clearCheck();
                mRgJianWei.check(R.id.rb_jianwei_type1);
                Log.d("1111","111111111");
                countPrice();
                break;
            case R.id.rb_jianwei_type2:
                mRgJianWei2.clearCheck();
                mRgJianWei.check(R.id.rb_jianwei_type2);
                Log.d("1111","2222222");
                countPrice();
                break;
            case R.id.rb_jianwei_type3:
                mRgJianWei2.clearCheck();
                mRgJianWei.check(R.id.rb_jianwei_type3);
                Log.d("1111","33333");
                countPrice();
                break;
            case R.id.rb_jianwei_type4:
                mRgJianWei.clearCheck();
                mRgJianWei2.check(R.id.rb_jianwei_type4);
                Log.d("1111","44444");
                countPrice();
                break;
            case R.id.rb_jianwei_type5:
                mRgJianWei.clearCheck();
                mRgJianWei2.check(R.id.rb_jianwei_type5);
                Log.d("1111","5555");
                countPrice();
                break;
            // Type changes report the new id, update typeNameId and typeName, and recalculate the
            // price so goodsBean carries the new type.
            case R.id.rb_type1:
                mChangeListener.refreshString(mCurtainSonList.get(0).getId()+"");
                typeNameId = mCurtainSonList.get(0).getId();
                typeName = mCurtainSonList.get(0).getTypeName();
                countPrice();
                break;
            case R.id.rb_type2:
                mChangeListener.refreshString(mCurtainSonList.get(1).getId()+"");
                typeNameId = mCurtainSonList.get(1).getId();
                typeName = mCurtainSonList.get(1).getTypeName();
                countPrice();
                break;
            case R.id.rb_type3:
                mChangeListener.refreshString(mCurtainSonList.get(2).getId()+"");
                typeNameId = mCurtainSonList.get(2).getId();
                typeName = mCurtainSonList.get(2).getTypeName();
                countPrice();
                break;
            // Covers 组网 changes and the -1 id sent when a group is cleared.
            default:
                countPrice();
                break;
        }
    }

    /**
     * Fills the 键位 and 组网 lists that countPrice reads. countPrice adds those attributes only from
     * what is gathered here. Each call clears and replaces both lists, then reprices.
     */
    public void init(List<ShopItemModel.ShopItemBean> curtainType) {
        mListJianwei.clear();
        mListZuwang.clear();
        for(int i = 0 ; i< curtainType.size();i++){
            if (curtainType.get(i).getParentAttr() == parentAttrZuwang){
                mListZuwang.add(curtainType.get(i));
            }
            if (curtainType.get(i).getParentAttr() == parentAttrJianwei){
                mListJianwei.add(curtainType.get(i));
            }
        }
        // Shows one button per 键位 option in list order, hiding the rest. A count of 0 or above 5
        // matches no branch and leaves button texts and visibility as they were.
        if(mListJianwei.size() == 1){
            mRbJianWei1.setText(mListJianwei.get(0).getAttrName());
            mRbJianWei2.setVisibility(View.GONE);
            mRbJianWei3.setVisibility(View.GONE);
            mRbJianWei4.setVisibility(View.GONE);
            mRbJianWei5.setVisibility(View.GONE);
        }else if (mListJianwei.size() == 2){
            mRbJianWei1.setText(mListJianwei.get(0).getAttrName());
            mRbJianWei2.setText(mListJianwei.get(1).getAttrName());
            mRbJianWei2.setVisibility(View.VISIBLE);
            mRbJianWei3.setVisibility(View.GONE);
            mRbJianWei4.setVisibility(View.GONE);
            mRbJianWei5.setVisibility(View.GONE);
        }else if (mListJianwei.size() == 3){
            mRbJianWei1.setText(mListJianwei.get(0).getAttrName());
            mRbJianWei2.setText(mListJianwei.get(1).getAttrName());
            mRbJianWei3.setText(mListJianwei.get(2).getAttrName());
            mRbJianWei2.setVisibility(View.VISIBLE);
            mRbJianWei3.setVisibility(View.VISIBLE);
            mRbJianWei4.setVisibility(View.GONE);
            mRbJianWei5.setVisibility(View.GONE);
        }else if (mListJianwei.size() == 4){
            mRbJianWei1.setText(mListJianwei.get(0).getAttrName());
            mRbJianWei2.setText(mListJianwei.get(1).getAttrName());
            mRbJianWei3.setText(mListJianwei.get(2).getAttrName());
            mRbJianWei4.setText(mListJianwei.get(3).getAttrName());
            mRbJianWei2.setVisibility(View.VISIBLE);
            mRbJianWei3.setVisibility(View.VISIBLE);
            mRbJianWei4.setVisibility(View.VISIBLE);
            mRbJianWei5.setVisibility(View.GONE);
        }else if (mListJianwei.size() == 5){
            mRbJianWei1.setText(mListJianwei.get(0).getAttrName());
            mRbJianWei2.setText(mListJianwei.get(1).getAttrName());
            mRbJianWei3.setText(mListJianwei.get(2).getAttrName());
            mRbJianWei4.setText(mListJianwei.get(3).getAttrName());
            mRbJianWei5.setText(mListJianwei.get(4).getAttrName());
            mRbJianWei2.setVisibility(View.VISIBLE);
            mRbJianWei3.setVisibility(View.VISIBLE);
            mRbJianWei4.setVisibility(View.VISIBLE);
            mRbJianWei5.setVisibility(View.VISIBLE);
        }
        // Same for 组网 with its two buttons; a count of 0 or more than 2 changes nothing.
        if(mListZuwang.size() == 1){
            mRbZuwang1.setText(mListZuwang.get(0).getAttrName());
            mRbZuwang2.setVisibility(View.GONE);
        }else if (mListZuwang.size() == 2){
            mRbZuwang1.setText(mListZuwang.get(0).getAttrName());
            mRbZuwang2.setText(mListZuwang.get(1).getAttrName());
            mRbZuwang2.setVisibility(View.VISIBLE);
        }
        // Prices once so goodsBean reflects the new lists right away.
        countPrice();
    }
    /**
     * Rebuilds goodsBean from the current UI state. It copies the category values, the current
     * type, name and quantity, builds a fresh attribute list with one entry per non-empty option
     * list, and sets the totals. The quantity text must parse as an int, and empty text counts as
     * 0.
     */
    private void countPrice(){
        String nums = mTvNum.getText().toString();
        nums = StringUtils.isStringEmpty(nums) ? "0" : nums;
        int num = Integer.parseInt(nums);
        mNum = num;

        goodsBean.setCategoryName(categoryName);
        goodsBean.setCategory(categoryNameId);
        goodsBean.setId(id);
        goodsBean.setTypeName(typeName);
        goodsBean.setTypeId(typeNameId);
        goodsBean.setGoodsName(mTvName.getText().toString());
        goodsBean.setNumber(num);
        // A new list is built on each call, so earlier attrs on goodsBean, including ones restored
        // from the caller's bean, are replaced rather than merged.
        List<OrderGoodsModel.OrderGoodsBean> attrs = new ArrayList<>();
        if(mTypeList.size()>0){
            OrderGoodsModel.OrderGoodsBean goods = new OrderGoodsModel.OrderGoodsBean();
            goods.setParentAttrName("类型");
            // Type button to index: type1 reads entry 0, type2 entry 1, and any other state,
            // including none checked, entry 2.
            if(mRgType.getCheckedRadioButtonId() == R.id.rb_type1){
                goods.setAttrName(mTypeList.get(0).getTypeName());
                goods.setAttrId(mTypeList.get(0).getId());
                goods.setCost(mTypeList.get(0).getPrice());
            } else if(mRgType.getCheckedRadioButtonId() == R.id.rb_type2){
                goods.setAttrName(mTypeList.get(1).getTypeName());
                goods.setAttrId(mTypeList.get(1).getId());
                goods.setCost(mTypeList.get(1).getPrice());
            } else {
                goods.setAttrName(mTypeList.get(2).getTypeName());
                goods.setAttrId(mTypeList.get(2).getId());
                goods.setCost(mTypeList.get(2).getPrice());
            }
            attrs.add(goods);
        }
        if (mListZuwang.size()>0){
            OrderGoodsModel.OrderGoodsBean goods = new OrderGoodsModel.OrderGoodsBean();
            goods.setParentAttrName("组网");
            // Any state other than the first 组网 button checked, including none, reads entry 1.
            if (mRgZuwang.getCheckedRadioButtonId() == R.id.rb_zuwang1){
                goods.setAttrName(mListZuwang.get(0).getAttrName());
                goods.setAttrId(mListZuwang.get(0).getId());
                goods.setParentAttrId(mListZuwang.get(0).getParentAttr());
                goods.setCost(mListZuwang.get(0).getPrice());
            } else {
                goods.setAttrName(mListZuwang.get(1).getAttrName());
                goods.setAttrId(mListZuwang.get(1).getId());
                goods.setParentAttrId(mListZuwang.get(1).getParentAttr());
                goods.setCost(mListZuwang.get(1).getPrice());
            }
            attrs.add(goods);
        }
        if (mListJianwei.size()>0){
            OrderGoodsModel.OrderGoodsBean goods = new OrderGoodsModel.OrderGoodsBean();
            goods.setParentAttrName("键位");
            // Checks the first group for entries 0-2, then the second group for entries 3-4. With
            // no button checked in either group, the entry is still added but carries only its
            // parent name.
            if(mRgJianWei.getCheckedRadioButtonId() == R.id.rb_jianwei_type1){
                goods.setAttrName(mListJianwei.get(0).getAttrName());
                goods.setAttrId(mListJianwei.get(0).getId());
                goods.setParentAttrId(mListJianwei.get(0).getParentAttr());
                goods.setCost(mListJianwei.get(0).getPrice());
            } else if(mRgJianWei.getCheckedRadioButtonId() == R.id.rb_jianwei_type2){
                goods.setAttrName(mListJianwei.get(1).getAttrName());
                goods.setAttrId(mListJianwei.get(1).getId());
                goods.setParentAttrId(mListJianwei.get(1).getParentAttr());
                goods.setCost(mListJianwei.get(1).getPrice());
            } else if(mRgJianWei.getCheckedRadioButtonId() == R.id.rb_jianwei_type3){
                goods.setAttrName(mListJianwei.get(2).getAttrName());
                goods.setAttrId(mListJianwei.get(2).getId());
                goods.setParentAttrId(mListJianwei.get(2).getParentAttr());
                goods.setCost(mListJianwei.get(2).getPrice());
            }else if(mRgJianWei2.getCheckedRadioButtonId() == R.id.rb_jianwei_type4){
                goods.setAttrName(mListJianwei.get(3).getAttrName());
                goods.setAttrId(mListJianwei.get(3).getId());
                goods.setParentAttrId(mListJianwei.get(3).getParentAttr());
                goods.setCost(mListJianwei.get(3).getPrice());
            }else if(mRgJianWei2.getCheckedRadioButtonId() == R.id.rb_jianwei_type5){
                goods.setAttrName(mListJianwei.get(4).getAttrName());
                goods.setAttrId(mListJianwei.get(4).getId());
                goods.setParentAttrId(mListJianwei.get(4).getParentAttr());
                goods.setCost(mListJianwei.get(4).getPrice());
            }
            attrs.add(goods);
        }
        goodsBean.setAttrs(attrs);

        // Unit cost is the sum of the attribute costs, and the total is that times the quantity.
        // For example, attribute costs 30 and 50 with quantity 2 give a unit cost of 80 and a
        // total of 160; quantity 0 gives a total of 0.
        int cost = 0;
        for(int i = 0 ; i<attrs.size();i++){
            cost = cost + attrs.get(i).getCost();
        }
        // The height price is always set to 0, whatever the quantity.
        goodsBean.setHeightPrice(0*num);
        goodsBean.setCost(cost*num);
        goodsBean.setCostSingle(cost);
        // The shown price is the total for the whole quantity, not the unit cost.
        mTvPrice.setText("￥" + CommonUtils.countPrice((cost*num)));
    }

}
