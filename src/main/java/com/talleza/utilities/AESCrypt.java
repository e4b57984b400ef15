/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived from a password, and
 * carries the ciphertext as Base64 text. The single Cipher is re-initialised at the start of every
 * call, so one instance can switch freely between encrypting and decrypting.
 */
package com.talleza.utilities;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
    private final Cipher cipher;
    private final SecretKeySpec key;
    private AlgorithmParameterSpec spec;

    public AESCrypt(String password) throws Exception {
        // hash password with SHA-256 and use the 256-bit output as key
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The key is the full 32-byte SHA-256 digest of the password's UTF-8 bytes, giving
        // AES-256, and the same password always yields the same key.
        digest.update(password.getBytes("UTF-8"));
        final byte[] keyBytes = new byte[32];
        java.lang.System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);

        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        key = new SecretKeySpec(keyBytes, "AES");
        spec = getIV();
    }

    /**
     * Encrypt and both decrypt overloads share this one IV, so text from encrypt decrypts with
     * either overload under the same password.
     */
    private AlgorithmParameterSpec getIV() {
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 0x00);
        return new IvParameterSpec(iv);
    }

    public String encrypt(final String plainMessage) throws Exception {
        cipher.init(Cipher.ENCRYPT_MODE, key, spec);
        final byte[] plainText = plainMessage.getBytes("UTF-8");
        final byte[] cipherText = cipher.doFinal(plainText);

        return new String(Base64.encode(cipherText, Base64.DEFAULT), "UTF-8");
    }

    public String decrypt(final String encoded) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, key, spec);
        byte[] cipherText = Base64.decode(encoded, Base64.DEFAULT);
        final byte[] plainText = cipher.doFinal(cipherText);

        return new String(plainText, "UTF-8");
    }

    /**
     * Works like the decrypt above, but any failure, such as bad Base64, a wrong key or bad
     * padding, returns defaultValue instead of throwing.
     */
    public String decrypt(final String encoded, String defaultValue) {
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, spec);
            byte[] cipherText = Base64.decode(encoded, Base64.DEFAULT);
            final byte[] plainText = cipher.doFinal(cipherText);
            return new String(plainText, "UTF-8");
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
