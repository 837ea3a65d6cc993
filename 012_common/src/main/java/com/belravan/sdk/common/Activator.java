package com.belravan.sdk.common;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.common.logging.preferences.LoggingPreferences;
import com.belravan.sdk.common.ui.UIActivator;

import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;

public class Activator extends UIActivator {
  private static final Logger log = Logger.getLogger(Activator.class);

  private static final String PLUGIN_ID = "com.belravan.sdk.common";

  private static Activator plugin = null;

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);

    log.method(this, context);

    // initialize the plugin context
    plugin = this;

    // load the logging framework
    LoggingPreferences.loadLoggingFramework();

    // Validate the critical directories in the Eclipse environment.
    Util.validateEclipseDirectories();
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    log.method(this, context);

    super.stop(context);

    // Shut down the logging framework
    LoggingPreferences.shutdownLoggingFramework();
  }

  /**
   * Gets the shared plugin instance.
   * 
   * @return The shared plugin instance.
   */
  public static Activator getDefault() {
    return plugin;
  }

  @Override
  public String getPluginId() {
    return PLUGIN_ID;
  }

  /**
   * The enumeration of PathTypes supported by the getPath method.
   */
  public enum PathType {
    PLUGIN_REF, LOG_REF, METADATA_DIR
  }

  /**
   * Gets the full path of the requested item, as per PathType
   * 
   * @param pathType The requested item, as per PathType
   * 
   * @return The full path of the requested item, as per PathType
   */
  public static String getPath(PathType pathType) {
    int msgId = log.methodEntry(Activator.class, pathType);

    String pluginPath = "";
    try {
      pluginPath = PluginUtil.getPluginPath(Activator.getDefault());
    } catch (IOException e) {
      log.methodException(msgId, e);
    }

    switch (pathType) {
      case PLUGIN_REF:
        return log.methodExit(msgId, pluginPath);
      case LOG_REF:
        return log.methodExit(msgId, pluginPath + "log4j.properties");
      case METADATA_DIR:
        String pathname =
            Platform.getInstanceLocation().getURL().getFile().substring(
                OS.isWindows() ? 1 : 0) + ".metadata";
        return pathname;
    }

    return null;
  }
}
