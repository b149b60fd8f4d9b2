/*
 * Binds each goods-attribute group to one list row, with a title, a flow of selectable tags and
 * optional width inputs. Which inputs show depends on the attribute name, the isShowL1L2 mode, the
 * layer type and the category id. getView resets each row's visibility, position tags and
 * listeners on every bind. The ViewHolder attaches one TextWatcher per width input when a row is
 * inflated. Those watchers keep the typed text in adapter-wide fields and pass it, with the row
 * position, to the SelectMallAttrDialog given at construction. Tag clicks, the 幔轨 link and the
 * type radio group are reported through the three listener interfaces, each null-checked before
 * use.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAttrModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.view.CashierInputFilter;
import com.synovo.publicmodel.view.CashierInputFilter1;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.util.List;

/**
 * Rows come from mList in order, and getCount treats a null list as empty, so the list view never
 * asks getItem or getView for a row when there is no list.
 */
public class MallDetailTagAdapter extends BaseAdapter {
    /**
     * These fields belong to this adapter instance and are reached by the inner TextWatcher
     * classes below, so the watchers use this adapter's own dialog, list and category id.
     */
    private Context mContext;
    private LayoutInflater mInflater = null;
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemClickShalian onShaLianClickLitener;
    private OnItemClickMan onItemClickMan;
    private List<MallGoodsAttrModel.MallGoodsAttrBean> mList;
    private int layerType;
    private int countTemp = 0;
    private boolean isShowMan = false;
    private boolean isShowShalian = false;
    private int isShowL1L2 = 0;//0：都不显示，1：只显示L1,2:都显示L1,L2;3:都显示
    /**
     * Receives every typed width together with its row position. It must be non-null before any
     * width input changes, because the watchers call it without a check.
     */
    private SelectMallAttrDialog attrDialog;
    /**
     * Compared with equals only after isShowL1L2 > 1 has passed, so it must be non-null whenever a
     * 颜色 row is bound in mode 2 or 3, or when the box input changes in those modes.
     */
    private String secondCategoryId;
    // The text last typed in each width input; getView puts it back into whatever view it binds.
    private String manWidth = "", widthL1 = "", widthL2 = "", widthL3 = "", widthBox = "";

    /**
     * The list is stored as given, not copied, so changes the caller makes to it appear on the
     * next notifyDataSetChanged or rebind.
     */
    public MallDetailTagAdapter(Context context, List<MallGoodsAttrModel.MallGoodsAttrBean> items,String secondCategoryId, SelectMallAttrDialog fram) {
        mContext = context;
        attrDialog = fram;
        mList = items;
        this.secondCategoryId = secondCategoryId;
        mInflater = LayoutInflater.from(mContext);
        countTemp = 0;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnManClickLitener(OnItemClickMan onItemClickLitener) {
        this.onItemClickMan = onItemClickLitener;
    }

    public void setOnShaLianClickLitener(OnItemClickShalian onShaLianClickLitener) {
        this.onShaLianClickLitener = onShaLianClickLitener;
    }

    public void setShowMan(boolean isShow) {
        this.isShowMan = isShow;
    }

    /**
     * This sets how this adapter lays out its rows. Values
     * 0 to 3 are handled in getView, and any other value shows no width inputs.
     */
    public void setShowL1L2(int isShow) {
        this.isShowL1L2 = isShow;
    }

    /**
     * This applies to this adapter only. Only the value 1 lets the box-width rule reveal the
     * curtain-type choice.
     */
    public void setLayer(int layerType) {
        this.layerType = layerType;
    }

    @Override
    public int getCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mall_detail_list_item, parent, false);
            mHolder = new ViewHolder(convertView, position);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final MallGoodsAttrModel.MallGoodsAttrBean item = (MallGoodsAttrModel.MallGoodsAttrBean) getItem(position);
        mHolder.mTvTitle.setText(item.getAttrName());
        // A row whose name contains 幔轨 shows the link when its item has an image, and shows the
        // width input when setShowMan(true) was called. All other rows hide both.
        if (item.getAttrName().contains("幔轨")) {
            if (!StringUtils.isStringEmpty(item.getAttrImg())) {
                mHolder.mTvMan.setVisibility(View.VISIBLE);
            } else {
                mHolder.mTvMan.setVisibility(View.GONE);
            }
            if (isShowMan) {
                mHolder.mLayoutManWidth.setVisibility(View.VISIBLE);
            } else {
                mHolder.mLayoutManWidth.setVisibility(View.GONE);
            }
        } else {
            mHolder.mTvMan.setVisibility(View.GONE);
            mHolder.mLayoutManWidth.setVisibility(View.GONE);
        }

