/*
 * Lists invoice records fetched through AddressPresenter and lets the user filter them, track
 * their delivery and download them. onCreate binds the views, sets up the pull list with an
 * InvoiceRecordAdapter over mList, loads filter 1, and reloads whenever the radio choice changes.
 * The presenter answers through the MainView callbacks: requestLoading shows the loading dialog,
 * and resultSuccess or resultFailure hide it, end the pull indicator, and then refill the list or
 * report the error. Row taps come back from the adapter as type 1, which opens the express log, or
 * as another type, which opens a download dialog. The dialog's choice either shares the invoice
 * link through WeChat or hands the link to another app.
 */
package com.synovo.lb.module.personal.invoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.InvoiceBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.MeasureDownloadDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.MallExpressLogActivity;
import com.synovo.lb.module.personal.address.AddressPresenter;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.RegexUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(AddressPresenter.class)
public class InvoiceRecordActivity extends AbstractMvpAppCompatActivity<MainView, AddressPresenter> implements MainView {

    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    @FieldView(R.id.rg_type)
    private RadioGroup mRgType;
    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    /**
     * The adapter holds this same list, not a copy. resultSuccess clears and refills it in place,
     * so assigning a new list to the field would leave the adapter drawing the old one.
     */
    private List<InvoiceBean> mList = new ArrayList<>();
    private InvoiceRecordAdapter mAdapter;
    private IWXAPI msgApi;
    /**
     * A new listener is built on each download tap so that it captures that row's position.
     */
    private ChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ViewFind.bind runs because the annotated fields are filled from
        // ids in this layout.
        setContentView(R.layout.activity_invoice_record);
        //通过注解绑定控件
        ViewFind.bind(this);
        mTvTitle.setText("开票记录");
        // This WeChat API handle is used later to send the share request, and it is created with
        // the app id from Config.
        msgApi = WXAPIFactory.createWXAPI(this, Config.weChatId);

        // The refresh indicator starts on and is turned off in resultSuccess or resultFailure once
        // the first query answers.
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());

        mAdapter = new InvoiceRecordAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new InvoiceRecordAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, final int position, int type) {
                // Type 1 comes from the express link, which the adapter shows only for status 3.
                // The download button sends type 2, and any type other than 1 opens the download
                // dialog.
                if (type == 1) {
                    //查看物流
                    Intent express = new Intent(mContext, MallExpressLogActivity.class);
                    express.putExtra("id", mList.get(position).getId());
                    startActivity(express);
                } else {
                    //下载发票
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String s) {
                            // The dialog reports its choice as a string. "weixin" shares the link
                            // to a WeChat chat, and any other value opens the link in an external
                            // viewer.
                            if (s.equals("weixin")) {
                                //微信分享
                                WXTextObject textObj = new WXTextObject();
                                String urlString = "";
                                try {
                                    // The message text is the URL-encoded invoice link. If
                                    // encoding throws, urlString stays empty and the check below
                                    // stops with a toast.
                                    urlString = RegexUtils.encode(mList.get(position).getInvoiceImg(), "utf-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (StringUtils.isStringEmpty(urlString)) {
                                    ToastUtils.toast(mContext, "下载失败，请联系客服!");
                                    return;
                                }
                                textObj.text = urlString;
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = textObj;
                                // The description carries the raw, unencoded link.
                                msg.description = mList.get(position).getInvoiceImg();
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = CommonUtils.buildTransaction("text");
                                req.message = msg;
                                // WXSceneSession sends the message to a chat, not to a timeline or
                                // favourites.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                msgApi.sendReq(req);
                            } else {
                                try {
                                    // Any exception while parsing the link or starting the viewer,
                                    // such as ActivityNotFoundException when no app can open it,
                                    // ends in a toast suggesting the WeChat share instead.
                                    Uri uri = Uri.parse(mList.get(position).getInvoiceImg());
                                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(viewIntent);
                                } catch (Exception e) {
                                    ToastUtils.toast(mContext, "下载出错，请分享到微信!");
                                    e.printStackTrace();
                                }

                            }
                        }
                    };
                    new MeasureDownloadDialog(mContext, mChangeListener).show();
                }
            }
        });

        // Filter 1 is loaded before any radio change. Later loads come only from onCheckedChanged,
        // which RadioGroup fires on a change of checked button, not on a repeat tap.
        getMvpPresenter().queryAllInvoices(1);
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_1:
                        getMvpPresenter().queryAllInvoices(1);
                        break;
                    case R.id.rb_2:
                        getMvpPresenter().queryAllInvoices(2);
                        break;
                    case R.id.rb_3:
                        getMvpPresenter().queryAllInvoices(3);
                        break;
                    case R.id.rb_4:
                        // The fourth button asks for filter 5, not 4.
                        getMvpPresenter().queryAllInvoices(5);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int i) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        CommentBean result = (CommentBean) o;
        // The empty view is shown and the list is cleared first, so a null context, a null list or
        // an empty list all end with no rows and the empty view visible. Only a non-empty list
        // hides it.
        mLayoutNotData.setVisibility(View.VISIBLE);
        mList.clear();
        if (result.getContext() != null && ((InvoiceBean) result.getContext()).getList() != null && ((InvoiceBean) result.getContext()).getList().size() != 0) {
            mLayoutNotData.setVisibility(View.GONE);
            mList.addAll(((InvoiceBean) result.getContext()).getList());
            mAdapter.notifyDataSetChanged();
        } else {
            // This branch still notifies so that rows from the previous filter disappear.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFailure(String msg, String code, int i) {
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        // The server message is shown first, and then the code is handed to ErrorUtils for any
        // handling that depends on it.
        ErrorUtils.errorCode(InvoiceRecordActivity.this, code);
    }


    /**
     * A pull to refresh or a scroll to the end only stops the indicator. Neither one queries
     * again, so the data changes only through the radio group.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            mListView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            mListView.setPullLoadMoreCompleted();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
