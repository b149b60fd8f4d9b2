/*
 * Plain record of one message entry holding realName, an int role, remark text and a long
 * gmtCreated, with getters and setters and no logic.
 */
package com.synovo.lb.bean;

public class LeaveMessageBean {

    private String realName;
    /**
     * An int that defaults to 0 when unset; no role values are checked here.
     */
    private int role;
    private String remark;
    private long gmtCreated;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(long gmtCreated) {
        this.gmtCreated = gmtCreated;
    }
}