        // A recycled row still holds the texts of the row it showed before. The typed widths are
        // put back first, so the box-width rule below reads this row's own value.
        if (!mHolder.mEtManWidth.getText().toString().equals(manWidth)) mHolder.mEtManWidth.setText(manWidth);
        // setText fires that input's watcher, which overwrites the shared field and calls the
        // dialog. Each text is therefore only set when it differs from what the view already
        // holds.
        if (!mHolder.mEtWidth1.getText().toString().equals(widthL1)) mHolder.mEtWidth1.setText(widthL1);
        if (!mHolder.mEtWidth2.getText().toString().equals(widthL2)) mHolder.mEtWidth2.setText(widthL2);
        if (!mHolder.mEtWidth3.getText().toString().equals(widthL3)) mHolder.mEtWidth3.setText(widthL3);
        if (!mHolder.mEtWidthBox.getText().toString().equals(widthBox)) mHolder.mEtWidthBox.setText(widthBox);

        // Every optional section is hidden first, and only the branches below turn sections back
        // on, so no visibility left over from a recycled row survives.
        mHolder.mLayoutWidth3.setVisibility(View.GONE);
        mHolder.mLayoutWidthBox.setVisibility(View.GONE);
        mHolder.mLayoutShalian.setVisibility(View.GONE);
        mHolder.mLayoutWidth1.setVisibility(View.GONE);
        mHolder.mLayoutWidth2.setVisibility(View.GONE);
        // For a 颜色 row, mode 1 shows one input titled 宽度, mode 2 shows two titled inputs, and mode
        // 3 adds the third input. Any other mode leaves everything hidden by the reset above.
        if (item.getAttrName().contains("颜色")) {
            if(isShowL1L2==0){
                //都不显示
                mHolder.mLayoutWidth1.setVisibility(View.GONE);
                mHolder.mLayoutWidth2.setVisibility(View.GONE);
            }else if(isShowL1L2==1){
                mHolder.mTvWidthTitle.setText("宽度");
                mHolder.mLayoutWidth1.setVisibility(View.VISIBLE);
                mHolder.mLayoutWidth2.setVisibility(View.GONE);
            }else if(isShowL1L2==2){
                mHolder.mTvWidthTitle.setText("L1(直边尺寸)");
                mHolder.mTvWidthTitle2.setText("L2(弯边尺寸)");
                mHolder.mLayoutWidth1.setVisibility(View.VISIBLE);
                mHolder.mLayoutWidth2.setVisibility(View.VISIBLE);
            }else if(isShowL1L2==3){
                mHolder.mTvWidthTitle.setText("L1(左边尺寸)");
                mHolder.mTvWidthTitle2.setText("L2(中间尺寸)");
                mHolder.mLayoutWidth1.setVisibility(View.VISIBLE);
                mHolder.mLayoutWidth2.setVisibility(View.VISIBLE);
                mHolder.mLayoutWidth3.setVisibility(View.VISIBLE);
            }
            // In modes 2 and 3, and only for the category id compared here, the box-width input
            // shows and its text decides the curtain-type choice. With layer 1, "20" passes 20 >=
            // 19 and shows it, while "18.5" keeps it hidden and sets the flag false. Empty text
            // leaves isShowShalian as it was.
            if (isShowL1L2>1&&secondCategoryId.equals("1574276197153079298")) {//沙帘查询箱体宽
                mHolder.mLayoutWidthBox.setVisibility(View.VISIBLE);
                String s = mHolder.mEtWidthBox.getText().toString();
                if (!StringUtils.isStringEmpty(s)) {
                    if (layerType==1&&Double.parseDouble(s) >= 19) {
                        mHolder.mLayoutShalian.setVisibility(View.VISIBLE);
                        isShowShalian = true;
                    } else {
                        isShowShalian = false;
                    }
                }
            }
        } else {
            mHolder.mLayoutWidth1.setVisibility(View.GONE);
            mHolder.mLayoutWidth2.setVisibility(View.GONE);
        }

