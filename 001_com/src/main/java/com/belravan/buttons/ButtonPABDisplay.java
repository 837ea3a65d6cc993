package com.belravan.buttons;

import com.belravan.display.AttributedText;
import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Font;
import com.belravan.display.Graphics;
import com.belravan.display.Image;
import com.belravan.ui.MediaPlayer;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

/**
 * Renders the icon and text into one image with the icon on the left. When the image is wider than
 * the display, it scrolls it back and forth inside an animated box.
 */
public class ButtonPABDisplay extends Canvas
{
  private Image icon;
  private Object text; // either String or AttributedText
  private Font font;
  /**
   * The default of -1 is non-zero, so the box is drawn and the animation runs. Style 0 suppresses
   * the box.
   */
  private int boxLineStyle = -1;
  private MediaPlayer player;
  private String audio;

  private static final int DISPLAY_W = Display.getWidth();
  private static final int DISPLAY_H = Display.getHeight();

  public ButtonPABDisplay(String text)
  {
    this(text, null);
  }

  public ButtonPABDisplay(String text, Image icon)
  {
    this.text = text;
    this.icon = icon;
  }

  public ButtonPABDisplay(AttributedText text)
  {
    this(text, null);
  }

  public ButtonPABDisplay(AttributedText text, Image icon)
  {
    this.text = text;
    this.icon = icon;
  }

  public void setAudio(String audio, MediaPlayer player)
  {
    this.audio = audio;
    this.player = player;
  }

  private static Font getDefaultFont()
  {
    return Font.getFont("Verdana", 1, 0);
  }

  public void setFont(Font font)
  {
    this.font = font;
  }

  public void setBoxLineStyle(int style)
  {
    boxLineStyle = style;
  }

  protected void notifyShown(Display d)
  {
    super.notifyShown(d);

    // The clip plays again every time the canvas is shown.
    if(player != null && audio != null) player.play(audio);

    // Calculate space required for text plus space required for
    // icon and render both into an image for display.
    int width = 0;
    int height = 0;
    Font font = this.font;
    if(font == null) font = getDefaultFont();
    if(text != null)
    {
      String s = (text instanceof String ? (String)text : ((AttributedText)text).getUnattributedText());
      int textW = font.stringWidth(s);
      int textH = font.getHeight();
      width  += textW;
      height += textH;
    }
    if(icon != null)
    {
      width += icon.getWidth();
      height = Math.max(height, icon.getHeight());
    }

    // With nothing to render, contentImage stays null and paint falls back to the centred square
    // box.
    if(width > 0 && height > 0)
    {
      // Render the text and icon into the image.
      contentImage = Image.createImage(width, height);
      Graphics g = Graphics.getGraphics(contentImage);
      int x = 0;
      if(icon != null)
      {
        g.drawImage(icon, x, 0);
        x += icon.getWidth();
      }
      if(text != null)
      {
        g.setFont(font);
        if(text instanceof String)
          g.drawString((String)text, x, 0, 0);
        else
          g.drawString((AttributedText)text, x, 0, 0);
      }
    }

    // A timer is started only when the image must scroll or a box is to be drawn.
    if((contentImage != null && contentImage.getWidth() > DISPLAY_W) || boxLineStyle != 0)
    {
      startAnimation();
    }
  }

  protected void notifyHidden(Display d)
  {
    super.notifyHidden(d);
    stopAnimation();
    contentImage = null;
  }

  private synchronized void startAnimation()
  {
    animating = true;
    // A fresh Timer is made on each show. stopAnimation cancels it when the canvas is hidden.
    timer = new Timer();
    // Repaint at a fixed rate while animating.
  timer.scheduleAtFixedRate(new TimerTask() {
      public void run()
      {
        // The flag skips a tick that races with stopAnimation.
        if(animating) repaint();
      }
    }, 0, DRAW_PERIOD);
  }

