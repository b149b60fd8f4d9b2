/*
 * A bottom-anchored dialog where the user picks one option per attribute group for a goods item,
 * enters sizes (width and height, or the L1/L2/L3 segment, box and mantle-rail widths), sets a
 * quantity and sees a live total in cents. The constructor wires the views and derives the display
 * modes isShowL1L2, layerType and isShowMan from the first option of the matching groups, then
 * hands them to MallDetailTagAdapter. Option clicks, text watchers and the public saveEditData*
 * methods update shared fields and mostly call countPrice, which rebuilds shopPrice and singleCost
 * from those fields and the selected options. On confirm, isNull validates the inputs for the
 * current mode, then SelectMallListener.selectItem receives every value and the dialog dismisses.
 * setAddType chooses between the centre button and the left/right pair.
 */
package com.synovo.lb.module.mall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAttrModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.config.Config;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.view.CashierInputFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick switch handles the quantity buttons, the confirm
 * buttons, the top area and the room-name field.
 */
public class SelectMallAttrDialog extends Dialog implements View.OnClickListener {

    private TextView mTvRoomName;
    private EditText mEditCNo,mEditRemark;

    private ListView mListView;
    private TextView mTvPrice, mTvTypeMi;
    private Button mBtnAdd, mBtnJian, mBtnLeft, mBtnRight, mBtnCenter;

    private LinearLayout mLayoutTop, mLayoutHeight, mLayoutRoomName, mLayoutWidth;
    private EditText mEditWidth, mEditHeight;// 输入的宽和高

    private MallDetailTagAdapter mAdapter;
    private EditText mTvNum;// 商品数量
    private Context mContext;
    private SelectMallListener mSelectMallListener;
    private List<MallGoodsAttrModel.MallGoodsAttrBean> listTag = new ArrayList<>();// TAG标签列表
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    private MallGoodsModel.MallGoodsBean mallGoodsBean;

    /**
     * Order quantity; the minus button keeps it at 1 or more, and an emptied quantity field resets
     * it to 1.
     */
    private int shopNum = 1;
    private String sheerCurtain = "不预留纱帘位置";// 纱帘预留位置
    // 总价格，单位为分
    private int shopPrice = 0;
    /**
     * Rebuilt on every countPrice call: the base single cost plus the cost of each selected
     * attrType 2 option, then multiplied by doubleScale and truncated to int.
     */
    private int singleCost = 0;// 单价
    /**
     * Stays 1 unless a selected attrType 1 option has a childAttrId other than 1, in which case it
     * takes the goods cost's doubleScale.
     */
    private float doubleScale = 1;// 幕布宽度面料倍数
    /**
     * countPrice turns a zero here into 1 and writes it back. When a segment mode is active it
     * also overwrites withInput with the segment sum, so these are the values selectItem receives.
     */
    private float withInput, heightInput;// 输入的宽度和高度
    private float manWithInput;// 幔轨宽度，选择了幔轨时有意义

    /**
     * Sent as the first selectItem argument from the centre button only; the left and right
     * buttons send fixed 1 and 2.
     */
    private int touchType = 0;// 通过setAddType设置，点击中间按钮时回传
    private float L1WithInput, L2WithInput, L3WithInput, boxWithInput;// L1、L2、L3及窗帘盒输入的宽度
    private int isShowL1L2 = 0; // 0.不显示 1.L1 2.L1+L2 3.L1+L2+L3
    /**
     * Stays 0 when there is no layer-count group; it is only read by the box-width minimum checks
     * and passed on to selectItem.
     */
    private int layerType=0;// 层数 1=单层 2=双层
    private boolean isShowMan = false;// 是否显示幔轨宽度输入


