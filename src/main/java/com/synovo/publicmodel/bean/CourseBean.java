/*
 * Serializable holder for one course record, in which each private field is read and written only
 * through its own getter and setter, with no checks or derived values.
 */
package com.synovo.publicmodel.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure, and adding,
 * removing or retyping members makes older serialized copies fail to load.
 */
public class CourseBean implements Serializable {


    private String  courseId; //id
    /**
     * Stored as an int flag, so it reads 0 until set.
     */
    private int  isComplete; //完成开班
    /**
     * Also defaults to 0, while the String fields default to null.
     */
    private int tutorialType; //课程类型
    private String courseName;  //课程名字
    private String goodsName;  //商品名
    private String proCourse;  //课程名称

    private String templateImg;  //封面

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns the raw int unchanged; callers interpret its values.
     */
    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public int getTutorialType() {
        return tutorialType;
    }

    public void setTutorialType(int tutorialType) {
        this.tutorialType = tutorialType;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getProCourse() {
        return proCourse;
    }

    public void setProCourse(String proCourse) {
        this.proCourse = proCourse;
    }

    public String getTemplateImg() {
        return templateImg;
    }

    public void setTemplateImg(String templateImg) {
        this.templateImg = templateImg;
    }
}
