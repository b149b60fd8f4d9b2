/*
 * Binds InvoiceBean records to expandable cards in a RecyclerView and reports two actions back to
 * the host. The list is the caller's own, so the host updates rows by editing that list and
 * calling notifyDataSetChanged. onBindViewHolder fills the text fields, shows or hides the
 * optional parts based on each record's fields and status, and wires three taps. The express link
 * sends type 1 and the download button sends type 2 to OnItemClickLitener, while a tap on the row
 * toggles its detail section. MyViewHolder looks up each child view once per inflated row.
 */
package com.synovo.lb.module.personal.invoice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.InvoiceBean;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class InvoiceRecordAdapter extends RecyclerView.Adapter<InvoiceRecordAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The list is stored as given, not copied. getItemCount treats null as zero rows.
     */
    private List<InvoiceBean> mDataList = null;
    private OnItemClickLitener mOnItemClickLitener;

    //自定义点击条目接口
    public interface OnItemClickLitener {
        /**
         * type is 1 for the express link and 2 for the download button. position is the adapter
         * position captured when the row was bound.
         */
        void onItemClick(View view, int position, int type);
    }

    //添加自定义的点击方法
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public InvoiceRecordAdapter(Context context, List<InvoiceBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.invoice_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The express link gets a handler only when a listener has already been set at bind time.
        if (mOnItemClickLitener != null) {
            //查看物流
            holder.mTvExpress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole row view is passed to the listener, not the tapped link.
                    mOnItemClickLitener.onItemClick(holder.itemView, position, 1);
                }
            });

        }

        final InvoiceBean data = mDataList.get(position);
        // gmtCreated is formatted by TimeUtils.millis2String before display.
        holder.mTvTime.setText(TimeUtils.millis2String(data.getGmtCreated()));
        holder.mTvPrice.setText("￥" + data.getInvoicePricePoint());
        holder.mTvCompanyName.setText(data.getInvoice());
        holder.mTvNo.setText("编号: " + data.getId());
        holder.mTvType1.setText("税务认定: " + data.getTaxIdentificationName());
        holder.mTvType2.setText("发票类型: " + data.getInvoiceTypeName());
        holder.mTvInvoiceNo.setText("税号: " + data.getDutyParagraph());
        holder.mTvInvoiceAddress.setText("注册地址: " + data.getRegisteredAddress());
        holder.mTvInvoiceTel.setText("单位电话: " + data.getRegisteredPhone());
        holder.mTvBankName.setText("开户行: " + data.getOpenAnAccountBank());
        holder.mTvBankNo.setText("开户行账号: " + data.getOpenAnAccountBankNumber());

        // Rows are recycled, so each optional view is hidden before its condition is checked.
        // Without this reset, a row bound earlier with an address, an email or a link would keep
        // that view showing for a record that lacks it.
        holder.mTvExpressAddress.setVisibility(View.GONE);
        holder.mTvInvoiceEmail.setVisibility(View.GONE);
        if (!StringUtils.isStringEmpty(data.getFullAddress())) {
            holder.mTvExpressAddress.setText("收件人地址: " + data.getFullAddress());
            holder.mTvExpressAddress.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isStringEmpty(data.getEmail())) {
            holder.mTvInvoiceEmail.setText("收件邮箱: " + data.getEmail());
            holder.mTvInvoiceEmail.setVisibility(View.VISIBLE);
        }

        // The express name is always hidden, and the express link is shown only for status 3.
        holder.mTvExpressName.setVisibility(View.GONE);
        if (data.getStatus() == 3) {
            holder.mTvExpress.setVisibility(View.VISIBLE);
        } else {
            holder.mTvExpress.setVisibility(View.GONE);
        }

        // The download button appears only when the record has an invoice link, which is the same
        // field the host's download flow reads.
        holder.mBtnDownload.setVisibility(View.GONE);
        if (!StringUtils.isStringEmpty(data.getInvoiceImg())) {
            holder.mBtnDownload.setVisibility(View.VISIBLE);
        }
        holder.mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickLitener.onItemClick(holder.itemView, position, 2);
            }
        });

        // Status 5 shows the revoke remark and turns the price grey. Every other status hides the
        // remark and makes the price orange. Both branches set the colour, so a recycled row never
        // keeps the previous record's colour.
        if (data.getStatus() == 5) {
            holder.mLayoutRevokeRemark.setVisibility(View.VISIBLE);
            holder.mTvPrice.setTextColor(ContextCompat.getColor(mContext,R.color.cl_text_33));
        } else {
            holder.mLayoutRevokeRemark.setVisibility(View.GONE);
            holder.mTvPrice.setTextColor(ContextCompat.getColor(mContext,R.color.cl_orange));
        }

        // The remark text is set for every status but can be seen only when its layout is visible.
        holder.mTvRevokeRemark.setText(data.getCancelRemark());

        // Every bind shows the section and arrow as data.isShow() holds. The tap handler below flips
        // the flag, the section and the arrow together.
        holder.mLayoutMore.setVisibility(data.isShow() ? View.VISIBLE : View.GONE);
        holder.mImgMore.setImageResource(data.isShow() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // The flag lives on the bean, not on the holder, so the expanded state stays with the
        // record when its row scrolls off and is rebound. A tap changes only this row's views and
        // makes no notify call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展开收起
                if (data.isShow()) {
                    holder.mLayoutMore.setVisibility(View.GONE);
                    data.setShow(false);
                    holder.mImgMore.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    holder.mLayoutMore.setVisibility(View.VISIBLE);
                    data.setShow(true);
                    holder.mImgMore.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows are inserted or removed before
        // it.
        return position;
    }

    //自定义ViewHolder
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime;
        TextView mTvPrice;
        TextView mTvCompanyName;
        TextView mTvNo;
        TextView mTvType1;
        TextView mTvType2;
        TextView mTvInvoiceNo;
        TextView mTvInvoiceAddress;
        TextView mTvInvoiceTel;
        TextView mTvBankName;
        TextView mTvBankNo;
        TextView mTvExpressName;
        TextView mTvExpressAddress;
        TextView mTvInvoiceEmail;
        LinearLayout mLayoutMore;
        LinearLayout mLayoutRevokeRemark;
        TextView mTvRevokeRemark;
        TextView mTvExpress;
        ImageView mImgMore;
        Button mBtnDownload;

        /**
         * Each child view is found once when the row is inflated, so later binds reuse these
         * references instead of searching the view tree.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvCompanyName = itemView.findViewById(R.id.tv_company_name);
            mImgMore = itemView.findViewById(R.id.img_more);
            mTvExpress = itemView.findViewById(R.id.tv_look_express);
            mLayoutMore = itemView.findViewById(R.id.layout_more);
            mLayoutRevokeRemark = itemView.findViewById(R.id.layout_revoke_remark);
            mTvRevokeRemark = itemView.findViewById(R.id.tv_revoke_remark);
            mTvNo = itemView.findViewById(R.id.tv_no);
            mTvType1 = itemView.findViewById(R.id.tv_invoice_type);
            mTvType2 = itemView.findViewById(R.id.tv_invoice_type2);
            mTvInvoiceNo = itemView.findViewById(R.id.tv_invoice_no);
            mTvInvoiceAddress = itemView.findViewById(R.id.tv_invoice_addres);
            mTvInvoiceTel = itemView.findViewById(R.id.tv_invoice_tel);
            mTvBankName = itemView.findViewById(R.id.tv_bank_name);
            mTvBankNo = itemView.findViewById(R.id.tv_bank_no);
            mTvExpressName = itemView.findViewById(R.id.tv_express_name);
            mTvExpressAddress = itemView.findViewById(R.id.tv_express_address);
            mTvInvoiceEmail = itemView.findViewById(R.id.tv_invoice_email);
            mBtnDownload = itemView.findViewById(R.id.btn_download);
        }
    }


}
