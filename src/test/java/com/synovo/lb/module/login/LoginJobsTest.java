package com.synovo.lb.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.synovo.lb.R;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login jobs, driven through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void L1_logInWithPhoneAndPassword() {
        Intent next = StandIn.signIn("13800000001");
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
