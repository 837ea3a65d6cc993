package com.belravan.sdk.common.ui;

import org.eclipse.debug.internal.ui.AbstractDebugCheckboxSelectionDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Shell;

/**
 * The platform's checkbox selection dialog, with its size and position kept in the dialog
 * settings that the subclass names through {@link #getDialogSettings()}.
 */
public abstract class AbstractCheckboxSelectionDialog extends AbstractDebugCheckboxSelectionDialog {

	public AbstractCheckboxSelectionDialog(Shell parentShell) {
		super(parentShell);
	}

	protected abstract IDialogSettings getDialogSettings();

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		IDialogSettings settings = getDialogSettings();
		IDialogSettings section = settings.getSection(getDialogSettingsId());
		return section != null ? section : settings.addNewSection(getDialogSettingsId());
	}
}
