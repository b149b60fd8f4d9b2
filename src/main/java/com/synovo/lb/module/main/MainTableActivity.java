package com.synovo.lb.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.message.MessageListFragment;
import com.synovo.lb.module.message.MessagePresenter;
import com.synovo.lb.module.newOrder.OrderFragment;
import com.synovo.lb.module.personal.PersonFragment;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import crossoverone.statuslib.StatusUtil;

import java.util.Date;

@CreatePresenter(MessagePresenter.class)
public class MainTableActivity extends AbstractMvpAppCompatActivity<MainView, MessagePresenter> implements MainView, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "MainTableActivity";

    @FieldView(R.id.group_bottom)
    private RadioGroup mRg;
    @FieldView(R.id.img_message)
    private ImageView mImgMessageCount;
    private HomeFragmentNew mHomeFragment;
    //订单
    private OrderFragment mOrderFragment;
    private MessageListFragment mMessageFragment;
    private PersonFragment mPersonalFragment;

    public static MainTableActivity mainTableActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_activity);
        mainTableActivity = this;
        ViewFind.bind(this);
        mRg.setOnCheckedChangeListener(this);
        //主页
        mHomeFragment = new HomeFragmentNew();
        //订单
        mOrderFragment = new OrderFragment();
        //消息
        mMessageFragment = new MessageListFragment();
        //我的
        mPersonalFragment = new PersonFragment();

        switchContent(mHomeFragment);
        //修改StatusBar的颜色
        StatusUtil.setUseStatusBarColor(MainTableActivity.this, ContextCompat.getColor(MainTableActivity.this, R.color.cl_bg));
        mBroadcastReciver = new MyBroadcastReciver();
        IntentFilter intentFilterLoc = new IntentFilter();
        intentFilterLoc.addAction("com.broadcast.message.num");
        registerReceiver(mBroadcastReciver, intentFilterLoc);
        getMvpPresenter().getUnreadCount();
    }

    private MyBroadcastReciver mBroadcastReciver;//广播接收器

    //广播接收器
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMvpPresenter().getUnreadCount();
        }
    }

    /**
     * 底部标签切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.type1:
                switchContent(mHomeFragment);
                StatusUtil.setUseStatusBarColor(MainTableActivity.this, ContextCompat.getColor(MainTableActivity.this, R.color.cl_bg));
                break;
            case R.id.type2:
                switchContent(mOrderFragment);
                StatusUtil.setUseStatusBarColor(MainTableActivity.this, ContextCompat.getColor(MainTableActivity.this, R.color.white));
                break;
            case R.id.type3:
                switchContent(mMessageFragment);
                StatusUtil.setUseStatusBarColor(MainTableActivity.this, ContextCompat.getColor(MainTableActivity.this, R.color.white));
                break;
            case R.id.type4:
                switchContent(mPersonalFragment);
                StatusUtil.setUseStatusBarColor(MainTableActivity.this, ContextCompat.getColor(MainTableActivity.this, R.color.white));
                break;
        }
    }

    /**
     * 切换fragment
     *
     * @param fragment 传入的fragment
     */
    private void switchContent(Fragment fragment) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        if (fragment != mHomeFragment && mHomeFragment.isAdded()) {
            mTransaction.hide(mHomeFragment);
        }
        if (fragment != mOrderFragment && mOrderFragment.isAdded()) {
            mTransaction.hide(mOrderFragment);
        }
        if (fragment != mMessageFragment && mMessageFragment.isAdded()) {
            mTransaction.hide(mMessageFragment);
        }
        if (fragment != mPersonalFragment && mPersonalFragment.isAdded()) {
            mTransaction.hide(mPersonalFragment);
        }

        if (!fragment.isAdded()) {
            mTransaction.add(R.id.fl_content, fragment);
            mTransaction.addToBackStack(null);
            mTransaction.commit();
        } else {
            mTransaction.show(fragment).commit();
        }

    }

    private int timeTag = 0;
    private long timeOne = 0, timeTwo = 0;

    @Override
    public void onBackPressed() {
        Date date = new Date();
        if (timeTag == 0) {
            timeOne = date.getTime();
            timeTag = 1;
            Toast.makeText(this, R.string.back_onclick_retry_and_exit, Toast.LENGTH_SHORT).show();
        } else if (timeTag == 1) {
            timeTwo = date.getTime();

            if ((timeTwo - timeOne) <= 2500) {
                finish();
                timeTag = 0;
            } else {

                timeTag = 1;
                timeOne = date.getTime();
                Toast.makeText(MainTableActivity.this, R.string.back_onclick_retry_and_exit, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object o, int result1) {
        switch (result1) {
            case 1002:
                CodeMsgModel codeMsgModel = (CodeMsgModel) o;
                if (codeMsgModel != null) {
                    if (StringUtils.isStringEmpty(codeMsgModel.getContent())) {
                        mImgMessageCount.setVisibility(View.GONE);
                    } else {
                        try {
                            int num = Integer.parseInt(codeMsgModel.getContent());
                            if (num > 0) {
                                mImgMessageCount.setVisibility(View.VISIBLE);
                            } else {
                                mImgMessageCount.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mImgMessageCount.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mImgMessageCount.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String errorCode, int result) {
        ToastUtils.toast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReciver);
    }
}
