/*
 * Checks that Security.verifyPurchase returns false for empty input, a bad signature or one that
 * is not base64, and throws IOException for a key that cannot be read. The public key is built
 * from a random modulus, so no signature can pass and the true case is not reached.
 */
package org.cocos2dx.billing;

import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * The contents of the signed data do not matter, because every signature here must fail.
     */
    private static final String DATA = "{\"purchaseToken\":\"token\"}";

    @Test
    public void anyEmptyInputIsFalse() throws IOException {
        String key = publicKeyOnly();
        assertFalse(Security.verifyPurchase("", DATA, "c2ln"));
        assertFalse(Security.verifyPurchase(key, "", "c2ln"));
        assertFalse(Security.verifyPurchase(key, DATA, ""));
    }

    @Test(expected = IOException.class)
    public void aMalformedKeyThrowsIOException() throws IOException {
        // Inside generatePublicKey, either a base64 failure or a bad key spec becomes IOException.
        Security.verifyPurchase("bm90IGEga2V5", DATA, "c2ln");
    }

    @Test
    public void aForgedSignatureIsFalse() throws IOException {
        // 128 bytes matches the 1024-bit modulus, so the check reaches RSA itself. A first byte of
        // 1 keeps the value below the modulus, whose top bit is set.
        byte[] forged = new byte[128];
        // The fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(forged);
        forged[0] = 1;
        assertFalse(Security.verifyPurchase(publicKeyOnly(), DATA, Base64.encodeToString(forged, Base64.NO_WRAP)));
        // Base64 decoding fails, and verify turns that into false instead of throwing.
        assertFalse(Security.verifyPurchase(publicKeyOnly(), DATA, "not base64!"));
    }

    /** An RSA public key made from a modulus alone: no private key exists that signs for it. */
    private static String publicKeyOnly() {
        // setBit(1023) forces the full 1024 bits and setBit(0) makes the modulus odd. With
        // exponent 65537, this is enough for KeyFactory to build a key.
        BigInteger modulus = new BigInteger(1024, new Random(3)).setBit(1023).setBit(0);
        try {
            // getEncoded gives the X.509 form that generatePublicKey decodes.
            byte[] encoded = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(modulus, BigInteger.valueOf(65537))).getEncoded();
            return Base64.encodeToString(encoded, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
