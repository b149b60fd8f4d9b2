/*
 * Serializable order record. It holds company and contact text, piece counts, float meter
 * measures, a status code and name, after-sale and claim flags, fee and cost text, a payment time,
 * two long timestamps, a list of piece records and a list of further orders. Every accessor only
 * stores or returns its field, with no validation or copying. All fields are package-private, so
 * same-package code can also set them directly. The list field's element type is this same class,
 * so orders can nest to any depth.
 */
package com.synovo.lb.bean;

import java.io.Serializable;
import java.util.List;

public class IqcOrderBean implements Serializable {
    /**
     * orderNum and id are separate strings; nothing here derives one from the other or checks
     * either for null.
     */
    String orderNum;

    String id;
    String companyName;
    /**
     * Two independent int counts, both 0 until set; createPieceNumber is never derived from
     * pieceNumber.
     */
    int pieceNumber;
    int createPieceNumber;
    /**
     * Float measures default to 0.0f and carry float rounding, which matters if callers compare or
     * sum them.
     */
    float meterNumber;
    float finalMeterNumber;
    String contactAddress;
    /**
     * hasAfterSale and afterSale are distinct flags, read through isHasAfterSale and isAfterSale;
     * setting one never changes the other.
     */
    boolean hasAfterSale;
    int orderStatus;
    /**
     * Timestamps are longs that default to 0, so an unset value reads as 0 rather than null.
     */
    long gmtCreated;
    long gmtModified;
    String orderStatusName;
    boolean afterSale;
    boolean canApplyAfterSale;
    /**
     * Fees are text, so callers must parse them before any arithmetic and must handle null when
     * unset; the same holds for the three cost fields below.
     */
    String orderPayFee;
    String orderTotalFee;
    boolean claimSettlementStatus;
    boolean claimSettlementHandleStatus;
    String remark;
    /**
     * payTime is text while the two timestamps are longs; no conversion between the two forms
     * happens here.
     */
    String payTime;
    String activityMeter;
    String heatSetOrderCost;
    String specialCost;
    /**
     * Both lists start null. Getters return the stored reference and setters keep the caller's
     * list, so later edits on either side are shared.
     */
    List<PieceQcList> pieceList;
    List<IqcOrderBean> list;

    public String getRemark() {
        return remark;
    }

    /**
     * orderStatus and orderStatusName are set separately; changing the code does not update the
     * name.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public List<PieceQcList> getPieceList() {
        return pieceList;
    }

    public void setPieceList(List<PieceQcList> pieceList) {
        this.pieceList = pieceList;
    }


    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getOrderTotalFee() {
        return orderTotalFee;
    }

    public void setOrderTotalFee(String orderTotalFee) {
        this.orderTotalFee = orderTotalFee;
    }

    public String getActivityMeter() {
        return activityMeter;
    }

    public void setActivityMeter(String activityMeter) {
        this.activityMeter = activityMeter;
    }

    public String getHeatSetOrderCost() {
        return heatSetOrderCost;
    }

    public void setHeatSetOrderCost(String heatSetOrderCost) {
        this.heatSetOrderCost = heatSetOrderCost;
    }

    public String getSpecialCost() {
        return specialCost;
    }

    public void setSpecialCost(String specialCost) {
        this.specialCost = specialCost;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public int getCreatePieceNumber() {
        return createPieceNumber;
    }

    public void setCreatePieceNumber(int createPieceNumber) {
        this.createPieceNumber = createPieceNumber;
    }

    public List<IqcOrderBean> getList() {
        return list;
    }

    public void setList(List<IqcOrderBean> list) {
        this.list = list;
    }

    public void setMeterNumber(float meterNumber) {
        this.meterNumber = meterNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public float getFinalMeterNumber() {
        return finalMeterNumber;
    }

    public long getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(long gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public void setFinalMeterNumber(float finalMeterNumber) {
        this.finalMeterNumber = finalMeterNumber;
    }

    public boolean isHasAfterSale() {
        return hasAfterSale;
    }

    public void setHasAfterSale(boolean hasAfterSale) {
        this.hasAfterSale = hasAfterSale;
    }

    public boolean isAfterSale() {
        return afterSale;
    }

    public void setAfterSale(boolean afterSale) {
        this.afterSale = afterSale;
    }

    public boolean isCanApplyAfterSale() {
        return canApplyAfterSale;
    }

    public void setCanApplyAfterSale(boolean canApplyAfterSale) {
        this.canApplyAfterSale = canApplyAfterSale;
    }

    public boolean isClaimSettlementStatus() {
        return claimSettlementStatus;
    }

    public void setClaimSettlementStatus(boolean claimSettlementStatus) {
        this.claimSettlementStatus = claimSettlementStatus;
    }

    public boolean isClaimSettlementHandleStatus() {
        return claimSettlementHandleStatus;
    }

    public void setClaimSettlementHandleStatus(boolean claimSettlementHandleStatus) {
        this.claimSettlementHandleStatus = claimSettlementHandleStatus;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getOrderPayFee() {
        return orderPayFee;
    }

    public void setOrderPayFee(String orderPayFee) {
        this.orderPayFee = orderPayFee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPieceNumber() {
        return pieceNumber;
    }

    public void setPieceNumber(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public float getMeterNumber() {
        return meterNumber;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
