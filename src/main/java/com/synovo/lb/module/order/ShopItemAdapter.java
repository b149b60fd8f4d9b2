/*
 * Turns a list of order goods into list rows that show the category, the goods name and a flow of
 * small text tags. getView reuses inflated rows through a ViewHolder kept as the row's tag. It
 * then builds a fresh list of OrderGoodsBean objects whose attrName serves as a tag label, and
 * binds that list to the row's TagFlowLayout through a new anonymous TagAdapter. Which tags appear
 * depends on whether the goods carry an attribute list and on substrings of the category name,
 * tested in fixed else-if order where the first match wins.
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
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopItemAdapter extends BaseAdapter {
    private static final String TAG = "ShopItemAdapter";
    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * Held by reference as passed in. getCount treats null as empty, while getItem and getView
     * expect a non-null list.
     */
    private List<OrderGoodsModel.OrderGoodsBean> mGoodsList;

    public ShopItemAdapter(Context context, List<OrderGoodsModel.OrderGoodsBean> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mGoodsList = list;
    }

    @Override
    public int getCount() {
        return mGoodsList == null ? 0 : mGoodsList.size();  //mGoodsList这个是listview中的数据源
    }

    @Override
    public Object getItem(int position) {
        return mGoodsList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }


    @Override
    public View getView(int pos, View v, ViewGroup p) {
        ViewHolder hold = null;
        if (v == null) {
            v = mInflater.inflate(R.layout.lv_item_goods_list, p, false);
            // The ViewHolder constructor stores itself as the view's tag, which the else branch
            // reads back for recycled rows.
            hold = new ViewHolder(v);
        } else {
            hold = (ViewHolder) v.getTag();
        }
        OrderGoodsModel.OrderGoodsBean orderGoodsBean = mGoodsList.get(pos);
        hold.tvGoodsCategory.setText(orderGoodsBean.getCategoryName());
        hold.tvSpaceName.setText(orderGoodsBean.getGoodsName());
        // For these two exact category names the goods name is blanked, so only the category line
        // shows text.
        if (orderGoodsBean.getCategoryName().equals("墙布") || orderGoodsBean.getCategoryName().equals("墙纸")) {
            hold.tvSpaceName.setText("");
        }
        // Tag entries are plain OrderGoodsBean instances. Only attrName, and for attributes also
        // parentAttrName, are read when the tags are drawn.
        List<OrderGoodsModel.OrderGoodsBean> tags = new ArrayList<>();

        // Goods with no attribute list get tags built from dedicated fields. These are the wall
        // spec name, a "刷基膜" tag when getBasalLaminaName is "有", and "花距:" plus the flower
        // distance when that is non-empty.
        if (orderGoodsBean.getAttr() == null || orderGoodsBean.getAttr().size() == 0) {
            OrderGoodsModel.OrderGoodsBean orderGoodsAttrBean = new OrderGoodsModel.OrderGoodsBean();
            orderGoodsAttrBean.setAttrName(orderGoodsBean.getWallSpecsName());
            tags.add(orderGoodsAttrBean);
            if (orderGoodsBean.getBasalLaminaName().equals("有")) {
                OrderGoodsModel.OrderGoodsBean orderGoodsAttrBean2 = new OrderGoodsModel.OrderGoodsBean();
                orderGoodsAttrBean2.setAttrName("刷基膜");
                tags.add(orderGoodsAttrBean2);
            }
            if (!StringUtils.isStringEmpty(orderGoodsBean.getFlowerDistance())) {
                OrderGoodsModel.OrderGoodsBean orderGoodsAttrBean2 = new OrderGoodsModel.OrderGoodsBean();
                orderGoodsAttrBean2.setAttrName("花距:" + orderGoodsBean.getFlowerDistance());
                tags.add(orderGoodsAttrBean2);
            }
        } else {
            // A single bean serves as the type-name tag. Categories containing "清洗" skip it.
            OrderGoodsModel.OrderGoodsBean orderGoodsAttrBean = new OrderGoodsModel.OrderGoodsBean();
            if (!orderGoodsBean.getCategoryName().contains("清洗")) {
                orderGoodsAttrBean.setAttrName(orderGoodsBean.getTypeName());
                tags.add(orderGoodsAttrBean);
            }


            // Attributes are filtered by parent name. Some groups are always shown, some only when
            // the value is not "无" or "否", and "高窗", "四叉钩" and "离地距离" only when the value is "是"
            // or "有". Groups not named here are dropped. Some tests use equals and others
            // contains, and the chain stops at the first match, so a parent name containing both
            // "高窗" and "规格" is judged by the "高窗" rule.
            for (int i = 0; i < orderGoodsBean.getAttr().size(); i++) {
                if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("窗幔")) {
                    if (!orderGoodsBean.getAttr().get(i).getAttrName().equals("无"))
                        tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("层数")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("产品")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("高窗")) {
                    if (orderGoodsBean.getAttr().get(i).getAttrName().equals("是")) {
                        tags.add(orderGoodsBean.getAttr().get(i));
                    }
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("四叉钩")) {
                    if (orderGoodsBean.getAttr().get(i).getAttrName().equals("有")) {
                        tags.add(orderGoodsBean.getAttr().get(i));
                    }
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("规格")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("材质")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("施工方式")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("施工工艺")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("门体")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("键位")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("组网")) {
                    if (!orderGoodsBean.getAttr().get(i).getAttrName().equals("否")) {
                        tags.add(orderGoodsBean.getAttr().get(i));
                    }
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("开孔")) {
                    if (!orderGoodsBean.getAttr().get(i).getAttrName().equals("无")) {
                        tags.add(orderGoodsBean.getAttr().get(i));
                    }
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("辅料")) {
                    if (!orderGoodsBean.getAttr().get(i).getAttrName().equals("无")) {
                        tags.add(orderGoodsBean.getAttr().get(i));
                    }
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("刷基膜")) {
                    if (!orderGoodsBean.getAttr().get(i).getAttrName().equals("无")) {
                        tags.add(orderGoodsBean.getAttr().get(i));
                    }
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("拆旧")) {
                    if (!orderGoodsBean.getAttr().get(i).getAttrName().equals("无")) {
                        tags.add(orderGoodsBean.getAttr().get(i));
                    }
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("驱动方式")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().equals("安装面")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                } else if (orderGoodsBean.getAttr().get(i).getParentAttrName().contains("离地距离") && orderGoodsBean.getAttr().get(i).getAttrName().equals("是")) {
                    tags.add(orderGoodsBean.getAttr().get(i));
                }

            }

            // Width tag, only for the exact category "窗帘". A width of 0 reads as unknown. A whole
            // number such as 2.0 gives "宽≤2.0米". A fractional part above 0.11, as in 2.5, gives
            // "宽:2.5米". A small fraction, as in 2.1 where 2.1 % 1 is about 0.1, has 0.1 subtracted
            // and gives "宽>2.0米".
            if (orderGoodsBean.getCategoryName().equals("窗帘")) {

                OrderGoodsModel.OrderGoodsBean orderGoodsTagBean = new OrderGoodsModel.OrderGoodsBean();
                if (orderGoodsBean.getWidth() == 0) {
                    orderGoodsTagBean.setAttrName("宽: 不确定");
                } else if (orderGoodsBean.getWidth() % 1 == 0) {
                    orderGoodsTagBean.setAttrName(String.format("宽≤%.1f米", orderGoodsBean.getWidth()));
                } else if (orderGoodsBean.getWidth() % 1 > 0.11) {
                    orderGoodsTagBean.setAttrName(String.format("宽:%.1f米", orderGoodsBean.getWidth()));
                } else {
                    orderGoodsTagBean.setAttrName(String.format("宽>%.1f米", orderGoodsBean.getWidth() - 0.1));
                }
                tags.add(orderGoodsTagBean);
            }
            // Categories matched here also contain "清洗", so they have no type-name tag. They never
            // equal "窗帘", so they get this total length instead of the width range. For example, a
            // width of 3.0 gives "共3.0米".
            if (orderGoodsBean.getCategoryName().contains("窗帘清洗")) {

                OrderGoodsModel.OrderGoodsBean orderGoodsTagBean = new OrderGoodsModel.OrderGoodsBean();
                orderGoodsTagBean.setAttrName("共" + orderGoodsBean.getWidth() + "米");
                tags.add(orderGoodsTagBean);
            }
            // Exactly one quantity tag is added for each goods item that has attributes. The
            // substring checks run in this order, so a category containing both "墙纸" and "墙布"
            // counts rolls. "窗帘" itself matches none of them and falls to the "套" default: for
            // example, number 2 gives "×2套".
            OrderGoodsModel.OrderGoodsBean orderGoodsTagBean = new OrderGoodsModel.OrderGoodsBean();
            if (orderGoodsBean.getCategoryName().contains("墙纸")) {
                orderGoodsTagBean.setAttrName(orderGoodsBean.getNumber() + "卷");

            } else if (orderGoodsBean.getCategoryName().contains("墙布")) {
                orderGoodsTagBean.setAttrName("宽" + orderGoodsBean.getWidth() + "米");

            } else if (orderGoodsBean.getCategoryName().contains("窗帘清洗")) {
                orderGoodsTagBean.setAttrName("×" + orderGoodsBean.getNumber());

            } else if (orderGoodsBean.getCategoryName().contains("地毯")) {
                orderGoodsTagBean.setAttrName("共" + orderGoodsBean.getWidth() + "㎡");

            } else if (orderGoodsBean.getCategoryName().contains("床垫")) {
                orderGoodsTagBean.setAttrName("×" + orderGoodsBean.getNumber() + "个");

            } else {
                orderGoodsTagBean.setAttrName("×" + orderGoodsBean.getNumber() + "套");
            }
            tags.add(orderGoodsTagBean);
        }
        hold.flGoodsTag.setAdapter(new com.synovo.publicmodel.view.tag.TagAdapter<OrderGoodsModel.OrderGoodsBean>(tags) {
            @Override
            protected View getView(ViewGroup parent, int position, OrderGoodsModel.OrderGoodsBean orderGoodsBean) {
                // Each tag is a fresh TextView inflated for the flow layout. Tags are rebuilt on
                // every getView call rather than recycled.
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv_item, parent, false);
                tv.setText(orderGoodsBean.getAttrName());
                // For the values "有" and "是" the label shows the parent attribute name instead.
                // For example, a "四叉钩" attribute with value "有" displays as "四叉钩".
                if (orderGoodsBean.getAttrName().equals("有") || orderGoodsBean.getAttrName().equals("是")) {
                    tv.setText(orderGoodsBean.getParentAttrName());
                }
                // The one-argument setTextSize uses sp units.
                tv.setTextSize(10);
                return tv;
            }
        });

        return v;
    }

    /**
     * Caches the three child views of lv_item_goods_list so recycled rows skip findViewById.
     */
    static class ViewHolder {

        TextView tvGoodsCategory;
        TextView tvSpaceName;
        TagFlowLayout flGoodsTag;

        ViewHolder(View v) {
            tvGoodsCategory = (TextView) v.findViewById(R.id.tv_goods_category);
            tvSpaceName = (TextView) v.findViewById(R.id.tv_space_name);
            flGoodsTag = (TagFlowLayout) v.findViewById(R.id.all_foods_tag);
            v.setTag(this);

        }


    }

}
