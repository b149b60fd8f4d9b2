/*
 * Shows saved take-addresses as RecyclerView rows with contact name, phone and full address, in
 * one of two modes chosen by the constructor's type. With type 0, the default of the two-argument
 * constructor, each row shows edit and delete buttons that report the row position and an action
 * constant to OnItemButtonClickListener. With any other type, such as LIST_MODE_SELECT, the row
 * shows instead a check box reflecting the bean's isSelect(). Whole-row taps go to
 * OnItemClickLitener when one is set.
 */
package com.synovo.lb.module.personal.address;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.TakeAddressModel;

import java.util.List;

public class TakeAddressAdapter extends RecyclerView.Adapter<TakeAddressAdapter.MyViewHolder> {

    private static final String TAG = "TakeAddressAdapter";

    private List<TakeAddressModel.TakeAddressBean> mList;
    private Context mContext;
    private LayoutInflater mInflater = null;

    //列表模式
    public static final int LIST_MODE_SELECT = 1;
    /**
     * 0 means edit/delete mode; any other value means select mode.
     */
    private int type;

    //更新按钮的回调
    public static final int ACTION_TYPE_ADDRESS_DELETE = 0;
    /**
     * actionType values passed to OnItemButtonClickListener.onClick.
     */
    public static final int ACTION_TYPE_ADDRESS_EDIT = 1;

    public TakeAddressAdapter(Context mContext, List<TakeAddressModel.TakeAddressBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public TakeAddressAdapter(Context mContext, List<TakeAddressModel.TakeAddressBean> mList, int type) {
        this.mContext = mContext;
        this.mList = mList;
        this.type = type;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.take_address_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row listener is attached only if one was set before this bind; setting it later
        // affects only rows bound afterwards.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        // The button listener is called without a null check, so it must be set before an edit or
        // delete button is tapped.
        holder.ivAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemButtonClickeListner.onClick(position, ACTION_TYPE_ADDRESS_EDIT);
            }
        });
        holder.ivAddressDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemButtonClickeListner.onClick(position, ACTION_TYPE_ADDRESS_DELETE);
            }
        });
        TakeAddressModel.TakeAddressBean takeAddressBean = mList.get(position);
        // Set on every bind because recycled views keep the previous row's check state.
        holder.cbAddressSelect.setChecked(takeAddressBean.isSelect());
        // Only 0 shows the buttons; every other type shows the check box.
        if (type == 0) {
            holder.cbAddressSelect.setVisibility(View.GONE);
            holder.mLayoutBtn.setVisibility(View.VISIBLE);
        } else {
            holder.cbAddressSelect.setVisibility(View.VISIBLE);
            holder.mLayoutBtn.setVisibility(View.GONE);
        }
        // Line breaks are stripped from the name, as EditAddressActivity does when it returns one.
        holder.tvContactName.setText(takeAddressBean.getUserName().replace("\n", ""));
        holder.tvContactPhone.setText(takeAddressBean.getUserPhone());
        holder.tvAddressDefault.setText(takeAddressBean.getFullAddress());
    }

    @Override
    public long getItemId(int i) {
        // Row position serves as the item id.
        return i;
    }

    /**
     * Looks up each row's views once so binding does not repeat findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        public CheckBox cbAddressSelect;
        public TextView ivAddressEdit;
        public TextView ivAddressDelete;
        public TextView tvContactName;
        public TextView tvContactPhone;
        public TextView tvAddressDefault;
        public LinearLayout mLayoutBtn;

        MyViewHolder(View view) {
            super(view);
            cbAddressSelect = view.findViewById(R.id.cb_address_select);
            ivAddressEdit = view.findViewById(R.id.iv_address_edit);
            ivAddressDelete = view.findViewById(R.id.iv_address_delete);
            tvContactName = view.findViewById(R.id.tv_contact_name);
            tvContactPhone = view.findViewById(R.id.tv_contact_phone);
            tvAddressDefault = view.findViewById(R.id.tv_address_default);
            mLayoutBtn = view.findViewById(R.id.layout_btn);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    //条目点击接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    //更新按钮的回调
    public interface OnItemButtonClickListener {
        void onClick(int position, int actionType);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Receives edit and delete taps with the row position and ACTION_TYPE_ADDRESS_EDIT or
     * ACTION_TYPE_ADDRESS_DELETE.
     */
    private OnItemButtonClickListener mOnItemButtonClickeListner;

    public void setOnItemButtonClickLitener(OnItemButtonClickListener mOnItemButtonClickeListner) {
        this.mOnItemButtonClickeListner = mOnItemButtonClickeListner;
    }

}
