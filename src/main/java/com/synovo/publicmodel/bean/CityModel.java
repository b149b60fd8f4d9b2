/*
 * Holds a region list response: context lists CityBeans, each a node with a numeric code, a level
 * type and its parent's code. A province, city and district tree can be built by matching
 * parentCodeId to code. Only accessors, plus a public selection flag.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

public class CityModel {

    /**
     * The response code is a String, while CityBean.code is an int region code; the two are
     * unrelated fields.
     */
    private String code;
    private String message;
    private List<CityBean> context;

    /**
     * Only the bean is Serializable, not CityModel, so a single region can be serialized on its
     * own.
     */
    public static class CityBean implements Serializable {

        private String name;
        private int code;//地区编码
        private int type;//1 省 2 市 3 区
        private int parentCodeId;//上级地区编码
        /**
         * This public field has no accessor and is read and written directly. It is not transient,
         * so a serialized bean keeps its selection.
         */
        public boolean isSelect;//列表里的勾选状态

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getParentCodeId() {
            return parentCodeId;
        }

        public void setParentCodeId(int parentCodeId) {
            this.parentCodeId = parentCodeId;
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

    public List<CityBean> getContext() {
        return context;
    }

    public void setContext(List<CityBean> context) {
        this.context = context;
    }
}
