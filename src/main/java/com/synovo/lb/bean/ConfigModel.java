/*
 * Pairs code and message strings with a single ConfigKeyBean context. The context stays null until
 * set, so callers check it before reading config fields.
 */
package com.synovo.lb.bean;

public class ConfigModel {

    private String code;
    private String message;
    private ConfigKeyBean context;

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

    public ConfigKeyBean getContext() {
        return context;
    }

    public void setContext(ConfigKeyBean context) {
        this.context = context;
    }
}
