/*
 * Hosts a single OrderFragment, with intentType set to 2, in the fl_content container from
 * onCreate. Its MainView methods are empty, so presenter results have no effect on this screen.
 */
package com.synovo.lb.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.newOrder.OrderFragment;
import com.synovo.lb.module.order.OrderDetailPresenter;

/**
 * 订单页面
 */
public class OrderSendActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView {


    //订单
    private OrderFragment mOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order);
        //订单
        mOrderFragment = new OrderFragment();
        mOrderFragment.intentType = 2;
        switchContent(mOrderFragment);
    }

    /**
     * 切换fragment
     *
     * @param fragment 传入的fragment
     */
    private void switchContent(Fragment fragment) {
        // The hide branch only runs for a fragment other than mOrderFragment. A fragment not yet
        // added goes into fl_content and onto the back stack; an added one is only shown.
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();

        if (fragment != mOrderFragment && mOrderFragment.isAdded()) {
            mTransaction.hide(mOrderFragment);
        }

        if (!fragment.isAdded()) {
            mTransaction.add(R.id.fl_content, fragment);
            mTransaction.addToBackStack(null);
            mTransaction.commit();
        } else {
            mTransaction.show(fragment).commit();
        }

    }


    @Override
    public void onBackPressed() {
        // finish() runs before the default handling, so back closes the activity even though the
        // fragment sits on the back stack.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object o, int item) {

    }

    @Override
    public void resultFailure(String msg, String errorCode, int item) {

    }
}
