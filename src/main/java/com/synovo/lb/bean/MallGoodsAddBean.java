/*
 * Serializable getter/setter record for a goods item that is also its own tree node: goodsList,
 * goodsParts, modelsList and parts each hold further MallGoodsAddBean objects. Alongside the item
 * fields it keeps number, numberTemp, totalCost and a select flag, which the class stores but
 * never computes. Setters overwrite their fields, and no method relates one field to another.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

public class MallGoodsAddBean implements Serializable {

    /**
     * id and goodsId are both longs that default to 0, and they are set independently.
     */
    private long id;
    private long goodsId;
    private int type;
    /**
     * name/model and goodsName/goodsModel are separate pairs, and nothing here copies one into the
     * other.
     */
    private String name;
    private String model;
    private String goodsName;
    private String goodsModel;
    private String attrName;
    private String img;
    private String imgs;
    /**
     * A width of 1200 is 1.2 metres; it is an int, so fractions of a millimetre cannot be held.
     */
    private int width;//毫米
    private int number;
    /**
     * Kept apart from number, and this class never adds numberTemp to number.
     */
    private int numberTemp;//本次要补的数量
    /**
     * Stored as given, not computed from number; for example, 2599 reads as 25.99 yuan.
     */
    private int totalCost;//分
    private boolean select;
    /**
     * Both replenishment fields are single Strings, and replenishmentImgs is not split into
     * separate images here.
     */
    private String replenishmentImgs;
    private String replenishmentRemark;
    /**
     * All four lists start null, and the setters keep the given reference rather than copying it.
     * Elements are the same type, so nesting can go to any depth, and each list must be
     * null-checked before iterating.
     */
    private List<MallGoodsAddBean> goodsList;
    private List<MallGoodsAddBean> goodsParts;
    private List<MallGoodsAddBean> modelsList;
    private List<MallGoodsAddBean> parts;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsModel() {
        return goodsModel;
    }

    public void setGoodsModel(String goodsModel) {
        this.goodsModel = goodsModel;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumberTemp() {
        return numberTemp;
    }

    public void setNumberTemp(int numberTemp) {
        this.numberTemp = numberTemp;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getReplenishmentImgs() {
        return replenishmentImgs;
    }

    public void setReplenishmentImgs(String replenishmentImgs) {
        this.replenishmentImgs = replenishmentImgs;
    }

    public String getReplenishmentRemark() {
        return replenishmentRemark;
    }

    public void setReplenishmentRemark(String replenishmentRemark) {
        this.replenishmentRemark = replenishmentRemark;
    }

    public List<MallGoodsAddBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MallGoodsAddBean> goodsList) {
        this.goodsList = goodsList;
    }

    public List<MallGoodsAddBean> getGoodsParts() {
        return goodsParts;
    }

    public void setGoodsParts(List<MallGoodsAddBean> goodsParts) {
        this.goodsParts = goodsParts;
    }

    public List<MallGoodsAddBean> getModelsList() {
        return modelsList;
    }

    public void setModelsList(List<MallGoodsAddBean> modelsList) {
        this.modelsList = modelsList;
    }

    public List<MallGoodsAddBean> getParts() {
        return parts;
    }

    public void setParts(List<MallGoodsAddBean> parts) {
        this.parts = parts;
    }
}