  public synchronized void stopAnimation()
  {
    if(timer != null) timer.cancel();
    animating = false;
  }

  /**
   * paintState and counter are not reset on show, so a later show resumes mid-sequence.
   */
  private int paintState = DRAW_BOX_STATE;
  private int counter;

  protected synchronized void paint(Graphics g)
  {
    g.clearRect();

    if(contentImage != null)
    {      
      int cw = contentImage.getWidth();
      int ch = contentImage.getHeight();

      // Determine center of image with box around it
      int x = Math.max(0, DISPLAY_W - 2 - cw) >> 1; x += 1;
      int y = Math.max(0, DISPLAY_H - 2 - ch) >> 1; y += 1;
      
      // Determine actual dimensions of image, restricted to display bounds.
      // The bounds of this image will have a box drawn around them, so
      // restrict each dimension to display width - 2.
      int w = Math.min(DISPLAY_W - 2, cw);
      int h = Math.min(DISPLAY_H - 2, ch);

      // Determine if this image will SCROLL or not
      if(cw <= DISPLAY_W - 2)
      {
        // This image will NOT scroll.  Just DRAW this image immediately
        // with a box around it map the relevant portion of
        // the contentImage starting from 0,0 to the
        // startx,y of the image + box on the display.

        // First, DRAW this image immediately (we clip at the edges anyway)
        g.drawImage(contentImage, 0,0, w, h, x,y);

        // Next, draw BOX around this portion of the image.
        // Fraction of the perimeter of box suggests how much of the box we
        // draw during this update, so modify fraction along
        // with the counter for the next timer sequence.
        double fraction = counter++ / ((double)TICKS_PER_SEQUENCE - 1);
        drawBox(g, x-1,y-1, w+1, h+1, fraction);
        
        if(counter > TICKS_PER_SEQUENCE)
        {
          counter = 0;
        }
      }

      else
      {
        // This image WILL scroll.  
        switch(paintState)
        {
          // Draw box around entire image
          case DRAW_BOX_STATE:
          {
            // First, DRAW this image immediately (we clip at the edges anyway)
            g.drawImage(contentImage, 0,0, w, h, x,y);

            // Draw box around this portion of the image.
            // Fraction of the perimeter of box suggests how much of the box we
            // draw during this update, so modify fraction along
            // with the counter for the next timer sequence.
            double fraction = counter++ / ((double)TICKS_PER_SEQUENCE - 1);
            drawBox(g, x-1,y-1, w+1, h+1, fraction);

            if(counter > TICKS_PER_SEQUENCE)
            {
              paintState = DRAW_CONTENT1_STATE;
              counter = 0;
            }
            break;
          }

          // Move scroll box along to the right
          case DRAW_CONTENT1_STATE:
          {
            // draw box first
            drawBox(g, x-1,y-1, w+1, h+1, 1);
            // Next draw a rectangular subset of image based on scrolling
            // speed.  When sub-image is sampled from entire image, which
            // is larger than the display width, scroll to the right
            // increasing the start x from 0 to (cw - w), as noted by
            // # of pixels counter moved thus far.
            g.drawImage(contentImage, counter += 2, 0, w,h, x,y);
            // Stops once the source x reaches cw - w, the right end of the image.
            if(counter >= cw - w)
            {
              paintState = PAUSE_CONTENT_STATE;
              // Finished scrolling to the right end.
              counter = 0; 
            }
            break;
          }

          // draw remaining portion of the rightmost rectangular subset
          // of image with a box around it and a pause
          case PAUSE_CONTENT_STATE:
          {
            // Next, draw the portion of the image with the box around it            
            // Fraction of the perimeter of box suggests how much of the box we
            // draw during this update, so modify fraction along
            // with the counter for the next timer sequence.
            double fraction = counter++ / ((double)TICKS_PER_SEQUENCE - 1);
            // Holds the rightmost slice while the box is redrawn over one sequence.
            g.drawImage(contentImage, cw - w,0, w, h, x,y);
            drawBox(g, x-1,y-1, w+1, h+1, fraction);

            if(counter > TICKS_PER_SEQUENCE)
            {
              paintState = DRAW_CONTENT2_STATE;
              counter = 0;
            }
            
            break;
          }

          // Move scroll box back to the left
          case DRAW_CONTENT2_STATE:
          {
            drawBox(g, x-1,y-1, w+1, h+1, 1);
            // Next draw a rectangular subset of image based on scrolling
            // speed, scrolling to the left from (cw - w) back to 0.
            g.drawImage(contentImage, cw - w - (counter += 2), 0, w,h, x,y);
            if(counter >= cw - w)
            {
              // Finished scrolling, so start over
              paintState = DRAW_BOX_STATE;
              counter = 0; 
            }
            break;
          }
        }
      }
    }

    // No image to show in button.
    // We animate a square box centered in the display instead.
    else
    {
      // Center button in display
      int h = DISPLAY_H;
      // The square's side is the display height. For example, a 96x18 display gives x = 39.
      int x = (DISPLAY_W - h) >> 1;
      
      double fraction = counter++ / ((double)TICKS_PER_SEQUENCE - 1);
      drawBox(g, x, 0, h-1, h-1, fraction);

      if(counter > TICKS_PER_SEQUENCE)
      {
        counter = 0;
      }
    }
  }

