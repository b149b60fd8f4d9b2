/*
 * Drives LoginPresenter's password login end to end through a hand-made MainView whose callbacks
 * copy each result into fields that the test thread polls. setUp starts the backend with
 * StandIn.server() before it builds the presenter and attaches the view, so each test's loginReq
 * call has a server to reach. The success test then checks the session token and phone in the
 * returned UserModel, and the failure test checks the server's message.
 */
package com.synovo.lb.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.synovo.lb.bean.UserModel;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.utils.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Password login through LoginPresenter against the backend stand-in: the password travels
 * DataSign-encoded and the stand-in checks it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    /**
     * Written only by resultSuccess, so it stays null when the server rejects the login, which the
     * failure test relies on.
     */
    private Object success;
    private String failure;
    /**
     * Boxed so that null means no callback has run yet; both callbacks set it, and both tests wait
     * on it.
     */
    private Integer code;
    private LoginPresenter presenter;

    @Before
    public void setUp() {
        StandIn.server();
        presenter = new LoginPresenter();
        presenter.onAttachMvpView(new MainView<Object>() {
            @Override
            public void requestLoading() {
            }

            @Override
            public void resultSuccess(Object o, int result) {
                success = o;
                code = result;
            }

            @Override
            public void resultFailure(String msg, String response, int result) {
                failure = msg;
                code = result;
            }
        });
    }

    @Test
    public void seededMerchantGetsASession() {
        presenter.loginReq("13800000001", "abc12345");
        // loginReq answers asynchronously, so the test polls the main looper until one of the
        // callbacks has filled code.
        ApiTestSupport.awaitMain(() -> code != null);
        assertEquals(LoginPresenter.CODE_LOGIN_SUCCESS, (int) code);
        UserModel user = (UserModel) success;
        assertFalse(StringUtils.isStringEmpty(user.getContext().getToken()));
        assertEquals("13800000001", user.getContext().getUserPhone());
    }

    @Test
    public void wrongPasswordReportsTheServersMessage() {
        presenter.loginReq("13800000001", "abc12346");
        ApiTestSupport.awaitMain(() -> code != null);
        assertNull(success);
        assertEquals(LoginPresenter.CODE_LOGIN_SUCCESS, (int) code);
        assertEquals("账号或密码错误", failure);
    }
}
