package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.common.ui.SaveDirtyEditorsDialog;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.ErrorMessages;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This is a toolbar item action class. <br>
 * <br>
 * This action class opens the dialog asking for whether the editors for the
 * selected Penlet Projects should be saved or not. Based on the selected option
 * by the user it executes the 'dist' and 'deploy' ANT targets for each of the
 * selected Penlet Projects.
 */
public class DeployToolbarItemAction extends AbstractWorkbenchWindowAction {
   /** The Logger */
   private static final Logger log = Logger
            .getLogger(DeployToolbarItemAction.class);

   @Override
   public void init(IWorkbenchWindow window) {
      // useMonitor is set after super.init, so super.init still sees the earlier value.
      super.init(window);
      log.method(window);
      useMonitor = true;
   }

   /**
    * Returns null unless the save dialog returned true, so a declined or failed dialog deploys
    * nothing.
    */
   @Override
   protected IRunnableWithProgress doit(PenletProject selectedProject) {
      int eid = log.methodEntry(selectedProject);
      AntAction ant = null;

      boolean proceedDeploy = false;

      try {
         SaveDirtyEditorsDialog dialog = new SaveDirtyEditorsDialog(Activator.getDefault(),
                  DialogMessages.getInstance());
         // This uses the shell of the window field instead of the display's active shell.
         proceedDeploy = dialog.open(window.getShell(), projects, "saveResourcesForDeployTitle",
                  true);
      } catch (Exception e) {
         // Any exception leaves proceedDeploy false, so only the error dialog appears.
         Activator
                  .errorDialog(
                           "Error.deployActionFailed",
                           Factory
                                    .Status(
                                             "com.belravan.sdk.penletProject",
                                             ErrorMessages
                                                      .getString("Error.cannotSaveDirtyResources"),
                                             e), projectNames());
         log.methodException(eid, e);
      }

      if (proceedDeploy) {
         // The arguments match DeployAction, so toolbar and view deploys create the same
         // AntAction.
         ant = new AntAction("deploy", "dist", true);
      }

      return (IRunnableWithProgress) log.methodExit(eid, ant);
   }
}
