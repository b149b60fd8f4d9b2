/*
 * Response wrapper listing skill entries, each tied to an industry by id, with a select flag the
 * client can toggle on the bean itself.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable at both levels because serializing the outer model also serializes every
 * ProductBean in its list; without it on the nested class that would fail at runtime.
 */
public class ProductModel implements Serializable {

    private String code;
    private String message;
    private List<ProductBean> context;

    public static class ProductBean implements Serializable {

        /**
         * Boxed Long, so an absent id stays null instead of becoming zero; unboxing a null into a
         * long would throw.
         */
        private Long id;
        private Long industryId;
        private String skillName;
        /**
         * Defaults to false for each new bean until set.
         */
        private boolean select;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getIndustryId() {
            return industryId;
        }

        public void setIndustryId(Long industryId) {
            this.industryId = industryId;
        }

        public String getSkillName() {
            return skillName;
        }

        public void setSkillName(String skillName) {
            this.skillName = skillName;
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

    public List<ProductBean> getContext() {
        return context;
    }

    public void setContext(List<ProductBean> context) {
        this.context = context;
    }
}
