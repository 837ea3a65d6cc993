/*
 * Eclipse view that shows lines read from a pen's debug RAM and filters them by application, log
 * level and a wildcard text expression. The read button runs a DisplayDebug operation through
 * PenMonitorDialog. That operation fetches the view with showDebugView, hands it the lines with
 * setDisplay and then calls filterLines. The static currentView field holds the most recently
 * built or shown view so static callers can reach it. Each filterLines call rebuilds
 * filteredDebugRAM from debugRAM and refills mainText, and the save button writes only
 * filteredDebugRAM. setPenlets supplies the penlet table and names that setFocus and filterLines
 * use for the application list.
 */
package com.belravan.sdk.penlet.ui.views;

import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.resources.ViewMessages;
import com.belravan.sdk.penlet.ui.dialogs.PenMonitorDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DebugView extends ViewPart {
	private static final Logger log = Logger.getLogger(DebugView.class);

	public static final String SYSTEM_APP_LABEL = "<System>";
	public static final String JAVARUNTIME_APP_LABEL = "JavaRuntime";
	/**
	 * Set at the end of createPartControl and by showDebugView; dispose clears it only when it
	 * still points to the view being disposed.
	 */
	public static DebugView currentView = null;
	StyledText mainText;
	/**
	 * Unfiltered lines as passed to setDisplay; the list reference is stored as given.
	 */
	List<String> debugRAM;
	/**
	 * Lines that passed the most recent filterLines run, with escape sequences already stripped;
	 * stays null until filterLines runs on non-empty input.
	 */
	List<String> filteredDebugRAM;
	org.eclipse.swt.widgets.List appFilter;
	Combo logFilter;
	Text exprText;
	Table penletTable;
	/**
	 * Penlet names from setPenlets; setFocus lists them in reverse order after the two fixed
	 * labels.
	 */
	List<String> penlets = new ArrayList<String>();
	/**
	 * Chosen by the two radio buttons and read only when a read starts, where it is passed to a
	 * new DisplayDebug.
	 */
	DisplayDebug.ShowType show_type = DisplayDebug.ShowType.DEBUG_RAM;

	/* Log level markers, ordered from most to least severe */
	private static List<String> logLevelFilters = Arrays.asList(
			"] " + LoggerLevel.ERROR.name(),
			"] " + LoggerLevel.WARN.name(),
			"] " + LoggerLevel.INFO.name(),
			"] " + LoggerLevel.DEBUG.name());

	/* Escape sequence removal */
	private static Pattern escPattern = Pattern.compile((OS.isOSX()
			? "(^|\\e)"
			: "\\e") + "\\[[^dm]*[dm]");

	public DebugView() {
		log.method();
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		// Widgets are created first and listeners attached afterwards, because the listeners
		// capture saveDebug, filterDebug and shell; currentView is assigned last.
		final int methodId = log.methodEntry(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginBottom = 10;
		parent.setLayout(layout);
		parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		Composite buttons = new Composite(parent, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 3;
		buttonLayout.makeColumnsEqualWidth = true;
		buttons.setLayout(buttonLayout);
		GridData buttonsLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		buttonsLayoutData.horizontalSpan = 3;
		buttons.setLayoutData(buttonsLayoutData);
		buttons.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		Composite types = new Composite(parent, SWT.NONE);
		GridLayout typeLayout = new GridLayout();
		typeLayout.numColumns = 2;
		typeLayout.makeColumnsEqualWidth = true;
		types.setLayout(typeLayout);
		GridData typesLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		typesLayoutData.horizontalSpan = 3;
		types.setLayoutData(typesLayoutData);
		types.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		Label appFilterLabel = new Label(parent, SWT.NONE);
		appFilterLabel.setText(ViewMessages.getString("appFilterLabel"));
		appFilterLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		appFilter = new org.eclipse.swt.widgets.List(parent, SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);
		GridData appFilterData = new GridData(GridData.FILL_HORIZONTAL);
		appFilterData.heightHint = 55;
		appFilter.setLayoutData(appFilterData);

		Label logFilterLabel = new Label(parent, SWT.NONE);
		logFilterLabel.setText(ViewMessages.getString("logFilterLabel"));
		logFilterLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		logFilter = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);
		// The empty first entry means no level filtering; filterLines turns the chosen name into a
		// severity threshold.
		logFilter.setItems(new String[] { "", LoggerLevel.DEBUG.name(), LoggerLevel.INFO.name(),
				LoggerLevel.WARN.name(),
				LoggerLevel.ERROR.name() });
		logFilter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		logFilter.select(0);

		Label exprFilterLabel = new Label(parent, SWT.NONE);
		exprFilterLabel.setText(ViewMessages.getString("exprFilterLabel"));
		exprFilterLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		exprText = new Text(parent, SWT.BORDER);
		// "*" is the default, and filterLines treats it like an empty field, as no text filter.
		exprText.setText("*");
		exprText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Button readDebugRAMButton = new Button(buttons, SWT.LEFT | SWT.WRAP | SWT.PUSH);
		readDebugRAMButton.setText(ViewMessages.getString("readDebugRAMButton"));
		readDebugRAMButton.setToolTipText(ViewMessages.getString("readDebugRAMButton"));
		GridData buttonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		buttonLayoutData.horizontalAlignment = GridData.CENTER;
		readDebugRAMButton.setLayoutData(buttonLayoutData);

		final Button saveDebug = new Button(buttons, SWT.LEFT | SWT.WRAP | SWT.PUSH);
		saveDebug.setText(ViewMessages.getString("saveDebugButton"));
		saveDebug.setToolTipText(ViewMessages.getString("saveDebugButton"));
		buttonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		buttonLayoutData.horizontalAlignment = GridData.CENTER;
		saveDebug.setLayoutData(buttonLayoutData);

		final Button filterDebug = new Button(buttons, SWT.LEFT | SWT.WRAP | SWT.PUSH);
		filterDebug.setText(ViewMessages.getString("filterDebugButton"));
		filterDebug.setToolTipText(ViewMessages.getString("filterDebugButton"));
		buttonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		buttonLayoutData.horizontalAlignment = GridData.CENTER;
		filterDebug.setLayoutData(buttonLayoutData);

		// Read-only output area; filterLines appends each accepted line to it.
		mainText = new StyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		mainText.setText("");
		GridData textLayoutData = new GridData(GridData.FILL_BOTH);
		textLayoutData.horizontalSpan = 2;
		textLayoutData.verticalIndent = 5;
		mainText.setLayoutData(textLayoutData);

		final Button btnRadioDebugRAM = new Button(types, SWT.RADIO);
		btnRadioDebugRAM.setText("Debug RAM");
		btnRadioDebugRAM.setSelection(true);
		buttonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		buttonLayoutData.horizontalAlignment = GridData.CENTER;
		btnRadioDebugRAM.setLayoutData(buttonLayoutData);

		btnRadioDebugRAM.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				show_type = DisplayDebug.ShowType.DEBUG_RAM;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				show_type = DisplayDebug.ShowType.DEBUG_RAM;
			}
		});

		final Button btnRadioDebugList = new Button(types, SWT.RADIO);
		btnRadioDebugList.setText("Debug List");
		buttonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		buttonLayoutData.horizontalAlignment = GridData.CENTER;
		btnRadioDebugList.setLayoutData(buttonLayoutData);

		btnRadioDebugList.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				show_type = DisplayDebug.ShowType.DEBUG_LIST;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				show_type = DisplayDebug.ShowType.DEBUG_LIST;
			}
		});

		// The text is always empty at this point, so save and filter start disabled until a read
		// produces output.
		if (mainText.getText().trim().length() == 0) {
			saveDebug.setEnabled(false);
			filterDebug.setEnabled(false);
		}

		final Shell shell = parent.getShell();
		readDebugRAMButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final int methodId = log.methodEntry(e);
				// Cleared before the read so that the emptiness check afterwards reflects only
				// what this read displayed, through DisplayDebug's call to filterLines.
				mainText.setText("");
				try {
					new PenMonitorDialog(shell).run(false, true, new DisplayDebug(show_type));
					// Save and filter are enabled only when the read left visible text.
					if (mainText.getText().trim().length() == 0) {
						saveDebug.setEnabled(false);
						filterDebug.setEnabled(false);
					} else {
						saveDebug.setEnabled(true);
						filterDebug.setEnabled(true);
					}
				} catch (InterruptedException ex) {
					// An interrupted run is reported as a cancellation rather than as an error.
					MessageDialog.openInformation(shell, "Cancelled", ex.getMessage());
					log.methodException(methodId, ex);
				} catch (Exception ex) {
					MessageDialog.openError(shell, "Error", ex.getMessage());
					log.methodException(methodId, ex);
				} finally {
					try {
						// Runs on every path, so the debug view is brought back to the front after
						// success, cancellation or failure.
						DebugView.showDebugView();
					} catch (PartInitException e1) {
						log.methodException(methodId, e1);
					}
				}
				log.methodExit(methodId);
			}
		});

		// Pressing Enter in the expression field does a full new read with the current show_type
		// rather than only refiltering, and it enables save and filter before the read whatever
		// the result.
		exprText.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				final int methodId = log.methodEntry(e);
				mainText.setText("");
				saveDebug.setEnabled(true);
				filterDebug.setEnabled(true);
				try {
					new PenMonitorDialog(shell).run(false, true, new DisplayDebug(show_type));
				} catch (InvocationTargetException ex) {
					MessageDialog.openError(shell, "Error", ex.getMessage());
					log.methodException(methodId, ex);
				} catch (InterruptedException ex) {
					MessageDialog.openInformation(shell, "Cancelled", ex.getMessage());
					log.methodException(methodId, ex);
				}
				log.methodExit(methodId);
			}
		});

		saveDebug.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final int methodId = log.methodEntry(e);
				// open returns null when the dialog is cancelled, and nothing is written in that
				// case.
				String path = new FileDialog(shell, SWT.SAVE).open();
				if (path != null) {
					File file = new File(path);
					try {
						// FileWriter replaces any existing file at this path and uses the platform
						// default encoding.
						BufferedWriter writer = new BufferedWriter(new FileWriter(file));
						try {
							// When no filtering has happened yet the file is still created, but it
							// is left empty.
							if (filteredDebugRAM != null) {
								for (String line : filteredDebugRAM) {
									writer.write(line);
									writer.newLine();
								}
							}
						} finally {
							// Closing in the inner finally releases the file even if a write
							// fails; the IOException still reaches the outer catch.
							writer.close();
						}
					} catch (IOException ex) {
						Activator.errorDialog("Error.cannotWriteFile",
								ex,
								(file == null) ? "" : file.getAbsolutePath());
						log.methodException(methodId, ex);
					}
				}
				log.methodExit(methodId);
			}
		});

		filterDebug.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final int methodId = log.methodEntry(e);
				filterLines();
				log.methodExit(methodId);
			}
		});
		// Assigned only after every widget and listener exists, so other code never gets a
		// half-built view.
		currentView = this;
		log.methodExit(methodId);
	}

	public void filterLines() {
		final int methodId = log.methodEntry();
		// With no data, the previous filtered list and text are left as they were.
		if (debugRAM == null || debugRAM.size() < 1) {
			log.methodExit(methodId);
			return;
		}
		filteredDebugRAM = new ArrayList<String>(debugRAM.size());
		mainText.setText("");
		/* Calculate the applications to display, both system & app */
		boolean displaySystem = false;
		// Each selected label is replaced by a "[SimpleClassName]" filter word, or by null.
		// Example: selecting "<System>" and a penlet whose class is "com.x.Foo" gives apps =
		// {null, "[Foo]"} and displaySystem = true.
		String[] apps = appFilter.getSelection();
		if (apps.length >= 1) {
			boolean found = false;
			/* Replace app names with constructed filter words */
			for (int i = 0; i < apps.length; ++i) {
				String app = apps[i];
				// The penlet table is consulted first; the two fixed labels are compared only when
				// it yields no class name.
				String name = PenletView.penletNameToClassName(penletTable, app);
				if (name == null) {
					if (app.equals(JAVARUNTIME_APP_LABEL)) {
						name = app;
					}
					if (app.equals(SYSTEM_APP_LABEL)) {
						displaySystem = true;
					}
				}

				String filter = null;
				if (name != null) {
					found = true;
					/* Keep only the simple class name */
					int dot = name.lastIndexOf('.');
					if (dot >= 0) {
						name = name.substring(dot + 1);
					}
					filter = "[" + name + "]";
				}
				// Entries without a filter word become null and are skipped by the matching loop
				// below.
				apps[i] = filter;
			}
			// When no entry produced a filter word, for example when only "<System>" is selected,
			// apps becomes null, and the later else branch then drops every bracketed line.
			if (!found) {
				apps = null;
			}
		} else {
			/* No selection: no application filtering */
			apps = null;
		}

		/* Determine the level threshold */
		int levelIndex = 0;
		// levelIndex is the 1-based position of the chosen level in enum order (ERROR=1 …
		// DEBUG=4), or 0 for the empty entry. Example: WARN gives 2, so a line passes only if it
		// contains "] ERROR" or "] WARN".
		int count = 0;
		String logText = logFilter.getText().trim();
		for (LoggerLevel level : LoggerLevel.values()) {
			++count;
			if (logText.equals(level.name())) {
				levelIndex = count;
				break;
			}
		}
		// The expression is lowercased here, and matchText lowercases each target, so matching
		// ignores case.
		String exprStr = exprText.getText().trim().toLowerCase();
		if (exprStr.equals("") || exprStr.equals("*")) {
			exprStr = null;
		}
		for (String dbg : debugRAM) {
			// Escapes are removed before any test, and the stripped form is what gets stored and
			// displayed.
			dbg = removeEscapes(dbg);
			if (apps != null) {
				// A bracketed line passes when it contains any filter word anywhere, not only as
				// its prefix.
				if (dbg.startsWith("[")) {
					/* Line starts with [App/Lib] */
					/* Omit if app name doesn't match */
					boolean found = false;
					for (String app : apps) {
						if (app != null) {
							if (dbg.contains(app)) {
								found = true;
								break;
							}
						}
					}
					if (!found) {
						continue;
					}
				} else {
					/* System message */
					if (!displaySystem) {
						continue;
					}
				}
			} else {
				/* Only system selected: omit all [App/Lib] */
				if (displaySystem && dbg.startsWith("[")) {
					continue;
				}
			}
			/* Check the level */
			if (levelIndex > 0) {
				boolean found = false;
				// logLevelFilters is ordered like LoggerLevel, so the first levelIndex markers are
				// the chosen level and every more severe one.
				for (int i = 0; i < levelIndex; ++i) {
					if (dbg.contains(logLevelFilters.get(i))) {
						found = true;
						break;
					}
				}
				if (!found) {
					continue;
				}
			}
			/* Lastly, check the "contains" string */
			if (exprStr != null) {
				if (!matchText(exprStr, dbg)) {
					continue;
				}
			}

			/* We have a winner! */
			filteredDebugRAM.add(dbg);
			// The text widget and filteredDebugRAM receive the same lines in the same order.
			mainText.append(dbg + "\n");
		}
		log.methodExit(methodId);
	}

	/**
	 * Deletes every escape-bracket sequence up to and including the first 'd' or 'm'. On OS X the
	 * pattern also matches such a bracket sequence at the very start of the string when no escape
	 * character precedes it.
	 */
	private static String removeEscapes(String str) {
		final int methodId = log.methodEntry(DebugView.class, str);
		Matcher matcher = escPattern.matcher(str);
		return log.methodExit(methodId, matcher.replaceAll(""));
	}

	/**
	 * Expects pattern already lowercased. With '*', each piece must occur in the target, searched
	 * from the start index of the previous piece. Example: "err*pen" on "error in pen" finds "err"
	 * at 0, then "pen" from 0 at 9, so it returns true. A pattern of only asterisks splits into no
	 * pieces and matches everything. Without '*' it is a plain substring test.
	 */
	private static boolean matchText(String pattern, String target) {
		final int methodId = log.methodEntry(DebugView.class, pattern, target);
		target = target.toLowerCase();
		if (pattern.contains("*")) {
			String[] subs = pattern.split("\\*");
			int[] indexes = new int[subs.length];
			for (int i = 0, prevIndex = 0; i < subs.length; ++i) {
				if (i > 0) {
					prevIndex = indexes[i - 1];
				}
				indexes[i] = target.indexOf(subs[i], prevIndex);
				if (indexes[i] == -1) {
					return log.methodExit(methodId, false);
				}
			}
			return log.methodExit(methodId, true);
		}
		return log.methodExit(methodId, target.contains(pattern));
	}

	/**
	 * Sets the debug lines to filter.
	 */
	public void setDisplay(List<String> contents) {
		// Only stores the list; nothing is shown until filterLines runs, which DisplayDebug calls
		// right after this.
		log.method(contents);
		debugRAM = contents;
	}

	/**
	 * filterLines uses the table to map selected names to class names; the name list is applied on
	 * the next setFocus.
	 */
	public void setPenlets(Table table, List<String> newPenlets) {
		log.method(table, newPenlets);
		penletTable = table;
		penlets = newPenlets;
	}

	/**
	 * Rebuilds the application filter list, keeping the current selection.
	 */
	public void setFocus() {
		// Builds the list as "<System>", "JavaRuntime", then the penlets in reverse order, e.g.
		// [A, B] becomes [<System>, JavaRuntime, B, A]. The selection is captured first because
		// setItems replaces it. Previously selected names are reselected by equality, and names no
		// longer present are dropped.
		final int methodId = log.methodEntry();
		String[] selectedApps = appFilter.getSelection();
		String[] items = new String[penlets.size() + 2];
		int j = 0;
		items[j++] = SYSTEM_APP_LABEL;
		items[j++] = JAVARUNTIME_APP_LABEL;
		for (int i = penlets.size() - 1; i >= 0; --i) {
			items[j++] = penlets.get(i);
		}
		appFilter.setItems(items);
		if (selectedApps != null && selectedApps.length > 0) {
			for (int i = 0; i < items.length; ++i) {
				for (String app : selectedApps) {
					if (app.equals(items[i])) {
						appFilter.select(i);
					}
				}
			}
		}
		appFilter.redraw();
		log.methodExit(methodId);
	}

	@Override
	public void dispose() {
		// A newer view may already be recorded, so the field is cleared only when it still refers
		// to this one.
		if (currentView == this) {
			currentView = null;
		}
		super.dispose();
	}

	/* @category Static methods */

	public static DebugView getDebugView() throws PartInitException {
		// Opens the view only when none is recorded; otherwise returns the recorded instance
		// without activating it.
		final int methodId = log.methodEntry(DebugView.class);
		if (currentView == null) {
			showDebugView();
		}
		return log.methodExit(methodId, currentView);
	}

	public static DebugView showDebugView() throws PartInitException {
		final int methodId = log.methodEntry(DebugView.class);
		// Opens or activates the view with this id in the active page and records the returned
		// instance; PartInitException propagates to the caller.
		currentView = (DebugView) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow()
				.getActivePage()
				.showView("com.belravan.sdk.views.DebugView");
		return log.methodExit(methodId, currentView);
	}

	/* @category inner class */

	private static enum LoggerLevel {
		/**
		 * Declaration order must stay ERROR to DEBUG to match logLevelFilters and the threshold
		 * computed in filterLines.
		 */
		ERROR,
		WARN,
		INFO,
		DEBUG
	}
}
