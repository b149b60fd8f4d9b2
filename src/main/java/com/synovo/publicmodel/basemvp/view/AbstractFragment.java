/*
 * Provides a Fragment base class that hands its presenter's lifecycle to a BaseMvpProxy and adds a
 * loading dialog that is reused across calls. In onCreate it gives the proxy any presenter bundle
 * that was saved earlier. In onResume it attaches this fragment as the view, in
 * onSaveInstanceState it writes the proxy's bundle under one key, and in onDestroy it hides the
 * dialog before the proxy is torn down. The factory accessors and getMvpPresenter only forward to
 * the proxy.
 */
package com.synovo.publicmodel.basemvp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.synovo.publicmodel.R;
import com.synovo.publicmodel.basemvp.factory.PresenterMvpFactory;
import com.synovo.publicmodel.basemvp.factory.PresenterMvpFactoryImpl;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.basemvp.proxy.BaseMvpProxy;
import com.synovo.publicmodel.basemvp.proxy.PresenterProxyInterface;
import com.synovo.publicmodel.utils.CustomProgressDialog;

/**
 * Fragment 版的 AbstractMvpAppCompatActivity: Presenter 的生命周期交给 BaseMvpProxy,
 * 工厂按具体子类(getClass())上的 @CreatePresenter 创建。
 */
public class AbstractFragment<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends Fragment implements PresenterProxyInterface<V, P> {

    /**
     * onSaveInstanceState writes the bundle under this key and onCreate reads it back, so both
     * sides must use the same key or the saved presenter state is lost.
     */
    private static final String PRESENTER_SAVE_KEY = "presenter_save_key";

    /**
     * This runs as an instance initializer, so getClass() already returns the concrete subclass
     * rather than AbstractFragment.
     */
    private BaseMvpProxy<V, P> mProxy = new BaseMvpProxy<V, P>(
            PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));

    /**
     * Stays null until the first showLoadingDialog call creates it, and is reused after that.
     */
    private CustomProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时把 onSaveInstanceState 存下的 Presenter 数据交回代理
        if (savedInstanceState != null) {
            mProxy.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_SAVE_KEY));
        }
    }

    /**
     * 对话框只创建一次, 文字只在第一次调用时设置; 已经显示时不再重复显示。
     */
    public void showLoadingDialog(String msg) {
        if (mDialog == null) {
            // A null or empty msg falls back to the loading string resource.
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.loading);
            }
            mDialog = new CustomProgressDialog(getActivity(), R.style.CustomDialog);
            mDialog.setMsg(msg);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResume() {
        super.onResume();
        // 子类必须实现 V
        mProxy.onResume((V) this);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first so that it is not left showing after the fragment is
        // destroyed.
        hideLoadingDialog();
        super.onDestroy();
        mProxy.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written after super, so the proxy's bundle sits beside the fragment's own
        // state, ready for onCreate to restore it.
        outState.putBundle(PRESENTER_SAVE_KEY, mProxy.onSaveInstanceState());
    }

    @Override
    public void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory) {
        mProxy.setPresenterFactory(presenterFactory);
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterFactory() {
        return mProxy.getPresenterFactory();
    }

    @Override
    public P getMvpPresenter() {
        return mProxy.getMvpPresenter();
    }
}
