/*
 * Stand-in for the Udesk SDK's cn.udesk.model.MsgNotice (the SDK is served by no registry): own
 * code written from the app's callers. The stand-in chat service delivers no message, so none is
 * ever made.
 */
package cn.udesk.model;

public class MsgNotice {

    private String content;

    /** 消息内容 */
    public String getContent() {
        return content;
    }
}
