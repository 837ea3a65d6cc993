package com.belravan.isolate;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.Config;
import com.belravan.configuration.PropertiesConfig;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.display.Image;
import com.belravan.event.SystemEvent;
import com.belravan.i18n.I18nConfig;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.SysResourceBundle;
import com.belravan.penlet.Logger;
import com.belravan.penlet.Penlet;
import com.belravan.runtime.VirtualVM;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static entry point for the isolate. The proc chosen by init decides whether calls go straight to
 * the runtime or through PenletMsg. Calls that use proc throw NullPointerException before an init
 * has run.
 */
public class IsolateCommon {
    /**
     * The system resource jar is opened at class load. The locale jar is opened only in init, once
     * the locale is known.
     */
    static VirtualVM sysResourceVVM = new VirtualVM("/penlets/LS_System_Resources.jar");
    static VirtualVM localeResourceVVM;  
    static IsolateProcInterface proc = null;   //Concrete Interface that allow to talk to the system
                                               //either through PenletMsg or directly to the runtime
    public static Logger log = new com.belravan.runtime.Runtime.Log("JavaRuntime");
    static ResourceBundle sysResourceBundle=null;
    static int instanceId = 0;

    public static void init(com.belravan.runtime.Runtime runtime) {
        proc = new IsolateInProcess(runtime);
        init();
    }

    /**
     * instanceId is stored before init() so it is already set while proc.initialize runs.
     */
    public static void init(PenletMsg msg, int instanceId) {
        proc = new IsolateOutOfProcess(msg);
        IsolateCommon.instanceId = instanceId;
        init();
    }

    /**
     * Has an effect only out of process, where canProcessOpenPaperEvents reads the penlet given
     * here.
     */
    public static void setPenlet(Penlet penlet) {
      if(proc instanceof IsolateOutOfProcess) {
	  ((IsolateOutOfProcess)proc).setPenlet(penlet);
      }
    }

    public static int getInstanceId() {
        return instanceId;
    }

    public static String getLocaleJar(Locale locale) {
      // For a language of "fr" this gives "/penlets/LS_Locale_FR.jar".
      return new StringBuffer().append("/penlets/LS_Locale_").append(locale.getLanguage().toUpperCase()).append(".jar").toString();
    }

    /**
     * localeResourceVVM must be assigned before the bundle is built, since the bundle is given it.
     * proc.initialize runs last.
     */
    static void init() {
      Locale locale = SystemConfig.getInstance().getLocale();
      localeResourceVVM = new VirtualVM(getLocaleJar(locale));
      sysResourceBundle = createSystemResourceBundle(locale,"message.properties");

	  proc.initialize();
    }

    public static boolean isRuntimeStarted() {
        // True as soon as either init has assigned proc, even while init is still running.
        return (proc!=null);
    }

    private static ResourceBundle createSystemResourceBundle(Locale locale,
                                                             String baseName) {
        /* Check if the configuration is available for the locale */
        Config s = I18nConfig.getConfig(locale, baseName);
        // With no config for the locale, an empty PropertiesConfig is used so the bundle never
        // gets null.
        if (s == null) {
            s = new PropertiesConfig();
        }
        return new SysResourceBundle(locale, s, localeResourceVVM);
    }

    public static ResourceBundle getResourceBundle() {
        return sysResourceBundle;
    }

    //Returns English only system resources
    public static InputStream getUnlocalizedSystemResource(String resourceName) {
      return sysResourceVVM.getResourceAsStream(resourceName);
    }

    //Get the localized version if it exists, otherwise return English only.
    public static InputStream getSystemResource(String resourceName) {
      InputStream resourceInputStream = localeResourceVVM.getResourceAsStream(resourceName);
      // A null from the locale jar falls back to the system jar. The result is still null if
      // neither has the resource.
      if(resourceInputStream == null) {  //If the localized version doesn't exist, return the English-only.
        resourceInputStream = sysResourceVVM.getResourceAsStream(resourceName);
      }
      return resourceInputStream;
    }

    public static InputStream getLocalizedSystemResource(String resourceName) {
      return localeResourceVVM.getResourceAsStream(resourceName);
    }

    public static InputStream getLocalizedSystemResource(String resourceName, String fileNameResult[]) {
        InputStream resourceInputStream = localeResourceVVM.getResourceAsStream(resourceName);
        // fileNameResult[0] is written only when the resource was found and the array has a slot.
        // Otherwise it is left as it was.
        if((resourceInputStream != null) && (fileNameResult != null) && (fileNameResult.length > 0)) {
            fileNameResult[0] = localeResourceVVM.getClassPath();
        }
        return resourceInputStream;
    }

    public static Display getDisplay() {
	return  proc.getDisplay();
    }

    public static void postSystemEvent(SystemEvent event) {
    proc.sendSystemEvent(event);
    } 

    //This getUnlocalizedSystemImage should only be used by 
    //system applications, menus etc.
    
    public static Image getUnlocalizedSystemImage(String resourceName) {
        InputStream in = sysResourceVVM.getResourceAsStream(resourceName);
        // Returns null when the resource is missing or cannot be decoded. The stream is closed
        // either way, and a failure to close is ignored.
        if (in == null)
            return null;
        try {
            return Image.createImage(in);
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ex1) {}
        }
    }

    public static void localeChanged(Locale l) {
        proc.localeChanged(l);
    }

    public static void postChangeEventToActiveApp(String propName, Object data) {
        proc.postChangeEventToActiveApp(propName, data);
    }

    public static void addMetricData(String penletName, String metricName, Object data[]) {
        proc.addMetricData(penletName, metricName, data);
    }

    public static PageInstance getCurrentPageInstance() {
    return proc.getCurrentPageInstance();
    }

    public static void showRecordingIcon() {
        proc.showRecordingIcon();
    }

    /**
     * calls the head to trigger the deactivation of the currently active
     * application.
     */
    public static void deactivateActiveApp() {
        proc.deactivateActiveApp();
    }
    
    //Asks the concrete interface whether openPaper events can be processed
    public static boolean canProcessOpenPaperEvents()
    {
      return proc.canProcessOpenPaperEvents();
    }

    public static String sendServiceRequest(String serviceName, String params[]) {
      return proc.sendServiceRequest(serviceName, params);
    }

    /**
     * Whether the pen is docked to a computer, as the runtime saw it from the docking events. A
     * penlet isolate has no message to ask the runtime, and answers false.
     */
    public static boolean isUSBConnected() {
      return com.belravan.runtime.Runtime.isUSBConnected();
    }

    /** Drops the runtime's application registry, so that it is read again when next needed. */
    public static void reloadApplicationRegistry() {
      com.belravan.runtime.ApplicationRegistry.reload();
    }
}
