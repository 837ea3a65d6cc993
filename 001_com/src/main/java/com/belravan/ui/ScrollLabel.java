package com.belravan.ui;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.AttributedText;
import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Font;
import com.belravan.display.Graphics;
import com.belravan.display.HorizontalFlickScrub;
import com.belravan.display.Image;
import com.belravan.event.SystemEvent;
import com.belravan.i18n.DisplayableResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.runtime.syslet.FlickNScrubSyslet;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

/**
 * 
 * <code>ScrollLabel</code> component provides a mechanism to display
 * text larger than the displayable width thereby scrolling the scrollView window left-to-right or
 * right-to-left across the screen.
 */
public class ScrollLabel extends Canvas implements HorizontalFlickScrub
{
    /** Default delay for animation, in milliseconds. */
    public static final long DEFAULT_ANIMATION_DELAY = 50;

    /** Default width (pixels) of the space appended after the text content */
    public static final int DEFAULT_SPACE_WIDTH = 10;

    /** Default number of pixels to shift by while scrolling */
    public static final int DEFAULT_SHIFT_WIDTH = 1;

    /** Number of milliseconds representing a scroll unit. */
    public static final int SCROLL_UNIT_MILLIS = 5;
    
    
    /** renders the scrollView content asynchronously */
    protected Timer timer = null;

    /** delay between animation frames (milliseconds) */
    private long animationDelay = 0;

    /** width (pixels) of the space appended after the text content */
    protected int spaceWidth = 0;

    /** number of pixels to shift by while scrolling */
    protected int shiftWidth = 1;
    
    /** The component to be rendered when onPaint is called */
    private Component component;

    /** true if scrolling should be enabled, when used */
    private boolean scrollingEnabled;
    
    

    protected Font font;
    protected int displayableWidth;

    /**
     * Constructs a new ScrollingLabel, 
     * with no content to be scrolled
     */
    public ScrollLabel()
    {
        this(DEFAULT_ANIMATION_DELAY, DEFAULT_SPACE_WIDTH, DEFAULT_SHIFT_WIDTH);
    }

    /** 
     * Constructs a new ScrollingLabel, 
     * with no content to be scrolled.
     * The following parameters <b>must</b> be provided
     * 
     * @param animDelay animation delay (in milliseconds) between scrolls
     * @param spaceWidth width (in pixels) of the space appended after the text content
     * @param shiftWidth number of pixels to shift the text by on each repaint
     */
    public ScrollLabel(long animDelay, int spaceWidth, int shiftWidth)
    {
        // if the registry has a scrollSpeed, then use it instead
        try
        {
            // A configured speed of 0 or more replaces animDelay; if SystemConfig throws, the
            // argument stays.
            long speed = SystemConfig.getInstance().getScrollSpeed();
            if (speed >= 0)
                animDelay = getDelay((int) speed);
        }
        catch (Exception e)
        {
            // probably doesn't have SystemConfig available
        }
        this.animationDelay = animDelay;
        this.spaceWidth = spaceWidth;

        font = Font.getDefaultFont();
        displayableWidth = Display.getWidth();

        this.shiftWidth = shiftWidth;

    }

    protected int getOffset()
    {
        // Non-scrollable content reports offset 0 and viewport width 0.
        return component instanceof ScrollableComponent ? ((ScrollableComponent) component).cursorX : 0;
    }

    protected int getContentWidth()
    {
        // Requires a component to be set.
        return component.contentWidth;
    }
    
    protected int getViewportWidth()
    {
        return component instanceof ScrollableComponent ? ((ScrollableComponent) component).viewportWidth : 0;
    }

    protected boolean isPauseEnabled()
    {
        // Pausing and wrap-around apply only to automatic scrolling; scrub and flick stop at the
        // edges instead.
        return mode == MODE_SCROLL;
    }

    protected boolean isWrapEnabled()
    {
        return mode == MODE_SCROLL;
    }
    
    /**
     * draw the ScrollLabel on the canvas; handling any scrolling if needed
     * @param g Graphics
     */
    protected synchronized void paint(Graphics g)
    {
        // displayableWidth follows the current clip width; drawRightJustified measures against it.
        displayableWidth = g.getClipWidth();

        // onResize returns true after setContent rebuilt the component and requested a repaint, so
        // this pass draws nothing and the next paint shows the new content.
        if (onResize(displayableWidth))
            return;

        if (component != null)
        {
            // render the content
            component.render(g);

            if (component.isScrollable())
            {
                ScrollableComponent scrollable = (ScrollableComponent) component;

                // Draw indicator in the bottom line
                if (IsolateCommon.getDisplay().getCurrent() == this && !isPauseEnabled())
                {
                    // The indicator appears only while this canvas is shown and in scrub or flick
                    // mode, where pausing is off.
                    final int offset = getOffset();
                    int width = getContentWidth();

                    if (!isWrapEnabled())
                    {
                        // Without wrapping, the cursor stops at contentWidth - spaceWidth -
                        // viewportWidth, so the range shrinks to match; the extra 1 keeps the
                        // divisor above the largest offset.
                        width -= this.spaceWidth + getViewportWidth() - 1;
                    }

                    // Position of the indicator, scaled from the cursor. With 200 px of text plus
                    // a 10 px space, contentWidth is 210; with a 96-pixel viewport and screen the
                    // divisor is 210 - 105 = 105. The largest scrub offset, 104, gives x = 93 *
                    // 104 / 105 = 92, so the line ends at 95.
                    final int x = (displayableWidth - 3) * offset / width;
                    final int y = Display.getHeight() - 1;
                    g.clearRect(0, y, displayableWidth, y);
                    g.drawLine(x, y, x + 3, y);
                }

                // restart handling the timer
                if (timer == null)
                {
                    // Timer and paint drive each other: each tick repaints, and each paint
                    // advances the cursor. A scrollable component without a timer gets one here
                    // unless its scrolling was terminated.
                    if (!scrollable.isScrollingTerminated())
                        scheduleRepaintTask();
                }
                else
                {
                    // Terminated scrolling stops the ticks here, after the frame has been drawn.
                    if (scrollable.isScrollingTerminated())
                        cancelRepaintTask();
                }
            }
        }
    }

