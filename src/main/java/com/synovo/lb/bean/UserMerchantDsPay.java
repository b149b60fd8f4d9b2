/*
 * One Serializable class reused at several levels: dsPayVO, aliPay and bankCard are themselves
 * UserMerchantDsPay. An outer object can therefore hold the exist flag and nest a payment record
 * and two account records, each using only some of the fields. There is no logic, and nested
 * objects are null until set, so check each before reading its fields.
 */
package com.synovo.lb.bean;

import java.io.Serializable;

public class UserMerchantDsPay implements Serializable {

    /**
     * Defaults to false, so an object whose flag was never set reports none.
     */
    private boolean exist;//有没有正在代扣中的订单
    /**
     * Nested objects of this same type, serialized along with the outer one.
     */
    private UserMerchantDsPay dsPayVO;
    private String moneyBillId;
    private String payName;
    /**
     * Money as int fen, e.g. 2000 is 20.00 yuan.
     */
    private int payCost;//分
    private long payTime;
    private UserMerchantDsPay aliPay;
    private UserMerchantDsPay bankCard;
    private String account;
    private String accountName;
    /**
     * Account and bank numbers are Strings, so leading zeros and digits beyond the range of a long
     * are kept exactly.
     */
    private String bankName;
    private String bankNum;
    private String bankCompanyName;
    private String companyName;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public UserMerchantDsPay getDsPayVO() {
        return dsPayVO;
    }

    public void setDsPayVO(UserMerchantDsPay dsPayVO) {
        this.dsPayVO = dsPayVO;
    }

    public String getMoneyBillId() {
        return moneyBillId;
    }

    public void setMoneyBillId(String moneyBillId) {
        this.moneyBillId = moneyBillId;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public int getPayCost() {
        return payCost;
    }

    public void setPayCost(int payCost) {
        this.payCost = payCost;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public UserMerchantDsPay getAliPay() {
        return aliPay;
    }

    public void setAliPay(UserMerchantDsPay aliPay) {
        this.aliPay = aliPay;
    }

    public UserMerchantDsPay getBankCard() {
        return bankCard;
    }

    public void setBankCard(UserMerchantDsPay bankCard) {
        this.bankCard = bankCard;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankCompanyName() {
        return bankCompanyName;
    }

    public void setBankCompanyName(String bankCompanyName) {
        this.bankCompanyName = bankCompanyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
