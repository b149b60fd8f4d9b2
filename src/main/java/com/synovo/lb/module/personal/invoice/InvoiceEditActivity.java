/*
 * Collects and submits an invoice request: the form is prefilled from the user's previous
 * application, checked on commit, and sent as a string map through the presenter. On create, a
 * delayed runnable reads a region list from a local JSON file and picks out the province entries.
 * It then asks the presenter for the last application. Results come back through resultSuccess
 * keyed by an integer code: the invoice data fills the fields, and setAddress rebuilds the city
 * and area lists for the stored codes. Two pickers turn their index into the numeric invoice type
 * (index + 3) and tax status (index + 1), which the commit handler reads. The region lists and the
 * three position indexes are shared by setAddress, the address dialog callback and the commit
 * handler.
 */
package com.synovo.lb.module.personal.invoice;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.InvoiceBean;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.SelectAddressDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.SelectAddressListener;
import com.synovo.lb.module.personal.address.AddressPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.FileIOUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.pickerview.MyOptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(AddressPresenter.class)
public class InvoiceEditActivity extends AbstractMvpAppCompatActivity<MainView, AddressPresenter>
        implements MainView, View.OnClickListener {

    @FieldView(R.id.edit_price)
    private EditText mEdPrice;
    @FieldView(R.id.tv_type)
    private TextView mTvInvoiceType;
    @FieldView(R.id.layout_email)
    private LinearLayout mLayoutEmail;
    @FieldView(R.id.edit_email)
    private EditText mEdEmail;
    @FieldView(R.id.tv_type2)
    private TextView mTvInvoiceType2;
    @FieldView(R.id.edit_company_name)
    private EditText mEdCompanyName;
    @FieldView(R.id.edit_company_num)
    private EditText mEdCompanyNo;
    @FieldView(R.id.edit_company_address)
    private EditText mEdCompanyAddress;
    @FieldView(R.id.edit_company_tel)
    private EditText mEdCompanyTel;
    @FieldView(R.id.edit_bank_name)
    private EditText mEdBankName;
    @FieldView(R.id.edit_bank_num)
    private EditText mEdBankNo;
    @FieldView(R.id.edit_express_name)
    private EditText mEdExpressName;
    @FieldView(R.id.edit_express_phone)
    private EditText mEdExpressTel;
    @FieldView(R.id.layout_address)
    private LinearLayout mLayoutAddress;
    @FieldView(R.id.tv_express_address)
    private TextView mTvAddress;
    @FieldView(R.id.edit_express_address)
    private EditText mEdExpressAddress;

    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    /**
     * The first picker sets the invoice type and the second sets the tax status; both are built
     * and given their options in onCreate before any click can show them.
     */
    private MyOptionsPickerView mSinglePicker, mSinglePicker2;

    /**
     * Kept as a field so the low-amount confirmation dialog can call back into the commit path; it
     * captures the request map built at that click.
     */
    private ChangeListener mChangeListener;

    /**
     * Flat list of every region entry. Levels are told apart by getType() (1 province, 2 city, 3
     * area), and a child points to its parent through getParentCodeId.
     */
    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    /**
     * The province, city and area lists are indexed by provincePos, cityPos and areaPos; the
     * commit handler reads codes from them at those positions.
     */
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();


    /**
     * Runs the startup load on the main thread after a delay; onDestroy removes the pending
     * runnable.
     */
    private Handler handler;
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // Replaces mListAll with the parsed file contents, but adds the provinces onto
            // mListProvince without clearing it first.
            String data = FileIOUtils.getJson("addressJson.txt", mContext);
            Gson gson = new Gson();
            mListAll = gson.fromJson(data, new TypeToken<List<CityModel.CityBean>>() {
            }.getType());
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1)
                    mListProvince.add(mListAll.get(i));
            }
            // Closes the dialog from onCreate, then opens a new one for the lastApply request,
            // which resultSuccess or resultFailure closes.
            hideLoadingDialog();
            Map<String, String> map = new HashMap<>();
            map.put("userId", "" + AppPreference.getUserId(mContext));
            map.put("type", "" + 1);
            showLoadingDialog("");
            // Asks for the user's previous application with type 1; the reply fills the form in
            // the 1008 branch of resultSuccess.
            getMvpPresenter().lastApply(map);
        }
    };



    /**
     * Amount passed in by the caller under the "data" extra (0 if missing); it is sent as "max"
     * with every request.
     */
    private float appCost;
    /**
     * Account type from the "data2" extra, default 1, sent as "accountType"; value 2 fixes the
     * amount field to appCost.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_edit);
        mTvTitle.setText("申请开票");
        ViewFind.bind(this);

        mTvAddress.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvInvoiceType.setOnClickListener(this);
        mTvInvoiceType2.setOnClickListener(this);


        appCost = getIntent().getFloatExtra("data", 0);
        type = getIntent().getIntExtra("data2", 1);
        // With type 2 the amount is filled from appCost and made read-only, so the user cannot
        // change it.
        if (type == 2) {
            mEdPrice.setText("" + appCost);
            mEdPrice.setEnabled(false);
        }
        // The watcher is attached after the preset text is written, so the preset value is never
        // trimmed by it.
        mEdPrice.addTextChangedListener(mTextWatcher);


        mSinglePicker = new MyOptionsPickerView(this);
        mSinglePicker2 = new MyOptionsPickerView(this);

        mSinglePicker.setTitle("发票类型");
        mSinglePicker2.setTitle("公司税务认定");

        final ArrayList<String> invoiceTypeOptions = new ArrayList<>();
        invoiceTypeOptions.add("增值税电子普通发票");
        invoiceTypeOptions.add("增值税电子专用发票");

        final ArrayList<String> taxOptions = new ArrayList<>();
        taxOptions.add("一般纳税人");
        taxOptions.add("小规模纳税人");

        mSinglePicker.setPicker(invoiceTypeOptions);
        mSinglePicker.setCyclic(false);
        mSinglePicker.setSelectOptions(0);
        mSinglePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {

                // Picker index 0 gives type 3 and index 1 gives type 4, the two electronic types
                // that the commit checks and resultSuccess expect.
                invoiceType = options1 + 3;
                mTvInvoiceType.setText(invoiceTypeOptions.get(options1));

                // Electronic types need an email and no postal address, so the two layouts swap
                // visibility.
                if (invoiceType == 3 || invoiceType == 4) {//电子
                    mLayoutEmail.setVisibility(View.VISIBLE);
                    mLayoutAddress.setVisibility(View.GONE);
                }else{
                    mLayoutEmail.setVisibility(View.GONE);
                    mLayoutAddress.setVisibility(View.VISIBLE);
                }
            }
        });
        mSinglePicker2.setPicker(taxOptions);
        mSinglePicker2.setCyclic(false);
        mSinglePicker2.setSelectOptions(0);
        mSinglePicker2.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // Index 0 gives 1 and index 1 gives 2; resultSuccess subtracts 1 to set the picker
                // back from stored data.
                taxIdentification = options1 + 1;

                mTvInvoiceType2.setText(taxOptions.get(options1));
            }
        });

        // The loading dialog stays up through the one-second delay until the runnable hides it.
        showLoadingDialog("");
        handler = new Handler();
        handler.postDelayed(update, 1000);
    }

    /**
     * Numeric invoice type; it stays 0 until the picker or the server data sets it. The commit
     * handler reaches it as this.invoiceType because a local String of the same name hides it.
     */
    int invoiceType = 0;
    /**
     * Numeric tax status, sent as "taxIdentification"; 0 until chosen or restored.
     */
    int taxIdentification = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                String amount = mEdPrice.getText().toString();
                // These locals hold the displayed text and hide the numeric fields of the same
                // names. The checks below use the text only to test for emptiness, and the request
                // uses the fields.
                String invoiceType = mTvInvoiceType.getText().toString();//发票名称
                String email = mEdEmail.getText().toString();//邮箱地址

                String taxIdentification = mTvInvoiceType2.getText().toString();//公司税务认定
                String invoiceName = mEdCompanyName.getText().toString();//单位名称
                // Spaces are removed from the tax number and the bank account number, so entries
                // typed in groups are sent as one run of digits.
                String dutyParagraph = mEdCompanyNo.getText().toString().replace(" ", "");//单位税号
                String registeredAddress = mEdCompanyAddress.getText().toString();//单位注册地址
                String registeredPhone = mEdCompanyTel.getText().toString();//单位电话
                String openAnAccountBankNumber = mEdBankNo.getText().toString().replace(" ", "");//开户行账号
                String openAnAccountBank = mEdBankName.getText().toString();//开户行

                String address2 = mEdExpressAddress.getText().toString();


                // Each check stops at the first empty field and shows a toast naming it, so only
                // one problem is reported per tap.
                if (StringUtils.isStringEmpty(amount)) {
                    ToastUtils.toast(mContext, "请输入开票金额");
                    return;
                }
                if (StringUtils.isStringEmpty(invoiceType)) {
                    ToastUtils.toast(mContext, "请选择发票类型");
                    return;
                }
                // Types 1 and 2 are paper types and are refused here, so the branches below that
                // test invoiceType < 3 are reached only while the field still holds 0.
                if (this.invoiceType == 1 || this.invoiceType == 2) {
                    //暂不支持开纸质发票
                    ToastUtils.toast(mContext, "暂不支持开纸质发票");
                    return;
                }
                if (this.invoiceType == 3 || this.invoiceType == 4) {
                    if (StringUtils.isStringEmpty(email)) {
                        ToastUtils.toast(mContext, "请输入收件邮箱");
                        return;
                    }
                }

                if (StringUtils.isStringEmpty(taxIdentification)) {
                    ToastUtils.toast(mContext, "请选择税务认定");
                    return;
                }
                if (StringUtils.isStringEmpty(invoiceName)) {
                    ToastUtils.toast(mContext, "请输入单位名称");
                    return;
                }
                if (StringUtils.isStringEmpty(dutyParagraph)) {
                    ToastUtils.toast(mContext, "请输入单位税号");
                    return;
                }
                if (StringUtils.isStringEmpty(registeredAddress)) {
                    ToastUtils.toast(mContext, "请输入单位注册地址");
                    return;
                }
                if (StringUtils.isStringEmpty(registeredPhone)) {
                    ToastUtils.toast(mContext, "请输入单位电话");
                    return;
                }
                if (StringUtils.isStringEmpty(openAnAccountBankNumber)) {
                    ToastUtils.toast(mContext, "请输入开户行账号");
                    return;
                }
                if (StringUtils.isStringEmpty(openAnAccountBank)) {
                    ToastUtils.toast(mContext, "请输入开户行");
                    return;
                }

                // The postal path needs a region picked through the dialog (provincePos not -1)
                // and a detailed address.
                if (this.invoiceType < 3) {
                    if (provincePos == -1) {
                        ToastUtils.toast(mContext, "请输入收件地址");
                        return;
                    }
                    if (StringUtils.isStringEmpty(address2)) {
                        ToastUtils.toast(mContext, "请输入详细收件地址");
                        return;
                    }
                }

                Map<String, String> map = new HashMap<>();
                map.put("price", amount);
                map.put("invoiceType", this.invoiceType + "");
                map.put("taxIdentification", InvoiceEditActivity.this.taxIdentification + "");
                map.put("invoice", invoiceName);
                map.put("dutyParagraph", dutyParagraph);
                map.put("registeredAddress", registeredAddress);
                map.put("registeredPhone", registeredPhone);
                map.put("openAnAccountBank", openAnAccountBank);
                map.put("openAnAccountBankNumber", openAnAccountBankNumber);
                map.put("contactName", "");
                map.put("contactPhone", "");
                // Postal requests send region codes looked up by the stored positions; the county
                // is added only when an area was picked. Electronic requests send the email
                // instead.
                if (this.invoiceType < 3) {
                    map.put("addressProvince", "" + mListProvince.get(provincePos).getCode());
                    map.put("addressCity", "" + mListCity.get(cityPos).getCode());
                    if (areaPos!=-1) {
                        map.put("addressCounty", "" + mListArea.get(areaPos).getCode());
                    }
                    map.put("contactAddress", address2);
                } else {
                    map.put("email", email);
                }
                map.put("accountType", type + "");
                map.put("userId", "" + AppPreference.getUserId(mContext));
                map.put("max", "" + appCost);

                // Parsed only after the empty check; the text watcher blocks a lone dot. Example:
                // 250 with invoiceType 0 opens the dialog, while 250 with type 3 is sent at once.
                float  amountFloat = Float.parseFloat(amount);
                if (InvoiceEditActivity.this.invoiceType<3) {
                    if (amountFloat < 300) {//低于300 提示
                        mChangeListener = new ChangeListener() {
                            @Override
                            public void refreshString(String data) {
                                if (!StringUtils.isStringEmpty(data)) {
                                    // The request goes out only when the dialog hands back a
                                    // non-empty string; otherwise nothing is sent.
                                    getMvpPresenter().applyInvoice(map);
                                }
                            }
                        };
                        new CustomDialog(mContext,
                                "重要提醒",
                                "开票金额低于300元时,统一寄到付。",
                                "下次再开",
                                "确认开票",
                                mChangeListener).show();
                        // Returns so the request is not also sent directly below while the dialog
                        // is open.
                        return;
                    }
                }
                getMvpPresenter().applyInvoice(map);
                break;
            case R.id.tv_express_address://收件地址

                // The dialog returns full replacements for all four lists and the three positions.
                // areaPos of -1 means only province and city were picked, so the label leaves out
                // the area name.
                addressListener = new SelectAddressListener() {
                    @Override
                    public void selectAddress(List<CityModel.CityBean> all, List<CityModel.CityBean> list1, List<CityModel.CityBean> list2, List<CityModel.CityBean> list3, int a, int b, int c, int count) {
                        mListAll = all;
                        mListProvince = list1;
                        mListCity = list2;
                        mListArea = list3;
                        provincePos = a;
                        cityPos = b;
                        areaPos = c;
                        countInt = count;

                        if (areaPos==-1) {
                            mTvAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName());
                        }else{
                            mTvAddress.setText(mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName());
                        }
                    }
                };
                // The current lists and positions are passed in, so the dialog opens on the last
                // choice or on the one restored by setAddress.
                new SelectAddressDialog(mContext, mListAll, mListProvince, mListCity, mListArea,
                        provincePos, cityPos, areaPos, countInt, addressListener).show();
                break;
            case R.id.tv_type:
                mSinglePicker.show();
                break;
            case R.id.tv_type2:
                mSinglePicker2.show();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    private SelectAddressListener addressListener;

    @Override
    public void resultSuccess(Object data, int code) {
        // Every success code closes the loading dialog first, even the ones that start another
        // request.
        hideLoadingDialog();
        switch (code) {
            case 1007://申请发票
                ToastUtils.toast(mContext, "申请成功!");
                // Leaves the screen after a successful request.
                finish();
                break;
            case 1008://发票信息
                // Returns quietly when the payload is empty, leaving the form blank for a
                // first-time user.
                CommentBean commentBean = (CommentBean) data;
                if (commentBean != null) {
                    if (commentBean.getContext() == null) return;
                    invoiceType = ((InvoiceBean) commentBean.getContext()).getInvoiceType();
                    taxIdentification = ((InvoiceBean) commentBean.getContext()).getTaxIdentification();
                    mTvInvoiceType.setText(((InvoiceBean) commentBean.getContext()).getInvoiceTypeName());
                    // For electronic types the stored type minus 3 is used as the picker index.
                    if (invoiceType == 3 || invoiceType == 4) mSinglePicker.setSelectOptions(invoiceType - 3);

                    if (((InvoiceBean) commentBean.getContext()).getInvoiceType() == 3 || ((InvoiceBean) commentBean.getContext()).getInvoiceType() == 4) {//电子
                        mLayoutEmail.setVisibility(View.VISIBLE);
                        mLayoutAddress.setVisibility(View.GONE);
                        mEdEmail.setText(((InvoiceBean) commentBean.getContext()).getEmail());//邮箱地址
                    }
                    // Whatever the stored type, the address layout ends hidden here, even after
                    // the electronic branch above.
                    mLayoutAddress.setVisibility(View.GONE);
                    mTvInvoiceType2.setText(((InvoiceBean) commentBean.getContext()).getTaxIdentificationName());
                    // Reverses the picker mapping: a stored tax status of 2 selects picker index
                    // 1.
                    mSinglePicker2.setSelectOptions(((InvoiceBean) commentBean.getContext()).getTaxIdentification() - 1);


                    mEdCompanyName.setText(((InvoiceBean) commentBean.getContext()).getInvoice());//单位名称
                    mEdCompanyNo.setText(((InvoiceBean) commentBean.getContext()).getDutyParagraph());//单位税号
                    mEdCompanyAddress.setText(((InvoiceBean) commentBean.getContext()).getRegisteredAddress());//单位注册地址
                    mEdCompanyTel.setText(((InvoiceBean) commentBean.getContext()).getRegisteredPhone());//单位电话
                    mEdBankName.setText(((InvoiceBean) commentBean.getContext()).getOpenAnAccountBank());//开户行
                    mEdBankNo.setText(((InvoiceBean) commentBean.getContext()).getOpenAnAccountBankNumber());//开户行账号

                    mEdExpressName.setText(((InvoiceBean) commentBean.getContext()).getContactName());//收件人
                    mEdExpressTel.setText(((InvoiceBean) commentBean.getContext()).getContactPhone());//收件人电话

                    // Picks the province, city and area positions for the stored codes and splits
                    // the detailed address from the full address.
                    setAddress(((InvoiceBean) commentBean.getContext()).getAddressProvince(),
                            ((InvoiceBean) commentBean.getContext()).getAddressCity(),
                            ((InvoiceBean) commentBean.getContext()).getAddressCounty(),
                            ((InvoiceBean) commentBean.getContext()).getFullAddress()
                    );

                }
                break;
            case 1003:
                // Handles a region list that comes back from the presenter instead of the local
                // file, then asks for the last application as the runnable does.
                mListAll = ((CityModel) data).getContext();
                for (int i = 0; i < mListAll.size(); i++) {
                    if (mListAll.get(i).getType() == 1)
                        mListProvince.add(mListAll.get(i));
                }
                Map<String, String> map = new HashMap<>();
                map.put("userId", "" + AppPreference.getUserId(mContext));
                map.put("type", "" + 1);
                showLoadingDialog("");
                getMvpPresenter().lastApply(map);
                break;
        }

    }

    @Override
    public void resultFailure(String error, String code, int type) {
        // Closes the loading dialog, shows the message, and passes the code to ErrorUtils for any
        // extra handling.
        hideLoadingDialog();
        ToastUtils.toast(mContext, error);
        ErrorUtils.errorCode(this, code);
    }

    /**
     * -1 means no choice at that level. countInt records how many levels are chosen (2 or 3) and
     * is passed to the address dialog.
     */
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;
    private int countInt = 0;

    /**
     * Rebuilds the city and area lists from mListAll for the given codes and stops at the first
     * level it cannot match. The label uses spaces between names, for example "A B C", and that
     * same string is cut out of fullAddress to leave the detailed address.
     */
    private void setAddress(String provinceCode,String cityCode,String areaCode,String fullAddress) {
        mListCity.clear();
        mListArea.clear();
        // Without a province code, the city and area lists stay cleared and the positions keep
        // their earlier values.
        if (StringUtils.isStringEmpty(provinceCode)) return;
        for (int i = 0; i < mListProvince.size(); i++) {
            // Codes are compared as strings, so the server's province code must match the decimal
            // text of getCode().
            if (provinceCode.equals("" + mListProvince.get(i).getCode())) {
                provincePos = i;
                break;
            }
        }
        if (provincePos == -1) return;
        for (int i = 0; i < mListAll.size(); i++) {
            if (mListAll.get(i).getType() == 2 && mListAll.get(i).getParentCodeId() == mListProvince.get(provincePos).getCode()) {
                mListCity.add(mListAll.get(i));
            }
        }
        for (int i = 0; i < mListCity.size(); i++) {
            // There is no break here, so when several cities share a code the last match wins.
            if (cityCode.equals("" + mListCity.get(i).getCode())) {
                cityPos = i;
            }
        }
        if (cityPos == -1) return;

        for (int i = 0; i < mListAll.size(); i++) {
            if (mListAll.get(i).getType() == 3 && mListAll.get(i).getParentCodeId() == mListCity.get(cityPos).getCode()) {
                mListArea.add(mListAll.get(i));
            }
        }
        for (int i = 0; i < mListArea.size(); i++) {
            if (areaCode.equals("" + mListArea.get(i).getCode())) {
                areaPos = i;
            }
        }
        // A province and a city were found, so two levels count as chosen; an area match raises
        // this to 3 below.
        countInt = 2;
        String address = mListProvince.get(provincePos).getName() + " " + mListCity.get(cityPos).getName();
        mTvAddress.setText(address);
        // With no area match the detailed address field is left untouched.
        if (areaPos == -1) return;

        countInt = 3;
        address = mListProvince.get(provincePos).getName() + " " + mListCity.get(cityPos).getName() + " " + mListArea.get(areaPos).getName();
        mTvAddress.setText(address);

        // Example: full address "A B C Road 1" with label "A B C" gives " Road 1"; if the label is
        // not in the text, the full address is kept.
        mEdExpressAddress.setText(fullAddress.replace(address,""));
    }



    @Override
    protected void onDestroy() {
        // Stops the startup load from running after the activity is gone.
        handler.removeCallbacks(update);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen through the normal back path before returning the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    // Limits the amount to two decimal places and rejects a leading or doubled dot
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // posDot is -1 with no dot and 0 for a leading dot; both return early below, after a
            // lone "." has been cleared.
            int posDot = temp.indexOf(".");
            int length = s.toString().length();
            if (length == 1) {
                if (temp.equals(".")) {
                    s.clear();
                    return;
                }
            }
            if (posDot <= 0) return;
            // Counts the digits after the dot. For "12.345", posDot is 2 and 6 - 2 - 1 = 3, so the
            // character at index 5 is removed, giving "12.34".
            if (temp.length() - posDot - 1 > 2) {
                s.delete(posDot + 3, posDot + 4);
            }
            // For "1..", the last character is removed using the length taken before any edit,
            // leaving "1.".
            if (temp.contains("..")) {
                s.delete(length - 1, length);
            }
        }
    };
}
