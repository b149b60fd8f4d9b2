/*
 * Callback through which a dialog or popup returns the user's choice as text.
 */
package com.synovo.publicmodel.utils;

/**
 * 对话框、弹窗把用户的选择以文字回传给界面
 */
public interface ChangeListener {
    void refreshString(String value);
}
