package com.belravan.sdk.common;

import com.belravan.sdk.common.logging.Logger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The methods to get messages using the naming convention message.key.
 * <p>
 * Example: <br>
 * SDKMessages: <br>
 * message.key=My message <br>
 * message.key.toolTip=My message tool tip
 * <p>
 * getMessage("message.key");
 * getMessage("message.key.toolTip");
 */
public abstract class SDKMessages {
  private static final Logger log = Logger.getLogger(SDKMessages.class);

  /**
   * Gets the message identified by the key.
   * 
   * @param key The key to the message.
   * 
   * @return The message identified by the key. If no message is found, the
   *         string "!key!" is returned.
   */
  public String getMessage(String key) {
    log.method(this, key);

    return getString(getBundle(), key);
  }

  /**
   * Gets the message identified by the key.
   * 
   * @param key The key to the message.
   * 
   * @return The message identified by the key.
   */
  public String getMessage(String key, Object... args) {
    log.method(this, key, args);

    return getString(getBundle(), key, args);
  }

  /**
   * Gets the ResourceBundle for this SDKMessages.
   * 
   * @return The ResourceBundle for this SDKMessages.
   */
  protected abstract ResourceBundle getBundle();

  /*
   * Gets the string identified by the key.
   */
  protected static String getString(ResourceBundle bundle, String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return "!" + key + "!";

    } catch (NullPointerException npe) {
      return "#" + key + "#";
    }
  }

  /*
   * Gets the string identified by the key.
   */
  protected static String getString(ResourceBundle bundle, String key,
          Object... args) {
    int msgId = log.methodEntry(SDKMessages.class, bundle, key, args);

    String result = null;
    try {
      result = bundle.getString(key);
    } catch (MissingResourceException e) {
      log.methodThrowsException(msgId, e);

      return log.methodExit(msgId, "!" + key + "!");
    }

    return log.methodExit(msgId, MessageFormat.format(result, args));
  }
}
