/*
 * Collects a company's registration or profile-completion data (names, address, industry,
 * products, hot products, shop type and platform, plus an optional licence photo uploaded to
 * object storage) and submits it through MainPresenter. On start it requests the industry list,
 * the shop-platform tags and temporary storage credentials, and each reply comes back through
 * resultSuccess under an int type code. Pickers are separate activities started for a result, and
 * onActivityResult folds their choices into the fields that onClick validates and sends. Industry,
 * product and hot-product choices cascade, so each new choice clears the ones below it. An
 * accepted submission triggers a login, and the login reply stores the session and opens the main
 * screen.
 */
package com.synovo.lb.module.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainPresenter;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every request below goes through getMvpPresenter(), and its answer comes back through
 * resultSuccess or resultFailure, told apart by an int type code.
 */
@CreatePresenter(MainPresenter.class)
public class DataCompanyActivityNew extends AbstractMvpAppCompatActivity<MainView, MainPresenter> implements MainView, View.OnClickListener {
    /**
     * Built only when the 1234 reply arrives; the licence upload passes it to
     * CommonUtils.upLoadOssAssets, so an upload depends on that reply having come first.
     */
    private OSSClient oss;
    private static final String TAG = DataCompanyActivityNew.class.getSimpleName();
    @FieldView(R.id.edit_company_name)
    private EditText mEtCompanyName;
    @FieldView(R.id.edit_company_short)
    private EditText mEtCompanyShort;
    @FieldView(R.id.edit_shop_name)
    private EditText mEtShopName;
    @FieldView(R.id.edit_shop_address)
    private EditText mEtShopAddress;
    @FieldView(R.id.tv_shop_from)
    private TextView mTvShopFrom;
    @FieldView(R.id.tv_company_address)
    private TextView mTvCompanyAddress;
    @FieldView(R.id.tv_industry_name)
    private TextView mTvIndustry;
    @FieldView(R.id.tv_product_name)
    private TextView mTvProductName;
    @FieldView(R.id.tv_product_hot)
    private TextView mTvProductHot;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    @FieldView(R.id.cb_show_pwd)
    private CheckBox mCheck;
    @FieldView(R.id.rg_shop_type)
    private RadioGroup mRgShopType;
    @FieldView(R.id.edit_phone_name)
    private EditText mEtPhoneName;
    @FieldView(R.id.edit_phone)
    private EditText mEtPhone;
    @FieldView(R.id.edit_invitation_code)
    private EditText mEtInvitationCode;
    @FieldView(R.id.layout_product_name)
    private LinearLayout mLayoutProductName;
    @FieldView(R.id.layout_product_hot)
    private LinearLayout mLayoutProductHot;
    @FieldView(R.id.layout_shop_type)
    private LinearLayout mLayoutShopType;
    @FieldView(R.id.layout_phone)
    private LinearLayout mLayoutPhone;
    @FieldView(R.id.layout_phone_name)
    private LinearLayout mLayoutPhoneName;

    /**
     * Reused for every screen this activity launches; it holds no state between launches.
     */
    private Intent mIntent;
    /**
     * Second-level industries, meaning children of items whose parent is 0. It is filled by the
     * 1001 reply and then replaced by the list IndustryActivity returns, which carries the select
     * flags.
     */
    private List<IndustryModel.IndustryBean> mIndustryList = new ArrayList<>();
    /**
     * Children of the chosen industry, looked up in mIndustryListAll; when it is non-empty, submit
     * requires a product choice.
     */
    private List<IndustryModel.IndustryBean> mIndustryListProduct = new ArrayList<>();
    /**
     * Filled by the 1009 reply; when it is non-empty, submit requires a hot-product choice.
     */
    private List<IndustryModel.IndustryBean> mListProductHot = new ArrayList<>();
    /**
     * The full flat industry list from the 1001 reply, kept so the children of any chosen industry
     * can be found later.
     */
    private List<IndustryModel.IndustryBean> mIndustryListAll = new ArrayList<>();
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();

