/*
 * Wraps a list of goods attribute records with a string code and message, held in public fields
 * that also have accessors. Each attribute record links to others through its own list, which
 * starts as an empty ArrayList, and through parent and child id values, so attributes can form a
 * tree; attrLayer stores a level number alongside. Both toString methods build brace-wrapped text,
 * and the record's version leaves out its list and selection flag.
 */
package com.synovo.lb.bean;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsAttrModel {

    /**
     * The public fields and the getters and setters reach the same storage, so a change made
     * through either route is seen by the other.
     */
    public String code;
    public String message;
    public List<MallGoodsAttrBean> context;

    /**
     * context prints through List.toString, which calls each record's toString, so a one-element
     * list prints as context=[{id=...}]. A null context prints as context=null, and a null code
     * prints as code='null'.
     */
    @Override
    public String toString() {
        return "{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", context=" + context +
                '}';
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

    public List<MallGoodsAttrBean> getContext() {
        return context;
    }

    public void setContext(List<MallGoodsAttrBean> context) {
        this.context = context;
    }

    /**
     * Static nested class with package-private fields, so it needs no enclosing instance.
     */
    public static class MallGoodsAttrBean {

        long id;
        long attrId;
        long goodsId;
        long attrType;
        String attrName;
        String description;
        String attrImg;
        String code;
        int cost;
        /**
         * parentGoodsAttrId and childAttrId are plain long ids that default to 0; nothing here
         * checks them against the records held in list.
         */
        long parentGoodsAttrId;
        long childAttrId;
        int attrLayer;
        String attrEnName;
        /**
         * Starts as an empty ArrayList, so getList is non-null on a fresh instance. setList can
         * still replace it with null, and the getter hands out the live list, so adds through it
         * change this record.
         */
        List<MallGoodsAttrBean> list = new ArrayList<MallGoodsAttrBean>();

        /**
         * Omits list and isSelect, so printing a record never descends into its children.
         */
        @Override
        public String toString() {
            return "{" +
                    "id=" + id +
                    ", attrId=" + attrId +
                    ", goodsId=" + goodsId +
                    ", attrType=" + attrType +
                    ", attrName='" + attrName + '\'' +
                    ", attrEnName='" + attrEnName + '\'' +
                    ", code='" + code + '\'' +
                    ", description='" + description + '\'' +
                    ", attrImg='" + attrImg + '\'' +
                    ", cost=" + cost +
                    ", attrLayer=" + attrLayer +
                    ", parentGoodsAttrId=" + parentGoodsAttrId +
                    ", childAttrId=" + childAttrId +
                    '}';
        }

        public int getAttrLayer() {
            return attrLayer;
        }

        public void setAttrLayer(int attrLayer) {
            this.attrLayer = attrLayer;
        }

        public String getAttrEnName() {
            return attrEnName;
        }

        public void setAttrEnName(String attrEnName) {
            this.attrEnName = attrEnName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Selection flag that defaults to false. The accessor pair isSelect/setSelect follows
         * JavaBean naming, so the property name is select.
         */
        boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public List<MallGoodsAttrBean> getList() {
            return list;
        }

        public void setList(List<MallGoodsAttrBean> list) {
            this.list = list;
        }

        public long getChildAttrId() {
            return childAttrId;
        }

        public void setChildAttrId(long childAttrId) {
            this.childAttrId = childAttrId;
        }

        public long getAttrId() {
            return attrId;
        }

        public void setAttrId(long attrId) {
            this.attrId = attrId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public long getAttrType() {
            return attrType;
        }

        public void setAttrType(long attrType) {
            this.attrType = attrType;
        }

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAttrImg() {
            return attrImg;
        }

        public void setAttrImg(String attrImg) {
            this.attrImg = attrImg;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public long getParentGoodsAttrId() {
            return parentGoodsAttrId;
        }

        public void setParentGoodsAttrId(long parentGoodsAttrId) {
            this.parentGoodsAttrId = parentGoodsAttrId;
        }
    }
}