    /**
     * mPicListener receives the image of each colour option the user clicks. The setup loop below
     * reads get(0) of each matching group, so those groups need at least one option.
     */
    public SelectMallAttrDialog(Context context, List<TagsModel.TagsBean> mTagList, List<MallGoodsAttrModel.MallGoodsAttrBean> _listTag, MallGoodsModel.MallGoodsBean _mallGoodsBean, SelectMallListener _selectMallListener,ChangeListener mPicListener) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_mall_attr_dialog);
        mTvRoomName = findViewById(R.id.tv_install_position);
        mEditCNo = findViewById(R.id.et_customer_no);
        mLayoutRoomName = findViewById(R.id.layout_room_name);
        mLayoutHeight = findViewById(R.id.layout_height);
        mLayoutWidth = findViewById(R.id.layout_width);
        mLayoutTop = findViewById(R.id.layout_top);
        mTvPrice = findViewById(R.id.tv_price);
        mTvTypeMi = findViewById(R.id.tv_type_mi);
        mListView = findViewById(R.id.lv_goods_list);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnJian = findViewById(R.id.btn_jian);
        mTvNum = findViewById(R.id.tv_num);// 商品数量编辑框
        mTvNum.addTextChangedListener(mTextNumWatcher);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);
        mBtnCenter = findViewById(R.id.btn_center);

        mEditWidth = findViewById(R.id.et_with_input);
        mEditHeight = findViewById(R.id.et_height_input);
        mEditRemark = findViewById(R.id.et_remark);

        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mBtnCenter.setOnClickListener(this);
        mTvRoomName.setOnClickListener(this);
        InputFilter[] filters = {new CashierInputFilter()};
        mEditWidth.setFilters(filters);
        mEditHeight.setFilters(filters);
        mEditWidth.addTextChangedListener(mTextWatcher);
        mEditHeight.addTextChangedListener(mTextHeightWatcher);

        this.mallGoodsBean = _mallGoodsBean;
        this.listTag = _listTag;
        this.mTagList=mTagList;
        mSelectMallListener = _selectMallListener;
        mContext = context;

        // The room-name row is made visible only when the stored customer tag equals 1; otherwise
        // it keeps its layout default.
        if (AppPreference.getCustomerTag(context) == 1) {
            mLayoutRoomName.setVisibility(View.VISIBLE);
        }

        // Stretches the window to the full screen width and pins it to the bottom, giving a
        // bottom-sheet style dialog.
        WindowManager.LayoutParams mParams = this.getWindow().getAttributes();
        mParams.width = context.getResources().getDisplayMetrics().widthPixels;
        this.getWindow().setAttributes(mParams);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // The adapter receives this dialog along with the tag list and the goods' second category
        // id.
        mAdapter = new MallDetailTagAdapter(context, listTag, mallGoodsBean.getSecondCategoryId(),this);


        // Initial modes come from each group's first option, not from its selected one, and groups
        // are matched by a substring of the attribute name. Example: a colour group whose first
        // option's English name contains "t_has_curved" sets isShowL1L2 to 2, so the adapter shows
        // the L1 and L2 inputs.
        for (int i = 0; i < listTag.size(); i++) {
            if (listTag.get(i).getAttrName().contains("颜色")) {
                if(listTag.get(i).getList().get(0).getAttrEnName().contains("t_has_curved")){ //T轨（有弯）
                    isShowL1L2=2;
                }else if(listTag.get(i).getList().get(0).getAttrEnName().contains("not_curved")){// 无弯
                    isShowL1L2=1;
                }else if(listTag.get(i).getList().get(0).getAttrEnName().contains("u_has_curved")){//U轨（有弯）
                    isShowL1L2=3;
                }
                mAdapter.setShowL1L2(isShowL1L2);
            }
            if (listTag.get(i).getAttrName().contains("层数")) {
                // A childAttrId of 1 means single layer; any other value counts as double.
                if(listTag.get(i).getList().get(0).getChildAttrId()==1){//1=单层 2=双层
                    layerType=1;
                }else{
                    layerType=2;
                }
                mAdapter.setLayer(layerType);
            }
            if (listTag.get(i).getAttrName().contains("幔轨")) {
                if(listTag.get(i).getList().get(0).getAttrEnName().contains("has_mantle")){// 有幔轨
                    isShowMan = true;
                    mAdapter.setShowMan(true);
                }else{
                    isShowMan = false;
                    mAdapter.setShowMan(false);
                }             }
        }
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new MallDetailTagAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(int position, int postion2) {

                // 清除同一个层级的选中状态
                for (int i = 0; i < listTag.get(position).getList().size(); i++) {
                    // Single selection per group: every option in the group is cleared before the
                    // clicked one is marked.
                    listTag.get(position).getList().get(i).setSelect(false);
                }
                // 更改当前选中的状态
                listTag.get(position).getList().get(postion2).setSelect(true);
                // After a click the flags follow the option that was actually clicked, which can
                // replace the first-option guess made in the constructor.
                if (listTag.get(position).getAttrName().contains("幔轨")) {
                    if(listTag.get(position).getList().get(postion2).getAttrEnName().contains("has_mantle")){// 有幔轨
                        isShowMan = true;
                        mAdapter.setShowMan(isShowMan);
                    }else{
                        isShowMan = false;
                        mAdapter.setShowMan(isShowMan);
                    }
                }
                if (listTag.get(position).getAttrName().contains("颜色")) {

                    if(listTag.get(position).getList().get(postion2).getAttrEnName().contains("t_has_curved")){ //T轨（有弯）
                        isShowL1L2 = 2;
                    }else if(listTag.get(position).getList().get(postion2).getAttrEnName().contains("not_curved")){// 无弯
                        isShowL1L2 = 1;
                    }else if(listTag.get(position).getList().get(postion2).getAttrEnName().contains("u_has_curved")){//U轨（有弯）
                        isShowL1L2 = 3;
                    }
                    mAdapter.setShowL1L2(isShowL1L2);
                    // Picking a colour also sends that option's image string to mPicListener.
                    mPicListener.refreshString(listTag.get(position).getList().get(postion2).getAttrImg());

                }

                if (listTag.get(position).getAttrName().contains("层数")) {
                    if(listTag.get(position).getList().get(postion2).getChildAttrId()==1){//1=单层 2=双层
                        layerType=1;
                    }else{
                        layerType=2;
                    }
                    mAdapter.setLayer(layerType);
                }

                // The adapter is refreshed so its rows reflect the new flags and selection, then
                // the total is recomputed with the new option costs.
                mAdapter.notifyDataSetChanged();
                countPrice();
            }
        });
        // Opens LookManActivity with the group's full image URL and the cost of the group's second
        // option, index 1, so that group needs at least two options.
        mAdapter.setOnManClickLitener(new MallDetailTagAdapter.OnItemClickMan() {

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, LookManActivity.class);
                intent.putExtra("data", Config.getImgDetailUrl()+(listTag.get(position).getAttrImg()));
                intent.putExtra("data2", listTag.get(position).getList().get(1).getCost());
                context.startActivity(intent);
            }
        });

        mAdapter.setOnShaLianClickLitener(new MallDetailTagAdapter.OnItemClickShalian() {

            @Override
            public void onItemClick(int position) {
                // Position 1 sets the "don't reserve sheer curtain" text, which is also the field
                // default; any other position sets the "reserve" text.
                if (position == 1) {
                    sheerCurtain = "不预留纱帘位置";
                } else {
                    sheerCurtain = "预留纱帘位置";
                }
            }
        });

        // 控制宽高输入可见
        if (mallGoodsBean.getPriceUnits() == 3) {
            // Price units 3 hide both size rows, price units 2 show height, and any non-zero child
            // unit also shows height. The segment check runs last, so an L mode hides the width
            // row whatever the units said.
            mLayoutWidth.setVisibility(View.GONE);
            mLayoutHeight.setVisibility(View.GONE);
        } else if (mallGoodsBean.getPriceUnits() == 2) {
            mLayoutHeight.setVisibility(View.VISIBLE);
        }
        if (mallGoodsBean.getPriceChildUnits() != 0) {
            mLayoutHeight.setVisibility(View.VISIBLE);
        }
        if (isShowL1L2 == 1 || isShowL1L2==2 || isShowL1L2 == 3) {
            mLayoutWidth.setVisibility(View.GONE);
        }
        // The first price uses quantity 1 and zero sizes, which countPrice treats as 1.
        countPrice();
    }

    /**
     * A positive type shows only the centre button, whose click passes this type on; zero or less
     * shows the left and right buttons instead.
     */
    public void setAddType(int type) {
        touchType = type;
        if(type>0) {
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
            mBtnCenter.setVisibility(View.VISIBLE);
        }else{
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnCenter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The three text values are read on every click, even for clicks that only change the
        // quantity.
        String roomName=mTvRoomName.getText().toString();
        String remark = mEditRemark.getText().toString();
        String customerNo = mEditCNo.getText().toString();
        switch (v.getId()) {
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.btn_center:
                // A failed check has already shown a toast; returning here keeps the dialog open
                // so the user can correct the input.
                if (isNull()) {
                    return;
                }
                mSelectMallListener.selectItem(touchType, listTag, shopNum, withInput, heightInput, manWithInput, shopPrice, singleCost,
                        doubleScale, isShowL1L2, L1WithInput, L2WithInput, L3WithInput, boxWithInput, sheerCurtain, roomName, customerNo, remark,layerType);
                dismiss();
                break;
            case R.id.btn_left:
                if (isNull()) {
                    return;
                }
                // The left button always reports action 1 and the right button action 2, whatever
                // touchType holds.
                mSelectMallListener.selectItem(1, listTag, shopNum, withInput, heightInput, manWithInput, shopPrice, singleCost,
                        doubleScale, isShowL1L2, L1WithInput, L2WithInput, L3WithInput, boxWithInput, sheerCurtain, roomName, customerNo, remark,layerType);
                dismiss();
                break;
            case R.id.btn_right:
                if (isNull()) {
                    return;
                }
                mSelectMallListener.selectItem(2, listTag, shopNum, withInput, heightInput, manWithInput, shopPrice, singleCost, doubleScale,
                        isShowL1L2, L1WithInput, L2WithInput, L3WithInput, boxWithInput, sheerCurtain, roomName, customerNo, remark,layerType);
                dismiss();
                break;
            case R.id.btn_add:
                // setText also fires mTextNumWatcher, which parses the same number and
                // recalculates, so the price is computed twice per tap.
                shopNum += 1;
                mTvNum.setText(shopNum + "");
                mBtnJian.setEnabled(true);
                countPrice();
                break;
            case R.id.btn_jian:
                // Floors the quantity at 1: from 1 a tap gives 0, which resets to 1 and disables
                // the minus button until plus enables it again.
                shopNum -= 1;
                if (shopNum <= 0) {
                    shopNum = 1;
                    mBtnJian.setEnabled(false);
                }
                mTvNum.setText(shopNum + "");
                countPrice();
                break;
            case R.id.tv_install_position:
                // A new callback is built on each tap; an empty result is ignored so the previous
                // room name stays. The edit dialog is non-cancelable.
                mChangeListener= new ChangeListener() {
                    @Override
                    public void refreshString(String s) {
                        if(!TextUtils.isEmpty(s)){
                        mTvRoomName.setText(s);}
                    }
                };

                SpaceEditDialog dialog = new SpaceEditDialog(mContext, "安装位置", "请输入安装位置",mTvRoomName.getText().toString(), mTagList,mChangeListener);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    /**
     * Returns true and shows a toast at the first failed check, in the order written; false means
     * the inputs are complete for the current pricing mode.
     */
    private boolean isNull() {
        // Price units 1 need the width field only when no segment mode replaces the width.
        if (mallGoodsBean != null && mallGoodsBean.getPriceUnits() == 1 && isShowL1L2 == 0) {
            if (StringUtils.isStringEmpty(mEditWidth.getText().toString())) {
                ToastUtils.toast(mContext, "请输入宽度");
                return true;
            }
        }
        if (mallGoodsBean != null && mallGoodsBean.getPriceUnits() == 2) {
            if (StringUtils.isStringEmpty(mEditHeight.getText().toString())) {
                ToastUtils.toast(mContext, "请输入高度");
                return true;
            }
        }
        // A non-zero child unit needs height always and width only when no segment mode is active.
        if (mallGoodsBean != null && mallGoodsBean.getPriceChildUnits() != 0) {
            if (isShowL1L2 == 0 && StringUtils.isStringEmpty(mEditWidth.getText().toString())) {
                ToastUtils.toast(mContext, "请输入宽度");
                return true;
            }
            if (StringUtils.isStringEmpty(mEditHeight.getText().toString())) {
                ToastUtils.toast(mContext, "请输入高度");
                return true;
            }
        }
        // Segment checks read the stored floats rather than text; the saveEditData* methods reset
        // a field to 0 when its text is emptied, so 0 means not entered.
        if (isShowL1L2 == 1) {
            if (L1WithInput == 0) {
                ToastUtils.toast(mContext, "请输入宽度");
                return true;
            }
        }
        if (isShowL1L2 == 2) {
            if (L1WithInput == 0) {
                ToastUtils.toast(mContext, "请输入L1宽度");
                return true;
            }
            if (L2WithInput == 0) {
                ToastUtils.toast(mContext, "请输入L2宽度");
                return true;
            }

            // Only for this one category id, the box width is required and must reach a minimum
            // after multiplying by 10. Example: 14.5 gives 145 < 150 and is rejected for a single
            // layer, while 19 gives 190, which is not below 190, and passes for a double layer.
            if (mallGoodsBean.getSecondCategoryId().equals("1574276197153079298")) {// 该分类下窗帘盒宽度必填
                if (boxWithInput == 0) {
                    ToastUtils.toast(mContext, "请输入窗帘盒宽度");
                    return true;
                }
                if (layerType==1 && boxWithInput * 10 < 150) {
                    ToastUtils.toast(mContext, "单层盒宽不能低于15cm");
                    return true;
                }
                if (layerType==2 && boxWithInput * 10 < 190) {
                    ToastUtils.toast(mContext, "双层盒宽不能低于19cm");
                    return true;
                }
            }
        }

        if (isShowL1L2 == 3) {
            if (L1WithInput == 0) {
                ToastUtils.toast(mContext, "请输入L1宽度");
                return true;
            }
            if (L2WithInput == 0) {
                ToastUtils.toast(mContext, "请输入L2宽度");
                return true;
            }
            if (L3WithInput == 0) {
                ToastUtils.toast(mContext, "请输入L3宽度");
                return true;
            }

            if (mallGoodsBean.getSecondCategoryId().equals("1574276197153079298")) {// 该分类下窗帘盒宽度必填
                if (boxWithInput == 0) {
                    ToastUtils.toast(mContext, "请输入窗帘盒宽度");
                    return true;
                }
                if (layerType==1 && boxWithInput * 10 < 150) {
                    ToastUtils.toast(mContext, "单层盒宽不能低于15cm");
                    return true;
                }
                if (layerType==2 && boxWithInput * 10 < 190) {
                    ToastUtils.toast(mContext, "双层盒宽不能低于19cm");
                    return true;
                }
            }
        }
        // A mantle-rail option is active, so its width must be entered.
        if (isShowMan) {
            if (manWithInput == 0) {
                ToastUtils.toast(mContext, "请输入幔轨宽度");
                return true;
            }
        }
        return false;
    }

    /**
     * Reassigned each time the room-name field is tapped and handed to SpaceEditDialog.
     */
    private ChangeListener mChangeListener;

    /**
     * Width watcher. A lone "." is cleared, other text is parsed into withInput and priced, and a
     * fourth decimal is cut. Example: "1.2345" has the dot at 1 and 4 decimals, so the character
     * at index 5 is deleted, leaving "1.234". Editing the Editable here fires the watcher again
     * with the shortened text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s2) {
            String str = s2.toString();
            int tLen = s2.toString().length();
            if (tLen == 1 && str.equals(".")) {
                s2.clear();
            }
            if (str.length() > 0) {
                withInput = Float.parseFloat(str);
                countPrice();
            }
            int posDot = str.indexOf(".");
            if (posDot <= 0) return;
            if (str.length() - posDot - 1 > 3) {
                // 最多保留三位小数
                s2.delete(posDot + 3 + 1, posDot + 3 + 2);
            }
            if (str.contains("..")) {
                s2.delete(tLen - 1, tLen);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * An empty quantity field is treated as 1; any other text is parsed as an int and the total is
     * recomputed.
     */
    TextWatcher mTextNumWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s2) {
            String str = s2.toString();
            if (StringUtils.isStringEmpty(str)) {
                shopNum = 1;
            } else {
                shopNum = Integer.parseInt(str);
            }
            countPrice();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }
    };


    /**
     * Same rules as the width watcher, applied to heightInput.
     */
    TextWatcher mTextHeightWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s2) {
            String str = s2.toString();
            int tLen = s2.toString().length();
            if (tLen == 1 && str.equals(".")) {
                s2.clear();
            }
            if (str.length() > 0) {
                heightInput = Float.parseFloat(str);
                countPrice();
            }
            int posDot = str.indexOf(".");
            if (posDot <= 0) return;
            if (str.length() - posDot - 1 > 3) {
                // 最多保留三位小数
                s2.delete(posDot + 3 + 1, posDot + 3 + 2);
            }
            if (str.contains("..")) {
                s2.delete(tLen - 1, tLen);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * 保存输入的幔轨宽度
     */
    public void saveEditData(int position, String num) {
        // A lone "." keeps the previous mantle width. Empty text sets it to 0 without
        // recalculating, so the shown price keeps the old mantle amount until the next change.
        if (num.equals(".")) {
            return;
        }
        if (num.length() > 0) {
            manWithInput = Float.parseFloat(num);
            countPrice();
        } else {
            manWithInput = 0;
        }
    }

    /**
     * 保存输入的L1宽度
     */
    public void saveEditDataL1(int position, String num) {
        // In mode 1, L1 alone becomes the pricing width in countPrice.
        if (num.equals(".")) {
            return;
        }
        if (num.length() > 0) {
            L1WithInput = Float.parseFloat(num);
            countPrice();
        } else {
            L1WithInput = 0;
        }
    }

    /**
     * 保存输入的L2宽度
     */
    public void saveEditDataL2(int position, String num) {
        // L2 is added to L1 in modes 2 and 3.
        if (num.equals(".")) {
            return;
        }
        if (num.length() > 0) {
            L2WithInput = Float.parseFloat(num);
            countPrice();
        } else {
            L2WithInput = 0;
        }
    }

    /**
     * 保存输入的L3宽度
     */
    public void saveEditDataL3(int position, String num) {
        // L3 only counts in mode 3, where the width is L1 + L2 + L3.
        if (num.equals(".")) {
            return;
        }
        if (num.length() > 0) {
            L3WithInput = Float.parseFloat(num);
            countPrice();
        } else {
            L3WithInput = 0;
        }
    }

    /**
     * 保存输入的窗帘盒宽度
     */
    public void saveEditDataBox(int position, String num) {
        // boxWithInput is not used in countPrice; it is checked in isNull and passed on to
        // selectItem.
        if (num.equals(".")) {
            return;
        }
        if (num.length() > 0) {
            boxWithInput = Float.parseFloat(num);
            countPrice();
        } else {
            boxWithInput = 0;
        }
    }

    /**
     * 计算总价（单位为分）：按尺寸计的单价费用 + 按件计的费用 + 其他附加费用 + 幔轨费用
     */
    private void countPrice() {
        // Without goods data there is no cost table, so the displayed price is left unchanged.
        if (mallGoodsBean == null) return;

        // Zero sizes count as 1 so the area never collapses to 0 before the minimum-sales floor
        // applies.
        if (withInput == 0) {
            withInput = 1;
        }
        if (heightInput == 0) {
            heightInput = 1;
        }

        // Outside price units 3, a segment mode replaces the width with the segment sum. Example:
        // mode 2 with L1 = 1.2 and L2 = 0.8 gives a width of 2.0.
        if(mallGoodsBean.getPriceUnits() != 3) {
            if (isShowL1L2 == 1) {
                withInput = L1WithInput;
            }
            if (isShowL1L2 == 2) {
                withInput = L1WithInput + L2WithInput;
            }
            if (isShowL1L2 == 3) {
                withInput = L1WithInput + L2WithInput + L3WithInput;
            }
        }
        // The area is the default quantity; child unit 4 prices by width alone and 5 by height
        // alone.
        float tempWithInput = withInput * heightInput;
        float manSetMoney = manWithInput;
        if (mallGoodsBean.getPriceChildUnits() == 4) {// 长度，按照宽度计算
            tempWithInput = withInput;
        }
        if (mallGoodsBean.getPriceChildUnits() == 5) {// 高度，按照高度来计算
            tempWithInput = heightInput;
        }
        // The minimum sales value is a floor for both the priced quantity and the mantle width.
        if (tempWithInput < mallGoodsBean.getCost().getMinSales()) {// 公式中的如果小于最小制定价格，则重新赋值
            tempWithInput = mallGoodsBean.getCost().getMinSales();
        }
        if (manSetMoney < mallGoodsBean.getCost().getMinSales()) {// 公式中的如果小于最小制定价格，则重新赋值
            manSetMoney = mallGoodsBean.getCost().getMinSales();
        }
        // Restarting from the base cost each call keeps repeated recalculations from adding the
        // option costs twice.
        singleCost = mallGoodsBean.getCost().getSingleCost();// 基础单价
        int singleMoney = 0;
        int formaulMoney = 0;
        int manFormaulMoney = 0;
        // Each selected option falls into the first matching branch. attrType 1 sets the scale,
        // attrType 2 adds to the unit cost, attrLayer 1 adds a per-piece cost, a mantle group sets
        // a rate per unit of mantle width (assigned, not summed), and anything else adds a flat
        // per-piece cost.
        for (int i = 0; i < listTag.size(); i++) {
            for (int j = 0; j < listTag.get(i).getList().size(); j++) {
                if (listTag.get(i).getList().get(j).isSelect()) {
                    if (listTag.get(i).getAttrType() == 1) {
                        if (listTag.get(i).getList().get(j).getChildAttrId() == 1) {
                            doubleScale = 1;
                        } else {
                            doubleScale = mallGoodsBean.getCost().getDoubleScale();
                        }
                    } else if (listTag.get(i).getAttrType() == 2) {
                        singleCost += listTag.get(i).getList().get(j).getCost();
                    } else if (listTag.get(i).getAttrLayer() == 1) {
                        singleMoney += listTag.get(i).getList().get(j).getCost();
                    } else if (listTag.get(i).getAttrName().contains("幔轨")) {
                        formaulMoney = listTag.get(i).getList().get(j).getCost();
                    }else {
                        manFormaulMoney += listTag.get(i).getList().get(j).getCost();
                    }
                }
            }
        }


        singleCost=(int)(singleCost * doubleScale);
        // Example: area 3.0, quantity 2, unit cost 5000 and scale 1 give 30000; per-piece 1000
        // gives 2000; flat 500 gives 1000; mantle width 1.5 at rate 2000 gives 6000. The total is
        // 39000 cents, shown as ￥390.00.
        shopPrice=(int) (tempWithInput * shopNum * singleCost)+(int)(singleMoney * shopNum *doubleScale) + manFormaulMoney * shopNum + (int)(shopNum *manSetMoney*formaulMoney);

        String moneryStr = String.format("￥%.2f", (shopPrice) * 0.01);// 总金额
        // 单独显示幔轨价格
        int manMoney = (int) (shopNum * manSetMoney * formaulMoney);
        if (manMoney > 0) {
            mTvTypeMi.setText(String.format("幔轨价格￥%.2f", (manMoney) * 0.01));
        } else {
            mTvTypeMi.setText("");
        }
        mTvPrice.setText(moneryStr);
    }
}
