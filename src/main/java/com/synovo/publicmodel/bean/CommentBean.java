/*
 * Holds a generic response with the same code, success and message fields as the other models,
 * where T sets the type of context so one class serves any payload; only accessors.
 */
package com.synovo.publicmodel.bean;

/**
 * 通用应答: code、success、message 加上 context 里的数据, context 的类型由 T 给出.
 */
public class CommentBean<T> {

    private String code;
    private boolean success;
    private String message;
    /**
     * T is erased at runtime, so a deserializer must be given the full parameterized type to fill
     * context with the right class.
     */
    private T context;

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

    public T getContext() {
        return context;
    }

    public void setContext(T context) {
        this.context = context;
    }
}
