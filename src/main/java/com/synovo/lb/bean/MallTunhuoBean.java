/*
 * Mutable record holding company names, brand, model, title, unit, image and owner details, three
 * float quantities and two long timestamps, all in private fields behind plain accessors. Nothing
 * in the class computes one value from another, so total, usedTotal and leftTotal agree only if
 * the caller sets them that way. The identifiers also differ in type: id is a String while goodsId
 * is a long.
 */
package com.synovo.lb.bean;

public class MallTunhuoBean {

    private String companyName;
    private String companyNameShort;
    private String model;
    private String brand;
    /**
     * total, leftTotal and usedTotal are independent floats; for example setting total to 10 and
     * usedTotal to 4 leaves leftTotal at 0 unless it is explicitly set to 6.
     */
    private float total;
    private float leftTotal;
    private String title;
    /**
     * id is a String while goodsId below is a long, so the two cannot be compared or swapped
     * without conversion.
     */
    private String id;
    private String userPhone;
    private String userName;
    private String userId;
    private String masterImg;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    private String unit;
    private float usedTotal;

    public float getUsedTotal() {
        return usedTotal;
    }

    public void setUsedTotal(float usedTotal) {
        this.usedTotal = usedTotal;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMasterImg() {
        return masterImg;
    }

    public void setMasterImg(String masterImg) {
        this.masterImg = masterImg;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public float getLeftTotal() {
        return leftTotal;
    }

    public void setLeftTotal(float leftTotal) {
        this.leftTotal = leftTotal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    /**
     * Both timestamps are primitive longs, so a record whose time was never set reads 0 rather
     * than null; gmtCreated is declared at the end of the class.
     */
    private long gmtModified;
    private long goodsId;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyNameShort() {
        return companyNameShort;
    }

    public void setCompanyNameShort(String companyNameShort) {
        this.companyNameShort = companyNameShort;
    }

    public long getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(long gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    private long gmtCreated;
}
