/*
 * Provides the two primitives of the e-signature exchange: AES text encryption and decryption, and
 * a JSON POST that returns the whole response body. Both cipher directions build their Cipher
 * through cipher, so they always share transformation and key bytes.
 */
package kd.scmc.conm.business.helper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP and the AES cipher of the e-signature protocol: AES/ECB/PKCS5Padding keyed by the UTF-8
 * bytes of the contract subject's uuid, the cipher text in Base64.
 */
public class HttpClientHelper {

    public static String encryptAES(String key, String content) throws GeneralSecurityException {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    // Answers null when the content does not decrypt with the key.
    public static String decryptAES(String key, String content) {
        try {
            // Bad Base64 raises IllegalArgumentException, and a wrong key usually fails the
            // padding check, so both turn into null.
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(content));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Init throws unless the key's UTF-8 form is 16, 24 or 32 bytes; a 32-character ASCII uuid
        // gives a 256-bit key.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    public static String doPost(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only at the start of input, so next() yields the whole body; a
        // status of 400 or above makes getInputStream throw IOException.
        try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8")) {
            return body.useDelimiter("\\A").next();
        }
    }
}