    protected void setViewportWidth(int width)
    {
        component.setViewportWidth(width);
    }

    /**
     * Right-justified drawing of attributed text; currently does nothing.
     * 
     * @param attrText the attributed text
     */
    public void drawRightJustified(AttributedText attrText)
    {
    }

    /**
     * Draw the string on label, right justified to the 
     * width of the label.
     * 
     * @param text the displayable name text
     */
    public void drawRightJustified(String text)
    {
        int strWidth = font.stringWidth(text);
        if (strWidth > displayableWidth)
        {
            strWidth = 0;
            int i = 0;
            int charWidth = 0;
            i = text.length() - 1;
            // Characters are measured from the end until their total reaches displayableWidth.
            while (strWidth < displayableWidth)
            {
                charWidth = font.charWidth(text.charAt(i));
                strWidth += charWidth;
                i--;
            }
            // the loop leaves i one before the last measured character
            i++;
            //adjustment for additional width
            if (strWidth - displayableWidth > 0)
                i++;
            // If the measured run is wider than the label, its first character is dropped too.
            // With 7-pixel characters and width 96, 14 characters make 98, so 13 characters (91
            // pixels) are kept.
            text = text.substring(i);
        }
        draw(text);
    }

    /** 
     * Set the attributed text string on scroll view, with optional scrolling
     * @param attrText the attributed text to scroll
     * @param scroll true if scrolling label
     */
    public void draw(AttributedText attrText, boolean scroll)
    {
        draw(attrText, null, 0, 0, Display.getWidth(), Display.getHeight(), scroll);
    }

    /**
     * Set the text string on scroll view (no scrolling)
     * @param res -- DisplayableResource string for the scroll view
     * @see  DisplayableResource
     */
    public void draw(DisplayableResource res)
    {
        draw(res, false);
    }

    /**
     * Set the text string on scroll view (no scrolling)
     * @param text string for the scroll view
     */
    public void draw(String text)
    {
        draw(text, false);
    }

    /**
     * Set the text string on scroll view, with optional scrolling
     * @param res -- DisplayableResource string for the scroll view
     * @see  DisplayableResource
     */
    public void draw(DisplayableResource res, boolean scroll)
    {
        Object data = res.getDisplayable();
        // Displayables that are neither String nor Image are ignored.
        if (data instanceof String)
            draw((String) data, scroll);
        else if (data instanceof Image)
            draw((Image) data, null, scroll);
    }

    /**
     * Set the text string on scroll view, with optional scrolling
     * @param text string for the scroll view
     */
    public void draw(String text, boolean scroll)
    {
        if (text != null)
            draw(text, null, 0, 0, Display.getWidth(), Display.getHeight(), scroll);
    }

    /**
     * Set the text string on scroll view
     * @param res -- DisplayableResource string for the scroll view
     * @see  DisplayableResource
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     */
    public void draw(DisplayableResource res, int x, int y, boolean scroll)
    {
        Object data = res.getDisplayable();
        if (data instanceof String)
            draw((String) data, x, y, scroll);
        else if (data instanceof Image)
            draw((Image) data, null, x, y, Display.getWidth() - x, Display.getHeight() - y, scroll);
    }

    /** Set the text string on scroll view
     * @param text string for the scroll view
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     */
    public void draw(String text, int x, int y, boolean scroll)
    {
        if (text != null)
            draw(text, null, x, y, Display.getWidth() - x, Display.getHeight() - y, scroll);
    }

    /** Set the text string on scroll view
     * @param res -- DisplayableResource string for the scroll view
     * @see  DisplayableResource
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     * @param width width of the clip rect, in pixels
     * @param height height of the clip rect, in pixels
     */
    public void draw(DisplayableResource res, int x, int y, int width, int height, boolean scroll)
    {
        Object data = res.getDisplayable();
        if (data instanceof String)
        {
            draw((String) data, x, y, width, height, scroll);
            return;
        }
        else if (data instanceof Image)
        {
            draw((Image) data, null, x, y, width, height, scroll);
            return;
        }
    }

