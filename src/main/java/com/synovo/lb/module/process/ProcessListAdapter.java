/*
 * Binds a list of ProcessBean records to RecyclerView rows. Each row shows a factory name, the
 * main product, a price range with its unit, the last part of a space-separated city address and
 * an optional grid of product pictures. The constructor keeps the caller's list, and getItemCount
 * and onBindViewHolder read that list by position. A row click listener, if one was set through
 * setOnItemClickLitener, is attached when the row is bound. Tapping a picture in the grid opens
 * ShowPictureListActivity with all of that row's image paths.
 */
package com.synovo.lb.module.process;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.ProcessBean;
import com.synovo.lb.module.order.ShowPictureListActivity;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessListAdapter extends RecyclerView.Adapter<ProcessListAdapter.MyViewHolder>  {
    private Context mContext;
    private GridPictureAdapter pictureAdapter;
    private List<ProcessBean> logEntityList;
    private LayoutInflater mInflater = null;
    /**
     * Read in onBindViewHolder, so it must be set before rows are bound to reach them; binding
     * while it is null attaches no click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        mOnItemClickLitener = onItemClickLitener;
    }

    public ProcessListAdapter(Context context, List<ProcessBean> logEntityList) {
        this.mContext = context;
        this.logEntityList = logEntityList;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getItemCount(){
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing on
        // size().
        return  logEntityList == null ? 0 : logEntityList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //LayoutInflater.from指定写法
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.process_list_item,parent,false);
        //进行试图的实例化
        MyViewHolder holder =new MyViewHolder(v);
        return holder;
    }

    /**
     * Caches the row's views once per inflated layout so that each bind does not look them up
     * again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView mTvCompanyName;
        TextView mTvProduct;
        TextView mTvPrice;
        TextView mTvUnit;
        TextView mTvAddress;
        LinearLayout mLayout;
        GridView mGridOne;

        MyViewHolder(View view){
            super(view);
            mLayout = (LinearLayout)view.findViewById(R.id.layout);
            mTvCompanyName = (TextView)view.findViewById(R.id.tv_company_name);
            mTvProduct = (TextView)view.findViewById(R.id.tv_product_name);
            mTvPrice = (TextView)view.findViewById(R.id.tv_price);
            mTvUnit = (TextView)view.findViewById(R.id.tv_unit);
            mTvAddress = (TextView)view.findViewById(R.id.tv_address);
            mGridOne = (GridView)view.findViewById(R.id.grid_view_img);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(mOnItemClickLitener != null){
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the row's LinearLayout and the position captured when this holder
                    // was last bound.
                    mOnItemClickLitener.onItemClick(holder.mLayout,position);
                }
            });
        }
        ProcessBean processBean = logEntityList.get(position);
        holder.mTvCompanyName.setText(processBean.getFactoryName());
        holder.mTvProduct.setText("主营   " + processBean.getProduct());
        holder.mTvUnit.setText("/" + processBean.getPriceUnit());
        // Start and end are joined by a tilde, e.g. 10 and 20 with unit kg show "10~20" and "/kg".
        holder.mTvPrice.setText(processBean.getPriceRangeStart() + "~" + processBean.getPriceRangeEnd());
        String addressCity = processBean.getAddressCity();
        // The address is expected as three space-separated parts and only the third is shown, e.g.
        // "A B C" shows "C"; any other count clears the text so a recycled row does not keep the
        // previous row's address.
        String[] mAddressCity = addressCity.split(" ");
        if(mAddressCity.length == 3){
            holder.mTvAddress.setText(mAddressCity[2]);
        }else {
            holder.mTvAddress.setText("");
        }
        // Hidden first so a recycled row without images does not show the previous row's grid; it
        // is made visible again only when image paths exist.
        holder.mGridOne.setVisibility(View.GONE);
        if(!StringUtils.isStringEmpty(processBean.getProductImg())){
            // Image paths are comma-separated, and empty pieces such as the middle one in
            // "a.jpg,,b.jpg" are dropped before the grid is built.
            String mImgArray[] = processBean.getProductImg().split(",");
            final ArrayList<String> mInfoList = new ArrayList<>();
            for(int i=0;i<mImgArray.length;i++){
                if(!TextUtils.isEmpty(mImgArray[i])){
                    mInfoList.add(mImgArray[i]);
                }
            }
            pictureAdapter = new GridPictureAdapter(mContext,mInfoList,true);
            pictureAdapter.setOnItemButtonClickLitener(new GridPictureAdapter.OnItemButtonClickListener() {
                @Override
                public void onClick(String path) {
                    // Any picture tap sends this row's full path list as the "data" extra, not
                    // just the tapped path.
                    Intent mIntent = new Intent(mContext,ShowPictureListActivity.class);
                    mIntent.putExtra("data", mInfoList);
                    mContext.startActivity(mIntent);
                }
            });
            holder.mGridOne.setAdapter(pictureAdapter);
            holder.mGridOne.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they identify list slots rather than particular
        // beans.
        return position;
    }
}
