/*
 * Full-screen page with no shared title bar: the layout view is inflated and passed in directly,
 * the status bar is set so content draws under it, and the URL from extra "data" is loaded with
 * JavaScript and DOM storage enabled. Back steps through web history before closing, and the
 * WebView is destroyed with the activity. The MainView callbacks do nothing.
 */
package com.synovo.lb.module.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;

import crossoverone.statuslib.StatusUtil;

/**
 * 整屏网页（加工单的理赔、售后申请和记录）：页面自带标题栏，按地址里的 navHeight 让出状态栏，
 * 所以这里没有公共标题栏，内容铺到状态栏下面。extra "data" 是地址。
 */
public class WebView2Activity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 传 View 的 setContentView 不绑定公共标题栏
        View view = getLayoutInflater().inflate(R.layout.activity_web_view2, null);
        setContentView(view);
        StatusUtil.setSystemStatus(this, true, true);
        mWebView = view.findViewById(R.id.web_view);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(getIntent().getStringExtra("data"));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while there is one; only on the first page does it close
        // the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object o, int result) {

    }

    @Override
    public void resultFailure(String msg, String errorCode, int result) {

    }
}
