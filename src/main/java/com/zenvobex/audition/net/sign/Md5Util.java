/*
 * Computes the MD5 digest of a byte array and returns it as 32 lowercase hexadecimal characters,
 * two per byte.
 */
package com.zenvobex.audition.net.sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as hex text.
 */
public class Md5Util {

    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff widens the byte to an int from 0 to 255, so each byte prints as exactly
                // two digits; for example, -1 prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
