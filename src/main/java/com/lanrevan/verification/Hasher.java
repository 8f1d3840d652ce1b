/*
 * Hashes the UTF-8 bytes of a text and renders the digest as lowercase hex.
 */
package com.lanrevan.verification;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/** Hex digests of UTF-8 text; hash signs a transaction query. */
class Hasher {

    static String hash(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        return digest("MD5", text);
    }

    static String digest(String algorithm, String text) throws GeneralSecurityException, UnsupportedEncodingException {
        StringBuilder hex = new StringBuilder();
        // b & 0xff turns the signed byte into 0..255, so %02x gives exactly two digits: byte -1
        // becomes "ff". The result is twice the digest length, 32 characters for MD5 and 64 for
        // SHA-256.
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
