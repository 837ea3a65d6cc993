/*
 * Shows a model image in the editor. updateFromModel picks one of five int states from the model,
 * and doFillShape either draws a status message for that state or paints the rendered picture.
 * Rendering is asynchronous: two states ask the plugin's image renderer for work on each paint,
 * and paintRenderedImage asks for a copy scaled to the current zoom, drawing an already cached
 * image meanwhile. handleEvent receives image refs, remembers the newest one and refreshes the
 * model. ref is the full-size source image and lastRenderedRef the best image shown so far.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.IImageHolder;
import com.belravan.papertool.ui.image.AnotoDocumentImageDescriptor;
import com.belravan.papertool.ui.image.ImageRef;
import com.belravan.papertool.ui.image.ResizedImageRef;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Defines the Image EditPart implementation
 */
public class Image extends AbstractShape implements IImageHolder, IListener<ImageRef>
{
    /**
     * The negative states are error or no-image cases, 0 means not yet rendered, and positive
     * values mean rendering is underway or done.
     */
    public static final int IMAGE_RENDERING_EXCEPTION = -2;

    public static final int HAS_NO_DISPLAY_IMAGE = -1;

    public static final int NO_DISPLAY_IMAGE_RENDERED = 0;

    public static final int DISPLAY_IMAGE_RENDERING = 1;

    public static final int DISPLAY_IMAGE_RENDERED = 2;

    private int state = NO_DISPLAY_IMAGE_RENDERED;

    private ImageRef ref;

    private IViewPortProvider viewPortProvider;
    
    /**
     * Fallback image drawn while the zoom-scaled copy is not cached yet.
     */
    private ImageRef lastRenderedRef;

    public Image(IGraphicsImage image)
    {
        super(image);
        state = NO_DISPLAY_IMAGE_RENDERED;
        // The superclass constructor has already stored the model, which updateFromModel reads.
        updateFromModel();
        // COUNT is static and so counts instances across all images.
        System.err.println("IMAGE INSTANCE #" + (COUNT++));
    }

    /**
     * The checks run in priority order: a renderer exception flag wins, then a missing full image,
     * then a known display path with known size, else not rendered.
     */
    public void updateFromModel()
    {
        IGraphicsImage model = (IGraphicsImage) getModel();
        // If there is an AFD display image, reference it through the image cache
        String path = model.getDisplayImageResourcePath();
        boolean hasFullImage = model.getImageResourcePath() != null;
        // If the renderer flagged an exception, flag it
        if (Boolean.TRUE.toString().equals(model.getExtraProperty("image.renderer.exceptionduringrendering")))
            setState(IMAGE_RENDERING_EXCEPTION);
        else if (!hasFullImage)
            setState(HAS_NO_DISPLAY_IMAGE);
        else if (path != null && model.isSizeKnown())
        {
            // The document's resource manager turns the display path into a resource that the
            // image cache can load.
            IAnotoDocument doc = getModel().getDocument();
            AnotoDocumentImageDescriptor descriptor = new AnotoDocumentImageDescriptor(doc, doc
                    .getResourceManager().getDisplayImageResource(path));
            ref = Activator.getImageCache().createImageRef(descriptor, descriptor);
            setImageRef(ref);
            setState(DISPLAY_IMAGE_RENDERED);
        }
        else
        {
            // Clearing the ref also clears lastRenderedRef, so no older picture is drawn for this
            // model.
            setImageRef(null);
            setState(NO_DISPLAY_IMAGE_RENDERED);
        }
    }

    /**
     * @param state the current display image progress state
     */
    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * @return a int representing the state of the image rendering process
     */
    public int getState()
    {
        return state;
    }

    /**
     * @param ref the image ref used to display this image
     */
    public void setImageRef(ImageRef ref)
    {
        this.ref = ref;
        // A new source ref also becomes the fallback, replacing any scaled copy shown before.
        lastRenderedRef = ref;
    }

    /**
     * @return The image ref used to display this image
     */
    public ImageRef getImageRef()
    {
        return ref;
    }

    static private int COUNT = 1;

    public Rectangle computeBoundingBox()
    {
        return getBounds();
    }