    /** Set the text string on scroll view
     * @param text string for the scroll view
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     * @param width width of the clip rect, in pixels
     * @param height height of the clip rect, in pixels
     */
    public void draw(String text, int x, int y, int width, int height, boolean scroll)
    {
        if (text != null)
        {
            // Clamp the clip rect to the display's right and bottom edges.
            if (x + width > Display.getWidth())
                width = Display.getWidth() - x;
            if (y + height > Display.getHeight())
                height = Display.getHeight() - y;
            draw(text, null, x, y, width, height, scroll);
        }
    }

    /**
     * Set the text string and image on scroll view, with optional scrolling
     * @param text string for the scroll view
     * @param image image for the scroll view
     */
    public void draw(String text, Image image, boolean scroll)
    {
        if (text != null || image != null)
            draw(text, image, 0, 0, Display.getWidth(), Display.getHeight(), scroll);
    }

    /**
     * Set the text string and image on scroll view, with optional scrolling
     * @param text string for the scroll view
     * @param image image for the scroll view
     */
    public void draw(Image image, String text, boolean scroll)
    {
        if (text != null || image != null)
            draw(image, text, 0, 0, Display.getWidth(), Display.getHeight(), scroll);
    }

    /**
     * Draw the text string and image on scroll view
     * @param text string for the scroll view
     * @param image image for the scroll view
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     * @param width width of the clip rect, in pixels
     * @param height height of the clip rect, in pixels
     */
    public void draw(String text, Image image, int x, int y, int width, int height, boolean scroll)
    {
        if (text != null || image != null)
        {
            AttributedText attrText = new AttributedText();
            attrText.addText(font, text);
            draw(attrText, image, x, y, width, height, scroll);
        }

    }

    /**
     * Draw the attributed text string and image on scroll view
     * with optional scrolling
     * @param attrText attributed text string for the scroll view
     * @param image image for the scroll view
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     * @param width width of the clip rect, in pixels
     * @param height height of the clip rect, in pixels
     */
    public void draw(AttributedText attrText, Image image, int x, int y, int width, int height, boolean scroll)
    {
        // This form places the text before the image.
        setContent(attrText, image, x, y, width, height, scroll, true);
    }

    /**
     * Set the text string and image on scroll view
     * @param text string for the scroll view
     * @param image image for the scroll view
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     * @param width width of the clip rect, in pixels
     * @param height height of the clip rect, in pixels
     */
    public void draw(Image image, String text, int x, int y, int width, int height, boolean scroll)
    {
        if (text != null || image != null)
        {
            AttributedText attrText = new AttributedText();
            attrText.addText(font, text);
            // This form places the image before the text.
            setContent(attrText, image, x, y, width, height, scroll, false);
        }

    }

    /**
     * set the font of the text on the scroll view
     * @param font
     */
    public void setFont(Font font)
    {
        if (font != null)
            this.font = font;
    }

    /**
     * @return true if there is scrollable content in the view
     */
    public final boolean hasScrollableContent()
    {
        return component != null && component.isScrollable();
    }

    /**
     * stop a scrolling operation
     */
    public void stopScrolling()
    {
        if (component instanceof ScrollableComponent)
        {
            cancelRepaintTask();
            ScrollableComponent scrollable = (ScrollableComponent) component;
            scrollable.terminateScrolling();
            IsolateCommon.postSystemEvent(SystemEvent.ScrollPausedAtEnd);
        }
    }
    
    /**
     * Set the content of ScrollLabel, supports optional scrolling
     * @param attrText the attributed text string
     * @param image the image
     * @param x left corner to begin drawing, in pixel
     * @param y top corner to begin drawing, in pixels
     * @param width width of the clip rect, in pixels
     * @param height height of the clip rect, in pixels
     */
    protected synchronized void setContent(AttributedText attrText, Image image, int x, int y, int width, int height, boolean scroll,
            boolean renderTextFirst)
    {
        // The new component is built before stopScrolling, which still acts on the old one: it
        // cancels the timer, terminates the old component and posts ScrollPausedAtEnd.
        Component component = Component.newInstance(x, y, width, height, attrText, image, scroll, this);
        component.renderTextFirst = renderTextFirst;

        stopScrolling();

        // New content always starts in automatic scrolling, dropping any scrub or flick.
        mode = MODE_SCROLL;
        cancelFlickRepaintTask();

        this.scrollingEnabled = scroll;

        this.component = component;
        if (component instanceof ScrollableComponent)
        {
            ScrollableComponent scrollable = (ScrollableComponent) component;
            // Adds the trailing gap to contentWidth; this must happen once per component, since
            // setSpaceWidth adds on every call.
            scrollable.setSpaceWidth(spaceWidth);
        }
        // The flick/scrub syslet is told only when this canvas is on screen.
        if (IsolateCommon.getDisplay().getCurrent() == this)
        {
            FlickNScrubSyslet.displayChanged(this);
        }
        // The resulting paint starts the repaint timer for scrollable content.
        repaint();
    }

