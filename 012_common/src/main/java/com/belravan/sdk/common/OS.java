package com.belravan.sdk.common;

/**
 * An helper class to query the Operating System for information.
 * 
 * 
 */
public abstract class OS {

  // returns the name of the currently running OS on the client
  private static volatile String osname = null;
  // returns true if the currently running OS on the client is Windows
  private static boolean osIsWindows;
  // returns true if the currently running OS on the client is Unix
  private static boolean osIsUnix;
  // returns true if the currently running OS on the client is OS X
  private static boolean osIsOSX;

  /**
   * Gets the name of the operating system.
   * 
   * @return The name of the operating system.
   */
  public static String getOSname() {
    if (osname == null) {
      String name = System.getProperty("os.name");
      osIsWindows = name.contains("Win");
      osIsUnix = !osIsWindows;
      osIsOSX = name.contains("OS X");
      osname = name;
    }

    return osname;

  }

  /**
   * Returns true if the currently running OS on the client is Windows; false,
   * otherwise.
   * 
   * @return true if the currently running OS on the client is Windows; false,
   *         otherwise.
   */
  public static boolean isWindows() {
    if (osname == null) {
      getOSname();
    }

    return osIsWindows;
  }

  /**
   * Returns true if the currently running OS on the client is Unix; false,
   * otherwise.
   * 
   * @return true if the currently running OS on the client is Unix; false,
   *         otherwise.
   */
  public static boolean isUnix() {
    if (osname == null) {
      getOSname();
    }

    return osIsUnix;
  }

  /**
   * Returns true if the currently running OS on the client is OS X; false,
   * otherwise.
   * 
   * @return true if the currently running OS on the client is OS X; false,
   *         otherwise.
   */
  public static boolean isOSX() {
    if (osname == null) {
      getOSname();
    }

    return osIsOSX;
  }
}
