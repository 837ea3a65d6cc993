/*
 * Canvas that paints one image, loaded once for the class, at the top-left corner.
 */
package com.belravan.display;

import com.belravan.isolate.IsolateCommon;

class TransferScreen extends Canvas {
    private static Image TRANSFER_SCREEN = IsolateCommon.getUnlocalizedSystemImage("/images/SL_DataTransfer.arw");
    
    public void paint(Graphics g) {
        g.drawImage(TRANSFER_SCREEN, 0,0);
    }
}
