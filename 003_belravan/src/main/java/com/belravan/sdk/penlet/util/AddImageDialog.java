/*
 * Shows a dialog for choosing an image file and a locale, and previews the image as a two-tone
 * bitmap at a chosen import size. Browsing or typing a path fires the imageText modify listener.
 * That listener checks that the file exists and has an accepted extension. It then either writes a
 * message onto the canvas or loads luminance data through ResourceConverter.getLuminance and
 * resizes the canvas and shell to importWidth*PIX_SIZE by importHeight*PIX_SIZE. The scale and the
 * luminance text drive each other and both set lum.avg_luminance, the threshold the paint listener
 * uses to colour each pixel light or dark. Edits to width or height re-fire the image listener,
 * and the result is read through getResource, getLumData and getSelectedLocale.
 */
package com.belravan.sdk.penlet.util;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.DialogMessages;
import com.belravan.sdk.penlet.resources.WizardMessages;
import com.belravan.sdk.penlet.ui.editors.LumData;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddImageDialog extends AddFileResourceDialog {

	/**
	 * methodEntry returns a token that the listeners pass back to methodExit or methodException.
	 */
	private static Logger log = Logger.getLogger(AddImageDialog.class);

	/**
	 * Each image pixel is drawn as a PIX_SIZE by PIX_SIZE square, so the default 96x18 import
	 * gives a 288x54 canvas, the size the image listener checks for.
	 */
	public static final int PIX_SIZE = 3;
	public static final Color dark = new Color(Display.getCurrent(),50,50,0);
	/**
	 * These colours are built when the class loads, using Display.getCurrent(), which returns null
	 * off the SWT UI thread; the class must first be loaded on the UI thread.
	 */
	public static final Color black = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	public static final Color light = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

	Button[] wpkButton = new Button[ResourceConverter.WavePackOption.values().length];
	
	/**
	 * Holds the caller's set itself, because setLocales assigns it. The combo is filled from it
	 * only once, in createUI.
	 */
	private Set<String> locales;

	/**
	 * Set to "default" when the UI is built and replaced by the combo text whenever the combo's
	 * modify or selection listener fires.
	 */
	private String locale = "";
	private Text imageText;
	private Canvas penCanvas;
	private Text lumText;
	/**
	 * Null until a supported non-ARW image loads and cleared on every path edit; its avg_luminance
	 * is the threshold the scale and lumText edit.
	 */
	private LumData lum = null;
	private Text importWidthText;
	private Text importHeightText;
	/**
	 * Import size in image pixels; the text listeners cap it at 255, and it shrinks to a loaded
	 * image's size.
	 */
	private int importWidth = 96;
	private int importHeight = 18;
	private Combo localeCombo;

	public AddImageDialog(Shell parentShell, String title, Set<String> supportedLocales) {
		super(parentShell, title);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		locales = new HashSet<String>();
		setLocales(supportedLocales);
	}
	
	public void setLocales(Set<String> supportedLocales) {
		locales = supportedLocales;
	}
	
	@Override
	protected void createUI(Composite composite){
		int me = log.methodEntry();
		// Reset here so every build of the dialog area starts from the default size and no
		// preview.
		importWidth = 96;
		importHeight = 18;
		lum = null;
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 10;
		layout.marginHeight = 20;
		// Three columns: full-width rows span 3, the path field spans 2 next to the Browse button,
		// and each size label sits beside a field spanning 2.
		layout.numColumns = 3;
		composite.setLayout(layout);
		
		Label chooseImageLabel = new Label(composite, SWT.WRAP);
		chooseImageLabel.setText(DialogMessages.getString("imageLabel")); //$NON-NLS-1$
		GridData labelLayout = new GridData(GridData.FILL_HORIZONTAL);
		labelLayout.horizontalSpan = 3;
		chooseImageLabel.setLayoutData(labelLayout);
		
		imageText = new Text(composite, SWT.BORDER);
		GridData textLayout = new GridData(GridData.FILL_HORIZONTAL);
		textLayout.horizontalSpan = 2;
		imageText.setLayoutData(textLayout);
		Button imageBrowseButton = new Button(composite, SWT.PUSH);
		imageBrowseButton.setText(DialogMessages.getString("browseButton")); //$NON-NLS-1$
		imageBrowseButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				int me = log.methodEntry(e);
				FileDialog fileDlg = new FileDialog(((Button) e.widget).getShell(), SWT.OPEN);
				fileDlg.setText(DialogMessages.getString("imageFileDialog")); //$NON-NLS-1$
				fileDlg.setFilterNames(AddImageDialog.this.getExtensionNames());
				fileDlg.setFilterExtensions(AddImageDialog.this.getExtensions());
				// setText below fires the imageText modify listener, which validates the file and
				// sets value again.
				AddImageDialog.this.value = fileDlg.open();
				if (value!=null)
					imageText.setText(AddImageDialog.this.value.toString());
				log.methodExit(me);
			}
		});			
		
		Label localeLabel  = new Label(composite, SWT.NONE);
		localeLabel.setText(WizardMessages.getString("ARWPage.Locale")); //$NON-NLS-1$

		localeCombo = new Combo(composite, SWT.BORDER|SWT.READ_ONLY);
		localeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		localeCombo.setToolTipText(WizardMessages.getString("ARWPage.Help.Locale")); //$NON-NLS-1$
		localeCombo.clearSelection();
		GridData cgd = new GridData();
		cgd.horizontalSpan=2;
		cgd.widthHint=100;
		localeCombo.setLayoutData(cgd);		
		locale = "default";
		for (String loc:locales) {
			localeCombo.add(loc);
		}
		
		localeCombo.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				locale = localeCombo.getText();
			}
		});
		
		localeCombo.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				locale = localeCombo.getText();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// With an empty locale set nothing is selected and locale stays "default".
		localeCombo.select(0);

		
		Label importWidthLabel = new Label(composite, SWT.NONE);
		importWidthLabel.setText(DialogMessages.getString("importWidth")); //$NON-NLS-1$
		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		importWidthLabel.setLayoutData(gd);
		
		importWidthText = new Text(composite, SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.widthHint = 100;
		importWidthText.setLayoutData(gd);		
		importWidthText.setText(importWidth+""); //$NON-NLS-1$
		
		Label importHeightLabel = new Label(composite, SWT.WRAP);
		importHeightLabel.setText(DialogMessages.getString("importHeight")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 1;
		importHeightLabel.setLayoutData(gd);

		importHeightText = new Text(composite, SWT.BORDER);
		gd = new GridData();
		gd.horizontalSpan = 2;
		gd.widthHint = 100;
		importHeightText.setLayoutData(gd);		
		importHeightText.setText(importHeight+""); //$NON-NLS-1$

		Label lumLabel = new Label(composite, SWT.WRAP);
		lumLabel.setText(DialogMessages.getString("lumLabel")); //$NON-NLS-1$

		// Starts at 50 of 100 to match "0.50"; once an image loads, its range becomes the image's
		// minimum and maximum luminance.
		final Scale scale = new Scale(composite, SWT.HORIZONTAL);
		scale.setMaximum(100);
		scale.setMinimum(0);
		scale.setSelection(50);
		GridData scaleLayout = new GridData(GridData.FILL_HORIZONTAL);
		scale.setLayoutData(scaleLayout);

		lumText = new Text(composite, SWT.BORDER);
		lumText.setText("0.50"); //$NON-NLS-1$

		penCanvas = new Canvas(composite, SWT.DOUBLE_BUFFERED);
		GridData canvasLayout = new GridData();
		// 18*3 by 96*3 gives the default 54 by 288 canvas.
		canvasLayout.heightHint = importHeight*PIX_SIZE;
		canvasLayout.widthHint = importWidth*PIX_SIZE;
		canvasLayout.horizontalSpan = 3;
		canvasLayout.horizontalAlignment = GridData.CENTER;
		canvasLayout.verticalIndent = 10;
		
		penCanvas.setLayoutData(canvasLayout);
		penCanvas.setBackground(dark);
		// Builds the preview whenever the path changes, and is also re-fired by the width and
		// height listeners after a size change.
		imageText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				int me = log.methodEntry(e);
				String sampleImage = ((Text) e.widget).getText().trim();
				
				lum = null; 
				
				File imageFile = new File(sampleImage); 
				// The extension runs from the last dot and is lowercased, for example "logo.PNG"
				// gives ".png"; a path whose only dot is its first character keeps an empty
				// extension.
				int dIndex = sampleImage.lastIndexOf(".");
				String extension = "";
				if(dIndex > 0) { 
					extension = sampleImage.substring(dIndex, sampleImage.length()).toLowerCase();
				}
    			
				// Accepted only if a dot exists, the file exists and "*"+extension+";" appears in
				// the list, for example ".png" matching "*.png;".
				if(!(dIndex >= 0 && imageFile.exists() && "*.gif; *.jpg; *.jpeg; *.png; *.bmp; *.arw;".contains("*" + extension + ";"))) {
					AddImageDialog.this.value=null;
					
					// Canvas data holds a message for the next paint, which draws it instead of a
					// preview.
					penCanvas.setData("Invalid selected file");
					
    				GridData canvasLayout = (GridData) penCanvas.getLayoutData();
					// 288x54 is the default preview size; if the canvas already has it, a repaint
					// is enough, otherwise it is resized and the layout and shell are redone.
					if (canvasLayout.widthHint==288 && canvasLayout.heightHint==54) {
    					penCanvas.redraw();
    					penCanvas.update();
					} else {
    					canvasLayout.widthHint=288;
    					canvasLayout.heightHint=54;
    					penCanvas.getParent().layout(true);
    					try {
        					// The shell is sized to the preferred size of the canvas's
        					// great-grandparent; any failure is logged so the listener still
        					// finishes.
        					Point size = penCanvas.getParent().getParent().getParent().computeSize(-1, -1, true);
    						penCanvas.getShell().setSize(size.x, size.y);
    					} catch(Exception ex) {
    						log.methodException(me, ex);
    					}
					}

    				// OK and the size and threshold controls stay off until a valid file is
    				// chosen.
    				getButton(Dialog.OK).setEnabled(false);								
					importWidthText.setEnabled(false);
					importHeightText.setEnabled(false);
					lumText.setEnabled(false);
					scale.setEnabled(false);

					log.methodExit(me);
					return;
				}
				getButton(Dialog.OK).setEnabled(true);								
				importWidthText.setEnabled(true);
				importHeightText.setEnabled(true);
				lumText.setEnabled(true);
				scale.setEnabled(true);
				// For ARW files no preview is built: the size and threshold controls are locked,
				// but value is set so OK stays enabled.
				if(extension.equals(".arw") || !("*.gif; *.jpg; *.jpeg; *.png; *.bmp; *.arw".contains(extension))) {
					importWidthText.setEnabled(false);
					importHeightText.setEnabled(false);
					lumText.setEnabled(false);
					scale.setEnabled(false);
					
    				GridData canvasLayout = (GridData) penCanvas.getLayoutData();
					value = imageFile;
					penCanvas.setData("ARW file is selected");
					
					if (canvasLayout.widthHint==288 && canvasLayout.heightHint==54) {
    					penCanvas.redraw();
    					penCanvas.update();
					} else {
    					canvasLayout.widthHint = 288;
    					canvasLayout.heightHint = 54;
    					penCanvas.getParent().layout(true);
    					try {
        					Point size = penCanvas.getParent().getParent().getParent().computeSize(-1, -1, true);
    						penCanvas.getShell().setSize(size.x, size.y);
    					} catch (Exception ex) {
    						log.methodException(me, ex);
    					}
					}					
					
				} else {
    				value=imageFile;					
    				
					// Loads luminance at the current import size; the LumData supplies the width,
					// height, pixel values and min, max and average luminance used below.
					lum = ResourceConverter.getLuminance(sampleImage,importWidth,importHeight);		
    				
					// The scale range becomes the image's luminance range, with its average as the
					// starting threshold.
					scale.setMaximum(lum.max_luminance);
    				scale.setMinimum(lum.min_luminance);
    				scale.setSelection(lum.avg_luminance);

    				DecimalFormat df = new DecimalFormat("0.00");
    				// For example, avg 121 and max 240 give "0.50". Setting lumText fires its
    				// listener, which sets the scale and lum.avg_luminance to round(0.50*240)=120.
    				double value = (double)scale.getSelection()/scale.getMaximum();
    				lumText.setText(df.format(value));
    				    				
    				GridData canvasLayout = (GridData) penCanvas.getLayoutData();

					// If the image is smaller than the requested size, the size shrinks to the
					// image's. The field's listener then sees no change and returns early, so it
					// does not re-fire this listener.
					if (lum.width < importWidth) {
						importWidth = lum.width;
						importWidthText.setText(importWidth+"");
					}
					if (lum.height < importHeight) {
						importHeight = lum.height;
						importHeightText.setText(importHeight+"");
					}

    				// The canvas hint follows the possibly reduced import size, for example 40x10
    				// pixels gives a 120x30 canvas.
    				canvasLayout.widthHint = importWidth*PIX_SIZE;
    				canvasLayout.heightHint = importHeight*PIX_SIZE;
    				penCanvas.getParent().layout(true);		

    				try {
    					Point size = penCanvas.getParent().getParent().getParent().computeSize(-1, -1, true);
    					penCanvas.getShell().setSize(size.x, size.y);
    				} catch (Exception ex) {
    					log.methodException(me, ex);
    				}
    				penCanvas.redraw();
    				penCanvas.update();
				}
				log.methodExit(me);
			}
		});	
		
		// Keeps lumText showing selection/maximum and moves the threshold with the slider.
		scale.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				int me = log.methodEntry(e);
				DecimalFormat df = new DecimalFormat("0.00");
				double value = (double)((Scale)e.widget).getSelection()/((Scale)e.widget).getMaximum();
				// lumText's listener resets the scale to round(text*max), so the exact position is
				// saved and restored. For example, with max 240, 121 shows "0.50", is reset to
				// 120, and is put back to 121.
				int sel = ((Scale)e.widget).getSelection();
				lumText.setText(df.format(value));
				((Scale)e.widget).setSelection(sel);
				if (lum!=null) {
					lum.avg_luminance = ((Scale)e.widget).getSelection();
    				penCanvas.redraw();
    				penCanvas.update();
				}
				log.methodExit(me);
			}
		});			
		
		importWidthText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				int me = log.method();

				int oldImportWidth = importWidth;
				String widthStr = importWidthText.getText().trim();
				// An empty or non-digit entry shows an error and restores the previous width; that
				// setText re-fires this listener with an unchanged value, which returns early.
				if (!widthStr.matches("[0-9]+")) {
					MessageDialog.openError(getShell(), "Error", "Invalid number format.");
					importWidthText.setText(importWidth+"");
				} else {
					Integer x = Integer.parseInt(widthStr);
					if (x>255) {
						MessageDialog.openError(getShell(), "Error", "Invalid number. Number must be less than 256.");
						importWidthText.setText(importWidth+"");
					} else {
						importWidth = x;
					}
					// Returns early when the width is unchanged, which also ends the re-entrant
					// call caused by setText above.
					if(importWidth == oldImportWidth) {
						return;
					}
    					    				
    				GridData canvasLayout = (GridData) penCanvas.getLayoutData();

    				canvasLayout.widthHint = importWidth*PIX_SIZE;
    				penCanvas.getParent().layout(true);		

    				try {
    					Point size = penCanvas.getParent().getParent().getParent().computeSize(-1, -1, true);
    					penCanvas.getShell().setSize(size.x, size.y);
    				} catch (Exception ex) {
    					log.methodException(me, ex);
    				}
    				
    				// re-run the image listener so the preview is rebuilt with the new size
    				Event event = new Event();
    				event.widget = imageText;
    				imageText.notifyListeners(SWT.Modify, event);

				}
				
			}
		});
		
		// Same flow as the width listener, applied to the height and the canvas heightHint.
		importHeightText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				int me = log.method();

				int oldImportHeight = importHeight;
				
				String heightStr = importHeightText.getText().trim();
				if (!heightStr.matches("[0-9]+")) {
					MessageDialog.openError(getShell(), "Error", "Invalid number format.");
					importHeightText.setText(importHeight+"");
				} else {
					Integer x = Integer.parseInt(heightStr);
					if (x>255) {
						MessageDialog.openError(getShell(), "Error", "Invalid number. Number must be less than 256.");
						importHeightText.setText(importHeight+"");
					} else {
						importHeight = x;
					}
					    				
					if(importHeight == oldImportHeight) {
						return;
					}
					
    				GridData canvasLayout = (GridData) penCanvas.getLayoutData();

    				canvasLayout.heightHint = importHeight*PIX_SIZE;
    				penCanvas.getParent().layout(true);		

    				try {
    					Point size = penCanvas.getParent().getParent().getParent().computeSize(-1, -1, true);
    					penCanvas.getShell().setSize(size.x, size.y);
    				} catch (Exception ex) {
    					log.methodException(me, ex);
    				}
    				
    				// re-run the image listener so the preview is rebuilt with the new size
    				Event event = new Event();
    				event.widget = imageText;
    				imageText.notifyListeners(SWT.Modify, event);
					
				}				
				
			}
		});
		
		
		
		// Accepts a fraction from 0 to 1. Text that is not a number or is out of range turns red
		// and leaves the scale and threshold as they were.
		lumText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				int me = log.methodEntry(e);
				float value=0;
				try {
					value = Float.parseFloat(((Text)e.widget).getText().trim());
				} catch (NumberFormatException ex) {
					lumText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
					log.methodException(me, ex);
					log.methodExit(me);
					return;
				}
				if (value>=0 && value<=1) {
					lumText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
					// Maps the fraction onto the scale range, for example "0.25" with max 240
					// gives 60.
					int i = Math.round(value*scale.getMaximum());
    				scale.setSelection(i);
					if (lum!=null) {
						lum.avg_luminance = i;
        				penCanvas.redraw();
        				penCanvas.update();
    				}
				} else {
					lumText.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
				}
				log.methodExit(me);
			}
		});
	
		penCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				int me = log.methodEntry(e);
				GC gc = e.gc;				
				// A pending message is drawn once on white and then cleared, so the following
				// paint shows the preview again.
				if (penCanvas.getData()!=null) {
					gc.setBackground(light);
					gc.fillRectangle(penCanvas.getClientArea());
					gc.drawText(penCanvas.getData().toString(), 10, 10);
					penCanvas.setData(null);
				} else if (lum!=null) {
					
					int index=0;
					int height = lum.height;					
					int width = lum.width;
					
					// Pixels are read in row-major order, one square per pixel; a pixel brighter
					// than avg_luminance is light, otherwise dark, so pixels must hold at least
					// width*height values.
					for (int y=0; y<height*PIX_SIZE; y+=PIX_SIZE) 
						for (int x=0; x<width*PIX_SIZE; x+=PIX_SIZE) {
							if (lum.pixels[index++]>lum.avg_luminance)
								gc.setBackground(light);
							else
								gc.setBackground(dark);
							gc.fillRectangle(x, y, PIX_SIZE, PIX_SIZE);
						}
				} 
				log.methodExit(me);
			}
		});
		
		// These start disabled; only the image listener enables them, after it accepts a file.
		importWidthText.setEnabled(false);
		importHeightText.setEnabled(false);
		lumText.setEnabled(false);
		scale.setEnabled(false);
				
		log.methodExit(me);
		
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Control c = super.createButtonBar(parent);
		// The OK button exists only after super.createButtonBar, so it is disabled here until a
		// valid file is chosen.
		getButton(Dialog.OK).setEnabled(false);
		return c;
	}
	
	/**
	 * Null when no file, an invalid file or an ARW file is selected; otherwise avg_luminance holds
	 * the chosen threshold.
	 */
	public LumData getLumData() {
		return lum;
	}
	
	@Override
	public File getResource() {
		// Returns a new File from value's string form, or null when no valid file is set.
		if (value == null)
			return null;
		else
			return new File(value.toString());
	}
	
	public String getSelectedLocale() {
		return locale;
	}
}
