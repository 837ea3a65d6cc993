package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.common.ui.SaveDirtyEditorsDialog;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.ErrorMessages;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This is a view action class and fro this class the <code>doit(...)</code>
 * method of the AbstractViewAction is implemented. <br>
 * <br>
 * This action class opens the dialog asking for whether the editors for the
 * selected Penlet Projects should be saved or not. Based on the selected option
 * by the user it executes the 'dist' and 'deploy' ANT targets for each of the
 * selected Penlet Projects.
 */
public class DeployAction extends AbstractViewAction {

   /** The Logger */
   private static final Logger log = Logger.getLogger(DeployAction.class);

   /**
    * Each new instance sets useMonitor itself, because no init override exists here.
    */
   public DeployAction() {
      log.method();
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
         // The dialog receives the whole projects field, not only selectedProject.
         proceedDeploy = dialog.open(shell, projects, "saveResourcesForDeployTitle", true);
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
         // This differs from the dist-only actions by passing true as the last argument.
         ant = new AntAction("deploy", "dist", true);
      }

      return (IRunnableWithProgress) log.methodExit(eid, ant);
   }
}
