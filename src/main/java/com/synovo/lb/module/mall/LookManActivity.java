/*
 * Shows one style image and its price from intent extras. "data" is the image URL, loaded only
 * when non-empty, and "data2" is an integer price that is converted by CommonUtils.countPrice and
 * shown with a per-meter suffix. Presenter callbacks do nothing, and Up behaves like back.
 */
package com.synovo.lb.module.mall;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

/**
 * 查看幔头: "data" 幔头样式图片地址, "data2" 幔头价格(分, 按幔轨宽度每米计)
 */
@CreatePresenter(MallPresenter.class)
public class LookManActivity extends AbstractMvpAppCompatActivity<MainView, MallPresenter> implements MainView {

    @FieldView(R.id.iv_man)
    private SimpleDraweeView mIvMan;
    @FieldView(R.id.tv_man_price)
    private TextView mTvPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_man);
        ViewFind.bind(this);
        mTvTitle.setText("查看幔头");
        String url = getIntent().getStringExtra("data");
        if (!StringUtils.isStringEmpty(url)) {
            mIvMan.setImageURI(Uri.parse(url));
        }
        // A missing "data2" defaults to 0, so a price line is always shown.
        mTvPrice.setText("幔头价格：￥" + CommonUtils.countPrice(getIntent().getIntExtra("data2", 0)) + "/米");
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object o, int requestCode) {

    }

    @Override
    public void resultFailure(String msg, String errorCode, int requestCode) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed closes the page before the parent's Up handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
