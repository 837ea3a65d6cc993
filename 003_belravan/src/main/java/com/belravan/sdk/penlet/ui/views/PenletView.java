/*
 * Presents an Eclipse view listing the attached pens and, for the checked pen, its installed
 * penlets and AFD entries, and lets the user refresh, switch pens, sort columns and remove
 * entries. Widgets are built once in createPartControl. The RefreshView runnable then finds the
 * pens, refills the pen table and the parallel penIdList, and reloads both penlet tables for the
 * pen at penIndex. Install and Uninstall resolve their target pen through getPenId, which
 * refreshes first when no usable pen is known, and they share pulsePens, penIdList, penIndex and
 * the tables with RefreshView. Each long operation is an IRunnableWithProgress, run either in a
 * PenMonitorDialog or under a monitor handed in through refresh, newInstallAction or
 * newUninstallAction.
 */
package com.belravan.sdk.penlet.ui.views;

import com.belravan.sdk.common.Util;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.lib.penComm.PulsePen;
import com.belravan.sdk.lib.penComm.PulsePenChangeCallback;
import com.belravan.sdk.lib.penComm.PulsePenlets;
import com.belravan.sdk.lib.penComm.PulsePens;
import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkConnectionIOError;
import com.belravan.sdk.lib.penComm.interop.PulseExceptions.SdkException;
import com.belravan.sdk.lib.penComm.interop.type.PenletItem;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenLimitManager;
import com.belravan.sdk.penlet.resources.ViewMessages;
import com.belravan.sdk.penlet.ui.dialogs.PenMonitorDialog;

import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The runnables are inner classes, so they read and change this view's tables and pen state
 * directly.
 */
public class PenletView extends ViewPart {  
	
	// static variables
	private static final Logger log = Logger.getLogger(PenletView.class);
	  
	/**
	 * These counts size the TableColumn arrays and form the header message keys, e.g. penTable0 to
	 * penTable3; the width setters and the String arrays written into rows assume exactly these
	 * counts.
	 */
	private static final int NUM_PEN_COLUMNS = 4;
	private static final int NUM_AFD_COLUMNS = 3;
	private static final int NUM_PENLET_COLUMNS = 4;
	Button selectButton; 

	ScrolledComposite scrollComp;
	private Table penTable;
	private Table penletTable;
	private Table afdTable;
	/**
	 * Pen ids in the same order as the rows of penTable, so one penIndex picks both a row and its
	 * id.
	 */
	private List<Long> penIdList = new ArrayList<Long>();
	List<String> lockedList;
	
	/**
	 * Index of the checked pen row. The check handler sets it, RefreshView clamps it, and it is -1
	 * when no pens were found, which makes getPenId return -1.
	 */
	int penIndex = 0;
	
	/**
	 * Set by the first RefreshView.run, which also registers the attach callback.
	 */
	private PulsePens pulsePens = null;

	/**
	 * Reads the locked penlet names once; Uninstall only searches this list.
	 */
	public PenletView() {
		log.method();
		// names of locked penlets, removing them needs confirmation
		lockedList = Arrays.asList(Activator.getLockedPenlets());
	}

	/**
	 * Both the connect button and the check handler run RefreshView(false) in a PenMonitorDialog,
	 * so each of those refreshes begins and ends its own 6-unit task.
	 */
	public void createPartControl(Composite parent) {
		int entryTime = log.methodEntry(parent);
		
		// Only vertical scrolling is enabled; the resize listener below keeps the content as wide
		// as the client area.
		scrollComp = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL);

		final Composite comp = new Composite(scrollComp, SWT.NONE);
		GridLayout glayout = new GridLayout();
		glayout.verticalSpacing = 5;
		comp.setLayout(glayout);

		comp.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		Button selectButton = new Button(comp, SWT.PUSH);
		selectButton.setText(ViewMessages.getString("connectButton"));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = 10;
		data.horizontalAlignment = GridData.CENTER;
		selectButton.setLayoutData(data);
		
		// Create pen table widget
		createPenTable(comp);
		
		// Create penlet widget
		createPenletTable(comp);
		
		// Create afd table widget
		createAFDTable(comp);
		
		// Reacts only to clicks on a row's checkbox (detail CHECK); selecting a row without
		// touching its checkbox does nothing here.
		penTable.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				int id = log.methodEntry(event);

