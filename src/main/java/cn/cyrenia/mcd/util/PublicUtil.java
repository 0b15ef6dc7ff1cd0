/*
 * Static helpers: a storage-permission check and request, dp-to-pixel conversion, an MD5 hex
 * digest, and a time-based code encrypted with the key from YYGYContants.
 */
package cn.cyrenia.mcd.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.cyrenia.ckj10532029.YYGYContants;

public class PublicUtil {
    public static final String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Request code 1; the answer arrives in the activity's onRequestPermissionsResult.
        activity.requestPermissions(new String[]{readPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static int dip2px(float dp) {
        // Uses the system display density, and adding 0.5f rounds to the nearest pixel. For
        // example, 48dp at density 2.75 gives 132.0 + 0.5, which truncates to 132.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getMD5Str(String str) {
        try {
            // Signum 1 keeps the value positive. %032x pads with leading zeros, so a digest that
            // starts with a zero byte still yields 32 hex characters.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped as unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    // The current time, AES-encrypted with the key shared with the server, in Base64
    public static String getAESCode() {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES takes only 16-, 24- or 32-byte keys; any other length makes init throw, and that
            // ends up in the IllegalStateException below.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(YYGYContants.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // The plaintext is the decimal millisecond count. A 13-digit value is padded to one
            // 16-byte block, which encodes to 24 Base64 characters.
            byte[] code = cipher.doFinal(String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line with no trailing newline.
            return Base64.encodeToString(code, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
