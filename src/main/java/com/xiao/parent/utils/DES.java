/*
 * Symmetric DES encryption between strings and Base64 text: encryptDES encrypts the string's bytes
 * and encodes them with Base64.encode, and decryptDES runs the same steps in reverse. Text and key
 * bytes both use the platform default charset.
 */
package com.xiao.parent.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description:加解密工具
 */
public class DES {

    // 加密
    public static String encryptDES(String encryptString, String encryptKey) throws Exception {

        // 创建密钥对象
        SecureRandom sr = new SecureRandom();
        // The key string's bytes form the DES key; Cipher.init rejects a key shorter than 8 bytes,
        // and both sides must pass the same key string.
        SecretKeySpec k = new SecretKeySpec(encryptKey.getBytes(), "DES");

        // 创建密码器对象
        Cipher cipher = Cipher.getInstance("DES");

        // 初始化密码器（参数：加密手段，密钥，随机强度）
        cipher.init(Cipher.ENCRYPT_MODE, k, sr);

        // 获取数据并加密（加密）
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes());

        return Base64.encode(encryptedData);
    }

    // 解密
    public static String decryptDES(String decryptString, String decryptKey) throws Exception {
        // base64解码
        Base64 base64 = new Base64();
        // Cipher.getInstance("DES") takes the provider's default mode and padding, so encrypting
        // and decrypting must happen under the same provider defaults.
        byte[] byteMi = Base64.decode(decryptString);

        // 创建密钥对象
        SecureRandom sr = new SecureRandom();
        SecretKeySpec k = new SecretKeySpec(decryptKey.getBytes(), "DES");

        // 创建密码器对象
        Cipher cipher = Cipher.getInstance("DES");

        // 初始化密码器（参数：解密手段，密钥，随机强度）
        cipher.init(Cipher.DECRYPT_MODE, k, sr);

        // 获取数据并解密（解密）
        byte decryptedData[] = cipher.doFinal(byteMi);

        // Decoded with the platform default charset, matching getBytes in encryptDES.
        return new String(decryptedData);
    }
}
