/*
 * A bottom-anchored order dialog where the user picks a product type from a tag row, chooses spec,
 * construction-method, craft and removal options from radio groups, and enters a quantity or a
 * width; each change is written into the shared goodsBean along with a recalculated price. The
 * constructor binds the views and, when given an existing OrderGoodsBean, restores its selections.
 * init then supplies the attribute items, splits them by parent attribute id into per-group lists,
 * relabels the radio buttons and runs the first price calculation. From then on, tag taps, button
 * clicks, radio changes and text watchers all call countPrice, and commit validates the inputs for
 * the category before handing goodsBean to the ConfirmProductListener.
 */
package com.synovo.lb.module.newOrder;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both the click and the radio-check callbacks, so onClick dispatches on the clicked
 * view's id and onCheckedChanged on the checked button's id for all four radio groups.
 */
public class SelectWallpaperDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private LinearLayout mLayoutTop;
    private LinearLayout mLayoutType;
    private LinearLayout mLayoutTypeArts;
    private LinearLayout mLayoutEditType;
    private EditText mEditType;
    private TextView mTvPrice;
    private TextView mTvName;
    private RadioButton mRbType1;
    private RadioButton mRbType2;
    private RadioButton mRbType3;
    private RadioButton mRbArtsType1;
    private RadioButton mRbArtsType2;
    private RadioButton mRbActionType1;
    private RadioButton mRbActionType2;
    private RadioButton mRbActionType3;
    private RadioGroup mRgType;
    private RadioGroup mRgActionType;
    private RadioGroup mRgArtsType;
    private RadioGroup mRgChaiJiu;
    private Button mBtnAdd;
    private Button mBtnJian;
    private Button mBtnCommit;
    private EditText mTvNum;
    private EditText mEditWidth;
    private EditText mEditHeight;
    private LinearLayout mLayoutEditHeight;
    private TextView mTvWidth;
    private LinearLayout mLayoutNum;
    private TextView mTvSquare;
    /**
     * Per-group attribute items filled by init. countPrice reads a group's list only when it is
     * non-empty, and a radio button's position in its group is the index into that list.
     */
    private List<ShopItemModel.ShopItemBean> mListType = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListAction = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListArts = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListChaiJiu = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListBaseMore = new ArrayList<>();
    private List<ShopItemModel.ShopItemBean> mListFuLiao = new ArrayList<>();
    /**
     * Room-name suggestions read from the serialized cache, offered by SpaceEditDialog when the
     * install position is edited.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    private Context mContext;
    /**
     * Receives the selected type id as a string. It starts as the constructor argument and is
     * replaced in onClick when the install-position dialog opens.
     */
    private ChangeListener mChangeListener;
    private ConfirmProductListener mConfirmProductListener;
    /**
     * Output of the dialog. When the caller passes a bean, the constructor stores that same
     * reference here, so countPrice writes its results into the caller's object.
     */
    OrderGoodsModel.OrderGoodsBean goodsBean = new OrderGoodsModel.OrderGoodsBean();
    /**
     * Quantity. It is fixed to 1 for "墙布", where the width carries the amount instead.
     */
    private int mNum = 0;
    private long categoryNameId = 0;//产品类别id
    private long id = 0;//商品id
    private long typeNameId = 0;//商品类别id
    private String categoryName = "";//品类名称(墙纸、墙布等)
    private String typeName = "";//商品类别名称
    /**
     * Starts at 0, so every price and area product stays 0 until init or a spec change parses a
     * value into it.
     */
    float mi = 0;//规格对应的数值
    /**
     * Width multiplier, default 1, so it has no effect on the price for categories that never show
     * the width field.
     */
    private float withInput=1;
    /**
     * Compared against ShopItemBean.getParentAttr in init to route each attribute item into its
     * group list.
     */
    public static final long parentAttrType=1130737269207236610L;//规格
    public static final long parentAttrAction=1130737269207236611L;//施工方式
    public static final long parentAttrArts=1227065105647550466L;//施工工艺
    public static final long parentAttrChaiJiu=1130737612741705729L;//拆旧
    public static final long parentAttrBaseMore=1130737520932585473L;
    public static final long parentAttrFuLiao=1242760388532404225L;//辅料

    public SelectWallpaperDialog(Context context, List<ShopItemModel.ShopItemBean> curtainSonList, OrderGoodsModel.OrderGoodsBean goodsBean, long categoryNameId, long id, String categoryName,
                                 ChangeListener changeListener, ConfirmProductListener confirmProductListener) {
        // setContentView must run before any findViewById below, otherwise the lookups find no
        // views.
        super(context, R.style.dialog_style);
        setContentView(R.layout.select_wallpaper_dialog);
        mLayoutTop = findViewById(R.id.layout_top);
        mLayoutType = findViewById(R.id.ll_type);
        mLayoutTypeArts = findViewById(R.id.ll_arts_type);
        mLayoutEditType = findViewById(R.id.layout_edit_type);
        mEditType = findViewById(R.id.edit_type);
        mTvPrice = findViewById(R.id.tv_price);
        mTvName = findViewById(R.id.tv_install_position);
        tagFlowLayout=findViewById(R.id.id_tagFlowLayout);
        mRbType1 = findViewById(R.id.rb_type1);
        mRbType2 = findViewById(R.id.rb_type2);
        mRbType3 = findViewById(R.id.rb_type3);
        mRbArtsType1 = findViewById(R.id.rb_arts_type1);
        mRbArtsType2 = findViewById(R.id.rb_arts_type2);
        mRbActionType1 = findViewById(R.id.rb_action_type1);
        mRbActionType2 = findViewById(R.id.rb_action_type2);
        mRbActionType3 = findViewById(R.id.rb_action_type3);
        mRgType = findViewById(R.id.rg_type);
        mRgActionType = findViewById(R.id.rg_action_type);
        mRgArtsType = findViewById(R.id.rg_arts_type);
        mRgChaiJiu = findViewById(R.id.rg_chaijiu);
        mBtnAdd = findViewById(R.id.btn_add);
        mBtnJian = findViewById(R.id.btn_jian);
        mBtnCommit = findViewById(R.id.btn_commit);
        mTvNum = findViewById(R.id.tv_num);
        mEditWidth = findViewById(R.id.edit_width);
        mEditHeight = findViewById(R.id.edit_height);
        mLayoutEditHeight = findViewById(R.id.layout_height_edit);
        mTvWidth = findViewById(R.id.tv_width);
        mLayoutNum = findViewById(R.id.ll_num);
        mTvSquare = findViewById(R.id.tv_square);

        mBtnAdd.setOnClickListener(this);
        mBtnJian.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvName.setOnClickListener(this);

        mContext = context;

        // Stretches the window to the full display width and anchors it to the bottom of the
        // screen.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);

        // With a null argument the field keeps its freshly created bean, and the constructor later
        // takes the new-order branch.
        if (goodsBean != null)
            this.goodsBean = goodsBean;
        // Stores the caller's list reference, so the isSelect flags set below change the caller's
        // items as well.
        this.mCurtainSonList=curtainSonList;
        this.categoryNameId = categoryNameId;
        this.id = id;
        this.categoryName = categoryName;
        this.mChangeListener = changeListener;
        this.mConfirmProductListener = confirmProductListener;

        // If the cache file cannot be read, the suggestion list simply stays empty.
        TagsModel model = SerializerUtils.read("common/room_name_list.abk", TagsModel.class);
        if (model != null) {
            mTagList.clear();
            mTagList.addAll(model.getContext());
        }

        // With no type items the constructor returns here, so the tag adapter, the state
        // restoration and every text and radio listener below are never attached.
        if (mCurtainSonList ==null ||  mCurtainSonList.size()==0)
            return;


        // Renders each type as a TextView, styled orange when its isSelect flag is set and grey
        // otherwise.
        tagAdapter = new TagAdapter<ShopItemModel.ShopItemBean>(mCurtainSonList)
        {
            @Override
            protected View getView(ViewGroup parent, int position, ShopItemModel.ShopItemBean shopItemBean)
            {
                TextView tvTag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_tv_item2, parent, false);
                tvTag.setText(shopItemBean.getTypeName());
                if(shopItemBean.isSelect()){
                    tvTag.setBackgroundResource(R.drawable.radio_button_check_orange2);
                    tvTag.setTextColor(ContextCompat.getColor(mContext,R.color.cl_orange));
                }else {
                    tvTag.setBackgroundResource(R.drawable.radio_button_unchecked);
                    tvTag.setTextColor(ContextCompat.getColor(mContext,R.color.cl_text_66));
                }
                return tvTag;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        // Makes the tags single-select: it clears every flag, marks the tapped one and redraws. It
        // then resets the spec to the first button and recalculates the price.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public void onTagClick(ViewGroup parent, View view, int position)
            {
                for(int i=0;i< mCurtainSonList.size();i++){
                    mCurtainSonList.get(i).setSelect(false);
                }
                mCurtainSonList.get(position).setSelect(true);
                tagAdapter.notifyDataSetChanged();
                typeNameId= mCurtainSonList.get(position).getId();
                typeName= mCurtainSonList.get(position).getTypeName();

                mRgType.check(R.id.rb_type1);
                // Uses the constructor parameter rather than the field, so replacing
                // mChangeListener later in onClick does not change who is notified here.
                changeListener.refreshString(mCurtainSonList.get(position).getId() + "");
                countPrice();
            }
        });

        // Runs before any watcher or radio listener is attached (those are added at the end of the
        // constructor). The setText and check calls below therefore restore state without
        // triggering onCheckedChanged or countPrice.
        if (goodsBean != null) {
            mTvNum.setText(this.goodsBean.getNumber() + "");
            mNum = this.goodsBean.getNumber();
            withInput=this.goodsBean.getWidth();
            mEditWidth.setText(withInput + "");
            // Selects the first tag whose id equals the saved type id. If none matches, no tag is
            // selected and typeNameId stays 0.
            for (int i = 0; i < mCurtainSonList.size(); i++) {
                if (mCurtainSonList.get(i).getId() ==  this.goodsBean.getTypeId()) {
                    mCurtainSonList.get(i).setSelect(true);
                    tagAdapter.notifyDataSetChanged();
                    typeNameId = mCurtainSonList.get(i).getId();
                    typeName = mCurtainSonList.get(i).getTypeName();
                    mChangeListener.refreshString(mCurtainSonList.get(i).getId() + "");
                    break;
                }
            }
            for (int i = 0; i < this.goodsBean.getAttrs().size(); i++) {
                // Maps the saved spec by its English name. "small_volume" or "fix_s_height"
                // selects the first button, "mid_volume" or "fix_l_height" the second, and
                // "customize_height" the second with the saved height shown. Any other name
                // selects the third button and refills the free spec field.
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("规格")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrEnName().contains("small_volume")
                            ||this.goodsBean.getAttrs().get(i).getAttrEnName().contains("fix_s_height")) {
                        mRgType.check(R.id.rb_type1);
                    } else if (this.goodsBean.getAttrs().get(i).getAttrEnName().contains("mid_volume")
                            ||this.goodsBean.getAttrs().get(i).getAttrEnName().contains("fix_l_height")) {
                        mRgType.check(R.id.rb_type2);
                    }else if(this.goodsBean.getAttrs().get(i).getAttrEnName().contains("customize_height")) {
                        mRgType.check(R.id.rb_type2);
                        mEditHeight.setText(this.goodsBean.getAttrs().get(i).getHeightOrPm());
                        mLayoutEditHeight.setVisibility(View.VISIBLE);
                    }else {
                        mRgType.check(R.id.rb_type3);
                        mEditType.setText(this.goodsBean.getAttrs().get(i).getHeightOrPm());
                        mLayoutEditType.setVisibility(View.VISIBLE);
                    }
                }
                // A saved method of "竖贴" selects the first button, "横贴" the second, and any other
                // name the third.
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("施工方式")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrName().equals("竖贴")) {
                        mRgActionType.check(R.id.rb_action_type1);
                    } else if (this.goodsBean.getAttrs().get(i).getAttrName().equals("横贴")) {
                        mRgActionType.check(R.id.rb_action_type2);
                    } else {
                        mRgActionType.check(R.id.rb_action_type3);
                    }
                }
                // Only "热贴" and "冷贴" are mapped, so any other saved craft name leaves the group
                // unchanged.
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("施工工艺")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrName().equals("热贴")) {
                        mRgArtsType.check(R.id.rb_arts_type1);
                    } else if (this.goodsBean.getAttrs().get(i).getAttrName().equals("冷贴")) {
                        mRgArtsType.check(R.id.rb_arts_type2);
                    }
                }
                // "无" selects the first removal button and any other name the second.
                if (this.goodsBean.getAttrs().get(i).getParentAttrName().equals("拆旧")) {
                    if (this.goodsBean.getAttrs().get(i).getAttrName().equals("无")) {
                        mRgChaiJiu.check(R.id.rb_chaijiu1);
                    }else{
                        mRgChaiJiu.check(R.id.rb_chaijiu2);
                    }
                }

            }
        } else {
            // For a new order, the first type is preselected and reported to the listener.
            typeNameId = mCurtainSonList.get(0).getId();
            typeName = mCurtainSonList.get(0).getTypeName();
            mCurtainSonList.get(0).setSelect(true);
            tagAdapter.notifyDataSetChanged();
            mChangeListener.refreshString(mCurtainSonList.get(0).getId() + "");
        }

        // For "墙布", the quantity row is swapped for the width field. For a restored bean this also
        // overwrites the saved number with 1.
        if (categoryName.equals("墙布")) {
            mLayoutNum.setVisibility(View.GONE);
            mEditWidth.setVisibility(View.VISIBLE);
            mTvWidth.setText("宽度米数");
            mEditWidth.addTextChangedListener(mTextHeightWatcher);
            mNum = 1;//墙布按宽度计算，数量固定为1
        }

        // The listeners are attached last so that the restoration above does not fire them.
        mTvNum.addTextChangedListener(mTextNumWatcher);
        mEditType.addTextChangedListener(mTextTypeWatcher);
        mEditHeight.addTextChangedListener(mTextTypeWatcher);
        mRgType.setOnCheckedChangeListener(this);
        mRgArtsType.setOnCheckedChangeListener(this);
        mRgActionType.setOnCheckedChangeListener(this);
        mRgChaiJiu.setOnCheckedChangeListener(this);

    }
    /**
     * Type tags shown in tagFlowLayout. Each item's isSelect flag drives the tag styling.
     */
    private List<ShopItemModel.ShopItemBean> mCurtainSonList=new ArrayList<>();
    TagFlowLayout tagFlowLayout;
    TagAdapter tagAdapter;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the area above the panel closes the dialog without confirming.
            case R.id.layout_top:
                dismiss();
                break;
            case R.id.btn_commit:
                // For "墙纸", a free spec is required only while its input row is visible, and the
                // quantity must be non-zero.
                if (categoryName.equals("墙纸")) {//墙纸
                    if (mLayoutEditType.getVisibility() == View.VISIBLE && StringUtils.isStringEmpty(mEditType.getText().toString())) {
                        ToastUtils.toast(mContext, "请输入规格");
                    } else if (mNum == 0) {
                        ToastUtils.toast(mContext, "请输入数量");
                    } else {
                        // Passes goodsBean exactly as the last countPrice call left it; commit
                        // does not recalculate.
                        mConfirmProductListener.confirmProduct(goodsBean);
                        dismiss();
                    }
                } else {
                    // For other categories a width is required. A height is required only when the
                    // second spec is checked and its item is "customize_height".
                    if (StringUtils.isStringEmpty(mEditWidth.getText().toString())){
                        ToastUtils.toast(mContext, "请输入宽度");
                    }else if(mRbType2.isChecked() &&mListType.get(1).getAttrEnName().contains("customize_height")&& StringUtils.isStringEmpty(mEditHeight.getText().toString())){
                        ToastUtils.toast(mContext, "请输入高度");
                    }else {
                        mConfirmProductListener.confirmProduct(goodsBean);
                        dismiss();
                    }

                }


                break;
            case R.id.btn_jian:
                mNum--;
                if (mNum <= 0) {
                    mNum = 0;
                    mBtnJian.setEnabled(false);
                }
                mTvNum.setText(mNum + "");
                mBtnJian.setEnabled(mNum > 0);
                countPrice();
                break;
            case R.id.btn_add:
                // Incrementing also goes through mTextNumWatcher via setText, so countPrice runs
                // twice for one tap.
                mNum++;
                mTvNum.setText(mNum + "");
                mBtnJian.setEnabled(true);
                countPrice();
                break;
            case R.id.tv_install_position:
                // The replacement listener writes the entered position into mTvName and the bean's
                // goods name. countPrice also copies mTvName into the goods name on every
                // recalculation.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String pos) {
                        if (!TextUtils.isEmpty(pos)) {
                            mTvName.setText(pos);
                            goodsBean.setGoodsName(mTvName.getText().toString());
                        }
                    }
                };
                // The dialog is not cancelable, so it closes only through its own buttons.
                SpaceEditDialog speaceDialog = new SpaceEditDialog(mContext, "安装位置", "请输入安装位置", mTvName.getText().toString(), mTagList, mChangeListener);
                speaceDialog.setCancelable(false);
                speaceDialog.show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the three spec buttons get their own handling. Checks in the method, craft and
        // removal groups fall to default, which just recalculates.
        switch (checkedId) {
            case R.id.rb_type1:
                // A "customize_height" spec takes mi from the typed height. If the field is empty,
                // mi keeps its previous value. Otherwise mi is the number in the button label,
                // e.g. "0.53*10" gives 0.53.
                if(mListType.get(0).getAttrEnName().contains("customize_height")){
                    mLayoutEditHeight.setVisibility(View.VISIBLE);
                    String height=mEditHeight.getText().toString();
                    if(!StringUtils.isStringEmpty(height))
                    mi =Float.parseFloat(height);

                }else {
                    mLayoutEditHeight.setVisibility(View.GONE);
                    mi = Float.parseFloat(getNumber(mRbType1.getText().toString()));
                }
                countPrice();

                break;
            case R.id.rb_type2:
                // mi is first parsed from the label and then replaced by the typed height when
                // this spec is "customize_height" and a height has been entered. The free spec row
                // is shown only for a "lag_volume" spec.
                mi = Float.parseFloat(getNumber(mRbType2.getText().toString()));
                if (mListType.get(1).getAttrEnName().contains("lag_volume")) {
                    mLayoutEditType.setVisibility(View.VISIBLE);
                } else {
                    mLayoutEditType.setVisibility(View.GONE);
                }
                if(mListType.get(1).getAttrEnName().contains("customize_height")){
                    mLayoutEditHeight.setVisibility(View.VISIBLE);
                    String height=mEditHeight.getText().toString();
                    if(!StringUtils.isStringEmpty(height))
                        mi =Float.parseFloat(height);

                }
                countPrice();
                break;
            case R.id.rb_type3:
                // Same height handling for the third spec. Otherwise mi comes from the third
                // button's label.
                if(mListType.get(2).getAttrEnName().contains("customize_height")){
                    mLayoutEditHeight.setVisibility(View.VISIBLE);
                    String height=mEditHeight.getText().toString();
                    if(!StringUtils.isStringEmpty(height))
                        mi =Float.parseFloat(height);

                }else {
                    mi = Float.parseFloat(getNumber(mRbType3.getText().toString()));
                }
                countPrice();
                break;
            default:
                countPrice();
                break;
        }
    }

    TextWatcher mTextNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // An empty field is reset to "0". That setText fires this watcher again with "0",
            // which sets mNum to 0 and recalculates.
            String num = s.toString();
            if (num.length() > 0) {
                mNum = Integer.parseInt(num);
                mBtnJian.setEnabled(true);
            } else {
                mTvNum.setText("0");
                mNum = 0;
            }

            countPrice();
        }
    };
    TextWatcher mTextHeightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Attached to the width field (for "墙布" only). A lone "." is cleared before parsing so
            // that Float.parseFloat never sees it.
            String num = s.toString();
            if (s.toString().length() == 1 && num.equals(".")) {
                s.clear();
                return;
            }
            // The price is recalculated before trimming. Trimming edits s, which fires this
            // watcher again, so the final price uses the trimmed width.
            if (num.length() > 0) {
                withInput = Float.parseFloat(num);
                countPrice();
            }

            //最多保留3位小数
            int length = 0;
            // Trims to three decimals one character at a time. For "1.2345", posDot is 1 and there
            // are 4 decimals, so delete(5, 6) removes the last digit and leaves "1.234". A missing
            // dot (-1) or a leading dot (0) returns early.
            int posDot = num.indexOf(".");
            if (posDot <= 0) return;
            length = num.length() - posDot - 1;
            if (length > 3) {
                s.delete(posDot + 1 + 3, posDot + 1 + 4);
            }
        }
    };
    TextWatcher mTextTypeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shared by the free spec field and the custom height field. Both write mi directly,
            // so whichever field was edited last sets the spec value.
            String num = s.toString();
            if (s.toString().length() == 1 && num.equals(".")) {
                s.clear();
                return;
            }
            if (num.length() > 0) {
                mi = Float.parseFloat(num);
                countPrice();
            }

            //最多保留2位小数
            int length = 0;
            // Trims to two decimals. For "3.456", posDot is 1 and there are 3 decimals, so
            // delete(4, 5) leaves "3.45".
            int posDot = num.indexOf(".");
            if (posDot <= 0) return;
            length = num.length() - posDot - 1;
            if (length > 2) {
                s.delete(posDot + 1 + 2, posDot + 1 + 3);
            }
        }
    };

    //根据所选属性计算价格并写入goodsBean
    private void countPrice() {
        // Rebuilds all of goodsBean from current view state on each call: ids, names, count, width
        // and height, then one attribute bean per non-empty group, then the costs. Nothing
        // accumulates between calls.
        int num = mNum;
        goodsBean.setCategoryName(categoryName);
        goodsBean.setCategory(categoryNameId);
        goodsBean.setId(id);
        goodsBean.setTypeName(typeName);
        goodsBean.setTypeId(typeNameId);
        // The goods name is blanked here and set again from mTvName near the end.
        goodsBean.setGoodsName("");
        goodsBean.setNumber(num);
        goodsBean.setWidth(withInput);
        goodsBean.setHeightOrPm(mEditHeight.getText().toString());

        List<OrderGoodsModel.OrderGoodsBean> attrsLists = new ArrayList<>();
        if(mListType.size()>0) {//规格
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("规格");
            // The attribute index follows the checked button. Any state other than the first or
            // second button, including nothing checked, falls to the last branch and index 2.
            if (mRgType.getCheckedRadioButtonId() == R.id.rb_type1) {
                bean.setAttrName(mListType.get(0).getAttrName());
                bean.setAttrId(mListType.get(0).getId());
                bean.setParentAttrId(mListType.get(0).getParentAttr());
                bean.setAttrEnName(mListType.get(0).getAttrEnName());
                bean.setCost(mListType.get(0).getPrice());
            } else if (mRgType.getCheckedRadioButtonId() == R.id.rb_type2) {
                bean.setAttrName(mListType.get(1).getAttrName());
                bean.setAttrId(mListType.get(1).getId());
                bean.setParentAttrId(mListType.get(1).getParentAttr());
                bean.setAttrEnName(mListType.get(1).getAttrEnName());
                bean.setCost(mListType.get(1).getPrice());

                // The typed height is stored on the attribute only for a "customize_height" spec.
                if(mListType.get(1).getAttrEnName().contains("customize_height")){
                    if (!StringUtils.isStringEmpty(mEditHeight.getText().toString())) {
                        bean.setHeightOrPm(mEditHeight.getText().toString());
                    }
                }
            } else {
                bean.setAttrName(mListType.get(2).getAttrName());
                bean.setAttrId(mListType.get(2).getId());
                bean.setParentAttrId(mListType.get(2).getParentAttr());
                bean.setAttrEnName(mListType.get(2).getAttrEnName());
                bean.setCost(mListType.get(2).getPrice());
                // The free spec text is kept as the third spec's height-or-pm value when entered.
                if (!StringUtils.isStringEmpty(mEditType.getText().toString())) {
                    bean.setHeightOrPm(mEditType.getText().toString());
                }
            }
            attrsLists.add(bean);
        }

        if(mListAction.size()>0) {//施工方式
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("施工方式");
            // Same index rule as the spec group: first button gives index 0, second gives index 1,
            // and anything else gives index 2.
            if (mRgActionType.getCheckedRadioButtonId() == R.id.rb_action_type1) {
                bean.setAttrName(mListAction.get(0).getAttrName());
                bean.setAttrId(mListAction.get(0).getId());
                bean.setParentAttrId(mListAction.get(0).getParentAttr());
                bean.setAttrEnName(mListAction.get(0).getAttrEnName());
                bean.setCost(mListAction.get(0).getPrice());
            } else if (mRgActionType.getCheckedRadioButtonId() == R.id.rb_action_type2) {
                bean.setAttrName(mListAction.get(1).getAttrName());
                bean.setAttrId(mListAction.get(1).getId());
                bean.setParentAttrId(mListAction.get(1).getParentAttr());
                bean.setAttrEnName(mListAction.get(1).getAttrEnName());
                bean.setCost(mListAction.get(1).getPrice());
            } else {
                bean.setAttrName(mListAction.get(2).getAttrName());
                bean.setAttrId(mListAction.get(2).getId());
                bean.setParentAttrId(mListAction.get(2).getParentAttr());
                bean.setAttrEnName(mListAction.get(2).getAttrEnName());
                bean.setCost(mListAction.get(2).getPrice());
            }
            attrsLists.add(bean);
        }

        if(mListChaiJiu.size()>0) {//拆旧
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("拆旧");

            // Only the first button picks index 0; any other state takes index 1.
            if (mRgChaiJiu.getCheckedRadioButtonId() == R.id.rb_chaijiu1) {
                bean.setAttrName(mListChaiJiu.get(0).getAttrName());
                bean.setAttrId(mListChaiJiu.get(0).getId());
                bean.setParentAttrId(mListChaiJiu.get(0).getParentAttr());
                bean.setAttrEnName(mListChaiJiu.get(0).getAttrEnName());
                bean.setCost(mListChaiJiu.get(0).getPrice());
            } else {
                bean.setAttrName(mListChaiJiu.get(1).getAttrName());
                bean.setAttrId(mListChaiJiu.get(1).getId());
                bean.setParentAttrId(mListChaiJiu.get(1).getParentAttr());
                bean.setAttrEnName(mListChaiJiu.get(1).getAttrEnName());
                bean.setCost(mListChaiJiu.get(1).getPrice());
            }

            attrsLists.add(bean);
        }
        if(mListArts.size()>0) {//施工工艺
            OrderGoodsModel.OrderGoodsBean bean = new OrderGoodsModel.OrderGoodsBean();
            bean.setParentAttrName("施工工艺");
            // Same two-way rule as removal: first button gives index 0, anything else index 1.
            if (mRgArtsType.getCheckedRadioButtonId() == R.id.rb_arts_type1) {
                bean.setAttrName(mListArts.get(0).getAttrName());
                bean.setAttrId(mListArts.get(0).getId());
                bean.setParentAttrId(mListArts.get(0).getParentAttr());
                bean.setAttrEnName(mListArts.get(0).getAttrEnName());
                bean.setCost(mListArts.get(0).getPrice());
            } else {
                bean.setAttrName(mListArts.get(1).getAttrName());
                bean.setAttrId(mListArts.get(1).getId());
                bean.setParentAttrId(mListArts.get(1).getParentAttr());
                bean.setAttrEnName(mListArts.get(1).getAttrEnName());
                bean.setCost(mListArts.get(1).getPrice());
            }
            attrsLists.add(bean);
        }

        goodsBean.setAttrs(attrsLists);
        // price sums every attribute cost. cost takes the groups whose parent name contains "施工"
        // or "规格" (spec and both construction groups), and costM takes the rest, which is the
        // removal group.
        int price = 0;
        int cost=0;
        int costM=0;
        for (int i = 0; i < attrsLists.size(); i++) {
            price += attrsLists.get(i).getCost();
            if(!attrsLists.get(i).getParentAttrName().contains("施工")&&!attrsLists.get(i).getParentAttrName().contains("规格")){
               costM +=attrsLists.get(i).getCost();
            }else {
                cost +=attrsLists.get(i).getCost();
            }
        }

        // Totals are width × summed price × mi, with and without the quantity, rounded half up.
        // For example, price 30, num 2, width 1 and mi 5.3 give 318, and 159 per item.
        float priceNum = price * num;
        BigDecimal b_num = new BigDecimal(withInput * priceNum * mi);
        BigDecimal b_num_Single = new BigDecimal(price  * withInput * mi);
        int price2 = (int) b_num.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        int priceSingle = (int) b_num_Single.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();

        goodsBean.setCost(price2);
        goodsBean.setCostSingle(priceSingle);
        // For "墙布", the unit price is the spec and construction cost as an integer, and the
        // displayed total is the rounded width-based figure from above.
        if (categoryName.equals("墙布")) {
            goodsBean.setUnitPrice((int) new BigDecimal(cost).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue());
            mTvPrice.setText("￥" + CommonUtils.countPrice(price2));
        } else {//单价显示:取整
            // For other categories, the unit price is cost × width × mi, truncated to an int and
            // passed through CommonUtils.countPriceYuan. The totals set above are then
            // overwritten: removal cost is scaled by width, mi and quantity, and the unit price is
            // added once per item.
            int costScale3 = CommonUtils.countPriceYuan((int) (cost * withInput * mi));
            goodsBean.setUnitPrice(costScale3);
            float costMNum = costM * num;
            float costScaleNum = costScale3 * num;
            goodsBean.setCost((int) (withInput * costMNum * mi + costScaleNum));
            goodsBean.setCostSingle((int) (costM * withInput * mi + costScale3));
            mTvPrice.setText("￥" + CommonUtils.countPrice((int) (costMNum * withInput * mi + costScaleNum)));
        }

        // Area is quantity × width × mi. With num 2, width 1 and mi 5.3 it is shown as "10.6000㎡".
        goodsBean.setPm(num*withInput * mi);
        goodsBean.setGoodsName(mTvName.getText().toString());

        mTvSquare.setText( String.format("%.4f㎡", mi * num* withInput));
    }
    /**
     * Must be called after construction to supply the attribute items. Before this call every
     * group list is empty and countPrice emits no attributes. Items whose parent attribute matches
     * none of the constants are dropped.
     */
    public void init(List<ShopItemModel.ShopItemBean> list) {

        mListType.clear();
        mListAction.clear();
        mListArts.clear();
        mListChaiJiu.clear();
        mListBaseMore.clear();
        mListFuLiao.clear();
        for (int i=0;i<list.size();i++){
            if(list.get(i).getParentAttr()==parentAttrType)
                mListType.add(list.get(i));
            if(list.get(i).getParentAttr()==parentAttrAction)
                mListAction.add(list.get(i));
            if(list.get(i).getParentAttr()==parentAttrArts)
                mListArts.add(list.get(i));
            if(list.get(i).getParentAttr()==parentAttrChaiJiu)
                mListChaiJiu.add(list.get(i));
            if(list.get(i).getParentAttr()==parentAttrBaseMore)
                mListBaseMore.add(list.get(i));
            if(list.get(i).getParentAttr()==parentAttrFuLiao)
                mListFuLiao.add(list.get(i));
        }
        // The craft row is made visible first and hidden again only when there are no craft items.
        // One item hides the second button; two show both. Other counts leave the buttons as they
        // were.
        mLayoutTypeArts.setVisibility(View.VISIBLE);
        switch (mListArts .size()){
            case 0:
                mLayoutTypeArts.setVisibility(View.GONE);
                break;
            case 1:
                mRbArtsType2.setVisibility(View.GONE);
                mRbArtsType1.setText(mListArts.get(0).getAttrName());
                break;
            case 2:
                mRbArtsType1.setVisibility(View.VISIBLE);
                mRbArtsType2.setVisibility(View.VISIBLE);
                mRbArtsType1.setText(mListArts.get(0).getAttrName());
                mRbArtsType2.setText(mListArts.get(1).getAttrName());
                break;
        }
        // Relabels the spec buttons and hides those beyond the item count. With any count other
        // than 1 to 3, the layout's own labels and visibility stay.
        switch (mListType .size()){
            case 1:
                mRbType2.setVisibility(View.GONE);
                mRbType3.setVisibility(View.GONE);
                mRbType1.setText(mListType.get(0).getAttrName());
                break;
            case 2:
                mRbType2.setVisibility(View.VISIBLE);
                mRbType3.setVisibility(View.GONE);
                mRbType1.setText(mListType.get(0).getAttrName());
                mRbType2.setText(mListType.get(1).getAttrName());
                break;
            case 3:
                mRbType2.setVisibility(View.VISIBLE);
                mRbType3.setVisibility(View.VISIBLE);
                mRbType1.setText(mListType.get(0).getAttrName());
                mRbType2.setText(mListType.get(1).getAttrName());
                mRbType3.setText(mListType.get(2).getAttrName());
                break;
        }
        // The free spec row's initial visibility follows whether the first spec is "lag_volume".
        if (mListType.get(0).getAttrEnName().contains("lag_volume")) {
            mLayoutEditType.setVisibility(View.VISIBLE);
        } else {
            mLayoutEditType.setVisibility(View.GONE);
        }

        // Derives mi from the checked spec's label. A first label containing "其" counts as 1. With
        // no button checked, mi keeps its earlier value.
        if (mRgType.getCheckedRadioButtonId() == R.id.rb_type1) {
            if (mRbType1.getText().toString().contains("其")) {
                mi = 1;
            } else {
                mi = Float.parseFloat(getNumber(mRbType1.getText().toString()));
            }
        } else if (mRgType.getCheckedRadioButtonId() == R.id.rb_type2) {
            mi = Float.parseFloat(getNumber(mRbType2.getText().toString()));
        } else if (mRgType.getCheckedRadioButtonId() == R.id.rb_type3) {
            mi = Float.parseFloat(getNumber(mRbType3.getText().toString()));
        }

        // Relabels the method buttons for 1 to 3 items. Unlike the other groups, the 3-item case
        // does not re-show the hidden buttons.
        switch (mListAction.size()) {
            case 1:
                mRbActionType1.setText(mListAction.get(0).getAttrName());
                mRbActionType2.setVisibility(View.GONE);
                mRbActionType3.setVisibility(View.GONE);
                break;
            case 2:
                mRbActionType1.setText(mListAction.get(0).getAttrName());
                mRbActionType2.setText(mListAction.get(1).getAttrName());
                mRbActionType3.setVisibility(View.GONE);
                break;
            case 3:
                mRbActionType1.setText(mListAction.get(0).getAttrName());
                mRbActionType2.setText(mListAction.get(1).getAttrName());
                mRbActionType3.setText(mListAction.get(2).getAttrName());
                break;
        }
        // Writes the freshly routed attributes and their costs into goodsBean straight away.
        countPrice();

    }
    /**
     * Returns only the first match. A decimal is preferred, so "宽0.53米长10米" gives "0.53", "10米"
     * gives "10", "2x3" gives "2", and text with no digit gives "1". A digit run with no decimal
     * anywhere uses the integer pattern.
     */
    public static String getNumber(String type) {
        //提取文字中的数字，优先取小数，没有数字时返回1
        Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
        Matcher matcher = pattern.matcher(type);
        String number = "";
        if (matcher.find()) {
            if (matcher.group(1) != null) number = matcher.group(1);
        } else {
            pattern = Pattern.compile("(\\d+)");
            matcher = pattern.matcher(type);
            if (matcher.find()) {
                if (matcher.group(1) != null) number = matcher.group(1);
            } else {
                number = "1";
            }
        }
        return number;
    }
}
