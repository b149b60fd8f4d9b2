/*
 * Draws one restock record per row: its remark, a grid of its images and a nested list of its
 * goods or parts. Rows are recycled through a ViewHolder kept in the view's tag. Each bind builds
 * new adapters for the nested grid and list, and it rebinds the "look" click to the current
 * position. The click is reported through OnItemButtonClickListener.
 */
package com.synovo.lb.module.mall.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MallAddRecordAdapter extends BaseAdapter {

    private final static String TAG = "MallAddRecordAdapter";

    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<MallGoodsAddBean> mGoodsList;
    /**
     * Each getView overwrites these two fields, so they only hold the adapters of the last row
     * that was bound.
     */
    private GridPictureAdapter pictureAdapter;
    private MallAddShopAdapter mallAddShopAdapter;
    private MallAddRecordAdapter.OnItemButtonClickListener mOnItemButtonClickeListner;


    public MallAddRecordAdapter(Context context, List<MallGoodsAddBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGoodsList = list;
    }


    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return mGoodsList == null ? 0 : mGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_mall_add_record, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MallGoodsAddBean mallGoodsAddBean = mGoodsList.get(position);
        viewHolder.mTvMallAddRemark.setText(mallGoodsAddBean.getReplenishmentRemark());
        if (!(StringUtils.isStringEmpty(mallGoodsAddBean.getReplenishmentImgs()))) {
            // The image field is comma-separated, and empty pieces are skipped: "a.jpg,,b.jpg"
            // yields two images.
            String[] img = mallGoodsAddBean.getReplenishmentImgs().split(",");
            ArrayList<String> objectList = new ArrayList<>();
            for (int i = 0; i < img.length; i++) {
                if (StringUtils.isStringEmpty(img[i])) {
                    continue;
                }
                objectList.add(img[i]);
            }
            pictureAdapter = new GridPictureAdapter(mContext, objectList, true);
            viewHolder.mGridImgMallAdd.setAdapter(pictureAdapter);
        } else {
            // a recycled row must not keep the previous record's images
            viewHolder.mGridImgMallAdd.setAdapter(null);
        }
        // A record with no goods shows its parts instead; the boolean passed to MallAddShopAdapter
        // marks parts mode.
        if (mallGoodsAddBean.getGoodsList() == null || mallGoodsAddBean.getGoodsList().size()==0){
            mallAddShopAdapter = new MallAddShopAdapter(mContext, mallGoodsAddBean.getGoodsParts(),true);
            viewHolder.mListViewMallAdd.setAdapter(mallAddShopAdapter);
        }else {
            mallAddShopAdapter = new MallAddShopAdapter(mContext, mallGoodsAddBean.getGoodsList(),false);
            viewHolder.mListViewMallAdd.setAdapter(mallAddShopAdapter);
        }


        // The listener is replaced on every bind, so a recycled view reports its current position
        // rather than the one it was created for.
        viewHolder.mTvMallAddLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnItemButtonClickeListner) {
                    // The second argument is always 1 here.
                    mOnItemButtonClickeListner.onClick(position, 1);
                }
            }
        });
        // The top image is made visible on every row without any condition.
        viewHolder.mImgTop.setVisibility(View.VISIBLE);
        return convertView;
    }

    public void setOnItemButtonClickLitener(OnItemButtonClickListener onItemButtonClickListener) {
        this.mOnItemButtonClickeListner = onItemButtonClickListener;
    }

    public interface OnItemButtonClickListener {
        /**
         * Called with the row position and a code, which this adapter always passes as 1.
         */
        void onClick(int position, int postprice);
    }

    static class ViewHolder {
        ImageView mImgTop;
        TextView mTvMallAddRemark;
        GridView mGridImgMallAdd;
        ListView mListViewMallAdd;
        TextView mTvMallAddLook;


        ViewHolder(View view) {

            mImgTop = (ImageView) view.findViewById(R.id.img_top);
            mTvMallAddRemark = (TextView) view.findViewById(R.id.tv_remark_mall_add);
            mTvMallAddLook = (TextView) view.findViewById(R.id.tv_mall_add_look_order);
            mGridImgMallAdd = (GridView) view.findViewById(R.id.grid_view_img_mall_add);
            mListViewMallAdd = (ListView) view.findViewById(R.id.lv_list_mall_add);


            // Storing the holder as the tag lets getView find these views again without repeated
            // findViewById calls.
            view.setTag(this);
        }
    }

}
