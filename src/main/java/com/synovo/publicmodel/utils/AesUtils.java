/*
 * Decrypts Base64 AES-CBC text using a key and an IV given as UTF-8 strings, and turns any failure
 * into null.
 */
package com.synovo.publicmodel.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding
 */
public class AesUtils {

    /**
     * @param base64Text Base64 的密文
     * @param key        密钥(UTF-8 字节, 16/24/32 位)
     * @param vector     偏移量(UTF-8 字节, 16 位)
     * @return 明文, 解密失败为 null
     */
    public static String decrypt(String base64Text, String key, String vector) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key and IV are the raw UTF-8 bytes of the strings, with no key derivation. Their
            // byte lengths must be 16, 24 or 32 for the key and 16 for the IV, and multi-byte
            // characters count as several bytes.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(vector.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
