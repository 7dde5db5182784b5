/*
 * Reversible encryption of stored secrets such as the proxy password. Encrypted values carry a
 * prefix, so decrypt hands back a value that was stored before encryption existed unchanged. Null
 * stays null.
 */
package com.db.abprof.common.config;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryptor {
    private static final String PREFIX = "{enc}";
    /**
     * A fresh random 12-byte IV is made on each call, so encrypting the same value twice gives
     * different text. The IV is stored in front of the ciphertext so that decrypt can recover it.
     */
    private static final int IV_LENGTH = 12;
    private static final SecretKeySpec KEY = new SecretKeySpec(
            Arrays.copyOf("com.db.abprof.common.config.Cryptor".getBytes(StandardCharsets.UTF_8), 16), "AES");

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // doFinal appends the 128-bit tag, so the stored bytes are IV, then ciphertext, then a
            // 16-byte tag. For "secret" that is 12 + 6 + 16 = 34 bytes, which Base64 turns into 48
            // characters after the prefix.
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
            byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, IV_LENGTH + enc.length);
            System.arraycopy(enc, 0, all, IV_LENGTH, enc.length);
            return PREFIX + Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot encrypt", e);
        }
    }

    public static String decrypt(String value) {
        // Only prefixed text is treated as encrypted. Anything else, including a plain password
        // stored earlier, comes back as it is.
        if (value == null || !value.startsWith(PREFIX)) {
            return value;
        }
        try {
            byte[] all = Base64.getDecoder().decode(value.substring(PREFIX.length()));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are taken as the IV, and the rest is the ciphertext with its tag.
            // Bad Base64 or a failed tag check surfaces as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, all, 0, IV_LENGTH));
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot decrypt", e);
        }
    }
}
