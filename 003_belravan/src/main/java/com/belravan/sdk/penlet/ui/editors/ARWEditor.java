/*
 * Edits a one-bit-per-pixel mask image inside an Eclipse editor. init reads the file's header and
 * packed bits into the darkPixels grid. The SWT canvas paints that grid as enlarged cells, mouse
 * handlers change it, and doSave packs the grid back into bytes and writes the file. darkPixels is
 * the live image. darkPixels_cache keeps the grid as it stood at the last load or mouse-up, so
 * shape mode can restore it on every drag step and redraw the preview shape from scratch.
 * Mouse-down pushes a copy onto the undo buffer and clears redo, while the dirty flag and
 * PROP_DIRTY events drive the save state.
 */
package com.belravan.sdk.penlet.ui.editors;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.util.CircularBuffer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Editor for ARW mask images. An ARW file has a 6 byte header
 * (0x41, 0x52, 0x57, 0x01, width in pixels, height in pixels) followed by the mask,
 * one bit per pixel, 8 pixels per byte, most significant bit first.
 * A cleared bit is a dark pixel, a set bit a light one.
 */
public class ARWEditor extends EditorPart {
	private static final Logger log = Logger.getLogger(ARWEditor.class);
	
	/**
	 * Default image size in cells; it stays in effect when init reads no image. DISPLAY_RATIO is
	 * 96/18, about 5.33.
	 */
	public static final int DISPLAY_WIDTH = 96;
	public static final int DISPLAY_HEIGHT = 18;
	public static final double DISPLAY_RATIO = (double) DISPLAY_WIDTH / DISPLAY_HEIGHT;
	/**
	 * Each image cell is drawn as a 12x12 screen square, and mouse coordinates are divided by 12
	 * to find the cell, so x=30 falls in column 2.
	 */
	public static final int PIX_SIZE = 12;
	/**
	 * Capacity handed to each of the two CircularBuffer instances below.
	 */
	private static final int BUFFER_SIZE = 20;
	
	/**
	 * Lets the anonymous listeners reach this editor for firePropertyChange and closeEditor.
	 */
	ARWEditor editor;
	Canvas canvas;
	GC gc;
	Color dark;
	Color medium;
	Color light;
	IFile inFile;
	IProject project;
	boolean mouseDrag = false;
	boolean dirty = false;
	
	int imageWidth = DISPLAY_WIDTH;
	int imageHeight = DISPLAY_HEIGHT;
	/**
	 * Inclusive cell rectangle of the latest change, set by the mouse handlers; the paint listener
	 * resets both to null after each paint.
	 */
	Point changeFromPoint = null;
	Point changeToPoint = null;
	boolean shape_mode = false;
	/**
	 * Cell where the current shape-mode drag began; every shape is drawn from this anchor to the
	 * cursor.
	 */
	Point shape_startPoint = null;
	Shape shape = Shape.ECLIPSE;
	PenColor used_color = PenColor.BLACK;
	public static enum PenColor {WHITE, BLACK};
	boolean invert = false;
	boolean fill = false;
	boolean dragDark = true;
	/**
	 * Indexed [row][column]; true means a dark cell, which is a cleared bit in the file.
	 */
	boolean[][] darkPixels;
	/**
	 * Snapshot restored before each shape preview, so only the latest preview stays in darkPixels
	 * while dragging.
	 */
	boolean[][] darkPixels_cache;
	/**
	 * Mouse-down adds the pre-stroke grid here; the redo buffer is cleared whenever a new stroke
	 * starts.
	 */
	CircularBuffer<boolean[][]> darkPixels_undo = new CircularBuffer<boolean[][]>(BUFFER_SIZE);	
	CircularBuffer<boolean[][]> darkPixels_redo = new CircularBuffer<boolean[][]>(BUFFER_SIZE);	
	/**
	 * Last cell handled during a drag; it lets repeated moves inside one cell be skipped and gives
	 * shape mode the extent of the previous preview.
	 */
	int old_x, old_y;
	/**
	 * Scratch mask for init's bit decoding, moved from 128 down to 1 for each byte.
	 */
	int bitMask;
	/**
	 * Bytes per row, not pixels; init sets imageWidth to fileWidth * 8.
	 */
	int fileWidth;
	int fileHeight;
	private PenletProject penletproject = null;
	/**
	 * Created in init and removed from the workspace in dispose.
	 */
	private IResourceChangeListener resourceChangeListener;
	/**
	 * Each editor has its own action contributor so globalActions can be perfomed separately.
	 */
	private ARWEditorBarContributor editorContributor;
	
	public ARWEditor() {
		log.method();
		editor = this;
	}

