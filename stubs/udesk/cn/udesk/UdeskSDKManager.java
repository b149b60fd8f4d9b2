/*
 * Stand-in for the Udesk customer-chat SDK's cn.udesk.UdeskSDKManager (the SDK is served by no
 * registry): own code written from the app's callers, with only the members they call. No chat
 * server is rebuilt: entering the chat says that the chat is not available here, and no new
 * message ever arrives, so the listener given to setNewMessage is never called.
 */
package cn.udesk;

import android.content.Context;

import cn.udesk.callback.IUdeskNewMessage;
import cn.udesk.config.UdeskConfig;
import udesk.core.utils.UdeskUtils;

public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    private IUdeskNewMessage mNewMessage;

    private UdeskSDKManager() {
    }

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    /** Kept for new chat messages; with no chat service none arrives. */
    public void setNewMessage(IUdeskNewMessage newMessage) {
        mNewMessage = newMessage;
    }

    /** 进入会话: there is no chat service here, which the user is told. */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        UdeskUtils.showToast(context, "在线客服暂不可用");
    }
}
