/*
 * Wraps AESCrypt decryption so that callers get an empty string, not an exception, when the key or
 * the data fails.
 */
package es.talleza.hardtrick.core;

import com.talleza.utilities.AESCrypt;

public class Crypt {
    public static String decrypt(String key, String data) {
        try {
            AESCrypt crypt = new AESCrypt(key);
            return crypt.decrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
