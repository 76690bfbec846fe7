/*
 * Checks that signedData was signed with the private key matching base64PublicKey, using
 * SHA1withRSA over its UTF-8 bytes. Empty input gives false, and so does a signature that fails or
 * cannot be decoded. Only a public key that cannot be decoded or parsed throws, as IOException.
 */
package com.lanrato.riversdk.functions.googleplay.billing.billingclient;

import android.text.TextUtils;
import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Play purchase signature: SHA1withRSA over the purchase JSON, with the app's base64 X.509 public key.
 */
public class Security {
    private static final String TAG = "Security";

    /**
     * False for empty input or a bad signature; a key that cannot be read gives IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            LogHelper.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key;
        try {
            // The key is base64-decoded and then read as an X.509 encoding. Bad base64 throws
            // IllegalArgumentException, which is caught together with the key-spec errors.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // The signature is base64-decoded as well, then checked against the bytes given to
            // update.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogHelper.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }
}
