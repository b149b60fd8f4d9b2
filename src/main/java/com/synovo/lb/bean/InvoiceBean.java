/*
 * Getter/setter record for one invoice. It holds int codes with their String names, contact and
 * mailing fields, float cost amounts and a self-typed list. Pairs such as invoiceType and
 * invoiceTypeName, or taxIdentification and taxIdentificationName, are stored independently and
 * never derived from each other. The list field lets one InvoiceBean carry further InvoiceBean
 * entries, and nothing here walks or validates it.
 */
package com.synovo.lb.bean;

import java.util.List;

public class InvoiceBean {

    private String id;
    /**
     * An int that defaults to 0, so an unset status reads the same as a status of 0.
     */
    private int status;
    private int invoiceType;
    private String invoiceTypeName;
    /**
     * This int and taxIdentificationName share a prefix but are set separately; changing one
     * leaves the other as it was.
     */
    private int taxIdentification;
    private String taxIdentificationName;
    private String invoice;
    /**
     * dutyParagraph and the registered and bank fields below are plain Strings with no format
     * checks.
     */
    private String dutyParagraph;
    private String registeredAddress;
    private String registeredPhone;
    private String openAnAccountBank;
    private String openAnAccountBankNumber;
    private String email;
    private String contactName;
    private String contactPhone;
    /**
     * Province, city and county are stored apart from fullAddress, and setting the parts does not
     * rebuild fullAddress.
     */
    private String addressProvince;
    private String addressCity;
    private String addressCounty;
    private String fullAddress;
    private String invoiceImg;
    private String cancelRemark;
    /**
     * Stored as a String, while serviceCost and goodsCost below are floats; nothing here converts
     * between them.
     */
    private String invoicePricePoint;
    /**
     * A float keeps about seven significant digits, so large amounts or repeated sums can pick up
     * rounding error; for example, 0.1f is not exactly 0.1.
     */
    private float serviceCost;
    private float goodsCost;
    /**
     * An int that defaults to 0; the setter enforces no range.
     */
    private int rechargeGoodsAccount;
    private long gmtCreated;
    /**
     * Mutable boolean held on the bean itself, false until setShow(true) is called.
     */
    private boolean show;
    /**
     * Self-typed and null until setList is called. Each element is itself an InvoiceBean with its
     * own list, so nesting can go to any depth.
     */
    private List<InvoiceBean> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    public void setInvoiceTypeName(String invoiceTypeName) {
        this.invoiceTypeName = invoiceTypeName;
    }

    public int getTaxIdentification() {
        return taxIdentification;
    }

    public void setTaxIdentification(int taxIdentification) {
        this.taxIdentification = taxIdentification;
    }

    public String getTaxIdentificationName() {
        return taxIdentificationName;
    }

    public void setTaxIdentificationName(String taxIdentificationName) {
        this.taxIdentificationName = taxIdentificationName;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getDutyParagraph() {
        return dutyParagraph;
    }

    public void setDutyParagraph(String dutyParagraph) {
        this.dutyParagraph = dutyParagraph;
    }

    public String getRegisteredAddress() {
        return registeredAddress;
    }

    public void setRegisteredAddress(String registeredAddress) {
        this.registeredAddress = registeredAddress;
    }

    public String getRegisteredPhone() {
        return registeredPhone;
    }

    public void setRegisteredPhone(String registeredPhone) {
        this.registeredPhone = registeredPhone;
    }

    public String getOpenAnAccountBank() {
        return openAnAccountBank;
    }

    public void setOpenAnAccountBank(String openAnAccountBank) {
        this.openAnAccountBank = openAnAccountBank;
    }

    public String getOpenAnAccountBankNumber() {
        return openAnAccountBankNumber;
    }

    public void setOpenAnAccountBankNumber(String openAnAccountBankNumber) {
        this.openAnAccountBankNumber = openAnAccountBankNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressCounty() {
        return addressCounty;
    }

    public void setAddressCounty(String addressCounty) {
        this.addressCounty = addressCounty;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getInvoiceImg() {
        return invoiceImg;
    }

    public void setInvoiceImg(String invoiceImg) {
        this.invoiceImg = invoiceImg;
    }

    public String getCancelRemark() {
        return cancelRemark;
    }

    public void setCancelRemark(String cancelRemark) {
        this.cancelRemark = cancelRemark;
    }

    public String getInvoicePricePoint() {
        return invoicePricePoint;
    }

    public void setInvoicePricePoint(String invoicePricePoint) {
        this.invoicePricePoint = invoicePricePoint;
    }

    public float getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(float serviceCost) {
        this.serviceCost = serviceCost;
    }

    public float getGoodsCost() {
        return goodsCost;
    }

    public void setGoodsCost(float goodsCost) {
        this.goodsCost = goodsCost;
    }

    public int getRechargeGoodsAccount() {
        return rechargeGoodsAccount;
    }

    public void setRechargeGoodsAccount(int rechargeGoodsAccount) {
        this.rechargeGoodsAccount = rechargeGoodsAccount;
    }

    public long getGmtCreated() {
        return gmtCreated;
    }

    public void setGmtCreated(long gmtCreated) {
        this.gmtCreated = gmtCreated;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<InvoiceBean> getList() {
        return list;
    }

    public void setList(List<InvoiceBean> list) {
        this.list = list;
    }
}
