package com.synovo.publicmodel.basemvp.view;

/**
 * MVP 的 V 层: 一个界面(Activity / Fragment)实现它, 再交给 Presenter。
 */
public interface BaseMvpView {
}
