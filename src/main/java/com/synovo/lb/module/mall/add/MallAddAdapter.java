/*
 * Supplies ListView-style rows for MallGoodsAddBean items, each with image, title, model, a
 * checkbox and a count between minus and plus icons. A mode flag chooses which bean fields fill
 * the row: the imgs, name and model fields with the content line hidden, or the img, goodsName,
 * attribute name and goodsModel fields with the content line shown. The icons only report the
 * tapped position to separate optional listeners; the adapter never changes counts or selection
 * itself, so callers must update the bean and refresh. Views are reused through a holder stored in
 * each row's tag.
 */
package com.synovo.lb.module.mall.add;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.publicmodel.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class MallAddAdapter extends BaseAdapter {
    private static final String TAG = "MallAddAdapter";
    private Context mContext;
    private List<MallGoodsAddBean> entityList;
    private LayoutInflater mInflater = null;
    /**
     * Read on every getView, so changing it affects rows only once they are redrawn, for example
     * after notifyDataSetChanged.
     */
    private boolean isPeiJianMode = false;

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Callback for the plus icon; it receives the icon view, not the row, and the row position.
     */
    public static interface OnItemClickListenerAdd {
        public void onItemClick(View view, int position);
    }

    /**
     * Callback for the minus icon, with the same arguments as the plus callback.
     */
    public static interface OnItemClickListenerJian {
        public void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListenerAdd mOnItemClickListenerAdd;
    private OnItemClickListenerJian mOnItemClickListenerJian;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemClickListenerAdd(OnItemClickListenerAdd mOnItemClickListenerAdd) {
        this.mOnItemClickListenerAdd = mOnItemClickListenerAdd;
    }

    /**
     * The click handlers check for a listener only when tapped, so this and the plus setter can be
     * called after rows are shown and still take effect.
     */
    public void setmOnItemClickListenerJian(OnItemClickListenerJian mOnItemClickListenerJian) {
        this.mOnItemClickListenerJian = mOnItemClickListenerJian;
    }

    public void setPeiJianMode(boolean peiJianMode) {
        isPeiJianMode = peiJianMode;
    }

    public MallAddAdapter(Context mContext, List<MallGoodsAddBean> list) {
        this.mContext = mContext;
        this.entityList = list;
        // The inflater is created once from the constructor's context and reused for every new
        // row.
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        if (entityList == null) {
            return 0;
        } else {
            return entityList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Direct list lookup; the position must be below getCount or the list throws.
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mall_add_list_item, parent, false);
            holder = new ViewHolder(convertView);

        } else {
            // The tag is set in ViewHolder's constructor, so any view this adapter inflated
            // carries its holder.
            holder = (ViewHolder) convertView.getTag();
        }

        MallGoodsAddBean entity = (MallGoodsAddBean) getItem(position);

        String imgUrl;
        // Both branches set title, model, content visibility and image, because a recycled row
        // would otherwise keep values from the other mode.
        if (isPeiJianMode) {
            imgUrl = CommonUtils.getTaskImgFirst(entity.getImgs());
            holder.mTvTitle.setText(entity.getName());
            holder.mTvContent.setVisibility(View.GONE);
            holder.mTvModel.setText(entity.getModel());
        } else {
            imgUrl = CommonUtils.getTaskImgFirst(entity.getImg());
            holder.mTvTitle.setText(entity.getGoodsName());
            // Turns a pipe-separated attribute list such as "A|B" into "A、B", using literal
            // replacement.
            holder.mTvContent.setText(entity.getAttrName().replace("|", "、"));
            holder.mTvModel.setText(entity.getGoodsModel());
            holder.mTvContent.setVisibility(View.VISIBLE);
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.mImg.getController())
                .setImageRequest(request)
                .build();
        holder.mImg.setController(controller);

        // The check state always comes from the bean; checkbox taps are not listened to here.
        holder.mCheck.setChecked(entity.isSelect());

        // New listeners are attached on every call, replacing those of a recycled row, so the
        // reported position is always the current row's.
        holder.mImgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListenerAdd != null) {
                    mOnItemClickListenerAdd.onItemClick(v, position);
                }
            }
        });
        holder.mImgJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListenerJian != null) {
                    mOnItemClickListenerJian.onItemClick(v, position);
                }
            }
        });
        // Appending "" makes the count a string; a bare int would select setText(int) and be read
        // as a string resource id.
        holder.mTvNum.setText(entity.getNumberTemp() + "");
        return convertView;
    }

    /**
     * Finds the row's views once and stores itself as the view's tag for later getView calls.
     */
    static class ViewHolder {
        CheckBox mCheck;
        SimpleDraweeView mImg;
        TextView mTvTitle, mTvContent, mTvModel;
        ImageView mImgJian, mImgAdd;
        TextView mTvNum;

        ViewHolder(View convertView) {
            mCheck = convertView.findViewById(R.id.check);
            mImg = convertView.findViewById(R.id.img);
            mTvTitle = convertView.findViewById(R.id.tv_name);
            mTvContent = convertView.findViewById(R.id.tv_content);
            mTvModel = convertView.findViewById(R.id.tv_goods_model);
            mImgJian = convertView.findViewById(R.id.img_jian);
            mImgAdd = convertView.findViewById(R.id.img_add);
            mTvNum = convertView.findViewById(R.id.tv_num);

            convertView.setTag(this);
        }
    }
}
