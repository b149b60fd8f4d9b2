package com.synovo.lb.module.newOrder;

import com.synovo.publicmodel.bean.CityModel;

import java.util.List;

/**
 * Receives the result of an address pick: the candidate list for each level, from province down to
 * street, and the code chosen at each level.
 */
public interface SelectAddressListener {
    /**
     * 选择地址
     * @param province
     * @param city
     * @param district
     * @param street
     * @param mProvinceCode
     * @param mCityCode
     * @param mDistrictCode
     * @param mStreetCode
     */
    void selectAddress(List<CityModel.CityBean> province,
                                     List<CityModel.CityBean> city,
                                     List<CityModel.CityBean> district,
                                     List<CityModel.CityBean> street,
                       int mProvinceCode,
                       int mCityCode,
                       int mDistrictCode,
                       int mStreetCode);
}