    protected boolean onResize(int w)
    {
        // component.width keeps its constructed value, so after a width change this check runs
        // again on every paint.
        if (component == null || component.width == w)
            return false;

        boolean scroll = component instanceof ScrollableComponent;

        boolean restart = false;
        // Rebuild when a scrolling component's text, not counting the appended space, now fits, or
        // when a static component's content no longer fits; only scrollable components carry
        // spaceWidth in contentWidth. Whether the rebuilt one scrolls still depends on
        // scrollingEnabled.
        if (component.contentWidth - spaceWidth < w && scroll)
            restart = true;
        else if ((component.contentWidth > w && scroll == false))
            restart = true;

        if (restart)
        {
            if (scroll)
                IsolateCommon.log.debug("ScrollLabel disabled scrolling because of resize");
            else
                IsolateCommon.log.debug("ScrollLabel enabled scrolling because of resize");
            // The rebuilt component takes the full display height.
            setContent(component.attrText, component.image, component.x, component.y, w, Display.getHeight(),
                    scrollingEnabled, component.renderTextFirst);
            return true;
        }

        // Otherwise only the viewport follows the new width; the content and back buffer keep
        // their size.
        setViewportWidth(w);

        return false;
    }

    /**
     * notification when this canvas is being shown.
     *
     * @param d The Display this Canvas will be shown on.
     */
    protected void notifyShown(Display d)
    {
        super.notifyShown(d);
        if (component != null && component.contentWidth > component.width)
            component.createBackBuffer();
        long animDelay = animationDelay;

        // if the registry has a scrollSpeed, then use it instead of any param
        try
        {
            // Re-read on every show so a changed speed setting takes effect; the timer picks it up
            // only when it is next scheduled.
            long speed = SystemConfig.getInstance().getScrollSpeed();
            if (speed >= 0)
                animDelay = getDelay((int) speed);
        }
        catch (Exception e)
        {
            // probably doesn't have SystemConfig available
        }
        animationDelay = animDelay;
    }

    /**
     * notification when this component is no longer being shown. Upon being hidden, the scroll label halts scrolling.
     * and dispose of the background buffer.
     *
     * @param d The Display this Canvas will be hidden from.
     */
    protected void notifyHidden(Display d)
    {
        // The repaint timer stops before super.notifyHidden. After dispose the back buffer stays
        // null until notifyShown creates it again.
        cancelRepaintTask();
        super.notifyHidden(d);
        if (component != null)
        {
            component.dispose();
            if (component.isScrollable())
            	IsolateCommon.postSystemEvent(SystemEvent.ScrollPausedAtEnd);
        }

        // Return to initial state, with automatic scrolling no longer terminated by a scrub
        mode = MODE_SCROLL;
        if (component instanceof ScrollableComponent)
            ((ScrollableComponent) component).scrollTerminated = false;
        // Any flick stops too, so showing again starts in automatic scrolling.
        cancelFlickRepaintTask();
    }

    /**
     * cancel a pending request for running the job to draw the scrolling text
     */
    protected void cancelRepaintTask()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Schedule the repaint timer.
     */
    protected void scheduleRepaintTask()
    {
        // Replaces timer without cancelling it; paint calls this only when timer is null. The
        // first tick comes after 1000 ms, then one every animationDelay as read now, so a later
        // speed change applies from the next schedule.
        timer = new Timer();
        timer.schedule(new RepaintTimerTask(), 1000, animationDelay);
    }

    private void requestPaint()
    {
        // A tick that runs after cancelRepaintTask cleared the field draws nothing.
        if (timer != null)
            repaint();
    }

    class RepaintTimerTask extends TimerTask
    {
        /**
         * run the timer
         */
        public void run()
        {
            requestPaint();
        }
    }

    
    /**
     * Every SCROLL_UNIT_MILLIS diminish the delay
     * The faster the scrolling, the shorter the delay
     * no guarantee that these effects will be visible
     * at the super fast speeds but settings change the
     * scrolling effects
     */
    private final static double DELAYFACTOR[] =
    { 0.0, -2.6, -3.4, -4.2, -5.0, -5.8, -6.6, -7.4, -8.2, -9.0 };

    static int getDelay(int scrollSpeed)
    {
        if (scrollSpeed <= 0 || scrollSpeed > 9)
            scrollSpeed = 0;
        // Speeds outside 1..9 fall back to 0, the default delay. Speed 2 gives (int)(50 + 5 *
        // -3.4) = 33 ms; speed 9 gives 5 ms.
        return (int) (DEFAULT_ANIMATION_DELAY + SCROLL_UNIT_MILLIS * DELAYFACTOR[scrollSpeed]);
    }

    protected boolean notifyScrollingPausedAtStart()
    {
    	// Subclasses return true to end scrolling at this pause; paint then cancels the timer.
    	return false;
    }

    protected boolean notifyScrollingPausedAtEnd()
    {
    	// Subclasses return true to end scrolling at the end pause; paint then cancels the timer.
    	return false;
    }
    
