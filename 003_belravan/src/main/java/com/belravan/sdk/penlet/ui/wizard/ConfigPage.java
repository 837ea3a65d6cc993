/*
 * Gathers configuration values in a wizard page: an ID, a version pre-filled with a bundle
 * default, and an optional menu entry with a name and a sound. The sound is either a file picked
 * through a browse dialog or a fixed system sound. createControl builds a three-column grid and
 * wires listeners that keep menuname in step with its text box, swap the sound text when the
 * system-sound box toggles, and enable the menu controls from the menu checkbox. The getters read
 * widget state when called, so createControl must have run first.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.resources.WizardMessages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ConfigPage extends WizardPage {

  private static final Logger log = Logger.getLogger(ConfigPage.class);
  Text idText;
  Text versionText;
  Text menuNameText;
  Text soundText;
  Text iconText;
  Button menuButton;
  Button soundButton;
  Button systemSound;
  Composite menuContainer;
  Group menuGroup;
  /**
   * Holds whichever sound text is not currently shown in soundText; each toggle of systemSound
   * swaps the two.
   */
  String soundPath;

  // Menu name, kept in sync with the menu name text box
  String menuname = "";

  protected ConfigPage(String pageName) {
    super(pageName);
    int entry = log.methodEntry(pageName);
    setTitle(WizardMessages.getString("ConfigPage.Title"));
    setDescription(WizardMessages.getString("ConfigPage.Description"));
    log.methodExit(entry);
  }

  @Override
  public void createControl(Composite parent) {
    int entry = log.methodEntry(parent);
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.verticalSpacing = 5;
    layout.marginTop = 10;
    // Three columns, for a label, a field and a button; fields with no button after them span two
    // columns.
    layout.numColumns = 3;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    Label idLabel = new Label(composite, SWT.NONE);
    idLabel.setText(WizardMessages.getString("ConfigPage.ID"));
    idText = new Text(composite, SWT.BORDER);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    idText.setLayoutData(gd);

    Label versionLabel = new Label(composite, SWT.NONE);
    versionLabel.setText(WizardMessages.getString("ConfigPage.VersionLabel"));
    versionText = new Text(composite, SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    versionText.setLayoutData(gd);
    versionText.setText(WizardMessages.getString("ConfigPage.DefaultVersion"));

    menuButton = new Button(composite, SWT.CHECK);
    menuButton.setText(WizardMessages.getString("ConfigPage.MenuButton"));
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 3;
    menuButton.setLayoutData(gd);
    // Starts checked, so the menu group starts enabled to match.
    menuButton.setSelection(true);
    
    // Composite for expanded controls.
    menuContainer = new Composite(composite, SWT.NONE);
    layout = new GridLayout();
    layout.marginHeight = 5;
    menuContainer.setLayout(layout);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 3;
    menuContainer.setLayoutData(gd);

    menuGroup = new Group(menuContainer, SWT.SHADOW_ETCHED_IN);
    menuGroup.setText(WizardMessages.getString("ConfigPage.MenuGroup"));
    layout = new GridLayout();
    layout.verticalSpacing = 5;
    layout.numColumns = 3;
    menuGroup.setLayout(layout);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    menuGroup.setLayoutData(gd);

    Label menuNameLabel = new Label(menuGroup, SWT.NONE);
    menuNameLabel.setText(WizardMessages.getString("ConfigPage.MenuName"));
    menuNameText = new Text(menuGroup, SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    menuNameText.setLayoutData(gd);

    // Updates menuname on every edit; getMenuName returns this copy rather than reading the
    // widget.
    menuNameText.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        menuname = menuNameText.getText();
      }
    });

    Label soundLabel = new Label(menuGroup, SWT.NONE);
    soundLabel.setText(WizardMessages.getString("ConfigPage.Sound"));
    soundText = new Text(menuGroup, SWT.BORDER);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    soundText.setLayoutData(gd);
    // Read-only, so its text only changes through the browse dialog or the system-sound swap.
    soundText.setEditable(false);

    soundButton = new Button(menuGroup, SWT.PUSH);
    soundButton.setText(WizardMessages.getString("ConfigPage.Browse"));
    soundButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        int entry = log.methodEntry(e);
        FileDialog dialog = new FileDialog(menuGroup.getShell(), SWT.NONE);
        dialog.setFilterNames(new String[] {Activator.getDefault().getAudioFormatLabel() });
        // A single filter entry whose three patterns are separated by semicolons, paired with the
        // one label set above.
        dialog.setFilterExtensions(new String[] { "*.wav; *.wv; *.aac" });
        // The returned path is ignored; the result is rebuilt from the filter path and file name
        // below.
        dialog.open();

        // An empty filter path leaves the text box unchanged. Otherwise the path is joined with
        // the platform separator, e.g. "C:\snd" and "a.wav" on Windows give "C:\snd\a.wav".
        if (!"".equals(dialog.getFilterPath())) {
          String path = dialog.getFilterPath() + (OS.isWindows() ? "\\" : "/");
          soundText.setText(path + dialog.getFileName());
        }

        log.methodExit(entry);
      }

    });

    systemSound = new Button(menuGroup, SWT.CHECK);
    gd = new GridData(131840);
    systemSound.setLayoutData(gd);
    systemSound.setText("Select system sound");
    // Placeholder that the first toggle of systemSound puts into soundText.
    soundPath = "Use system sound";

    // Toggle browse and text box
    systemSound.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        int entry = log.methodEntry(e);
        // Browsing is blocked while the system sound is chosen.
        soundText.setEnabled(!systemSound.getSelection());
        soundButton.setEnabled(!systemSound.getSelection());
        // Swaps the text box and soundPath. Trace: soundText "/s/a.wav" is ticked, so it shows
        // "Use system sound" and soundPath keeps "/s/a.wav". Unticking restores "/s/a.wav".
        String temp = soundText.getText();
        soundText.setText(soundPath);
        soundPath = temp;
        log.methodExit(entry);
      }
    });

    menuButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        log.method(e);
        boolean selection = menuButton.getSelection();
        menuGroup.setEnabled(selection);
        menuNameText.setEnabled(selection);
        // The sound box stays disabled while the system sound is selected, even when the menu is
        // turned back on.
        soundText.setEnabled(selection && !systemSound.getSelection());
        systemSound.setEnabled(selection);
      }
    });

    setControl(composite);
    log.methodExit(entry);
  }

  public String getID() {
    int entry = log.methodEntry();
    return log.methodExit(entry, idText.getText().trim());
  }

  public String getVersion() {
    int entry = log.methodEntry();
    return log.methodExit(entry, versionText.getText().trim());
  }

  /**
   * Normally returns the trimmed menuname copy. It reads the text box only if that copy is null.
   */
  public String getMenuName() {
    int entry = log.methodEntry();
    if (menuname == null)
      menuname = menuNameText.getText();
    return log.methodExit(entry, menuname.trim());
  }

  public String getSound() {
    int entry = log.methodEntry();
    // With the system sound chosen, returns a fixed path under Activator.getResRef() and ignores
    // the text box. Otherwise it returns the trimmed browsed path, which may be empty.
    if (systemSound.getSelection()) {
      return log.methodExit(entry, Activator.getResRef() + "/apms/SL_Ack.wav");
    } else {
      return log.methodExit(entry, soundText.getText().trim());
    }
  }

  /**
   * Returns only the checkbox state. The name and sound getters still return values when it is
   * unchecked, so the caller must check this first.
   */
  public boolean getMenu() {
    int entry = log.methodEntry();
    return log.methodExit(entry, menuButton.getSelection());
  }

}
