/*
 * Builds a wizard page with a scrolling text area, filled in advance from the wizard messages,
 * where the user enters property text. A modify listener marks the page complete only when an '='
 * appears after at least one leading character, and otherwise shows an error. The check runs only
 * once the text is first edited; until then the page keeps WizardPage's default completion state.
 * getPropText returns the trimmed text and requires createControl to have run.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.resources.WizardMessages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class PropertyPage extends WizardPage {

   private static final Logger log = Logger.getLogger(PropertyPage.class);

   StyledText propText;

   protected PropertyPage(String arg0) {
      super(arg0);
      int methodEntry = log.methodEntry(arg0);
      setTitle(WizardMessages.getString("PropPage.Title"));
      setDescription(WizardMessages.getString("PropPage.Description"));
      log.methodExit(methodEntry);
   }

   public void createControl(Composite parent) {

      int methodEntry = log.methodEntry(parent);
      Composite composite = new Composite(parent, SWT.NULL);
      GridLayout layout = new GridLayout();
      layout.marginTop = 10;
      layout.marginWidth = 20;
      layout.verticalSpacing = 5;
      layout.marginBottom = 10;
      composite.setLayout(layout);

      GridData griddata = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
            | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
      composite.setLayoutData(griddata);

      Label l = new Label(composite, SWT.NONE);
      l.setText(WizardMessages.getString("PropPage.PropLabel"));
      propText = new StyledText(composite, SWT.BORDER | SWT.V_SCROLL);
      // Filling and grabbing space in both directions lets the text area take all space left below
      // its label.
      griddata = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
            | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
      propText.setLayoutData(griddata);
      propText.setText(WizardMessages.getString("PropPage.InitData"));

      // the page is complete only while the text holds a key=value entry
      propText.addListener(SWT.Modify, new Listener() {
         public void handleEvent(Event e) {
            int methodEntry = log.methodEntry(e);
            // indexOf gives -1 when there is no '=' at all and 0 for text such as "=x", and both
            // are refused. "a=b" gives 1 and passes. Only the first '=' is checked, so the
            // remaining lines are not examined.
            if (propText.getText().indexOf('=') < 1) {
               setPageComplete(false);
               setErrorMessage(ErrorMessages.getString("Error.illegalPropertyFileFormat"));
            } else {
               setPageComplete(true);
               setErrorMessage(null);
            }
            log.methodExit(methodEntry);
         }
      });
      setControl(composite);
      log.methodExit(methodEntry);
   }

   public String getPropText() {
      int methodEntry = log.methodEntry();
      // Trimming drops leading and trailing blank lines but leaves the inner lines as typed.
      return log.methodExit(methodEntry, propText.getText().trim());
   }
}
