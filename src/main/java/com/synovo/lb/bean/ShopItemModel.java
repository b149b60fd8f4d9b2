/*
 * Wraps a code, a message and a list of ShopItemBean entries, each carrying one item's ids, price,
 * unit, scale, type and attribute data plus a selection flag. Both levels expose plain accessors
 * and override toString to print their fields in a brace-delimited form. The outer toString prints
 * context through the list's own toString, which calls each ShopItemBean.toString, so one call
 * renders the whole tree. No accessor checks or derives a value.
 */
package com.synovo.lb.bean;

import java.util.List;

public class ShopItemModel {

    private String code;
    private String message;
    /**
     * Holds the list reference passed to setContext, not a copy, and stays null until set;
     * toString then prints context=null.
     */
    private List<ShopItemBean> context;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as 'null' inside them;
        // for example, code "0" with nothing else set gives {code='0', message='null',
        // context=null}.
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

    public List<ShopItemBean> getContext() {
        return context;
    }

    public void setContext(List<ShopItemBean> context) {
        this.context = context;
    }

    /**
     * Static nested class, so instances are created without an outer ShopItemModel and can be
     * placed in context independently.
     */
    public static class ShopItemBean {

        /**
         * id, threeLevelIndustryName, threeLevelIndustry and serverProductId are public and can be
         * written directly as well as through setters, while price, unit and the rest are
         * package-private or private.
         */
        public long id;
        int price;

        public String threeLevelIndustryName;
        public long threeLevelIndustry;
        public long serverProductId;
        private String unit;
        /**
         * scale is a float and price an int, and the class never multiplies them; any price
         * calculation from scale or pricingManner happens outside this bean.
         */
        float scale;
        int pricingManner;
        String typeName;

        @Override
        public String toString() {
            // Prints every field except isSelect, in an order of its own with price last; numbers
            // are unquoted and strings quoted, so an unset bean shows id=0 and unit='null'.
            return "{" +
                    "id=" + id +
                    ", threeLevelIndustryName='" + threeLevelIndustryName + '\'' +
                    ", threeLevelIndustry=" + threeLevelIndustry +
                    ", serverProductId=" + serverProductId +
                    ", unit='" + unit + '\'' +
                    ", scale=" + scale +
                    ", pricingManner=" + pricingManner +
                    ", typeName='" + typeName + '\'' +
                    ", attributes='" + attributes + '\'' +
                    ", priceRange='" + priceRange + '\'' +
                    ", type='" + type + '\'' +
                    ", remark='" + remark + '\'' +
                    ", attrName='" + attrName + '\'' +
                    ", attrEnName='" + attrEnName + '\'' +
                    ", globalServiceProductGoodsId=" + globalServiceProductGoodsId +
                    ", parentAttr=" + parentAttr +
                    ", attr=" + attr +
                    ", price=" + price +
                    '}';
        }

        public String getAttrEnName() {
            return attrEnName;
        }

        public void setAttrEnName(String attrEnName) {
            this.attrEnName = attrEnName;
        }

        String attrEnName;

        public int getPricingManner() {
            return pricingManner;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        String remark;

        public void setPricingManner(int pricingManner) {
            this.pricingManner = pricingManner;
        }

        public long getThreeLevelIndustry() {
            return threeLevelIndustry;
        }

        public void setThreeLevelIndustry(long threeLevelIndustry) {
            this.threeLevelIndustry = threeLevelIndustry;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        String type;

        /**
         * The field is named isSelect but the accessor pair is isSelect/setSelect, so under
         * JavaBeans naming the property is called select.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Primitive boolean, so every new bean starts unselected (false) until setSelect(true) is
         * called.
         */
        boolean isSelect;

        public String getPriceRange() {
            return priceRange;
        }

        public void setPriceRange(String priceRange) {
            this.priceRange = priceRange;
        }

        String priceRange;

        public String getAttrName() {
            return attrName;
        }

        public void setAttrName(String attrName) {
            this.attrName = attrName;
        }

        String attrName;

        public String getAttributes() {
            return attributes;
        }

        public void setAttributes(String attributes) {
            this.attributes = attributes;
        }

        String attributes;

        public long getGlobalServiceProductGoodsId() {
            return globalServiceProductGoodsId;
        }

        public void setGlobalServiceProductGoodsId(long globalServiceProductGoodsId) {
            this.globalServiceProductGoodsId = globalServiceProductGoodsId;
        }

        /**
         * This and the two long ids below default to 0, so a 0 cannot be told apart from an unset
         * value.
         */
        long globalServiceProductGoodsId;

        public long getParentAttr() {
            return parentAttr;
        }

        public void setParentAttr(long parentAttr) {
            this.parentAttr = parentAttr;
        }

        long parentAttr;

        public long getAttr() {
            return attr;
        }

        public void setAttr(long attr) {
            this.attr = attr;
        }

        long attr;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getThreeLevelIndustryName() {
            return threeLevelIndustryName;
        }

        public void setThreeLevelIndustryName(String threeLevelIndustryName) {
            this.threeLevelIndustryName = threeLevelIndustryName;
        }

        public long getServerProductId() {
            return serverProductId;
        }

        public void setServerProductId(long serverProductId) {
            this.serverProductId = serverProductId;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
