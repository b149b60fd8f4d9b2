/*
 * Turns the class named in a screen's @CreatePresenter into new presenter instances by reflection.
 */
package com.synovo.publicmodel.basemvp.factory;

import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.basemvp.view.BaseMvpView;

/**
 * 按界面类上的 @CreatePresenter 创建 Presenter。
 */
public class PresenterMvpFactoryImpl<V extends BaseMvpView, P extends BaseMvpPresenter<V>> implements PresenterMvpFactory<V, P> {

    private final Class<P> mPresenterClass;

    /**
     * Private, so instances come only from createFactory.
     */
    private PresenterMvpFactoryImpl(Class<P> presenterClass) {
        this.mPresenterClass = presenterClass;
    }

    /**
     * @param viewClazz 界面的具体类(getClass()), 读取的是它自己的注解
     * @return 工厂; 界面没有 @CreatePresenter 时为 null(该界面没有 Presenter)
     */
    @SuppressWarnings("unchecked")
    public static <V extends BaseMvpView, P extends BaseMvpPresenter<V>> PresenterMvpFactoryImpl<V, P> createFactory(Class<?> viewClazz) {
        CreatePresenter annotation = viewClazz.getAnnotation(CreatePresenter.class);
        if (annotation == null) {
            return null;
        }
        // The cast is unchecked: the annotation guarantees only a BaseMvpPresenter subclass, not
        // one for view type V.
        return new PresenterMvpFactoryImpl<V, P>((Class<P>) annotation.value());
    }

    @Override
    public P createMvpPresenter() {
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, such as an
            // abstract class, is rethrown unchecked with the class name.
            return mPresenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Presenter创建失败: " + mPresenterClass.getName(), e);
        }
    }
}
