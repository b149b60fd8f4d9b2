/*
 * A bottom-anchored order dialog builds one OrderGoodsBean from radio-group choices, a quantity
 * field and an install-position text, and hands it to ConfirmProductListener on commit. The
 * constructor wires the views, restores the choices when an existing bean is passed, and reports
 * the chosen type id through ChangeListener. init then fills the attribute buckets and the button
 * labels. countPrice is the place that rewrites goodsBean and the price texts; it runs from init,
 * from quantity-text changes and from non-type radio changes. goodsBean is shared state: each
 * countPrice call overwrites its fields, and commit passes that same object on.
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

public class SelectAirerDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ConfirmProductListener mConfirmProductListener;
    private ChangeListener mChangeListener;
    private Context mContext;
    private LinearLayout mLayoutTop;
    private TextView mTvPrice;//价格
    private TextView mTvName,mTvHeightPrice;
    private RadioButton mRbType3,mRbActionType1,mRbActionType2,mRbFace1,mRbFace2;

    private RadioGroup mRgType,mRgActionType,mRgFace,mRgChaiJiu,mRgHeight;
    private EditText mTvNum;

    private Button mBtnAdd,mBtnJian,mBtnCommit;
    /**
     * Type entries are used by position: entries 0, 1 and 2 back rb_type1, rb_type2 and rb_type3,
     * both when restoring and in onCheckedChanged.
     */
    private List<ShopItemModel.ShopItemBean>mCurtainSonList=new ArrayList<>();

    private List<ShopItemModel.ShopItemBean> mTypeList=new ArrayList<>();

    /**
     * Attribute buckets filled by init from parentAttr. countPrice reads index 0 when a group's
     * first radio button is checked and index 1 otherwise.
     */
    private  List<ShopItemModel.ShopItemBean> mListAttr=new ArrayList<>(),mListAction=new ArrayList<>(),mListFace=new ArrayList<>(),
            mListChaiJiu=new ArrayList<>(),mListHeight=new ArrayList<>();

    private  List<TagsModel.TagsBean>mTagList=new ArrayList<>();
    /**
     * The bean being built. In edit mode it is replaced by the caller's bean, so countPrice then
     * writes into the caller's object directly.
     */
    OrderGoodsModel.OrderGoodsBean goodsBean=new OrderGoodsModel.OrderGoodsBean();
    /**
     * countPrice overwrites this from the text field, so the field's text, not the buttons,
     * decides the final quantity.
     */
    private int mNum=1;
    private long categoryNameId=0,id=0,typeNameId=0;
    private String categoryName="",typeName="";

    /**
     * Parent-attribute ids that init compares against getParentAttr to sort items into buckets. An
     * item that matches none of them is left out of every bucket.
     */
    public static final long  parentAttrAction=983912231320190978l,parentAttrFace=983904656570744833l,parentAttrChaiJiu=983904849152212994l,
            parentAttrHeight=983905055495192578l;
    /**
     *
     * @param context
     * @param list
     * @param goodsBean  修改产品调用的值
     */
    public SelectAirerDialog(Context context, List<ShopItemModel.ShopItemBean> list, OrderGoodsModel.OrderGoodsBean goodsBean,
                             long categoryNameId, long id, String categoryName, ChangeListener changeListener, ConfirmProductListener confirmProductListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_airer_dialog);
        mLayoutTop = (LinearLayout) findViewById(R.id.layout_top);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvHeightPrice = (TextView) findViewById(R.id.tv_height_fee);

        mTvName = findViewById(R.id.tv_install_position);
        mRbType3 =  findViewById(R.id.rb_type3);
        mRbActionType1 =  findViewById(R.id.rb_action_type1);
        mRbActionType2 =  findViewById(R.id.rb_action_type2);
        mRbFace1 =  findViewById(R.id.rb_install_face1);
        mRbFace2 =  findViewById(R.id.rb_install_face2);
        mRgType =  findViewById(R.id.rg_type);
        mRgActionType =  findViewById(R.id.rg_action_type);
        mRgFace =  findViewById(R.id.rg_install_face);
        mRgChaiJiu = findViewById(R.id.rg_chaijiu);
        mRgHeight = findViewById(R.id.rg_height);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnJian = (Button) findViewById(R.id.btn_jian);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mTvNum =  findViewById(R.id.tv_num);

        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        // mTextWatcher is a field initializer, which runs before this constructor body, so it is
        // already set when it is registered here.
        mTvNum.addTextChangedListener(mTextWatcher);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;//设置dialog宽度为屏幕的宽度
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        // A null bean keeps the fresh instance created by the field initializer.
        if (goodsBean != null) {
            this.goodsBean = goodsBean;
        }
        this.mCurtainSonList=list;
        this.categoryNameId=categoryNameId;
        this.id=id;
        this.categoryName=categoryName;
        this.mChangeListener=changeListener;
        this.mConfirmProductListener=confirmProductListener;
        // The saved tag list is later offered as suggestions by SpaceEditDialog. If nothing can be
        // read, the list stays empty.
        TagsModel model = SerializerUtils.read("common/room_name_list.abk", TagsModel.class);
        if (model != null) {
            mTagList.clear();
            mTagList.addAll(model.getContext());
        }
        mContext=context;
        // With no types the constructor stops here, before restoring values or attaching the
        // radio-group listeners.
        if (mCurtainSonList==null||mCurtainSonList.size()==0){
            return;
        }
        // Only two type buttons show by default; the third appears once a third type exists.
        if (mCurtainSonList.size()>2){
            mRbType3.setVisibility(View.VISIBLE);
        }
        if (goodsBean != null) {
            mTvName.setText(this.goodsBean.getGoodsName());

            // Restores the type from the list position of the entry whose id equals the bean's
            // typeId, e.g. index 1 checks rb_type2 and index 4 checks rb_type3. The matching id is
            // also reported through refreshString.
            for (int i = 0; i < mCurtainSonList.size(); i++) {
                if (mCurtainSonList.get(i).getId() == this.goodsBean.getTypeId()) {
                    changeListener.refreshString("" + mCurtainSonList.get(i).getId());
                    if (i == 0) {
                        mRgType.check(R.id.rb_type1);
                    } else if (i == 1) {
                        mRgType.check(R.id.rb_type2);
                    } else {
                        mRgType.check(R.id.rb_type3);
                    }
                    typeNameId = mCurtainSonList.get(i).getId();
                    typeName= mCurtainSonList.get(i).getTypeName();
                    break;
                }
            }
            //有默认值可以选
            for (int i = 0; i < this.goodsBean.getAttrs().size(); i++) {
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("驱动方式")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrName().equals("手动")) {
                        mRgActionType.check(R.id.rb_action_type1);
                    } else {
                        mRgActionType.check(R.id.rb_action_type2);
                    }
                }
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("安装面")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrName().equals("水泥顶")) {
                        mRgFace.check(R.id.rb_install_face1);
                    } else {
                        mRgFace.check(R.id.rb_install_face2);
                    }
                }
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("拆旧")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrName().equals("无")) {
                        mRgChaiJiu.check(R.id.rb_chaijiu1);
                    } else {
                        mRgChaiJiu.check(R.id.rb_chaijiu2);
                    }
                }
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().contains("离地距离")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrName().equals("否")) {
                        mRgHeight.check(R.id.rb_height1);
                    } else {
                        mRgHeight.check(R.id.rb_height2);
                    }
                }
            }
            // setText fires mTextWatcher, so countPrice runs here and reads the restored quantity
            // into mNum.
            mTvNum.setText("" + this.goodsBean.getNumber());
        } else {//没有默认值
            // For a new product the first type is taken as the default.
            for (int i = 0; i < mCurtainSonList.size(); i++) {
                if (i == 0) {
                    changeListener.refreshString("" + mCurtainSonList.get(i).getId());
                    typeNameId = mCurtainSonList.get(i).getId();
                    typeName = mCurtainSonList.get(i).getTypeName();
                    break;
                }
            }
        }

        // These listeners are attached only after the restoring check calls above, so those calls
        // do not run onCheckedChanged.
        mRgType.setOnCheckedChangeListener(this);
        mRgActionType.setOnCheckedChangeListener(this);
        mRgFace.setOnCheckedChangeListener(this);
        mRgChaiJiu.setOnCheckedChangeListener(this);
        mRgHeight.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // The setText below also fires mTextWatcher, which runs countPrice again.
                mNum ++;
                mTvNum.setText("" + mNum);
                mBtnJian.setEnabled(true);
                countPrice();
                break;
            case R.id.btn_jian:
                // This button never takes the quantity below 1. At 1 it resets the quantity to 1
                // and disables itself until btn_add enables it again.
                mNum --;
                if (mNum <= 0) {
                    mNum = 1;
                    mBtnJian.setEnabled(false);
                }
                mTvNum.setText("" + mNum);
                countPrice();
                break;
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.btn_commit:
                // mNum is 0 only when the text field was empty at the last countPrice, which
                // parses empty text as 0.
                if (mNum == 0) {
                    ToastUtils.toast(mContext, "数量不能为0");
                    return;
                }
                // Passes the shared goodsBean as countPrice last wrote it.
                mConfirmProductListener.confirmProduct(goodsBean);
                dismiss();
                break;

            case R.id.tv_install_position:
                //添加常用
                ChangeListener positionListener = new ChangeListener() {
                    @Override
                    public void refreshString(String data) {
                        // An empty result from the edit dialog keeps the current name. The name is
                        // written to goodsBean here because setting mTvName's text does not run
                        // countPrice.
                        if (!TextUtils.isEmpty(data)) {
                            mTvName.setText(data);
                            goodsBean.setGoodsName(mTvName.getText().toString());
                        }
                    }
                };
                SpaceEditDialog dialog = new SpaceEditDialog(mContext, "安装位置", "请输入安装位置", mTvName.getText().toString(),
                        mTagList, positionListener);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {//输入框完成输入后触发
            countPrice();
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Type buttons only update the type id and name and report the id. Every other group's
        // button falls through to default and recomputes. A type change reaches goodsBean at the
        // next countPrice, such as the one at the end of init.
        switch (i) {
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
                break;
        }
    }

    /**
     * 初始化可选的属性
     */
    public void init(List<ShopItemModel.ShopItemBean> list){
        // The buckets are cleared first, so each call replaces the options instead of adding to
        // them.
        mListAction.clear();
        mListFace.clear();
        mListChaiJiu.clear();
        mListHeight.clear();
        for (int i=0;i<list.size();i++){
            if (list.get(i).getParentAttr()==parentAttrFace){
                mListFace.add(list.get(i));
            }
            if (list.get(i).getParentAttr()==parentAttrAction){
                mListAction.add(list.get(i));
            }
            if (list.get(i).getParentAttr()==parentAttrChaiJiu){
                mListChaiJiu.add(list.get(i));
            }
            if (list.get(i).getParentAttr()==parentAttrHeight){
                mListHeight.add(list.get(i));
            }
        }

        // One option hides the second button; two options label and show both; any other count
        // leaves the labels as they were. Only the face and action buttons are relabelled here.
        if (mListFace.size()==1){
            mRbFace1.setText(mListFace.get(0).getAttrName());
            mRbFace2.setVisibility(View.GONE);
        }else if (mListFace.size()==2){
            mRbFace1.setText(mListFace.get(0).getAttrName());
            mRbFace2.setText(mListFace.get(1).getAttrName());
            mRbFace2.setVisibility(View.VISIBLE);
        }

        if (mListAction.size()==1){
            mRbActionType1.setText(mListAction.get(0).getAttrName());
            mRbActionType2.setVisibility(View.GONE);
        }else if (mListAction.size()==2){
            mRbActionType1.setText(mListAction.get(0).getAttrName());
            mRbActionType2.setText(mListAction.get(1).getAttrName());

            mRbActionType2.setVisibility(View.VISIBLE);
        }
        countPrice();
    }


    /**
     * 计算价格
     */
    private void countPrice() {
        // Empty text counts as 0, so parsing does not fail on a cleared field.
        String numStr = mTvNum.getText().toString();
        boolean stringEmpty = StringUtils.isStringEmpty(numStr);
        mNum = Integer.parseInt(stringEmpty ? "0" : numStr);
        int price = 0;
        //总品类,选择的品类,品类id,品类子类别,商品名,购买数量,属性

        goodsBean.setCategoryName(categoryName);
        goodsBean.setCategory(categoryNameId);
        goodsBean.setId(id);
        goodsBean.setTypeName(typeName);
        goodsBean.setTypeId(typeNameId);
        goodsBean.setGoodsName(mTvName.getText().toString());
        goodsBean.setNumber(mNum);
        List<OrderGoodsModel.OrderGoodsBean> orderGoodsBeanList = new ArrayList<>();
        if (mTypeList.size() > 0) {
            OrderGoodsModel.OrderGoodsBean typeBean = new OrderGoodsModel.OrderGoodsBean();
            typeBean.setParentAttrName("类型");
            if (mRgType.getCheckedRadioButtonId() == R.id.rb_type1) {
                typeBean.setAttrName(mTypeList.get(0).getTypeName());
                typeBean.setAttrId(mTypeList.get(0).getId());
                typeBean.setCost(mTypeList.get(0).getPrice());
            } else {
                typeBean.setAttrName(mTypeList.get(1).getTypeName());
                typeBean.setAttrId(mTypeList.get(1).getId());
                typeBean.setCost(mTypeList.get(1).getPrice());
            }
            orderGoodsBeanList.add(typeBean);
        }

        // Each non-empty bucket adds one attribute entry. If the first button is not checked,
        // including when none is checked (id -1), index 1 is used.
        if (mListAction.size() > 0) {
            OrderGoodsModel.OrderGoodsBean typeBean = new OrderGoodsModel.OrderGoodsBean();
            typeBean.setParentAttrName("驱动方式");
            if (mRgActionType.getCheckedRadioButtonId() == R.id.rb_action_type1) {
                typeBean.setAttrName(mListAction.get(0).getAttrName());
                typeBean.setAttrId(mListAction.get(0).getId());
                typeBean.setParentAttrId(mListAction.get(0).getParentAttr());
                typeBean.setCost(mListAction.get(0).getPrice());
            } else {
                typeBean.setAttrName(mListAction.get(1).getAttrName());
                typeBean.setAttrId(mListAction.get(1).getId());
                typeBean.setParentAttrId(mListAction.get(1).getParentAttr());
                typeBean.setCost(mListAction.get(1).getPrice());
            }
            orderGoodsBeanList.add(typeBean);
        }
        if (mListFace.size() > 0) {
            OrderGoodsModel.OrderGoodsBean typeBean = new OrderGoodsModel.OrderGoodsBean();
            typeBean.setParentAttrName("安装面");
            if (mRgFace.getCheckedRadioButtonId() == R.id.rb_install_face1) {
                typeBean.setAttrName(mListFace.get(0).getAttrName());
                typeBean.setAttrId(mListFace.get(0).getId());
                typeBean.setParentAttrId(mListFace.get(0).getParentAttr());
                typeBean.setCost(mListFace.get(0).getPrice());
            } else {
                typeBean.setAttrName(mListFace.get(1).getAttrName());
                typeBean.setAttrId(mListFace.get(1).getId());
                typeBean.setParentAttrId(mListFace.get(1).getParentAttr());
                typeBean.setCost(mListFace.get(1).getPrice());
            }
            orderGoodsBeanList.add(typeBean);
        }

        if (mListChaiJiu.size() > 0) {
            OrderGoodsModel.OrderGoodsBean typeBean = new OrderGoodsModel.OrderGoodsBean();
            typeBean.setParentAttrName("拆旧");
            // The attribute names here are fixed strings rather than names taken from the bucket.
            if (mRgChaiJiu.getCheckedRadioButtonId() == R.id.rb_chaijiu1) {
                typeBean.setAttrName("无");
                typeBean.setAttrId(mListChaiJiu.get(0).getId());
                typeBean.setParentAttrId(mListChaiJiu.get(0).getParentAttr());
                typeBean.setCost(mListChaiJiu.get(0).getPrice());
            } else {
                typeBean.setAttrName("有");
                typeBean.setAttrId(mListChaiJiu.get(1).getId());
                typeBean.setParentAttrId(mListChaiJiu.get(1).getParentAttr());
                typeBean.setCost(mListChaiJiu.get(1).getPrice());
            }
            orderGoodsBeanList.add(typeBean);
        }

        if (mListHeight.size() > 0) {
            OrderGoodsModel.OrderGoodsBean typeBean = new OrderGoodsModel.OrderGoodsBean();
            // The parent name depends on the chosen button. Both labels contain the text that the
            // sum loop below and the constructor's restore check search for.
            if (mRgHeight.getCheckedRadioButtonId() == R.id.rb_height1) {
                typeBean.setParentAttrName("离地距离≤3.2米");
                typeBean.setAttrName(mListHeight.get(0).getAttrName());
                typeBean.setAttrId(mListHeight.get(0).getId());
                typeBean.setParentAttrId(mListHeight.get(0).getParentAttr());
                typeBean.setCost(mListHeight.get(0).getPrice());
            } else {
                typeBean.setParentAttrName("离地距离>3.2米");
                typeBean.setAttrName(mListHeight.get(1).getAttrName());
                typeBean.setAttrId(mListHeight.get(1).getId());
                typeBean.setParentAttrId(mListHeight.get(1).getParentAttr());
                typeBean.setCost(mListHeight.get(1).getPrice());
            }
            orderGoodsBeanList.add(typeBean);
        }
        goodsBean.setAttrs(orderGoodsBeanList);

        int priceExtra=0;
        // Height entries add to priceExtra and all others add to price. Example: action 100, face
        // 50, height 30 and quantity 2 give price 150, cost 300, costSingle 150 and heightPrice
        // 60.
        for (int j = 0; j < orderGoodsBeanList.size(); j++) {
            if (!orderGoodsBeanList.get(j).getParentAttrName().contains("离地距离")){
                price+=orderGoodsBeanList.get(j).getCost();
            }else{
                priceExtra+=orderGoodsBeanList.get(j).getCost();
            }

        }
        // With no height cost the text is cleared, but its visibility is left as it is.
        if (priceExtra>0){
            mTvHeightPrice.setVisibility(View.VISIBLE);
            mTvHeightPrice.setText(String.format("+高窗费:￥%s", CommonUtils.countPrice(priceExtra * mNum)));
        }else{
            mTvHeightPrice.setText("");
        }
        goodsBean.setHeightPrice(priceExtra*mNum);
        goodsBean.setCost(price * mNum);
        goodsBean.setCostSingle(price);
        // The total shown here leaves out the height fee, which has its own text view.
        mTvPrice.setText("￥" + CommonUtils.countPrice(price * mNum));
    }
}
