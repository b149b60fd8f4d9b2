/*
 * Reuses WebViewActivity with a fixed title by writing "data2" into the intent before
 * super.onCreate reads it.
 */
package com.synovo.lb.module.main;

import android.os.Bundle;

/**
 * 在线客服：extra "data" 是客服聊天页的地址（带访客参数），标题是"在线客服"。
 */
public class WebViewOnLineActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("data2", "在线客服");
        super.onCreate(savedInstanceState);
    }
}
