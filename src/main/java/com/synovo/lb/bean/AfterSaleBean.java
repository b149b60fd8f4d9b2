/*
 * Serializable after-sale record with getters and setters only. handleStatus is an int while
 * handleStatusName is a separate string, and the class never derives one from the other.
 */
package com.synovo.lb.bean;

import java.io.Serializable;

public class AfterSaleBean implements Serializable {

    private String id;
    private String applyDetailsId;
    /**
     * Defaults to 0 when absent, so this field alone cannot tell a 0 apart from a missing value.
     */
    private int handleStatus;
    private String handleStatusName;
    private String remark;
    private String comment;
    /**
     * A single String even though the name is plural; no splitting into several images happens
     * here.
     */
    private String imgs;
    private long gmtCreated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyDetailsId() {
        return applyDetailsId;
    }

    public void setApplyDetailsId(String applyDetailsId) {
        this.applyDetailsId = applyDetailsId;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public void setHandleStatus(int handleStatus) {
        this.handleStatus = handleStatus;
    }

    public String getHandleStatusName() {
        return handleStatusName;
    }

    public void setHandleStatusName(String handleStatusName) {
        this.handleStatusName = handleStatusName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public long getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(long gmtCreated) {
        this.gmtCreated = gmtCreated;
    }
}
