/*
 * Bottom-anchored, full-width dialog for setting up one product line: an install position, a type
 * taken from up to three sub-items, a "门体" option, a "开孔" option and a quantity. The constructor
 * either restores these controls from an existing order line or falls back to the first sub-item.
 * The owner then calls init with the attribute list so the option buttons get their labels. Each
 * change of quantity or option runs countPrice, which rewrites the one shared goodsBean with the
 * chosen attributes and totals, and commit hands that same object to ConfirmProductListener. Type
 * changes are also reported as an id string through ChangeListener.
 */
package com.synovo.lb.module.newOrder;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

/**
 * One instance is the click listener for four views and the checked-change listener for all three
 * radio groups, so both callbacks switch on the view or button id.
 */
public class SelectZnsDialog extends Dialog implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{
    private LinearLayout mLayoutTop;
    private Button mBtnAdd,mBtnJian,mBtnCommit;
    private EditText mTvNum;
    private TextView mTvPrice,mTvHeightPrice,mTvName;
    private RadioGroup mRgType,mRgActionType,mRgFace;
    private RadioButton mRbActionType1,mRbActionType2,mRbFace1,mRbFace2,mRbFace3;
    private Context mContext;
    /**
     * Sub-items whose positions 0, 1 and 2 back rb_type1, rb_type2 and rb_type3; the constructor
     * replaces this list with its argument, which may be null.
     */
    private List<ShopItemModel.ShopItemBean> mCurtainSonList = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mTypeList = new ArrayList<>();
    /**
     * Filled only by init, split by parent attribute id; list order decides which radio button
     * each entry backs, index 0 for the first button and so on.
     */
    private List<ShopItemModel.ShopItemBean> mListAction = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListFace = new ArrayList<>();
    /**
     * Room-name suggestions passed to the install-position editor; stays empty when the cached
     * list cannot be read.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<TagsModel.TagsBean>();
    /**
     * Replaced by the constructor's orderGoodsBean when that is non-null, so edits land on the
     * caller's own object rather than a copy.
     */
    OrderGoodsModel.OrderGoodsBean goodsBean = new OrderGoodsModel.OrderGoodsBean();
    /**
     * Matched with == against getParentAttr in init to sort attributes into mListAction and
     * mListFace.
     */
    public static final long parentAttrAction = 1098919618714595329l;//门体
    public static final long parentAttrFace = 1098920750261125122l;//开孔

    /**
     * Quantity; countPrice overwrites it from the text field, so it can become 0 when the field is
     * empty even though the minus button never goes below 1.
     */
    private int mNum = 1;
    /**
     * Copied into goodsBean on every countPrice call; typeNameId and typeName follow the checked
     * type button.
     */
    private long categoryNameId = 0, id = 0,typeNameId = 0;
    private String categoryName = "";
    private String typeName = "";
    private ConfirmProductListener mConfirmProductListener;
    private ChangeListener mChangeListener;
    public SelectZnsDialog(Context context, List<ShopItemModel.ShopItemBean> mCurtainSonList,
                           OrderGoodsModel.OrderGoodsBean orderGoodsBean, long categoryNameId, long id, String categoryName, ChangeListener changeListener,
                           ConfirmProductListener confirmProductListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_zns_dialog);

        this.mLayoutTop = findViewById(R.id.layout_top);
        this.mTvPrice = findViewById(R.id.tv_price);
        this.mTvHeightPrice = findViewById(R.id.tv_height_fee);
        this.mTvName = findViewById(R.id.tv_install_position);
        this.mRbActionType1 = findViewById(R.id.rb_action_type1);
        this.mRbActionType2 = findViewById(R.id.rb_action_type2);
        this.mRbFace1 = findViewById(R.id.rb_install_face1);
        this.mRbFace2 = findViewById(R.id.rb_install_face2);
        this.mRbFace3 = findViewById(R.id.rb_install_face3);
        this.mRgType = findViewById(R.id.rg_type);
        this.mRgActionType = findViewById(R.id.rg_action_type);
        this.mRgFace = findViewById(R.id.rg_install_face);
        this.mBtnAdd = findViewById(R.id.btn_add);
        this.mBtnJian = findViewById(R.id.btn_jian);
        this.mBtnCommit = findViewById(R.id.btn_commit);
        this.mTvNum = findViewById(R.id.tv_num);


        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        // The watcher runs countPrice after every text change, including the setText calls in the
        // constructor and in the plus and minus handlers.
        mTvNum.addTextChangedListener(mTextWatcher);
        //对话框宽度铺满屏幕，显示在底部
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = d.widthPixels;
        getWindow().setAttributes(lp);

