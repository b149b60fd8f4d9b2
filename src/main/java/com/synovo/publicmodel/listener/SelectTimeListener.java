/*
 * Callback that hands a chosen visit time back as start, end and display text.
 */
package com.synovo.publicmodel.listener;

/**
 * 选择上门时间后回传: 开始时间、结束时间、显示用的文字
 */
public interface SelectTimeListener {
    void refreshTime(String start, String end, String times);
}