				if (event.detail == SWT.CHECK) {
					// Get selected pen info
					// on pen item selection or checking button; find out which pen item
					// was clicked and set checked button correctly
					boolean monitor = true;
					// Makes the checkboxes behave like radio buttons: only the clicked row stays
					// checked, and penIndex follows it so later getPenId calls target that pen.
					TableItem[] items = penTable.getItems();
					for (int i = 0; i < items.length; i++) {
						if (items[i] == (TableItem)event.item) {
							penIndex = i;
							items[i].setChecked(true);
							// If the clicked row was already selected, the penlet lists already
							// belong to it and no refresh is run; e.g. checking row 1 while row 1
							// is selected skips the dialog.
							if (penTable.getSelectionIndex() == i)
								monitor = false;
							penTable.setSelection(i);
						}
						else {
							items[i].setChecked(false);
						}
					}
					
					if (monitor) {
						Shell shell = event.display.getActiveShell();
						
						PenMonitorDialog dialog = new PenMonitorDialog(shell);
						try {		
							// InvocationTargetException and InterruptedException from the refresh
							// are shown in dialogs and logged.
							dialog.run(false, true, new RefreshView(false));
						} catch (InvocationTargetException ite) {
							MessageDialog.openError(shell, "Error getting pen info", ite.getMessage());
							log.methodException(id, ite);
						} catch (InterruptedException ie) {
							MessageDialog.openInformation(shell, "Cancelled", ie.getMessage());
							log.methodException(id, ie);
						} 
					}
				}
				