        getWindow().setGravity(Gravity.BOTTOM);
        // Reference assignment: later setters in countPrice mutate the object the caller passed
        // in.
        if (orderGoodsBean!=null) {
            goodsBean = orderGoodsBean;
        }
        this.mCurtainSonList = mCurtainSonList;
        this.categoryNameId = categoryNameId;
        this.id = id;
        this.categoryName = categoryName;
        this.mChangeListener = changeListener;
        this.mConfirmProductListener = confirmProductListener;
        // Loads the cached room-name list; a null result leaves mTagList empty instead of failing.
        TagsModel tagsModel = SerializerUtils.read("common/room_name_list.abk",TagsModel.class);
        if (tagsModel!=null){
            this.mTagList.clear();
            this.mTagList.addAll(tagsModel.getContext());
        }
        this.mContext = context;
        // With no sub-items the dialog skips restoring and never attaches the radio-group
        // listeners, so only quantity, name, dismiss and commit stay active.
        if (mCurtainSonList==null||mCurtainSonList.size()==0){
            return;
        }

        if (orderGoodsBean != null){
            mTvName.setText(goodsBean.getGoodsName());

            for (int i = 0; i < this.mCurtainSonList.size(); i++) {
                // Finds the sub-item whose id equals the saved type id; its index picks the
                // button, and any index of 2 or more, for example 4, maps to rb_type3.
                if (this.mCurtainSonList.get(i).getId() != goodsBean.getTypeId()) {
                    continue;
                }
                // Tells the owner which type is active, passing its id as a string, before the
                // matching button is checked.
                changeListener.refreshString(this.mCurtainSonList.get(i) .getId()+"");

                if (i==0) {
                    mRgType.check(R.id.rb_type1);
                }else if (i==1){
                    mRgType.check(R.id.rb_type2);
                }else {
                    mRgType.check(R.id.rb_type3);
                }
                typeNameId = mCurtainSonList.get(i).getId();
                typeName = mCurtainSonList.get(i).getTypeName();
                break;
            }

            // Restores option buttons from saved attributes by parent name: a "门体" entry of "防盗门"
            // checks the first action button and any other value checks the second; for "开孔", "无"
            // checks the first face button, "改孔" the second and anything else the third.
            for (int i = 0; i < goodsBean.getAttrs().size() ; i++){
                if (goodsBean.getAttrs().get(i).getParentAttrName().equals("门体")){
                    if (goodsBean.getAttrs().get(i).getAttrName().equals("防盗门")){
                        mRgActionType.check(R.id.rb_action_type1);
                    }else{
                        mRgActionType.check(R.id.rb_action_type2);
                    }
                }

                if (goodsBean.getAttrs().get(i).getParentAttrName().equals("开孔")){
                    if (goodsBean.getAttrs().get(i).getAttrName().equals("无")){
                        mRgFace.check(R.id.rb_install_face1);
                    }else if (goodsBean.getAttrs().get(i).getAttrName().equals("改孔")){
                        mRgFace.check(R.id.rb_install_face2);
                    }else {
                        mRgFace.check(R.id.rb_install_face3);
                    }
                }
            }
            // This must follow the attrs loop: setText fires the watcher, and countPrice replaces
            // goodsBean's attrs with a list built from mListAction and mListFace, which are still
            // empty here because init cannot have run yet.
            mTvNum.setText(""+goodsBean.getNumber());

        }else{
            // New line: defaults to the first sub-item and reports its id to the owner.
            changeListener.refreshString(this.mCurtainSonList.get(0) .getId()+"");
            typeNameId = mCurtainSonList.get(0).getId();
            typeName = mCurtainSonList.get(0).getTypeName();
        }
        // Listeners are attached only after the restoring check() calls, so those calls do not
        // reach onCheckedChanged and re-notify the owner.
        mRgType.setOnCheckedChangeListener(this);
        mRgActionType.setOnCheckedChangeListener(this);
        mRgFace.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.btn_commit:
                // mNum is 0 only when the text field was emptied, because countPrice parses an
                // empty field as 0; the plus and minus buttons keep it at 1 or more.
                if (mNum == 0){
                    ToastUtils.toast(mContext,"数量不能为0");
                    return;
                }
                // Hands over the shared goodsBean with the values from the last countPrice, then
                // closes the dialog.
                mConfirmProductListener.confirmProduct(goodsBean);
                dismiss();
                break;
            case R.id.btn_add:
                mNum++;
                mTvNum.setText(""+mNum);
                // Re-enables minus, which the floor below may have disabled.
                mBtnJian.setEnabled(true);
                countPrice();
                break;

