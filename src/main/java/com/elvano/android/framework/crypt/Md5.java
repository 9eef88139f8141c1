package com.elvano.android.framework.crypt;

import com.elvano.bcore.utils.EncryptUtils;

/**
 * MD5 digests.
 */
public class Md5 {

    /**
     * The MD5 of the text, as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        return EncryptUtils.MD5(text);
    }
}