	@Override
	public void createPartControl(Composite parent) {
		// Eclipse calls init before this method, so imageWidth and imageHeight already hold the
		// loaded size when the canvas is sized. A 96x18 image gives a 1152x216 canvas.
		int entry = log.methodEntry(parent);
		// These colors are allocated here and released in dispose().
		dark = new Color(parent.getDisplay(), 70, 70, 105);
		medium = new Color(parent.getDisplay(), 182, 182, 210);
		light = new Color (parent.getDisplay(), 235, 235, 255);
		
		final ScrolledComposite scrollComp = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		final Composite comp = new Composite(scrollComp, SWT.NULL);
		comp.setBackground(medium);
		comp.setLayout(new GridLayout());

		// Partial redraws happen on every drag step, so the canvas is double buffered to avoid
		// flicker.
		canvas = new Canvas(comp, SWT.DOUBLE_BUFFERED);
		GridData data = new GridData();
		data.heightHint = imageHeight * PIX_SIZE;
		data.widthHint = imageWidth * PIX_SIZE;
		data.horizontalAlignment = GridData.CENTER;
		canvas.setLayoutData(data);
		canvas.setBackground(dark);
		
		canvas.addPaintListener(new PaintListener() {	
			// Repaints only the cells touching the clip rectangle of the paint event, taking
			// colors from darkPixels.
			public void paintControl(PaintEvent e) {
				int entry = log.methodEntry(e);
				//If there is no image, return.
				if (darkPixels == null) {
					log.methodExit(entry);
					return;
				}
				
				int x0 = 0;
				int y0 = 0;
				int x1 = imageWidth;
				int y1 = imageHeight;
				
				if (changeFromPoint != null && changeToPoint != null) {
					x0 = changeFromPoint.x;
					y0 = changeFromPoint.y;
					x1 = changeToPoint.x;
					y1 = changeToPoint.y;
				}
				x1++;
				y1++;
				// The event's GC is kept in the gc field.
				gc = e.gc;
				Rectangle clipping = gc.getClipping();
		
				// Converts the clip rectangle to cells with a one-cell margin, clamped to the
				// image. A clip at x=30, width=20 gives columns max(2-1,0)=1 up to
				// min(50/12+1,imageWidth)=5 exclusive, so cells 1 to 4 are painted.
				int xx0 = Math.max(clipping.x / PIX_SIZE - 1, 0);
				int yy0 = Math.max(clipping.y / PIX_SIZE - 1, 0);
				int xx1 = Math.min((clipping.x + clipping.width) / PIX_SIZE + 1, imageWidth);
				int yy1 = Math.min((clipping.y + clipping.height) / PIX_SIZE + 1, imageHeight);
	
				for (int j = yy0; j < yy1; j++) {
					for (int i = xx0; i < xx1; i++) {
						//draw a pixel
						if (darkPixels[j][i])
							gc.setBackground(dark);
						else gc.setBackground(light);
						gc.fillRectangle(i * PIX_SIZE, j * PIX_SIZE, PIX_SIZE, PIX_SIZE);
					}					
				}
				// Clears the change rectangle so the next paint request starts without a stale
				// one.
				changeFromPoint = changeToPoint = null;
				log.methodExit(entry);
			}
		});
		
		canvas.addMouseListener(new MouseAdapter() {
			// Left button starts a stroke or shape; right button builds and shows the context
			// menu.
			public void mouseDown(MouseEvent e) {
				//Add the current pixel state to the list of undos.
				if (e.button == 1) {
					if (darkPixels == null)
						return;
					// Pushes a fresh array onto the undo buffer; the loop below fills the entry
					// returned by getCurrent with a copy of the live grid.
					darkPixels_undo.add(new boolean[imageHeight][imageWidth]);
					// A new stroke makes undo possible and invalidates anything that could be
					// redone, so redo is disabled and its buffer emptied.
					editorContributor.getActionBars().getGlobalActionHandler(ActionFactory.UNDO.getId()).setEnabled(true);
					editorContributor.getActionBars().getGlobalActionHandler(ActionFactory.REDO.getId()).setEnabled(false);
					darkPixels_redo.clearBuffer();
					for (int j = 0; j < imageHeight; j++) {
						for (int i = 0; i < imageWidth; i++) {
							darkPixels_undo.getCurrent()[j][i] = darkPixels[j][i];
						}
					}
					
					// The editor is marked dirty before the cell is changed, so even a click that
					// leaves the cell as it was enables save.
					dirty = true;
					editor.firePropertyChange(PROP_DIRTY);
					int px0 = e.x / PIX_SIZE;
					int py0 = e.y / PIX_SIZE;
					if (px0 > imageWidth && py0 > imageHeight)
						return;
					// The pen color picks the value written: WHITE writes false (light), BLACK
					// writes true (dark).
					boolean dark_wb = true;
					switch (used_color) {
						case WHITE : dark_wb = false;
							break;
						case BLACK : dark_wb = true;
							break;						
						default : dark_wb = true;
							break;
					}
					// With invert on, the pen color is ignored and the clicked cell is toggled.
					if (invert) {
						dark_wb = !(darkPixels[py0][px0]);
					}
					darkPixels[py0][px0] = dark_wb;
						
					// Shape mode anchors the shape at the clicked cell; later moves draw from
					// here.
					if (shape_mode) {
						shape_startPoint = new Point(px0, py0);
					}
					
					// The change is one cell, so the redraw below clips to one 12x12 square; cell
					// (3,1) redraws 36,12,12,12.
					changeFromPoint = changeToPoint = new Point(px0, py0);
					//Redraw only the changed area
					((Canvas)e.widget).redraw(changeFromPoint.x * PIX_SIZE, changeFromPoint.y * PIX_SIZE, (changeToPoint.x - changeFromPoint.x + 1) * PIX_SIZE, (changeToPoint.y - changeFromPoint.y + 1) * PIX_SIZE, true);
					// Arms the move listener until mouseUp clears this flag.
					mouseDrag = true;
					old_x = px0;
					old_y = py0;
				}else if (e.button == 3) {
					//Context menu
					final Menu menu = new Menu(Display.getCurrent().getActiveShell(), SWT.POP_UP);
					// A new popup is built on each right-click. Disposal is deferred with
					// asyncExec so that an item's selection listener can still run after the menu
					// is hidden.
					menu.addMenuListener(new MenuAdapter() {
						@Override
						public void menuHidden(MenuEvent e2) {
							menu.getDisplay().asyncExec(new Runnable() {
								public void run() {
									menu.dispose();
								}
							});
						}
					});
					final MenuItem shapeModeItem = new MenuItem(menu, SWT.CHECK);
					shapeModeItem.setText("Shape mode");
					shapeModeItem.setSelection(shape_mode);
					shapeModeItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e2) {
							// Copies the check state of the item, so shape mode can be switched
							// off here.
							shape_mode = shapeModeItem.getSelection();
						}
					});
					MenuItem clearItem = new MenuItem(menu, SWT.PUSH);
					clearItem.setText("Clear all");
					clearItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// Clear all sets every cell dark in both the live grid and the cache,
							// so a following shape drag restores to the cleared image. No undo
							// entry is pushed for it.
							dirty = true;
							editor.firePropertyChange(PROP_DIRTY);
							for (int j = 0; j < imageHeight; j++) {
								for (int i = 0; i < imageWidth; i++) {
									darkPixels[j][i] = true;
									darkPixels_cache[j][i] = true;
								}
							}
							canvas.redraw();
						}
					});
					
					new MenuItem(menu, SWT.SEPARATOR);
					
					// Choosing a shape also forces shape mode on. The check marks only reflect the
					// shape field when the menu opens.
					MenuItem lineItem = new MenuItem(menu, SWT.CHECK);
					lineItem.setText("Draw a line");
					lineItem.setSelection(shape == Shape.LINE);
					lineItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							shape_mode = true;
							shape = Shape.LINE;
						}
					});
					MenuItem ellipseItem = new MenuItem(menu, SWT.CHECK);
					ellipseItem.setText("Draw an elipse");
					ellipseItem.setSelection(shape == Shape.ECLIPSE);
					ellipseItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							shape_mode = true;
							shape = Shape.ECLIPSE;
						}
					});
					MenuItem rectangleItem = new MenuItem(menu, SWT.CHECK);
					rectangleItem.setText("Draw a rectangle");
					rectangleItem.setSelection(shape == Shape.RECTANGLE);
					rectangleItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							shape_mode = true;
							shape = Shape.RECTANGLE;
						}
					});
					
					new MenuItem(menu, SWT.SEPARATOR);
					
					MenuItem colorItem = new MenuItem(menu, SWT.CASCADE);
					colorItem.setText("Color");
					final Menu colorMenu = new Menu (colorItem);
					colorItem.setMenu(colorMenu);
					
					final MenuItem blackItem = new MenuItem(colorMenu, SWT.RADIO);
					blackItem.setText("Black");
					blackItem.setSelection(used_color == PenColor.BLACK);
					// Black and White are disabled while invert is on, because invert ignores the
					// chosen color.
					blackItem.setEnabled(!invert);
					blackItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e2) {
							if (blackItem.getSelection())
								used_color = PenColor.BLACK;
						}
					});
					final MenuItem whiteItem = new MenuItem(colorMenu, SWT.RADIO);
					whiteItem.setText("White");
					whiteItem.setSelection(used_color == PenColor.WHITE);
					whiteItem.setEnabled(!invert);
					whiteItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e2) {
							if (whiteItem.getSelection())
								used_color = PenColor.WHITE;
						}
					});
					
					new MenuItem(colorMenu, SWT.SEPARATOR);
					
					final MenuItem invertColor = new MenuItem(colorMenu, SWT.CHECK);
					invertColor.setText("Invert");
					invertColor.setSelection(invert);
					invertColor.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e2) {
							// Flips the flag itself instead of reading the item state, then syncs
							// the item to match.
							invert = !invert;
							invertColor.setSelection(invert);
						}
					});
					final MenuItem fillColor = new MenuItem(colorMenu, SWT.CHECK);
					fillColor.setText("Fill");
					fillColor.setSelection(fill);
					fillColor.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e2) {
							fill = !fill;
							fillColor.setSelection(fill);
						}
					});
						
					// The menu is placed at the click point converted to display coordinates.
					Point point = new Point(e.x, e.y);
					Point sPoint = ((Control)e.getSource()).toDisplay(point);
					menu.setLocation(sPoint.x, sPoint.y);
					menu.setVisible(true);
				}
			}
	
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseUp(MouseEvent e) {
				// Ends the drag and copies the live grid into the cache. This commits the shape
				// drawn by the drag, so the next preview restores to an image that already
				// contains it.
				log.method(e);
				mouseDrag = false;
				if (darkPixels_cache == null)
					return;
				for (int j = 0; j < imageHeight; j++) {
					for (int i = 0; i < imageWidth; i++) {
						darkPixels_cache[j][i] = darkPixels[j][i];
					}
				}
			}
		});
		
		canvas.addMouseMoveListener(new MouseMoveListener() {
			private Point oldChangeFromPoint;
			private Point oldChangeToPoint;

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.MouseMoveListener#mouseMove(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseMove(MouseEvent e) {
				// Acts only while a left-button drag is active.
				if (mouseDrag) {
					int px = e.x / PIX_SIZE;
					int py = e.y / PIX_SIZE;
					
					// Moves inside the cell already handled are ignored, so a toggling pen under
					// invert flips each cell once per entry.
					if (px == old_x && py == old_y)
						return;
					boolean dark_wb = true;
					switch (used_color) {
						case WHITE : dark_wb = false;
							break;
						case BLACK : dark_wb = true;
							break;						
						default : dark_wb = true;
							break;
					}
					// Freehand writes only cells inside the image; a move outside changes nothing
					// but still updates old_x and old_y below.
					if (!shape_mode) {//freehand drawing
						if (px >= 0 && px < imageWidth && py >= 0 && py < imageHeight) {
							if (invert)
								dark_wb = !(darkPixels[py][px]);
							darkPixels[py][px] = dark_wb;										
							changeFromPoint = changeToPoint = new Point(px, py);
						}
					}else{// in shape mode
						if (px >= 0 && px < imageWidth && py >= 0 && py < imageHeight) {
							// Preview step: rebuild the shape from the anchor to the cursor on top
							// of the cached image.
							int x0 = shape_startPoint.x;
							int y0 = shape_startPoint.y;
							// The change rectangle is normalized so From is the top-left corner,
							// while dirx and diry keep the direction from anchor to cursor for the
							// drawing loops. Anchor (5,2) with cursor (1,4) gives dirx=-1, From
							// (1,2), To (5,4).
							changeFromPoint = new Point(x0, y0);
							changeToPoint = new Point(px, py);
							oldChangeFromPoint = new Point(x0, y0);
							oldChangeToPoint = new Point(old_x, old_y);
							int dirx = 1;
							int diry = 1;
							if (x0 > px) {
								dirx = -1;
								changeFromPoint.x = px;
								changeToPoint.x = x0;
							}
							if (y0 > py) {
								diry = -1;
								changeFromPoint.y = py;
								changeToPoint.y = y0;
							}
							//We must redraw the canvas in the old region, where the dragged shape has
							//been displayed, to remove all the old mess.							
							if (x0 > old_x) {
								// The previous preview spanned anchor to old cursor; it is
								// normalized the same way so its area can be repainted.
								oldChangeFromPoint.x = old_x;
								oldChangeToPoint.x = x0;
							}
							if (y0 > old_y) {
								oldChangeFromPoint.y = old_y;
								oldChangeToPoint.y = y0;
							}
							//We restore the image, to the state of the last mouse-down event. 
							for (int j = 0; j < imageHeight; j++) {
								// Drops the previous preview by restoring the last committed
								// image.
								for (int i = 0; i < imageWidth; i++) {
									darkPixels[j][i] = darkPixels_cache[j][i];
								}
							}

							//Extend the redraw area to cover the previously drawn shape
							if (changeFromPoint.x > oldChangeFromPoint.x)
								changeFromPoint.x = oldChangeFromPoint.x;
							// Grows the redraw area to the union of the new and old rectangles.
							// With the new one at (2,2)-(5,4) and the old at (2,2)-(7,3), cells
							// (2,2)-(7,4) are repainted, erasing what is left of the larger old
							// shape.
							if (changeFromPoint.y > oldChangeFromPoint.y)
								changeFromPoint.y = oldChangeFromPoint.y;
							if (changeToPoint.x < oldChangeToPoint.x)
								changeToPoint.x = oldChangeToPoint.x;
							if (changeToPoint.y < oldChangeToPoint.y)
								changeToPoint.y = oldChangeToPoint.y;
							
							if (shape == Shape.RECTANGLE) {
								// The four edge loops split the cells so that, when anchor and
								// cursor differ in both x and y, each border cell is written once,
								// which matters under invert. For anchor (0,0) and cursor (2,2):
								// top row gets x 0..1, bottom row x 0..2, left column y 1, right
								// column y 0..1.
								if (!fill) {//draw the border only
									for (int i = 0; i < Math.abs(px - x0); i++) {
										if (invert) dark_wb = !(darkPixels[y0][x0 + i * dirx]);
										darkPixels[y0][x0 + i * dirx] = dark_wb;															
									}
									for (int i = 0; i <= Math.abs(px - x0); i++) {
										if (invert) dark_wb = !(darkPixels[py][x0 + i * dirx]);
										darkPixels[py][x0 + i * dirx] = dark_wb;															
									}
									for (int i = 1; i < Math.abs(py - y0); i++) {
										if (invert) dark_wb = !(darkPixels[y0 + i * diry][x0]);
										darkPixels[y0 + i * diry][x0] = dark_wb;															
									}
									for (int i = 0; i <= Math.abs(py - y0) - 1; i++) {
										if (invert) dark_wb = !(darkPixels[y0 + i * diry][px]);
										darkPixels[y0 + i * diry][px] = dark_wb;															
									}
								}else {//draw fill
									// Fill writes every cell of the inclusive rectangle between
									// anchor and cursor.
									for (int j = 0; j <= Math.abs(py - y0); j++)
										for (int i = 0; i <= Math.abs(px - x0); i++) {
											if (invert) dark_wb = !(darkPixels[y0 + j * diry][x0 + i * dirx]);
											darkPixels[y0 + j * diry][x0 + i * dirx] = dark_wb;															
										}
								}
							}else if (shape == Shape.ECLIPSE) {
								//draw the eclipse on the start of this rectangle
								boolean[][] pixels = PlotEllipse(Math.abs(px - x0) / 2, Math.abs(py - y0) / 2, fill);
								// The ellipse uses half the rectangle's width and height, rounded
								// down, as radii. Its (2*r2+1) by (2*r1+1) array is placed at the
								// rectangle's top-left. Anchor (2,1) with cursor (9,6) gives radii
								// 3 and 2, covering columns 2..8 and rows 1..5, inside the dragged
								// rectangle.
								for (int j = 0; j < pixels.length; j++) {
									for (int i = 0; i < pixels[j].length; i++) {
										if (pixels[j][i]) {
											int xc = x0 < px ? x0 : px;
											int yc = y0 < py ? y0 : py;
											if (invert) dark_wb = ! (darkPixels[yc + j][xc + i]);
											darkPixels[yc + j][xc + i] = dark_wb;
										}
									}
								}
							}else if (shape == Shape.LINE) {
								//draw the line from the start point to the cursor
								boolean[][] pixels = PlotLine(x0, y0, px, py, darkPixels[0].length, darkPixels.length);
								for (int j = 0; j < pixels.length; j++) {
									for (int i = 0; i < pixels[j].length; i++) {
										if (pixels[j][i]) {
											if (invert) dark_wb = ! (darkPixels[j][i]);
											darkPixels[j][i] = dark_wb;
										}
									}
								}
							}
						}
					}
					//Redraw only the changed area
					if (changeFromPoint != null && changeToPoint != null)
						((Canvas)e.widget).redraw(changeFromPoint.x * PIX_SIZE, changeFromPoint.y * PIX_SIZE, (changeToPoint.x - changeFromPoint.x + 1) * PIX_SIZE, (changeToPoint.y - changeFromPoint.y + 1) * PIX_SIZE, true);
					((Canvas)e.widget).update();
					// Remembers this cell for the same-cell check and as the old preview corner on
					// the next move.
					old_x = px;
					old_y = py;
				}
			}
		});
		
		// The minimum size is recomputed on every resize, so scrollbars appear once the view is
		// smaller than the canvas.
		scrollComp.setContent(comp);
		scrollComp.setExpandVertical(true);
		scrollComp.setExpandHorizontal(true);
		scrollComp.getVerticalBar().setIncrement(20);
		scrollComp.getHorizontalBar().setIncrement(20);
		scrollComp.addControlListener(new ControlAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			public void controlResized(ControlEvent e) {
				int entry = log.methodEntry(e);
				scrollComp.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				log.methodExit(entry);
			}
		});
		log.methodExit(entry);
	}

	/** 
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		// Packs each row eight cells per byte, most significant bit first, setting a bit for each
		// light cell. Light cells at z=0 and z=2 give 128+32=160, stored as byte -96. Each bit is
		// added at most once, so the byte += keeps that bit pattern.
		int entry = log.methodEntry(monitor);
		// A clean editor writes nothing.
		if (dirty) {
			// imageWidth is a multiple of 8 after a load, since init sets it to fileWidth * 8, so
			// rows pack into whole bytes.
			byte[] bytes = new byte[imageHeight * imageWidth / 8];
			for (int j = 0; j < imageHeight; j++) {
				for (int i = 0; i < imageWidth / 8; i++) {
					for (int z = 0; z < 8; z++) {
						if (!(darkPixels[j][i * 8 + z])) {
							bytes[(j * imageWidth / 8 + i)] += 128 >> z;
						}
					}
				}
			}
			// The stored width is the padded imageWidth, capped at 255, not the width originally
			// read. Width and height must fit in one unsigned byte (0-255), because init reads them
			// back with & 0xff.
			byte[] header = {0x41, 0x52, 0x57, 0x01, (byte)Math.min(imageWidth, 255), (byte)imageHeight};
			byte[] totalBytes = new byte[bytes.length + header.length];
			System.arraycopy(header, 0, totalBytes, 0, header.length);
			System.arraycopy(bytes, 0, totalBytes, header.length, bytes.length);

			// setContents is called with force true and keepHistory false. dirty is cleared only
			// after it succeeds, so a failed write leaves the editor dirty.
			ByteArrayInputStream bais = new ByteArrayInputStream(totalBytes);
			try {
				inFile.setContents(bais, true, false, null);
				dirty = false;
				editor.firePropertyChange(PROP_DIRTY);
			}catch (final CoreException e) {
				Activator.errorDialog("Error.cannotWriteImageFile", e, new Object[] {inFile == null ? "" : inFile.getFullPath().toOSString()});
				log.methodException(entry, e);
			}
		}
		log.methodExit(entry);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Binds the editor to its file, decodes the image, and registers a workspace listener that
		// closes the editor when its project or file goes away. Any exception in this sequence
		// shows an error dialog and leaves later steps undone.
		int entry = log.methodEntry(site, input);
		setSite(site);
		setInput(input);
		FileEditorInput inputFile = (FileEditorInput)input;
		setPartName(inputFile.getName());
		inFile = inputFile.getFile();
		project = inFile.getProject();
		editorContributor = (ARWEditorBarContributor) editor.getEditorSite().getActionBarContributor();
		//Read the image file. If it cannot be read, the image stays blank and an error dialog is shown.
		try {
			InputStream is = inputFile.getFile().getContents();
			try {
			// More than 6 bytes are needed: the 6-byte header plus at least one byte of mask.
			if (is.available() > 6) {
				byte[] header = new byte[6];
				is.read(header);
				// The width byte is rounded up to whole bytes: a width of 90 gives (90+7)/8 = 12
				// bytes per row, so imageWidth becomes 96 and the padding columns become editable
				// cells.
				fileWidth = (((header[4] & 0xff) + 7) / 8);
				fileHeight = header[5] & 0xff;
				byte[] bytes = new byte[fileWidth * fileHeight];
				is.read(bytes);
				imageHeight = fileHeight;
				imageWidth = fileWidth * 8;
				darkPixels = new boolean[imageHeight][imageWidth];
				darkPixels_cache = new boolean[imageHeight][imageWidth];
				for (int j = 0; j < imageHeight; j++) {
					for (int i = 0; i < imageWidth / 8; i++) {
						bitMask = 128;
						for (int z = 0; z < 8; z++) {
							// A cleared bit becomes a dark cell; bitMask starts at 128 and shifts
							// right once per cell.
							darkPixels[j][i * 8 + z] = ((bytes[(j * fileWidth + i)] & bitMask) == 0);
							bitMask >>= 1;
						}
					}
				}

				// Seeds the cache so the first shape drag restores to the loaded image.
				for (int j = 0; j < imageHeight; j++) {
					for (int i = 0; i < imageWidth; i++) {
						darkPixels_cache[j][i] = darkPixels[j][i];
					}
				}
			}
			} finally {
				// The stream is closed even when decoding throws.
				is.close();
			}
			//Obtain project nature
			penletproject = (PenletProject) (((IFileEditorInput) input).getFile().getProject().getNature("com.belravan.sdk.penletProject.PenletNature"));
			// Handles two event types: PRE_DELETE of this project, and POST_CHANGE deltas that
			// touch the edited file.
			resourceChangeListener = new IResourceChangeListener() {
				public void resourceChanged(IResourceChangeEvent changeEvent) {
					
		            //Obtain the project full path
		            final IPath projectPath = penletproject.getProject().getFullPath();
					//Must run this on the UI thread, since its calling editor methods
		            Display display = getSite().getShell().getDisplay();
					display.asyncExec(new Runnable() {
						public void run() {
								//Is this event fired because the project has been deleted?
								if (changeEvent.getType() == IResourceChangeEvent.PRE_DELETE) {					
									//Is the deleted project the project associated to this editor?
									if (changeEvent.getResource().getFullPath().equals(projectPath)) {
										//Close the editor
										getSite().getPage().closeEditor(editor, false);																
									}
								}
								//Just in case, the image file of the editor has been deleted by something
								else if (changeEvent.getType() == IResourceChangeEvent.POST_CHANGE) {
									// A non-null delta means the change touched this file; the
									// exists check tells deletion apart from an edit.
									IResourceDelta elementFileDelta = changeEvent.getDelta().findMember(inputFile.getFile().getFullPath());															
									//Is the image of the editor has been deleted?
									if (elementFileDelta != null && !inputFile.exists()) {
										//Close the editor
										getSite().getPage().closeEditor(editor, false);																	
									}
								}
						}
					});				
				}
			};			
			// Registered with the workspace; dispose removes it only when penletproject was set.
			penletproject.getProject().getWorkspace().addResourceChangeListener(resourceChangeListener);
		}catch (Exception e) {
			Activator.errorDialog("Error.cannotReadImageFile", e, new Object[] {inFile == null ? "" : inFile.getFullPath().toOSString()});
			log.methodException(entry, e);
		}
		log.methodExit(entry);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isDirty()
	 */
	public boolean isDirty() {
		// Reports the dirty flag, which mouse edits and Clear all set and a successful save
		// clears.
		int entry = log.methodEntry();
		return log.methodExit(entry, dirty);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		// Save As is not offered, so doSaveAs only logs.
		int entry = log.methodEntry();
		return log.methodExit(entry, false);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {
		log.method();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#setFocus()
	 */
	public void setFocus() {
		// Turns undo and redo back on when their buffers hold entries. It never disables them
		// here.
		if (darkPixels_undo.getBufferSize() > 0)
			editorContributor.getActionBars().getGlobalActionHandler(ActionFactory.UNDO.getId()).setEnabled(true);
		if (darkPixels_redo.getBufferSize() > 0)	
			editorContributor.getActionBars().getGlobalActionHandler(ActionFactory.REDO.getId()).setEnabled(true);
		log.method();
	}
	
	/**
	 * Dispose of the color objects and remove the resource listener.
	 * 
	 * @see org.eclipse.ui.part.EditorPart#dispose()
	 */
	@Override
	public void dispose() {
		// Releases the three colors from createPartControl and unregisters the workspace listener.
		int entry = log.methodEntry();
		light.dispose();
		medium.dispose();
		dark.dispose();
		if (penletproject != null)
			penletproject.getProject().getWorkspace().removeResourceChangeListener(resourceChangeListener);
		super.dispose();
		log.methodExit(entry);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#firePropertyChange(int)
	 */
	@Override
	protected void firePropertyChange(int property) {
		super.firePropertyChange(property);
	}
	
	private enum Shape{
	     /**
	      * The shape drawn in shape mode; the shape field starts at ECLIPSE.
	      */
	     ECLIPSE,
	     RECTANGLE,
	     LINE
	}

	/**
	 * Find points (x,y) of an ellipse with: (x/rx)^2 + (y/ry)^2 = 1 and mirror them
	 * into a pixel array centered at (rx, ry).
	 * 
	 * @param r1
	 *            - xRadius.
	 * @param r2
	 *            - yRadius.
	 * @param fill
	 *            - whether the ellipse is filled.
	 */
	private static boolean[][] PlotEllipse(int r1, int r2, boolean fill) {
		// Midpoint ellipse plot in two regions. The first walks from (r1,0) raising y, the second
		// from (0,r2) raising x, and each point is mirrored into four quadrants. With a zero
		// radius, r1=0 and r2=2 give a 5x1 column with every cell set.
		int xc = r1;
		int yc = r2;
		boolean[][] pixels = new boolean[2 * r2 + 1][2 * r1 + 1];
		if (r1 == 0 || r2 == 0) {
			// A zero radius leaves a straight run of cells, one row or one column wide.
			for (int j = 0; j < pixels.length; j++)
				for (int i = 0; i < pixels[j].length; i++)
					pixels[j][i] = true;
			return pixels;
		}
	
		// Precomputed 2*r1^2 and 2*r2^2 are the per-step increments of the stopping values and
		// error terms.
		int twoASquare = 2 * r1 * r1;
		int twoBSquare = 2 * r2 * r2;
		// first set of points, starting on the x axis
		int x = r1;
		// Region one continues while 2*r2^2*x is at least 2*r1^2*y, which is the part where y
		// changes faster than x along the curve.
		int y = 0;
		int xChange = r2 * r2 * (1 - 2 * r1);
		int yChange = r1 * r1;
		int ellipseError = 0;
		int stoppingX = twoBSquare * r1;
		int stoppingY = 0;
	
		// Each step raises y; x drops by one only when twice the error plus xChange turns
		// positive, meaning the midpoint lies outside the ellipse.
		while (stoppingX >= stoppingY) {
			Plot4EllipsePoints(xc, yc, x, y, pixels, fill);
			y++;
			stoppingY = stoppingY + twoASquare;
			ellipseError = ellipseError + yChange;
			yChange = yChange + twoASquare;
	
			if (2 * ellipseError + xChange > 0) {
				x--;
				stoppingX = stoppingX - twoBSquare;
				ellipseError = ellipseError + xChange;
				xChange = xChange + twoBSquare;
			}
		}
	
		// second set of points, starting on the y axis
		x = 0;
		// Region two mirrors region one with the axes swapped, walking x up from the top of the
		// ellipse until its stopping value passes the other.
		y = r2;
		xChange = r2 * r2;
		yChange = r1 * r1 * (1 - 2 * r2);
		ellipseError = 0;
		stoppingX = 0;
		stoppingY = twoASquare * r2;
	
		while (stoppingX <= stoppingY) {
			Plot4EllipsePoints(xc, yc, x, y, pixels, fill);
			x++;
			stoppingX = stoppingX + twoBSquare;
			ellipseError = ellipseError + xChange;
			xChange = xChange + twoBSquare;
	
			if (2 * ellipseError + yChange > 0) {
				y--;
				stoppingY = stoppingY - twoASquare;
				ellipseError = ellipseError + yChange;
				yChange = yChange + twoASquare;
			}
		}
	
		return pixels;
	}

	
	/**
	 * Set the pixels in one quadrant. This method plots the pixels in such a way that it mirrors the computed points in all four quadrants of an ellipse.
	 * 
	 * @param xc
	 *            - value to center the ellipse at: (xc, yc).
	 * @param yc
	 *            - value to center the ellipse at: (xc, yc).
	 * @param x
	 *            - value of the current x.
	 * @param y
	 *            - value of the current y.
	 * @param pixels
	 *            - coordinate array in which the color will be set.
	 * @param fill
	 *            - indicates if the shape needs to be filled or just the border colored.
	 */
	private static void Plot4EllipsePoints(int xc, int yc, int x, int y, boolean[][] pixels, boolean fill) {
		// Since 0<=x<=r1 and 0<=y<=r2, the indices yc±y and xc±x stay within the (2*r2+1) by
		// (2*r1+1) array.
		pixels[yc + y][xc + x] = true; /* quadrant I */
		pixels[yc + y][xc - x] = true; /* quadrant II */
		pixels[yc - y][xc - x] = true; /* quadrant III */
		pixels[yc - y][xc + x] = true; /* quadrant IV */
	
		if (fill) {
			// Color the rest of the ellipse. Coordinates are relative to the center of the ellipse.
			int index = xc - x + 1;
			// Fill sets the cells strictly between the two mirrored points on rows yc+y and yc-y.
			// With xc=3 and x=2 that is columns 2, 3 and 4, since columns 1 and 5 are set above.
			while (index < xc + x) {
				pixels[yc + y][index] = true;
				pixels[yc - y][index] = true;
				index++;
			}
			return;
		}
	}
	
	/**
	 * Bresenham line from (x0,y0) to (x1,y1), one cell per step along the longer axis. The grid is
	 * (height+1) by (width+1), indexed [row][column] like darkPixels.
	 */
	private static boolean[][] PlotLine(int x0, int y0, int x1, int y1, int width, int height) {
        boolean[][] pixels = new boolean[height + 1][width + 1];
        int j;
         
        // isSteep is true when the line is wider than tall. The coordinates are then swapped so
        // the loop variable always runs along the longer axis, and the writes swap them back.
        boolean isSteep = Math.abs(x1 - x0) > Math.abs(y1 - y0);
        if (isSteep) {
            // swap x and y
            j = x0;
            x0 = y0;
            y0 = j;
            j = x1;
            x1 = y1;
            y1 = j;
        }
        // Ordering the endpoints lets the loop count upward.
        if (y0 > y1) {
            //make the line run in increasing y
        	j = y0;
            y0 = y1;
            y1 = j;
            j = x0;
            x0 = x1;
            x1 = j;
        }
        // deltax is the extent along the loop axis and deltay the extent along the other. Error
        // starts at half of deltax so the side steps are spread evenly.
        int deltax = y1 - y0;
        int deltay = Math.abs(x1 - x0);
        int error = deltax / 2;
        int i = x0;
        int xstep;
        if (x0 < x1) xstep = 1;
        else xstep = -1;
        // From (0,0) to (4,1): after swapping, error runs 2,1,0,-1→3,2, so the cells are
        // (0,0),(1,0),(2,0),(3,1),(4,1) in (x,y).
        for (j = y0; j <= y1; j++) {
            if (isSteep) pixels[i][j] = true;
            else pixels[j][i] = true;
            error = error - deltay;
            if (error < 0) {
                i = i + xstep;
                error = error + deltax;
            }
        }
         
        return pixels;
	}

	/**
	 * Copies the editor's current imageHeight by imageWidth region into a new array; the source
	 * must be at least that large.
	 */
	boolean[][] clonePixels(boolean[][] pixels) {
		boolean[][] newPixels = new boolean[imageHeight][imageWidth];
		for (int j = 0; j < editor.imageHeight; j++) {
			for (int i = 0; i < editor.imageWidth; i++) {
				newPixels[j][i] = pixels[j][i];
			}
		}
		return newPixels;
	}
}
