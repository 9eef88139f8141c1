/*
 * Produces the lowercase hexadecimal MD5 digest of a string or a byte array; UAPMUtils uses it to
 * sign requests.
 */
package com.elvano.uapm.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String md5Hex(final String s) {
        return md5Hex(s.getBytes());
    }

    public static String md5Hex(byte[] s) {
        return toHexString(encrypt(s, "MD5"));
    }

    private static String toHexString(final byte[] b) {
        if (b == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toString(b[i] & 0xFF, 16);
            // Single-digit values get a leading zero so that every byte takes two characters; for
            // example 0x0A becomes "0a", and a full digest is 32 characters.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private static byte[] encrypt(byte[] vstr, String instanceName) {
        try {
            MessageDigest digest = MessageDigest.getInstance(instanceName);
            digest.update(vstr);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returning null makes toHexString return null too, so md5Hex yields null instead of
            // throwing.
            return null;
        }
    }
}
