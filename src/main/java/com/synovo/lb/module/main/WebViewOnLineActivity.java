package com.synovo.lb.module.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

/**
 * 在线客服：extra "data" 是客服聊天页的地址（带访客参数）。聊天页发图片时从这里选文件。
 */
public class WebViewOnLineActivity extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView {

    private static final int REQUEST_FILE = 1001;

    @FieldView(R.id.web_view)
    private WebView mWebView;

    /**
     * 聊天页等待选中的文件
     */
    private ValueCallback<Uri[]> mFileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_online);
        ViewFind.bind(this);
        mTvTitle.setText("在线客服");

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mFileCallback = filePathCallback;
                try {
                    startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE);
                } catch (ActivityNotFoundException e) {
                    mFileCallback = null;
                    return false;
                }
                return true;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("data"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消时交回 null，聊天页才能再次选择
        if (requestCode == REQUEST_FILE && mFileCallback != null) {
            mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFileCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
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
    public void resultFailure(String msg, String response, int result) {

    }
}
