/*
 * Wraps one category tree root as context next to code and message strings. CategoryBean is
 * recursive: both industryList and list hold further CategoryBean nodes, so a tree of any depth
 * can be built. The getters and setters do no traversal.
 */
package com.synovo.lb.bean;

import java.util.List;

public class CategoryModel {

    private String code;
    private String message;
    private CategoryBean context;

    public static class CategoryBean {

        private long id;
        private String skillName;
        /**
         * Mutable flag kept on the node itself, so a node shared between two lists shows the same
         * select value in both.
         */
        private boolean select;
        private List<CategoryBean> industryList;
        /**
         * Either child list may be null on any node, so code that walks the tree must check before
         * iterating.
         */
        private List<CategoryBean> list;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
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

        public List<CategoryBean> getIndustryList() {
            return industryList;
        }

        public void setIndustryList(List<CategoryBean> industryList) {
            this.industryList = industryList;
        }

        public List<CategoryBean> getList() {
            return list;
        }

        public void setList(List<CategoryBean> list) {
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

    public CategoryBean getContext() {
        return context;
    }

    public void setContext(CategoryBean context) {
        this.context = context;
    }
}
