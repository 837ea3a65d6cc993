package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.common.ui.SaveDirtyEditorsDialog;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.ErrorMessages;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This is a toolbar item action class. <br>
 * <br>
 * This action class opens the dialog asking for whether the editors for the
 * selected Penlet Projects should be saved or not. Based on the selected option
 * by the user it executes the 'dist' ANT target for each of the selected
 * Penlet Projects.
 */
public class BuildToolbarItemAction extends AbstractWorkbenchWindowAction {
   /** The Logger */
   private static final Logger log = Logger
            .getLogger(BuildToolbarItemAction.class);

   /**
    * useMonitor is set only after super.init, so anything super.init does still sees the earlier
    * value.
    */
   @Override
   public void init(IWorkbenchWindow window) {
      super.init(window);
      log.method(window);
      useMonitor = true;
   }

   /**
    * Returns null unless the save dialog returned true; a declined or failed dialog builds
    * nothing.
    */
   @Override
   protected IRunnableWithProgress doit(PenletProject selectedProject) {
      int eid = log.methodEntry(selectedProject);

      AntAction ant = null;

      boolean proceedDist = false;

      try {
         SaveDirtyEditorsDialog dialog = new SaveDirtyEditorsDialog(Activator.getDefault(),
                  DialogMessages.getInstance());
         // Display.getCurrent() is null off the UI thread; the resulting exception is caught below
         // and reported as a save failure.
         proceedDist = dialog.open(Display.getCurrent().getActiveShell(),
                  projects, "saveResourcesForDistTitle", true);
      } catch (Exception e) {
         // Any exception leaves proceedDist false, so the error dialog is shown and no AntAction
         // is created.
         Activator
                  .errorDialog(
                           "Error.distActionFailed",
                           Factory
                                    .Status(
                                             "com.belravan.sdk.penletProject",
                                             ErrorMessages
                                                      .getString("Error.cannotSaveDirtyResources"),
                                             e), projectNames());
         log.methodException(eid, e);
      }

      if (proceedDist) {
         ant = new AntAction("dist", "dist", false);
      }

      return (IRunnableWithProgress) log.methodExit(eid, ant);
   }
}
