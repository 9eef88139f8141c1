/*
 * Decides whether the app's own signing certificate is missing from a whitelist. isSignChanged
 * reads the asset "yzpdcfg", decrypts it with AES/CBC/NoPadding using the constant key and IV, and
 * passes the plaintext to CompilerSignResult. CompilerSignResult compares that text against the
 * uppercase MD5 hex of the first signer, which getAppSignMd5 gets from PackageManager. A true
 * result means the signature is empty or not listed. Errors inside the try blocks give false.
 */
package com.mellerel.forgoogle.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {
    /**
     * AES needs a key of 16, 24 or 32 bytes and CBC needs a 16-byte IV; both constants are turned
     * into bytes with CHARSET before use.
     */
    private static final String KEY = "12345678901234561234567890123456";
    private static final String INITVECTOR = "0000000000000000";
    private static final String CHARSET = "UTF-8";

    /**
     * With NoPadding the asset length must be a whole number of 16-byte blocks, otherwise doFinal
     * throws. That exception, like a missing asset or a read error, is caught here and the method
     * returns false.
     */
    public static boolean isSignChanged(Context context) {
        try {
            byte[] frameGlobalInitVectorFileBytes = readAssetFileAsByteArray(context, "yzpdcfg");
            // 构造 IV 参数
            IvParameterSpec iv = new IvParameterSpec(INITVECTOR.getBytes(CHARSET));
            // 构造密钥
            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(CHARSET), "AES");
            // 获得加密对象
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // 初始化
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            byte[] frameGlobalInitVectorFileByteDes = cipher.doFinal(frameGlobalInitVectorFileBytes);
            // The decrypted bytes are read as UTF-8 and used as plain text. Any filler bytes at
            // the end only lengthen the text that contains() searches.
            return CompilerSignResult(context, new String(frameGlobalInitVectorFileByteDes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the uppercase 32-character hex MD5 of the first signer certificate. It returns ""
     * when package info, signing data or signers are missing, or when lookup throws.
     */
    public static String getAppSignMd5(Context context) {
        String sign = "";

        try {
            Signature signature;
            // GET_SIGNING_CERTIFICATES and PackageInfo.signingInfo exist only from API 28; older
            // versions use the signatures array instead.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo != null && packageInfo.signingInfo != null) {
                    Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
                    if (signatures.length > 0) {
                        signature = signatures[0];
                        getSignatureHash(signature);
                        String md5 = getSignatureMD5(signature);
                        return md5.toUpperCase();
                    }

                    return sign;
                }

                return sign;
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo == null || packageInfo.signatures == null) {
                return sign;
            }

            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                signature = signatures[0];
                getSignatureHash(signature);
                String md5 = getSignatureMD5(signature);
                return md5.toUpperCase();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            BCoreLog.e("Package name not found");
        }
        return sign;
    }
    /**
     * Hashes the certificate's encoded bytes with SHA-256 into 64 lowercase hex characters, or
     * returns "" if the digest cannot be created.
     */
    private static String getSignatureHash(Signature signature) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(signature.toByteArray());

            byte[] hashBytes = digest.digest();

            // 转换为十六进制格式
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                hexString.append(String.format("%02x", b));
            }

            return hexString.toString();
        } catch (Exception e) {
            BCoreLog.e("SHA-256 algorithm not found");
            return "";
        }
    }

    /**
     * Produces a 16-byte digest written as 32 lowercase hex characters. For a Byte argument, %02x
     * prints the unsigned value, so -1 becomes "ff" and 10 becomes "0a".
     */
    private static String getSignatureMD5(Signature signature) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(signature.toByteArray());

            byte[] hashBytes = digest.digest();

            // 转换为十六进制格式
            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                hexString.append(String.format("%02x", b));
            }

            return hexString.toString();
        } catch (Exception e) {
            BCoreLog.e("SHA-256 algorithm not found");
            return "";
        }
    }

    /**
     * Uses the same two-digit lowercase encoding per byte as the digest methods above.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * The signature is computed before the try block; getAppSignMd5 handles its own errors and
     * gives "" instead of throwing. A null whitelist throws inside the try and yields false.
     */
    public static boolean CompilerSignResult(Context context, String signWhiteList) {
        String sign = getAppSignMd5(context);
        try {
            BCoreLog.d("signInfo whiteList = " + signWhiteList);
            // The match is a substring test, so entries may be separated by anything. For example,
            // "AB12...;CD34..." contains "CD34..." and gives false, while an empty signature
            // always gives true.
            boolean result = TextUtils.isEmpty(sign) || !signWhiteList.contains(sign);
            if (result) {
                BCoreLog.d("signInfo result 签名信息不在白名单中");
                return result;
            } else {
                BCoreLog.d("signInfo result 签名信息在白名单中");
                return result;
            }
        } catch (Exception e) {
            BCoreLog.d("signInfoError");
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Reads the whole asset in 1024-byte chunks; a 2500-byte file is read as 1024, 1024 and 452
     * bytes before read returns -1. Both streams are closed in finally, and an IOException reaches
     * the caller.
     */
    public static byte[] readAssetFileAsByteArray(Context context, String assetFileName) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // 获取 AssetManager 对象
            AssetManager assetManager = context.getAssets();
            // 打开 asset 文件
            inputStream = assetManager.open(assetFileName);
            // 创建 ByteArrayOutputStream 对象，用于将输入流中的数据读取到字节数组中
            outputStream = new ByteArrayOutputStream();
            // 读取数据并写入到输出流中
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            // 获取字节数组
            return outputStream.toByteArray();
        } finally {
            // 关闭输入流和输出流
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
