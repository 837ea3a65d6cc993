package com.belravan.display;

import com.belravan.configuration.SystemConfig;
import com.belravan.isolate.IsolateCommon;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.io.InputStream;
import java.util.Vector;

public class BrowseList extends Displayable
    implements VerticalFlickScrub, HorizontalFlickScrub {

	static final int ARROW_WIDTH  = 3;
	static final int ARROW_HEIGHT = 2;
	private static final int ARROW_SEPARATOR = 1;
	private static final long DEFAULT_SLIDE_TIME_MS = 250;
	private static final String APM_UP = "/audio/SL_NavUp.wav";
	private static final String APM_DOWN = "/audio/SL_NavDown.wav";
	private static final String APM_INVALID = "/audio/SL_EndList.wav";

	private static final int FIRST_LAST_MARKER_WIDTH = 15;


	private Title title; 
	protected Vector itemModel; 
	protected int focusIndex = -1; 

	private long slidingTime = 0; 
	private boolean wrapAround = false; 

	// For sliding, start width the conceptual slidingOff offscreen
	// and make it visible greadually
	private Image slidingOffscreen;
	private Graphics slidingOffscreenGraphics;
	private MediaPlayer voiceMenuPlayer;
	private MediaPlayer apmPlayer;
	private int slidePos;

	private Graphics scrollerGraphics; 

	ScrollLabel scroller;
	protected Insets insets;

	//NOTE: take it out and use insets if possible
	private int slidePanelWidth;
	private int slidePanelHeight;

	/**
	 * Constructs a list with no item model and no title; only the
	 * display mode is initialized.
	 */
	public BrowseList() { 
		init();
	}

	/**
	 * Constructs a list with the given item set and no title.
	 * Equivalent to {@code BrowseList(itemModel, null) }.
	 * @param itemModel list of items
	 */
	public BrowseList(Vector itemModel) { 
		this(itemModel, (com.belravan.display.BrowseList.Title) null);
	}

	/**
	 * Constructs a list with the given item set and title. 
	 * @param itemModel list of items
	 * @param title a title. If {@code null} is given and the item set
	 * is empty, an empty title is used. 
	 */
	public BrowseList(Vector itemModel, Title title) {
		this(itemModel, title, false);
	}

	/**
	 * Constructs a list with the given item set, title and voice menu player. 
	 * @param itemModel list of items
	 * @param title a title. If {@code null} is given and the item set
	 * is empty, an empty title is used. 
	 * @param  voiceMenuPlayer  announcements will play through specified player if available
	 */
	public BrowseList(Vector itemModel, Title title, MediaPlayer voiceMenuPlayer) {
		this(DEFAULT_SLIDE_TIME_MS, false, itemModel, title, voiceMenuPlayer,null);
	}

	/** 
	 * Creates a BrowseList with a given item set, an optional title 
	 * and wrap-around property.
	 * @param wrapAround If true, the list goes back to the first 
	 * (last) item from the last (first) item down (up) in a loop 
	 * when scrolling is done; otherwise, the list does not do it. 
	 */
	BrowseList(Vector itemModel, Title title, boolean wrapAround) {
		this(DEFAULT_SLIDE_TIME_MS, wrapAround, itemModel, title, null, null);
	}

	/**
	 * Creates a BrowseList with an empty item set and an empty title.
	 * @param slideTimeInMillis time used for slide animation
	 */
	BrowseList(long slideTimeInMillis, boolean wrapAround) {
		this(slideTimeInMillis,wrapAround, new Vector(), (Title) null, null,null);
	}

	/** 
	 * Creates a BrowseList with a given slide transition time for
	 * item sliding, item set, title and wrap-around property.
	 * @param slideTimeInMillis time used for slide animation
	 */
	BrowseList(long slideTimeInMillis, boolean wrapAround, Vector itemModel, Title title, MediaPlayer voiceMenuPlayer, MediaPlayer apmPlayer) {
		super(true);

		// A null title is only replaced when the list is empty, so there is always something to
		// show. A list with items and no title starts focused on item 0.
		if (title == null && itemModel.size() == 0) { 
			title = new Title("", null);
		}

		slidingTime = slideTimeInMillis; 
		this.itemModel = itemModel;
		this.wrapAround = wrapAround; 
		this.title = title;

		if(voiceMenuPlayer == null) {
			voiceMenuPlayer = MediaPlayer.newInstance(null);
		}
		this.voiceMenuPlayer = voiceMenuPlayer;

		if(apmPlayer == null) {
			apmPlayer = MediaPlayer.newInstance(null);
		}
		this.apmPlayer= apmPlayer;

		// Must run after the title is assigned, because the starting index depends on whether a
		// title exists.
		initFocusIndex(); 

		setInsets(Insets.DEFAULT);

		init();
	}

	/**
	 * If a non-null {@code insets} is given, the insets of the
	 * {@code graphics} is replaced.  Otherwise, no change is made.
	 * @param insets {@code insets} used to replace the insets.
	 */
	protected final void setInsets(Insets insets) {
		if (insets != null) { 
			this.insets = insets;
			// The slide panel is the display minus the insets. DEFAULT (left 0, right 3, top 2,
			// bottom 2) gives width - 3 and height - 4.
			slidePanelWidth = Display.getWidth() - this.insets.left - this.insets.right;
			slidePanelHeight = Display.getHeight() - this.insets.top - this.insets.bottom;
		}
	}

	/**
	 * Item focus should never be moved to the title; that is,
	 * the title is never focused.  Therefore, if a title is specified,
	 * the focus index is set to -1, which means that no item in the
	 * {@code itemModel} is focused.  If there is no title, then
	 * the focus index is set to 0, the first item in the {@code itemModel}.
	 */
	private void initFocusIndex() { 
		focusIndex = (this.title != null) ? -1 : 0;
	}

	/**
	 * Returns the item at the given index of the model, with no scroll.
	 * @param index item index in the model.
	 * @return item at index. 
	 */
	Object getItem(int index) {
		return itemModel.elementAt(index);
	}

	/**
	 * Returns the currently focused item in the model,
	 * or {@code null} if there is no focused item.
	 * @return the item in focus or null if no item is in focus.
	 */
	public Object getFocusItem() {
		final int index = getFocusIndex(); 
		return (index >= 0) ? itemModel.elementAt(index) : null; 
	}

	/**
	 * Moves focus to the item at the given index, if the index
	 * is valid, and repaints the screen; otherwise, the move is ignored.
	 * @param index to move focus to.
	 */
	public void setFocusItem(int index) {
		clearFlickNScrub(); 
		if (0 <= index && index < itemModel.size()) {
			focusIndex = index;
			invalidate(); 
		}
	}

	/**
	 * Returns the number of items in the model. 
	 * @return number of items in the model.
	 */
	public int getItemCount() {
		return itemModel.size();
	}

	/**
	 * Gets the index of immediately before or after
	 * the current focused item, depending on the argument.
	 * At a boundary, wraps around if enabled; otherwise stays
	 * at the boundary.
	 * @param previous determines which direction to go from the
	 * focused item: previous(true) or next(false) 
	 * @return index of the item immediately before or after the
	 * focused item.
	 */
	private int getFocusIndex(boolean previous) {
		int candidate = getFocusIndex();

		if (previous)
			candidate--;
		else
			candidate++; 
		
		// For an empty model lastIndex is -1; both public callers return before reaching this.
		int lastIndex = itemModel.size() - 1;
		if (candidate < 0) {
			// Without wrapping, moving back from the first item yields 0. If the title is visible,
			// it yields the current index instead, so the caller sees no change and plays the
			// end-of-list sound.
			candidate = wrapAround ? lastIndex : (isTitleShown() ? focusIndex : 0);
		}
		if (candidate > lastIndex) {
			candidate = wrapAround ? 0 : lastIndex;
		}
		return candidate;
	}

	/**
	 * Returns the currently focused item's index.
	 * @return index of the item currently focused, -1 if no item is 
	 * focused.
	 */
	public int getFocusIndex() {
		// This also clamps the stored index after items were removed. For an empty model it
		// becomes -1.
		if (focusIndex >= itemModel.size()) focusIndex = itemModel.size() - 1;
		return focusIndex;
	}

	/**
	 * Moves focus to the item immediately before the current focused item,
	 * and repaint the screen, animating a sliding effect.
	 * @return If successful, return the index of the moved focused item;
	 * otherwise, return the current focus item index.
	 */
	public int focusToPrevious() {
		if (itemModel.isEmpty()) { 
			return -1; // no item to focus
		}
		
		int newIdx = getFocusIndex(true);
		// An unchanged index means the list is at a boundary without wrapping.
		if ( newIdx != focusIndex ) {
			clearFlickNScrub();
			focusIndex = newIdx; 
			playFocusItemVoice(APM_UP);

			if (slidingTime > 0) {
				slide(false);
			} else { 
				mode = MODE_NORMAL;
			}
			
			invalidate();
		} else {
			 // At end of list
			 playAPM(APM_INVALID);
		 }
		
		return focusIndex; 
	}

	/**
	 * Moves focus to the item immediately after the current focused item,
	 * and repaint the screen, animating a sliding effect.
	 * @return If successful, return the index of the moved focused item;
	 * otherwise, return the current focus item index.
	 */
	public int focusToNext() { 
		if (itemModel.isEmpty()) { 
			return -1; // no item to focus
		}
		
		int newIdx = getFocusIndex(false);
		if ( newIdx != focusIndex) {
			clearFlickNScrub();
			focusIndex = newIdx;
			playFocusItemVoice(APM_DOWN);
			
			if (slidingTime > 0) {
				slide(true);
			} else { 
				mode = MODE_NORMAL;
			}
			
			invalidate();
		} else {
			 // At end of list
			 playAPM(APM_INVALID);
		 }		
		return focusIndex; 
	}

	private void invalidate() {
		// Does nothing before the list belongs to a display. If another displayable is current,
		// this list becomes current; otherwise the scroller is restarted and a paint is queued.
		if (currentDisplay != null) {
			if (currentDisplay.currentDisplayable != this) {
				currentDisplay.setCurrent(this); 
			} else {
				hideScroller();
				showScroller();
				schedulePaint(); 
			}
		}
	}

	protected void notifyHidden(Display d) {
		super.notifyHidden(d);
		// Dropping the scroller makes the next paint rebuild the initial view.
		slidingOffscreen = null;
		slidingOffscreenGraphics = null;
		hideScroller();
		scroller = null;
		if (title != null) {
			title.visible = false;
		}

		clearFlickNScrub();
	}

	protected void notifyShown(Display d) {
		super.notifyShown(d);
		clearFlickNScrub();
		// The offscreen buffer only exists when sliding is enabled, and only the slide modes use
		// it.
		if (slidingTime > 0) { 
			slidingOffscreen = Image.createImage(Display.getWidth(), slidePanelHeight); 
			slidingOffscreenGraphics = Graphics.getGraphics(slidingOffscreen);  
			slidingOffscreenGraphics.setClip(graphics); 
		}
	}

	protected void paintList(Graphics g) {
		if (scroller == null) {
			scroller = new ScrollLabel();
			renderInitialView();
			showScroller();
		} else {
			int focusIndex = getFocusIndex();

			if (focusIndex >= 0) {
				Item item = getItemAt(focusIndex, new ItemHolder());
				final boolean wasTitleShown = isTitleShown();

				// Title disappear, if it was drawn.
				// Cover its previous drawing
				if (wasTitleShown) { 
					title.visible = false;
					g.clearRect(insets.left, insets.top, slidePanelWidth, slidePanelHeight);
				}

				renderItem(item);
			}
		}
	}

	protected void renderInitialView() {
		graphics.clearRect();

		int focusIndex = getFocusIndex();

		if (title != null && focusIndex < 0) { // draw title
			boolean hasItem = itemModel.size() > 0;
			renderItem(title);
			title.visible = true; 
			mode = MODE_NORMAL;
			// Showing the title with items present and sliding enabled starts a slide right away.
			if (hasItem && slidingTime > 0) {
				mode = MODE_SLIDE_UP;
			}
		} else if (focusIndex >= 0) { // draw an item
			Item item = getItemAt(focusIndex, new ItemHolder());
			// Draw the caption 
			playVoice(item);
			renderItem(item); 
		}
	}

	/**
	 * Draws the given item into the {@code graphics}, starting at the
	 * left, top corner of the {@code insets}, then draws the decorations.
	 * Note that {@code scroller} is drawn on its private
	 * {@code Graphics}, which is a sub {@code Graphics} of {@code graphics}.
	 * @param item of the focused item
	 */
 	private void renderItem(Item item) {
		// Draw the caption
		scrollItem(graphics, scroller, item, insets.left, insets.top);

		// Without a clip region yet, the scroller paints on the global graphics
		if (scrollerGraphics == null) {
			// Until setScrollerClipRegion runs, the scroller paints on the full graphics.
			scrollerGraphics = graphics;
		}
		((Displayable) scroller).callPaint(scrollerGraphics);

		// Draw decoration
		drawDecorations(graphics, item);
	}

	/**
	 * Returns the focus item at the given index.
	 * If the model's item is not of {@code Item} type, 
	 * it is assumed that {@code focusItem.toString()} returns
	 * the caption of the item; it is drawn with no icon. 
	 * @param index item index in the model.
	 * @return focus item
	 */
 	protected Item getItemAt(int index, ItemHolder textItem) {
 		// Plain model objects are shown through the caller's holder using toString(). Callers pass
 		// a fresh holder each time, so one result never overwrites another.
 		Object item = itemModel.elementAt(index);
 		if (item instanceof Item) {
 			return (Item) item;
 		}
 		textItem.setText(item.toString());
 		return textItem;
 	}

	protected void showScroller() {
		((Displayable) scroller).notifyShown(currentDisplay, scrollerGraphics);
	}

	private void hideScroller() {
		if (scroller != null) { 
			((Displayable) scroller).notifyHidden(currentDisplay); 
		}
	}

	protected void drawItem(Graphics g, Item item, Image icon, Object textObject, int atX, int atY) { 
		if (icon != null) {
			g.drawImage(icon, atX, atY);
			atX += icon.getWidth() + 1;
		}
		if (textObject instanceof String) { 
			g.drawString((String) textObject, atX, atY, 0); 
		} else if (textObject instanceof AttributedText) {
			g.drawString((AttributedText) textObject, atX, atY, 0); 
		}
	}

	protected void scrollItem(Graphics graphics, ScrollLabel scroller, Item item, int atX, int atY) {
		Image icon = item.getIcon();
		Object textObject = item.getText();
		if (icon != null) {
			graphics.drawImage(icon, atX, atY);
			atX += icon.getWidth() + 1;
		}
		// Text starts after the icon and its one-pixel gap and ends at the right inset.
		short scrollerWidth = (short) (this.graphics.getClipWidth() - atX - insets.right);
		setScrollerClipRegion(scroller, (short) atX, (short) insets.top, scrollerWidth, (short) slidePanelHeight);
		if (textObject instanceof String) { 
			scroller.draw(null, (String) textObject, atX, atY, scrollerWidth, slidePanelHeight, 
					true);
		} else if (textObject instanceof AttributedText) {
			scroller.draw((AttributedText) textObject, null, atX, atY, scrollerWidth, slidePanelHeight, 
					true);
		} 
	}

	protected final void setScrollerClipRegion(ScrollLabel scroller, short x, short y, short w, short h) {
		if (scroller == null) return;
		// A new sub-graphics is created for the scroller's clip region on every call.
		scrollerGraphics = this.graphics.create(x, y, w, h);
		if (((Displayable) scroller).graphics != null) {
			((Displayable) scroller).graphics.setClip(scrollerGraphics);
		}
	}

	public boolean isWrapAroundEnabled() {
		// Wrapping counts only while the mode is MODE_NORMAL.
		return mode == MODE_NORMAL && wrapAround;
	}

	protected void notifySystemTrayHidden() {
		invalidateOnSysTrayActivity();
	}

	private void invalidateOnSysTrayActivity() {
		Item item = null;
		final int focusIndex = getFocusIndex();
		if (focusIndex >= 0)  {
			item = getItemAt(focusIndex, new ItemHolder());
			graphics.clearRect();
			drawItem(graphics, item, item.getIcon(), item.getText(), insets.left, insets.top);
			invalidate();
		} else if (title != null && title.visible) {
			hideScroller();
			title.visible = false;
			scroller = null;
			schedulePaint(); 
		}
	}

	protected void notifySystemTrayShown() {
		invalidateOnSysTrayActivity();
	}

	private boolean isTitleShown() {
		return (title != null && title.visible);
	}

	protected void drawDecorations(Graphics g, Item item) {
		// NO_DECORATION is compared by identity, so a separately built Insets(0, 0, 0, 0) still
		// gets decorations.
		if (insets == Insets.NO_DECORATION) return;

		int x = g.getClipX();
		int y = g.getClipY();
		int w = g.getClipWidth();
		int h = g.getClipHeight(); 
		int decorationWidth = insets.left + insets.right;

		// Clear right inset
		g.clearRect(x + w - insets.right, y, insets.right, h);

		// Draw right predicate rectangle
		if (item.isSelectable()) {
			drawRightArrow(g);
		}

		// Clear horizontal insets
		g.clearRect(x + insets.left, y, w - decorationWidth, insets.top);
		g.clearRect(x + insets.left, h - insets.bottom, w - decorationWidth, insets.bottom);



		// Draw up and down arrows if wrapping
		if (wrapAround) {
			drawDownArrow(g);
			drawUpArrow(g);
		} else {
			boolean isLastItem = false;
			boolean isFirstItem = false;
			int focusIndex = getFocusIndex();
			if (focusIndex < itemModel.size() - 1) {
				drawDownArrow(g);
			} else {
				isLastItem = true;
			}
			if (focusIndex > 0) {
				drawUpArrow(g);
			} else if (!(item instanceof Title)) {
				isFirstItem = true;
			}

			// Draw first/last item markers
			if (isLastItem && !isFirstItem) {
				drawLastItemMarker(g, 0);
			} else if (!isLastItem && isFirstItem) {
				drawFirstItemMarker(g, 0);
			}
		}
	}

	private static void drawUpArrow(Graphics g) {
		int x = Display.getWidth() >> 1, y = 0;
		// vertex
		g.moveTo(x, y); 
		g.lineTo(x, y);
		// 2nd level
		g.moveTo(x - 1, ++y); 
		g.lineTo(x - 1, y); 
		g.moveTo(x + 1, y);
		g.lineTo(x + 1, y);
	}

	private static void drawDownArrow(Graphics g) {
		int x = Display.getWidth() >> 1, y = Display.getHeight() - 1;
		// vertex
		g.moveTo(x, y); 
		g.lineTo(x, y);
		// draw 2nd level
		g.moveTo(x - 1, --y); 
		g.lineTo(x - 1, y); 
		g.moveTo(x + 1, y);
		g.lineTo(x + 1, y);
	}
	private static void drawRightArrow(Graphics g) {
		int x = g.getClipX() + g.getClipWidth() - 1, y = Display.getHeight() >> 1;
		// vertex
		g.moveTo(x, y); 
		g.lineTo(x, y);
		// 2nd level
		g.moveTo(--x, y - 1); 
		g.lineTo(x, y - 1); 
		g.moveTo(x, y + 1);
		g.lineTo(x, y + 1);
	}

	/**
	 * Draws "Beginning of list" marker on top of the insets, centered
	 * horizontally.
	 * @param g where to draw marker
	 */
	private void drawFirstItemMarker(Graphics g, int y0) { 
		int x = g.getClipX();
		// Centers the marker on the clip. FIRST_LAST_MARKER_WIDTH >> 1 is 7, so a clip width of 96
		// draws from x + 41 to x + 56.
		int x1 = x + (g.getClipWidth() >> 1) - (FIRST_LAST_MARKER_WIDTH >> 1);
		int y = g.getClipY() + y0;
		int x2 = x1 + FIRST_LAST_MARKER_WIDTH;
		g.setLineStyle(0xAAAAAAAA); // XXX should config gray level
		g.drawLine(x1, y, x2, y);
		// Restores a solid line style after the dotted marker.
		g.setLineStyle(0xFFFFFFFF);
	}

	/**
	 * Draws "End of list" marker on bottom of the insets, centered
	 * horizontally.
	 * @param g where to draw marker
	 */
	private void drawLastItemMarker(Graphics g, int y0) {
		int x = g.getClipX();
		int x1 = x + (g.getClipWidth() >> 1) - (FIRST_LAST_MARKER_WIDTH >> 1);
		int y = g.getClipY() + g.getClipHeight() - 1 + y0;
		int x2 = x1 + FIRST_LAST_MARKER_WIDTH;
		g.setLineStyle(0xAAAAAAAA); // XXX should config gray level
		g.drawLine(x1, y, x2, y);
		g.setLineStyle(0xFFFFFFFF);
	}

	private void playAPM(String resource) {
		InputStream is = IsolateCommon.getSystemResource(resource);
		// A missing sound resource is skipped without error.
		if(is != null) {
			apmPlayer.play(is, MediaPlayer.getMimeType(resource));
		}
	}
	
	private void playFocusItemVoice(String apm) {
		playAPM(apm);
		playVoice(getItemAt(getFocusIndex(), new ItemHolder()));
	}

	private void playVoice(Item item) {
		SystemConfig systemConfig = SystemConfig.getInstance();
		boolean voiceMenuOn = systemConfig.getVoiceMenus();
        // Announcements play only when voice menus are on and the item gives both a MIME type and
        // a stream.
        if(voiceMenuOn) {
        	String mime = item.getAudioMimeType();
			if(mime != null) {
				InputStream stream = item.getAudioStream();
				if(stream != null) {
					voiceMenuPlayer.play(stream, mime);
				}
			}
        }
	}

	public static class Title implements Item {
		String titleText;
		Image titleIcon;
		boolean visible;
		static final String DEFAULT_TITLE_TEXT = "Untitled Menu";
		public static final Image DEFAULT_TITLE_ICON = 
			IsolateCommon.getUnlocalizedSystemImage(
				"/images/SL_Default_MenuTitle.arw");
		static final Title DEFAULT_INSTANCE = 
			new Title(Title.DEFAULT_TITLE_TEXT, Title.DEFAULT_TITLE_ICON);

		public Title(String title, Image titleIcon) { 
			this.titleText = title;
			this.titleIcon = titleIcon;
		}

		/* (non-Javadoc)
		 * @see com.belravan.display.BrowseList.Item#getText()
		 */
		public Object getText() { 
			return titleText; 
		}

		/* (non-Javadoc)
		 * @see com.belravan.display.BrowseList.Item#getIcon()
		 */
		public Image getIcon() { 
			return titleIcon;
		}

		/* (non-Javadoc)
		 * @see com.belravan.display.BrowseList.Item#isSelectable()
		 */
		public final boolean isSelectable() {
			// Titles never get the right selection arrow in drawDecorations.
			return false; // can NEVER be selected
		}

		/* (non-Javadoc)
		 * @see com.belravan.display.BrowseList.Item#getAudioStream()
		 */
		public InputStream getAudioStream() {
			return null;
		}
		
		/* (non-Javadoc)
		 * @see com.belravan.display.BrowseList.Item#getAudioMimeType()
		 */
		public String getAudioMimeType() {
			return null;
		}
	}

	public interface Item {
		boolean isSelectable();
		Object getText();
		Image getIcon();
		InputStream getAudioStream();
		String getAudioMimeType();
	}
	
	static class ItemHolder implements Item {

		private String text;
		
		public Image getIcon() {
			return null;
		}

		public Object getText() {
			return text;
		}

		public InputStream getAudioStream() {
			return null;
		}

		public boolean isSelectable() {
			return true;
		}
		
		void setText(String text) {
			this.text = text;
		}

		public String getAudioMimeType() {
			return null;
		}
	}
	
	protected static class Insets {
		public static final Insets NO_DECORATION = new Insets(0, 0, 0, 0);
		public static final Insets DEFAULT = new Insets(0, 3, 2, 2); // TODO should move to someplace else
		public final int left;
		public final int right;
		public final int top;
		public final int bottom;

		public Insets(int left, int right, int top, int bottom) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;

			// Any negative inset is rejected.
			if (!this.isValid()) {
				throw new IllegalArgumentException("Invalid Insets"); // XXX use resource string
			}
		}

		boolean isValid() {
			return left >= 0 && right >= 0 && top >= 0 && bottom >= 0;
		}
	}

	private static final boolean LOGME = false;
	private static final int MODE_NORMAL = 0;
	private static final int MODE_SCRUB_VERTICALLY = 1;
	private static final int MODE_FLICK_VERTICALLY = 2;
	private static final int MODE_SNAPPED_IN = 3;
	private static final int MODE_BOUNCE_TOP = 4;
	private static final int MODE_BOUNCE_BOTTOM = 5;
	private static final int MODE_SLIDE_UP = 6;
	private static final int MODE_SLIDE_DOWN = 7;

	// Parameters for Flick and Scrub modes
	private static final long REPAINT_DELAYS = 10;

	private Timer timer;

	private int currentY;

	private int mode; // current display mode, one of the MODE_* values
	private float flickVelocity; // measured in pixels per ms
	private float flickAcceleration; // measured in pixels per ms per ms
	private final int FLICK_STOP_TIME = 1500; //ms
	private long flickStartTime; // in ms
	private int flickInitialY;
	private int bounceDistance = 0;
	private int BOUNCE_DURATION = 500; //ms
	private int bounceStep; // first or second step in bouncing

	private int getTotalHeight()
	{
		int totalHeight;

		// With wrapping, the last item scrolls on into the first, so every item takes a full
		// height. Without wrapping, the scroll stops when the last item is at the top. With 5
		// items and a height of 20 this gives 100 versus 80.
		if (wrapAround) {
			totalHeight = itemModel.size() * Display.getHeight();
		} else { // Bouncy keyboard (plastic) at the top and bottom of the list
			totalHeight = (itemModel.size() - 1) * Display.getHeight(); 
		}
		// Keeps totalHeight at least 1, because it is used as a divisor at the position indicator
		// and in the wrap-around modulo. Both a single-item and an empty list give 0 before this.
		if (totalHeight == 0) {
			totalHeight = 1; // so bouncing still works for empty lists
		}

		return totalHeight;
	}

	private void init() {
		mode = MODE_NORMAL;
	}

	class BrowseControllableLabel extends ScrollLabel {
		protected void paint(Graphics g) {
			super.paint(g);

			if (!isPauseEnabled()) {
				int offset = getOffset();
				int width = getContentWidth();
				if (!isWrapEnabled()) {
					// Without wrapping, the trailing space is not part of the scrollable width.
					width -= spaceWidth;
				}

				int screenWidth = getViewportWidth();
				int maxOffset = (width - screenWidth);

				// The cast truncates (screenWidth - ARROW_WIDTH + 0.5) to an int before the
				// integer scaling by offset/maxOffset. With a screen width of 100, an offset of 50
				// and a maxOffset of 100, x = 97 * 50 / 100 = 48.
				int x = (int) ((float) (screenWidth - ARROW_WIDTH) + .5f)*offset/maxOffset;
				int y = Display.getHeight() - 2;

				g = Display.getGraphics();
				int focusIdx = BrowseList.this.getFocusIndex();
				Item item = focusIdx >= 0 ? BrowseList.this.getItemAt(focusIdx, new ItemHolder()) : BrowseList.this.title;
				BrowseList.this.drawDecorations(g, item);
				g.setClip((short)0, (short)0 , g.getClipWidth(), (short)Display.getHeight());
				g.clearRect(0, y, g.getClipWidth(), ARROW_HEIGHT);

				// Keeps the whole 3-pixel indicator on screen.
				if (x < 0) x = 0;
				else if (x > screenWidth - ARROW_WIDTH) x = screenWidth - ARROW_WIDTH;

				g.drawLine(x, y, x + ARROW_WIDTH, y);
				g.refreshScreen();
			}
		}
	}

	private void clearFlickNScrub() {
		mode = MODE_NORMAL;
		cancelRepaintTask();
	}
	protected synchronized void paint(Graphics g) {
		// If scrolling region/job has not been created, we just show the initial view
		if (scroller == null) {
			// The initial view is always drawn in normal mode with a fresh scroller.
			mode = MODE_NORMAL;
			scroller = new BrowseControllableLabel();
			renderInitialView();
			showScroller();

		} else { 
			int totalHeight = getTotalHeight();
			int itemAtPos;
			Item itemToDraw;
			Item secondItem;
			switch (mode)
			{
			// Normal display of the focused item, with scrolling as needed
			case MODE_NORMAL:
				paintList(g);
				break;

			case MODE_SCRUB_VERTICALLY:
			case MODE_FLICK_VERTICALLY:
				// If flicking, figure out the actual scroll position
				// (based on the flicking parameters and how long we've been flicking); 
				// if we are continuing in flick mode the we need to erase the area above and below the canvas; 
				// if we've finished flicking, stop the timer and adjust the display and focused item to snap
				// an item nearest the middle; we'll change this state to MODE_SNAPPED_IN so we don't have to 
				// mess with the timer again.
				g.clearRect();
				if (mode == MODE_FLICK_VERTICALLY) 
				{
					int t = (int)(SystemConfig.getInternalTime() - flickStartTime);
					if (t >= FLICK_STOP_TIME) {
						mode = MODE_SNAPPED_IN;	
						cancelRepaintTask();
						schedulePaint();
						break; // :============>
					}
					// The position follows y0 + v*t + a*t*t/2 and is recomputed from the elapsed
					// time on every tick, so missed ticks do not accumulate drift.
					currentY = (int)(flickInitialY + flickVelocity*t + flickAcceleration*t*t/2);
					if (wrapAround) { // Ignore bouncing and adjust if we wrap around
						currentY %= totalHeight;
					}
				}

				// Adjust the scroll position and/or end the flicking (i.e., bouncing) and snap the current item
				if (wrapAround) { // no bouncing
					if (currentY > totalHeight) { 
						currentY -= totalHeight;
					}
					if (currentY < 0) { 
						currentY += totalHeight;
					}
				} else { // bouncing (no wrapping): check if we're now beyond either end of the list...
					boolean bouncing = false;
					int bounceItem = 0;
					int offset = 0;
					if (currentY > totalHeight) {
						focusIndex = 0; // hack: make sure the first item is eventually in the scrubbing canvas
						if (mode == MODE_FLICK_VERTICALLY) {
							// initiate the bouncing at the end of the list
							mode = MODE_BOUNCE_BOTTOM;
							bouncing = true;
							bounceItem = itemModel.size()-1;
							offset = currentY - totalHeight;
						} else {
							currentY = totalHeight;
						}
					}
					if (currentY < 0) { 
						focusIndex = 0; // hack: make sure the first item is eventually in the scrubbing canvas
						if (mode==MODE_FLICK_VERTICALLY) {
							// initiate the bouncing at the beginning of the list
							mode = MODE_BOUNCE_TOP;
							bouncing = true;
							offset = currentY;
						} else {
							currentY = 0;
						}
					}

					// If we have bounced off either top or bottom of the list, 
					// compute the bouncing parameters and continue with the first step of the bounce
					if (bouncing) {

						// Limit how fast the bounce can be.
						float maxV = (float)0.1;

						// Recompute velocity and acceleration based on where we are at and current velocity
						int t = (int)(SystemConfig.getInternalTime() - flickStartTime);
						// Starts the bounce at the average of the flick's starting and current
						// speeds, then clamps it to at most 0.1 px/ms either way.
						flickVelocity = (flickVelocity + flickAcceleration*t) / 2;
						if (flickVelocity > maxV) flickVelocity = maxV;
						else if (flickVelocity < -maxV) flickVelocity = -maxV;
						t = BOUNCE_DURATION;
						// Deceleration is chosen to reach zero speed exactly at BOUNCE_DURATION.
						// At v = 0.1 the travel is 0.1 * 500 / 2 = 25 px, and bounceDistance
						// becomes 12.
						flickAcceleration = -flickVelocity / t;
						int x = (int) (flickVelocity*t + flickAcceleration*t*t/2);
						bounceDistance = x/2;
						// Shifts the start time back as if the list had already covered the
						// overshoot at the bounce speed. An offset of 6 at 0.1 px/ms gives 60 ms.
						int timeoffset = (int) ((float)Math.abs(offset) / Math.abs(flickVelocity) + 0.5f);
						flickStartTime = SystemConfig.getInternalTime() - timeoffset;
						bounceStep = 1;

						// Now draw the first step in the bounce, either off top or bottom of list
						g.clearRect();
						itemToDraw = getItemAt(bounceItem, new ItemHolder());
						g.updateClip(0,-1);
						drawItem(g, itemToDraw, itemToDraw.getIcon(), itemToDraw.getText(), 
								0, -offset+insets.top);
						g.updateClip(0,1);
						g.drawLine(g.getClipWidth()-1, Display.getHeight()-3, 
								g.getClipWidth()-1, Display.getHeight());
						drawFlickDecoration(g, bounceItem, -currentY);
						System.out.println("Bounce Start: "+offset+" timeoffset="+timeoffset+" v="+flickVelocity+" offset="+offset);
						break; // :============>
					}
				}

				/*
				 * Not wrapped and no bouncing: We only draw the item the 0-length plastic rectangle  at each
				 * end only when the first or last item is in the display; the same for the up/down arrows.
				 * Note, the first or last items can be in view for two adjacent ranges or currentY 
				 * (e.g., [0,Display.getHeight] and [0,2*Display.getHeight]).
				 */

				// Figure out where the top of the current item should go relative to the top (inset) of the canvas.  
				// Note that the top of the canvas is below the canvas' top insets.
				itemAtPos = currentY / Display.getHeight();
				focusIndex = itemAtPos;
				if (itemAtPos < itemModel.size())
				{
					int rem = currentY % Display.getHeight();
					rem -= insets.top;

					// Display top item
					itemToDraw = getItemAt(itemAtPos, new ItemHolder());
					g.updateClip(0,-1);
					drawItem(g, itemToDraw, itemToDraw.getIcon(), itemToDraw.getText(), 0, -rem);

					// Display progressively the next item below the current top item. 
					int nextAtPos = itemAtPos + 1;
					// After the last item, item 0 is drawn below it.
					if (nextAtPos == itemModel.size()) {
						nextAtPos = 0; // we are passing the bottom, so wrap around to 0
					}
					secondItem = getItemAt(nextAtPos, new ItemHolder());
					drawItem(g, secondItem, secondItem.getIcon(), secondItem.getText(), 
							0, -rem + Display.getHeight());

					// Draw the scroll position indicator; 
					// additionally, if the top item is the first or last item, draw its marker 
					g.updateClip(0,1);
					// Scales currentY onto the height less the 3-pixel indicator. With a height of
					// 20, totalHeight 80 and currentY 40, the indicator starts at y = 8.
					int y = (Display.getHeight()-3)*currentY/totalHeight;
					g.drawLine(g.getClipWidth()-1, y, g.getClipWidth()-1, y+3);
					drawFlickDecoration(g, itemAtPos, -rem-insets.top);
				}
				break;

				// Place the current item at the center of the display area
			case MODE_SNAPPED_IN:
				mode = MODE_NORMAL;
				// Rounds to the nearest item by adding half a height before dividing. With a
				// height of 20, currentY 29 snaps to item 1 and 31 snaps to item 2. Out-of-range
				// results wrap to the last item or to item 0.
				int index = (currentY + Display.getHeight()/2) / Display.getHeight();
				// A negative index wraps to the last item, and one past the end wraps to item 0.
				if (index < 0) index = itemModel.size() - 1;
				if (index == itemModel.size()) index = 0;
				setFocusItem(index);
				g.clearRect();
				itemToDraw = getItemAt(index, new ItemHolder());
				drawItem(g, itemToDraw, itemToDraw.getIcon(), itemToDraw.getText(), insets.left, insets.top);
				drawFlickDecoration(g, index, 0);
				cancelRepaintTask();
				schedulePaint();
				break;

				/*
				 * Bouncing off the top edge of the canvas: the first item 
				 * bulges out and then contracts back. 
				 */
			case MODE_BOUNCE_TOP:
			{
				int t = (int)(SystemConfig.getInternalTime() - flickStartTime);
				if (t >= BOUNCE_DURATION) {
					currentY = insets.top;
					mode = MODE_SNAPPED_IN; // continue with finalizing the snap in the next paint
					break;
				}
				currentY = (int) (flickVelocity*t + flickAcceleration*t*t/2);
				// Once the first step passes bounceDistance, the position is reflected past it so
				// the item bulges out. Step 2 keeps mirroring around bounceDistance until
				// BOUNCE_DURATION ends the bounce.
				if (bounceStep == 1 && currentY < bounceDistance) { // finished the first step
					int overshoot = bounceDistance - currentY;
					currentY += 2 * overshoot; // overshoot the bounceDistance to bulge out at the end
					bounceStep += 1;
				} else if (bounceStep == 2) {
					currentY = 2*bounceDistance - currentY;
				}

				// Draw the first item, plus the position indicator
				g.clearRect();
				itemToDraw = getItemAt(0, new ItemHolder());
				g.updateClip(0,-1);
				drawItem(g, itemToDraw, itemToDraw.getIcon(), itemToDraw.getText(), 0, -currentY+insets.top);
				g.updateClip(0,1);
				g.drawLine(g.getClipWidth()-1, 0, g.getClipWidth()-1, 3);
				if (insets != Insets.NO_DECORATION) {
					drawFirstItemMarker(g, -currentY);
				}
				break;
			}

			/*
			 * Start bouncing off of the bottom of the canvas (i.e., when we have scrolled through
			 * the current list to the end of the list).
			 */
			case MODE_BOUNCE_BOTTOM:
			{
				int t = (int)(SystemConfig.getInternalTime() - flickStartTime);
				if (t >= BOUNCE_DURATION) {
					currentY = totalHeight;
					mode = MODE_SNAPPED_IN;
					break;
				}
				currentY = (int) (flickVelocity*t + flickAcceleration*t*t/2);
				// This is the mirror image of the top bounce: the position grows toward
				// bounceDistance instead of shrinking.
				if (bounceStep == 1 && currentY > bounceDistance) { 
					int overshoot = currentY - bounceDistance;
					currentY -= 2 * overshoot;
					bounceStep += 1;
				} else if (bounceStep == 2) {
					currentY = 2*bounceDistance - currentY;
				}
				g.clearRect();
				itemToDraw = getItemAt(itemModel.size()-1, new ItemHolder());
				g.updateClip(0,-1);
				drawItem(g, itemToDraw, itemToDraw.getIcon(), itemToDraw.getText(),
						0, -currentY+insets.top);
				g.updateClip(0,1);
				g.drawLine(g.getClipWidth()-1, Display.getHeight()-3, g.getClipWidth()-1, Display.getHeight());
				if (insets != Insets.NO_DECORATION) {
					drawLastItemMarker(g, -currentY);
				}
				break;
			}

			case MODE_SLIDE_UP:
			case MODE_SLIDE_DOWN: 
			{       
				long startTime = SystemConfig.getInternalTime(); // for adjusting next sleep time

				int inc = mode == MODE_SLIDE_UP ? 1 : -1;

				Item nextItem;
				int decorationWidth = insets.right + insets.left;
				// The focus index was already moved before the slide began, so focusIndex + inc,
				// taken around the list, is the item leaving the view. Moving off the title makes
				// the title the outgoing item.
				if (isTitleShown()) {
					nextItem = title;
				} else {
					nextItem = getItemAt((focusIndex + inc + itemModel.size()) % itemModel.size(), new ItemHolder());
				}
				secondItem = getItemAt(focusIndex, new ItemHolder()); 
				slidingOffscreenGraphics.clearRect();
				drawItem(slidingOffscreenGraphics, nextItem, nextItem.getIcon(), nextItem.getText(), 0, slidePos); 
				drawItem(slidingOffscreenGraphics, secondItem, secondItem.getIcon(), secondItem.getText(), 0, 
						-inc * Display.getHeight() + slidePos);
				graphics.drawImage(slidingOffscreen, 0, 0, 
						graphics.getClipWidth() - decorationWidth, 
						slidingOffscreen.getHeight(), 
						insets.left,
						insets.top);
				graphics.refreshScreen();

				// Spreads slidingTime over one-pixel steps across the panel height, minus the time
				// this paint already took. 250 ms over 50 px is 5 ms, which is then raised to
				// REPAINT_DELAYS.
				long sleepDurationInMills = slidingTime / slidePanelHeight - 
						SystemConfig.getInternalTime() + 
						startTime;

				if (sleepDurationInMills < REPAINT_DELAYS) { 
					sleepDurationInMills = REPAINT_DELAYS; // don't sleep too short
				}

				// This sleep runs inside the synchronized paint, so stopVFlick and other
				// synchronized callers wait for each slide step.
				try { // sleep appropriate amount
					Thread.sleep(sleepDurationInMills);
				} catch (InterruptedException e) { 
				} 
				slidePos += inc;
				// The slide ends once the pixel offset has moved past a full display height in
				// either direction. Scrolling is then restored on the new item and normal painting
				// resumes.
				if (slidePos < -Display.getHeight() || slidePos > Display.getHeight()) { // finished
						scrollItem(graphics, scroller, secondItem, insets.left, insets.top);
					cancelRepaintTask();
					mode = MODE_NORMAL;
					schedulePaint();       
				}           
			}
			break;      
			}
		}
	}

	private void slide(boolean down) {
		scroller.stopScrolling();

		mode = down ? MODE_SLIDE_DOWN : MODE_SLIDE_UP;
		slidePos = 0;
		scheduleRepaintTask();
	}

	private void drawFlickDecoration(Graphics g, int itemIdx, int atY) {
		if (insets == Insets.NO_DECORATION) return;

		if (itemIdx == 0) {
			drawFirstItemMarker(g, atY);
		} else if (itemIdx == itemModel.size()-1) {
			drawLastItemMarker(g, atY);
		}
	}

	private void stopVFlick() {
		// The timer is cancelled before taking the lock. The mode is then changed under the same
		// monitor as paint, so a paint never sees it change halfway.
		cancelRepaintTask();
		synchronized (this) {
			if (mode == MODE_FLICK_VERTICALLY) {
				mode = MODE_SNAPPED_IN;
				schedulePaint();
			} else if (mode == MODE_BOUNCE_BOTTOM) {
				mode = MODE_NORMAL;
				setFocusItem(itemModel.size()-1);      
			} else if (mode == MODE_BOUNCE_TOP) {
				mode = MODE_NORMAL;
				setFocusItem(0);      
			}
		}
	}

	/**
	 * Shift the item window up or down by deltaY (the amount scrolled on the scrub gesture) / 5.
	 */
	public void scrubVertically(int deltaY) {
		stopVFlick();
        /*
         * Now for the scrubbing itself. The user moves up or down and we scroll the items' rectangles 
         * up or down accordingly.
         */
		if (mode != MODE_SCRUB_VERTICALLY) {
			// The first scrub event only anchors currentY at the focused item; its delta is not
			// applied.
			mode = MODE_SCRUB_VERTICALLY;
			currentY = Display.getHeight()*getFocusIndex();
			scroller.stopScrolling();
		} else {
			// Divides by 5 with a +2 bias; Java truncates toward zero. Deltas of 8 and 13 become 2
			// and 3, while -8 becomes -1.
			deltaY = (deltaY + 2) / 5;
			currentY -= deltaY;
		}

		schedulePaint();
	}

	public void flickVertically(int deltaY) {
		// If a flick is too short, just snap in on the nearest item
		if (deltaY <= 15 && deltaY >= -15) {
			mode = MODE_SNAPPED_IN;
			cancelRepaintTask();
			schedulePaint();
			return; // =======================> 
		}
		// Else handle the flicking...

		mode = MODE_FLICK_VERTICALLY;
		flickVelocity = (float)deltaY / 250; // velocity: (distance we scrub divided by time it takes)
		flickAcceleration = - flickVelocity / FLICK_STOP_TIME;
		// Predicts where the flick would stop. The deceleration ends at zero speed after
		// FLICK_STOP_TIME, so the distance is v*T/2; a deltaY of 100 gives v = 0.4 px/ms and a
		// stop 300 px past currentY.
		int y0 = (int) (currentY + flickVelocity*FLICK_STOP_TIME + 
				flickAcceleration*FLICK_STOP_TIME*FLICK_STOP_TIME/2);
		if (y0 >= 0 && y0 <= getTotalHeight()) {
			// Rounds the predicted stop to the nearest item top, offset by the top inset. With a
			// display height of 20, top inset 2 and y0 = 47, item = (47 - 2 + 10) / 20 = 2 and y1
			// = 42.
			int item = (y0 - insets.top + Display.getHeight()/2) / Display.getHeight();
			int y1 = item * Display.getHeight() + insets.top;
			if (y1 != y0) {
				// Recompute velocity to snap in on an item that is within the scrollable range
				flickVelocity = 2 * (y1-currentY) / (float) FLICK_STOP_TIME;
			}
			flickAcceleration = -flickVelocity / FLICK_STOP_TIME;
		}
		
		flickInitialY = currentY;
		flickStartTime = SystemConfig.getInternalTime();
		// Horizontal text scrolling stops for the duration of the flick.
		scroller.stopScrolling();
		scheduleRepaintTask();
	}

	//TODO: flickEnabled perhaps should be set via constructor, not via a separate method
	boolean flickEnabled = true;
	public void enableFlickScrub(boolean enable) {
		flickEnabled = enable;
	}
	public boolean isVerticalFlickScrubEnabled() {
		return flickEnabled;
	}

	public void scrubHorizontally(int deltaX) {
		stopVFlick();
		// just pass it on to the scroller
		if (scroller.isHorizontalFlickScrubEnabled()) {
			scroller.scrubHorizontally(deltaX);
		}
	}
	public void flickHorizontally(int deltaX) {
		mode = MODE_NORMAL;
		scroller.flickHorizontally(deltaX);
	}

	public boolean isHorizontalFlickScrubEnabled() {
		// Parsed as (flickEnabled && scroller != null) ? ... : false, so the scroller is only
		// asked when it exists and flicking is enabled.
		return flickEnabled && scroller != null ? scroller.isHorizontalFlickScrubEnabled() : false;
	}		

	/*
     * The timer and timer task trigger repaints every REPAINT_DELAYS ms
     * while sliding and flicking.
     */
	private void cancelRepaintTask() { 
		if (timer != null) { // null if timer has been cancelled 
			timer.cancel();
			timer = null;
		}
	}

	private void scheduleRepaintTask() {
		// At most one repaint timer exists at a time. Each new one fires at once and then every
		// REPAINT_DELAYS ms.
		cancelRepaintTask();
		timer = new Timer();
		timer.schedule(new RepaintTimerTask(), 0, REPAINT_DELAYS);
	}

	/**
	 * Only timer ticks call this.
	 */
	private void requestPaint() {
		if (timer != null) {
			// If we get here due to timer cancellation (in clearFlickNScrub), then don't schedule paint
			schedulePaint();
		}
	}

	/////////// inner class ////////////////
	private class RepaintTimerTask extends TimerTask {
		public void run() {
			BrowseList.this.requestPaint();
		}
	}
}
