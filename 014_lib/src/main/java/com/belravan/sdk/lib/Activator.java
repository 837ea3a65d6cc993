/*
 * Eclipse plug-in activator that manages the plug-in's start and stop and builds filesystem paths
 * to its bundled files and helper executables. start stores this instance in a static field that
 * getDefault returns; that field is null until start runs. On macOS, start also marks each bundled
 * tool as executable, and stop shuts down the shared PulsePens instance. getLibPath joins the
 * plug-in's install path with a fixed suffix, and getExe adds a per-OS folder plus ".exe" on
 * Windows.
 */
package com.belravan.sdk.lib;

import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.PluginUtil;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.lib.penComm.PulsePens;

import java.io.IOException;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends Plugin {

  private static final Logger log = Logger.getLogger(Activator.class);
  // The plug-in ID
  private static final String PLUGIN_ID = "com.belravan.sdk.lib";

  // The shared instance
  private static Activator plugin = null;

  /**
   * The constructor
   */
  public Activator() {}

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  public void start(BundleContext context) throws Exception {
    super.start(context);
    log.method(new Object[] { this, context });
    // Must be set before customInit, because customInit calls getLibPath, which reads getDefault.
    plugin = this;
    customInit();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  public void stop(BundleContext context) throws Exception {
    super.stop(context);
    try {
      // Any failure here is only printed, so stop still returns normally after super.stop has run.
      PulsePens.getInstance().destroy();
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }
  }

  /**
   * Returns the shared instance
   *
   * @return the shared instance
   */
  public static Activator getDefault() {
    return plugin;
  }

  public enum PathType {
    PLUGIN_REF, PENLETSDK_REF, JAR_REF, RES_REF, LIB_REF, EXE_REF,
  }

  public static String getLibPath(PathType refType) throws IOException {
    String pluginPath = PluginUtil.getPluginPath(getDefault());
    switch (refType) {
      case PLUGIN_REF:
        return pluginPath;
      case PENLETSDK_REF:
        return pluginPath + "penletsdk";
      case JAR_REF:
        return PluginUtil.toJARref(pluginPath);
      case RES_REF:
        return pluginPath + "/res";
      case LIB_REF:
        return pluginPath + "/lib";
      case EXE_REF:
        return pluginPath + "penletsdk/bin";
    }
    return null;
  }

  private void customInit() throws IOException {
    if (OS.isOSX()) {
      String exeDir = getLibPath(PathType.EXE_REF) + "/macosx/";
      // Each constant's toString gives the file name, so MKSK targets exeDir + "MkSk"; a failed
      // chmod is logged and the loop moves on to the next tool.
      for (ExeType type : ExeType.values()) {
        try {
          Process p = Runtime.getRuntime().exec(new String[] { "chmod", "ugo+x", exeDir + type });
          // Waiting makes each chmod finish before the next one starts and before start returns.
          p.waitFor();
        } catch (Exception ex) {
          log.info("Warning: could not set execute bit on " + exeDir + type + ": " + ex.getMessage());
        }
      }
    }
  }

  public enum ExeType {
    PREVERIFY("preverify"), WAVPACK("wavpack"), WVUNPACK("wvunpack"), MKSK("MkSk"), MKLU("MkLU"), MKLEX("MkLex"),
    ANSIFILTER("ansifilter");

    private String name;

    ExeType(String name) {
      this.name = name;
    }

    public String toString() {
      return this.name;
    }

    public String getName() {
      return name;
    }
  }

  public static String getExe(ExeType exe) {
    int methodEntry = log.methodEntry();
    String location = null;
    String exeDir = "";

    try {
      exeDir = Activator.getLibPath(PathType.EXE_REF);
    } catch (IOException e) {
      // On an IOException the exit is logged and null is returned instead of a path.
      log.methodExitException(methodEntry, e);
      return location;
    }

    String suffix = "";

    // For example, WAVPACK resolves to the EXE_REF path plus "/win32/wavpack.exe" on Windows and
    // plus "/wavpack" on systems that are neither Windows nor macOS.
    if (OS.isOSX()) {
      exeDir += "/macosx/";
    } else if (OS.isWindows()) {
      exeDir += "/win32/";
      suffix = ".exe";
    } else {
      exeDir += "/";
    }

    location = exeDir + exe.toString() + suffix;
    return location;
  }
}
