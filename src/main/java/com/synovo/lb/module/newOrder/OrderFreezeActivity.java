/*
 * Sets up a screen that only shows its layout and the title "我要下单". Its MainView callbacks are
 * empty, so loading requests and presenter results have no effect here.
 */
package com.synovo.lb.module.newOrder;

import android.os.Bundle;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;

public class OrderFreezeActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_freeze);

        mTvTitle.setText("我要下单");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object result, int requestCode) {

    }

    @Override
    public void resultFailure(String msg, String errorCode, int code) {

    }
}