        // Only the last row shows the bottom image; every other row hides it, so a recycled former
        // last row loses it.
        if (position == mList.size() - 1) {
            mHolder.mImgBottom.setVisibility(View.VISIBLE);
        } else {
            mHolder.mImgBottom.setVisibility(View.GONE);
        }
        // The watchers read these tags at the moment text changes. The tags must therefore follow
        // whatever row the view now shows, or typed values would be saved under the wrong
        // position.
        mHolder.mEtManWidth.setTag(position);
        mHolder.mEtWidth1.setTag(position);
        mHolder.mEtWidth2.setTag(position);
        mHolder.mEtWidth3.setTag(position);
        mHolder.mEtWidthBox.setTag(position);

        // A new tag adapter is built on every bind. Each tag's look comes only from its bean's
        // isSelect flag: the checked background and cl_orange text when selected, the unchecked
        // background and cl_text_66 otherwise.
        TagAdapter adapter = new TagAdapter<MallGoodsAttrModel.MallGoodsAttrBean>(item.getList()) {
            @Override
            protected View getView(ViewGroup parent, int position, MallGoodsAttrModel.MallGoodsAttrBean t) {
                TextView view = (TextView) mInflater.inflate(R.layout.tag_tv_item2, parent, false);
                view.setText(t.getAttrName());
                if (t.isSelect()) {
                    view.setBackgroundResource(R.drawable.radio_button_check_orange2);
                    view.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                } else {
                    view.setBackgroundResource(R.drawable.radio_button_unchecked);
                    view.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
                }
                return view;
            }
        };

