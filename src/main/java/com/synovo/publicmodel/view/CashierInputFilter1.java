package com.synovo.publicmodel.view;

/**
 * 同 CashierInputFilter, 小数点后只留一位(厘米到毫米, 如窗帘盒宽)。
 */
public class CashierInputFilter1 extends CashierInputFilter {

    public CashierInputFilter1() {
        super(1);
    }
}
