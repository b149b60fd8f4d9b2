/*
 * Shows a two-button confirmation dialog on a bare activity and checks the answer its listener
 * receives: a non-empty string for the right button and an empty one for the left. Either button
 * closes the dialog.
 */
package com.synovo.lb.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.synovo.lb.R;
import com.synovo.publicmodel.utils.ChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Every caller acts on a non-empty answer (place the order, recharge, delete…) and treats "" as
 * cancel (the licence prompt then closes its screen).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    /**
     * Each call of the listener is recorded, so a test can check that a click answers exactly
     * once.
     */
    private final List<String> mAnswers = new ArrayList<>();
    private CustomDialog mDialog;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the title, the message, then the labels of the left and right buttons.
        mDialog = new CustomDialog(activity, "温馨提示", "你确认要下单?", "取消", "确认下单", new ChangeListener() {
            @Override
            public void refreshString(String value) {
                mAnswers.add(value);
            }
        });
        mDialog.show();
    }

    @Test
    public void confirmAnswersNonEmpty() {
        mDialog.findViewById(R.id.tv_right).performClick();
        // The main looper is idled so any work the click posted has run before the answers are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mAnswers.size());
        assertFalse(mAnswers.get(0).isEmpty());
        // The dialog must close on confirm as well as on cancel.
        assertFalse(mDialog.isShowing());
    }

    @Test
    public void cancelAnswersEmpty() {
        mDialog.findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mAnswers.size());
        assertEquals("", mAnswers.get(0));
        assertFalse(mDialog.isShowing());
    }
}