    /**
     * States are set elsewhere through setState; the two not-yet-ready states repeat their render
     * request on every paint until the state changes.
     */
    public void doFillShape(Graphics g)
    {
        IGraphicsImage model = (IGraphicsImage) getModel();
        
        switch (state)
        {
        case IMAGE_RENDERING_EXCEPTION:
            g.drawText("Exception during image rendering, try refresh.", new Point(
                    CAPTION_INSET_X * 1, 20));
            break;

        case HAS_NO_DISPLAY_IMAGE:
            g.drawText("No image available in AFD", new Point(CAPTION_INSET_X * 1, 20));
            break;

        case NO_DISPLAY_IMAGE_RENDERED:
            g.drawText("No image rendered.", new Point(CAPTION_INSET_X * 1, 30));
            Activator.getDefault().getImageRenderer().requestImage(this);
            break;

        case DISPLAY_IMAGE_RENDERING:
            g.drawText("Loading image...", new Point(CAPTION_INSET_X * 1, 20));
            Activator.getDefault().getImageRenderer().requestImage(this);
            break;

        case DISPLAY_IMAGE_RENDERED:
            paintRenderedImage(g, model);
            break;

        default:
            break;
        }
    }

    /**
     * Does nothing when ref is null, so nothing is drawn even in the rendered state.
     */
    private void paintRenderedImage(Graphics g, IGraphicsImage model)
    {
        if (ref != null)
        {
            double gscale = g.getAbsoluteScale();
            // Get the current layer scaled image of the AFD image
            Rectangle tbb = getBounds().getCopy();
            // Scales to device pixels: bounds of 100x50 at an absolute scale of 2.0 give bb of
            // 200x100, so the scaled copy matches the screen, while drawing still targets tbb in
            // figure coordinates.
            Rectangle bb = tbb.getCopy().scale(gscale);
            ResizedImageRef layerRef = new ResizedImageRef(ref, bb.getSize());
            org.eclipse.swt.graphics.Image img = null;
            // When the copy at this size is cached it is drawn directly and becomes the new
            // fallback.
            if (layerRef.isCached())
            {
                // Use image speedy
                lastRenderedRef = layerRef;
                img = layerRef.getImage();
            }
            else
            {
                // Request the scaled image, meanwhile draw what is available
                layerRef.resolve(this);
                // A cache miss starts resolving the scaled copy with this shape as its listener,
                // then falls back first to lastRenderedRef and then to the full-size ref.
                if (lastRenderedRef != null && lastRenderedRef.isCached())
                {
                    // One image is rendered at least, use it
                    img =  lastRenderedRef.getImage();
                }
                else
                {
                    // Grab best image AFD has
                    if (!ref.isCached())
                    {
                        // All the image cache is working on the image, just display nothing
                    }
                    else
                    {
                        img = ref.getImage();
                    }
                }
            }
            if (img != null)
            {
                // Drawing into empty bounds is skipped.
                if (getBounds().width > 0 && getBounds().height > 0)
                    g.drawImage(img, new Rectangle(img.getBounds()), tbb);
            }
            else
            {
                // Shown when neither the scaled copy, the fallback nor the full-size image is
                // cached yet.
                g.drawText("Image being resolved...", new Point(CAPTION_INSET_X * 1, 20));
            }
        }
    }

    @Override
    public void doOutlineShape(Graphics g)
    {
    }

    @Override
    public void drawCaption(Graphics g)
    {
        g.setForegroundColor(ColorConstants.darkGreen);
        // Places the caption 20 pixels in from the bottom-right corner, not at the top-left inset
        // the base shape uses.
        g.drawString(getCaption(), getBounds().right() - 20, getBounds().bottom() - 20);
    }

    public void setViewPortProvider(IViewPortProvider viewPortProvider)
    {
        this.viewPortProvider = viewPortProvider;
    }

    /**
     * Receives a resolved image ref, keeps it as the fallback for the next paint and tells the
     * model to refresh.
     */
    public void handleEvent(ImageRef ref)
    {
        this.lastRenderedRef = ref;
        getModel().refresh();
    }
}
