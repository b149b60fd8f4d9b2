/*
 * Shows the personal-center screen: after the view is inflated, onActivityCreated binds the rows
 * and labels, makes this fragment their click listener, and asks the presenter for user info,
 * balance and the service-agreement address. Answers come back through the MainView callbacks
 * resultSuccess and resultFailure. resultSuccess fills the labels and stores store type, master
 * id, merchant-pay value, goods-account flag, balance and agreement address in fields. onClick
 * later reads those fields to build the extras or web address for the screen it opens, so a tap
 * made before the answers arrive uses the initial field values.
 */
package com.synovo.lb.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.mall.StockpileMyActivity;
import com.synovo.lb.module.measure.MeasureActivity;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.lb.module.personal.coupon.MyCouponActivity;
import com.synovo.lb.module.personal.invoice.InvoiceActivity;
import com.synovo.lb.module.personal.wallet.WalletActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

/**
 * 我的页面
 */
@CreatePresenter(PersonPresenter.class)
public class PersonFragment extends AbstractFragment<MainView, PersonPresenter> implements MainView, View.OnClickListener {
    private static final String TAG = PersonFragment.class.getSimpleName();

    /**
     * Root view kept from onCreateView; onActivityCreated finds every child through it, so it must
     * be inflated first.
     */
    private View mView;
    private LinearLayout mLayoutAccount, mLayoutBalance, mLayoutCoupon, mLayoutTunhuo, mLayoutMeasure, mLayoutPrice, mLayoutService, mLayoutServiceAgreement, mLayoutInvoice;
    private LinearLayout mLayoutUse, mLayoutSet, mLayoutAddress, mLayoutItem;
    private ImageView mImgVip;
    /**
     * Rebuilt by each click for the screen being opened; nothing in it carries over between
     * clicks.
     */
    private Intent mIntent;
    private TextView mTvUserName, mTvUserPhone, mTvTag, mTvUserBalance;
    private UserModel.UserBean mUserBean;
    /**
     * Stays empty until a 1244 answer with non-empty content arrives; onClick checks it before
     * opening the agreement.
     */
    private String agreementUrl = "";

    /**
     * Starts at 2 until user info arrives; only the value 1 changes which price-list page onClick
     * opens.
     */
    private int storeType = 2;//门店类型
    /**
     * Raw integer parsed from the balance answer; 0 until that answer arrives, and passed to the
     * wallet screen as it is.
     */
    private int userBalance;//用户余额
    private long masterUserId = 0;//是否是子账号；0 主账号；其他：子账号
    /**
     * This and goodsAccountDs are copied from user info and only forwarded to the wallet and
     * invoice screens; they stay 0 and false until it arrives.
     */
    private int merchantPay;
    private boolean goodsAccountDs;

