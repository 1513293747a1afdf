/*
 * Encrypts a password into a Base64 ciphertext and IV pair, decrypts such a pair back with the
 * same key text, and stores or loads ciphertexts in a private preferences file keyed by username.
 * The AES key is the SHA-256 digest of the key text, so encryption and decryption agree only when
 * given the same text.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tuple.NonNullPair;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the academic-account password on the device only encrypted: AES (CBC, PKCS#5 padding)
 * under a 256-bit key derived from the given key text, with a fresh IV for each encryption. The
 * ciphertext is stored per username; the caller keeps the IV.
 */
public final class CredentialHelper {

    private static final String PREFS = "AppAuthCredentials";

    private CredentialHelper() {}

    /**
     * SHA-256 always yields 32 bytes, so key text of any length becomes a 256-bit AES key.
     */
    private static SecretKeySpec keyFor(@NonNull String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, "AES");
    }

    /** @return the Base64 ciphertext first and the Base64 IV second */
    @NonNull
    public static NonNullPair<String, String> encryptPassword(@NonNull String password, @NonNull String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // No IV is passed, so the cipher generates one; it is read back with getIV after doFinal.
        cipher.init(Cipher.ENCRYPT_MODE, keyFor(key));
        // PKCS#5 padding rounds up to whole 16-byte blocks: a 5-byte password becomes 16 bytes,
        // which Base64 encodes as 24 characters; the 16-byte IV is also 24 characters.
        byte[] encrypted = cipher.doFinal(password.getBytes("UTF-8"));
        return new NonNullPair<>(Base64.encodeToString(encrypted, Base64.NO_WRAP), Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP));
    }

    @NonNull
    public static String decryptPassword(@NonNull String encryptedPassword, @NonNull String key, @NonNull String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Needs the IV returned alongside the ciphertext; a different key text or IV makes doFinal
        // fail with BadPaddingException or produce other bytes.
        cipher.init(Cipher.DECRYPT_MODE, keyFor(key), new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(encryptedPassword, Base64.NO_WRAP)), "UTF-8");
    }

    public static void storeEncryptedPassword(@NonNull Context context, @NonNull String username, @NonNull String encryptedPassword) {
        // Replaces any earlier ciphertext for the same username; commit writes synchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(username, encryptedPassword).commit();
    }

    @Nullable
    public static String loadEncryptedPassword(@NonNull Context context, @NonNull String username) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(username, null);
    }

    public static void clearCredentials(@NonNull Context context) {
        // Removes the ciphertexts of every username in this file, not just one.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
