/*
 * Response wrapper for one reply record: the submitted content and image with their creation time,
 * and the reply text with its own time.
 */
package com.synovo.publicmodel.bean;

public class ReplyModel {

    private String code;
    private String message;
    /**
     * A single bean, not a list, so each response holds one record; null when no context is set.
     */
    private ReplyBean context;

    public static class ReplyBean {

        private String content;
        private String img;
        /**
         * Times stay strings, so any formatting or comparison is left to whoever reads the bean;
         * nothing here parses them.
         */
        private String gmtCreatedTime;
        private String replyText;
        private String replyDateTime;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getGmtCreatedTime() {
            return gmtCreatedTime;
        }

        public void setGmtCreatedTime(String gmtCreatedTime) {
            this.gmtCreatedTime = gmtCreatedTime;
        }

        public String getReplyText() {
            return replyText;
        }

        public void setReplyText(String replyText) {
            this.replyText = replyText;
        }

        public String getReplyDateTime() {
            return replyDateTime;
        }

        public void setReplyDateTime(String replyDateTime) {
            this.replyDateTime = replyDateTime;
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

    public ReplyBean getContext() {
        return context;
    }

    public void setContext(ReplyBean context) {
        this.context = context;
    }
}
