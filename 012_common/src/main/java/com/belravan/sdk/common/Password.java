/*
 * Holds a plain-text password and converts it to and from a hexadecimal string using DES in ECB
 * mode with PKCS5 padding and one fixed key. Encryption prints the cipher bytes as a base-16
 * BigInteger. Decryption parses that string back into bytes before running the cipher. Any failure
 * in either direction is rethrown as IllegalStateException.
 */
package com.belravan.sdk.common;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Password {

  /**
   * Shared by encrypt and decrypt, so a string produced by one can be read back by the other.
   */
  private static final byte[] key = new BigInteger("0123456789abcdef",
      16)
      .toByteArray();

  private String password;

  public Password() {
    super();
    this.password = "";
  }

  public Password(String pass) {
    super();
    this.password = pass;
  }

  /**
   * @param password the password to set
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * @return the password
   */
  public String getPassword() {
    return password;
  }

  /**
   * @param maskedPass the encrypted password to set
   */
  public void setEncryptedPassword(String maskedPass) {
    this.password = decrypt(maskedPass);
  }

  private String decrypt(String maskedPass) {
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "DES");

      Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec);

      byte[] decrypted =
          cipher.doFinal(new BigInteger(maskedPass, 16).toByteArray());

      String pass = new String(decrypted, "UTF-8");
      return pass;

    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private String encrypt(String password) {
    // Create key and cipher
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "DES");

      Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

      byte[] encrypted = cipher.doFinal(password.getBytes("UTF-8"));
      BigInteger encInt = new BigInteger(encrypted);
      return encInt.toString(16);

    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public String getEncryptedPassword() {
    // An empty password yields null instead of a ciphertext, so callers must handle null.
    return "".equals(password) ? null : encrypt(getPassword());
  }

  public static void main(String[] args) throws Exception {
    Password p1 = new Password();
    p1.setPassword("hej2");
    p1.setEncryptedPassword(p1.getEncryptedPassword());

  }

  /**
   * A null input returns null rather than an empty Password. Any other string is decrypted at
   * once, so malformed hex surfaces here as IllegalStateException.
   */
  public static Password createFromEncrypted(String ePassword) {
    if (ePassword == null) {
      return null;
    }

    Password password = new Password();
    password.setEncryptedPassword(ePassword);
    return password;
  }
}
