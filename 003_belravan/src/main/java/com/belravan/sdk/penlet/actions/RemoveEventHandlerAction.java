package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.ui.dialogs.AddRemoveEventHandlerDialog;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * An action that opens the dialog for removing an event handler of the
 * currently selected Penlet Project.
 */
public class RemoveEventHandlerAction extends AbstractViewAction {

   /** The Logger */
   private static final Logger log = Logger.getLogger(RemoveEventHandlerAction.class);

   @Override
   protected IRunnableWithProgress doit(PenletProject selectedProject) {
      int eid = log.methodEntry(selectedProject);
      // All the work is left to the dialog, and this method always returns null.
      new AddRemoveEventHandlerDialog(shell, selectedProject, true).open();
      return (IRunnableWithProgress) log.methodExit(eid, (Object) null);

   }
}
