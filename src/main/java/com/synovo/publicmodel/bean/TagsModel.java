/*
 * Response wrapper listing tags, each with id, display name, code, category and a select flag,
 * plus an optional nested list of the same type for specifications. SpaceEditDialog shows each
 * bean's name as a tag and copies that name into its input when the tag is tapped.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable on both levels, since serializing the list walks into each TagsBean, including
 * those nested in wallSpecs.
 */
public class TagsModel implements Serializable {

    private String code;
    private String message;
    private List<TagsBean> context;

    public static class TagsBean implements Serializable {

        private String id;
        private String name;
        /**
         * This code belongs to one tag and is separate from the wrapper's response code, though
         * both share the name.
         */
        private String code;
        private boolean select;
        private String categoryId;
        private String categoryName;
        /**
         * Same type as the parent, so a spec bean could hold its own wallSpecs; null when the tag
         * has none.
         */
        private List<TagsBean> wallSpecs;//墙纸/墙布规格, 每项取 code 和 name

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<TagsBean> getWallSpecs() {
            return wallSpecs;
        }

        public void setWallSpecs(List<TagsBean> wallSpecs) {
            this.wallSpecs = wallSpecs;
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

    public List<TagsBean> getContext() {
        return context;
    }

    public void setContext(List<TagsBean> context) {
        this.context = context;
    }
}
