/*
 * Holds a flat response of code, success flag, message and one string result, with only getters
 * and setters.
 */
package com.synovo.publicmodel.bean;

/**
 * 只带一个字符串结果的应答: content 是结果本身(订单号、数量、链接等).
 */
public class CodeMsgModel {

    private String code;
    /**
     * This is a primitive boolean, so it reads false whenever the source does not supply it.
     */
    private boolean success;
    private String message;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
