/*
 * Binds order goods items into rows of a list view, each showing category, goods name, price and a
 * flow of tag chips. For each row, getView reuses or inflates the row layout through ViewHolder,
 * fills the text fields, then builds a new list of tag beans from the item's type, filtered
 * attributes, width and quantity. That list is wrapped in a TagAdapter that renders one text chip
 * per bean. The adapter reads the list it was given directly, so changes to that list appear on
 * the next redraw.
 */
package com.synovo.lb.module.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    private static final String TAG = "GoodsListAdapter";

    /**
     * Backing list passed in by the caller and read on every getCount and getView call.
     */
    private List<OrderGoodsModel.OrderGoodsBean> mGoodsList;
    private Context mContext;
    private LayoutInflater mInflater = null;
    private boolean isAbkOrder = true;
    private boolean isShowDelete;
    private OnItemButtonClickListener mOnItemButtonClickeListner;
    /**
     * Action codes exposed for callers of this adapter.
     */
    public static final int ACTION_TYPE_GOODS_DELETE = 0;
    public static final int ACTION_TYPE_GOODS_Edit = 1;

    public GoodsListAdapter(Context context, List<OrderGoodsModel.OrderGoodsBean> list, boolean isAbkOrder) {
        mContext = context;
        mGoodsList = list;
        this.isAbkOrder = isAbkOrder;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing.
        return null == mGoodsList ? 0 : mGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this indexes the list directly, so it needs a non-null list and an
        // in-range position.
        return mGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled row already carries its holder as its tag, set in the ViewHolder constructor,
        // so the findViewById lookups run once per inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lv_item_goods_list, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The category name must be non-null, because the comparisons below call methods on it and
        // would throw a NullPointerException.
        final OrderGoodsModel.OrderGoodsBean goodsBean = mGoodsList.get(position);
        viewHolder.tvGoodsCategory.setText(goodsBean.getCategoryName());
        viewHolder.tvSpaceName.setText(goodsBean.getGoodsName());
        // Both branches set the same price text. Wall covering categories also append the area
        // with four decimals, so a pm of 12.5 shows as "共:12.5000㎡" after the goods name.
        if(goodsBean.getCategoryName().equals("墙布")||goodsBean.getCategoryName().equals("墙纸")){
            viewHolder.tvGoodsPrice.setText("￥" + CommonUtils.countPrice(goodsBean.getCost()));
            viewHolder.tvSpaceName.setText(goodsBean.getGoodsName()+String.format("     共:%.4f㎡",goodsBean.getPm()));
        }else {
            viewHolder.tvGoodsPrice.setText("￥" + CommonUtils.countPrice(goodsBean.getCost()));
        }

        // Chip order is fixed: type name, then filtered attributes in their source order, then
        // width tags, then the quantity chip last.
        List<OrderGoodsModel.OrderGoodsBean> allTag =  new ArrayList<>();

        if (!goodsBean.getCategoryName().contains("清洗")) {
            OrderGoodsModel.OrderGoodsBean allGoodsBean1 = new OrderGoodsModel.OrderGoodsBean();
            allGoodsBean1.setAttrName(goodsBean.getTypeName());
            allTag.add(allGoodsBean1);
        }


        // Each attribute is matched by its parent name, and the first branch that matches decides.
        // "无", and "否" under "组网", hide the chip, and parents that match no branch are dropped.
        for(int i=0;i<goodsBean.getAttrs().size();i++){
            if(goodsBean.getAttrs().get(i).getParentAttrName().equals("窗幔")){
                if(!goodsBean.getAttrs().get(i).getAttrName().equals("无")){
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("层数")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("高窗")){
                // This branch rewrites the attribute's name on the shared bean itself. Because the
                // label depends only on cost, binding the same row again gives the same text.
                if(goodsBean.getAttrs().get(i).getCost()>0){
                    goodsBean.getAttrs().get(i).setAttrName("高>3.5米");
                    allTag.add(goodsBean.getAttrs().get(i));
                }else {
                    goodsBean.getAttrs().get(i).setAttrName("高≤3.5米");
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("四叉钩")){
                if(goodsBean.getAttrs().get(i).getAttrName().equals("有")){
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("规格")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("产品")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("材质")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("施工方式")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("施工工艺")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("门体")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("键位")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("组网")){
                if(!goodsBean.getAttrs().get(i).getAttrName().equals("否")){
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("开孔")){
                if(!goodsBean.getAttrs().get(i).getAttrName().equals("无")){
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("辅料")){
                if(!goodsBean.getAttrs().get(i).getAttrName().equals("无")){
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("刷基膜")){
                if(!goodsBean.getAttrs().get(i).getAttrName().equals("无")){
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("拆旧")){
                if(!goodsBean.getAttrs().get(i).getAttrName().equals("无")){
                    allTag.add(goodsBean.getAttrs().get(i));
                }
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("驱动方式")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().equals("安装面")){
                allTag.add(goodsBean.getAttrs().get(i));
            }else if(goodsBean.getAttrs().get(i).getParentAttrName().contains("离地距离")){
                allTag.add(goodsBean.getAttrs().get(i));
            }
        }


        // The exact match "窗帘" and the contains match "窗帘清洗" below cannot both apply to one
        // category.
        if(goodsBean.getCategoryName().equals("窗帘")){
            OrderGoodsModel.OrderGoodsBean allGoodsBean2 = new OrderGoodsModel.OrderGoodsBean();
            // A whole width such as 2.0 gives "宽≤2.0米". A fractional width such as 2.5 has 0.1
            // subtracted and gives "宽>2.4米".
            if(goodsBean.getWidth()%1==0){
                allGoodsBean2.setAttrName(String.format("宽≤%.1f米",goodsBean.getWidth() ));
            }else {
                allGoodsBean2.setAttrName(String.format("宽>%.1f米",goodsBean.getWidth()-0.1 ));
            }
            allTag.add(allGoodsBean2);
        }
        if(goodsBean.getCategoryName().contains("窗帘清洗")){
            OrderGoodsModel.OrderGoodsBean allGoodsBean1 = new OrderGoodsModel.OrderGoodsBean();
            allGoodsBean1.setAttrName("共" + goodsBean.getWidth() + "米");
            allTag.add(allGoodsBean1);
        }

        OrderGoodsModel.OrderGoodsBean allGoodsBean = new OrderGoodsModel.OrderGoodsBean();

        // The first matching category wins. A name holding both "墙纸" and "墙布" gets the roll count,
        // and any unmatched category gets a "套" count.
        if (goodsBean.getCategoryName().contains("墙纸")) {
            allGoodsBean.setAttrName(goodsBean.getNumber() + "卷");
        } else if(goodsBean.getCategoryName().contains("墙布")){
            allGoodsBean.setAttrName("宽" + goodsBean.getWidth() + "米");
        }else if (goodsBean.getCategoryName().contains("窗帘清洗")) {
            allGoodsBean.setAttrName("×" + goodsBean.getNumber());
        }else if (goodsBean.getCategoryName().contains("地毯")) {
            allGoodsBean.setAttrName("共" + goodsBean.getWidth() + "㎡");
        } else if (goodsBean.getCategoryName().contains("床垫")) {
            allGoodsBean.setAttrName("×" + goodsBean.getNumber() + "个");
        } else {
            allGoodsBean.setAttrName("×" + goodsBean.getNumber() + "套");
        }

        allTag.add(allGoodsBean);

        // A fresh adapter is built on every bind, so no chip state carries over between recycled
        // rows.
        TagAdapter tagAdapter = new TagAdapter<OrderGoodsModel.OrderGoodsBean>(allTag) {
            @Override
            protected View getView(ViewGroup parent, int position, OrderGoodsModel.OrderGoodsBean data) {
                TextView textView = (TextView) mInflater.inflate(R.layout.tag_tv_item, parent, false);
                textView.setText(data.getAttrName());
                // Yes/no style values would read poorly as a chip alone, so the attribute's parent
                // name is shown instead. For example, "四叉钩" with value "有" shows "四叉钩".
                if(data.getAttrName().equals("有")||data.getAttrName().equals("是")||data.getAttrName().equals("否")){
                    textView.setText(data.getParentAttrName());
                }
                return textView;
            }
        };
        viewHolder.flGoodsTag.setAdapter(tagAdapter);

        return convertView;
    }

    /**
     * Caches the row's child views. Registering itself as the view tag lets getView find it again
     * when the row is recycled.
     */
    static class ViewHolder {
        TextView tvGoodsCategory;
        TagFlowLayout flGoodsTag;
        TextView tvSpaceName;
        TextView tvGoodsPrice;

        ViewHolder(View view) {
            tvGoodsCategory = view.findViewById(R.id.tv_goods_category);
            tvSpaceName = view.findViewById(R.id.tv_space_name);
            flGoodsTag = view.findViewById(R.id.all_foods_tag);
            tvGoodsPrice = view.findViewById(R.id.tv_goods_price);
            view.setTag(this);
        }
    }

    /**
     * Stores a single listener, and each call replaces the previous one.
     */
    public void setOnItemButtonClickLitener(OnItemButtonClickListener listener) {
        this.mOnItemButtonClickeListner = listener;
    }

    /**
     * Callback that receives the row position.
     */
    public interface OnItemButtonClickListener {
        void onClick(int position);
    }
}