    /**
     * Request codes for the picker screens, each matched again in onActivityResult; 203 is also
     * passed to EditAddressActivity as its "type" extra.
     */
    public static final int RESULT_CODE_ADDRESS_DATA_COMPLETE = 203;
    public static final int RESULT_CODE_INDUSTRY_SELECT = 204;
    public static final int RESULT_CODE_PRODUCT_SELECT = 205;
    public static final int RESULT_CODE_PRODUCT_HOT = 206;
    public static final int RESULT_CODE_FROM = 207;
    /**
     * Set together from the address editor's result; -1 means nothing is chosen yet, and submit
     * indexes all three lists with these positions.
     */
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;

    /**
     * Free-text address detail from the address editor, appended to the region names in the label
     * and sent as "address".
     */
    private String mAddressDel = "";
    /**
     * Stays 0 and empty until an industry is chosen; submit tests the name, not the id.
     */
    private long mIndustryId = 0;
    private String mIndustryName ="";
    /**
     * Comma-joined ids and names with the trailing comma removed, so selected ids 12 and 15 give
     * "12,15".
     */
    private String mProductId = "";
    private String mProductName ="";
    private String mProductHotId = "";
    private String mProductHotName ="";
    /**
     * Come from the launching intent; userPhone and userPassword are sent with the form and reused
     * for the login after a successful submit.
     */
    private String userPassword;
    private String userPhone;
    private String userName;
    private String companyName;
    /**
     * Above 0 the screen completes an existing merchant's data; the default 0 means a new
     * registration.
     */
    private long merchantId;