  private void drawBox(Graphics g, int x, int y, int width, int height, double fraction)
  {
    if(boxLineStyle == 0) return;
    g.setLineStyle(boxLineStyle);
    // The full perimeter is 2*(width+height). For example, width 10 and height 4 give 28, and a
    // fraction of 0.5 gives 14: the whole top edge (10) plus 4 pixels down the right side.
    int len = (width + height) << 1;
    // Fraction must be between 0 and 1 to be valid
    if(0 <= fraction && fraction < 1) len = (int)(len * fraction);

    // Draw box line by line in clockwise order, from top left to bottom left.
    if(len <= width)
    {
      // 1. line across top of image
      g.drawLine(x,y, x+len-1,y);
    }
    else
    {
      // first, draw top of image
      g.drawLine(x,y, x+width-1,y);
      len -= width;
      // The right edge sits at x+width, one pixel past the last pixel of the top edge. This is why
      // callers pass w+1 and h+1.
      x += width;

      if(len <= height)
      {
        // draw right side of image down towards bottom
        g.drawLine(x,y, x,y+len-1);
      }
      else
      {
        // draw right side of image and then bottom of image
        g.drawLine(x,y, x,y+height-1);
        len -= height;
        y += height;

        if(len <= width)
        {
          // draw length of bottom of image towards left
          g.drawLine(x,y, x-len+1,y);
        }
        else
        {
          // draw bottom and then left side of image
          g.drawLine(x,y, x-width+1,y);
          len -= width;
          x -= width;
          g.drawLine(x,y, x,y-len+1);
        }
      }
    }
  }

  private static final int DRAW_RATE = 15; // times per second to draw
  /**
   * Integer division gives 66 ms.
   */
  private static final int DRAW_PERIOD = 1000/DRAW_RATE; //66
  /**
   * 2500/66 = 37 ticks, about 2.4 seconds per box sequence.
   */
  private static final int TICKS_PER_SEQUENCE = 2500 / DRAW_PERIOD; // TOTAL_SEQUENCE_TIME / DRAW_PERIOD
  private static final int TOTAL_SEQUENCE_TIME = 2500;

  /**
   * Volatile because the timer thread reads it.
   */
  private volatile boolean animating;
  private Timer timer;

  private Image contentImage;

  private static final int DRAW_BOX_STATE = 0;
  private static final int DRAW_CONTENT1_STATE = 1;
  private static final int PAUSE_CONTENT_STATE = 2;
  private static final int DRAW_CONTENT2_STATE = 3;
}
