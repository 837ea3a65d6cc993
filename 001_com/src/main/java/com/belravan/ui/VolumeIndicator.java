/*
 * Shows a volume level as a row of up to ten rising bars, or the mute text, beside an optional
 * icon and a short vertical scale line. show scales and stores the level, then makes this canvas
 * current or repaints it, and paint draws from the stored level.
 */
package com.belravan.ui;

import com.belravan.display.Canvas;
import com.belravan.display.Display;
import com.belravan.display.Graphics;
import com.belravan.display.Image;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;

/**
 * Class for volume indicator.
 */
public class VolumeIndicator extends Canvas {

    private static String DISPLAY_MUTE = "MUTE";
    static{
    	ResourceBundle bundle = IsolateCommon.getResourceBundle();
    	TextResource textRes = null;
    	textRes = bundle.getTextResource("volume.muted");
    	if(textRes != null){
    		DISPLAY_MUTE = textRes.getText();
    	}
    }
    
    private Image icon = null;
    private int volume = 0;

    /// Constants for picturing volume 1 to 10
    private static final int MAX_LEVELS = 10;
    private static final int BAR_WIDTH = 5;
    private static final int BAR_HEIGHT = 3;


    public VolumeIndicator(Image icon) {
        this.icon = icon;
    }



     /**
     * Paints the object.  This painter clears the canvas before drawing.
     * @param graphics the graphics object to draw on
     */
    protected  void paint(Graphics graphics) {
         graphics.clearRect();
        int x = graphics.getClipX();
        if (this.icon != null) {
            graphics.drawImage(this.icon, 0, 0);
            x += this.icon.getWidth();
        }
        
        
       // Vertical line for volume indicator:
       int x0 = x + 60;
       // The scale line spans 15 pixels and ends 2 above the clip bottom: with a clip height of 40
       // it runs from y 23 to 38, with a 2-pixel tick to the left at each end.
       int y = graphics.getClipHeight() - BAR_HEIGHT - MAX_LEVELS - 4;
       int y1 = y + BAR_HEIGHT + MAX_LEVELS + 2;
       graphics.drawLine(x0, y, x0, y1);
       graphics.drawLine(x0-2, y, x0, y);
       graphics.drawLine(x0-2, y1, x0, y1);

        int baseline = graphics.getFont().getBaselinePosition();
        if (baseline <= 0) {
            baseline = 2;
        }
        y = graphics.getClipY() + (graphics.getClipHeight() - graphics.getFont().getHeight() + baseline) / 2;
            if (volume < 0) {

                graphics.drawString(DISPLAY_MUTE, x, y, 0);

            } else {
                // Each bar is 5 wide with a 1-pixel gap, and each is 1 pixel higher and 1 taller
                // than the last, so every bottom stays at clip height minus 3 and ten bars fill
                // the 60 pixels before the scale line.
                y = graphics.getClipHeight() - BAR_HEIGHT - BAR_HEIGHT;
                int h = BAR_HEIGHT;
                for (int i = 0; i < volume; i++) {
                    graphics.fillRect(x, y, BAR_WIDTH, h);
                    x += BAR_WIDTH + 1;
                    y--;
                    h++;
                }

            }
            return;
    }

    /**
     * Paints the volume indicator.
     * @param volume the volume level: -1 for muted; otherwise 0 to 100 (0 to 10
     * is displayed)
     */
    public void show(int volume) {
        // Maps 0 to 100 onto 0 to 10 bars, so 75 gives 7; -1 stays negative, which makes paint
        // draw the mute text.
        if (volume > 0) volume /= 10;
        this.volume = volume;
        Display display = IsolateCommon.getDisplay();
        if (display.getCurrent() != this) {
            display.setCurrent(this);
        } else {
             repaint();
        }

    }
}
