/*
 * Plain Serializable record of a parsed address plus contact fields, with only getters and setters
 * and no cross-checks between fields.
 */
package com.synovo.lb.bean;

import java.io.Serializable;

/**
 * 地址识别结果: province/city/area 是地区编码, 对应的 xxxName 是名称, site 是详细地址.
 */
public class AddressResolution implements Serializable {

    /**
     * All ten fields are Strings and start null. Nothing keeps a code in step with its name, so
     * setting province alone leaves provinceName as it was.
     */
    private String personalName;
    private String telephone;
    /**
     * Stored apart from telephone, and no code here joins the two into one number.
     */
    private String extensionNumber;
    private String province;
    private String provinceName;
    private String city;
    private String cityName;
    private String area;
    private String areaName;
    /**
     * Free text kept apart from the region fields; a full address string has to be built by the
     * caller from the parts.
     */
    private String site;

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public void setExtensionNumber(String extensionNumber) {
        this.extensionNumber = extensionNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
