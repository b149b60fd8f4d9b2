/*
 * Three Strings with plain accessors and no logic: an id plus the encrypted text and its vector.
 * Nothing here decrypts, so the text stays as stored.
 */
package com.synovo.lb.bean;

/**
 * 图形验证码: encryptText 用 AppKey 和 vector 解密后就是验证码.
 */
public class PwdBean {

    private String id;
    private String encryptText;
    private String vector;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEncryptText() {
        return encryptText;
    }

    public void setEncryptText(String encryptText) {
        this.encryptText = encryptText;
    }

    public String getVector() {
        return vector;
    }

    public void setVector(String vector) {
        this.vector = vector;
    }
}
