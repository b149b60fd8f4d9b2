/*
 * Response with a code, a message and a list of groups whose items are left as plain Object.
 */
package com.synovo.publicmodel.bean;

import java.util.List;

public class UdeskImModel {

    private String code;
    private String message;
    /**
     * Items are not mapped to any type, so only the list itself, null or not, empty or not,
     * carries meaning.
     */
    private List<Object> groups;//客服分组, 只看有没有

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

    public List<Object> getGroups() {
        return groups;
    }

    public void setGroups(List<Object> groups) {
        this.groups = groups;
    }
}
