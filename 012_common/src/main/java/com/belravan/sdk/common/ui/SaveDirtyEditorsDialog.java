package com.belravan.sdk.common.ui;

import com.belravan.sdk.common.SDKMessages;
import com.belravan.sdk.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.AdaptableList;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchPartLabelProvider;

/**
 * The Class SaveDirtyEditorsDialog.
 */
public class SaveDirtyEditorsDialog {

	/** The log. */
	private static final Logger log = Logger
			.getLogger(SaveDirtyEditorsDialog.class);

	/** The Constant DIALOG_ID. */
	private static final String DIALOG_ID = ".select_resources_to_save_dialog";

	/** The activator. */
	private final UIActivator activator;

	/** The messages. */
	private final SDKMessages messages;

	/** The f saves. */
	Object[] fSaves = null;

	/**
	 * Instantiates a new save dirty editors dialog.
	 *
	 * @param activator
	 *            the activator
	 * @param messages
	 *            the messages
	 */
	public SaveDirtyEditorsDialog(final UIActivator activator,
			final SDKMessages messages) {
		log.method(this, activator, messages);
		this.activator = activator;
		this.messages = messages;
	}

	/**
	 * Returns a list of editor parts that require saving before the scoped
	 * operation begins. This also serves the purpose of not saving each dirty
	 * editor parts twice.
	 *
	 * @param scope
	 *            the scope
	 * @return List editor parts that should be saved before the scoped
	 *         operation begins.
	 */
	protected static List<IEditorPart> getScopedDirtyEditors(
			final List<? extends IProjectNature> scope) {
		int methodEntry = log.methodEntry(SaveDirtyEditorsDialog.class, scope);
		final List<IEditorPart> dirtyEditors = new ArrayList<IEditorPart>();
		for (IWorkbenchWindow window : PlatformUI.getWorkbench()
				.getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				for (IEditorPart editor : page.getDirtyEditors()) {
					// Is the editor part associated with our scope?
					IResource r = editor.getEditorInput()
							.getAdapter(IResource.class);
					// Editors whose input does not adapt to IResource are never included, so this
					// dialog never saves them.
					if (r != null) {
						for (IProjectNature nature : scope) {
							// The contains check keeps the list free of duplicates when several
							// natures in scope share one project, so each editor is saved only
							// once.
							if (nature.getProject().equals(r.getProject())
									& !dirtyEditors.contains(editor)) {
								dirtyEditors.add(editor);
							}
						}
					}
				}
			}
		}
		return log.methodExit(methodEntry, dirtyEditors);
	}

	/**
	 * Do actual save.
	 *
	 * @param waitForBuild
	 *            the wait for build
	 * @throws InterruptedException
	 *             the interrupted exception
	 */
	protected void doSave(final boolean waitForBuild)
			throws InterruptedException {
		int methodEntry = log.methodEntry(this, waitForBuild);

		// save the dirty editors
		if (fSaves != null) {
			for (Object fSave : fSaves) {
				// The cast holds because fSaves only ever comes from the dirty editor list or from
				// the dialog that was built on it.
				IEditorPart part = (IEditorPart) fSave;
				part.doSave(new NullProgressMonitor());
			}
			// and wait for the build that may follow
			if (waitForBuild) {
				// Blocks until every auto-build job has finished. This throws InterruptedException
				// if the calling thread is interrupted while waiting.
				Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD,
						null);
			}
		}
		log.methodExit(methodEntry);
	}

	/**
	 * Open the dialog (if necessary) to save the dirty editors.
	 *
	 * @param parent
	 *            the parent shell
	 * @param scope
	 *            the scope bounds of the operation
	 * @param titleKey
	 *            the title key for the dialog if a dialog is necessary
	 * @param scoped
	 *            the scoped: Whether saving only dirty editors in the operation
	 *            scope (scoped=true) or all editors (scoped=false)
	 * @param interactive
	 *            the interactive
	 * @return int A return code: ISaveablePart2.YES to go on with the save,
	 *         ISaveablePart2.NO if the dialog was cancelled.
	 */
	protected int showSaveDialog(final Shell parent,
			final List<? extends IProjectNature> scope, final String titleKey,
			final boolean scoped, final boolean interactive) {
		int methodEntry = log.methodEntry(this, parent, scope, titleKey,
				scoped, interactive);

		// When scoped is false, fSaves is not touched and YES is returned.
		if (scoped) {
			List<IEditorPart> dirtyEditors = getScopedDirtyEditors(scope);
			// If the call is not interactive or nothing is dirty, every scoped dirty editor is
			// saved without asking. An empty list gives an empty array, so doSave saves nothing.
			if (!interactive || dirtyEditors.size() <= 0) {
				fSaves = dirtyEditors.toArray();
			} else {
				// Show a save editor parts dialog.
				ScopedResourcesSelectionDialog dialog = new ScopedResourcesSelectionDialog(
						parent, new AdaptableList(dirtyEditors),
						new WorkbenchContentProvider(),
						new WorkbenchPartLabelProvider());
				// All dirty editors start checked, so pressing OK without changes saves every one
				// of them.
				dialog.setInitialSelections(dirtyEditors.toArray());
				dialog.setTitle(messages.getMessage(titleKey));
				int result = dialog.open();
				// On cancel, NO is returned before fSaves is assigned, so no save happens through
				// open.
				if (result == IDialogConstants.CANCEL_ID) {
					return log.methodExit(methodEntry,
							Integer.valueOf(ISaveablePart2.NO)).intValue();
				}
				// Only the editors left checked in the dialog end up in fSaves.
				fSaves = dialog.getResult();
			}
		}
		return log.methodExit(methodEntry, Integer.valueOf(ISaveablePart2.YES))
				.intValue();
	}

	/**
	 * Open the dialog to save resources.
	 *
	 * @param parent
	 *            the parent shell
	 * @param opScope
	 *            the operation scope.
	 * @param titleKey
	 *            the title key
	 * @param waitForBuild
	 *            the wait for build Whether this routine should join the
	 *            AutoBuild job; should not return until the AutoBuild is
	 *            finished (or cancelled).
	 * @return boolean false if the dialog was cancelled, true otherwise.
	 * @throws CoreException
	 *             the core exception
	 * @throws InterruptedException
	 *             the interrupted exception
	 */
	public boolean open(final Shell parent,
			final List<? extends IProjectNature> opScope,
			final String titleKey, final boolean waitForBuild)
			throws CoreException, InterruptedException {
		int methodEntry = log.methodEntry(this, parent, opScope, titleKey,
				waitForBuild);
		// A null scope skips both the dialog and the save, and reports success.
		if (opScope != null) {
			// The dialog is always used here in scoped, interactive mode.
			int result = showSaveDialog(parent, opScope, titleKey, true, true);
			if (result == ISaveablePart2.YES) {
				// The save runs only after the user confirms. Any build wait happens after all
				// selected editors are saved.
				doSave(waitForBuild);
				return log.methodExit(methodEntry, Boolean.valueOf(true))
						.booleanValue();
			} else {
				return log.methodExit(methodEntry, Boolean.valueOf(false))
						.booleanValue();
			}
		} else {
			return log.methodExit(methodEntry, Boolean.valueOf(true))
					.booleanValue();
		}
	}

	/**
	 * The Class ScopedResourcesSelectionDialog.
	 */
	class ScopedResourcesSelectionDialog extends
			AbstractCheckboxSelectionDialog {

		/** The log. */
		private final Logger log = Logger
				.getLogger(ScopedResourcesSelectionDialog.class);

		/** The settings id. */
		private final String SETTINGS_ID = ".SCOPED_SAVE_SELECTION_DIALOG";

		/** The f save pref. */
		Button fSavePref;

		/** The f input. */
		Object fInput;

		/** The f content provider. */
		IStructuredContentProvider fContentProvider;

		/** The f label provider. */
		ILabelProvider fLabelProvider;

		/**
		 * Instantiates a new scoped resources selection dialog.
		 *
		 * @param parentShell
		 *            the parent shell
		 * @param input
		 *            the input
		 * @param contentProvider
		 *            the content provider
		 * @param labelProvider
		 *            the label provider
		 */
		public ScopedResourcesSelectionDialog(final Shell parentShell,
				final Object input,
				final IStructuredContentProvider contentProvider,
				final ILabelProvider labelProvider) {
			super(parentShell);
			log.method(this, parentShell, input, contentProvider, labelProvider);
			fInput = input;
			fContentProvider = contentProvider;
			fLabelProvider = labelProvider;
			// SWT.RESIZE is added on top of the inherited style so the dialog can be resized.
			setShellStyle(getShellStyle() | SWT.RESIZE);
			setShowSelectAllButtons(true);
		}

		@Override
		protected IDialogSettings getDialogSettings() {
			// Dialog settings are stored with the activator's plugin, so they are kept per plugin
			// rather than per dialog instance.
			return activator.getDialogSettings();
		}

		@Override
		protected IContentProvider getContentProvider() {
			return fContentProvider;
		}

		@Override
		protected ILabelProvider getLabelProvider() {
			return fLabelProvider;
		}

		@Override
		protected String getDialogSettingsId() {
			// The settings key is the plugin id followed by the suffix, for example "my.plugin"
			// gives "my.plugin.SCOPED_SAVE_SELECTION_DIALOG". A null id becomes "null".
			return new StringBuilder(String.valueOf(activator.getPluginId()))
					.append(SETTINGS_ID).toString();
		}

		@Override
		protected String getHelpContextId() {
			// The help context id is built the same way, using the outer DIALOG_ID suffix.
			return new StringBuilder(String.valueOf(activator.getPluginId()))
					.append(DIALOG_ID).toString();
		}

		@Override
		protected Object getViewerInput() {
			return fInput;
		}

		@Override
		protected String getViewerLabel() {
			return messages.getMessage("selectEditors");
		}

		@Override
		protected void addCustomFooterControls(final Composite parent) {
			super.addCustomFooterControls(parent);
			log.method(this, parent);
		}

		@Override
		protected void addViewerListeners(final StructuredViewer viewer) {
			return;
		}

		@Override
		protected void okPressed() {
			super.okPressed();
			log.method(this);
		}

		@Override
		protected boolean isValid() {
			return true;
		}

	}

}
