/*
 * Callback that hands one confirmed order goods item to its receiver.
 */
package com.synovo.lb.module.newOrder;

import com.synovo.publicmodel.bean.OrderGoodsModel;

public interface ConfirmProductListener {
    void confirmProduct(OrderGoodsModel.OrderGoodsBean bean);

}
