/*
 * A Serializable data class describing a factory: identifiers, name, address with coordinates, a
 * contact, a price range with its unit, capacity figures, equipment, an introduction and image
 * references. Its list field holds more ProcessBean objects, so one object can carry others of the
 * same kind. There is no logic; accessors just read and write fields. Most figures are Strings, so
 * they are kept exactly as given and are never parsed here.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable means every field's runtime value must serialize too. The Strings and
 * doubles do, and the list does only if its concrete class does, as ArrayList does.
 */
public class ProcessBean implements Serializable {

    /**
     * Three separate id Strings. Nothing here relates id, infoId and productFactoryId, so choose
     * explicitly the one a caller needs.
     */
    private String id;
    private String infoId;
    private String productFactoryId;
    private String factoryName;
    private String factoryAddress;
    private String addressCity;
    /**
     * Unset coordinates read 0.0, which looks the same as a real position at 0 latitude and 0
     * longitude.
     */
    private double latitude;
    private double longitude;
    private String contactName;
    private String contactPhone;
    /**
     * The price bounds are Strings, so comparing or sorting them needs parsing first, and parsing
     * can fail on non-numeric text. Nothing here checks that start is below end.
     */
    private String priceRangeStart;
    private String priceRangeEnd;
    private String priceUnit;
    private String product;
    /**
     * monthYield, factoryArea, workerQty and equipmentQty are also Strings, kept as given with no
     * unit or number check.
     */
    private String monthYield;
    private String factoryArea;
    private String workerQty;
    private String equipmentName;
    private String equipmentQty;
    private String factoryIntroduce;
    private String factoryImg;
    private String productImg;
    /**
     * Nested ProcessBean objects, null until set. Each can carry its own list, and serializing the
     * outer object writes the whole nested tree.
     */
    private List<ProcessBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getProductFactoryId() {
        return productFactoryId;
    }

    public void setProductFactoryId(String productFactoryId) {
        this.productFactoryId = productFactoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getFactoryAddress() {
        return factoryAddress;
    }

    public void setFactoryAddress(String factoryAddress) {
        this.factoryAddress = factoryAddress;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getPriceRangeStart() {
        return priceRangeStart;
    }

    public void setPriceRangeStart(String priceRangeStart) {
        this.priceRangeStart = priceRangeStart;
    }

    public String getPriceRangeEnd() {
        return priceRangeEnd;
    }

    public void setPriceRangeEnd(String priceRangeEnd) {
        this.priceRangeEnd = priceRangeEnd;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getMonthYield() {
        return monthYield;
    }

    public void setMonthYield(String monthYield) {
        this.monthYield = monthYield;
    }

    public String getFactoryArea() {
        return factoryArea;
    }

    public void setFactoryArea(String factoryArea) {
        this.factoryArea = factoryArea;
    }

    public String getWorkerQty() {
        return workerQty;
    }

    public void setWorkerQty(String workerQty) {
        this.workerQty = workerQty;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentQty() {
        return equipmentQty;
    }

    public void setEquipmentQty(String equipmentQty) {
        this.equipmentQty = equipmentQty;
    }

    public String getFactoryIntroduce() {
        return factoryIntroduce;
    }

    public void setFactoryIntroduce(String factoryIntroduce) {
        this.factoryIntroduce = factoryIntroduce;
    }

    public String getFactoryImg() {
        return factoryImg;
    }

    public void setFactoryImg(String factoryImg) {
        this.factoryImg = factoryImg;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public List<ProcessBean> getList() {
        return list;
    }

    public void setList(List<ProcessBean> list) {
        this.list = list;
    }
}
