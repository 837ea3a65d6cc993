/*
 * Toolbar counterpart of the view action that opens menu.txt from the selected project's resource
 * folder in the ConfigurationEditor. init takes the workbench window and enables useMonitor; doit
 * opens the editor directly in the active page and always returns null instead of a runnable.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * A toolbar item action that opens the configuration editor for the
 * 'menu.txt' file of the selected Penlet Project.
 */
public class OpenConfEditorToolbarItemAction extends AbstractWorkbenchWindowAction {

   /** The Logger */
   private static final Logger log = Logger.getLogger(OpenConfEditorToolbarItemAction.class);

   @Override
   public void init(IWorkbenchWindow window) {
      // The superclass init runs first so the window is set up before this action logs and changes
      // useMonitor.
      super.init(window);
      log.method(window);
      useMonitor = true;
   }

   @Override
   protected IRunnableWithProgress doit(PenletProject selectedProject) {
      int eid = log.methodEntry(this, selectedProject);
      try {
         FileEditorInput fei = new FileEditorInput(selectedProject.getResourceFolder().getFile(
                  "menu.txt"));
         // MATCH_INPUT | MATCH_ID brings forward an editor already open on the same file with the
         // same editor id rather than opening another; true activates it.
         PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(fei,
                  "com.belravan.sdk.penlet.ui.editors.ConfigurationEditor", true,
                  IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
      } catch (PartInitException e) {
         // A failure to create the editor is logged and printed without being rethrown, so the
         // toolbar action completes normally.
         log.methodThrowsException(eid, e);
         e.printStackTrace();
      }
      return (IRunnableWithProgress) log.methodExit(eid, (Object) null);
   }
}
