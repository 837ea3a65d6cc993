/*
 * Freeform layer that loads a bundled PNG from the class path once, in the constructor, and on
 * each paint draws it into whatever rectangle the BoundsProvider returns at that moment. The
 * picture therefore follows the provider's visible area rather than this layer's own bounds. When
 * the resource is absent, no image is kept and painting draws nothing.
 */
package com.belravan.papertool.ui.layers;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * This layer can display an image in the background of the diagram
 */
public class ImageLayer extends FreeformLayer {
    private Image image;

    private BoundsProvider bp;

    public ImageLayer(BoundsProvider bp) {
        this.bp = bp;

        InputStream in = ImageLayer.class
                .getResourceAsStream("/icons/sample_pic.PNG");

        if (in != null) {
            try {
                init(new Image(null, in));
            } finally {
                // The stream is closed whether or not Image construction throws; an exception from
                // decoding still leaves the constructor.
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
        }
    }

    private void init(Image image) {
        this.image = image;
        setVisible(true);
    }

    @SuppressWarnings("deprecation")
	public void paintFigure(Graphics gfx) {

        if (image != null) {
            org.eclipse.draw2d.geometry.Rectangle sourceRect = new org.eclipse.draw2d.geometry.Rectangle(
                    image.getBounds().x, image.getBounds().y,
                    image.getBounds().width, image.getBounds().height);

            // the whole image is stretched into the provided bounds
            gfx
                    .drawImage(image, sourceRect, bp.getBounds());
        }
    }

    public double getScale() {
    	return 0.0;
    }

    public void setScale(double scale) {
    	System.err.println("SCALE");
    }
}
