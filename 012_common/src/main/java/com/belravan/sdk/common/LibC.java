package com.belravan.sdk.common;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * An interface that uses JNA to access the C library on UNIX distributions.
 * 
 */
public interface LibC extends Library {

  // Name of the C library on UNIX distributions.
  String NATIVE_LIB = "c";
  LibC INSTANCE = Native.loadLibrary(NATIVE_LIB, LibC.class);

  /**
   * Declare the native methods and functions required to modify the native
   * system environment variables.
   */

  // sets the 'overwrite' value to 1 for true and 0 for false
  int setenv(String name, String value, int overwrite);

  int unsetenv(String name);

  // putenv does not have an 'overwrite' type argument other than the name=value string.
  int putenv(String name_equals_value);

  String getenv(String name);

}
