/*
 * decrypt reverses that storage format. It Base64-decodes the text, decrypts it with a key made
 * from the key string's UTF-8 bytes, and reads the plaintext as UTF-8. Failures are thrown to the
 * caller, for example a key length AES rejects or bad padding.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The database keeps its text columns as Base64 of AES/ECB/PKCS5Padding, keyed with the UTF-8
 * bytes of the key string as given.
 */
public class TextHelper {

    public static String decrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
