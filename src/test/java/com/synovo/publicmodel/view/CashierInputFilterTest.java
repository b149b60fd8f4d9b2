package com.synovo.publicmodel.view;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mall's size inputs: widths take two decimals (CashierInputFilter), the curtain box width
 * one (CashierInputFilter1); the price is worked out from what the field holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    //一个字一个字地输入, 像键盘那样
    private static String type(InputFilter filter, String keys) {
        Editable text = new SpannableStringBuilder();
        text.setFilters(new InputFilter[]{filter});
        for (char key : keys.toCharArray()) {
            text.append(key);
        }
        return text.toString();
    }

    @Test
    public void widthKeepsOnePointAndTwoDecimals() {
        assertEquals("12.34", type(new CashierInputFilter(), "12.3.45a"));
    }

    @Test
    public void boxWidthKeepsOneDecimal() {
        assertEquals("18.5", type(new CashierInputFilter1(), "18.55"));
    }
}
