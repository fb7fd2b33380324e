/*
 * Turns any string into a fixed 32-character lowercase hexadecimal digest of its UTF-8 bytes, so
 * equal inputs always give equal output.
 */
package com.drarotro.awgame.bridge;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Stands for the native signing library that these sources lack: signs in Java (MD5 hex, no key).
public class JniObject {

    public static String getSignString(String value) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
        // The digest becomes a positive BigInteger and %032x pads it with leading zeros, so a
        // digest whose first byte is 0x00 still gives 32 characters rather than 30.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
