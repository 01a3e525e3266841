package com.daltabex.plugin.helper;

import android.text.TextUtils;

import com.garneria.common.constant.CharsetCs;
import com.garneria.common.utils.MD5;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding; the key and IV strings are forced to 16 characters and 16
 * bytes before use.
 */
public class AesCrypto {
    public static final String ALGORITHM = "AES";
    public static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";


    /**
     * Pads with '0' or truncates to exactly 16 chars; null counts as empty. For example, "abc"
     * becomes "abc" followed by 13 zeros.
     */
    private static SecretKeySpec buildKey(String keyStr) {
        if (keyStr == null) keyStr = "";
        StringBuilder key = new StringBuilder(16);
        key.append(keyStr);
        while (key.length() < 16) {
            key.append("0");
        }
        if (key.length() > 16) {
            key.setLength(16);
        }
        // Cut to 16 bytes as well, as non-ASCII chars take more than one UTF-8 byte.
        byte[] keyBytes = Arrays.copyOf(key.toString().getBytes(CharsetCs.CHARSET_UTF8), 16);
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }


    /**
     * Same padding and truncation as buildKey, as CBC needs exactly 16 IV bytes.
     */
    private static IvParameterSpec buildIv(String ivStr) {
        if (ivStr == null) ivStr = "";
        StringBuilder iv = new StringBuilder(16);
        iv.append(ivStr);
        while (iv.length() < 16) {
            iv.append("0");
        }
        if (iv.length() > 16) {
            iv.setLength(16);
        }
        byte[] ivBytes = Arrays.copyOf(iv.toString().getBytes(CharsetCs.CHARSET_UTF8), 16);
        return new IvParameterSpec(ivBytes);
    }

    /**
     * 加密
     *
     * @param data 需要加密的内容
     * @param key  密钥
     * @param iv   偏移量
     * @return 密文 byte[]
     */
    private static byte[] encryptAes(byte[] data, String key, String iv) {
        try {
            SecretKeySpec skeySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            IvParameterSpec ivParam = buildIv(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParam);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密，返回大写十六进制密文
     */
    public static String encryptToHex(String data, String key, String iv) {
        // Empty input returns "" without encrypting.
        if (TextUtils.isEmpty(data)) return "";
        byte[] encData = encryptAes(data.getBytes(CharsetCs.CHARSET_UTF8), key, iv);
        return toHexString(encData);
    }

    /**
     * 解密
     *
     * @param data 需要解密的内容
     * @param key  密钥
     * @param iv   偏移量
     * @return 解密后的明文 byte[]
     */
    private static byte[] decryptAes(byte[] data, String key, String iv) {
        try {
            SecretKeySpec skeySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            IvParameterSpec ivParam = buildIv(iv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParam);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密，传入十六进制密文
     */
    public static String decryptFromHex(String hexData, String key, String iv) {
        // Empty input returns ""; a failed decrypt returns null, so callers must handle both.
        if (TextUtils.isEmpty(hexData)) return "";
        byte[] data = null;
        try {
            data = hexToBytes(hexData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] decData = decryptAes(data, key, iv);
        if (decData == null) return null;
        return new String(decData, CharsetCs.CHARSET_UTF8);
    }

    /**
     * byte[] 转大写十六进制字符串
     */
    private static String toHexString(byte[] buf) {
        return MD5.toHexString(buf).toUpperCase();
    }

    /**
     * 十六进制字符串 转 byte[]
     */
    private static byte[] hexToBytes(String hex) {
        // Fewer than two chars yields an empty array; with an odd length the last char is ignored.
        if (hex == null || hex.length() < 2) return new byte[0];
        hex = hex.toLowerCase();
        int size = hex.length() / 2;
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each pair is parsed as 0..255 and narrowed to a signed byte, so "ff" becomes -1. A
            // non-hex pair throws NumberFormatException.
            int val = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
            bytes[i] = (byte) val;
        }
        return bytes;
    }

}
