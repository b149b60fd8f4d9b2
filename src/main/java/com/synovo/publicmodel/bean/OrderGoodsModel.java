/*
 * Carries a list of goods lines for an order. Each line is an OrderGoodsBean holding identifiers,
 * names, a quantity, measurements and prices, and it nests further OrderGoodsBean objects as its
 * attributes. Data moves only through getters and setters, and no method computes a price, area or
 * total, so values such as cost and pm are kept exactly as supplied. Only the nested bean
 * implements Serializable, so a goods line can be serialized on its own, together with its
 * attribute lists, while the wrapper cannot.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;
import java.util.List;

public class OrderGoodsModel {

    /**
     * Null until setContext is called. The getter hands back the stored list itself, so changes
     * made through it show up in this model.
     */
    private List<OrderGoodsBean> context;

    /**
     * 订单商品, 它的属性也是 OrderGoodsBean (attrId/attrName, parentAttrId/parentAttrName).
     */
    public static class OrderGoodsBean implements Serializable {

        /**
         * A primitive long rather than a Long, so an unset id reads as 0 and can't be told apart
         * from a real 0. No serialVersionUID is declared in this bean, so Java serialization
         * derives one from its fields; renaming, adding or removing any field makes bytes written
         * before the change unreadable.
         */
        private long id;
        private String goodsName;
        private long category;
        private String categoryName;
        private long typeId;
        private String typeName;
        private long attrId;
        private String attrName;
        private String attrEnName;
        private long parentAttrId;
        private String parentAttrName;
        private int number;
        /**
         * Width and area are floats, so a value like 2.6 is stored only approximately (2.6f is
         * 2.5999999...). Compare them with a tolerance rather than ==.
         */
        private float width;//米
        /**
         * A String, unlike the float width and pm, so it has to be parsed before any arithmetic.
         * Nothing here keeps it in step with width or pm.
         */
        private String heightOrPm;
        private float pm;//平方米
        /**
         * All four money fields are whole ints with no fraction, so 1250 shown as currency is 1250
         * / 100 = 12.50. An int tops out at 2,147,483,647, about 21,474,836.47 after that
         * division. None is derived from another here: cost is not recomputed from unitPrice and
         * number.
         */
        private int cost;//分
        private int costSingle;//分
        private int unitPrice;//分
        private int heightPrice;//分
        private String wallSpecsName;
        private String basalLaminaName;
        private String flowerDistance;
        /**
         * A primitive boolean, so a line that was never marked reads as false.
         */
        private boolean select;
        /**
         * Both lists have the owning bean's own type, so attributes can nest to any depth. Either
         * list may be null, and setting one leaves the other unchanged.
         */
        private List<OrderGoodsBean> attrs;//下单时选的属性
        private List<OrderGoodsBean> attr;//订单详情里返回的属性

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public long getCategory() {
            return category;
        }

        public void setCategory(long category) {
            this.category = category;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public long getTypeId() {
            return typeId;
        }

        public void setTypeId(long typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public long getAttrId() {
            return attrId;
        }

        public void setAttrId(long attrId) {
            this.attrId = attrId;
        }

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        public String getAttrEnName() {
            return attrEnName;
        }

        public void setAttrEnName(String attrEnName) {
            this.attrEnName = attrEnName;
        }

        public long getParentAttrId() {
            return parentAttrId;
        }

        public void setParentAttrId(long parentAttrId) {
            this.parentAttrId = parentAttrId;
        }

        public String getParentAttrName() {
            return parentAttrName;
        }

        public void setParentAttrName(String parentAttrName) {
            this.parentAttrName = parentAttrName;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public String getHeightOrPm() {
            return heightOrPm;
        }

        public void setHeightOrPm(String heightOrPm) {
            this.heightOrPm = heightOrPm;
        }

        public float getPm() {
            return pm;
        }

        public void setPm(float pm) {
            this.pm = pm;
        }

        public int getCost() {
            return cost;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public int getCostSingle() {
            return costSingle;
        }

        public void setCostSingle(int costSingle) {
            this.costSingle = costSingle;
        }

        public int getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getHeightPrice() {
            return heightPrice;
        }

        public void setHeightPrice(int heightPrice) {
            this.heightPrice = heightPrice;
        }

        public String getWallSpecsName() {
            return wallSpecsName;
        }

        public void setWallSpecsName(String wallSpecsName) {
            this.wallSpecsName = wallSpecsName;
        }

        public String getBasalLaminaName() {
            return basalLaminaName;
        }

        public void setBasalLaminaName(String basalLaminaName) {
            this.basalLaminaName = basalLaminaName;
        }

        public String getFlowerDistance() {
            return flowerDistance;
        }

        public void setFlowerDistance(String flowerDistance) {
            this.flowerDistance = flowerDistance;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public List<OrderGoodsBean> getAttrs() {
            return attrs;
        }

        public void setAttrs(List<OrderGoodsBean> attrs) {
            this.attrs = attrs;
        }

        /**
         * Note the one-letter difference from getAttrs: this reads the separate attr list.
         */
        public List<OrderGoodsBean> getAttr() {
            return attr;
        }

        public void setAttr(List<OrderGoodsBean> attr) {
            this.attr = attr;
        }
    }

    public List<OrderGoodsBean> getContext() {
        return context;
    }

    public void setContext(List<OrderGoodsBean> context) {
        this.context = context;
    }
}