    // Component that will be rendered
    static class Component
    {
        // x, y, clip width height
        int x = 0, y = 0, width = 0, height = 0;

        // width of the content to be rendered
        int contentWidth = 0;

        AttributedText attrText = null;

        Image image = null;

        // provide a backbuffer mechanism
        Image backBuffer = null;
        Graphics bufferGraphics = null;

        ScrollLabel labelUI = null;

        boolean renderTextFirst = false;

        int spaceWidth = 0;

        /**
         * contentWidth sums every text run in its own font plus the image width. A
         * ScrollableComponent is made only when scrolling is asked for and that sum exceeds the
         * clip width.
         */
        public static Component newInstance(int x, int y, int width, int height, AttributedText attrText, Image image,
                boolean enableScrolling, ScrollLabel label)
        {
            Component content = null;
            int contentWidth = 0;
            if (attrText != null)
            {
                for (int i = 0; i < attrText.getCount(); i++)
                {
                    contentWidth += attrText.getAttribute(i).getFont().stringWidth(attrText.getText(i));
                }
            }
            if (image != null)
            {
                contentWidth += image.getWidth();
            }

            if (enableScrolling && contentWidth > width)
                content = new ScrollableComponent(attrText, image, x, y, width, height, contentWidth);
            else
                content = new Component(attrText, image, x, y, width, height, contentWidth);
            content.labelUI = label;
            return content;
        }

        protected Component(AttributedText attrText, Image image, int x, int y, int width, int height,
                int contentWidth)
        {
            this.attrText = attrText;
            this.image = image;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.contentWidth = contentWidth;
            this.renderTextFirst = false;
            // A back buffer is needed only when content overflows the clip; ScrollableComponent
            // always creates one.
            if (this.contentWidth > this.width)
                createBackBuffer();
        }

        public void setSpaceWidth(int spaceWidth)
        {
            this.spaceWidth = spaceWidth;
            // From here on contentWidth includes the gap; scrub limits and renderTextAndImage
            // subtract it again.
            this.contentWidth += spaceWidth;
        }

        public void dispose()
        {
            destroyBackBuffer();
        }

        boolean isScrollable()
        {
            return false;
        }

        public void render(Graphics g)
        {
            // clear the background
            Graphics gCurrent = g;
            int cx = x;
            int cy = y;
            // The back buffer's origin is the component's corner, so x and y are zeroed while
            // drawing into it, because the render methods read these fields. They are restored
            // before the buffer is copied to (x, y).
            if (backBuffer != null)
            {
                gCurrent = bufferGraphics;
                x = 0;
                y = 0;
                gCurrent.clearRect();
            }
            else
            {
                g.clearRect(x, y, width, height);
            }
            if (attrText != null && image != null)
            {
                if (renderTextFirst)
                    renderTextAndImage(gCurrent);
                else
                    renderImageAndText(gCurrent);
            }
            else if (attrText != null)
            {
                renderText(gCurrent);
            }
            else
                renderImage(gCurrent);
            if (gCurrent == bufferGraphics)
            {
                x = cx;
                y = cy;
                g.drawImage(backBuffer, 0, 0, g.getClipWidth(), g.getClipHeight(), x, y);
            }
        }

        protected void renderImage(Graphics g)
        {
            g.drawImage(image, x, y);
        }

        protected void renderText(Graphics g)
        {
            drawAttributedText(g, attrText, x, y, 0);
        }

