/*
 * Hashes text with MD5 and writes the 16-byte digest as hex; generator is the UTF-8 form of
 * getMD5.
 */
package com.lf.controler.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MyMD5 {
    public static String generator(String text) {
        return getMD5(text, "UTF-8");
    }

    public static String getMD5(String text, String charset) {
        try {
            // An unknown charset name makes Charset.forName throw, and that exception leaves this
            // method.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName(charset)));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff", and
                // %02x pads small values, so 10 prints "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
