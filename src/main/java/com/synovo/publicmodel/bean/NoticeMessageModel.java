/*
 * Holds a notice response whose context is one NoticeMessageBean. A bean has a message's id, type,
 * title, content, creation stamp, read flag, order and group ids, short company name and invite
 * result. It also has a list of further NoticeMessageBeans, so the single context can act as the
 * container for a page of messages. Only getters and setters.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class NoticeMessageModel {

    private String code;
    private String message;
    private NoticeMessageBean context;

    /**
     * A bean works either as one message or as a container, because list holds beans of the same
     * type and their unused fields stay at defaults.
     */
    public static class NoticeMessageBean {

        private long id;
        /**
         * messageType is an int code with no mapping here; it reads 0 when absent, and nothing
         * ties the other fields to it.
         */
        private int messageType;
        private String title;
        private String content;
        /**
         * This is a primitive long, so it reads 0 when absent, unlike MeasureBean's Long
         * gmtCreated, which can be null.
         */
        private long gmtCreated;
        /**
         * This defaults to false, so a message whose flag is missing reads as unread.
         */
        private boolean readFlag;
        /**
         * orderDetailsId and groupId are strings that may be null, and nothing here checks them
         * against messageType.
         */
        private String orderDetailsId;
        private String groupId;
        /**
         * The short company name is stored as given and may be null.
         */
        private String companyNameShort;
        /**
         * This defaults to false, so a missing result looks the same as a false one.
         */
        private boolean inviteResult;
        /**
         * This is null when no nested messages are present, and getList returns that reference as
         * is, so callers check for null before they loop.
         */
        private List<NoticeMessageBean> list;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public boolean isReadFlag() {
            return readFlag;
        }

        public void setReadFlag(boolean readFlag) {
            this.readFlag = readFlag;
        }

        public String getOrderDetailsId() {
            return orderDetailsId;
        }

        public void setOrderDetailsId(String orderDetailsId) {
            this.orderDetailsId = orderDetailsId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getCompanyNameShort() {
            return companyNameShort;
        }

        public void setCompanyNameShort(String companyNameShort) {
            this.companyNameShort = companyNameShort;
        }

        public boolean isInviteResult() {
            return inviteResult;
        }

        public void setInviteResult(boolean inviteResult) {
            this.inviteResult = inviteResult;
        }

        public List<NoticeMessageBean> getList() {
            return list;
        }

        public void setList(List<NoticeMessageBean> list) {
            this.list = list;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public NoticeMessageBean getContext() {
        return context;
    }

    public void setContext(NoticeMessageBean context) {
        this.context = context;
    }
}
