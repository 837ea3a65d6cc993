/*
 * A wizard page that shows a labelled, scrollable multi-line text box pre-filled from the message
 * bundle and hands its trimmed contents back through getPropText. The constructor sets the title
 * and description from the same bundle. createControl must run before getPropText, because
 * propText is only assigned there.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.WizardMessages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class CommandPage extends WizardPage {

  private static final Logger log = Logger.getLogger(CommandPage.class);
  StyledText propText;

  protected CommandPage(String pageName) {
    super(pageName);
    int entry = log.methodEntry(pageName);
    setTitle(WizardMessages.getString("PropPage.Title"));
    setDescription(WizardMessages.getString("PropPage.Description"));
    log.methodExit(entry);
  }

  @Override
  public void createControl(Composite parent) {
    int entry = log.methodEntry(parent);
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginTop = 20;
    layout.marginWidth = 15;
    layout.verticalSpacing = 10;
    layout.marginBottom = 25;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    Label lbl = new Label(composite, SWT.NONE);
    lbl.setText(WizardMessages.getString("PropPage.PropLabel"));
    // Bordered with a vertical scrollbar, and given FILL_BOTH data so it takes all the space the
    // label leaves in the single-column grid.
    propText = new StyledText(composite, SWT.BORDER | SWT.V_SCROLL);
    GridData gd = new GridData(GridData.FILL_BOTH);
    propText.setLayoutData(gd);
    propText.setText(WizardMessages.getString("PropPage.InitData"));
    // Registers the composite as this page's top-level control so the wizard can show it.
    setControl(composite);
    log.methodExit(entry);
  }
  /**
   * Reads the live widget at call time, so edits made after the page was shown are included, with
   * leading and trailing whitespace removed.
   */
  public String getPropText() {
    int entry = log.methodEntry();
    return log.methodExit(entry, propText.getText().trim());
  }
  
}
