package com.synovo.publicmodel.basemvp.presenter;

import android.os.Bundle;

import com.synovo.publicmodel.basemvp.view.BaseMvpView;

/**
 * MVP 的 P 层基类。界面在 onResume 时由 BaseMvpProxy 绑定, 销毁时解绑;
 * 解绑后 getMvpView() 为 null, 所以网络回调里要先判空。
 */
public class BaseMvpPresenter<V extends BaseMvpView> {

    protected final String TAG = getClass().getSimpleName();

    private V mMvpView;

    /**
     * Presenter 被创建后调用
     *
     * @param savedState 界面重建时恢复的数据(onSaveInstanceState 存的), 首次创建为 null
     */
    public void onCreatePersenter(Bundle savedState) {
    }

    /**
     * 绑定 View
     */
    public void onAttachMvpView(V mvpView) {
        mMvpView = mvpView;
    }

    /**
     * 解除绑定 View
     */
    public void onDetachMvpView() {
        mMvpView = null;
    }

    /**
     * Presenter 被销毁时调用
     */
    public void onDestroyPersenter() {
    }

    /**
     * 界面意外销毁前保存数据, 重建时在 onCreatePersenter 取回
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * @return 当前绑定的 View, 未绑定或已解绑时为 null
     */
    public V getMvpView() {
        return mMvpView;
    }
}