        mHolder.tagFlowLayout.setAdapter(adapter);
        // These listeners replace the previous ones on every bind, so the position they capture is
        // always the row currently shown. A tag click passes that row position and the index of
        // the tapped tag.
        mHolder.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public void onTagClick(ViewGroup parent, View view, int pos) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(position, pos);
                }
            }
        });

        mHolder.mTvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickMan != null) {
                    onItemClickMan.onItemClick(position);
                }
            }
        });

        // rb_type1 is reported as 1. Any other checked id is reported as 2, including the -1 a
        // RadioGroup reports when its check is cleared.
        mHolder.mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (onShaLianClickLitener != null) {
                    if (checkedId == R.id.rb_type1) {
                        onShaLianClickLitener.onItemClick(1);
                    } else {
                        onShaLianClickLitener.onItemClick(2);
                    }
                }
            }
        });

        return convertView;
    }

    public interface OnItemClickLitener {
        void onItemClick(int position, int selectPosition);
    }

    public interface OnItemClickMan {
        void onItemClick(int position);
    }

    public interface OnItemClickShalian {
        void onItemClick(int type);
    }

    /**
     * Built once per inflated view and stored as that view's tag for reuse. Watchers are only
     * attached here, so rebinding a recycled row never stacks more watchers on one input.
     */
    class ViewHolder {
        TextView mTvTitle;
        TextView mTvWidthTitle;
        TextView mTvWidthTitle2;
        LinearLayout mLayoutWidth1;
        LinearLayout mLayoutWidth2;
        private LinearLayout mLayoutWidth3;
        TextView mTvMan;
        LinearLayout mLayoutManWidth;
        ImageView mImgBottom;
        private LinearLayout mLayoutWidthBox;//沙帘箱体宽
        private LinearLayout mLayoutShalian;//沙帘类型
        private RadioGroup mRgType;
        EditText mEtManWidth;//幅宽
        EditText mEtWidth1;//L1宽
        EditText mEtWidth2;//L2宽
        EditText mEtWidth3;
        EditText mEtWidthBox;//沙帘箱体宽
        TagFlowLayout tagFlowLayout;

        ViewHolder(View view, int pos) {
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvWidthTitle = (TextView) view.findViewById(R.id.tv_width_title);
            mTvWidthTitle2 = (TextView) view.findViewById(R.id.tv_width_title2);
            mTvMan = (TextView) view.findViewById(R.id.tv_man);
            mLayoutManWidth = (LinearLayout) view.findViewById(R.id.layout_man_width);
            mLayoutWidth1 = (LinearLayout) view.findViewById(R.id.layout_width1);
            mLayoutWidth2 = (LinearLayout) view.findViewById(R.id.layout_width2);
            mLayoutWidth3 = (LinearLayout) view.findViewById(R.id.layout_width3);
            mLayoutWidthBox = (LinearLayout) view.findViewById(R.id.layout_width_box);
            mLayoutShalian = (LinearLayout) view.findViewById(R.id.layout_shalian);
            mRgType = (RadioGroup) view.findViewById(R.id.rg_type);

            mImgBottom = (ImageView) view.findViewById(R.id.img_bottom);
            mEtManWidth = (EditText) view.findViewById(R.id.et_with_input);
            mEtWidth1 = (EditText) view.findViewById(R.id.et_with_input1);
            mEtWidth2 = (EditText) view.findViewById(R.id.et_with_input2);
            mEtWidth3 = (EditText) view.findViewById(R.id.et_with_input3);
            mEtWidthBox = (EditText) view.findViewById(R.id.et_with_input_box);
            tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_tagFlowLayout);
            // The box-width input gets the second filter class, and the other four inputs share a
            // single instance of the first.
            CashierInputFilter filter = new CashierInputFilter();
            InputFilter[] filters = {filter};
            CashierInputFilter1 filter1 = new CashierInputFilter1();
            InputFilter[] filters1 = {filter1};

            mEtWidth1.setFilters(filters);
            mEtWidth2.setFilters(filters);
            mEtWidth3.setFilters(filters);
            mEtManWidth.setFilters(filters);
            mEtWidthBox.setFilters(filters1);

            // These first tags are overwritten by getView on every bind. The watchers never keep a
            // position of their own.
            mEtManWidth.setTag(pos);
            mEtManWidth.addTextChangedListener(new TextSwitcher(this));
            mEtWidth1.setTag(pos);
            mEtWidth1.addTextChangedListener(new TextSwitcher2(this));
            mEtWidth2.setTag(pos);
            mEtWidth2.addTextChangedListener(new TextSwitcher3(this));
            mEtWidth3.setTag(pos);
            mEtWidth3.addTextChangedListener(new TextSwitcher4(this));
            mEtWidthBox.setTag(pos);
            mEtWidthBox.addTextChangedListener(new TextSwitcher5(this));

            view.setTag(this);
        }

    }

    /**
     * Watches the 幔轨 width input. Each change is kept in manWidth and sent to the dialog under the
     * position read from the input's tag.
     */
    class TextSwitcher implements TextWatcher {
        private ViewHolder mHolder;

        public TextSwitcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int position = (int) mHolder.mEtManWidth.getTag();
            manWidth = s.toString();
            attrDialog.saveEditData(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps at most three digits after the dot. A lone dot is cleared; temp still holds
            // that dot, so posDot is 0 and the method ends.
            String temp = s.toString();
            if (s.toString().length() == 1) {
                if (temp.equals(".")) {
                    s.clear();
                }
            }
            int posDot = temp.indexOf(".");
            // posDot is -1 when there is no dot and 0 when the text starts with one, and both
            // cases leave the text alone.
            if (posDot <= 0) {
                return;
            }
            // Each deletion fires the watcher again, so a longer tail is trimmed one character per
            // pass. For "1.23456" the first pass removes index 5, giving "1.2346", and the next
            // pass gives "1.234".
            if (temp.length() - posDot - 1 > 3) {
                //删除多余输入的字（不会显示出来）
                s.delete(posDot + 4, posDot + 5);
            }

        }
    }

    /**
     * Watches the first width input, keeping it in widthL1 and sending it through saveEditDataL1.
     * Unlike the other watchers it does no decimal trimming, so only its input filter limits this
     * text.
     */
    class TextSwitcher2 implements TextWatcher {
        private ViewHolder mHolder;

        public TextSwitcher2(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int position = (int) mHolder.mEtWidth1.getTag();
            widthL1 = s.toString();
            attrDialog.saveEditDataL1(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Watches the second width input, keeping it in widthL2 and sending it through saveEditDataL2.
     */
    class TextSwitcher3 implements TextWatcher {
        private ViewHolder mHolder;

        public TextSwitcher3(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int position = (int) mHolder.mEtWidth2.getTag();
            widthL2 = s.toString();
            attrDialog.saveEditDataL2(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same three-decimal trimming as the 幔轨 watcher: "2.5000" loses its last digit and
            // becomes "2.500".
            String temp = s.toString();
            if (s.toString().length() == 1) {
                if (temp.equals(".")) {
                    s.clear();
                }
            }
            int posDot = temp.indexOf(".");
            if (posDot <= 0) {
                return;
            }
            if (temp.length() - posDot - 1 > 3) {
                //删除多余输入的字（不会显示出来）
                s.delete(posDot + 4, posDot + 5);
            }

        }

    }

    /**
     * Watches the third width input, keeping it in widthL3 and sending it through saveEditDataL3.
     */
    class TextSwitcher4 implements TextWatcher {
        private ViewHolder mHolder;

        public TextSwitcher4(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int position = (int) mHolder.mEtWidth3.getTag();
            widthL3 = s.toString();
            attrDialog.saveEditDataL3(position, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same trimming: a lone dot is cleared, and a fourth decimal digit is removed.
            String temp = s.toString();
            if (s.toString().length() == 1) {
                if (temp.equals(".")) {
                    s.clear();
                }
            }
            int posDot = temp.indexOf(".");
            if (posDot <= 0) {
                return;
            }
            if (temp.length() - posDot - 1 > 3) {
                //删除多余输入的字（不会显示出来）
                s.delete(posDot + 4, posDot + 5);
            }

        }
    }

    /**
     * Watches the box-width input. Besides saving the value, it re-applies getView's curtain-type
     * rule while the user types, without waiting for a rebind.
     */
    class TextSwitcher5 implements TextWatcher {
        private ViewHolder mHolder;

        public TextSwitcher5(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int position = (int) mHolder.mEtWidthBox.getTag();
            widthBox = s.toString();
            attrDialog.saveEditDataBox(position, s.toString());
            // The choice is hidden first and shown again only when the rule holds for the new
            // text, so clearing the input or typing 18 hides it.
            mHolder.mLayoutShalian.setVisibility(View.GONE);
            if (isShowL1L2 > 1&&secondCategoryId.equals("1574276197153079298")) {//沙帘查询箱体宽
                String s1 = s.toString();
                // A lone dot is skipped because Double.parseDouble cannot parse it, and
                // onTextChanged runs before afterTextChanged has a chance to clear it.
                if (!StringUtils.isStringEmpty(s1)&&!s1.equals(".")) {
                    if (layerType==1&&Double.parseDouble(s1) >= 19) {
                        mHolder.mLayoutShalian.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same trimming as the other width inputs, applied after the visibility check above
            // has already seen the untrimmed text.
            String temp = s.toString();
            if (s.toString().length() == 1) {
                if (temp.equals(".")) {
                    s.clear();
                }
            }
            int posDot = temp.indexOf(".");
            if (posDot <= 0) {
                return;
            }
            if (temp.length() - posDot - 1 > 3) {
                //删除多余输入的字（不会显示出来）
                s.delete(posDot + 4, posDot + 5);
            }

        }
    }
}
