/*
 * Despite its name, holds one record rather than a collection: heat set and piece ids, a window
 * name with float width and height, an open mode count, a consumer, and one quality item's code,
 * name and pass flag with its abnormal description and image strings. Accessors read and write the
 * package-private fields directly with no check.
 */
package com.synovo.lb.bean;

public class PieceQcList {
    String heatSetId;

    public String getConsumerPerson() {
        return consumerPerson;
    }

    public void setConsumerPerson(String consumerPerson) {
        this.consumerPerson = consumerPerson;
    }

    public String getHeatSetId() {
        return heatSetId;
    }

    public void setHeatSetId(String heatSetId) {
        this.heatSetId = heatSetId;
    }

    int openModeNum;

    public int getOpenModeNum() {
        return openModeNum;
    }

    public String getPieceTagName() {
        return pieceTagName;
    }

    public void setPieceTagName(String pieceTagName) {
        this.pieceTagName = pieceTagName;
    }

    String pieceTagName;

    public void setOpenModeNum(int openModeNum) {
        this.openModeNum = openModeNum;
    }

    public String getPieceNum() {
        return pieceNum;
    }

    public void setPieceNum(String pieceNum) {
        this.pieceNum = pieceNum;
    }

    /**
     * pieceNum is a String while openModeNum is an int, so leading zeros or letters in pieceNum
     * are kept exactly as given.
     */
    String pieceNum;

    String consumerPerson;

    public String getWindowName() {
        return windowName;
    }

    public String getFinishedQcImgs() {
        return finishedQcImgs;
    }

    public void setFinishedQcImgs(String finishedQcImgs) {
        this.finishedQcImgs = finishedQcImgs;
    }

    /**
     * Image references are held as one String each, here and in abnormalImgs, not as a list; any
     * splitting into parts is left to the code that reads them.
     */
    String finishedQcImgs;

    public void setWindowName(String windowName) {
        this.windowName = windowName;
    }

    String windowName;
    float width;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    float height;

    public boolean isQcPassed() {
        return qcPassed;
    }

    public void setQcPassed(boolean qcPassed) {
        this.qcPassed = qcPassed;
    }

    /**
     * A primitive boolean, so a record whose result was never set reads false, the same as a
     * failed one.
     */
    boolean qcPassed;

    public String getQcItemCode() {
        return qcItemCode;
    }

    public void setQcItemCode(String qcItemCode) {
        this.qcItemCode = qcItemCode;
    }

    public String getQcItemName() {
        return qcItemName;
    }

    public void setQcItemName(String qcItemName) {
        this.qcItemName = qcItemName;
    }

    public String getAbnormalDesc() {
        return abnormalDesc;
    }

    public void setAbnormalDesc(String abnormalDesc) {
        this.abnormalDesc = abnormalDesc;
    }

    public String getAbnormalImgs() {
        return abnormalImgs;
    }

    public void setAbnormalImgs(String abnormalImgs) {
        this.abnormalImgs = abnormalImgs;
    }

    String qcItemCode;
    String qcItemName;
    String abnormalDesc;
    String abnormalImgs;

}
