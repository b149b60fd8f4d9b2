/*
 * Holds a single chatCount int, which reads 0 until set.
 */
package com.synovo.lb.bean;

public class MessageCountBean {
    int chatCount;

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

}
