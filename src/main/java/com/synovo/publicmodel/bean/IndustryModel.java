/*
 * Holds an industry list response: context lists IndustryBeans, each with id, name, skill name,
 * parent industry and a selection flag. The list is flat, and hierarchy exists only through the
 * parentIndustry value. Only accessors.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

public class IndustryModel {

    private String code;
    private String message;
    private List<IndustryBean> context;

    /**
     * The bean is Serializable, so it and its select state can be passed along or saved as one
     * object.
     */
    public static class IndustryBean implements Serializable {

        private long id;
        private String name;
        /**
         * skillName is kept apart from name, and either may be null.
         */
        private String skillName;
        private int parentIndustry;//0 为一级行业
        /**
         * This is a private flag reached through isSelect and setSelect, unlike CityBean's public
         * field. It is not transient, so it survives serialization.
         */
        private boolean select;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSkillName() {
            return skillName;
        }

        public void setSkillName(String skillName) {
            this.skillName = skillName;
        }

        public int getParentIndustry() {
            return parentIndustry;
        }

        public void setParentIndustry(int parentIndustry) {
            this.parentIndustry = parentIndustry;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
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

    public List<IndustryBean> getContext() {
        return context;
    }

    public void setContext(List<IndustryBean> context) {
        this.context = context;
    }
}
