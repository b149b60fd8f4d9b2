/*
 * Owns one screen's presenter for its whole life. getMvpPresenter creates it lazily from the
 * factory, onResume attaches the view once, and onDestroy detaches and drops it. Saved state
 * travels in a nested bundle: onSaveInstanceState stores the presenter's data under PRESENTER_KEY,
 * and onRestoreInstanceState keeps the bundle so the next creation reads it back.
 */
package com.synovo.publicmodel.basemvp.proxy;

import android.os.Bundle;

import com.synovo.publicmodel.basemvp.factory.PresenterMvpFactory;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.basemvp.view.BaseMvpView;

/**
 * 界面把 Presenter 的生命周期交给它: 第一次用到时创建 Presenter(带上恢复的数据),
 * onResume 绑定 View, onDestroy 解绑并销毁, onSaveInstanceState 保存 Presenter 的数据。
 */
public class BaseMvpProxy<V extends BaseMvpView, P extends BaseMvpPresenter<V>> implements PresenterProxyInterface<V, P> {

    /**
     * Key of the nested bundle that holds only the presenter's own data.
     */
    private static final String PRESENTER_KEY = "presenter_key";

    private PresenterMvpFactory<V, P> mFactory;
    private P mPresenter;
    private Bundle mBundle;
    /**
     * Stops a later onResume from attaching again. The view stays attached until onDestroy.
     */
    private boolean mIsAttachedView;

    /**
     * @param presenterMvpFactory 可以为 null(界面没有 @CreatePresenter), 这时没有 Presenter
     */
    public BaseMvpProxy(PresenterMvpFactory<V, P> presenterMvpFactory) {
        this.mFactory = presenterMvpFactory;
    }

    @Override
    public void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory) {
        this.mFactory = presenterFactory;
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterFactory() {
        return mFactory;
    }

    /**
     * 第一次调用时创建 Presenter, 并把恢复的数据交给 onCreatePersenter
     */
    @Override
    public P getMvpPresenter() {
        if (mPresenter == null && mFactory != null) {
            mPresenter = mFactory.createMvpPresenter();
            // Restored data reaches the presenter only if onRestoreInstanceState ran before this
            // first creation. Without a saved bundle, the presenter gets null.
            mPresenter.onCreatePersenter(mBundle == null ? null : mBundle.getBundle(PRESENTER_KEY));
        }
        return mPresenter;
    }

    /**
     * 绑定 View, 只绑定一次
     */
    public void onResume(V mvpView) {
        getMvpPresenter();
        if (mPresenter != null && !mIsAttachedView) {
            mPresenter.onAttachMvpView(mvpView);
            mIsAttachedView = true;
        }
    }

    private void onDetachMvpView() {
        if (mPresenter != null && mIsAttachedView) {
            mPresenter.onDetachMvpView();
            mIsAttachedView = false;
        }
    }

    /**
     * 解绑 View 并销毁 Presenter
     */
    public void onDestroy() {
        if (mPresenter != null) {
            onDetachMvpView();
            mPresenter.onDestroyPersenter();
            // The factory is kept, so a later getMvpPresenter builds a fresh presenter.
            mPresenter = null;
        }
    }

    /**
     * @return 界面要存下的数据, 里面是 Presenter 的 onSaveInstanceState 存的内容
     */
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Creates the presenter if none exists yet, so its state can still be saved. With no
        // factory, the returned bundle is empty.
        getMvpPresenter();
        if (mPresenter != null) {
            Bundle presenterBundle = new Bundle();
            mPresenter.onSaveInstanceState(presenterBundle);
            bundle.putBundle(PRESENTER_KEY, presenterBundle);
        }
        return bundle;
    }

    /**
     * 界面重建时把 onSaveInstanceState 存的数据交回来, 创建 Presenter 时使用
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mBundle = savedInstanceState;
    }
}
