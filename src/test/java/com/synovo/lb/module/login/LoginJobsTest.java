package com.synovo.lb.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.synovo.lb.R;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.utils.AppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The login jobs, driven through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void pointAtStandIn() {
        StandIn.server();
    }

    @Test
    public void L1_logInWithPhoneAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();

        ShadowActivity shadow = shadowOf(login);
        ApiTestSupport.awaitMain(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainTableActivity.class.getName(), next.getComponent().getClassName());

        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, next).setup().get();
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.group_bottom)).getChildCount());
        // the home fragment asks the stand-in for the merchant and then for the banners
        ApiTestSupport.awaitMain(() -> {
            ViewPager banner = main.findViewById(R.id.viewPager_banner);
            return banner != null && banner.getAdapter() != null;
        });
        ViewPager banner = main.findViewById(R.id.viewPager_banner);
        assertEquals(2, banner.getAdapter().getCount());
        assertTrue(AppPreference.getUserName(main).length() > 0);
    }
}
