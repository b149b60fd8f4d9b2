/*
 * Binds a list of order goods to the rows of a product-confirmation list. For each row, getView
 * reuses or inflates the item layout through ViewHolder, then fills in the category, name, price,
 * quantity, an attribute summary string and a category icon. Checkbox visibility follows
 * isSelectMode, which setSelectMode can change at any time, followed by a rebind. The adapter
 * never changes the data itself: taps on the summary text and on the add and Jian images are
 * forwarded, with the row position, to three optional listeners that the owner registers through
 * the setters.
 */
package com.synovo.lb.module.newOrder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.OrderGoodsModel.OrderGoodsBean;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

/**
 * desc   : 核实产品适配器
 */
public class InstallProductConfirmAdapter extends BaseAdapter {

    private static final String TAG = "InstallProductConfirmAdapter";
    private Context                           mContext; //上下文件变量
    private LayoutInflater                    mInflater   = null; //布局文件
    /**
     * Held by reference and not copied (the constructor assigns it directly), so changes the
     * caller makes to this list show up after notifyDataSetChanged; it may be null, which getCount
     * treats as empty.
     */
    private List<OrderGoodsBean>              entityList; //数据源
    private boolean                           isSelectMode   = false;//true代表多选模式
    public InstallProductConfirmAdapter(Context context, List<OrderGoodsBean> entityList,boolean isSelectMode) {
        this.mContext = context;
        this.entityList = entityList;
        this.isSelectMode = isSelectMode;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Each of the three callbacks may stay null; the click handlers in getView check for null
     * first, so a tap with no registered listener does nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListenerAdd mOnItemClickListenerAdd;
    private OnItemClickListenerJian mOnItemClickListenerJian;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemClickListenerAdd(OnItemClickListenerAdd listener) {
        this.mOnItemClickListenerAdd = listener;
    }
    public void setmOnItemClickListenerJian(OnItemClickListenerJian listener) {
        this.mOnItemClickListenerJian = listener;
    }



    //设置列表的选择模式
    public void setSelectMode(boolean isSelect){
        isSelectMode = isSelect;
        // Rebinding the visible rows makes checkboxes appear or disappear at once, because getView
        // reads isSelectMode on every bind.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItem are never reached for it.
        return entityList==null?0:entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id belongs to a position, not to a goods entry,
        // and it follows the position if the list is reordered.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;//声明一个静态布局
        // Rows scrolled off screen come back as convertView, and the layout is inflated only when
        // none is offered; the holder read through getTag was stored there by the ViewHolder
        // constructor.
        if (convertView == null) {//如果缓存不存在，新建布局
            //根据自定义的Item布局加载布局
            convertView = mInflater.inflate(R.layout.install_product_confirm_item, parent,false);
            holder = new ViewHolder(convertView);//新建Holder并将findViewById控件绑定至Holder对应属性中
        } else {//如果缓存存在，使用它
            holder = (ViewHolder) convertView.getTag();//使用原有的布局
        }
        final OrderGoodsBean entity = (OrderGoodsBean) getItem(position);//从这个列表里取数据
        // Both branches set visibility because a recycled row may still carry the state of the
        // item it showed before.
        if (isSelectMode){ //如果显示多选
            holder.mCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mCheck.setVisibility(View.GONE);
        }

        // getCategoryName must not be null, since it is compared with equals throughout this
        // method.
        holder.mTvTitle.setText(entity.getCategoryName());
        holder.mTvSpaceName.setText(StringUtils.formatString(entity.getGoodsName()));

        if(entity.getCategoryName().equals("墙布") || entity.getCategoryName().equals("墙纸")){
            holder.mTvPrice.setText(CommonUtils.countPrice(entity.getCost()));
        } else {
            holder.mTvPrice.setText(CommonUtils.countPrice(entity.getCost()));
        }

        holder.mTvNum.setText(entity.getNumber()+"");

        // The summary starts with the type name and a 、 separator; matching attribute values are
        // then appended in the order getAttrs returns them.
        String c = entity.getTypeName()+"、";

        // getAttrs must not be null. Only attributes whose parent name is one of the eight listed
        // names are added, and only some of them append a separator after the value, so order
        // matters: type T with 层数 X followed by 安装面 Y gives T、X、Y, the reverse order gives T、YX、,
        // and an unmatched parent name adds nothing.
        for (int k = 0; k < entity.getAttrs().size(); k++) {
            if(entity.getAttrs().get(k).getParentAttrName().equals("层数")){
                c = c + entity.getAttrs().get(k).getAttrName() + "、";
            }

            if(entity.getAttrs().get(k).getParentAttrName().equals("安装面")){
                c = c + entity.getAttrs().get(k).getAttrName();
            }

            if(entity.getAttrs().get(k).getParentAttrName().equals("驱动方式")){
                c = c + entity.getAttrs().get(k).getAttrName() + "、";
            }

            if(entity.getAttrs().get(k).getParentAttrName().equals("规格")){
                c = c + entity.getAttrs().get(k).getAttrName() + "、";
            }

            if(entity.getAttrs().get(k).getParentAttrName().equals("施工方式")){
                c = c + entity.getAttrs().get(k).getAttrName();
            }

            if(entity.getAttrs().get(k).getParentAttrName().equals("门体")){
                c = c + entity.getAttrs().get(k).getAttrName() + "、";
            }

            if(entity.getAttrs().get(k).getParentAttrName().equals("开孔")){
                c = c + entity.getAttrs().get(k).getAttrName();
            }
            if(entity.getAttrs().get(k).getParentAttrName().equals("产品")){
                c = c + entity.getAttrs().get(k).getAttrName();
            }

        }

        // Only the exact category 窗帘 gets a width suffix, which is appended directly after the
        // attribute text.
        if(entity.getCategoryName().equals("窗帘")){
            // A whole-number width such as 2.0 gives 宽≤2.0米, while a fractional width such as 2.5
            // has 0.1 subtracted before formatting and gives 宽>2.4米.
            if(entity.getWidth() % 1 == 0){
                c = c + String.format("宽≤%.1f米",entity.getWidth());
            } else {
                c = c + String.format("宽>%.1f米",entity.getWidth()-0.1);
            }
        }

        // These three exact category names hide the quantity text and both the add and Jian
        // images; every other row sets them visible again, which matters when a recycled row last
        // showed one of these categories.
        if(entity.getCategoryName().equals("墙布") || entity.getCategoryName().equals("窗帘清洗")|| entity.getCategoryName().equals("地毯")){//这些产品不显示数量增减
            holder.mTvNum.setVisibility(View.GONE);
            holder.mImgAdd.setVisibility(View.GONE);
            holder.mImgJian.setVisibility(View.GONE);
        } else {
            holder.mTvNum.setVisibility(View.VISIBLE);
            holder.mImgAdd.setVisibility(View.VISIBLE);
            holder.mImgJian.setVisibility(View.VISIBLE);
        }

        holder.mTvContent.setText(c);
        // Listeners are attached again on every bind, so the captured final position always
        // matches the item the recycled row is showing now.
        holder.mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!= null) {
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
        // The adapter does not change the quantity itself; it only passes the tapped view and the
        // position to the registered listener, if any.
        holder.mImgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListenerAdd!= null) {
                    mOnItemClickListenerAdd.onItemClick(v,position);
                }

            }
        });

        holder.mImgJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListenerJian!= null) {
                    mOnItemClickListenerJian.onItemClick(v,position);
                }

            }
        });
        holder.mTvNum.setText(entity.getNumber()+"");
        // The checkbox mirrors the entity's select flag on each bind; this adapter has no code
        // that writes the flag back when the box is toggled.
        holder.mCheck.setChecked(entity.isSelect());

        // Exact names are tested first, then substring matches for the cleaning categories, and
        // the first branch that matches wins; any category not matched falls back to the same icon
        // as 布帘.
        if(entity.getCategoryName().equals("布帘")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_bl);
        }else  if(entity.getCategoryName().equals("电动布帘")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_ddbl);
        }else  if(entity.getCategoryName().equals("成品帘")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_cpl);
        }else  if(entity.getCategoryName().equals("电动成品帘")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_ddcpl);
        }else  if(entity.getCategoryName().equals("晾衣架")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_airer);
        }else  if(entity.getCategoryName().equals("墙纸")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_paper);
        }else  if(entity.getCategoryName().equals("墙布")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_copper);
        }else  if(entity.getCategoryName().equals("零火")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_lh);
        }else  if(entity.getCategoryName().equals("单火")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_dh);
        }else  if(entity.getCategoryName().contains("超级面板")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_cjmb);
        }else  if(entity.getCategoryName().contains("超级面板")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_cjmb);
        }else  if(entity.getCategoryName().contains("窗帘清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_clqx);
        }else  if(entity.getCategoryName().contains("地毯清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_dtqx);
        }else  if(entity.getCategoryName().contains("沙发清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_sfqx);
        }else  if(entity.getCategoryName().contains("餐椅清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_cyqx);
        }else  if(entity.getCategoryName().contains("床垫清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_cdqx);
        }else  if(entity.getCategoryName().contains("洗衣机清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_xyj);
        }else  if(entity.getCategoryName().contains("空调清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_kt);
        }else  if(entity.getCategoryName().contains("抽油烟机清洗")){
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_yyj);
        } else {
            holder.mImg.setBackgroundResource(R.mipmap.ic_product_bl);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static
    class ViewHolder {//静态控件
        public CheckBox mCheck;
        public ImageView mImg;
        TextView mTvTitle;
        TextView mTvSpaceName;
        TextView mTvContent;
        TextView mTvPrice;

        ImageView mImgJian;
        ImageView mImgAdd;
        TextView mTvNum;

        ViewHolder(View rootView) {//将findViewById控件绑定至Holder对应属性中
            mCheck = (CheckBox)rootView.findViewById(R.id.check);
            mImg = (ImageView)rootView.findViewById(R.id.img);
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_name);
            mTvSpaceName = (TextView) rootView.findViewById(R.id.tv_space_name);
            mTvContent = (TextView) rootView.findViewById(R.id.tv_content);
            mTvPrice = (TextView) rootView.findViewById(R.id.tv_price);
            mImgJian =  rootView.findViewById(R.id.img_jian);
            mImgAdd =  rootView.findViewById(R.id.img_add);
            mTvNum =  rootView.findViewById(R.id.tv_num);
            // Storing the holder as the view's tag is what lets getView recover it from a recycled
            // convertView.
            rootView.setTag(this);
        }
    }


    /**
     * Called with the tapped content text view and the position of its row.
     */
    public interface OnItemClickListener {

        void onItemClick(View v, int position);

    }

    /**
     * Called with the tapped add image and the position of its row.
     */
    public interface OnItemClickListenerAdd {

        void onItemClick(View v, int position);

    }

    /**
     * Called with the tapped Jian image and the position of its row.
     */
    public interface OnItemClickListenerJian {

        void onItemClick(View v, int position);

    }
}
