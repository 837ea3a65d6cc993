/*
 * Adds a debug shortcut that turns a selected penlet type into a launch configuration of the type
 * handled by PenletDebugLaunchConfigurationDelegate. findTypes accepts only a single selection
 * that PenletProjectUtil recognises as a penlet, and createConfiguration then saves a
 * remote-attach configuration for it. The saved configuration carries the project name and the
 * connect map that the delegate reads back when the launch runs.
 */
package com.belravan.sdk.penlet.debug;

import com.belravan.sdk.common.OS;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.util.PenletProjectUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaLaunchShortcut;
import org.eclipse.jdt.internal.debug.ui.JDIDebugUIPlugin;
import org.eclipse.jdt.internal.debug.ui.launcher.LauncherMessages;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Display;

public class PenletDebugShortcut extends JavaLaunchShortcut
{
	protected ILaunchConfiguration createConfiguration(IType type) 
	{
		// Debugging is limited to Windows, as in the delegate; here the user gets an information
		// dialog and no configuration is created.
		if( !OS.isWindows() )
		{
			MessageDialog.openInformation(Display.getCurrent().getActiveShell(),"Information", DialogMessages.getString("Debugging.cannotDebugInMac"));
			return null;
		}
		
		ILaunchConfiguration config = null;
    
    ArrayList errorContexts = null;
		try 
		{
        ILaunchConfigurationType configType = getConfigurationType();
        // The name is derived from the type's dotted type-qualified name and made unique, so
        // repeated shortcuts give distinct configurations.
        ILaunchConfigurationWorkingCopy wc= configType.newInstance(null, getLaunchManager().generateUniqueLaunchConfigurationNameFrom(type.getTypeQualifiedName('.')));
        HashMap map = new HashMap();
        // The delegate reads "port" as the local port that the KVM debug proxy listens on, so the
        // debugger attaches to localhost:8000.
        map.put("port","8000");
        map.put("hostname", "localhost");       
        errorContexts = new ArrayList();
        errorContexts.add("/"+type.getJavaProject().getElementName());
        errorContexts.add("4");
 	 	    wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, type.getFullyQualifiedName());
 	 	    // Terminating is disabled on the remote attach; the delegate's listener does its
 	 	    // cleanup when the debug target terminates.
 	 	    wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, false);
 	 	    wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, type.getJavaProject().getElementName());
 	 	    String socketatt = "org.eclipse.jdt.launching.socketAttachConnector";
 	 	    // The socket attach connector makes the inherited launch attach to a listening port
 	 	    // instead of starting a VM.
 	 	    wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_CONNECTOR, socketatt);
        wc.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP, map);
        IResource[] resources= { type.getJavaProject().getProject() };
        // Mapping the project resource ties the configuration to the penlet project.
        wc.setMappedResources(resources);
        
        config= wc.doSave();		//Save the configuration
        
    } 
		catch (CoreException e) 
		{
        // On failure the error is shown and null is returned, so no configuration is launched.
        MessageDialog.openError(JDIDebugUIPlugin.getActiveWorkbenchShell(), LauncherMessages.JavaLaunchShortcut_3, e.getStatus().getMessage()); 
    }
		return config;
	}
	protected ILaunchConfigurationType getConfigurationType()
	{
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// Uses the identifier published by the delegate, so shortcut configurations run through
		// its launch method.
		return manager.getLaunchConfigurationType(PenletDebugLaunchConfigurationDelegate.LaunchConfigurationType);
	}

	protected String getEditorEmptyMessage() 
	{
		return "Editor is not a penlet";
	}

	protected IType[] findTypes(Object[] elements,IRunnableContext context) throws InterruptedException, CoreException 
	{
		IType[] types = new IType[0];
		// Only a single selected element is checked. Zero or several elements, or a non-penlet,
		// yield an empty array.
		if(elements.length == 1)
		{
			IType penlet = isPenlet(elements[0]);
			if (penlet != null) {
				types = new IType[]{penlet};
			}
		}
		return types;
	}
	protected String getSelectionEmptyMessage() 
	{
		return "Selection is not a penlet project";
	}

	protected String getTypeSelectionTitle() 
	{
		return "Select a penlet project";
	}

	private static IType isPenlet(Object o) 
	{
		IType penlet = null;
		if(o instanceof IAdaptable)
		{
			IAdaptable dre = (IAdaptable) o;
			// The element is adapted to a Java element, and PenletProjectUtil decides whether it
			// holds a penlet; elements that are not adaptable give null.
			IJavaElement je = dre.getAdapter(IJavaElement.class);
			penlet = PenletProjectUtil.getPenlet(je);
		}
		return penlet;
	}

	
	private ILaunchManager getLaunchManager()	{
		return DebugPlugin.getDefault().getLaunchManager();
		}
}
