/*
 * Builds a fee breakdown in its constructor: one inflated row per cost item, an optional discount
 * row, then the total, with every amount in fen formatted by CommonUtils.countPrice. The only
 * button closes the dialog.
 */
package com.synovo.publicmodel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.publicmodel.R;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.List;

/**
 * 订单费用明细: 每个费用项一行(金额单位为分), 有优惠时多一行优惠, 最后是合计。
 */
public class OrderFeeDialog extends Dialog {

    /**
     * @param discount 优惠金额(元), 为 0 时不显示优惠行
     */
    public OrderFeeDialog(Context context, List<OrderServiceCostModel.OrderServiceCost> costs, float discount) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_order_fee);
        LinearLayout layoutFee = findViewById(R.id.layout_fee);
        LayoutInflater inflater = LayoutInflater.from(context);
        int total = 0;
        // A null list adds no rows and leaves the total at zero before any discount.
        if (costs != null) {
            for (OrderServiceCostModel.OrderServiceCost cost : costs) {
                addRow(inflater, layoutFee, cost.getTypeName(), "￥" + CommonUtils.countPrice(cost.getCost()));
                total += cost.getCost();
            }
        }
        if (discount > 0) {
            // Rounding removes float error: 12.5 yuan gives 1250 fen, and 0.1f times 100, slightly
            // above 10, gives 10.
            int discountCents = Math.round(discount * 100);
            addRow(inflater, layoutFee, "优惠", "-￥" + CommonUtils.countPrice(discountCents));
            // Example: costs of 3000 and 2000 with a 12.5 discount give 5000 minus 1250, so the
            // total shows 3750 fen.
            total -= discountCents;
        }
        ((TextView) findViewById(R.id.tv_total)).setText("￥" + CommonUtils.countPrice(total));
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static void addRow(LayoutInflater inflater, LinearLayout parent, String name, String price) {
        // attachToRoot is false so the row gets layout params from parent without being attached
        // yet; addView below attaches it once.
        View row = inflater.inflate(R.layout.item_order_fee, parent, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_price)).setText(price);
        parent.addView(row);
    }
}
