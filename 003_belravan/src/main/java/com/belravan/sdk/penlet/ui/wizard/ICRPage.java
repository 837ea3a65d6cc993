/*
 * A wizard page that gathers a delay, one SKType chosen from radio buttons with a free-text field
 * used for CUSTOM, and an optional multi-line lex text. createControl builds the widgets and fills
 * skButtons with one radio per enum constant. It also validates the delay on each edit, which sets
 * the page's completion and error message. getSKType, getSk and getLex read the choices back.
 * getSk relies on skStr having been refreshed by its listener.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.WizardMessages;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ICRPage extends WizardPage {

  private static final Logger log = Logger.getLogger(ICRPage.class);
  /**
   * The declaration order sets both the radio order and the search order in getSKType. NONE also
   * gets a radio.
   */
  public enum SKType {
    ALNUM, ALPHA, LOWER, DIGIT, CUSTOM, NONE
  }

  StyledText lexText = null;
  Text skText = null;
  Text delayText;
  Button lexButton = null;
  Map<SKType, Button> skButtons = null;
  /**
   * Mirrors skText on every edit and keeps its value even when a type other than CUSTOM is
   * selected.
   */
  String skStr = "";

  protected ICRPage(String pageName) {
    super(pageName);
    setTitle(WizardMessages.getString("ICRPage.Title"));
    setDescription(WizardMessages.getString("ICRPage.Description"));
  }

  /**
   * Accepts one or more digits with fewer than 10 characters, so any accepted value fits in an
   * int. For example, "1000" and "007" pass, while "", "-5", "1a" and "1234567890" fail.
   */
  private boolean validatePage() {
    String dText = delayText.getText().trim();
    if (dText.matches("[0-9][0-9]*") && dText.length() < 10) {
      // Passing null clears any earlier error message.
      setErrorMessage(null);
      return true;
    } else {
      setErrorMessage(WizardMessages.getString("ICRPage.error.delayText"));
      return false;
    }
  }

  public void createControl(Composite parent) {
    int entry = log.methodEntry(parent);
    skButtons = new EnumMap<SKType, Button>(SKType.class);
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginTop = 10;
    layout.verticalSpacing = 5;
    layout.numColumns = 2;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    Label delayLabel = new Label(composite, SWT.NONE);
    delayLabel.setText(WizardMessages.getString("ICRPage.delay"));

    delayText = new Text(composite, SWT.BORDER);
    // Set before the listener is attached, so no validation runs here. The call after setControl
    // covers the initial state.
    delayText.setText("1000");
    delayText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    delayText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent mt) {
        setPageComplete(validatePage());
      }
    });

    Label skLabel = new Label(composite, SWT.NONE);
    GridData gd = new GridData();
    gd.horizontalSpan = 2;
    gd.verticalIndent = 10;
    skLabel.setLayoutData(gd);
    skLabel.setText(WizardMessages.getString("ICRPage.skLabel"));

    // All radios share one parent, so SWT keeps them mutually exclusive.
    for (SKType skt : SKType.values()) {
      Button sktbutton = new Button(composite, SWT.RADIO);
      skButtons.put(skt, sktbutton);
      sktbutton.setText(WizardMessages.getString("ICRPage.skType."
          + skt.toString()));
      if (skt != SKType.CUSTOM) {
        sktbutton.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            log.method();
            // Deselected radios also fire this event, so the state is checked before acting.
            // skText is assigned after this loop but before any event can fire.
            if (((Button) e.widget).getSelection()) {
              skText.setEnabled(false);
            }

          }
        });
      } else {
        sktbutton.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            log.method();
            if (((Button) e.widget).getSelection()) {
              skText.setEnabled(true);
            }

          }
        });
      }
    }

    // ALNUM starts selected, which matches skText starting disabled below.
    skButtons.get(SKType.ALNUM).setSelection(true);

    skText = new Text(composite, SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    skText.setLayoutData(gd);
    skText.setEnabled(false);

    skText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        skStr = skText.getText();
      }
    });

    lexButton = new Button(composite, SWT.CHECK);
    lexButton.setText(WizardMessages.getString("ICRPage.lexButtonLabel"));
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    gd.verticalIndent = 10;
    lexButton.setLayoutData(gd);
    lexButton.setSelection(true);

    lexText = new StyledText(composite, SWT.BORDER | SWT.V_SCROLL);
    lexText.setText(WizardMessages.getString("ICRPage.lexText"));
    gd = new GridData(GridData.FILL_BOTH);
    gd.horizontalSpan = 2;
    lexText.setLayoutData(gd);

    // Toggle grammars
    lexButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        log.method(e);
        // Hides or shows lexText rather than disabling it. The hidden widget keeps its grid cell.
        lexText.setVisible(lexButton.getSelection());
      }
    });

    setControl(composite);
    // Sets initial completion from the default delay once all controls exist.
    setPageComplete(validatePage());
    log.methodExit(entry);
  }

  public String getLex() {
    int entry = log.methodEntry();
    // Returns an empty string when the checkbox is unchecked or the page has not been created yet.
    return log.methodExit(entry, (lexButton != null && lexButton
        .getSelection()) ? lexText.getText().trim() : "");
  }

  public SKType getSKType() {
    int entry = log.methodEntry();
    // Returns the first selected type in enum order, and falls back to NONE if no radio is
    // selected.
    for (SKType skt : SKType.values()) {
      if (skButtons.get(skt).getSelection()) {
        return log.methodExit(entry, skt);
      }
    }

    return log.methodExit(entry, SKType.NONE);
  }

  /**
   * Returns the raw, untrimmed custom text whatever type is selected, so callers should check
   * getSKType first.
   */
  public String getSk() {
    int entry = log.methodEntry();
    return log.methodExit(entry, skStr);
  }

}
