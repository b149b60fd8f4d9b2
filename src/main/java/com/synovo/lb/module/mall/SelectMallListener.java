package com.synovo.lb.module.mall;

import com.synovo.lb.bean.MallGoodsAttrModel;

import java.util.List;

/**
 * 这是选择完规格后的监听
 */
public interface SelectMallListener {

	/**
	 * 选中的类型和数量
	 */
	void selectItem(int type, List<MallGoodsAttrModel.MallGoodsAttrBean> propertyList, int priceUnits, float width,
					float height, float price, int number, int weight,
					float cost,int integral,float mantleWidth, float oneWidth, float twoWidth, float threeWidth,
					String attrName, String clientSingleNum,String id,String noteCode, int mstId);
}
