/*
 * Builds the presenter a screen will use; PresenterMvpFactoryImpl implements it from a screen's
 * annotation.
 */
package com.synovo.publicmodel.basemvp.factory;

import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.basemvp.view.BaseMvpView;

/**
 * 创建 Presenter 的工厂
 */
public interface PresenterMvpFactory<V extends BaseMvpView, P extends BaseMvpPresenter<V>> {

    P createMvpPresenter();
}