    /**
     * Permission string read from AppPreference; onActivityCreated checks it for one substring to
     * decide whether the price row is shown.
     */
    private String permissions = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mView = layoutInflater.inflate(R.layout.personal_fragment, viewGroup, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each lookup relies on mView set in onCreateView.
        mLayoutItem = mView.findViewById(R.id.layout_item);
        mLayoutAccount = mView.findViewById(R.id.layout_account);
        mLayoutBalance = mView.findViewById(R.id.layout_balance);
        mLayoutCoupon = mView.findViewById(R.id.layout_coupon);
        mLayoutTunhuo = mView.findViewById(R.id.layout_stockpile);
        mLayoutPrice = mView.findViewById(R.id.layout_service_price);
        mLayoutService = mView.findViewById(R.id.layout_service);
        mLayoutServiceAgreement = mView.findViewById(R.id.layout_service_agreement);
        mLayoutMeasure = mView.findViewById(R.id.layout_measure);
        mLayoutAddress = mView.findViewById(R.id.layout_address);
        mLayoutUse = mView.findViewById(R.id.layout_use);
        mLayoutInvoice = mView.findViewById(R.id.layout_invoice);
        mLayoutSet = mView.findViewById(R.id.layout_set);
        mImgVip = mView.findViewById(R.id.img_vip_tag);
        mTvTag = mView.findViewById(R.id.tv_tag);
        mTvUserName = mView.findViewById(R.id.tv_user_name);
        mTvUserPhone = mView.findViewById(R.id.tv_user_phone);
        mTvUserBalance = mView.findViewById(R.id.tv_balance);

        // All twelve rows share this fragment as listener; onClick tells them apart by view id.
        mLayoutAccount.setOnClickListener(this);
        mLayoutBalance.setOnClickListener(this);
        mLayoutCoupon.setOnClickListener(this);
        mLayoutTunhuo.setOnClickListener(this);
        mLayoutPrice.setOnClickListener(this);
        mLayoutService.setOnClickListener(this);
        mLayoutServiceAgreement.setOnClickListener(this);
        mLayoutMeasure.setOnClickListener(this);
        mLayoutUse.setOnClickListener(this);
        mLayoutInvoice.setOnClickListener(this);
        mLayoutSet.setOnClickListener(this);
        mLayoutAddress.setOnClickListener(this);

        // Both resultSuccess and resultFailure hide this dialog, so whichever of the requests
        // below answers first closes it.
        showLoadingDialog("");
        // The two requests run independently and may answer in either order; resultSuccess tells
        // the answers apart by the code it receives.
        getMvpPresenter().getUserInfo();
        getMvpPresenter().queryBalance();

        // The measure row is hidden on every load, whatever the account or permissions, even
        // though its listener is set above.
        mLayoutMeasure.setVisibility(View.GONE);

        permissions = AppPreference.getPermission(getActivity());

        // Its answer, code 1244, only sets agreementUrl and changes no view.
        getMvpPresenter().getUserInfoAgreement();

        // Plain substring match: any permission string containing this flag hides the price row,
        // and anything else, including an empty string, shows it.
        if (permissions.contains("v1:account:menu:notShow:nationalServicePrice")) {
            mLayoutPrice.setVisibility(View.GONE);
        } else {
            mLayoutPrice.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestLoading() {
        // Opens the same dialog as onActivityCreated, with an empty message.
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int code) {
        // The dialog is hidden for every code, including codes the switch below ignores.
        hideLoadingDialog();
        switch (code) {
            case 1001: //用户信息
                UserModel model = (UserModel) object;
                if (model != null && model.getContext() != null) {
                    mTvUserName.setText(model.getContext().getUserName());
                    mTvUserPhone.setText(model.getContext().getUserPhone());
                    // Stored for onClick: storeType picks the price-list page, and the four values
                    // go to the wallet screen.
                    storeType = model.getContext().getStoreType();
                    masterUserId = model.getContext().getMasterUserId();
                    merchantPay = model.getContext().getMerchantPay();
                    goodsAccountDs = model.getContext().isGoodsAccountDs();

                    // A non-zero master id marks a sub-account: the coupon row is hidden, and the
                    // whole item block too when AppPreference says so; for a main account only the
                    // coupon row is made visible, and the item block is left as it is.
                    if (masterUserId != 0) {
                        mLayoutCoupon.setVisibility(View.GONE);

                        if (AppPreference.isHideSubButton(getActivity())) {
                            mLayoutItem.setVisibility(View.GONE);
                        }
                    } else {
                        mLayoutCoupon.setVisibility(View.VISIBLE);
                    }
                    // Member type 1 shows the VIP badge; any other value hides it.
                    if (model.getContext().getMemberType() == 1)
                        mImgVip.setVisibility(View.VISIBLE);
                    else mImgVip.setVisibility(View.GONE);
                }
                break;
            case 1003:  //余额
                CodeMsgModel balance = (CodeMsgModel) object;
                // An empty balance returns early, leaving the label and userBalance unchanged;
                // otherwise the content must be an integer string, or Integer.parseInt throws
                // NumberFormatException.
                if (StringUtils.isStringEmpty(balance.getContent()))
                    return;
                userBalance = Integer.parseInt(balance.getContent());
                // The label shows the result of CommonUtils.countPrice followed by the unit 元,
                // while userBalance keeps the unconverted integer.
                mTvUserBalance.setText(CommonUtils.countPrice(Integer.parseInt(balance.getContent())) + "元");
                break;
            case 1244: //协议
                CodeMsgModel model1 = (CodeMsgModel) object;
                // A null or empty answer keeps agreementUrl as it was, so the agreement tap keeps
                // showing its failure toast.
                if (model1 == null || StringUtils.isStringEmpty(model1.getContent()))
                    return;
                else agreementUrl = model1.getContent();
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String errorCode, int code) {
        // Shows the server message, then passes errorCode to ErrorUtils; the request code is not
        // used.
        hideLoadingDialog();
        ToastUtils.toast(getActivity(), msg);
        ErrorUtils.errorCode(getActivity(), errorCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_account:// 门店帐号
                mIntent = new Intent(getActivity(), AccountActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_balance: // 余额
                mIntent = new Intent(getActivity(), WalletActivity.class);
                // Each value is what the last answers stored, or the initial 0, 2, 0, 0 and false
                // when those answers have not arrived.
                mIntent.putExtra("id", userBalance);  // 余额
                mIntent.putExtra("data", storeType);  // 门店类型
                mIntent.putExtra("data2", masterUserId);  // 是否是子账号；0 主账号；其他：子账号
                mIntent.putExtra("data3", merchantPay);
                mIntent.putExtra("data4", goodsAccountDs);
                startActivity(mIntent);
                break;
            case R.id.layout_coupon:// 优惠券
                mIntent = new Intent(getActivity(), MyCouponActivity.class);
                // Passes the master id under the key data, so the coupon screen receives 0 for a
                // main account.
                mIntent.putExtra("data", masterUserId);
                startActivity(mIntent);
                break;
            case R.id.layout_stockpile: // 囤货
                mIntent = new Intent(getActivity(), StockpileMyActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_service_price: // 服务价格表
                mIntent = new Intent(getActivity(), WebViewActivity.class);
                // Store type 1 gets one page id appended to Config.priceListH5; any other value,
                // including the initial 2, gets the other.
                if (storeType == 1)
                    mIntent.putExtra("data", Config.priceListH5 + "24810687");
                else
                    mIntent.putExtra("data", Config.priceListH5 + "59365060");
                startActivity(mIntent);
                break;
            case R.id.layout_service: // 服务搜索
                mIntent = new Intent(getActivity(), ServiceSearchNewActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_service_agreement: // 服务协议
                // Until an answer has filled agreementUrl, the tap only shows a toast and opens
                // nothing.
                if (StringUtils.isStringEmpty(agreementUrl)) {
                    ToastUtils.toast(getActivity(), "服务协议获取失败");
                    return;
                }
                mIntent = new Intent(getActivity(), WebViewActivity.class);
                // The agreement address is appended as it is to the file query parameter of a PDF
                // viewer page, and WebViewActivity loads the combined address.
                mIntent.putExtra("data", "https://pdf.viewer.example/?file=" + agreementUrl);
                startActivity(mIntent);
                break;
            case R.id.layout_measure: // 测量配置
                mIntent = new Intent(getActivity(), MeasureActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_address:// 地址管理
                mIntent = new Intent(getActivity(), TakeAddressListActivity.class);
                startActivity(mIntent);
                break;
            case R.id.layout_use:// 用户手册
                mIntent = new Intent(getActivity(), WebViewActivity.class);
                mIntent.putExtra("data", Config.userBookH5);
                startActivity(mIntent);
                break;
            case R.id.layout_invoice: // 发票
                mIntent = new Intent(getActivity(), InvoiceActivity.class);
                // The invoice screen gets goodsAccountDs, which is false until user info arrives.
                mIntent.putExtra("data", goodsAccountDs);
                startActivity(mIntent);
                break;
            case R.id.layout_set: // 设置
                mIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
}
