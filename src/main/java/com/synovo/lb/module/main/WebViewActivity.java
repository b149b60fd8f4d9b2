/*
 * Web page under the shared title bar: extra "data" is the URL, and extra "data2", when set, fixes
 * the title; otherwise the title follows each page title the WebChromeClient reports. Back walks
 * web history first, the Up arrow closes at once, and the WebView is destroyed with the activity.
 */
package com.synovo.lb.module.main;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

/**
 * 网页：加载 extra "data" 的地址；标题取 "data2"，没有时用网页自己的标题。
 */
public class WebViewActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    @FieldView(R.id.web_view)
    private WebView mWebView;

    /**
     * Read once in onCreate; when empty, page titles are allowed to replace the header text.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ViewFind.bind(this);
        mTitle = getIntent().getStringExtra("data2");
        // Shown immediately; if it is empty, onReceivedTitle later replaces it with each loaded
        // page's title.
        mTvTitle.setText(StringUtils.formatString(mTitle));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面里的链接也在这里打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Checked on every title callback, so with a fixed title, navigating between pages
                // never changes the header.
                if (StringUtils.isStringEmpty(mTitle)) {
                    mTvTitle.setText(title);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("data"));
    }

    @Override
    public void onBackPressed() {
        // 返回键先退回上一页，没有上一页时关闭
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes directly, skipping the web history that the back key walks.
        finish();
        return true;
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
