/*
 * Shows a waiting screen for an account under review, together with the coupon it received, and
 * offers phone and online support. onCreate needs a CouponModel.CouponBean in the launching
 * intent's "data" extra and shows its name and value. It then shows a loading dialog and asks the
 * MainPresenter for the review-phone tag. Answers come back through the MainView callbacks, where
 * resultSuccess switches on the result code: the tag answer sets the number to dial, and the
 * chat-session answer becomes a query string opened in WebViewOnLineActivity.
 */
package com.synovo.lb.module.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@CreatePresenter(MainPresenter.class)
public class AccountReviewActivity2
        extends AbstractMvpAppCompatActivity<MainView, MainPresenter>
        implements MainView{

    @FieldView(R.id.tv_call)
    private TextView mTvCall;
    private Intent mIntent;
    /**
     * The call button dials this number until a tag answer with a non-empty list replaces it with
     * the first entry's name.
     */
    private String tel = "13000000000";

    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;
    @FieldView(R.id.tv_online)
    private TextView mTvOnline;
    @FieldView(R.id.tv_coupon_name)
    private TextView mTvCouponName;
    @FieldView(R.id.tv_coupon_price)
    private TextView mTvCouponPrice;
    private IWXAPI msgApi;
    /**
     * The coupon comes from the launching intent. onCreate reads its fields straight away, so the
     * screen must be started with this extra.
     */
    private CouponModel.CouponBean couponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_review2);
        mTvTitle.setText("审核中");
        ViewFind.bind(this);
        couponBean = (CouponModel.CouponBean) getIntent().getSerializableExtra("data");
        mTvCouponName.setText("已赠送"+couponBean.getName());
        // The shown value is getMinNum() multiplied by getNumber(), turned into text by appending
        // an empty string.
        mTvCouponPrice.setText(couponBean.getMinNum() * couponBean.getNumber()+"");
        msgApi = WXAPIFactory.createWXAPI(this, Config.weChatId);
        // The dialog stays up until resultSuccess or resultFailure hides it.
        showLoadingDialog("");
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.MERCHANT_REVIEW_PHONE.getValue());
        mTvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the current number filled in and does not
                // place the call itself.
                mIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                mIntent.setData(data);
                startActivity(mIntent);
            }
        });
        mTvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                // The request carries an empty orderDetailsId, and its answer arrives later in
                // resultSuccess.
                params.put("orderDetailsId", "");
                getMvpPresenter().getWxkf(params);
            }
        });
    }

    @Override
    public void requestLoading() {
        hideLoadingDialog();
    }

    @Override
    public void resultSuccess(Object context, int code) {
        hideLoadingDialog();
        switch (code){
            // customer service phone tag
            case 1013:
                TagsModel model = (TagsModel) context;
                // Only the first entry is used; a null or empty list keeps the earlier number and
                // leaves the remark text as it was.
                if (model.getContext() != null && model.getContext().size() != 0) {
                    tel = model.getContext().get(0).getName();
                    String string = "客服联系："+tel;
                    mTvRemark.setText(string);
                }
                break;
            // online service connection
            case 10011:
                CommentBean<TOSConnectBean> bean = (CommentBean<TOSConnectBean>) context;

                String params = null;
                try {
                    // Only visitorName and visitorExtraInfo are URL-encoded here; the other values
                    // go to the builder unchanged.
                    params = new HttpParamBuilder()
                            .add("accessId", bean.getContext().getAccessId())
                            .add("visitorName", URLEncoder.encode(bean.getContext().getVisitorName(), "utf-8"))
                            .add("headerDisplay",bean.getContext().getHeaderDisplay())
                            .add("language",bean.getContext().getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(bean.getContext().getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", bean.getContext().getVisitorId())
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                // URLEncoder writes spaces as '+', and swapping those for %20 keeps them as spaces
                // in the page URL, so "Li Ming" ends up as Li%20Ming.
                mIntent.putExtra("data",bean.getContext().getChatPageUrl() + "?" + params.replace("+", "%20"));
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        hideLoadingDialog();
        ToastUtils.toast(mContext,msg);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button: onBackPressed runs before the default handling,
        // whose result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
