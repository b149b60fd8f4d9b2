/*
 * Fills one list row per order-goods item with its title, total and unit price, a quantity line
 * and up to three per-square-metre surcharge lines. getView reuses recycled rows through
 * ViewHolder and scans the item's attributes once to pick the spec name and the three surcharge
 * costs. It then chooses the quantity text by category and shows each surcharge line only when its
 * cost is positive. The list passed in is kept by reference and read on every bind.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.List;

public class WallPaperFeeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<OrderGoodsModel.OrderGoodsBean> mList;

    public WallPaperFeeAdapter(Context ctx, List<OrderGoodsModel.OrderGoodsBean> list) {
        this.mContext = ctx;
        this.mList = list;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem is never
        // reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_wallpaper_list_fee, parent, false);
            // The holder constructor tags the new row with itself, which is what lets the else
            // branch recover it from a recycled view.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderGoodsModel.OrderGoodsBean model = (OrderGoodsModel.OrderGoodsBean) getItem(position);

        // Each cost stays 0 unless a matching attribute sets it, and 0 keeps that surcharge line
        // hidden below.
        int fuLiaoCost = 0, jimoCost = 0, chaijiuCost = 0;
        holder.mTvTitle.setText(model.getCategoryName() + model.getGoodsName() + "费用");
        holder.mTvPrice.setText("￥" + CommonUtils.countPrice(model.getCost()));
        holder.mTvSalePrice.setText("单价: " + CommonUtils.countPrice(model.getUnitPrice()) + "元");
        String caigui = "";
        // Attributes are matched by parent name and the last match wins; a surcharge whose chosen
        // option is 无 leaves its cost at 0.
        for (int i = 0; i < model.getAttrs().size(); i++) {
            if (model.getAttrs().get(i).getParentAttrName().contains("规格"))
                caigui = model.getAttrs().get(i).getAttrName();
            if (model.getAttrs().get(i).getParentAttrName().equals("辅料")) {
                if (!model.getAttrs().get(i).getAttrName().equals("无"))
                    fuLiaoCost = model.getAttrs().get(i).getCost();
            } else if (model.getAttrs().get(i).getParentAttrName().equals("刷基膜")) {
                if (!model.getAttrs().get(i).getAttrName().equals("无"))
                    jimoCost = model.getAttrs().get(i).getCost();
            } else if (model.getAttrs().get(i).getParentAttrName().equals("拆旧")) {
                if (!model.getAttrs().get(i).getAttrName().equals("无"))
                    chaijiuCost = model.getAttrs().get(i).getCost();
            }
        }
        // The wallpaper category shows a whole roll count (%d), while other categories show width
        // in metres; a spec containing 高度自定义 then replaces that text with width and custom height.
        if (model.getCategoryName().contains("墙纸")) {
            holder.mTvNum.setText(String.format("数量: 【%s】共%d卷 = %.4f平方米", caigui, model.getNumber(), model.getPm()));
        } else {
            holder.mTvNum.setText(String.format("数量: 【%s】共%.2f米 = %.4f平方米", caigui, model.getWidth(), model.getPm()));
            if (caigui.contains("高度自定义"))
                holder.mTvNum.setText(String.format("数量: 宽%.2f米 高%s米 = %.4f平方米", model.getWidth(), model.getHeightOrPm(), model.getPm()));
        }

        // The surcharge total is area times per-square-metre cost, cast to int so the fraction is
        // dropped: pm 2.3456 with cost 150 gives 351.84, passed on as 351. Both branches set
        // visibility so a recycled row never keeps a line from an earlier item.
        if (fuLiaoCost > 0) {
            holder.mTvFuLiao.setVisibility(View.VISIBLE);
            holder.mTvFuLiao.setText(String.format("辅料: %s元/㎡ X %.4f㎡ = %s 元", CommonUtils.countPrice(fuLiaoCost), model.getPm(), CommonUtils.countPrice((int) (model.getPm() * fuLiaoCost))));
        } else
            holder.mTvFuLiao.setVisibility(View.GONE);

        if (jimoCost > 0) {
            holder.mTvJimo.setVisibility(View.VISIBLE);
            holder.mTvJimo.setText(String.format("刷基膜: %s元/㎡ X %.4f㎡ = %s 元", CommonUtils.countPrice(jimoCost), model.getPm(), CommonUtils.countPrice((int) (model.getPm() * jimoCost))));
        } else
            holder.mTvJimo.setVisibility(View.GONE);

        if (chaijiuCost > 0) {
            holder.mTvChaiJiu.setVisibility(View.VISIBLE);
            holder.mTvChaiJiu.setText(String.format("拆旧: %s元/㎡ X %.4f㎡ = %s 元", CommonUtils.countPrice(chaijiuCost), model.getPm(), CommonUtils.countPrice((int) (model.getPm() * chaijiuCost))));
        } else
            holder.mTvChaiJiu.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the seven TextViews of one row so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        TextView mTvTitle;
        TextView mTvPrice;
        TextView mTvSalePrice;
        TextView mTvNum;
        TextView mTvFuLiao;
        TextView mTvJimo;
        TextView mTvChaiJiu;

        ViewHolder(View v) {
            mTvTitle = v.findViewById(R.id.tv_title);
            mTvPrice = v.findViewById(R.id.tv_price);
            mTvSalePrice = v.findViewById(R.id.tv_sale_price);
            mTvNum = v.findViewById(R.id.tv_num);
            mTvFuLiao = v.findViewById(R.id.tv_fuliao);
            mTvJimo = v.findViewById(R.id.tv_jimo);
            mTvChaiJiu = v.findViewById(R.id.tv_chaijiu);
            v.setTag(this);
        }
    }

}
