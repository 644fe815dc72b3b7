package cn.li4.zhentibanlv.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Response decryption handed on by DecryptEngineImpl: ResponseInterceptor passes the "data" field
 * of an encrypted response, Base64 of AES ciphertext, and uses the plain text as the new body.
 * The key is not in the sources; KEY is a placeholder like the project's other ids.
 */
public class AESUtil {

    private static final String KEY = "YOUR_AES_KEY";

    /**
     * The plain text, or "" when the data cannot be decrypted.
     */
    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.logE("decrypt: " + e);
            return "";
        }
    }
}