				log.methodExit(id);
			}
		});
		
		scrollComp.setContent(comp);
		scrollComp.setExpandVertical(true);
		scrollComp.setExpandHorizontal(true);
		
		// Resize scrolled composite
		scrollComp.addControlListener(new ControlAdapter() {
			
			public void controlResized(ControlEvent event) {
				int id = log.methodEntry(event);
				
				Rectangle r = scrollComp.getClientArea();
				// Computing the preferred height at the current client width makes the content fit
				// the view's width, while the scrolled composite shows a vertical bar once that
				// height exceeds the view.
				scrollComp.setMinSize(comp.computeSize(r.width, SWT.DEFAULT));
				
				log.methodExit(id);
			}
		});
		
		// Select button action
		final Shell shell = parent.getShell();
		
		selectButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent event) {
				int id = log.methodEntry(event);
								
				PenMonitorDialog dialog = new PenMonitorDialog(shell);
				try {
					dialog.run(false, true, new RefreshView(false));
				} catch (InvocationTargetException ite) {
					MessageDialog.openError(shell, "Error", ite.getMessage());
					log.methodException(id, ite);
				} catch (InterruptedException ie) {
					MessageDialog.openInformation(shell, "Cancelled", ie.getMessage());
					log.methodException(id, ie);
				} 
				
				log.methodExit(id);
			}
		});
		
		log.methodExit(entryTime);
	}

	/**
	 * Constructs pen table widget and adds it to top level composite
	 */
	private void createPenTable(Composite parent) {
		int id = log.methodEntry(parent);

		Label label = new Label(parent, SWT.NO_BACKGROUND);
		label.setText(ViewMessages.getString("penTableLabel"));
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = 10;
		label.setLayoutData(data);
		
		// SINGLE with CHECK gives each pen row a checkbox; the handler above leaves only the
		// clicked one checked.
		penTable = new Table(parent, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		penTable.setHeaderVisible(true);
		penTable.setLinesVisible(true);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = 0;
		data.heightHint = 55;
		penTable.setLayoutData(data); 

		TableColumn[] tc = new TableColumn[NUM_PEN_COLUMNS];
		for (int i = 0; i < NUM_PEN_COLUMNS; i++) {
			tc[i] = new TableColumn(penTable, SWT.NONE);
			tc[i].setText(ViewMessages.getString("penTable"+i));
		}
		tc[0].setWidth(110);
		tc[1].setWidth(90);
		tc[2].setWidth(55);
		tc[3].setWidth(60);
		
		log.methodExit(id);
	}
	
	/**
	 * Constructs penlet table widget and adds it to top level composite
	 */
	private void createPenletTable(Composite parent) {
		int id = log.methodEntry(parent);

		Label label = new Label(parent, SWT.NO_BACKGROUND);
		label.setText(ViewMessages.getString("penletTableLabel"));
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		penletTable = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		penletTable.setHeaderVisible(true);
		penletTable.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = 0;
		data.heightHint = 180;
		penletTable.setLayoutData(data); 

		TableColumn[] tc = new TableColumn[NUM_PENLET_COLUMNS];
		for (int i = 0; i < NUM_PENLET_COLUMNS; i++) {
			// Column 2 holds the formatted size and is right aligned; it gets the numeric sorter
			// below instead of a text sorter.
			tc[i] = new TableColumn(penletTable, i == 2 ? SWT.RIGHT : SWT.NONE);
			tc[i].setText(ViewMessages.getString("penletTable"+i));
		}
		tc[0].setWidth(100);
		tc[1].setWidth(120);
		tc[2].setWidth(80);
		tc[3].setWidth(80);
		
		// A one-element array lets the anonymous listeners read a value that changes across
		// iterations; each listener copies it into its own column field when constructed, so later
		// changes do not affect it.
		final int[] colIndex = new int[1];
		
		
		for (int i = 0; i < NUM_PENLET_COLUMNS; i++) {
			if (i != 2) {
				// add text sorting listener; the column counter is set to the current column
				colIndex[0] = i;
				// colIndex[0] equals i here, so text sorters are bound to columns 0, 1 and 3.
				tc[colIndex[0]].addListener(SWT.Selection, new Listener() {
				
					int				column = colIndex[0];
					// asc is kept per column: 1 sorts ascending, and it flips after each click, so
					// the next click on the same header sorts descending.
					int				asc = 1;
				
					public void handleEvent( Event e ) {
						int id = log.methodEntry(e);
						
						// Insertion sort done by moving rows: for each row i from 1, the first
						// earlier row j that it should precede receives a copy of row i at index j
						// and the old row is disposed. Example, ascending with B, A, C: A precedes
						// B, so it moves to index 0, giving A, B, C; C precedes neither and stays.
						TableItem[] items = penletTable.getItems();
						
						// Comparison follows the default locale's collation rules rather than raw
						// character codes.
						Collator collator = Collator.getInstance(Locale.getDefault());
						for (int i = 1; i < items.length; i++) {
							String value1 = items[i].getText(column);
							for (int j = 0; j < i; j++) {
								String value2 = items[j].getText(column);
								// A result of zero counts as in order, so equal rows keep their
								// relative order.
								if (asc * collator.compare(value1, value2) >= 0)
									continue;
								String[] values = {
										items[i].getText(0), 
										items[i].getText(1), 
										items[i].getText(2), 
										items[i].getText(3)
								};
								// The PenletItem stored as data must move with the row, because
								// Uninstall reads it for the locked check.
								Object data = items[i].getData();
								// Creating the copy at j first still works because j < i: the
								// insert shifts the old row to i+1, but items[i] still refers to
								// it.
								TableItem item = new TableItem(penletTable, SWT.NONE, j);
								items[i].dispose();
								item.setData(data);
								item.setText(values);
								// The snapshot is fetched again because the move made its order
								// stale.
								items = penletTable.getItems();
								// Ends the scan for this row; the outer loop goes on with i+1,
								// which is still the next unplaced row.
								break;
							}
						}
						
						asc *= -1;
						
						log.methodExit(id);
					}
				});
				colIndex[0]++;
			}
		}
		
		// add listener for size column
		tc[2].addListener(SWT.Selection, new Listener() {
		
			int				column = 2;
			int				asc = 1;
			// Parses the text written by RefreshView's df.format, grouping separators included,
			// e.g. 12,345 becomes 12345 in an English locale.
			DecimalFormat	df = new DecimalFormat();
			
			public void handleEvent( Event e ) {
				int id = log.methodEntry(e);
				
				TableItem[] items = penletTable.getItems();
				
				int value1 = 0, value2 = 0;
				try {
					for (int i = 1; i < items.length; i++) {
						value1 = df.parse(items[i].getText(column)).intValue();
						for (int j = 0; j < i; j++) {
							value2 = df.parse(items[j].getText(column)).intValue();
							// Sizes compare by subtraction; equal sizes keep their order, and asc
							// of -1 reverses the test.
							if (asc * (value1 - value2) >= 0)
								continue;
							String[] values = {
									items[i].getText(0), 
									items[i].getText(1), 
									items[i].getText(2), 
									items[i].getText(3)
							};
							Object data = items[i].getData();
							// Here the old row is disposed before inserting; since j < i, the
							// insert index j is unaffected.
							items[i].dispose();
							TableItem item = new TableItem(penletTable, SWT.NONE, j);
							item.setText(values);
							item.setData(data);
							items = penletTable.getItems();
							break;
						}
					}
				} catch (ParseException pe) {
					log.methodException(id, pe);
				}
				
				asc *= -1;
				
				log.methodExit(id);
			}
		});
 		
		// Listen for context menu
		penletTable.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseDown(MouseEvent event) {
				int id = log.methodEntry(event);

				if (event.button == 3) { // right mouse button
					Point pt = new Point(event.x, event.y);
					// getItem finds the row under the click, so a click on empty space below the
					// rows shows no menu.
					final TableItem ti = penletTable.getItem(pt);
					if (ti != null) {
						Menu menu = new Menu(penletTable.getShell(), SWT.POP_UP);
						MenuItem removeItem = new MenuItem(menu, SWT.PUSH);
						removeItem.setText(ViewMessages.getString("removePenlet", ti.getText(0)));
						removeItem.addSelectionListener(new SelectionAdapter() {
							
							public void widgetSelected(SelectionEvent event) {
								int id = log.method(event);

								PenMonitorDialog dialog = new PenMonitorDialog(penletTable.getShell());
								try {
									// Uninstall(ti) takes its name and class from columns 0 and 1
									// of the clicked row and begins its own task.
									dialog.run(false, true, new Uninstall(ti));
								} catch (InvocationTargetException ite) {
									MessageDialog.openError(penletTable.getShell(), "Error", ite.getMessage());
									log.methodException(id, ite);
								} catch (InterruptedException ie) {
									// ERROR_MARKER marks an interruption thrown after an error
									// dialog was already shown, so no second Cancelled dialog
									// appears.
									if ( ! ie.getMessage().equals("ERROR_MARKER") ) {
										MessageDialog.openInformation(penletTable.getShell(), "Cancelled", ie.getMessage());
										log.methodException(id, ie);
									}
								}
							}
						});
						
						// Mouse coordinates are relative to the table, while the pop-up needs
						// display coordinates.
						Point menuPt = penletTable.toDisplay(pt);
						menu.setLocation(menuPt.x, menuPt.y);
						menu.setVisible(true);
					}
					
					log.methodExit(id);
				}
			}
		});

		log.methodExit(id);
	}
	
	/**
	 * Constructs afd table widget and adds it to top level composite
	 */
	private void createAFDTable(Composite parent) {
		int id = log.methodEntry(parent);

		Label label = new Label(parent, SWT.NO_BACKGROUND);
		label.setText(ViewMessages.getString("afdTableLabel"));
		label.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		afdTable = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		afdTable.setHeaderVisible(true);
		afdTable.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalIndent = 0;
		data.heightHint = 300;
		afdTable.setLayoutData(data);

		TableColumn[] tc = new TableColumn[NUM_AFD_COLUMNS];
		for (int i = 0; i < NUM_AFD_COLUMNS; i++) {
			// Only the last column, the size, is right aligned.
			tc[i] = new TableColumn(afdTable, i < NUM_AFD_COLUMNS-1 ? SWT.NONE : SWT.RIGHT);
			tc[i].setText(ViewMessages.getString("afdTable"+i));
		}
		tc[0].setWidth(160);
		tc[1].setWidth(120);
		tc[2].setWidth(80);
		
		final int[] colIndex = new int[1];
		
		// colIndex starts at 0 and is bumped after each listener, so the two text sorters copy
		// columns 0 and 1.
		for (int i = 0; i < NUM_AFD_COLUMNS-1; i++) {
			tc[colIndex[0]].addListener(SWT.Selection, new Listener() {
			
				int				column = colIndex[0];
				int				asc = 1;
			
				public void handleEvent(Event e) {
					
					int id = log.methodEntry(e);
					
					// Same move-based insertion sort as the penlet table, over three columns.
					TableItem[] items = afdTable.getItems();
					
					Collator collator = Collator.getInstance(Locale.getDefault());
					for (int i = 1; i < items.length; i++) {
						String value1 = items[i].getText(column);
						for (int j = 0; j < i; j++) {
							String value2 = items[j].getText(column);
							if (asc * collator.compare(value1, value2) >= 0)
								continue;
							String[] values = {
									items[i].getText(0), 
									items[i].getText(1), 
									items[i].getText(2)
							};
							Object data = items[i].getData();
							items[i].dispose();
							TableItem item = new TableItem(afdTable, SWT.NONE, j);
							item.setText(values);
							item.setData(data);
							items = afdTable.getItems();
							break;
						}
					}
					
					asc *= -1;
					
					log.methodExit(id);
				}
			});
			colIndex[0]++;
		}
		
		// add listener for size column
		tc[2].addListener(SWT.Selection, new Listener() {
		
			int				column = 2;
			int				asc = 1;
			DecimalFormat	df = new DecimalFormat();
			
			public void handleEvent( Event e ) {
				int id = log.methodEntry(e);
				
				// Numeric sort of the size column, as in the penlet table.
				TableItem[] items = afdTable.getItems();
				
				int value1 = 0, value2 = 0;
				try {
					for (int i = 1; i < items.length; i++) {
						value1 = df.parse(items[i].getText(column)).intValue();
						for (int j = 0; j < i; j++) {
							value2 = df.parse(items[j].getText(column)).intValue();
							if (asc * (value1 - value2) >= 0)
								continue;
							
							String[] values = {
									items[i].getText(0), 
									items[i].getText(1), 
									items[i].getText(2) 
							};
							Object data = items[i].getData();
							items[i].dispose();
							TableItem item = new TableItem(afdTable, SWT.NONE, j);
							item.setText(values);
							item.setData(data);
							items = afdTable.getItems();
							break;
						}
					}
				} catch (ParseException pe) {
					log.methodException(id, pe);
				}
				
				asc *= -1;
				
				log.methodExit(id);
			}
		});
		
		afdTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent event) {

				int id = log.methodEntry(event);

				if (event.button == 3) { // right mouse button
					Point pt = new Point(event.x, event.y);
					final TableItem ti = afdTable.getItem(pt);
					if (ti != null) {
						Menu menu = new Menu(afdTable.getShell(), SWT.POP_UP);
						MenuItem removeItem = new MenuItem(menu, SWT.PUSH);
						// The label is built from a fixed English prefix and the name in column 0.
						removeItem.setText("Remove " + ti.getText(0));
						removeItem.addSelectionListener(new SelectionAdapter() {

							@Override
							public void widgetSelected(SelectionEvent event) {

								int id = log.method(event);

								PenMonitorDialog dialog = new PenMonitorDialog(
										afdTable.getShell());
								try {
									dialog.run(false, true, new Uninstall(ti));
								} catch (InvocationTargetException ite) {
									MessageDialog.openError(afdTable.getShell(), 
											"Error", ite.getMessage());
									log.methodException(id, ite);
								} catch (InterruptedException ie) {
									MessageDialog.openInformation(
											afdTable.getShell(), "Cancelled", ie.getMessage());
									log.methodException(id, ie);
								} catch (Exception e) {
									MessageDialog.openError(afdTable.getShell(), 
											"Error", e.getMessage());
									log.methodException(id, e);
								}
							}
						});

						Point menuPt = afdTable.toDisplay(pt);
						menu.setLocation(menuPt.x, menuPt.y);
						menu.setVisible(true);
					}
				}

				log.methodExit(id);
			}
		});
		
		log.methodExit(id);

	}

	public void setFocus() {
		log.method();
	}
	
		
	/**
	 * Simple lookup of passed in App Name in the given table to get the class name
	 * of the matching row.
	 * @param table table to search
	 * @param name application name
	 * @return the class name, or null if not found
	 */
	public static String penletNameToClassName(Table table, String name) {
		// Scans from the last row upward, so when several rows share a name the lowest one wins;
		// names are trimmed before the exact, case-sensitive match.
		int id = log.methodEntry(PenletView.class, table, name);
		
		String className = null;

		if (table != null) {
			TableItem[] items = table.getItems();

			for (int i = items.length - 1; i >= 0; i--) {
				if (items[i].getText(0).trim().equals(name)) {
					className = items[i].getText(1).trim();
					break;
				}
			}
		}
		
		return log.methodExit(id, className);
	}
	
	/**
	 * isEnd true tells RefreshView that the caller owns the monitor's task, so it neither begins
	 * nor ends it and only reports its units of work.
	 */
	public void refresh(IProgressMonitor monitor, boolean isEnd) throws InvocationTargetException, InterruptedException {
		int id = log.methodEntry(monitor, isEnd);

		RefreshView refreshView = new RefreshView(isEnd);
		refreshView.run(monitor);
		
		log.methodExit(id);
	}
	
	/**
	 * The Uninstall built here has no row and exists set to true: it finds the row by class name
	 * and reports under the caller's task.
	 */
	public IRunnableWithProgress newUninstallAction(String name, String className) {
		int id = log.methodEntry(name, className);
		
		return (IRunnableWithProgress)log.methodExit(id, new Uninstall(name, className));
	}
	
	/**
	 * isEnd becomes Install's refresh flag; when true the view reloads after a successful install.
	 */
	public IRunnableWithProgress newInstallAction(String name, String filename, boolean isEnd) {
		int id = log.methodEntry(name, filename, isEnd);
		return (IRunnableWithProgress)log.methodExit(id, new Install(name, filename, isEnd));
	}
	
	/**
	 * Refreshes only when a monitor is given and no usable index exists; otherwise it reports the
	 * same 6 units the refresh would have, so the caller's task total stays the same. With no pens
	 * attached the refresh leaves penIndex at -1 and the result is -1.
	 */
	public long getPenId(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		int id = log.methodEntry(monitor);
		
		long penId = -1;

		if ( monitor != null ) {
			if ( (penIdList == null || penIdList.size() < 1 ) || (penIndex >= penIdList.size() ) ) {
				refresh(monitor, true);
			} else {
				monitor.worked(6);
			}
		}

		if (penIndex >= 0 && penIdList != null && penIdList.size() > 0) {
			penId = penIdList.get(penIndex);
		}

		return log.methodExit(id, new Long(penId));
	}


	public static PenletView showPenletView() throws PartInitException {
		int id = log.methodEntry(PenletView.class);
		
		// Opens or activates the view by its registered id and returns its instance.
		PenletView penletView = (PenletView)PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow()
			.getActivePage().showView("com.belravan.sdk.views.PenletView");
		
		return log.methodExit(id, penletView);
	}
	
	/**
	 * Installs one file on the current pen: resolve the pen, register it with PenLimitManager,
	 * check firmware for AFD files, install, then optionally refresh. It calls subTask rather than
	 * beginTask, so whoever runs it supplies the surrounding task.
	 */
	public class Install implements IRunnableWithProgress {
		
		String 		appName = null;
		String 		filename = null;
		boolean 	refresh = false;

		public Install(String app, String file, boolean refresh) {
			log.method(app, file, refresh);
			
			this.appName = app;
			this.filename = file;
			this.refresh = refresh;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			int id = log.methodEntry(monitor);
			
			monitor.subTask(ViewMessages.getString("installMessage", appName));
			
			// getPenId may run a full refresh and report its work under this monitor.
			Long penId = getPenId(monitor);
			if ( penId < 0) {
				Activator.errorDialog("Error.noPens");
				return;
			}
					
			PulsePen pulsePen = pulsePens.getPenByID(penId);
			if ( pulsePen == null ) {  // refresh pen list, find pen again
				refresh(monitor, true);
				
				penId = getPenId(monitor);
				pulsePen = pulsePens.getPenByID(penId);
				if ( pulsePen == null) {
					log.error("Pen not found " + penId);
					Activator.errorDialog("Error.noPens");
					return;
				}
				
			}
			
			try {
				// Pens whose major type is -1 are not counted against the pen limit.
				if (  pulsePen.getPenType().getMajorType() != -1  ) {
					// Reading the count before and after addPen shows whether this pen was newly
					// registered; the warnings below appear only on that change.
					int oldNumPen = PenLimitManager.getCurrentPen();
					boolean ret = PenLimitManager.addPen(String.valueOf(penId.longValue()));
					int maxNumPen = PenLimitManager.getMaxPen();
					int newNumPen = PenLimitManager.getCurrentPen();
					log.info( ret + " " + maxNumPen + " " + newNumPen + " " + penId);
					if ( !ret ) {
						Activator.errorDialog("Error.exceedNumberOfPens", new Integer(maxNumPen));				
						return;
					}
					if (  oldNumPen != newNumPen  )
					{
						// Warns once the count passes half the limit: with a maximum of 10, 10/2+1
						// is 6, so the warning comes when the sixth pen is registered; with 7,
						// integer division puts it at 4.
						if ( (maxNumPen/2+1) == newNumPen ) {
							Activator.errorDialog("Warn.usingHaflOfPenNumLimit", new Integer(maxNumPen), new Integer(newNumPen), new Integer(maxNumPen-newNumPen));
						} else if ( newNumPen == maxNumPen ) {
							Activator.errorDialog("Warn.usingMaxNumOfPen", new Integer(maxNumPen));
						}
					}
				}
			} catch (SdkException e) {
				// A failure while reading the type or the limit is only logged, and the install
				// continues.
				log.methodException(id, e);
			}
			
			// Deploying an AFD needs pen software 2.4 or later
			if (this.filename.toLowerCase().trim().endsWith(".afd")) {
				try {
					String swVerStr = pulsePen.getHardware().getSoftwareRev();
					// The revision string is turned into a number for the comparison and
					// translated for the message; a pen at 2.3, for example, is refused.
					double swVer = Util.convertFirmwareVersion(swVerStr);

					if (swVer < 2.4) {
						Activator.errorDialog("Error.cannotDeployToOldFW", Util.translateFirmwareVersion(swVerStr));
						return;
					}
				} catch (SdkException se) {
					Activator.errorDialog("Error.cannotGetFW", se.getMessage());
					return;
				}
			}
			try {
				log.info("Installing " + filename);
				pulsePen.getPenlets().install(filename, "developer", "");
			} catch (SdkException e) {
				// The pen id appears in hex, matching the 0x form in the pen table.
				Activator.errorDialog("Error.cannotInstallPenlet", appName, filename, Long.toHexString(penId.longValue()), e.getMessage());
				return;
			}
			monitor.worked(4);
			
			if (refresh)
				refresh(monitor, true);
			
			log.methodExit(id);
		}
	}
	
	/**
	 * Removes one penlet or AFD by class name from the current pen and drops its row. exists is
	 * true only for the name-based constructor, meaning a caller owns the task; the row-based
	 * constructors begin a 10-unit task and end it.
	 */
	public class Uninstall implements IRunnableWithProgress {
		
		TableItem 	item = null;
		String 		appName = null;
		String 		className = null;
		boolean 	exists = false;
		
		public Uninstall(TableItem item, String appName, String className) {
			log.method(item, appName, className);
			
			this.item = item;
			this.appName = appName;
			this.className = className;
		}
		
		public Uninstall(TableItem item) {
			// Takes the name from column 0 and the class from column 1, both trimmed.
			this(item, item.getText(0).trim(), item.getText(1).trim());
		}
		
		public Uninstall(String appName, String className) {
			this(null, appName, className);
			exists = true;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			int id = log.methodEntry(monitor);
			
			if (!exists)
				monitor.beginTask(ViewMessages.getString("uninstallMessage", appName), 10);
			else
				monitor.subTask(ViewMessages.getString("uninstallMessage", appName));
			
			Long penId = getPenId(monitor);
			if ( penId < 0 ) {
				Activator.errorDialog("Error.noPens");
			} else {
				
				// Stays -1 when the row was given to the constructor; then the index is looked up
				// after uninstalling.
				int temp = -1;
				
				// Look for the class name in the penlet table.
				if (item == null) {
					// Bottom-up search by trimmed class name; temp keeps the found index so the
					// row can be removed without searching again.
					TableItem[] items = penletTable.getItems();
					for (int i = items.length -1; i >= 0; i--) {
						if (items[i].getText(1).trim().equals(className)) {
							temp = i;
							item = items[i];
							break;
						}
					}	
				}
				
				// Not found in penlet table, look in the AFD table.
				if (item == null) {
					TableItem[] items = afdTable.getItems();
					for (int i = items.length -1; i >= 0; i--) {
						if (items[i].getText(1).trim().equals(className)) {
							temp = i;
							item = items[i];
							break;
						}
					}	
				}
				
				// Didn't find item in either table.
				if (item == null) {
					Activator.errorDialog("Error.cannotUninstallNotFound", appName, className, Long.toHexString(penId.longValue()));
				} else {

					boolean confirmed = true;
					
					// Only ask for confirmation if this is a LOCKED penlet
					PenletItem penletItem = (PenletItem)item.getData();
					// Each row built by RefreshView carries its PenletItem; a row without one ends
					// here with only an error dialog.
					if ( penletItem == null )
					{
						Activator.errorDialog("Error.cannotFindPenletInfo");
					}
					else
					{
						// A non-zero high PA selects the AFD confirmation, asked when the entry is
						// locked or its column 0 text starts with LS_; other penlets ask when
						// locked or listed in lockedList.
						if ( penletItem.getHighPA() != 0 )
						{
							if (penletItem.getLocked() != 0 || (item.getText().indexOf("LS_") == 0)) {
								// Declining sets confirmed to false and skips the uninstall.
								confirmed = MessageDialog.openConfirm(Display.getCurrent()
										.getActiveShell(), "Confirmation", ViewMessages
										.getString("afdLocked", item.getText(0)));
							}
						}
						else
						{
							if (penletItem.getLocked() != 0 || lockedList.contains(item.getText().trim())) {
								confirmed = MessageDialog.openConfirm(Display.getCurrent()
										.getActiveShell(), "Confirmation", ViewMessages
										.getString("penletLocked", item.getText(0)));
							}
						}
						
						if (confirmed) {
							PulsePen pulsePen = pulsePens.getPenByID(penId);
							if ( pulsePen == null ) {  // refresh pen list, find pen again
								refresh(monitor, true);
								
								penId = getPenId(monitor);
								pulsePen = pulsePens.getPenByID(penId);
								if ( pulsePen == null) {
									log.error("Not found pen " + penId);
									Activator.errorDialog("Error.noPens");
									// ERROR_MARKER lets the penlet menu skip a second dialog after
									// the one just shown.
									throw log.methodThrowsException(id,
											new InterruptedException("ERROR_MARKER"));
								}
								
							}
							
							try {
								// Uninstalls on the pen by class name.
								pulsePen.getPenlets().uninstall(className);
								monitor.worked(4);
								
								// Remove table item; a row disposed by the refresh above is
								// rebuilt from the pen instead.
								if (item.isDisposed()) {
									refresh(monitor, true);
								} else {
									Table table = item.getParent();
									// With temp at -1 the row's index is searched in its own
									// table.
									if (temp < 0)
										temp  = Util.index(item.getParent().getItems(), item);
									table.remove(temp);
									table.redraw();
								}
							} catch (SdkConnectionIOError ce) {
								// A connection error and other SDK errors each still report 4
								// units, so the progress total matches the success path, but they
								// use different messages.
								monitor.worked(4);
								Activator.errorDialog("Error.cannotUninstallNotFound", appName, className, Long.toHexString(penId.longValue()), ce.getMessage());
								log.error(ce.getMessage());
								
							} catch (SdkException e) {
								monitor.worked(4);
								Activator.errorDialog("Error.cannotUninstallPenlet", appName, className, Long.toHexString(penId.longValue()), e.getMessage());
								log.error(e.getMessage());
							}
						}
					}
				}
			}
			
			if (!exists)
				monitor.done();
			
			log.methodExit(id);
		}
	}
	
	/**
	 * Re-reads the pens and the checked pen's penlets into the tables. Its flag tells whether a
	 * caller owns the monitor task: false begins a 6-unit task and ends it, true only reports 3
	 * units after the pen search and 3 after loading penlets.
	 */
	public class RefreshView implements IRunnableWithProgress {
		
		boolean exists = false;
		
		public RefreshView(boolean isEnd) {
			log.method(isEnd);
			
			exists = isEnd;
		}

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			int id = log.methodEntry();
			
			if (!exists)
				monitor.beginTask(ViewMessages.getString("monitorMessage"), 6);
			
			// Get pen information
			if ( pulsePens == null )
			{
				// Updates the hardware info of a pen passed to the attach callback; failures only
				// print a stack trace.
				PulsePenChangeCallback nac = new PulsePenChangeCallback() {

					public void callback(PulsePen pen) {

						try {
							pen.getHardware().update();
						} catch (SdkException se) {
							se.printStackTrace();
						}
					}
					
				};
								
				// Fetched once and kept, so the callback is registered only on the first refresh.
				pulsePens = PulsePens.getInstance();
				pulsePens.addAttachNormalCallback(nac);
			}

			try {
				// A failed search is logged, and whatever getPenList returns is still used.
				pulsePens.find();
			} catch (SdkException se) {
				log.error(se.getMessage());
			}
			// Clearing both together keeps penIdList aligned with the pen rows.
			penIdList.clear();
			penTable.removeAll();
			monitor.worked(3);
			
			List<PulsePen> pens = pulsePens.getPenList();
			
			if (pulsePens != null && pens != null && pens.size() > 0) {
					
				Iterator<PulsePen> it = pens.iterator();
				while ( it.hasNext() )
				{
					PulsePen pen = it.next();
					// A pen whose details cannot be read gets no row and no entry in penIdList.
					TableItem item = new TableItem(penTable, SWT.CHECK);
					
					String[] value = new String[NUM_PEN_COLUMNS];
					Long penId = new Long(0);
					String sira = "", spid = "", smajor = "", sminor = "";
					
					try {
						// get software revision
						pen.getHardware().update();
						penId = pen.getPenId();
						String spenType = pen.getState().toString();
						smajor = Util.translateFirmwareVersion(pen.getHardware().getSoftwareRev());
						sminor = pen.getHardware().getSoftwareSvnRev();
						
						// Column 0 shows the id in hex, e.g. 0x1a2b; the row data holds the Long
						// read back below to pick the penlet lists.
						value[0] = "0x" + Long.toHexString(penId.longValue());
						
						value[1] = spenType;
						value[2] = smajor;
						value[3] = sminor;
				
						item.setText(value);
						item.setData(penId);
						penIdList.add(penId);
					} catch (SdkException se) {
						item.dispose();
						log.error(se.getMessage());
					}
					

				}
				// Clamps the remembered index to the rebuilt list: 2 pens with penIndex 3 gives 1,
				// and -1 from an earlier empty refresh gives 0.
				penIndex = Math.max(0, Math.min(penIdList.size() - 1, penIndex));
				penTable.setSelection(penIndex);
				if (penIdList.size() > 0)
					penTable.getItem(penIndex).setChecked(true);
					
				// The penlet tables are reloaded only when a pen row with a Long id exists; if
				// every pen failed, the old penlet rows stay as they were.
				Object data = penIdList.size() > 0 ? penTable.getItem(penIndex).getData() : null;
					
				if (data != null && data instanceof Long) {
				
					Long  selPenId = (Long)data;
					
					penletTable.removeAll();
					afdTable.removeAll();

					PulsePen pulsePen = pulsePens.getPenByID(selPenId);

					if ( pulsePen == null ) {
						log.error("Not found pen " + selPenId);
						Activator.errorDialog("Error.noPens");
						// Thrown after the error dialog so callers can tell it from a user cancel.
						throw log.methodThrowsException(id,
								new InterruptedException("ERROR_MARKER"));
					}
											
					List<String> penletNames = new ArrayList<String>();
					
					// Sizes are written with grouping separators, which the numeric column sorters
					// parse back.
					DecimalFormat df = new DecimalFormat();
					PulsePenlets penpenlets = pulsePen.getPenlets();
									
					try {
						
						penpenlets.update();
						
						// getItems is viewed as a list of PenletItem through an unchecked cast via
						// a raw List.
						List<PenletItem> items = (List<PenletItem>) (List) penpenlets.getItems();
						
						Iterator<PenletItem> it2 = items.iterator();
						while (it2.hasNext()) {
							PenletItem item = it2.next();
							
							// Make sure application is installed.
							if (item.getInstalled() > 0) {
								// Does item hold a deployed intelligent penlet.
								if (item.getLowPA() != 0) {  
									
									// this is an afd
									TableItem penletItem = new TableItem(afdTable, SWT.CHECK);
									penletItem.setData(item);
									penletItem.setText(new String[] {
												item.getPenletName(), 
												item.getClassName(), 
												df.format(item.getSize()) 
									});
								}
								// Does item hold a pre-installed penlet.
								else {
									// this is a penlet
									String appName = item.getPenletName();
									TableItem penletItem = new TableItem(penletTable, SWT.CHECK);
									penletItem.setData(item);
									penletItem.setText(new String[] {
										appName, 
										item.getClassName(), 
										df.format(item.getSize()),
										item.getVersion()
									});
									penletNames.add(appName);
								}
							}
						}
					} catch (SdkException se) {
						// A failure while reading penlets keeps the rows already added.
						log.error(se.getMessage());
					}
					
					// Add penlet names to Debug View.
					try {
						DebugView debug = DebugView.getDebugView();
						if (debug != null) {
							debug.setPenlets(penletTable, penletNames);
						}
						
						// Brings this view to the front once the lists are filled.
						showPenletView();
						
					} catch (PartInitException pie) {
						log.methodException(id, pie);
					}
					
					monitor.worked(3);
				}
			} else {
				// The placeholder row has no data, and penIndex -1 makes getPenId return -1 until
				// a refresh finds a pen.
				new TableItem(penTable, SWT.NONE).setText(
								ViewMessages.getString("noPensConnected"));
				penletTable.removeAll();
				afdTable.removeAll();	
				penIndex = -1;
			}
			
			scrollComp.redraw();
			
			if (!exists)
				monitor.done();
			
			log.methodExit(id);
		}
	}
}
