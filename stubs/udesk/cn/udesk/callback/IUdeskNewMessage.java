/*
 * Stand-in for the Udesk SDK's cn.udesk.callback.IUdeskNewMessage (the SDK is served by no
 * registry): own code written from the app's callers.
 */
package cn.udesk.callback;

import cn.udesk.model.MsgNotice;

public interface IUdeskNewMessage {

    /** 有新消息时的回调 */
    void onNewMessage(MsgNotice msgNotice);
}