            case R.id.btn_jian:
                mNum--;
                // Floors the quantity at 1: from 1 a minus tap gives 0, which is reset to 1, and
                // minus is disabled until plus is tapped again.
                if (mNum <= 0){
                    mNum = 1;
                    mBtnJian.setEnabled(false);
                }

                mTvNum.setText(""+mNum);
                countPrice();
                break;
            case R.id.tv_install_position:
                // Empty results are ignored, so cancelling the editor keeps the previous name;
                // otherwise the name goes to both the label and goodsBean.
                ChangeListener positionListener = new ChangeListener() {
                    @Override
                    public void refreshString(String result) {
                        if (!TextUtils.isEmpty(result)){
                            mTvName.setText(result);
                            goodsBean.setGoodsName(mTvName.getText().toString());
                        }
                    }
                };
                // The editor opens with the current name and the room-name suggestions, and cannot
                // be dismissed by back or an outside tap.
                SpaceEditDialog dialog = new SpaceEditDialog(mContext, "安装位置", "请输入安装位置", mTvName.getText().toString(), mTagList,positionListener);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Type buttons update the type fields and notify the owner but do not recalculate, so
        // goodsBean takes the new type on the next countPrice; rb_type3 needs at least three
        // sub-items.
        switch (checkedId) {
            case R.id.rb_type1:
                mChangeListener.refreshString(this.mCurtainSonList.get(0).getId() + "");
                typeNameId = mCurtainSonList.get(0).getId();
                typeName = mCurtainSonList.get(0).getTypeName();
                break;
            case R.id.rb_type2:
                mChangeListener.refreshString(this.mCurtainSonList.get(1).getId() + "");
                typeNameId = mCurtainSonList.get(1).getId();
                typeName = mCurtainSonList.get(1).getTypeName();
                break;
            case R.id.rb_type3:
                mChangeListener.refreshString(this.mCurtainSonList.get(2).getId() + "");
                typeNameId = mCurtainSonList.get(2).getId();
                typeName = mCurtainSonList.get(2).getTypeName();
                break;
            case R.id.rb_install_face1:
            case R.id.rb_install_face2:
            case R.id.rb_install_face3:
            case R.id.rb_action_type1:
            case R.id.rb_action_type2:
            default:
                // Option buttons, and any id not listed, trigger a full recalculation.
                countPrice();
                break;


        }

    }

    /**
     * Sorts the attribute list into face and action options, labels and shows or hides the
     * matching radio buttons, then recalculates. It clears both lists first, so a repeated call
     * replaces the options instead of adding to them.
     */
    public void init(List<ShopItemModel.ShopItemBean> list){
        mListAction.clear();
        mListFace.clear();
        for (int i =0; i<list.size();i++){
            // An item whose parent id matches neither constant is dropped; each item goes only to
            // the list for its own parent.
            if (list.get(i).getParentAttr() == parentAttrFace){
                mListFace.add(list.get(i));
            }
            if (list.get(i).getParentAttr() == parentAttrAction){
                mListAction.add(list.get(i));
            }
        }
        // Buttons beyond the option count are hidden, and the ones in use are shown again.
        if (mListFace.size() == 1){
            mRbFace1.setText(mListFace.get(0).getAttrName());
            mRbFace2.setVisibility(View.GONE);
            mRbFace3.setVisibility(View.GONE);
        }else if (mListFace.size() == 2){
            mRbFace1.setText(mListFace.get(0).getAttrName());
            mRbFace2.setText(mListFace.get(1).getAttrName());
            mRbFace2.setVisibility(View.VISIBLE);
            mRbFace3.setVisibility(View.GONE);
        }else if (mListFace.size() == 3){
            mRbFace1.setText(mListFace.get(0).getAttrName());
            mRbFace2.setText(mListFace.get(1).getAttrName());
            mRbFace3.setText(mListFace.get(2).getAttrName());
            mRbFace2.setVisibility(View.VISIBLE);
            mRbFace3.setVisibility(View.VISIBLE);
        }

        // Action options fill one or two buttons; other counts leave both buttons as they were.
        if (mListAction.size() == 1){
            mRbActionType1.setText(mListAction.get(0).getAttrName());
            mRbActionType2.setVisibility(View.GONE);
        }else if (mListAction.size() == 2){
            mRbActionType1.setText(mListAction.get(0).getAttrName());
            mRbActionType2.setText(mListAction.get(1).getAttrName());
            mRbActionType2.setVisibility(View.VISIBLE);
        }
        // Runs now because countPrice only includes option groups whose lists are non-empty, which
        // is first true here.
        countPrice();
    }

    /**
     * Rebuilds goodsBean from the current view state: quantity from the text field, ids and names
     * from the fields, and one attribute entry per non-empty option group chosen from the checked
     * button. The unit price is the sum of those entries' costs, and the total is that sum times
     * the quantity.
     */
    private void countPrice(){
        String num = mTvNum.getText().toString();
        // An empty field counts as 0 instead of making parseInt throw.
        int count = Integer.parseInt(StringUtils.isStringEmpty(num)?"0":num);
        mNum = count;
        goodsBean.setCategoryName(categoryName);
        goodsBean.setCategory(categoryNameId);
        goodsBean.setId(id);
        goodsBean.setTypeName(typeName);
        goodsBean.setTypeId(typeNameId);
        goodsBean.setGoodsName(mTvName.getText().toString());
        goodsBean.setNumber(count);

        List<OrderGoodsModel.OrderGoodsBean> list = new ArrayList<>();
        if (mTypeList.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("类型");
            if (mRgType.getCheckedRadioButtonId() == R.id.rb_type1) {
                bean.setAttrName(mTypeList.get(0).getTypeName());
                bean.setAttrId(mTypeList.get(0).getId());
                bean.setCost(mTypeList.get(0).getPrice());
            } else{
                bean.setAttrName(mTypeList.get(1).getTypeName());
                bean.setAttrId(mTypeList.get(1).getId());
                bean.setCost(mTypeList.get(1).getPrice());
            }
            list.add(bean);
        }
        if (mListAction.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("门体");
            // The first action entry is used when the first button is checked, and the second in
            // every other case.
            if (mRgActionType.getCheckedRadioButtonId() == R.id.rb_action_type1) {
                bean.setAttrName(mListAction.get(0).getAttrName());
                bean.setAttrId(mListAction.get(0).getId());
                bean.setParentAttrId(mListAction.get(0).getParentAttr());
                bean.setCost(mListAction.get(0).getPrice());
            } else{
                bean.setAttrName(mListAction.get(1).getAttrName());
                bean.setAttrId(mListAction.get(1).getId());
                bean.setParentAttrId(mListAction.get(1).getParentAttr());
                bean.setCost(mListAction.get(1).getPrice());
            }
            list.add(bean);
        }
        if (mListFace.size() > 0) {
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("开孔");
            // Face buttons map to list indexes 0, 1 and 2 in order.
            if (mRgFace.getCheckedRadioButtonId() == R.id.rb_install_face1) {
                bean.setAttrName(mListFace.get(0).getAttrName());
                bean.setAttrId(mListFace.get(0).getId());
                bean.setParentAttrId(mListFace.get(0).getParentAttr());
                bean.setCost(mListFace.get(0).getPrice());
            }else if (mRgFace.getCheckedRadioButtonId() == R.id.rb_install_face2){
                bean.setAttrName(mListFace.get(1).getAttrName());
                bean.setAttrId(mListFace.get(1).getId());
                bean.setParentAttrId(mListFace.get(1).getParentAttr());
                bean.setCost(mListFace.get(1).getPrice());
            }else if (mRgFace.getCheckedRadioButtonId() == R.id.rb_install_face3){
                bean.setAttrName(mListFace.get(2).getAttrName());
                bean.setAttrId(mListFace.get(2).getId());
                bean.setParentAttrId(mListFace.get(2).getParentAttr());
                bean.setCost(mListFace.get(2).getPrice());
            }
            list.add(bean);
        }
        // Attributes are replaced as a whole each time, never merged with earlier ones.
        goodsBean.setAttrs(list);
        // Example: a "门体" cost of 100 and a "开孔" cost of 30 give a unit price of 130, and a
        // quantity of 2 gives a cost of 260.
        int price = 0;
        for (int i = 0;i< list.size();i++){
            price += list.get(i).getCost();
        }
        // 高空费固定为0
        goodsBean.setHeightPrice(0*count);
        goodsBean.setCost(price*count);
        // The unit price is stored separately so the line total can be rebuilt without the
        // quantity.
        goodsBean.setCostSingle(price);
        mTvPrice.setText("￥"+CommonUtils.countPrice(price * count));
    }

    /**
     * Only afterTextChanged does work, so the price is recalculated once for each finished edit of
     * the quantity field.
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
