/*
 * Lets the user configure one curtain line item and returns it to the calling screen as an
 * activity result. On start it reads ids from the launching intent and asks the presenter for
 * curtain categories and room-name tags. Picking a category requests its goods types, and picking
 * a goods type requests its attributes; each response comes back through resultSuccess, keyed by a
 * numeric code. The attribute response is split into per-group lists that decide which radio
 * groups are shown. On confirm, the checked radio buttons are mapped back by position into those
 * lists to build the attribute list and the total cost, so a category and then a type must be
 * picked before confirm succeeds.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：窗帘
 *
 */
@CreatePresenter(OrderPresenter.class)
public class AddCurtainActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.gv_curtain_type)
    private GridView gvCategory;
    @FieldView(R.id.gv_goods_type)
    private GridView gvGoodsType;
    @FieldView(R.id.ll_goods_attr)
    private LinearLayout llGoodsList;
    @FieldView(R.id.btn_confirm)
    private Button mBtnCommit;
    @FieldView(R.id.et_with_input)
    private EditText mEdWidthInput;
    @FieldView(R.id.rg_layer)
    private RadioGroup mRgLayer;
    @FieldView(R.id.rg_mantle)
    private RadioGroup mRgMan;
    @FieldView(R.id.rg_four_fork_hook)
    private RadioGroup mRgFourHook;
    @FieldView(R.id.rg_chaijiu)
    private RadioGroup mRgChaiJiu;
    @FieldView(R.id.rg_curtain_height)
    private RadioGroup mRgHeight;
    @FieldView(R.id.rb_layer1)
    private RadioButton mRbLayer1;
    @FieldView(R.id.rb_layer2)
    private RadioButton mRbLayer2;
    @FieldView(R.id.ll_mantle)
    private LinearLayout mLayoutMan;
    @FieldView(R.id.rb_mantle_no)
    private RadioButton mRbMan1;
    @FieldView(R.id.rb_mantle_independent)
    private RadioButton mRbMan2;
    @FieldView(R.id.rb_mantle_organic)
    private RadioButton mRbMan3;
    @FieldView(R.id.ll_layer)
    private LinearLayout mLayoutLayer;
    @FieldView(R.id.ll_chaijiu)
    private LinearLayout mLayoutChaiJiu;
    @FieldView(R.id.ll_four_fork_hook)
    private LinearLayout mLayoutFourHook;
    @FieldView(R.id.img_add)
    private ImageView mImgAdd;
    @FieldView(R.id.img_jian)
    private ImageView mImgJian;
    @FieldView(R.id.tv_num)
    private TextView mTvNum;
    @FieldView(R.id.tv_install_position)
    private TextView mTvName;
    /**
     * Backing list for the category grid adapter, which keeps this same list instance, so
     * responses refill it with clear and addAll and then notify instead of replacing it;
     * mCurtainSonList does the same for the goods type grid.
     */
    private List<ShopItemModel.ShopItemBean> mCurtainList = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mCurtainSonList = new ArrayList<>();
    /**
     * Holds every attribute from the last attribute response; the five lists below are filtered
     * from it by parent attribute id, and their order matches the order of the radio buttons
     * (index 0 is the first button, the "no" option where one exists).
     */
    private List<ShopItemModel.ShopItemBean> mListAttr = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListLayer = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListMan = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListFourHooks = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListChaiJiu = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListHeight = new ArrayList<>();
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    private CurtainItemAdapter mCurtainTypeAdapter, mGoodsTypeAdapter;
    private long mIndustryId;
    private ChangeListener mChangeListener;
    /**
     * Width covered by one piece, used to derive the piece count on confirm; it stays 4 until a
     * goods type is picked, which replaces it with that type's scale.
     */
    private double mUnitWidth = 4;
    /**
     * Quantity shown in mTvNum, kept at 1 or more by the minus button.
     */
    private int mNum = 1;
    /**
     * Zero means no category picked yet; confirm refuses to build an item while this or typeNameId
     * is still 0.
     */
    private long categoryNameId = 0;
    private long typeNameId = 0;
    private String categoryName = "";
    private String typeName = "";
    private int mCityCode;
    private long mSkillId;

    /**
     * Parent attribute ids compared against each attribute's getParentAttr in the attribute
     * response to sort it into the matching group list.
     */
    public static final long parentAttrLayer = 983573023278153730L;//层数
    public static final long parentAttrMan = 983573822708301826L;//窗幔
    public static final long parentAttrFourHooks = 983573068517916673L;//四叉钩
    public static final long parentAttrChaiJiu = 983573103213199361L;//拆旧
    public static final long parentAttrHeight = 983573790936449025L;//高窗


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_curtain);
        ViewFind.bind(this);
        mTvTitle.setText("添加详情");

        // Missing extras fall back to 0 and are still sent to the presenter as the string "0".
        mIndustryId = getIntent().getLongExtra("id", 0);
        mCityCode = getIntent().getIntExtra("data", 0);
        mSkillId = getIntent().getLongExtra("data2", 0);
        // One loading dialog covers both requests below; the first response to arrive hides it
        // through resultSuccess or resultFailure.
        showLoadingDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("twoLevelIndustry", mIndustryId + "");
        map.put("skillId", mSkillId + "");
        map.put("city", mCityCode + "");
        getMvpPresenter().getOrderCategory(map);
        /**
         * 安装位置
         */
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.ROOM_NAME.getValue());
        mCurtainTypeAdapter = new CurtainItemAdapter(this, mCurtainList);
        gvCategory.setAdapter(mCurtainTypeAdapter);
        mGoodsTypeAdapter = new CurtainItemAdapter(this, mCurtainSonList);
        gvGoodsType.setAdapter(mGoodsTypeAdapter);


        // Choosing a category clears the previously chosen type and hides the attribute sections,
        // since attributes belong to a type of the old category; the goods type grid itself is
        // refreshed only when the new type list arrives.
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> diagView, View view, int position, long id) {
                mCurtainTypeAdapter.setSeclection(position);
                mGoodsTypeAdapter.setSeclection(-1);
                categoryNameId = mCurtainList.get(position).getId();
                categoryName = mCurtainList.get(position).getThreeLevelIndustryName();
                // Resetting the type id makes confirm reject the item until a type of the new
                // category is chosen.
                typeNameId = 0;//切换品类的时候把这个给赋值为0
                typeName = "";
                mLayoutLayer.setVisibility(View.GONE);
                mLayoutMan.setVisibility(View.GONE);
                mLayoutChaiJiu.setVisibility(View.GONE);
                mLayoutFourHook.setVisibility(View.GONE);
                Map<String, String> map = new HashMap<>();
                map.put("id", mCurtainList.get(position).getId() + "");
                getMvpPresenter().getServerProductId(map);

            }
        });

        // Choosing a goods type resets the radio groups to their first option before new
        // attributes load, so an option checked for an earlier type cannot carry over to a group
        // that now has fewer entries.
        gvGoodsType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> diagView, View view, int position, long id) {
                mGoodsTypeAdapter.setSeclection(position);
                typeNameId = mCurtainSonList.get(position).getId();
                typeName = mCurtainSonList.get(position).getTypeName();
                mRgLayer.check(R.id.rb_layer1);
                mRgMan.check(R.id.rb_mantle_no);
                mRgFourHook.check(R.id.rb_four_fork_hook_no);
                mRgChaiJiu.check(R.id.rb_chaijiu_no);

                // The type's scale becomes the per-piece width; for example a scale of 2.8 turns a
                // 6.0 width into 3 pieces on confirm.
                mUnitWidth = mCurtainSonList.get(position).getScale();

                Map<String, String> map = new HashMap<>();
                map.put("id", typeNameId + "");
                getMvpPresenter().getByServerProductId(map);

            }
        });

        mImgAdd.setOnClickListener(this);
        mImgJian.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mEdWidthInput.addTextChangedListener(twWidth);
    }

    /**
     * Rewrites the width text as it is typed; each setText re-enters onTextChanged with the
     * corrected text, which then passes every check unchanged, so the rewriting stops after one
     * pass.
     */
    TextWatcher twWidth = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Keeps at most three digits after the point: for "1.23456" the point is at index
                // 1, 7 - 1 - 1 = 5 > 3, so the text is cut to subSequence(0, 5), giving "1.234".
                if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") +
                                    4);
                    mEdWidthInput.setText(s);
                    mEdWidthInput.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                mEdWidthInput.setText(s);
                mEdWidthInput.setSelection(2);
            }
            // A leading zero may only be followed by a point: "05" is reduced to "0", while "0.5"
            // is left alone.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    mEdWidthInput.setText(s.subSequence(0, 1));
                    mEdWidthInput.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 确认添加窗帘、数量加减、填写安装位置
     */

    @Override
    public void onClick(View v) {
        // The confirm branch validates the selections, builds the item bean and its attributes,
        // sets the result and closes the screen; the other branches change the quantity or open
        // the install-position dialog.
        switch (v.getId()) {
            case R.id.btn_confirm:
                String width = mEdWidthInput.getText().toString();
                // The quantity is read back from the displayed text, which the plus and minus
                // branches keep equal to mNum.
                int num = Integer.parseInt(mTvNum.getText().toString());
                if (categoryNameId == 0) {
                    ToastUtils.toast(mContext, "请选择品类");
                    return;
                }
                if (typeNameId == 0) {
                    ToastUtils.toast(mContext, "请选择商品类型");
                    return;
                }
                if (StringUtils.isStringEmpty(width)) {
                    ToastUtils.toast(mContext, "请输入宽度");
                    return;
                }
                // Only a doubled point is rejected here; the text watcher already limits digits
                // after the first point.
                if (width.contains("..")) {
                    ToastUtils.toast(mContext, "宽度格式输入错误");
                    return;
                }
                OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
                bean.setCategoryName(categoryName);
                bean.setCategory(categoryNameId);
                bean.setTypeName(typeName);
                bean.setTypeId(typeNameId);
                bean.setGoodsName(mTvName.getText().toString());
                bean.setWidth(Float.parseFloat(width));
                bean.setNumber(num);

                // Each attribute group adds one entry only when the last attribute response had
                // items for it, so groups hidden for this type add no attribute and no cost.
                List<OrderGoodsModel.OrderGoodsBean> list = new ArrayList<>();
                if (mListFourHooks.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean ba1 = new OrderGoodsModel.OrderGoodsBean();
                    ba1.setParentAttrName("四叉钩");
                    // The "no" button maps to index 0 and any other checked button to index 1;
                    // with a single entry the other buttons are hidden by showOtherOptions,
                    // leaving only index 0 selectable.
                    if (mRgFourHook.getCheckedRadioButtonId() == R.id.rb_four_fork_hook_no) {
                        ba1.setAttrName("无");
                        ba1.setAttrId(mListFourHooks.get(0).getId());
                        ba1.setParentAttrId(mListFourHooks.get(0).getParentAttr());
                        ba1.setCost(mListFourHooks.get(0).getPrice());
                    } else {
                        ba1.setAttrName("有");
                        ba1.setAttrId(mListFourHooks.get(1).getId());
                        ba1.setParentAttrId(mListFourHooks.get(1).getParentAttr());
                        ba1.setCost(mListFourHooks.get(1).getPrice());
                    }
                    list.add(ba1);
                }

                if (mListLayer.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean ba2 = new OrderGoodsModel.OrderGoodsBean();
                    ba2.setParentAttrName("层数");
                    if (mRgLayer.getCheckedRadioButtonId() == R.id.rb_layer1) {
                        ba2.setAttrName(mListLayer.get(0).getAttrName());
                        ba2.setAttrId(mListLayer.get(0).getId());
                        ba2.setParentAttrId(mListLayer.get(0).getParentAttr());
                        ba2.setCost(mListLayer.get(0).getPrice());
                    } else {
                        ba2.setAttrName(mListLayer.get(1).getAttrName());
                        ba2.setAttrId(mListLayer.get(1).getId());
                        ba2.setParentAttrId(mListLayer.get(1).getParentAttr());
                        ba2.setCost(mListLayer.get(1).getPrice());
                    }
                    list.add(ba2);
                }

                if (mListMan.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean ba3 = new OrderGoodsModel.OrderGoodsBean();
                    ba3.setParentAttrName("窗幔");
                    // Mantle has up to three options: the "no" button maps to index 0, the
                    // independent button to index 1, and anything else to index 2, matching the
                    // buttons shown for the response's entry count.
                    if (mRgMan.getCheckedRadioButtonId() == R.id.rb_mantle_no) {
                        ba3.setAttrName(mListMan.get(0).getAttrName());
                        ba3.setAttrId(mListMan.get(0).getId());
                        ba3.setParentAttrId(mListMan.get(0).getParentAttr());
                        ba3.setCost(mListMan.get(0).getPrice());
                    } else if (mRgMan.getCheckedRadioButtonId() == R.id.rb_mantle_independent) {
                        ba3.setAttrName(mListMan.get(1).getAttrName());
                        ba3.setAttrId(mListMan.get(1).getId());
                        ba3.setParentAttrId(mListMan.get(1).getParentAttr());
                        ba3.setCost(mListMan.get(1).getPrice());
                    } else {
                        ba3.setAttrName(mListMan.get(2).getAttrName());
                        ba3.setAttrId(mListMan.get(2).getId());
                        ba3.setParentAttrId(mListMan.get(2).getParentAttr());
                        ba3.setCost(mListMan.get(2).getPrice());
                    }
                    list.add(ba3);
                }

                if (mListChaiJiu.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean ba4 = new OrderGoodsModel.OrderGoodsBean();
                    ba4.setParentAttrName("拆旧");
                    if (mRgChaiJiu.getCheckedRadioButtonId() == R.id.rb_chaijiu_no) {
                        ba4.setAttrName("无");
                        ba4.setAttrId(mListChaiJiu.get(0).getId());
                        ba4.setParentAttrId(mListChaiJiu.get(0).getParentAttr());
                        ba4.setCost(mListChaiJiu.get(0).getPrice());
                    } else {
                        ba4.setAttrName("有");
                        ba4.setAttrId(mListChaiJiu.get(1).getId());
                        ba4.setParentAttrId(mListChaiJiu.get(1).getParentAttr());
                        ba4.setCost(mListChaiJiu.get(1).getPrice());
                    }
                    list.add(ba4);
                }

                if (mListHeight.size() > 0) {
                    OrderGoodsModel.OrderGoodsBean ba5 = new OrderGoodsModel.OrderGoodsBean();
                    ba5.setParentAttrName("高窗");
                    // The high-window group maps its low button to index 0 and any other checked
                    // button to index 1.
                    if (mRgHeight.getCheckedRadioButtonId() == R.id.rb_height_low) {
                        ba5.setAttrName(mListHeight.get(0).getAttrName());
                        ba5.setAttrId(mListHeight.get(0).getId());
                        ba5.setParentAttrId(mListHeight.get(0).getParentAttr());
                        ba5.setCost(mListHeight.get(0).getPrice());
                    } else {
                        ba5.setAttrName(mListHeight.get(1).getAttrName());
                        ba5.setAttrId(mListHeight.get(1).getId());
                        ba5.setParentAttrId(mListHeight.get(1).getParentAttr());
                        ba5.setCost(mListHeight.get(1).getPrice());
                    }
                    list.add(ba5);
                }
                bean.setAttrs(list);

                // 按单位宽度计算片数，总价 = 属性单价之和 * 片数 * 数量
                int cutNum = (int) (Double.parseDouble(width) / mUnitWidth) + 1;
                Log.d("1111", cutNum + "");
                // Example: width "5.5" with a unit width of 4 gives 5.5 / 4 = 1.375, truncated to
                // 1, plus 1, so 2 pieces; with attribute costs 30 and 20 and quantity 3, the cost
                // is 50 * 2 * 3 = 300. A width of exactly 8 still adds the extra piece: 8 / 4 = 2,
                // plus 1 = 3.
                int sumPrice = 0;
                for (int i = 0; i < list.size(); i++) {
                    sumPrice += list.get(i).getCost();
                }
                bean.setCost(sumPrice * cutNum * num);

                Intent intent = new Intent();
                // The caller receives the finished item under the "data" extra together with
                // RESULT_OK.
                intent.putExtra("data", bean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.img_add:
                mNum++;
                mTvNum.setText(mNum + "");
                break;
            case R.id.img_jian:
                // The quantity never drops below 1; pressing minus at 1 leaves it at 1.
                mNum--;

                if (mNum <= 0) {
                    mNum = 1;
                }
                mTvNum.setText(mNum + "");
                break;
            case R.id.tv_install_position:
                // The dialog is seeded with the current position text and the room-name tags
                // loaded at start; an empty string from the dialog leaves the shown position
                // unchanged.
                mChangeListener = new ChangeListener() {

                    @Override
                    public void refreshString(String dateString) {
                        if (!TextUtils.isEmpty(dateString)) {
                            mTvName.setText(dateString);
                        }
                    }
                };
                SpaceEditDialog view = new SpaceEditDialog(mContext, "安装位置",
                        "请输入安装位置", mTvName.getText().toString(),
                        mTagList, mChangeListener);
                view.setCancelable(false);
                view.show();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int code) {
        // Every successful response hides the loading dialog before being dispatched on its code.
        hideLoadingDialog();
        switch (code) {
            case 1002:
                /**
                 * 获取品类（窗帘）
                 */
                ShopItemModel m = (ShopItemModel) object;
                // An empty category response returns early and keeps whatever categories are
                // already shown.
                if (m == null || m.getContext() == null || m.getContext().size() == 0) {
                    return;
                }
                mCurtainList.clear();
                mCurtainList.addAll(m.getContext());
                mCurtainTypeAdapter.notifyDataSetChanged();
                break;
            case 1003:
                /**
                 * 根据品类获取商品类型
                 */
                ShopItemModel m2 = (ShopItemModel) object;
                // The type list is emptied and the grid refreshed before the emptiness check, so
                // even a failed or empty lookup drops the previous category's types.
                mCurtainSonList.clear();
                mGoodsTypeAdapter.notifyDataSetChanged();
                // If the response is empty, the goods type list stays empty, so no type of the
                // previous category can be picked.
                if (m2 == null || m2.getContext() == null || m2.getContext().size() == 0) {
                    return;
                }
                llGoodsList.setVisibility(View.VISIBLE);
                mCurtainSonList.clear();
                mCurtainSonList.addAll(m2.getContext());
                mGoodsTypeAdapter.notifyDataSetChanged();

                break;
            case 1004:
                /**
                 * 获取窗帘的属性
                 */
                ShopItemModel m3 = (ShopItemModel) object;
                // All attribute lists are emptied first, so an empty response leaves no attributes
                // for confirm to add.
                mListAttr.clear();
                mListLayer.clear();
                mListMan.clear();
                mListFourHooks.clear();
                mListChaiJiu.clear();
                mListHeight.clear();
                if (m3 == null || m3.getContext() == null || m3.getContext().size() == 0) {
                    return;
                }

                mListAttr.addAll(m3.getContext());
                //判断属性（后台返回的数据）
                for (int i = 0; i < mListAttr.size(); i++) {
                    if (mListAttr.get(i).getParentAttr() == parentAttrLayer) {//层数
                        mListLayer.add(mListAttr.get(i));
                    }
                    if (mListAttr.get(i).getParentAttr() == parentAttrMan) {//窗幔
                        mListMan.add(mListAttr.get(i));
                    }
                    if (mListAttr.get(i).getParentAttr() == parentAttrFourHooks) {//四叉钩
                        mListFourHooks.add(mListAttr.get(i));
                    }
                    if (mListAttr.get(i).getParentAttr() == parentAttrChaiJiu) {//拆旧
                        mListChaiJiu.add(mListAttr.get(i));
                    }
                    if (mListAttr.get(i).getParentAttr() == parentAttrHeight) {//高窗
                        mListHeight.add(mListAttr.get(i));
                    }
                }

                // With one layer entry only the first button is shown; with two, both buttons show
                // the names sent back for them.
                if (mListLayer.size() > 0) {
                    mLayoutLayer.setVisibility(View.VISIBLE);
                    switch (mListLayer.size()) {
                        case 1:
                            mRbLayer2.setVisibility(View.GONE);
                            mRbLayer1.setText(mListLayer.get(0).getAttrName());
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
                    // The number of visible mantle buttons follows the entry count, up to three,
                    // and each shown button takes the name of the entry at its position.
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

                if (mListFourHooks.size() > 0) {
                    mLayoutFourHook.setVisibility(View.VISIBLE);
                    // With more than one entry the remaining buttons are shown; otherwise only the
                    // "no" option is left.
                    showOtherOptions(mRgFourHook, R.id.rb_four_fork_hook_no, mListFourHooks.size() > 1);
                } else {
                    mLayoutFourHook.setVisibility(View.GONE);
                }

                if (mListChaiJiu.size() > 0) {
                    mLayoutChaiJiu.setVisibility(View.VISIBLE);
                    showOtherOptions(mRgChaiJiu, R.id.rb_chaijiu_no, mListChaiJiu.size() > 1);
                } else {
                    mLayoutChaiJiu.setVisibility(View.GONE);
                }

                break;
            case 1005:
                /**
                 * 安装位置
                 */
                TagsModel m6 = (TagsModel) object;
                // Room-name tags are replaced only when the response carries a list; otherwise the
                // earlier tags stay for the dialog.
                if (m6.getContext() == null) {
                    return;
                }
                mTagList.clear();
                mTagList.addAll(m6.getContext());
                break;


        }
    }

    @Override
    public void resultFailure(String error, String code, int type) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);
        ErrorUtils.errorCode(AddCurtainActivity.this, code);
    }

    /**
     * Shows or hides every radio button in the group except the one with firstId, which always
     * stays as it is; children that are not radio buttons are ignored.
     */
    private void showOtherOptions(RadioGroup group, int firstId, boolean visible) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child.getId() != firstId) {
                child.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going back this way finishes without calling setResult here, so the caller gets the
        // default cancelled result and no item.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
