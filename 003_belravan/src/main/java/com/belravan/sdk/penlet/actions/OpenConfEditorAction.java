/*
 * Opens menu.txt from the selected project's resource folder in the ConfigurationEditor of the
 * active workbench page. The editor is opened directly in the UI, so doit always returns null
 * rather than a runnable.
 */
package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * An action class that opens the configuration editor for the 'menu.txt'
 * file of the selected Penlet Project.
 */
public class OpenConfEditorAction extends AbstractViewAction {

   /** The Logger */
   private static final Logger log = Logger.getLogger(OpenConfEditorAction.class);

   /**
    * Constructor
    */
   public OpenConfEditorAction() {
      log.method(this);
      useMonitor = true;
   }

   @Override
   protected IRunnableWithProgress doit(PenletProject selectedProject) {
      int eid = log.methodEntry(this, selectedProject);
      try {
         FileEditorInput fei = new FileEditorInput(selectedProject.getResourceFolder().getFile(
                  "menu.txt"));
         // MATCH_INPUT | MATCH_ID reuses an editor already open on the same file with the same
         // editor id instead of opening a second one; true activates it.
         PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(fei,
                  "com.belravan.sdk.penlet.ui.editors.ConfigurationEditor", true,
                  IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
      } catch (PartInitException e) {
         // A failure to create the editor is logged and printed, and the action still returns
         // normally.
         log.methodThrowsException(eid, e);
         e.printStackTrace();
      }
      return (IRunnableWithProgress) log.methodExit(eid, (Object) null);
   }
}
