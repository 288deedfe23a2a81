/*
 * Computes a lowercase hex SHA-256 digest of each certificate the app's own package is signed
 * with. On API 28 and above it reads SigningInfo, on older releases the legacy signatures field,
 * and it returns an empty list when either source is missing. Any exception, checked ones
 * included, is passed on unchanged to the caller through rethrow.
 */
package app.stream;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SigningCertificates {
    public static volatile Boolean cachedFlag;
    public static volatile String cachedSignature;

    public static List getSignatureHashes(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Signature[] signs;
            // API 28 introduced SigningInfo; 134217728 is PackageManager.GET_SIGNING_CERTIFICATES
            // and 64 is GET_SIGNATURES, the flag used before that.
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = packageManager.getPackageInfo(context.getPackageName(), 134217728).signingInfo;
                if (signingInfo == null) {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
                // getApkContentsSigners gives the certificates that signed the current APK
                // contents, not the history of rotated keys.
                signs = signingInfo.getApkContentsSigners();
                if (signs == null) {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
            } else {
                signs = packageManager.getPackageInfo(context.getPackageName(), 64).signatures;
                if (signs == null) {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
            }
            // One MessageDigest is reused for all signers; digest() resets it after each call, so
            // every certificate is hashed on its own.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            ArrayList resultList = new ArrayList<>(signs.length);
            for (Signature sign : signs) {
                byte[] digestBytes = digest.digest(sign.toByteArray());
                StringBuilder sb = new StringBuilder();
                for (byte b : digestBytes) {
                    // %02x on a Byte prints negative values as their unsigned form, so -1 becomes
                    // "ff"; each hash is therefore 64 hex characters.
                    sb.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                }
                resultList.add(sb.toString());
            }
            return resultList;
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only lets the method compile
            // without a return value.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