        protected void renderImageAndText(Graphics g)
        {
            int dstX = x;
            g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), dstX, y);
            dstX += image.getWidth();
            drawAttributedText(g, attrText, dstX, y, 0);
        }

        protected void renderTextAndImage(Graphics g)
        {
            int dstX = x;
            drawAttributedText(g, attrText, dstX, y, 0);
            // A static component's contentWidth holds no spaceWidth, so this is the text width.
            int textWidth = contentWidth - image.getWidth();
            dstX += textWidth;
            g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), dstX, y);
        }

        /**
         * Create the background image buffer, if necessary
         */
        protected final void createBackBuffer()
        {
            if (backBuffer == null)
            {
                backBuffer = Image.createImage(width, height);
                bufferGraphics = Graphics.getGraphics(backBuffer);
            }
        }

        /**
         * Dispose of the background image buffer
         */
        protected final void destroyBackBuffer()
        {
            if (backBuffer != null)
            {
                backBuffer = null;
                bufferGraphics = null;
            }
        }

        public void setViewportWidth(int width)
        {

        }

        /* draw the attributed string on the display
         * @param attrText AttributedText
         * @param x left corner to begin drawing, in pixel
         * @param y top corner to begin drawing, in pixels
         * @param anchor
         */
        public void drawAttributedText(Graphics g, AttributedText attrText, int x, int y, int anchor)
        {
            int currentX = x;
            for (int i = 0; i < attrText.getCount(); i++)
            {
                g.setFont(attrText.getAttribute(i).getFont());
                g.drawString(attrText.getText(i), currentX, y, anchor);
                currentX += attrText.getAttribute(i).getFont().stringWidth(attrText.getText(i));
            }
        }

    }

    static class ScrollableComponent extends Component
    {
        private final static int PAUSE_TIME_AT_START = 1000; // 1000 milli secs
        private final static int PAUSE_TIME_AT_END = 1500; // 1500 milli secs

        // Component state
        long pauseStartTime = 0;
        /**
         * -1 marks that no frame has been drawn; the first render shifts from it and arms the
         * start pause.
         */
        int cursorX = -1;
        int pauseTime = PAUSE_TIME_AT_START;

        private int viewportWidth = 0;

        private boolean scrollTerminated = false;

        ScrollableComponent(AttributedText attrText, Image image, int x, int y, int width, int height, int contentWidth)
        {
            super(attrText, image, x, y, width, height, contentWidth);
            this.cursorX = -1;
            createBackBuffer();
            this.viewportWidth = width;
        }

        public void setViewportWidth(int width)
        {
            this.viewportWidth = width;
        }

        public final void terminateScrolling()
        {
            this.scrollTerminated = true;
        }

        public boolean isScrollingTerminated()
        {
            return scrollTerminated;
        }

        boolean isScrollable()
        {
            return true;
        }

        public void render(Graphics g)
        {
            // Still pausing, don't scroll yet
            if (this.pauseStartTime > 0 && labelUI.isPauseEnabled())
            {
                // While a pause runs, render draws nothing and the cursor stays put.
                // ScrollPausedAtEnd is posted when the end pause expires, while
                // ScrollPausedAtStart is posted as the start pause begins.
                long elapsed = SystemConfig.getInternalTime() - this.pauseStartTime;
                if (elapsed >= this.pauseTime)
                {
                    this.pauseStartTime = 0;
                    if (this.pauseTime == PAUSE_TIME_AT_END)
                        IsolateCommon.postSystemEvent(SystemEvent.ScrollPausedAtEnd);
                }
                return;
            }
            boolean firstTime = cursorX == -1;

            int previousX = this.cursorX;
            this.cursorX += labelUI.getShiftWidth();
            if (labelUI.isWrapEnabled())
            {
                // A step that passes the end or start pause position stops on it.
                int endX = this.contentWidth - this.spaceWidth - this.viewportWidth;
                if (previousX < endX && this.cursorX > endX)
                    this.cursorX = endX;
                else if (previousX < this.contentWidth && this.cursorX > this.contentWidth)
                    this.cursorX = this.contentWidth;
                // Content repeats every contentWidth pixels, and the cursor is kept within
                // 0..contentWidth; reaching contentWidth exactly means the content is back at its
                // start. With contentWidth 210 and shift 1, the cursor goes 209, then 210 (start
                // pause), then 1.
                while (this.cursorX > this.contentWidth)
                {
                    this.cursorX -= this.contentWidth;
                }
                while (this.cursorX < 0)
                {
                    this.cursorX += this.contentWidth;
                }
            }
            else if (labelUI.mode == MODE_SCRUB)
            {
                // Scrub stops where the end of the text, without the gap, meets the viewport's
                // right side.
                if (cursorX > contentWidth - viewportWidth - spaceWidth)
                {
                    cursorX = contentWidth - viewportWidth - spaceWidth;
                }
                if (cursorX < 0)
                {
                    cursorX = 0;
                }
            }

            // render the content
            super.render(g);

            // Pause at the start
            if ((this.cursorX == this.contentWidth || firstTime) && labelUI.isPauseEnabled())
            {
                // The return of notifyScrollingPausedAtStart decides whether scrolling ends after
                // this pause; the base class returns false and keeps looping.
                this.pauseStartTime = SystemConfig.getInternalTime();
                this.pauseTime = PAUSE_TIME_AT_START;
                this.scrollTerminated = labelUI.notifyScrollingPausedAtStart();

                IsolateCommon.postSystemEvent(SystemEvent.ScrollPausedAtStart);
            }
        }

        protected void renderText(Graphics g)
        {
            // Off screen to the right, draw prepended content
            if (cursorX > 0 && labelUI.isWrapEnabled())
            {
                int rightX = getRightX();

                // The following copy is drawn only once it starts inside the viewport.
                if (rightX < this.viewportWidth)
                    drawAttributedText(g, attrText, rightX, y, 0);
            }

            // Visible on the left
            if (cursorX < this.contentWidth)
                drawAttributedText(g, attrText, -cursorX, y, 0);
        }

        protected void renderImage(Graphics g)
        {
            // Off screen to the right, draw prepended content
            if (cursorX > 0 && labelUI.isWrapEnabled())
            {
                int rightX = getRightX();
                if (rightX < this.viewportWidth)
                    g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), rightX, y);
            }

            // Visible on the left
            int imageWidth = image.getWidth() - cursorX;
            if (imageWidth > 0)
            {
                g.drawImage(image, cursorX + x, 0, imageWidth, image.getHeight(), 0, 0);
            }
        }

        private int getRightX()
        {
            // rightX is where the next copy of the content begins. When the text end (rightX -
            // spaceWidth) meets the viewport's right edge, this arms the end pause as a side
            // effect, effective from the next render. With contentWidth 210, a 10-pixel gap and
            // viewport 96, that happens at cursor 104.
            int rightX = this.contentWidth - cursorX;
            if (rightX - this.spaceWidth == this.viewportWidth && labelUI.isPauseEnabled())
            {
                this.pauseStartTime = SystemConfig.getInternalTime();
                this.pauseTime = PAUSE_TIME_AT_END;
                this.scrollTerminated = labelUI.notifyScrollingPausedAtEnd();
            }
            return rightX;
        }

        protected void renderImageAndText(Graphics g)
        {
            // Off screen to the right, draw prepended content
            int dstX = 0;
            if (cursorX > 0 && labelUI.isWrapEnabled())
            {
                int rightX = getRightX();
                if (rightX < this.viewportWidth)
                {
                    g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), rightX, y);
                    dstX = rightX + image.getWidth();
                    if (dstX < width)
                        drawAttributedText(g, attrText, dstX, y, 0);
                }
            }

            // Visible on the left
            int imageWidth = image.getWidth() - cursorX;
            if (imageWidth > 0)
            {
                g.drawImage(image, cursorX, y, imageWidth, image.getHeight(), 0, 0);
            }
            // Text starts right after the image, at image width minus the cursor; this is negative
            // once the image has left the view.
            dstX = imageWidth;
            // Visible on the left
            drawAttributedText(g, attrText, dstX, y, 0);
        }

        protected void renderTextAndImage(Graphics g)
        {
            int dstX = 0;
            // Text width without the image and the appended gap; the image is drawn at textWidth -
            // cursorX.
            int textWidth = contentWidth - image.getWidth() - this.spaceWidth;

            // Off screen to the right, draw prepended content
            if (cursorX > 0 && labelUI.isWrapEnabled())
            {
                int rightX = getRightX();
                if (rightX < this.viewportWidth)
                {
                    drawAttributedText(g, attrText, rightX, y, 0);
                    dstX = rightX + textWidth;
                    if (x < width)
                        g.drawImage(image, dstX, y);
                }
            }

            // Visible on the left
            if (cursorX < textWidth)
            {
                drawAttributedText(g, attrText, -cursorX, y, 0);
            }
            dstX = textWidth - cursorX;
            g.drawImage(image, dstX, y);
        }

    }

    // Modes
    private final static int MODE_SCROLL = 0;
    private final static int MODE_SCRUB = 2;
    private final static int MODE_FLICK = 3;

    private int mode = MODE_SCROLL;

    //accumulated delta for scrub during one paint()
    private int deltaX = 0;

    /* logic for flick:
     * pixel shifts are calculated in getShiftWidth */
    private float flickAcceleration; // per milisecond per millisecond
    private final int FLICK_STOP_TIME = 1500; // start deceleration, stop in this time - msec
    private float flickVelocity; // pixel per millisecond
    private long flickStartTime; // in millisecond
    private int flickDuration; // in millisecond 
    private int flickLastX; // last delta X given out
    private Timer flickTimer = null; // similar to the repaint timer

    // logic for rubber band bounce
    private int bounce = 0;
    private int bounceResult = 0;
    private int bounceDistance = 0;
    private int BOUNCE_DURATION = 600; // duration of the bounce, in msec 

    static final int SCRUB_PIXEL_PER_UNIT = 5;

    public void scrubHorizontally(int deltaX)
    {
        bounce = 0;
        if (mode != MODE_SCRUB)
        {
            // The first scrub call only enters scrub mode. It stops a flick and the automatic
            // scroll, which terminates it and posts ScrollPausedAtEnd, and moves nothing.
            this.deltaX = 0;
            mode = MODE_SCRUB;
            cancelFlickRepaintTask();
            stopScrolling();
        }
        else
        {
            // create smooth animation for scrub

            float count = -deltaX / SCRUB_PIXEL_PER_UNIT;
            // -deltaX / SCRUB_PIXEL_PER_UNIT is integer division done before the float conversion.
            // deltaX -23 gives count 4 and steps 1, 1, 0, 1, 1; deltaX 23 gives count -4, and
            // truncation toward zero yields steps 0, -1, 0, -1, -1.
            float inc = count / 5;
            int lastValue = 0;
            for (int i = 1; i <= 5; i++)
            {
                int value = (int) ((inc * i) + 0.5f);
                // this.deltaX accumulates every pass, and repaint only requests a paint, so a
                // paint consumes all steps gathered since the previous one. The times 5 is undone
                // by the division in getShiftWidth.
                this.deltaX += (value - lastValue) * 5;
                lastValue = value;
                repaint();
            }
        }
    }

    public void flickHorizontally(int deltaX)
    {
        bounce = 0;
        // only pay attention to big flick
        if (deltaX > 15 || deltaX < -15)
        {
            mode = MODE_FLICK;
            // Only swipes beyond 15 either way start a flick; velocity is deltaX per 250 ms, in
            // pixels per millisecond.
            flickVelocity = deltaX / 250.0f;
            // Deceleration chosen so the velocity reaches zero exactly at FLICK_STOP_TIME; a whole
            // flick then travels v * 1500 / 2 pixels.
            flickAcceleration = -flickVelocity / FLICK_STOP_TIME;
            flickLastX = 0;
            flickStartTime = SystemConfig.getInternalTime();
            flickDuration = FLICK_STOP_TIME;
            scheduleFlickRepaintTask();
        }
    }

    boolean flickEnabled = true;

    public void enableFlickScrub(boolean enable)
    {
        flickEnabled = enable;
    }

    public boolean isHorizontalFlickScrubEnabled()
    {
        // Flick and scrub apply only to scrollable content.
        return component instanceof ScrollableComponent ? flickEnabled : false;
    }

    protected int getShiftWidth()
    {
        // Automatic scrolling uses the fixed per-frame shift; scrub and flick derive theirs from
        // gestures.
        if (mode == MODE_SCROLL)
            return shiftWidth;
        int result = 0;
        if (mode == MODE_SCRUB)
        {
            result = deltaX / 5;
            deltaX = 0;
        }
        else
        {
            int t = (int) (SystemConfig.getInternalTime() - flickStartTime);
            if (t >= flickDuration)
            {
                // When the time is up the flick timer stops; after a bounce the returned step
                // snaps the cursor to bounceResult, the edge it bounced off.
                if (bounce != 0)
                {
                    cancelFlickRepaintTask();
                    bounce = 0;
                    result = bounceResult - getOffset();
                    return result;
                }
                else
                {
                    cancelFlickRepaintTask();
                    return 0;
                }
            }
            // Distance covered since the flick began under constant deceleration, s = v*t +
            // a*t*t/2; the step returned is the change since the previous call. With deltaX 100, v
            // is 0.4 px/ms and at t 1500 s reaches 600 - 300 = 300 pixels.
            int next = (int) (flickVelocity * t + flickAcceleration * t * t / 2);
            // Phase 1 of the bounce carries the cursor on past the edge; the step that crosses
            // bounceDistance is reflected by twice the overshoot, and the bounce moves to phase 2.
            if (bounce == 1 && Math.abs(next) > bounceDistance)
            {
                result = next - flickLastX;
                int overshoot = Math.abs(next) - bounceDistance;
                if (flickAcceleration < 0)
                    overshoot = -overshoot;
                result = result + 2 * overshoot;
                bounce++;
            }
            else if (bounce == 2)
            {
                // Phase 2 replays the same curve in reverse, carrying the cursor back toward the
                // edge.
                result = flickLastX - next;
            }
            else
                result = next - flickLastX;
            flickLastX = next;

        }

        // Edges are enforced only while no bounce is running; wrap is off in scrub and flick
        // modes, so this keeps the cursor within 0 .. contentWidth - spaceWidth - viewportWidth.
        if (!isWrapEnabled() && bounce == 0)
        {
            if (result + getOffset() < 0)
            {
                result = -getOffset();
                bounceResult = 0;
                bounce = 1;
            }
            // Right edge: the end of the content, not counting the trailing space, must not pass
            // the viewport's right side.
            if (getContentWidth() - getOffset() - result < spaceWidth + getViewportWidth())
            {
                result = getContentWidth() - spaceWidth - getViewportWidth() - getOffset();
                bounceResult = getContentWidth() - spaceWidth - getViewportWidth();
                bounce = 1;
            }
            // On hitting an edge the rubber band starts: the new velocity is the mean of the
            // flick's starting and current velocity, it slows to zero over BOUNCE_DURATION, and
            // the cursor may run past the edge by half that run. With v 0.4 and a -0.4/1500
            // hitting at t 1000, the current velocity is about 0.13, the bounce velocity about
            // 0.27, the run about 80 and bounceDistance about 40.
            if (bounce == 1)
            {
                int t = (int) (SystemConfig.getInternalTime() - flickStartTime);
                flickVelocity = (flickVelocity + flickAcceleration * t) / 2;
                t = BOUNCE_DURATION;
                flickAcceleration = -flickVelocity / t;
                int x = (int) (flickVelocity * t + flickAcceleration * t * t / 2);
                bounceDistance = Math.abs(x / 2);
                flickDuration = BOUNCE_DURATION;
                flickStartTime = SystemConfig.getInternalTime();
                flickLastX = 0;
            }
        }
        return result;
    }

    // quasi public methods to handle internal timers

    protected void scheduleFlickRepaintTask()
    {
        cancelFlickRepaintTask();
        flickTimer = new Timer();
        // Any earlier flick timer is cancelled first; ticks run every 10 ms, starting now.
        flickTimer.schedule(new FlickRepaintTimerTask(), 0, 10);

    }

    protected void cancelFlickRepaintTask()
    {
        if (flickTimer != null)
        {
            flickTimer.cancel();
            flickTimer = null;
        }
    }

    class FlickRepaintTimerTask extends TimerTask
    {
        public void run()
        {
            // A tick that runs after cancelFlickRepaintTask cleared the field draws nothing.
            if (flickTimer != null)
                repaint();
        }
    }

}
