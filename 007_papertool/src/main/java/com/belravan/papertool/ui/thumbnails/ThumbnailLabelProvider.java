/*
 * Owner-draws one row per page stride in a thumbnail list: a bold template name, a page-set
 * subtitle, a stack of offset edge lines whose count grows with the page count, and a scaled
 * render of the stride's template. Thumbnails are painted off-screen by building edit parts for
 * the template and each child, kept per template as ImageRef entries, and freed on invalidation or
 * dispose. Rendering is delayed: an uncached template first gets a timestamp and a scheduled
 * repaint, and only a request more than 200 ms later renders it. measure and paint repeat the same
 * size arithmetic and must stay in step.
 */
package com.belravan.papertool.ui.thumbnails;

import com.belravan.papertool.model.IPageStride;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.UIUpdater;
import com.belravan.papertool.ui.image.ImageRef;
import com.belravan.papertool.ui.parts.PaperElementEditPartFactory;
import com.belravan.papertool.units.PixelConverter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class ThumbnailLabelProvider extends OwnerDrawLabelProvider {  
  private PaperElementEditPartFactory factory;
  /**
   * Keyed by object identity, so two distinct templates that compare equal still get separate
   * cached images.
   */
  private IdentityHashMap<IPageTemplate, ImageRef> cachedImages;
  /**
   * Time in milliseconds of the first uncached paint request per template; used to hold off
   * rendering until requests stop coming in quick succession.
   */
  private IdentityHashMap<IPageTemplate, Long> lastPaintRequests;
  /**
   * Used as an identity set; only the keys matter, the Boolean values are always true.
   */
  private IdentityHashMap<IPageTemplate, Boolean> eligableForUpdate;
  private IListener<ImageRef> imageRefResolverCallback;
  private UIUpdater updater;
  private static final int MAX_SHEETS_TO_PAINT = 5;

  public ThumbnailLabelProvider(UIUpdater updater) {
    cachedImages = new IdentityHashMap<IPageTemplate, ImageRef>();
    lastPaintRequests = new IdentityHashMap<IPageTemplate, Long>();
    factory = new PaperElementEditPartFactory();
    this.updater = updater;
    // Starts with an empty set so the containsKey check in getImageForPageTemplate never meets a
    // null map.
    setEligableForUpdate(new IPageTemplate[0]);
    imageRefResolverCallback = new IListener<ImageRef>() {
      public void handleEvent(ImageRef imageRef) {
        // Fires when an image resolved asynchronously becomes available, asking for a repaint 500
        // ms later so paint can draw it.
        ThumbnailLabelProvider.this.updater.update(500);
      }
    };
  }
    
  void invalidateCache(IPageTemplate template)
  {
    ImageRef ref = cachedImages.get(template);
    if (ref != null)
    {
      // The ref is disposed before it leaves the map, so no live entry ever holds a disposed ref.
      ref.dispose();
      cachedImages.remove(template);
    }
  }
  void invalidateCache()
  {
    // Iterates over a copy of the keys because invalidateCache(template) removes entries from the
    // map being walked.
    for (IPageTemplate template : new ArrayList<IPageTemplate>(cachedImages.keySet()))
    {
      invalidateCache(template);
    }
  }
  
  private ImageRef getImageForPageTemplate(Display display, IPageTemplate pageTemplate, int imageWidth, int imageHeight)
  {
    ImageRef imageRef = cachedImages.get(pageTemplate);
    if (imageRef == null)
    {
      //Only try to invalidate if we're changing things live 
      if (!this.eligableForUpdate.containsKey(pageTemplate))
      {
        // Dropping the timestamp makes the call take the else branch below, which stores a fresh
        // time and schedules another update.
        lastPaintRequests.remove(pageTemplate);
      }
      
      //Have we requested this page template repeatedly with no change in between?
      Long lastPaintRequest = lastPaintRequests.get(pageTemplate);
      if (lastPaintRequest != null)
      {
        long currentTime = System.currentTimeMillis();
        // The first request only recorded the time; a later request more than 200 ms after it
        // takes this branch, while one within 200 ms returns null and draws nothing.
        if (currentTime - lastPaintRequest > 200L)
        {
          //Yes, so we know we can generate the image in memory
          Image image = createImageForPageTemplate(display, pageTemplate, imageWidth, imageHeight);
          try
          {
            imageRef = new ImageRef(pageTemplate, 
                                    Activator.getImageCache(),
                                    ImageDescriptor.createFromImageData(image.getImageData()));
          }
          finally
          {
            // Only the pixel data was copied into the descriptor, so the temporary SWT image is
            // released whether or not the ImageRef is built.
            image.dispose();
          }
          imageRef.resolve();
          cachedImages.put(pageTemplate, imageRef);
        }       
      }
      else
      {
        //Probably not stable yet - cancel out and come back shortly if it changes
        lastPaintRequests.put(pageTemplate, System.currentTimeMillis());
        updater.update(400);
      }
    }
    return imageRef;
  }
  private Image createImageForPageTemplate(Display display, IPageTemplate pageTemplate, int imageWidth, int imageHeight) {
    // Passing null as the context makes the page edit part the root; children are attached to it
    // in the loop below.
    GraphicalEditPart pageEditPart = (GraphicalEditPart) factory.createEditPart(null, pageTemplate);
    IFigure pageFigure = pageEditPart.getFigure();
    Dimension rawPaperSize = pageTemplate.getSizeWithMargins();
    // The page size is converted to pixels so the scale below maps the whole page, margins
    // included, onto the requested image.
    Rectangle paperSize = new Rectangle(0,0,
                                        PixelConverter.auToPixels(rawPaperSize.width).x,
                                        PixelConverter.auToPixels(rawPaperSize.height).y);   

    Image image = new Image(display, imageWidth, imageHeight);
    GC gc = new GC(image);
    SWTGraphics g = null;
    
    try
    {
      g = new SWTGraphics(gc);
      g.setInterpolation(SWT.HIGH);
      g.setAntialias(SWT.ON);
      // For example a 101-pixel image over an 808-pixel page gives a factor of 0.125; width and
      // height scale separately, so the thumbnail keeps the size chosen by paint rather than the
      // page's own ratio.
      g.scale((float) imageWidth / (float) paperSize.width, (float) imageHeight / (float) paperSize.height);
      for (IPaperElement child : (List<IPaperElement>) (List) pageTemplate.getAllChildren())
      {
        GraphicalEditPart childEditPart = (GraphicalEditPart) factory.createEditPart(pageEditPart, child);
        childEditPart.setParent(pageEditPart);
        // The child figure gets its parent before refresh so the refresh sees it in the page's
        // figure tree; children paint in getAllChildren order, so later ones overdraw earlier
        // ones.
        childEditPart.getFigure().setParent(pageFigure);
        childEditPart.refresh();
        IFigure childFigure = childEditPart.getFigure();
        childFigure.paint(g);
        pageFigure.add(childFigure);
      }
    }
    finally
    {
      // The graphics and the GC are released here; the caller owns and disposes the returned image.
      if (g != null)
      {
        g.dispose();
      }
      gc.dispose();
    }
    return image;
        
  }

  @Override
  public void dispose()
  {
    super.dispose();
    // Clearing the cache disposes every cached ImageRef held by this provider.
    invalidateCache();
  }
  protected void measure(Event event, Object element) {
    Point textSize = event.gc.textExtent("PAGE");
    IPageStride pageStride = (IPageStride) element;
    IPageTemplate pageTemplate = pageStride.getTemplate();
    // Reserves one line for the subtitle and a second only when the template has a name, matching
    // the title paint skips when the name is null.
    int textHeight = pageTemplate.getName() == null ? 1 : 2;
    Dimension rawPaperSize = pageTemplate.getSizeWithMargins();
    // Sizes below 50 are raised to 50, which keeps the divisor below away from zero.
    int pageWidth = Math.max(50, rawPaperSize.width);
    int pageHeight = Math.max(50, rawPaperSize.height);
    
    //Thumbnail is 102 pixels wide, scaled down if it would be taller than 300 pixels
    int imageWidth = 100 + 2;
    int imageHeight = imageWidth * pageHeight / pageWidth;
    if (imageHeight > 300)
    {
      // For example a 200 by 800 page gives 102 * 800 / 200 = 408, which is over 300, so the width
      // becomes 102 * 300 / 408 = 75 and the height 300.
      imageWidth = imageWidth * 300 / imageHeight;
      imageHeight = 300;
    }
    event.width = imageWidth;
    // The 8 covers the 4-pixel image offset and spacing; each fanned sheet adds 3 pixels.
    event.height = textHeight * textSize.y + 8 + imageHeight + 3 * computeSheetsToPaint(pageStride);
  }
  protected void paint(Event event, Object element) {
    IPageStride pageStride = (IPageStride) element;
    IPageTemplate pageTemplate = pageStride.getTemplate();
    // Sets event.width and event.height again so the layout below uses the same size the row was
    // measured with.
    measure(event, element);  //Sneaky, sneaky
    Dimension rawPaperSize = pageTemplate.getSizeWithMargins();
    int pageWidth = Math.max(50, rawPaperSize.width);
    int pageHeight = Math.max(50, rawPaperSize.height);
    
    //Thumbnail is 102 pixels wide, scaled down if it would be taller than 300 pixels
    int imageWidth = 100 + 2;
    int imageHeight = imageWidth * pageHeight / pageWidth;
    if (imageHeight > 300)
    {
      imageWidth = imageWidth * 300 / imageHeight;
      imageHeight = 300;
    }

    String title = pageTemplate.getName();
    String subtitle = pageStride.getPageSet().toString();
    Point titleSize = title == null ? new Point(0,0) : event.gc.textExtent(title);
    Point subtitleSize = event.gc.textExtent(subtitle);
    
    
    // Title and subtitle are each centered across the full item width.
    int titleX = (event.getBounds().width - titleSize.x) / 2;
    int subtitleX = (event.getBounds().width - subtitleSize.x) / 2;
    
    //Title in bold, then restore the original font for the subtitle
    Font originalFont = event.gc.getFont();
    event.gc.setFont(Activator.getDefault().getFontManager().getBold(originalFont));
    if (title != null)
    {
      event.gc.drawText(title, titleX, event.getBounds().y);
    }
    event.gc.setFont(originalFont);
    event.gc.drawText(subtitle, subtitleX, event.getBounds().y + titleSize.y);
    
    org.eclipse.swt.graphics.Rectangle imageRect = 
        new org.eclipse.swt.graphics.Rectangle(event.getBounds().x + 4, 
                                               event.getBounds().y + titleSize.y + subtitleSize.y + 4, 
                                               imageWidth, imageHeight);

    //Draw image pillars
    int sheetsToPaint = computeSheetsToPaint(pageStride);
    // The fan begins 3 pixels per sheet down and right of the image and steps back toward it,
    // drawing each sheet's bottom and right edges; with zero sheets nothing is drawn.
    org.eclipse.swt.graphics.Rectangle pillarRect = new org.eclipse.swt.graphics.Rectangle(imageRect.x + 3*sheetsToPaint, 
                                                                    imageRect.y + 3*sheetsToPaint, 
                                                                    imageRect.width, imageRect.height);
    for (int i = 0; i < sheetsToPaint; i++)
    {
      event.gc.drawLine(pillarRect.x, pillarRect.y + pillarRect.height, pillarRect.x + pillarRect.width, pillarRect.y + pillarRect.height);
      event.gc.drawLine(pillarRect.x + pillarRect.width, pillarRect.y, pillarRect.x + pillarRect.width, pillarRect.y + pillarRect.height);
      pillarRect.x -= 3;
      pillarRect.y -= 3;
    }

    
    //Draw image
    ImageRef imageRef = getImageForPageTemplate(event.display, pageTemplate, imageWidth - 1, imageHeight - 1);
    if (imageRef != null)
    {
      if (imageRef.isCached())
      {
        int originalAntiAlias = event.gc.getAntialias();
        event.gc.setAntialias(SWT.ON);
        event.gc.drawImage(Activator.getImageCache().getImage(imageRef), imageRect.x + 1, imageRect.y + 1);
        event.gc.drawRectangle(imageRect);
        event.gc.setAntialias(originalAntiAlias);
      }
      else
      {
        // Not yet loaded: the callback schedules a repaint, which reaches the drawing branch once
        // the ref reports it is cached.
        imageRef.resolve(imageRefResolverCallback);
      }
    }
  }

  /**
   * Computes the amount of only-peeking-out sheets fans to draw at the bottom of the thumbnail to indicate the number of pages we are thumbnailing
   */
  private int computeSheetsToPaint(IPageStride pageStride)
  {
    // Returns the number of times the page count can be halved before reaching zero, less one,
    // capped at 5. For example 8 pages shift 8, 4, 2, 1 to give 3; 1 page gives 0, and 1000 pages
    // stop at 5. A count of zero or less returns -1.
    int sheetsToPaint = -1;
    int pageCount = pageStride.getPageSet().getPageCount();
    while (sheetsToPaint < MAX_SHEETS_TO_PAINT && pageCount > 0)
    {
      ++sheetsToPaint;
      pageCount >>= 1;
    }
    return sheetsToPaint;
  }
  public void setEligableForUpdate(IPageTemplate[] eligableForUpdate)
  {
    // Replaces the whole set rather than adding to it; duplicate entries in the array collapse to
    // one key.
    this.eligableForUpdate = new IdentityHashMap<IPageTemplate, Boolean>();
    for (int i = 0; i < eligableForUpdate.length; i++)
    {
      this.eligableForUpdate.put(eligableForUpdate[i], true);
    }
  }
}
