package com.synovo.lb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synovo.lb.testutil.WeChat;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Coming back from WeChat: its answers reach WXEntryActivity as WeChat sends them (the WeChat
 * login itself is in LoginJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WxapiJobsTest {

    @Test
    public void returnFromWeChat() {
        // a shared order link: WeChat reports it sent
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = WeChat.returns(shared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        // a login the user cancelled in WeChat
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry = WeChat.returns(cancelled);
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
