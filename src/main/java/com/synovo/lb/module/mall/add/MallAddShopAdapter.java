/*
 * Shows a list of MallGoodsAddBean rows from one shared row layout, in one of two modes fixed at
 * construction. Part mode shows name, model and count. Goods mode adds a price, a tag strip and a
 * width-by-sets line. getView reuses rows through a ViewHolder stored as the view's tag and loads
 * the first image through Fresco. Each row also has a view that opens MallPeiJianListActivity for
 * that item. The list is held by reference, so callers change it in place and then call
 * notifyDataSetChanged, as MallPeiJianListActivity does.
 */
package com.synovo.lb.module.mall.add;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MallAddShopAdapter extends BaseAdapter{

    private static final String TAG = MallAddRecordAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Held by reference, not copied. getCount treats null as empty, but getItem and getView index
     * it directly.
     */
    private List<MallGoodsAddBean> mGoodsList;

    private LayoutInflater mInflater = null;
    /**
     * Chooses which bean getters feed the row and which views are shown; it cannot change after
     * construction.
     */
    private boolean isPeijian = false;

    @Override
    public int getCount() {
        return mGoodsList == null ?  0 : mGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    public MallAddShopAdapter(Context context, List<MallGoodsAddBean> list,boolean isPeijian){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mGoodsList = list;
        this.isPeijian = isPeijian;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        String uri = "";
        final MallGoodsAddBean mMallGoodsAddBean = mGoodsList.get(position);
        // A new row is inflated and the ViewHolder constructor stores itself as the tag; a
        // recycled row gets its holder back from that tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.mall_add_pj_listview, parent, false);
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility of every view they touch, because a recycled row keeps
        // whatever state its previous item left.
        if(isPeijian){
            holder.flGoodsTag.setVisibility(View.GONE);
            holder.mTvPrice.setVisibility(View.GONE);
            holder.mTvMallAddLook.setVisibility(View.GONE);
            holder.mTvModel.setVisibility(View.VISIBLE);
            // The image link comes from getImgs in part mode and getImg in goods mode; title and
            // model likewise use different getters per mode.
            uri = CommonUtils.getTaskImgFirst(mMallGoodsAddBean.getImgs());
            holder.mTvTitle.setText(mMallGoodsAddBean.getName());
            holder.mTvModel.setText(mMallGoodsAddBean.getModel());
            holder.mTvWidth.setText(String.format("%d件", mMallGoodsAddBean.getNumber()));
        }else{
            holder.flGoodsTag.setVisibility(View.VISIBLE);
            holder.mTvPrice.setVisibility(View.VISIBLE);
            holder.mTvMallAddLook.setVisibility(View.VISIBLE);
            holder.mTvModel.setVisibility(View.GONE);
            uri = CommonUtils.getTaskImgFirst(mMallGoodsAddBean.getImg());
            holder.mTvTitle.setText(mMallGoodsAddBean.getGoodsName());
            holder.mTvPrice.setText("￥" + CommonUtils.countPrice(mMallGoodsAddBean.getTotalCost()));
            holder.mTvModel.setText(mMallGoodsAddBean.getGoodsModel());
            // Width is scaled by 0.001 to match the 米 label: width 1500 with number 2 gives "1.50米
            // × 2套".
            holder.mTvWidth.setText(String.format("%.2f米 × %d套", mMallGoodsAddBean.getWidth()*0.001,mMallGoodsAddBean.getNumber()));
            List<String> tags=new ArrayList<>();

            // split takes a regex, so the bar is escaped to split on a literal '|': "red|large"
            // gives two tags. attrName must be non-null here.
            tags.addAll(Arrays.asList(mMallGoodsAddBean.getAttrName().split("\\|")));
            //设置适配器
            holder.flGoodsTag.setAdapter(new TagAdapter<String>(tags) {
                @Override
                protected View getView(ViewGroup parent, int position, String str) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv_item, parent, false);
                    tv.setText(str);
                    return tv;
                }
            });
        }

        //设置缩略图
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).setResizeOptions(new ResizeOptions(300, 300)).build();
        // Passing the view's current controller lets Fresco reuse it when the row is rebound; the
        // request decodes the image at about 300×300.
        final PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.mImg.getController())
                .setImageRequest(request)
                .build();
        holder.mImg.setController(controller);
        // The listener is reattached on every bind, so a recycled row opens the item it now shows.
        // The id goes out as a string extra "id", which MallPeiJianListActivity reads.
        holder.mTvMallAddLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, MallPeiJianListActivity.class);
                mIntent.putExtra("id",""+mMallGoodsAddBean.getId());
                mContext.startActivity(mIntent);
            }
        });
        // Runs in both modes, after the branches above. A null or empty parts list hides the view,
        // and a non-empty one shows it even in part mode, overriding the earlier GONE.
        if(mMallGoodsAddBean.getParts()==null){
            holder.mTvMallAddLook.setVisibility(View.GONE);
        }else if(mMallGoodsAddBean.getParts().size()==0){
            holder.mTvMallAddLook.setVisibility(View.GONE);
        }else{
            holder.mTvMallAddLook.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        TagFlowLayout flGoodsTag;
        SimpleDraweeView mImg;
        TextView        mTvMallAddLook,mTvTitle, mTvPrice, mTvModel, mTvWidth;

        ViewHolder(View view) {
            flGoodsTag = (TagFlowLayout) view.findViewById(R.id.all_foods_tag);
            mImg = (SimpleDraweeView) view.findViewById(R.id.iv_goods_icon);
            mTvMallAddLook = (TextView) view.findViewById(R.id.tv_mall_add_look_pj);
            mTvTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            mTvPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            mTvModel = (TextView) view.findViewById(R.id.tv_goods_model);
            mTvWidth = (TextView) view.findViewById(R.id.tv_goods_width);
            view.setTag(this);
        }
    }
}