    /**
     * Upload target details from the 1234 reply, passed together with oss to each licence upload.
     */
    private String mFileUrl;
    private String bucketName;
    // The licence upload still running; a deleted photo or a new choice stops it.
    private Subscription mUpload;
    /**
     * Used both for the runtime permission request and for opening the app settings page;
     * onActivityResult has no case for it.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 101;
    public static final int REQUEST_PHOTO_SELECT = 102;
    private GridPictureUploadAdapter mImgagesAdapter;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;

    /**
     * Picked photo paths with no extra entry; this is the list that is uploaded and previewed.
     */
    private ArrayList<String> mImgUpLoadList;
    /**
     * Same paths as mImgUpLoadList, but with one fixed resource entry at index 0 that the grid
     * shows as its first cell.
     */
    private ArrayList<String> mImgList;
    /**
     * Key returned by the upload; when it is empty or null, submit leaves out "businessLicence".
     */
    private String mImgUrlKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_complete_new);
        // Default title, replaced below in merchant mode.
        mTvTitle.setText("注册");
        // Has to run after setContentView so the annotated views exist, and before any of them is
        // used.
        ViewFind.bind(this);
        // The merchant id defaults to 0 when the "id" extra is absent, which selects registration
        // mode.
        merchantId = getIntent().getLongExtra("id",0);
        userName = getIntent().getStringExtra("data");
        userPhone = getIntent().getStringExtra("data2");
        userPassword = getIntent().getStringExtra("data3");
        companyName = getIntent().getStringExtra("data4");
        // Merchant mode shows the contact rows, fills them from the intent, locks the company name
        // and relabels the screen and button.
        if (merchantId > 0){
            mLayoutPhone.setVisibility(View.VISIBLE);
            mLayoutPhoneName.setVisibility(View.VISIBLE);
            mEtCompanyName.setText(companyName);
            mEtCompanyName.setEnabled(false);
            mEtPhone.setText(userPhone);
            mEtPhoneName.setText(userName);
            mTvTitle.setText("完善资料");
            mBtnCommit.setText("提交");

        }
        // Sets the contact fields in either mode.
        mEtPhoneName.setText(userName);
        mEtPhone.setText(userPhone);
        // One dialog covers the three startup requests; resultSuccess and resultFailure each hide
        // it, so the first reply to arrive closes it.
        showLoadingDialog("");
        getMvpPresenter().getIndustryReq();
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.MERCHANT_STORE_FROM.getValue());
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();

        // This entry becomes grid cell 0, which opens the picker; any code that clears mImgList
        // has to add it back first.
        mImgList.add("res:///2131230908");
        getMvpPresenter().ossStsToken();


        //加载gridView数据
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String str) {
                // remove(Object) drops the first equal string; mImgUpLoadList has no fixed first
                // entry, so the same path is removed from both lists.
                mImgUpLoadList.remove(str);
                mImgList.remove(str);
                if (mUpload != null) {
                    mUpload.unsubscribe();
                }
                mImgUrlKey = "";
                mImgagesAdapter.notifyDataSetChanged();
            }
        };
        //构建适配器
        mImgagesAdapter = new GridPictureUploadAdapter(this, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);
        // Cell 0 opens the picker and any other cell previews the picked photos.
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // From API 23 on, one missing permission is enough to request all three and
                    // return; the picker opens only on a later tap, because
                    // onRequestPermissionsResult does not reopen it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        for (String str : permissions) {
                            if (DataCompanyActivityNew.this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                                DataCompanyActivityNew.this.requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
                                return;
                            }
                        }
                    }
                    //允许选择照片的最大数量
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setSelected(mImgUpLoadList)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(DataCompanyActivityNew.this, 233);
                } else {
                    // Subtracting 1 skips the fixed first cell, so tapping cell 2 previews
                    // mImgUpLoadList index 1.
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(DataCompanyActivityNew.this);
                }
            }
        });
        mTvCompanyAddress.setOnClickListener(this);
        mTvIndustry.setOnClickListener(this);
        mTvProductName.setOnClickListener(this);
        mTvProductHot.setOnClickListener(this);
        mTvShopFrom.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        // The shop name, address and platform rows show only for rb_type1, and submit checks those
        // fields only in that case.
        mRgShopType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_type1:
                        mLayoutShopType.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_type2:
                        mLayoutShopType.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The submit button follows this checkbox, so it is only enabled while the box is checked.
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked ){
                    mBtnCommit.setEnabled(true);
                }else {
                    mBtnCommit.setEnabled(false);
                }
            }
        });
        // Drops characters in the range 0x4E00 to 0x9FFF, the CJK Unified Ideographs block;
        // editing the Editable here triggers this watcher again for the changed text.
        mEtShopAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 店铺网址中不允许输入汉字
                if(editable.length() > 0){
                    for (int I = 0; I < editable.length(); I++) {
                        char c = editable.charAt(I);
                        if (c >= 0x4e00  &&  c <= 0x9fff) {
                            editable.delete(I, I + 1);
                        }
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Applies to every click handled here, not only submit, so rapid taps on the picker rows
        // are dropped too.
        if (!checkClick.isClickEvent()) {//防止Button暴力点击
            return;
        }
        switch (v.getId()){
            case R.id.btn_commit:
                // This local companyName hides the field of the same name, while userName is
                // overwritten with the edited text so the map sends the current value.
                String companyName = mEtCompanyName.getText().toString();
                userName = mEtPhoneName.getText().toString();
                String companyAz = mEtCompanyShort.getText().toString();
                String shopName = mEtShopName.getText().toString();
                String shopAddress = mEtShopAddress.getText().toString();
                String shopFrom = mTvShopFrom.getText().toString();
                String invitationCode = mEtInvitationCode.getText().toString();
                // The checks run in screen order, and each stops at the first gap with a toast, so
                // at most one message shows per tap.
                if (StringUtils.isStringEmpty(companyName)){
                    ToastUtils.toast(mContext,"请输入公司名称");
                    return;
                }
                // The contact name is required only in merchant mode, where its row is shown.
                if (merchantId > 0){
                    if (StringUtils.isStringEmpty(userName)){
                        ToastUtils.toast(mContext,"请输入负责人姓名");
                        return;
                    }
                }
                if (StringUtils.isStringEmpty(companyAz)){
                    ToastUtils.toast(mContext,"请输入公司简称");
                    return;
                }
                // Only areaPos is tested; provincePos and cityPos are set in the same
                // onActivityResult case, so the three change together.
                if (areaPos == -1){
                    ToastUtils.toast(mContext,"请选择公司地址");
                    return;
                }
                if (StringUtils.isStringEmpty(mIndustryName)){
                    ToastUtils.toast(mContext,"请选择服务行业");
                    return;
                }
                // An industry with no child items leaves this list empty, hides the product row
                // and skips this check; the hot-product check works the same way.
                if (mIndustryListProduct.size() > 0){
                    if (StringUtils.isStringEmpty(mProductId)){
                        ToastUtils.toast(mContext,"请选择经营产品");
                        return;
                    }
                }
                if (mListProductHot.size() > 0){
                    if (StringUtils.isStringEmpty(mProductHotId)){
                        ToastUtils.toast(mContext,"请选择热销产品");
                        return;
                    }
                }
                // getCheckedRadioButtonId returns -1 when neither shop type is checked.
                if (mRgShopType.getCheckedRadioButtonId() == -1){
                    ToastUtils.toast(mContext,"请选择店铺类型");
                    return;
                }else if (mRgShopType.getCheckedRadioButtonId() == R.id.rb_type1){
                    if (StringUtils.isStringEmpty(shopName)){
                        ToastUtils.toast(mContext,"请输入店铺名称");
                        return;
                    }
                    if (StringUtils.isStringEmpty(shopAddress)){
                        ToastUtils.toast(mContext,"请输入店铺网址");
                        return;
                    }
                    if (StringUtils.isStringEmpty(shopFrom)){
                        ToastUtils.toast(mContext,"请选择店铺平台");
                        return;
                    }
                }
                // Text values have line breaks removed before sending; optional keys are added
                // only when present.
                Map<String,String> map = new HashMap<>();
                if (merchantId > 0){
                    map.put("merchantId",""+merchantId);
                }
                map.put("industryId",""+mIndustryId);
                // Sent even when empty, for example when the hot-product list never loaded.
                map.put("hotIndustryId",mProductHotId);
                map.put("hotIndustryName",mProductHotName);
                map.put("project",mProductId);
                map.put("companyName",companyName.replace("\n",""));
                map.put("companyNameShort",companyAz.replace("\n",""));
                // Region codes are read by position from the lists the address editor returned.
                map.put("addressProvince",""+ mListProvince.get(provincePos).getCode());
                map.put("addressCity",""+ mListCity.get(cityPos).getCode());
                map.put("addressCounty",""+ mListArea.get(areaPos).getCode());
                map.put("address",mAddressDel.replace("\n",""));
                map.put("userName",userName.replace("\n",""));
                // Taken from the intent, not from mEtPhone, so edits to the phone field are not
                // sent.
                map.put("userPhone",userPhone);
                if (!StringUtils.isStringEmpty(mImgUrlKey)){
                    map.put("businessLicence",mImgUrlKey);
                }

                // "1" for rb_type1 and "2" otherwise; the shop fields are sent in both cases, as
                // whatever text they hold.
                map.put("storeType",mRgShopType.getCheckedRadioButtonId() == R.id.rb_type1 ? "1" : "2");
                map.put("shopName",shopName.replace("\n",""));
                map.put("shopUrl",shopAddress.replace("\n",""));
                map.put("storeFrom", shopFrom);
                if (!StringUtils.isStringEmpty(invitationCode)){
                    map.put("invitationCode", invitationCode);
                }
                // The password goes in twice, as password and confirmation, inside one
                // query-string-style value.
                map.put("data",String.format("userPassword=%s&confirmUserPassword=%s",userPassword,userPassword));
                // The same map goes to merchantCompleteInfo in merchant mode and to
                // perfectInformation for a registration.
                if (merchantId > 0){
                    getMvpPresenter().merchantCompleteInfo(map);
                }else {
                    getMvpPresenter().perfectInformation(map);
                }

                break;
            // The editor receives the current lists, positions and detail so it can reopen at the
            // previous choice, and it returns them under the same keys.
            case R.id.tv_company_address:
                mIntent = new Intent(mContext, EditAddressActivity.class);
                mIntent.putExtra("type", RESULT_CODE_ADDRESS_DATA_COMPLETE);
                mIntent.putExtra("data", (Serializable)mListProvince);
                mIntent.putExtra("data2", (Serializable)mListCity);
                mIntent.putExtra("data3", (Serializable) mListArea);
                mIntent.putExtra("data4", provincePos);
                mIntent.putExtra("data5", cityPos);
                mIntent.putExtra("data6", areaPos);
                mIntent.putExtra("data7",mAddressDel);
                startActivityForResult(mIntent, RESULT_CODE_ADDRESS_DATA_COMPLETE);
                break;
            case R.id.tv_industry_name:
                mIntent = new Intent(mContext, IndustryActivity.class);
                mIntent.putExtra("data",(Serializable) mIndustryList);
                startActivityForResult(mIntent,RESULT_CODE_INDUSTRY_SELECT);
                break;
            case R.id.tv_product_name:
                mIntent = new Intent(mContext, ProductActivity.class);
                mIntent.putExtra("data",(Serializable) mIndustryListProduct);
                startActivityForResult(mIntent,RESULT_CODE_PRODUCT_SELECT);
                break;
            // Reuses IndustryActivity with "data2" set to 2 for the hot-product list.
            case R.id.tv_product_hot:
                mIntent = new Intent(mContext, IndustryActivity.class);
                mIntent.putExtra("data",(Serializable) mListProductHot);
                mIntent.putExtra("data2",2);
                startActivityForResult(mIntent,RESULT_CODE_PRODUCT_HOT);
                break;
            case R.id.tv_shop_from:
                mIntent = new Intent(mContext, ShopFromActivity.class);
                mIntent.putExtra("data",(Serializable) mTagList);
                startActivityForResult(mIntent,RESULT_CODE_FROM);
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object result, int type) {
        // Runs for every type code, including ones this switch ignores.
        hideLoadingDialog();
        switch (type){
            case 1001:
                IndustryModel industryModel = (IndustryModel) result;
                if (industryModel == null || industryModel.getContext() == null){
                    return;
                }
                // A new reply replaces both lists rather than adding to them.
                mIndustryList.clear();
                mIndustryListAll.clear();
                mIndustryListAll.addAll(industryModel.getContext());
                // 收集顶级行业下的子行业
                for (int i = 0; i < industryModel.getContext().size(); i++) {
                    for (int j = 0; j < industryModel.getContext().size(); j++) {
                        if (industryModel.getContext().get(i).getParentIndustry() == 0){
                            if (industryModel.getContext().get(i).getId() == industryModel.getContext().get(j).getParentIndustry()){
                                mIndustryList.add(industryModel.getContext().get(j));
                            }
                        }
                    }

                }
                break;
            // Login reply: without a token only a toast shows; otherwise the token is stored and
            // setUserInfo leaves this screen.
            case 10011:
                UserModel userModel = (UserModel) result;
                if (userModel == null || userModel.getContext() == null || userModel.getContext().getToken() == null){
                    ToastUtils.toast(mContext,"请求失败！");
                    return;
                }
                Config.setsToken(userModel.getContext().getToken());
                setUserInfo(userModel.getContext());
                break;
            // 1002 and 1008 both end in a login with the intent's phone and password, so the user
            // lands on the main screen after submitting.
            case 1002:
                CommentBean resultBean = (CommentBean) result;
                getMvpPresenter().loginReq(userPhone,userPassword);
                break;
            case 1013:
                TagsModel tagsModel = (TagsModel) result;
                if (tagsModel.getContext() == null){
                    return;
                }
                mTagList.clear();
                mTagList.addAll(tagsModel.getContext());
                break;
            // Each 1234 reply replaces the client with one built from the newly returned temporary
            // credentials.
            case 1234:
                CommentBean resultBean2 = (CommentBean) result;
                mFileUrl = ((FileModel.FileBean)resultBean2.getContext()).getFileUrl();
                bucketName = ((FileModel.FileBean)resultBean2.getContext()).getBucket();
                String endpoint = ((FileModel.FileBean)resultBean2.getContext()).getEndpoint();
                String accessKeyId = ((FileModel.FileBean)resultBean2.getContext()).getAccessKeyId();
                String accessKeySecret = ((FileModel.FileBean)resultBean2.getContext()).getAccessKeySecret();
                String securityToken = ((FileModel.FileBean)resultBean2.getContext()).getSecurityToken();
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider);
                break;
            case 1008:
                getMvpPresenter().loginReq(userPhone,userPassword);
                break;
            case 1009:
                // Replaces the hot-product options requested after a product choice.
                IndustryModel industryModelProduct = (IndustryModel) result;
                if (industryModelProduct == null || industryModelProduct.getContext() == null){
                    return;
                }
                mListProductHot.clear();
                mListProductHot.addAll(industryModelProduct.getContext());
                break;
        }

    }

    @Override
    public void resultFailure(String message, String code, int type) {
        // Hides the dialog and shows the server's message without resetting any choice, so the
        // user can fix the data and submit again.
        hideLoadingDialog();
        ToastUtils.toast(mContext,message);
    }


    /**
     * Saves the login details into AppPreference, then opens the main screen and finishes this
     * one.
     */
    private void setUserInfo(UserModel.UserBean user) {
        AppPreference.setToken(mContext,user.getToken());
        AppPreference.setLoginTime(mContext, System.currentTimeMillis());
        AppPreference.setShowTake(mContext,user.isShowButton());//显示接单
        AppPreference.setMasterUserId(mContext,user.getUser().getMasterUserId());
        AppPreference.setHideSubButton(mContext,user.getUser().isHideSubButton());
        AppPreference.setCreatOrderStyle(mContext,user.getCreateOrderStyle());
        AppPreference.setServiceSettleType(mContext,user.getSettleTypeMap().getServiceSettleType());
        AppPreference.setGoodsSettleType(mContext,user.getSettleTypeMap().getGoodsSettleType());
        List<UserModel.UserBean> permissionList;
        // The stored text starts with this fixed prefix, and each permission type follows with a
        // comma, so types A and B give "permissionStringA,B,".
        String permission = "permissionString";
        permissionList = user.getUserPermission();
        if (permissionList != null && user.getUserPermission().size() > 0){
            for (int i = 0; i < user.getUserPermission().size(); i++) {
                permission += user.getUserPermission().get(i).getType()+",";
            }
        }
        AppPreference.setPermission(mContext,permission);
        mIntent = new Intent(mContext, MainTableActivity.class);
        // CLEAR_TOP together with finish() closes this screen once the main screen opens.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers return another code and are ignored, so earlier choices stay.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_ADDRESS_DATA_COMPLETE:
                    mListProvince = (List<CityModel.CityBean>) data.getSerializableExtra("data");
                    mListCity = (List<CityModel.CityBean>) data.getSerializableExtra("data2");
                    mListArea = (List<CityModel.CityBean>) data.getSerializableExtra("data3");
                    provincePos = (int) data.getIntExtra("data4", -1);
                    cityPos = (int) data.getIntExtra("data5", -1);
                    areaPos = (int) data.getIntExtra("data6", -1);
                    mAddressDel = data.getStringExtra("data7");
                    // The label joins province, city, area and detail with no separator.
                    mTvCompanyAddress.setText(""+(mListProvince.get(provincePos).getName()+mListCity.get(cityPos).getName()+mListArea.get(areaPos).getName()+mAddressDel));
                    break;
                case RESULT_CODE_INDUSTRY_SELECT:
                    // If several items come back selected, the last one sets the id, name and
                    // label, but child products are collected for every selected item.
                    mIndustryList = (List<IndustryModel.IndustryBean>) data.getSerializableExtra("data");
                    mIndustryListProduct.clear();
                    for (int i = 0; i < mIndustryList.size(); i++) {
                        if (mIndustryList.get(i).isSelect()){
                            mIndustryId = mIndustryList.get(i).getId();
                            mIndustryName = mIndustryList.get(i).getName();
                            mTvIndustry.setText(mIndustryList.get(i).getName());
                            for (int j = 0; j < mIndustryListAll.size(); j++) {
                                if (mIndustryList.get(i).getId() == mIndustryListAll.get(j).getParentIndustry()){
                                    mIndustryListProduct.add(mIndustryListAll.get(j));
                                }
                            }
                        }
                    }
                    if (mIndustryListProduct.size() > 0){
                        mLayoutProductName.setVisibility(View.VISIBLE);
                    }else {
                        mLayoutProductName.setVisibility(View.GONE);
                    }
                    // A new industry makes any earlier product choice invalid, so the product is
                    // cleared and the hot-product row is hidden until a product is chosen again.
                    mProductId = "";
                    mProductName = "";
                    mTvProductName.setText("");
                    mLayoutProductHot.setVisibility(View.GONE);
                    break;
                case RESULT_CODE_PRODUCT_SELECT:
                    mIndustryListProduct = (List<IndustryModel.IndustryBean>) data.getSerializableExtra("data");
                    mProductId = "";
                    mProductName = "";
                    // Builds comma-separated names and ids, and the two substring calls then
                    // remove the trailing comma.
                    for (int j = 0; j < mIndustryListProduct.size(); j++) {
                        if (mIndustryListProduct.get(j).isSelect()){
                            mProductName += mIndustryListProduct.get(j).getName()+",";
                            mProductId += mIndustryListProduct.get(j).getId()+",";
                        }
                    }
                    mProductId = mProductId.substring(0, mProductId.length() - 1);
                    mProductName = mProductName.substring(0,mProductName.length() -1);
                    mTvProductName.setText(""+mProductName);
                    // Changing the product clears the hot product and shows its row; the options
                    // then come from getIndustrySkill, keyed by the comma-joined product ids.
                    mProductHotId = "";
                    mProductHotName = "";
                    mTvProductHot.setText("");
                    mLayoutProductHot.setVisibility(View.VISIBLE);
                    Map<String, String> map = new HashMap<>();
                    map.put("industryId", mProductId);
                    getMvpPresenter().getIndustrySkill(map);
                    break;
                case RESULT_CODE_PRODUCT_HOT:
                    mListProductHot = (List<IndustryModel.IndustryBean>) data.getSerializableExtra("data");
                    mProductHotId = "";
                    mProductHotName = "";
                    for (int j = 0; j < mListProductHot.size(); j++) {
                        if (mListProductHot.get(j).isSelect()){
                            // Hot products are shown by their skill name rather than by name.
                            mProductHotName += mListProductHot.get(j).getSkillName()+",";
                            mProductHotId += mListProductHot.get(j).getId()+",";
                        }
                    }
                    mProductHotId = mProductHotId.substring(0, mProductHotId.length() - 1);
                    mProductHotName = mProductHotName.substring(0,mProductHotName.length() -1);
                    mTvProductHot.setText(""+mProductHotName);
                    break;
                case RESULT_CODE_FROM:
                    mTagList = (List<TagsModel.TagsBean>) data.getSerializableExtra("data");
                    // If more than one tag comes back selected, the last one's name is shown.
                    for (int i = 0; i < mTagList.size(); i++) {
                        if (mTagList.get(i).isSelect()){
                            mTvShopFrom.setText(mTagList.get(i).getName());
                        }
                    }
                    break;
                // Picker result: any earlier upload is cancelled, both lists are rebuilt with the
                // fixed first entry, and the new photo is uploaded at once.
                case 233:
                    if (data != null) {
                        ArrayList<String> photos = null;
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (mUpload != null) {
                            mUpload.unsubscribe();
                        }
                        mImgList.clear();
                        mImgUpLoadList.clear();
                        mImgList.add("res:///2131230908");
                        mImgList.addAll(photos);
                        mImgUpLoadList.addAll(photos);
                        mImgagesAdapter.notifyDataSetChanged();
                        showLoadingDialog("");
                        // The upload runs on the io scheduler and its callbacks run on the main
                        // thread, so they can change the views.
                        mUpload = CommonUtils.upLoadOssAssets(bucketName,mImgUpLoadList,oss,mFileUrl)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {

                                    @Override
                                    public void onCompleted() {
                                        hideLoadingDialog();
                                        Log.i(TAG, "onCompleted");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        hideLoadingDialog();
                                        Log.i(TAG, "" + e.getMessage());
                                        mImgUrlKey = "";
                                        mImgUpLoadList.clear();
                                        // Clearing from index 1 removes the photos but keeps the
                                        // fixed first cell.
                                        mImgList.subList(1, mImgList.size()).clear();
                                        mImgagesAdapter.notifyDataSetChanged();
                                        ToastUtils.toast(mContext,"图片上传失败");
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        hideLoadingDialog();
                                        mImgUrlKey = s;
                                    }
                                });
                    }
                    break;

            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One denied permission is enough to show the dialog, and break keeps it to a single
        // dialog.
        for (int res : grantResults) {
            if (res == PackageManager.PERMISSION_DENIED) {//权限有被拒绝的
                handlePermission();
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 当权限拒绝之后，我们可以提示用户开启该权限
     */
    private void handlePermission() {
        // "Go add permission" opens this app's system settings page; "Cancel" closes this screen,
        // because photo picking cannot work without the permissions.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("应用需要存储和相机权限，不授权将无法正常工作！")
                .setPositiveButton("去添加权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        DataCompanyActivityNew.this.startActivityForResult(intent, REQUEST_CODE_PERMISSIONS);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCompanyActivityNew.this.finish();
                    }
                }).show();
    }
}
