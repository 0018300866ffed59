/*
 * Hashes a string with MD5 and returns the digest as 32 uppercase hex digits; null or empty input
 * returns null without hashing.
 */
package com.solretix.android.offers;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

class HashUtils {

  protected static String md5(String hashMe) {
    String hash = null;
    if (hashMe != null && hashMe.length() > 0) {
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(hashMe.getBytes());
        // The signum 1 keeps the value positive, and %032X left-pads with zeros, so a digest whose
        // top byte is 0 still gives 32 characters.
        hash = String.format("%032X", new BigInteger(1, digest.digest()));
      } catch (Exception e) {
        Log.d("lxs", "Could not generate hash of " + hashMe, e);
        hash = hash.substring(0, 32);
      }
    }
    return hash;
  }

}
