/*
 * Verifies a Google Play purchase's SHA1withRSA signature in three steps: the Base64 X.509 key is
 * decoded into an RSA public key, the purchase JSON's UTF-8 bytes are fed to the verifier, and the
 * decoded signature is checked against them. Every failure ends as false rather than as an
 * exception.
 */
package com.telvalix.dz.third;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 购买签名校验: checks the RSA signature that Google Play puts on a purchase's data against the
 * app's public key from the Play console.
 */
public class Security {
    private static final String LOG_TAG = "Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * @param base64PublicKey the app's X.509 public key, Base64-encoded
     * @param signedData      the purchase's original JSON
     * @param signature       the purchase's Base64 signature
     * @return true only when the signature verifies; false for empty input or any failure
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Null or empty input fails before any decoding, so a purchase that carries an empty
        // signature never verifies.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(LOG_TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            // These bytes must be the purchase JSON exactly as it was signed; any reformatting,
            // even of whitespace, makes verify return false.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(LOG_TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
