/*
 * Stores strings in a private SharedPreferences file using AES with a key derived from a password
 * by SHA-256. Values are always encrypted with CBC, and the encryption flag only decides whether
 * keys are also encrypted, through ECB. The constructor creates the three ciphers and initialises
 * them once in initCiphers, so every later put and get reuses the same cipher objects. Ciphertext
 * is stored as single-line Base64, and reads reverse the Base64 and CBC steps to return the
 * original text.
 */
package com.dravinor.indochannel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPreferences {
  private final SharedPreferences preferences;
  private final Cipher encryptCipher;
  private final Cipher decryptCipher;
  private final Cipher ecbCipher;
  /**
   * Controls key encryption only; values go through the CBC cipher whether or not this is set.
   */
  private final boolean encryptionEnabled;

  public EncryptedPreferences(Context context, String name, String password, boolean encryption) {
    try {
      encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      // The ciphers must exist before this call, because createIv reads the encrypt cipher's block
      // size; any failure aborts construction as CipherException.
      initCiphers(password);
      preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
      this.encryptionEnabled = encryption;
    } catch (GeneralSecurityException gse) {
      throw new CipherException(gse);
    } catch (UnsupportedEncodingException uee) {
      throw new CipherException(uee);
    }
  }

  /**
   * Each call runs one complete doFinal, which resets the cipher so the shared instances can be
   * reused; any failure, such as bad padding on decrypt, surfaces as CipherException.
   */
  private static byte[] doCipher(Cipher cipher, byte[] bytes) {
    try {
      return cipher.doFinal(bytes);
    } catch (Exception ex) {
      throw new CipherException(ex);
    }
  }

  private void storeEncrypted(String key, String value) {
    String base64EncodedEncryptedValue = encryptToBase64(value, encryptCipher);
    // commit writes synchronously before this method returns.
    preferences.edit().putString(key, base64EncodedEncryptedValue).commit();
  }

  // Keys are encrypted deterministically (ECB) so the same key always maps to the same entry.
  private String encryptKeyIfEnabled(String key) {
    return encryptionEnabled ? encryptToBase64(key, ecbCipher) : key;
  }

  protected String encryptToBase64(String plainText, Cipher cipher) {
    final byte[] encryptedBytes;
    try {
      final byte[] bytes = plainText.getBytes("UTF-8");
      encryptedBytes = doCipher(cipher, bytes);
    } catch (UnsupportedEncodingException uce) {
      throw new CipherException(uce);
    }
    // NO_WRAP keeps the text on one line and matches the flag used when decoding in
    // decryptFromBase64.
    return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
  }

  protected IvParameterSpec createIv() {
    // The IV is the first block-size bytes of a fixed string, 16 for AES, so both CBC ciphers use
    // the same IV on every run.
    final byte[] iv = new byte[encryptCipher.getBlockSize()];

    System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0,
                     iv, 0, encryptCipher.getBlockSize());
    return new IvParameterSpec(iv);
  }

  protected void initCiphers(String password) throws UnsupportedEncodingException,
      InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
    IvParameterSpec ivParameterSpec = createIv();
    SecretKeySpec key = createSecretKey(password);
    encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
    decryptCipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
    // ECB takes no IV, so only the key is supplied.
    ecbCipher.init(Cipher.ENCRYPT_MODE, key);
  }

  public void putValue(String key, String value) {
    if (value == null) {
      // A null value deletes the entry instead of storing it, so a later getValue for that key
      // returns null.
      preferences.edit().remove(
          encryptKeyIfEnabled(key)).commit();
    } else {
      storeEncrypted(encryptKeyIfEnabled(key), value);
    }
  }

  protected SecretKeySpec createSecretKey(String password) throws UnsupportedEncodingException,
      NoSuchAlgorithmException {
    // SHA-256 gives 32 bytes, so the result is a 256-bit AES key.
    byte[] keyBytes = hashKey(password);
    return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
  }

  protected byte[] hashKey(String key) throws UnsupportedEncodingException,
      NoSuchAlgorithmException {
    final MessageDigest digest = MessageDigest.getInstance("SHA-256");
    digest.reset();
    return digest.digest(key.getBytes("UTF-8"));
  }

  public String getValue(String key) {
    // A missing entry returns null without decrypting, so the empty default below is never
    // decrypted.
    if (preferences.contains(encryptKeyIfEnabled(key))) {
      return decryptFromBase64(preferences.getString(encryptKeyIfEnabled(key), ""));
    } else {
      return null;
    }
  }

  protected String decryptFromBase64(String value) {
    // Undoes encryptToBase64 in reverse order: Base64 decode, CBC decrypt, then UTF-8 decode.
    byte[] b64DecodedBytes = Base64.decode(value, Base64.NO_WRAP);
    byte[] bytes = doCipher(decryptCipher, b64DecodedBytes);
    try {
      return new String(bytes, "UTF-8");
    } catch (UnsupportedEncodingException ex) {
      throw new CipherException(ex);
    }
  }
}
