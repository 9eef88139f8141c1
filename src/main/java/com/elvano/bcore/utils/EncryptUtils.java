/*
 * Base64 and MD5 helpers for strings, using the platform default charset for string bytes.
 */
package com.elvano.bcore.utils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 加密相关
 */
public class EncryptUtils {
    public final static String toBase64fromString(String content) {
        // Base64.DEFAULT wraps its output at 76 characters and ends it with a newline, so removing
        // newlines gives one unbroken line.
        String base64Content = Base64.encodeToString(content.getBytes(), Base64.DEFAULT);
        base64Content = base64Content.replace("\n", "");
        base64Content = base64Content.replace(" ", "");
        return base64Content;
    }

    public final static String deBase64fromString(String base64Content) {
        return new String(Base64.decode(base64Content, Base64.DEFAULT));
    }

    public final static String MD5(String str) {
        char[] c = {'0', '1', '2',
                '3', '4', '5',
                '6', '7', '8',
                '9', 'a', 'b',
                'c', 'd', 'e',
                'f'};
        try {
            byte[] md5bs = str.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(md5bs);

            byte[] md5bytes = md.digest();
            int l = md5bytes.length;

            char[] out = new char[2 * l];
            for (int i = 0, j = 0; i < l; i++) {
                byte b = md5bytes[i];
                // The byte is sign-extended to int before the shift, so the mask keeps only its
                // high nibble. Byte 0xA7 gives 'a' then '7', and the 16 digest bytes make 32
                // lowercase hex digits.
                out[j++] = c[b >>> 4 & 0xf];
                out[j++] = c[b & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
