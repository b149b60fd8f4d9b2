/*
 * Marks a screen class with the presenter it needs. RUNTIME retention keeps the mark readable by
 * reflection, and because it is not @Inherited, a subclass must carry its own.
 */
package com.synovo.publicmodel.basemvp.factory;

import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在界面类上, 指定它所用的 Presenter; PresenterMvpFactoryImpl.createFactory 在运行时读取。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenter {
    Class<? extends BaseMvpPresenter> value();
}
