package com.obralix.iap;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's licence key, a base64 X.509 RSA public key.
 */
public class Security {
    private static final String TAG = "Security";

    /**
     * Missing data or a signature that does not verify answers false; a key that can't be read
     * throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // An empty key, data or signature answers false before any key is parsed, so missing data
        // never throws.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data");
            return false;
        }
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // A key that fails to decode or is no valid X.509 RSA key throws IOException rather
            // than answering false.
            throw new IOException("Invalid licence key", e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.w(TAG, "Signature verification failed", e);
            return false;
        }
    }
}
