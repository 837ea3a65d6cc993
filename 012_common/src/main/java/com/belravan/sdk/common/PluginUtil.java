package com.belravan.sdk.common;

import com.belravan.sdk.common.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;

/**
 * Utility class for getting plugin properties.
 */
public abstract class PluginUtil {
  private static final Logger log = Logger.getLogger(PluginUtil.class);

  private static Map<Plugin, String> pluginPath = new HashMap<Plugin, String>();

  /**
   * Gets the absolute path of the plugin.
   * 
   * @param plugin The plugin.
   * 
   * @return The absolute path of the plugin.
   * 
   * @throws IOException
   */
  public static String getPluginPath(Plugin plugin) throws IOException {
    int msgId = log.methodEntry(PluginUtil.class, plugin);

    String path = pluginPath.get(plugin);

    if (path == null) {
      path = getPluginPath(plugin, "");
      pluginPath.put(plugin, path);
    }

    return log.methodExit(msgId, path);
  }

  /**
   * This method takes a plugin and a relative path from the bundle location and
   * gets the given path from the plugin in the given bundle.
   * 
   * @param plugin The plugin
   * @param file The file
   * 
   * @return The absolute plugin path of the given file.
   * 
   * @throws IOException
   */
  public static String getPluginPath(Plugin plugin, String file)
      throws IOException {
    int msgId = log.methodEntry(PluginUtil.class, plugin, file);

    Bundle bundle = plugin.getBundle();
    Path path = new Path(file);
    URL url = FileLocator.find(bundle, path, null);
    URL fileUrl = FileLocator.toFileURL(url);

    String pluginPathAsString = fileUrl.getPath();
    if (OS.isWindows() && pluginPathAsString.startsWith("/")) {
      pluginPathAsString = pluginPathAsString.substring(1);
    }
    return log.methodExit(msgId, pluginPathAsString);
  }

  /**
   * Converts the given file path to an applicable JARref.
   * 
   * @param file The file path.
   * 
   * @return An applicable JARref.
   */
  public static String toJARref(String file) {
    // Basically adds jar:file in front.

    StringBuilder sb = new StringBuilder();

    sb.append("jar:file:");
    if (OS.isWindows()) {
      sb.append("/");
    }
    sb.append(file);

    return sb.toString();
  }
}
