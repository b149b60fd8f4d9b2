/*
 * Holds just a context payload of OrderReviewModel's review bean type, with no code or message
 * fields alongside it.
 */
package com.synovo.publicmodel.bean;

public class OrderReviewModel2 {

    private OrderReviewModel.OrderReviewBean context;

    public OrderReviewModel.OrderReviewBean getContext() {
        return context;
    }

    public void setContext(OrderReviewModel.OrderReviewBean context) {
        this.context = context;
    }
}
