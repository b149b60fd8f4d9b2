/*
 * Lets a presenter report loading, a typed success or a failure, each tagged by an int.
 */
package com.synovo.lb.module.main;

import com.synovo.publicmodel.basemvp.view.BaseMvpView;

public interface MainView<T> extends BaseMvpView {
    void requestLoading();

    void resultSuccess(T o, int result);

    void resultFailure(String msg, String response, int result);
}
