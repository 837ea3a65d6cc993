package com.example;

import com.belravan.afp.PageInstance;
import com.belravan.display.Display;
import com.belravan.event.PenTipListener;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.Region;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;

/**
 * A penlet for the pen runtime on the stand-in pen: shows "Hello" when it starts, "Pen down" and a
 * beep (audio/beep.wav in the pen's storage) when the pen touches its area, "Pen up" when it lifts.
 */
public class Hello extends Penlet implements PenTipListener {
    private Display display;
    private ScrollLabel label;

    public void initApp() {
        display = context.getDisplay();
        label = new ScrollLabel();
    }

    public void activateApp(int reason, Object[] args) {
        context.addPenTipListener(this);
        label.draw("Hello", false);
        display.setCurrent(label);
    }

    public void deactivateApp(int reason) {
        context.removePenTipListener(this);
        System.out.println("Hello: deactivated, reason " + reason);
    }

    public void destroyApp() {
        System.out.println("Hello: destroyed");
    }

    public void penDown(long time, Region region, PageInstance page) {
        label.draw("Pen down", false);
        MediaPlayer.newInstance(this).play("file:///audio/beep.wav");
    }

    public void penUp(long time, Region region, PageInstance page) {
        label.draw("Pen up", false);
    }

    public void singleTap(long time, int x, int y) {
    }

    public void doubleTap(long time, int x, int y) {
    }
}
