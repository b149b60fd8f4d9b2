/*
 * Lists the user's current stockpiled goods and lets each one be shared to WeChat as a web page
 * link. onCreate builds the list and adapter over mList, creates a WeChat API handle and requests
 * merchantPaging; resultSuccess takes the rows from the payload's getList(). Tapping a row opens a
 * ShareDialog whose callback supplies a share type. share then loads the product image, builds a
 * WeChat web page message with a 120×120 thumbnail and sends it to a chat or to Moments. The title
 * bar's right button opens StockpileHistoryActivity.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.TunhuoModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.coupon.CouponPresenter;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.dialog.ShareDialog;
import com.synovo.publicmodel.utils.BitmapUtils;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(CouponPresenter.class)
public class StockpileMyActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;

    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;


    private StockpileMyAdapter mAdapter;

    private List<TunhuoModel> mList = new ArrayList<>();
    /**
     * WeChat API handle that share uses to send each request.
     */
    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        ViewFind.bind(this);

        mTvTitle.setText("我的囤货");

        // Created with the app id from Config; the false argument is the WeChat SDK's
        // signature-check flag.
        msgApi = WXAPIFactory.createWXAPI(this, Config.weChatId, false);

        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();


        mAdapter = new StockpileMyAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mListView.setPullLoadMoreCompleted();


        mAdapter.setOnItemClickLitener(new StockpileMyAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

                // Title, text and link are built when the row is tapped; the link is
                // Config.storeGoodInfo followed by the goods id.
                final String mShareTitle = mList.get(position).getTitle();
                final String mShareContent = String.format("型号: %s \n品牌: %s",
                        mList.get(position).getModel(),
                        mList.get(position).getBrand());
                final String mShareUrl = Config.storeGoodInfo + mList.get(position).getGoodsId();

                // Kept in the mChangeListener field, replacing the listener from any earlier tap.
                // An empty or null string from the dialog shares nothing; any other string goes to
                // share as the share type.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String mString) {
                        if (!TextUtils.isEmpty(mString)) {
                            share(mString, mShareUrl, mShareTitle, mShareContent, mList.get(position).getMasterImg());
                        }
                    }
                };
                ShareDialog shareDialog = new ShareDialog(mContext, mChangeListener);
                shareDialog.show();


            }
        });

        showLoadingDialog("");
        getMvpPresenter().merchantPaging();


        mTvRight.setText("囤货记录");
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StockpileHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Works in two steps: BitmapUtils.getImage fetches imageUrl, and the WeChat request is built
     * only once a bitmap arrives, so nothing is sent until the image has loaded.
     */
    private void share(final String mShareType, final String webpageUrl, final String mTitle, final String description, String imageUrl) {


        BitmapUtils.getImage(imageUrl, new BitmapUtils.HttpCallBackListener() {

            @Override
            public void onFinish(final Bitmap bitmap) {


                // The message is built and sent inside runOnUiThread, whatever thread the image
                // callback ran on.
                StockpileMyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = webpageUrl;
                        WXMediaMessage message = new WXMediaMessage(webpageObject);
                        message.title = mTitle;
                        message.description = description;

                        // WeChat takes a thumbnail of at most 64 KB: the picture is scaled down first.
                        byte[] img = CommonUtils.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 120, 120, true), true);
                        message.thumbData = img;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // buildTransaction is given the "webpage" type and produces the request's
                        // transaction tag.
                        req.transaction = CommonUtils.buildTransaction("webpage");
                        req.message = message;
                        // Only the exact string "weixin" sends to a chat (WXSceneSession); every
                        // other non-empty value posts to Moments (WXSceneTimeline).
                        if (mShareType.equals("weixin")) {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        msgApi.sendReq(req);
                    }
                });


            }

            @Override
            public void onError(Exception e) {
                // If the image fails to load, nothing is shared and the user is told so.
                e.printStackTrace();
                StockpileMyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toast(mContext, "分享失败");
                    }
                });
            }
        });
    }

    @Override
    public void resultSuccess(Object object, int code) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        // Here the payload is a single TunhuoModel whose getList() holds the rows. The empty view
        // stays visible unless that list is non-empty, and mList is cleared either way.
        if (code == 1005) {
            CommentBean bean = (CommentBean) object;

            mLayoutNotData.setVisibility(View.VISIBLE);
            mList.clear();
            if (bean.getContext() != null && ((TunhuoModel) bean.getContext()).getList() != null && ((TunhuoModel) bean.getContext()).getList().size() != 0) {
                mLayoutNotData.setVisibility(View.GONE);
                mList.addAll(((TunhuoModel) bean.getContext()).getList());
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void resultFailure(String message, String code, int requestCode) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View v) {
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            // Refresh repeats merchantPaging; its result goes through resultSuccess, which
            // replaces the list contents.
            getMvpPresenter().merchantPaging();
        }

        @Override
        public void onLoadMore() {
            // Load-more sends no request; it only stops the indicator.
            mListView.setPullLoadMoreCompleted();
        }
    }

    /**
     * Holds the callback of the most recent share dialog.
     */
    private ChangeListener mChangeListener;

}
