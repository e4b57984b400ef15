/*
 * Decrypts server configuration text with AES keyed by a configuration parameter, returning an
 * empty string on any failure instead of throwing.
 */
package xin.adroller.core;

import com.talleza.utilities.AESCrypt;
import com.talleza.utilities.TallezaUtilities;

public class Crypt {
    public static String decrypt(String text) {
        try {
            return new AESCrypt(TallezaUtilities.getConfigurationParam()).decrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
