/*
 * Holds two request helpers that share the timestamp-and-nonce scheme. DataSign encrypts a value
 * with AES before it is sent. alipayLoginRequest signs and sends the call that fetches the
 * parameters needed before an Alipay sign-in.
 */
package com.synovo.lb.utils;

import android.util.Base64;

import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Callback;

/**
 * 与接口约定的数据加密; 支付宝登录前取授权参数
 */
public class AbkUtils {

    /**
     * 加密敏感数据(如 "password=..."), 与签名使用同一个 timestamp 和 nonce:
     * AES/CBC/PKCS5Padding, 密钥为 Config.AppKey 的 UTF-8 字节,
     * 偏移量为 MD5(timestamp + nonce) 小写十六进制的前 16 个字符; 结果为 Base64(NO_WRAP)。
     */
    public static String DataSign(String data, String timestamp, String nonce) {
        try {
            // MD5 gives 32 lowercase hex characters, and the first 16 of them, as UTF-8, make the
            // 16-byte IV that CBC needs. For example, timestamp "100" and nonce "42" hash the text
            // "10042".
            String iv = md5Hex(timestamp + nonce).substring(0, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Config.AppKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding rounds up to whole 16-byte blocks before Base64: 10 bytes of input
            // give 16 bytes, and 16 bytes give 32.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // 算法和密钥长度固定, 只有配置错误才会走到这里
            throw new IllegalStateException("DataSign failed", e);
        }
    }

    /**
     * 支付宝授权登录前, 向服务端取授权用的参数串(context.data, 交给 AuthTask.authV2)
     */
    public static void alipayLoginRequest(Callback<PayInfoModel> callback) {
        String time = CommonUtils.NumsTime();
        String nums = CommonUtils.NumsRandom();
        // The same time and nums that go into the signature are sent with the request. The
        // signature covers no other parameters here, hence null.
        String sign = CommonUtils.getSign(null, Config.AppKey, time, nums);
        // enqueue runs the call asynchronously, and the result or the failure goes to callback.
        NetWork.getAbkApi().aliPayPrepareLogin(sign, time, nums).enqueue(callback);
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(32);
        // Each byte becomes two hex digits: 10 becomes "0a" and -1 becomes "ff". The 16-byte
        // digest therefore yields 32 characters.
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
