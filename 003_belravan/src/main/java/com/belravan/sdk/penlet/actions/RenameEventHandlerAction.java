package com.belravan.sdk.penlet.actions;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.ui.dialogs.RenameEventHandlerDialog;

import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * This action opens the dialog that renames an event handler of the
 * selected Penlet Project.
 */
public class RenameEventHandlerAction extends AbstractViewAction {

   /** The Logger */
   private static final Logger log = Logger.getLogger(RenameEventHandlerAction.class);
   
   @Override
   protected IRunnableWithProgress doit(PenletProject selectedProject) {
      int eid = log.methodEntry(selectedProject);
      // All the work is left to the dialog, and this method always returns null.
      new RenameEventHandlerDialog(shell, selectedProject).open();
      return (IRunnableWithProgress) log.methodExit(eid, (Object) null);

   }
}
