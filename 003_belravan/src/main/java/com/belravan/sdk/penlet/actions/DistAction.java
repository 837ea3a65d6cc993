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
 * by the user it executes the 'dist' ANT targets for each of the selected
 * Penlet Projects.
 */
public class DistAction extends AbstractViewAction {

   /** The Logger */
   private static final Logger log = Logger.getLogger(DistAction.class);

   /**
    * Each new instance sets useMonitor itself, because no init override exists here.
    */
   public DistAction() {
      log.method();
      useMonitor = true;
   }

   @Override
   protected IRunnableWithProgress doit(PenletProject selectedProject) {
      int eid = log.methodEntry(selectedProject);

      AntAction ant = null;

      boolean proceedDist = false;

      try {
         SaveDirtyEditorsDialog dialog = new SaveDirtyEditorsDialog(Activator.getDefault(),
                  DialogMessages.getInstance());
         // The dialog receives the whole projects field, not only selectedProject.
         proceedDist = dialog.open(shell, projects, "saveResourcesForDistTitle", true);
      } catch (Exception e) {
         // Any exception leaves proceedDist false, so only the error dialog appears.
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
         // Unlike BuildToolbarItemAction, this uses the constructor that also takes "clean" and
         // "build".
         ant = new AntAction("dist", false, "clean", "build");
      }

      return (IRunnableWithProgress) log.methodExit(eid, ant);
   }
}
