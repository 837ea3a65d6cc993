package com.belravan.sdk.common;

import com.belravan.sdk.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class Factory {
  private static final Logger log = Logger.getLogger(Factory.class);

  /**
   * Factory method for an IStatus.
   * 
   * @param pluginId The plugin identifier of the item causing the status.
   * @param code The plugin severity code.
   * @param message The message for the status.
   * @param throwable The throwable for the status.
   * 
   * @return The created status.
   */
  public static IStatus Status(String pluginId, int code, String message,
      Throwable throwable) {
    int msgId =
        log.methodEntry(Factory.class, pluginId, code, message, throwable);

    return log.methodExit(msgId, new Status(code, pluginId, 0, message,
        throwable));
  }

  /**
   * Factory method for an IStatus.
   * 
   * @param pluginId The plugin identifier of the item causing the status.
   * @param message The message for the status.
   * @param throwable The throwable for the status.
   * 
   * @return The created status.
   */
  public static IStatus Status(String pluginId, String message,
      Throwable throwable) {
    int msgId = log.methodEntry(Factory.class, pluginId, message, throwable);

    return log.methodExit(msgId, new Status(IStatus.ERROR, pluginId, 0, message,
        throwable));
  }

  /**
   * Factory method for an IStatus.
   * 
   * @param pluginId The plugin identifier of the item causing the status.
   * @param message The message for the status.
   * 
   * @return The created status.
   */
  public static IStatus Status(String pluginId, String message) {
    return Status(IStatus.ERROR, pluginId, message);
  }

  /**
   * Factory method for an IStatus.
   * 
   * @param code The plugin severity code.
   * @param pluginId The plugin identifier of the item causing the status.
   * @param message The message for the status.
   * 
   * @return The created status.
   */
  public static IStatus Status(int code, String pluginId, String message) {
    int msgId = log.methodEntry(Factory.class, pluginId, message);

    return log.methodExit(msgId, new Status(code, pluginId, 0, message, null));
  }

  /**
   * Factory method for an IStatus or MultiStatus.
   * <p>
   * If the throwable given is null, an IStatus is created with the message and
   * throwable. Else the throwable and all its causing exceptions are flattened
   * into a MultiStatus. The MultiStatus can be displayed in an errorlog later
   * to give all useful message to the user. All the messages are ERROR level.
   * 
   * @param pluginId The plugin identifier of the item causing the status.
   * @param message The message for the status.
   * @param throwable The throwable for the status.
   * 
   * @return The created status.
   */
  public static IStatus MultiStatus(String pluginId, String message,
      Throwable throwable) {
    int msgId = log.methodEntry(Factory.class, pluginId, message, throwable);

    if (throwable == null) {
      return log.methodExit(msgId, Status(pluginId, message, throwable));
    }

    String lastThrowableMessage = null;
    List<IStatus> statusList = new ArrayList<IStatus>();
    Throwable t = throwable;
    while (t != null) {
      lastThrowableMessage = t.getLocalizedMessage();
      statusList
          .add(new Status(IStatus.ERROR, pluginId, t.getClass().getName() + ": "
              + t.getLocalizedMessage()));
      t = t.getCause();
    }

    MultiStatus multiStatus =
        new MultiStatus(pluginId, 1, (message != null) ? message
            : lastThrowableMessage, null);

    for (IStatus status : statusList) {
      multiStatus.add(status);
    }

    return log.methodExit(msgId, multiStatus);
  }
}
