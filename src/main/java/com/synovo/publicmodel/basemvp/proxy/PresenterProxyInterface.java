/*
 * Declares the presenter operations that a screen and its proxy share: setting the factory that
 * builds the presenter, reading that factory back, and getting the presenter itself.
 */
package com.synovo.publicmodel.basemvp.proxy;

import com.synovo.publicmodel.basemvp.factory.PresenterMvpFactory;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.basemvp.view.BaseMvpView;

/**
 * 界面(Activity / Fragment)和代理共有的 Presenter 操作
 */
public interface PresenterProxyInterface<V extends BaseMvpView, P extends BaseMvpPresenter<V>> {

    /**
     * 设置创建 Presenter 的工厂, 要在第一次 getMvpPresenter() 之前调用才会生效
     */
    void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory);

    PresenterMvpFactory<V, P> getPresenterFactory();

    P getMvpPresenter();
}
