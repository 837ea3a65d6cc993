/*
 * Animates a transition in which the incoming image slides in from the left while the outgoing one
 * is pushed to the right, one column per frame.
 */
package com.belravan.display;

import com.belravan.configuration.SystemConfig;

class LeftToRightTransition extends Transition {

    private static final int TRANSITION_TIME = 250;
    private int transitionTime;

    LeftToRightTransition() {
        this(TRANSITION_TIME);
    }

    LeftToRightTransition(int time) {
        transitionTime = time;
    }

    protected void execute(Image outgoing, Image incoming, Graphics g) {

        g.clearRect();
        int baseX = g.getClipX();
        int x = incoming.getWidth() - 1;
        int y = g.getClipY();
        // Milliseconds per one-column step: 250 spread over a clip width of 122 gives 2.
        int frameTime = transitionTime / g.getClipWidth();
        int imgWidth = incoming.getWidth();
        int imgHeight = incoming.getHeight();
        int outimgWidth = outgoing.getWidth();
        int outimgHeight = outgoing.getHeight();

        for (; x >= baseX; x--) {
            long startTime = SystemConfig.getInternalTime();
            // Incoming's columns from x onward are drawn at the left edge, and outgoing is shifted
            // right by the same number of columns.
            g.drawImage(incoming, x, y, imgWidth - x, imgHeight, 0, 0);
            int ox = (imgWidth - x);
            g.drawImage(outgoing, 0, 0, outimgWidth, outimgHeight, ox, 0);
            updateDisplay();
            try {
                // Elapsed internal time, scaled down by 1000, is subtracted so that each frame
                // sleeps only for whatever remains of its time.
                long t = frameTime - ((SystemConfig.getInternalTime() - startTime) / 1000);
                if (t > 0)
                    Thread.sleep(t);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
