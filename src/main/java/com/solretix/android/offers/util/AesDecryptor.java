/*
 * Decrypts a Base64 string with AES in CBC mode with PKCS5 padding, keyed by the ASCII bytes of
 * the given key string, through one shared instance that keeps no state between calls.
 */
package com.solretix.android.offers.util;

import com.solretix.android.offers.Base64Decoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
  private final static AesDecryptor instance = new AesDecryptor();

  public static AesDecryptor getInstance() {
    return instance;
  }

  private AesDecryptor() {
  }

  public String decrypt(String based64String, String keyStr)  {

    try {
      byte[] raw = keyStr.getBytes("ASCII");
      SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      IvParameterSpec ivParameterSpec = new IvParameterSpec("0102030405060708"
          .getBytes());
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

      byte[] byts = Base64Decoder.decode(based64String);
      byts = cipher.doFinal(byts);
      return new String(byts);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }

  }
}
