/*
 * Launches a debug session for a penlet in the smartpen emulator and attaches the Java debugger to
 * it. On Windows, launch finds or starts the emulator, builds the project with the Ant "dist"
 * target, installs the built jar on the emulator pen, and then uses PenTelnetCommand to restart
 * the emulator's Java runtime in debug mode. It then starts a KVM debug proxy process, and the
 * inherited remote-application launch attaches through that proxy. A static flag allows one
 * session at a time. The flag is cleared by abort, by the early returns, and by a listener that,
 * when the matching debug target terminates, kills the proxy and may shut the emulator down.
 */
package com.belravan.sdk.penlet.debug;

import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.lib.penComm.PulsePen;
import com.belravan.sdk.lib.penComm.PulsePens;
import com.belravan.sdk.lib.penComm.interop.PulseExceptions;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.ErrorMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.jdt.internal.debug.core.model.JDIDebugTarget;
import org.eclipse.jdt.internal.launching.JavaRemoteApplicationLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class PenletDebugLaunchConfigurationDelegate extends JavaRemoteApplicationLaunchConfigurationDelegate
{
  private final static Logger     log = Logger.getLogger(PenletDebugLaunchConfigurationDelegate.class);
  /**
   * Static, so the one-session limit holds across every delegate instance in the workspace, not
   * per configuration.
   */
  private static boolean          isDebugging = false;
  /**
   * Only used to name the busy penlet in the message shown when a second launch is refused.
   */
  private static String           debuggedPenlet = "";
  public final static String      LaunchConfigurationType = "com.belravan.sdk.penlet.launching.debug";
  
  private final static PulsePens  pens       = PulsePens.getInstance();
  
  /**
   * Kept as a field because the terminate listener reuses it after launch returns, reconnecting it
   * to send the shutdown command.
   */
  private PenTelnetCommand ptc; // telnet client to communicate with the smartpen emulator
  
  public void launch(final ILaunchConfiguration configuration, final String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException
  {
    int methodId = log.methodEntry();
      
    if( !OS.isWindows() )
    {
      // Thrown before the try block, so it leaves the launch directly with code 0 and skips the
      // generic handlers below.
      abort(DialogMessages.getString("Debugging.cannotDebugInMac"),null,0);
    }
                
    try{
      if( isDebugging )
      {
        // The CoreException thrown here is caught by the generic Exception handler below, which
        // calls abort again with code -1111.
        abort("Penlet '"+debuggedPenlet+"' is currently debugged. Only one penlet can be debugged at a time.", null, 0);
      }
      else
      {
        isDebugging = true;
      }

      String projectName = (String) configuration.getAttributes().get(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME);
      debuggedPenlet = projectName;
      // The connect map is filled in by PenletDebugShortcut; its "port" entry (8000 by default)
      // becomes the proxy's local listening port in step 5.
      Map cm = (Map) configuration.getAttributes().get(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP);
      String debugPort = (String) cm.get("port");
      IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
      PenletProject nature = (PenletProject) project.getNature("com.belravan.sdk.penletProject.PenletNature");
      Properties propFile = new Properties();
      // build.properties is read only to learn the penlet main class, which is later passed to
      // startDebug.
      FileInputStream propIn = new FileInputStream(project.getFile("build.properties").getRawLocation().toOSString());
      try
      {
        propFile.load(propIn);
      }
      finally
      {
        propIn.close();
      }
      String mainClassName = propFile.getProperty("app.penlet.class");
      
      // The emulator executable, host and runtime debug port all come from the plugin preferences;
      // the port string must parse as an int for startDebug.
      String smartPenExe = Activator.getDefault().getPreferenceStore().getString("com.belravan.debug.smartpenemulator.executefile");
      String penHost = Activator.getDefault().getPreferenceStore().getString("com.belravan.debug.smartpenemulator.host");
      String penDebugPort = Activator.getDefault().getPreferenceStore().getString("com.belravan.debug.smartpenemulator.port");

      if( OS.isWindows() )
      {
        // step1: get the pen emulator
        log.methodData(methodId, "get emulator");          
        PulsePen pen = getEmulators();
        if( pen == null )
        {
          log.methodData(methodId, "get emulator fail, start emulator");          
          // 1a) start simulator if the pen doesn't exist
          File smartPenExeFile = new File( smartPenExe);
          if( !smartPenExeFile.exists() )
          {
            abort("Smartpen Emulator does not exist. Please go to Belravan's preference to configure it.",null,1002);
          }
          final String launchString = "\"" + smartPenExeFile.getCanonicalPath() + "\"";
          // The emulator is started with its own folder as the working directory, and the process
          // handle is not kept.
          Runtime.getRuntime().exec(launchString, null, smartPenExeFile.getParentFile());
        
          log.methodData(methodId, "wait for emulator initiated");          
          
          // 1b) wait until the pen is created
          while( !monitor.isCanceled() && (pen = getEmulators()) == null )
          {
            // Polls every 100 ms until the new emulator shows up in the pen list or the user
            // cancels the progress monitor.
            Thread.sleep(100);
          }
          // if user cancel
          if( monitor.isCanceled() )
          {
            log.methodExit(methodId, "User's cancelation");
            isDebugging = false;
            return;
          }
        }
        
        log.methodData(methodId, "create penlet distribution");   
        // step2: project distribution
        IFile buildFile = project.getFile("build.xml");
        // Build properties are refreshed before the synchronous Ant run so that the "dist" target
        // packages the current project state.
        Activator.updateBuildProperties(project);
        AntRunner autRunner = new AntRunner();
        autRunner.setBuildFileLocation(buildFile.getRawLocation().toOSString());
        autRunner.setExecutionTargets(new String[]{"dist"});
        autRunner.run();
        
        log.methodData(methodId, "deploy penlet");          
        // step3: deploy the penlet on the smart pen
        String jarPathName = nature.getJarPathname();            
        if( jarPathName == null )
        {
          abort(ErrorMessages.getString("Error.getJarPathnameReturnNull"), null, -1001);
        }
        IFile jarFile = project.getFile(jarPathName);
        // A failed install ends the launch quietly with a log entry and a cleared flag, not with
        // an error dialog.
        boolean success = pen.getPenlets().install(jarFile.getRawLocation().toOSString(), "developer", "");
        if (!success)
        {
          log.methodExit(methodId, "Fail to deploy");
          isDebugging = false;
          return;
        }
        
        // if user cancel
        if( monitor.isCanceled() )
        {
          log.methodExit(methodId, "User's cancelation");
          isDebugging = false;
          return ;
        }
        
        log.methodData(methodId, "send command to telnet server to start debugging session");  
        // step4: send command to telnet server to start debugging session                
        ptc = new PenTelnetCommand();
        log.methodData(methodId, "  - connect to telnet server on emulator"); 
        // A failed connect aborts the launch, since the penlet runtime could not be started.
        if( !ptc.connect("127.0.0.1", 1300) )
        {
          abort("Could not connect to the Smartpen Emulator's telnet server.", null, -1);
        }
        log.methodData(methodId, "  - issue command to stop any debugging session on emulator"); 
        // Any earlier runtime is stopped first, so that the start command below launches a fresh
        // runtime with the debugger options.
        ptc.stopDebug();
        log.methodData(methodId, "  - issue command to start debugging session on emulator"); 
        // A non-numeric port preference throws NumberFormatException here, which reaches the
        // generic handler and aborts with code -1111.
        ptc.startDebug(mainClassName, penHost, Integer.parseInt(penDebugPort) );
        log.methodData(methodId, "  - issue command to disconnect to telnet server on emulator"); 
        ptc.disconnect();
      }
      
      log.methodData(methodId, "start kvm debug proxy");
      // step5: start debug proxy
      File classDirFile = nature.getDistFolder().getFolder("classes").getLocation().toFile();
      String kdpJarPath = Activator.getLibPath(com.belravan.sdk.lib.Activator.PathType.LIB_REF)+"/kdp.jar";
      String debugruntimePath = Activator.getLibPath(com.belravan.sdk.lib.Activator.PathType.LIB_REF)+"/debugruntime.jar";
      String pathSeparator = OS.isWindows() ? ";" : ":";
      // Example with debugPort 8000, penHost localhost, penDebugPort 2800: java -classpath
      // <lib>/kdp.jar kdp.KVMDebugProxy -l 8000 -p -r localhost 2800 -cp
      // <lib>/debugruntime.jar;<classes> -m, each path one argument even with spaces in it.
      final Process proc = Runtime.getRuntime().exec(new String[] { "java", "-classpath", kdpJarPath,
          "kdp.KVMDebugProxy", "-l", debugPort, "-p", "-r", penHost, penDebugPort,
          "-cp", debugruntimePath + pathSeparator + classDirFile.getCanonicalPath(), "-m" });
      // A fixed two-second pause gives the proxy time to open its listening port before the
      // debugger attaches to it.
      Thread.sleep(2000); // wait for the proxy to be set up
      
      //Add listener when the debug session has been terminated
      final IDebugEventSetListener terminateListener = new IDebugEventSetListener()
      {
        // Fires for every debug event in the workbench, so it filters for termination of a JDI
        // target whose launch configuration has the same name and type as this one.
        public void handleDebugEvents( DebugEvent[] events )
        {
          log.debug("events: " + events.toString());
          for( DebugEvent evt : events )
          {
            log.debug(evt.toString());
            if( evt.getKind() == DebugEvent.TERMINATE && 
                evt.getSource() instanceof JDIDebugTarget)
            {
              DebugElement de = (DebugElement) evt.getSource();
              try
              {
                String launchName = de.getLaunch().getLaunchConfiguration().getName();
                ILaunchConfigurationType type = de.getLaunch().getLaunchConfiguration().getType();
                // if correct penlet and debugging session whose proc has been terminated
                if( configuration.getName().equals(launchName) && configuration.getType().equals(type))
                {
                  // Removing the listener first stops it from acting twice for the same session.
                  DebugPlugin.getDefault().removeDebugEventListener(this);
                  // stop proxy
                  proc.destroy();
                  isDebugging = false;
                  
                  // shutdown emulator if it's necessary
                  boolean shutdownEmulator = Activator.getDefault().getPreferenceStore().getBoolean("com.belravan.debug.smartpenemulator.shutdown");
                  if( shutdownEmulator )
                  {
                    // The telnet connection was closed after startDebug, so it is reopened before
                    // shutdown is sent.
                    ptc.connect("127.0.0.1", 1300);
                    ptc.shutdown();
                  }
                }
              }
              catch (CoreException e)
              {
                e.printStackTrace();
              }
            }              
          }
        }
        
      };
      // Registered before attaching, so a target that terminates right after attach still triggers
      // cleanup.
      DebugPlugin.getDefault().addDebugEventListener(terminateListener);

      // create the actual VM to run the application
      boolean attached = false;
      try
      {
        super.launch(configuration, mode, launch, monitor);
        attached = true;
      }
      finally
      {
        // If attaching throws, the listener would never fire, so it is removed and the proxy
        // killed here; the exception then reaches the handlers below, whose abort clears the flag.
        if( !attached )
        {
          DebugPlugin.getDefault().removeDebugEventListener(terminateListener);
          proc.destroy();
        }
      }
      
      log.methodExit(methodId, "debugging session started");
    } 
    catch (IOException e) 
    {
      log.methodException(methodId, e);
      abort(e.getLocalizedMessage(), e, -1);
    }
    catch (Exception e)
    {
      log.methodException(methodId, e);
      abort(e.getLocalizedMessage(), e, -1111);
    }
  }
  
  /**
   * Every failure path goes through here, so the one-session flag is cleared before the
   * CoreException, tagged with the plugin id and code, is thrown via the logger.
   */
  protected void abort(String message, Throwable exception, int code) throws CoreException 
  {
    int methodId = log.methodEntry("Abort message: "+message);
    isDebugging = false;
    throw log.methodExitException(methodId, new CoreException(new Status(Status.ERROR, "com.belravan.sdk.penletProject", code, message, exception)));
  }
  
  /**
   * @return the first pen whose major type marks it as an emulator, otherwise null
   */
  private PulsePen getEmulators()
  {
    int methodId = log.method();
    Object[] pulsePens = pens.getPenList().toArray();
    for (Object o : pulsePens)
    {
      PulsePen p = (PulsePen) o;
      try
      {
        // Pens whose type query fails are logged and skipped, so the loop goes on to the next pen.
        if( p.getPenType().getMajorType() == -1 )
        {
          return p;
        }
        else
        {
          continue;
        }
      } catch (PulseExceptions.SdkException e)
      {
        log.methodException(methodId, e);
        e.printStackTrace();
      }
    }
    return null;
  }

}
