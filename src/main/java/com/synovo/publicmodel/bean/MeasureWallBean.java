/*
 * Holds a flat set of wall measurement strings (category id and name, wall specs, flower distance)
 * with only accessors and no response wrapper.
 */
package com.synovo.publicmodel.bean;

public class MeasureWallBean {

    /**
     * categoryId is a String here, while MeasureBean keeps categoryId as a Long.
     */
    private String categoryId;
    private String categoryName;
    /**
     * wallSpecs and flowerDistance are kept as text, and no parsing or unit conversion happens in
     * this class.
     */
    private String wallSpecs;
    private String flowerDistance;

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

    public String getWallSpecs() {
        return wallSpecs;
    }

    public void setWallSpecs(String wallSpecs) {
        this.wallSpecs = wallSpecs;
    }

    public String getFlowerDistance() {
        return flowerDistance;
    }

    public void setFlowerDistance(String flowerDistance) {
        this.flowerDistance = flowerDistance;
    }
}
