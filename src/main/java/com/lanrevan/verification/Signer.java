/*
 * Builds the pieces of a pay request: a form-encoded parameter string, a SHA-256 signature over
 * text that the caller ends with the shared key, and an AES-encrypted payload. Each call stands
 * alone, with no shared state.
 */
package com.lanrevan.verification;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The request signature, the form text of the parameters and the payload cipher of the pay protocol. */
public class Signer {

    /** SHA-256 (hex) of the text, which ends with the shared key. */
    static String sign(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        return Hasher.digest("SHA-256", text);
    }

    /** name=value pairs joined by '&' in the map's order, values URL-encoded. */
    public static String buildParams(Map params) throws UnsupportedEncodingException {
        StringBuilder text = new StringBuilder();
        // The raw Map allows any key and value types. Order comes from the map's iteration, so a
        // LinkedHashMap keeps insertion order, which matters when the string is signed. Keys are
        // appended unencoded and a null value becomes "null"; e.g. {a=1, b="x y"} gives
        // "a=1&b=x+y".
        for (Object entry : params.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(pair.getKey()).append('=').append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
        }
        return text.toString();
    }

    /** AES/CBC/PKCS5Padding under the first 16 bytes of SHA-256(key); Base64 of the random IV and the ciphertext. */
    static String encrypt(String key, String text) throws GeneralSecurityException, UnsupportedEncodingException {
        // Hashing and keeping 16 bytes turns a key of any length into an AES-128 key.
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 16);
        byte[] iv = new byte[16];
        // A fresh random IV on each call makes the same text encrypt differently each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(text.getBytes("UTF-8"));
        // The output is the IV followed by the ciphertext, so the IV can be recovered. e.g. 20
        // bytes of text pad to 32, and the 48 bytes become 64 Base64 characters with no line
        // breaks.
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
