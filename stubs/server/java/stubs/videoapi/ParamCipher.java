/*
 * Part of the stand-in for the video API (VideoApiServer), used by tests and by the start command
 * on this machine in place of the real video server.
 *
 * The parameter encoding of the app's util/DESUtils.kt: DES/CBC/PKCS5Padding over the UTF-8
 * bytes, the 8-byte key "mhVideo8" used as both key and IV, then URL-safe Base64 without padding.
 * decrypt also takes standard Base64, with or without padding, and a '+' that a form decoder
 * turned into a space.
 */
package stubs.videoapi;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ParamCipher {

    /** Must equal DESUtils.KEY in the app. */
    private static final String KEY = "mhVideo8";
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    private ParamCipher() {
    }

    /** Decodes a DESUtils text; throws IllegalArgumentException when it is not one. */
    public static String decrypt(String encoded) {
        if (encoded == null) throw new IllegalArgumentException("missing parameter");
        String s = encoded.trim().replace(' ', '+');
        while (s.endsWith("=")) s = s.substring(0, s.length() - 1);
        byte[] raw;
        try {
            raw = (s.indexOf('+') >= 0 || s.indexOf('/') >= 0 ? Base64.getDecoder() : Base64.getUrlDecoder()).decode(s);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("parameter is not Base64: " + e.getMessage());
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("parameter does not decrypt: " + e.getMessage());
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] keyBytes = KEY.getBytes(StandardCharsets.UTF_8);
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        c.init(mode, key, new IvParameterSpec(keyBytes));
        return c;
    }
}
