/*
 * Shows a mall goods detail page: it asks the presenter for tags and for the goods detail, and
 * each answer comes back through resultSuccess, keyed by an int code. The detail answer (1002)
 * fills the title, price, description and image banner, then asks for the goods attributes. The
 * attribute answer (1003) groups the options under their parent attributes, sorts them, preselects
 * the first option of each and builds SelectMallAttrDialog, so the order buttons do nothing until
 * it arrives. The dialog reports its choices through mSelectMallListener, which builds the addCar
 * form. The banner is a ViewPager whose page is advanced every five seconds by a scheduled
 * executor that posts to a main-thread Handler.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAttrModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.UploadIdCardActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.showBigPictureDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.FrescoUtils;
import com.synovo.publicmodel.utils.ScreenUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.MyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Presenter results arrive in resultSuccess or resultFailure, and a loading dialog shown before a
 * request is hidden by whichever of the two runs.
 */
@CreatePresenter(MallPresenter.class)
public class MallDetailActivity extends AbstractMvpAppCompatActivity<MainView, MallPresenter> implements MainView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @FieldView(R.id.viewPager)
    private ViewPager viewPager;
    @FieldView(R.id.dotLayout)
    private LinearLayout dotLayout;

    @FieldView(R.id.layout_attr)
    private LinearLayout mLayoutAttr;

    @FieldView(R.id.tv_attr)
    private TextView mTvAttr;
    @FieldView(R.id.tv_multiple)
    private TextView mTvMultiple;
    @FieldView(R.id.img_detail)
    private SimpleDraweeView mImgDetail;

    @FieldView(R.id.tv_service)
    private TextView mTvService;

    String mUserId;

    @FieldView(R.id.scrollView)
    private MyScrollView mScrollView;

    @FieldView(R.id.viewpager_layout)
    private RelativeLayout mViewpagerLayout;

    /***************************车与底部区域****************************/
    @FieldView(R.id.btn_order_add)
    private Button mBtnLeft;
    @FieldView(R.id.btn_order_publish)
    private Button mBtnRight;

    /**
     * Filled in place by the 10114 answer and handed by reference to the attribute dialog, so a
     * later refill changes the same list the dialog holds.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    /**
     * Type last reported by the attribute dialog; in the 1004 answer, 1 means a cart add, and any
     * other value opens the order confirmation page.
     */
    private int touchType = 1;

    /**
     * Top-level attributes (parentGoodsAttrId 0), each carrying its child options in getList().
     */
    private List<MallGoodsAttrModel.MallGoodsAttrBean> listTag = new ArrayList<>();
    /**
     * Options chosen in the last dialog submission, rebuilt on every submission and sent as JSON
     * under attrList.
     */
    private List<MallGoodsAttrModel.MallGoodsAttrBean> listSelect = new ArrayList<>();

    private SelectMallListener mSelectMallListener;
    private ChangeListener mPicListener;
    private SelectMallAttrDialog selectMallAttrDialog;


    @FieldView(R.id.text_title)
    private TextView mTvShopTitle;
    @FieldView(R.id.text_price)
    private TextView mTvShopPrice;
    @FieldView(R.id.text_business)
    private TextView mTvShopBusiness;
    @FieldView(R.id.text_remark)
    private TextView mTvShopDesc;
    @FieldView(R.id.text_remark2)
    private TextView mTvShopDesc2;

    private IWXAPI msgApi;
    /**
     * Goods id from the launching intent's "id" extra, or 0 when the extra is absent.
     */
    private long mGoodId;
    /**
     * Null until the 1002 answer arrives; the 1003 answer and the dialog listener read its price
     * units, cost and brand.
     */
    private MallGoodsModel.MallGoodsBean mallGoodsBean;

    /**
     * Holds the split master images; setBanner keeps its own copy in imageViewsList.
     */
    List<String> mBannerImgList = new ArrayList<>();


    private Intent mIntent;
    private ChangeListener mChangeListener;

    private static final int REQUEST_CODE_PERMISSIONS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        // The FieldView-annotated views are used right below, so binding has to come after
        // setContentView and before the first of them is touched.
        ViewFind.bind(this);
        mGoodId = getIntent().getLongExtra("id", 0);

        mLayoutCar.setVisibility(View.VISIBLE);

        mRgTitle.setVisibility(View.GONE);
        mTvCarNum.setVisibility(View.GONE);
        mLayoutRight.setVisibility(View.GONE);


        mLayoutCar.setOnClickListener(this);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mLayoutAttr.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mRgTitle.setOnCheckedChangeListener(this);

        mUserId = AppPreference.getUserId(mContext) + "";
        // Makes the banner area a square as wide as the screen; the cast assumes the banner's
        // parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewpagerLayout.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(mContext);
        layoutParams.height = ScreenUtils.getScreenWidth(mContext);
        mViewpagerLayout.setLayoutParams(layoutParams);


        msgApi = WXAPIFactory.createWXAPI(mContext, Config.weChatId);
        // The toolbar starts as fully transparent white, and the scroll listener below fades it
        // in.
        mToolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {

                // Past 255 px the toolbar is solid white and the title tabs show. Below that, the
                // scroll offset is used directly as alpha, for example scrollY 100 gives argb(100,
                // 255, 255, 255). Negative overscroll values are clamped to 0 so the alpha stays
                // in 0..255.
                if (scrollY > 255) {
                    mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    mRgTitle.setVisibility(View.VISIBLE);
                    StatusUtil.setUseStatusBarColor(MallDetailActivity.this, Color.parseColor("#999999"));
                } else {
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    mToolbar.setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
                    StatusUtil.setUseStatusBarColor(MallDetailActivity.this, Color.parseColor("#21000000"));
                    mRgTitle.setVisibility(View.GONE);
                }
            }
        });
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#21000000"));
        StatusUtil.setSystemStatus(this, true, false);

        // Both requests are sent at once. The attribute request is not sent here, because it
        // depends on the detail answer and is chained from code 1002.
        showLoadingDialog("");
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.ROOM_NAME.getValue());
        getMvpPresenter().getMallDetail(mGoodId);

        // The dialog can pass back one image URL; a non-empty value replaces the banner with that
        // single image.
        mPicListener = new ChangeListener() {
            @Override
            public void refreshString(String data) {
                Log.d("1111", data);
                if (!StringUtils.isStringEmpty(data)) {
                    List<String> list = new ArrayList<>();
                    list.add(data);
                    setBanner(list);
                }
            }
        };
        // Called by the attribute dialog on submit. It checks the selection, flattens it and
        // builds the form map for addCar, whose answer is code 1004.
        mSelectMallListener = new SelectMallListener() {
            @Override
            public void selectItem(int type, List<MallGoodsAttrModel.MallGoodsAttrBean> attrList, int number, float realWidth, float realHeight, float mantle, int totalCost, int singleCost, float layer, int stackColumn, float oneWidth, float twoWidth, float threeWidth, float curtainBoxWidth, String sheerCurtain, String brandName, String clientSingleNum, String remark, int isByLongColumn) {
                touchType = type;
                listSelect.clear();

                boolean isHaveSelect;
                // Every top-level attribute needs at least one selected option. The first group
                // with none shows a toast naming it and ends the call without a request, leaving
                // listSelect partly filled until the next call clears it.
                for (int i = 0; i < attrList.size(); i++) {
                    isHaveSelect = false;
                    for (int j = 0; j < attrList.get(i).getList().size(); j++) {
                        if (attrList.get(i).getList().get(j).isSelect()) {
                            listSelect.add(attrList.get(i).getList().get(j));
                            isHaveSelect = true;
                        }
                    }
                    if (!isHaveSelect) {
                        ToastUtils.toast(mContext, "请选择" + attrList.get(i).getAttrName());
                        return;
                    }
                }
                // Copies each option's id into attrId, so the JSON sent under attrList carries it
                // in that field.
                for (int i = 0; i < listSelect.size(); i++) {
                    listSelect.get(i).setAttrId(listSelect.get(i).getId());
                }
                // A non-empty brand name is sent as one extra entry that has only attrName set.
                if (!StringUtils.isStringEmpty(brandName)) {
                    MallGoodsAttrModel.MallGoodsAttrBean mallGoodsAttrBean = new MallGoodsAttrModel.MallGoodsAttrBean();
                    mallGoodsAttrBean.setAttrName(brandName);
                    listSelect.add(mallGoodsAttrBean);
                }

                Map<String, String> map = new HashMap<>();
                map.put("goodsId", mGoodId + "");
                map.put("type", "" + type);

                // Lengths are multiplied by 1000 and truncated to int, for example 1.5 becomes
                // "1500". Width is sent unless priceUnits is 3, height only when priceUnits is 2,
                // and both whenever priceChildUnits is non-zero.
                if (mallGoodsBean != null && mallGoodsBean.getPriceUnits() != 3) {
                    map.put("width", (int) (realWidth * 1000) + "");
                }
                if (mallGoodsBean != null && mallGoodsBean.getPriceUnits() == 2) {
                    map.put("height", (int) (realHeight * 1000) + "");
                }
                if (mallGoodsBean != null && mallGoodsBean.getPriceChildUnits() != 0) {
                    map.put("width", (int) (realWidth * 1000) + "");
                    map.put("height", (int) (realHeight * 1000) + "");
                }
                // A stacked column count of 1, 2 or 3 overwrites width with the sum of the column
                // widths. For example, 2 columns of 1.0 and 1.5 send width 2500, oneWidth 1000 and
                // twoWidth 1500.
                if (stackColumn == 1) {
                    int oneWidthFinal = (int) (oneWidth * 1000);
                    map.put("width", oneWidthFinal + "");
                    map.put("zeroWidth", oneWidthFinal + "");
                }
                if (stackColumn == 2) {
                    map.put("width", (int) ((oneWidth + twoWidth) * 1000) + "");
                    map.put("oneWidth", (int) (oneWidth * 1000) + "");
                    map.put("twoWidth", (int) (twoWidth * 1000) + "");
                }
                if (stackColumn == 3) {
                    map.put("width", (int) ((oneWidth + twoWidth + threeWidth) * 1000) + "");
                    map.put("oneWidth", (int) (oneWidth * 1000) + "");
                    map.put("twoWidth", (int) (twoWidth * 1000) + "");
                    map.put("threeWidth", (int) (threeWidth * 1000) + "");
                }

                // For more than one column in this one second category, the box width is scaled by
                // 10 rather than 1000. sheerCurtain is sent only when isByLongColumn is 1 and the
                // scaled value reaches 190, so 19.0 sends it and 18.5 (185) does not.
                if (stackColumn > 1 && "1574276197153079298".equals(mallGoodsBean.getSecondCategoryId())) {
                    int curtainBoxWidthFinal = (int) (curtainBoxWidth * 10);
                    map.put("curtainBoxWidth", curtainBoxWidthFinal + "");
                    if (isByLongColumn == 1) {
                        if (curtainBoxWidthFinal >= 190) {
                            map.put("sheerCurtain", sheerCurtain);
                        }
                    }
                }
                map.put("mantleWidth", (int) (mantle * 1000) + "");

                map.put("number", number + "");
                map.put("remark", remark);
                map.put("attrList", new Gson().toJson(listSelect));

                map.put("totalCost", totalCost + "");
                map.put("singleCost", singleCost + "");
                map.put("brandId", mallGoodsBean.getBrandId() + "");
                map.put("brandName", mallGoodsBean.getBrand());
                map.put("categoryName", mallGoodsBean.getCategoryName());

                if (!StringUtils.isStringEmpty(clientSingleNum)) {
                    map.put("clientSingleNum", clientSingleNum);
                }

                map.put("userSupplierId", "" + mallGoodsBean.getUserSupplierId());
                // A layer of exactly 1 sends "1"; any other value, 0 included, sends "2".
                map.put("layer", layer == 1 ? "1" : "2");
                getMvpPresenter().addCar(map);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests the cart count each time the page returns to the foreground, for example
        // after leaving the cart page, so the badge is updated by the 1006 answer.
        getMvpPresenter().getCarListCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service:
                // Asks for the customer-service chat settings with an empty order id; the 10133
                // answer opens the chat page.
                Map<String, String> map = new HashMap<>();
                map.put("orderDetailsId", "");
                getMvpPresenter().getWxkf(map);
                break;
            case R.id.layout_car_count:
                startActivity(new Intent(mContext, MallCartActivity.class));
                break;
            case R.id.btn_order_add://加入订单
                // Without a business licence no order is started. When the notice dialog reports a
                // non-empty string, the upload page opens instead.
                if (StringUtils.isStringEmpty(Config.getBusinessLicence())) {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String data) {
                            if (!StringUtils.isStringEmpty(data)) {
                                mIntent = new Intent(mContext, UploadIdCardActivity.class);
                                startActivity(mIntent);
                            }
                        }
                    };
                    new CustomDialog(mContext, "温馨提示", "为了更好的为您服务，请上传营业执照后再下单", "取消", "确定", mChangeListener).show();
                    return;
                }
                // The attribute dialog only exists after the 1003 answer, so taps before that are
                // ignored.
                if (selectMallAttrDialog == null) {
                    break;
                }
                // The add type given to the dialog is 1 here, 2 for the direct-order button and 0
                // for the attribute row. The type the dialog later reports becomes touchType.
                selectMallAttrDialog.setAddType(1);
                selectMallAttrDialog.show();
                break;
            case R.id.btn_order_publish://立即下单
                // Same business-licence gate as the add button, so the direct-order path cannot
                // skip it.
                if (StringUtils.isStringEmpty(Config.getBusinessLicence())) {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String data) {
                            if (!StringUtils.isStringEmpty(data)) {
                                mIntent = new Intent(mContext, UploadIdCardActivity.class);
                                startActivity(mIntent);
                            }
                        }
                    };
                    new CustomDialog(mContext, "温馨提示", "为了更好的为您服务，请上传营业执照后再下单", "取消", "确定", mChangeListener).show();
                    return;
                }
                if (selectMallAttrDialog == null) {
                    break;
                }
                selectMallAttrDialog.setAddType(2);
                selectMallAttrDialog.show();
                break;
            case R.id.layout_attr:
                if (selectMallAttrDialog == null) {
                    break;
                }
                selectMallAttrDialog.setAddType(0);
                selectMallAttrDialog.show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The title tabs jump the scroll view to the top of the banner or of the detail image.
        switch (checkedId) {
            case R.id.rb_1:
                mScrollView.scrollTo(0, mViewpagerLayout.getTop());
                break;
            case R.id.rb_2:
                mScrollView.scrollTo(0, mImgDetail.getTop());
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object obj, int code) {
        // The loading dialog is hidden first for every code, including those that return early on
        // missing data.
        hideLoadingDialog();
        Intent intent;
        switch (code) {
            case 1002:
                MallGoodsModel mallGoodsModel = (MallGoodsModel) obj;
                if (mallGoodsModel == null || mallGoodsModel.getContext() == null) {
                    return;
                }
                mallGoodsBean = mallGoodsModel.getContext();
                mTvShopTitle.setText(mallGoodsModel.getContext().getTitle());
                String price = "";
                // The unit suffix follows priceUnits: 2 is per square meter, 1 is per meter, and
                // anything else shows no unit. The attribute answer may later rewrite this price.
                if (mallGoodsModel.getContext().getPriceUnits() == 2) {
                    price = "￥" + CommonUtils.countPrice(mallGoodsModel.getContext().getCost().getSingleCost()) + "/平方米";
                } else if (mallGoodsModel.getContext().getPriceUnits() == 1) {
                    price = "￥" + CommonUtils.countPrice(mallGoodsModel.getContext().getCost().getSingleCost()) + "/米";
                } else {
                    price = "￥" + CommonUtils.countPrice(mallGoodsModel.getContext().getCost().getSingleCost());
                }
                mTvShopPrice.setText(price);
                mTvShopBusiness.setText(String.format("品牌: %s   型号：%s    发货地：%s", mallGoodsModel.getContext().getBrand(), mallGoodsModel.getContext().getModel(), mallGoodsModel.getContext().getShippingAddress()));
                mTvShopDesc.setText("产品说明: " + mallGoodsModel.getContext().getDescription());
                // The extra ordering notice appears only for these two second-category ids, and
                // the view stays in its layout state otherwise.
                if (!StringUtils.isStringEmpty(mallGoodsModel.getContext().getSecondCategoryId()) && (mallGoodsModel.getContext().getSecondCategoryId().equals("1574276164819189761") || mallGoodsModel.getContext().getSecondCategoryId().equals("1574276197153079298"))) {
                    mTvShopDesc2.setVisibility(View.VISIBLE);
                    mTvShopDesc2.setText("重要说明:下单填写尺寸为现场窗户实际尺寸，电动直轨工厂会根据产品尺寸默认扣减2~3公分，电动弯轨会根据窗帘盒宽及是否预留双层进行扣减。如需下单尺寸不需要做任何扣减，填写尺寸后对应备注“下单为成品尺寸，无需扣减”。如有疑问请联系客服咨询再下单，未按要求下单或备注导致后期尺寸有问题的情况，示例商城不承担相应损失。");
                }
                FrescoUtils.setControllerListener(mImgDetail, mallGoodsModel.getContext().getDetailsImg(), ScreenUtils.getScreenWidth(mContext));//产品详情图
                mBannerImgList.clear();
                List<String> list = new ArrayList<>();
                // masterImg is a comma-separated list from which blank pieces are dropped, so
                // "a.jpg,,b.jpg" gives two images. An empty value gives an empty list, and
                // setBanner then hides the banner.
                if (!StringUtils.isStringEmpty(mallGoodsModel.getContext().getMasterImg())) {
                    String[] str = mallGoodsModel.getContext().getMasterImg().split(",");
                    for (int i = 0; i < str.length; i++) {
                        if (!StringUtils.isStringEmpty(str[i])) {
                            list.add(str[i]);
                        }
                    }
                }
                mBannerImgList.addAll(list);

                setBanner(list);
                // Chained here so that mallGoodsBean is already set when the attribute answer
                // reads its price units and cost.
                getMvpPresenter().findGoodsAttrByGoodsId(mGoodId);

                break;
            case 1003:
                MallGoodsAttrModel mallGoodsAttrModel = (MallGoodsAttrModel) obj;
                if (mallGoodsAttrModel == null || mallGoodsAttrModel.getContext() == null) {
                    return;
                }
                listTag.clear();
                for (int i = 0; i < mallGoodsAttrModel.getContext().size(); i++) {
                    if (mallGoodsAttrModel.getContext().get(i).getParentGoodsAttrId() == 0) {
                        listTag.add(mallGoodsAttrModel.getContext().get(i));
                    }
                }
                // Remaps sort keys: type 3 becomes 6, any name containing 幔轨 becomes 5, and type 4
                // becomes 3. Because 3 is moved to 6 first, a former 4 is not moved again, so
                // types [1, 3, 4] become [1, 6, 3] and sort to [1, 3, 6].
                for (int i = 0; i < listTag.size(); i++) {
                    if (listTag.get(i).getAttrType() == 3) {
                        listTag.get(i).setAttrType(6L);
                    }
                    if (listTag.get(i).getAttrName().contains("幔轨")) {
                        listTag.get(i).setAttrType(5L); //幔轨
                    }
                    if (listTag.get(i).getAttrType() == 4) {
                        listTag.get(i).setAttrType(3L);
                    }
                }
                // Sorts ascending by the remapped attrType, using the difference cast to int.
                Collections.sort(listTag, new Comparator<MallGoodsAttrModel.MallGoodsAttrBean>() {
                    @Override
                    public int compare(MallGoodsAttrModel.MallGoodsAttrBean aCarPrice, MallGoodsAttrModel.MallGoodsAttrBean bCarPrice) {
                        return (int) (aCarPrice.getAttrType() - bCarPrice.getAttrType());
                    }
                });
                String selectText = "";

                // Each child option is appended to the parent whose id matches its
                // parentGoodsAttrId, and the parent's first option is marked selected. That first
                // option's name is added once to the summary, because the contains check skips a
                // name already in the text.
                for (int i = 0; i < listTag.size(); i++) {
                    for (int j = 0; j < mallGoodsAttrModel.getContext().size(); j++) {
                        if (listTag.get(i).getId() == mallGoodsAttrModel.getContext().get(j).getParentGoodsAttrId()) {
                            listTag.get(i).getList().add(mallGoodsAttrModel.getContext().get(j));
                            listTag.get(i).getList().get(0).setSelect(true);
                            if (!selectText.contains(listTag.get(i).getList().get(0).getAttrName())) {
                                selectText += listTag.get(i).getList().get(0).getAttrName() + "、";
                                // For a parent of type 2, the shown price becomes the base single
                                // cost plus its first option's cost: per square meter when
                                // priceUnits is 2, per meter otherwise.
                                if (listTag.get(i).getAttrType() == 2) {
                                    if (mallGoodsBean.getPriceUnits() == 2) {
                                        mTvShopPrice.setText("￥" + CommonUtils.countPrice(mallGoodsBean.getCost().getSingleCost() + listTag.get(i).getList().get(0).getCost()) + "/平方米");
                                    } else {
                                        mTvShopPrice.setText("￥" + CommonUtils.countPrice(mallGoodsBean.getCost().getSingleCost() + listTag.get(i).getList().get(0).getCost()) + "/米");

                                    }
                                }
                            }
                        }
                    }
                }
                // Drops the trailing 、, so "A、B、" is shown as "A、B"; with no options the attribute
                // text is left unchanged.
                if (selectText.length() > 0) {
                    mTvAttr.setText(selectText.substring(0, selectText.length() - 1));
                }
                // The dialog shares mTagList and listTag by reference, so the preselection made
                // above is its starting state.
                selectMallAttrDialog = new SelectMallAttrDialog(mContext, mTagList, listTag, mallGoodsBean, mSelectMallListener, mPicListener);
                break;
            case 1006:
                CodeMsgModel codeMsgModel = (CodeMsgModel) obj;
                if (codeMsgModel == null || codeMsgModel.getContent() == null) {
                    return;
                }
                try {
                    // The badge shows only a positive count. A non-numeric content value is caught
                    // and ignored, which leaves the previous badge as it was.
                    int count = Integer.parseInt(codeMsgModel.getContent());
                    mTvCarNum.setText(count + "");
                    if (count > 0) {
                        mTvCarNum.setVisibility(View.VISIBLE);
                    } else {
                        mTvCarNum.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                break;
            case 1004:
                CodeMsgModel codeMsg = (CodeMsgModel) obj;
                // touchType 1 confirms the cart add and refreshes the badge. Any other type treats
                // the answer's content as the new order id and opens the confirmation page with
                // it.
                if (touchType == 1) {
                    ToastUtils.toast(mContext, "加入成功！");
                    getMvpPresenter().getCarListCount();
                } else {
                    intent = new Intent(mContext, MallOrderConfirmActivity.class);
                    intent.putExtra("id", codeMsg.getContent());
                    startActivity(intent);
                }
                break;
            case 10114:
                TagsModel tagsModel1 = (TagsModel) obj;
                if (tagsModel1.getContext() == null) {
                    return;
                }
                // Refilled in place rather than replaced, because the attribute dialog may already
                // hold this list.
                mTagList.clear();
                mTagList.addAll(tagsModel1.getContext());
                break;

            case 10133: //获取微信客服信息
                CommentBean commentBean = (CommentBean) obj;
                String params = null;
                try {
                    // visitorName and visitorExtraInfo are URL-encoded with UTF-8, which turns
                    // spaces into "+". A literal "+" in them becomes %2B, so the later replace
                    // turns only encoded spaces in those two fields into %20.
                    params = new HttpParamBuilder()
                            .add("accessId", ((TOSConnectBean) commentBean.getContext()).getAccessId())
                            .add("visitorName", URLEncoder.encode(((TOSConnectBean) commentBean.getContext()).getVisitorName(), "utf-8"))
                            .add("headerDisplay", ((TOSConnectBean) commentBean.getContext()).getHeaderDisplay())
                            .add("language", ((TOSConnectBean) commentBean.getContext()).getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(((TOSConnectBean) commentBean.getContext()).getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", ((TOSConnectBean) commentBean.getContext()).getVisitorId())
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                // The encoded parameters are joined to the chat page URL with "?" and passed to
                // the web view page as the "data" extra.
                mIntent.putExtra("data", ((TOSConnectBean) commentBean.getContext()).getChatPageUrl() + "?" + params.replace("+", "%20"));
                startActivity(mIntent);
                break;

        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        // Shows the server message and then passes the error code to ErrorUtils.
        hideLoadingDialog();

        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);

    }


    /**
     * 主轮播
     */
    private List<View> dotViewsList;
    /**
     * Backs the banner adapter. It always has at least one entry, because setBanner puts in an
     * empty placeholder for an empty image list.
     */
    private ArrayList<String> imageViewsList = new ArrayList<>();
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Written by both the timer task and onPageSelected and read by the Handler, so auto-play
     * continues from whatever page the user left showing.
     */
    private int currentItem = 0; // 当前图片的索引号
    /**
     * Created with the activity on the main thread, so handleMessage, and with it the ViewPager
     * change, runs on the UI thread rather than the executor thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }
    };

    private void setBanner(List<String> imgList) {
        imageViewsList.clear();
        // A null or empty list hides the banner but still leaves one placeholder entry, so
        // getCount is 1 and the modulo in SlideShowTask never divides by zero.
        if (imgList != null && imgList.size() != 0) {

            for (int i = 0; i < imgList.size(); i++) {
                String url = imgList.get(i);
                imageViewsList.add(url);
            }
        } else {

            imageViewsList.add("");
            mViewpagerLayout.setVisibility(View.GONE);
        }
        // The dots are rebuilt on every call with one view per image and 4 px side margins. Their
        // backgrounds are set only in onPageSelected.
        dotViewsList = new ArrayList<>();
        dotLayout.removeAllViews();
        // Restarts the timer, which also cancels any timer left from an earlier call.
        startPlay();


        for (int i = 0; i < imageViewsList.size(); i++) {
            ImageView view = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(view, params);
            dotViewsList.add(view);
            dotLayout.setVisibility(View.VISIBLE);
        }

        viewPager.setFocusable(true);

        // A new adapter is built on every call, so the pager reloads its pages from
        // imageViewsList.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    private static final boolean isAutoPlay = true;

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Inner flag that tracks whether a drag ended by settling. It shadows the static
         * isAutoPlay field.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            // States 1, 2 and 0 are ViewPager's dragging, settling and idle. Dragging stops the
            // timer, and settling restarts it if it was shut down. When idle follows a drag with
            // no settling, the pager wraps from the last page to the first or from the first to
            // the last.
            switch (state) {
                case 1:
                    isAutoPlay = false;
                    stopPlay();
                    break;
                case 2:
                    isAutoPlay = true;
                    if (scheduledExecutorService.isShutdown()) {
                        startPlay();
                    }
                    break;
                case 0:
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Records the selected page for the timer and marks exactly one dot as pressed, resetting
         * all the others.
         */
        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == arg0) {
                    dotViewsList.get(arg0).setBackgroundResource(
                            R.drawable.dot_pressed);
                } else {
                    dotViewsList.get(i).setBackgroundResource(
                            R.drawable.dot_normal);
                }
            }
        }

    }

    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Set to the page count on notifyDataSetChanged. getItemPosition then returns
         * POSITION_NONE that many times, which makes the pager recreate every page instead of
         * keeping stale ones.
         */
        int mChildCount = 0;

        @Override
        public void destroyItem(View container, final int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Inflates one page and loads its image from the URL at this position. A tap opens the
         * full image list in the big-picture dialog, starting at the tapped page.
         */
        @Override
        public Object instantiateItem(View container, final int position) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.image_gallery_item, null);
            SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.image);
            Uri uri = Uri.parse(imageViewsList.get(position));
            img.setImageURI(uri);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new showBigPictureDialog(mContext, imageViewsList, position).show();
                }
            });
            ((ViewPager) container).addView(view, params);


            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        /**
         * Identity comparison works because instantiateItem returns the inflated page view itself
         * as the key object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * 执行轮播图切换任务
     */
    private class SlideShowTask implements Runnable {

        /**
         * Runs on the executor thread and advances with wrap-around: with 3 images the index goes
         * 0, 1, 2, 0. The actual page change is left to the Handler on the main thread.
         */
        @Override
        public void run() {
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * A shut-down executor cannot be rescheduled, so a new one is made each time. The first switch
     * comes 5 seconds after start and then every 5 seconds.
     */
    private void startPlay() {
        stopPlay();// 换图时先停掉上一轮
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 5, 5, TimeUnit.SECONDS);
    }


    private static final int TIME_INTERVAL = 5;

    /**
     * Null before the first start. shutdownNow interrupts any running slide task and drops the
     * queued ones.
     */
    private void stopPlay() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 轮播任务随页面结束, 不再切换已关闭页面的图片
        stopPlay();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
