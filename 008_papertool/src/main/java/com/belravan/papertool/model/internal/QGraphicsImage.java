/*
 * Image element whose picture is a layout resource held by the enclosing document's resource
 * manager, named by imageResourcesPath. It can also be fed from an external EPS file. That file's
 * path may hold placeholders for the document directory and page number, which are replaced before
 * use. refreshFromExternalImageData filters the EPS into the temp directory, records its bounding
 * box in inches, and imports the result, which updates the resource name through a callback. Extra
 * state such as the original size, dpi and bounding box is saved to and restored from an IMemento.
 * Setters report changes to listeners as property change events.
 */
package com.belravan.papertool.model.internal;

import com.belravan.actors.api.IResultCallback;
import com.belravan.actors.api.ResultCallback;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IChecksum;
import com.belravan.papertool.model.IExportable;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IResource;
import com.belravan.papertool.model.IResourceManager;
import com.belravan.sdk.common.TextUtil;
import com.belravan.sdk.common.logging.Logger;

import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.ui.IMemento;

public class QGraphicsImage extends QGraphicsElement implements IGraphicsImage {
  private static final Logger log = Logger.getLogger(QGraphicsImage.class);

  private String imageResourcesPath;
  private String externalImagePath;
  /**
   * Reset to 0 whenever the external path changes, so the next refresh sees a timestamp mismatch
   * and imports again.
   */
  private long   externalImageFileTimestamp;
  private PrecisionDimension originalSize = new PrecisionDimension(UNKNOWN_SIZE);
  
  // Bounding box size in inches, read from the EPS bounding box comment.
  // Strings are of the form... %%BoundingBox: 0 0 331.38 37.86
  // Values in the file are in points (1/72 inch)
  private double boundingBoxWidth = -1;
  private double boundingBoxHeight = -1;
  /**
   * -1 means unset. The value is only persisted when it is positive.
   */
  private int    dpi = -1;
  
  private static final String SHOW_PAGE = "showpage";

  public QGraphicsImage() {
    super();
  }

  public QGraphicsImage(Point start, Dimension size) {
    super(start, size);
  }
  
  public QGraphicsImage(IGraphicsImage image) {
    super(image);
    setImageResourceName(image.getImageResourcePath());
    setExternalImagePath(image.getExternalImagePath(), false);
  }

  protected PrecisionDimension getDefaultSize() {
    return new PrecisionDimension(UNKNOWN_SIZE.width, UNKNOWN_SIZE.height);
  }

  private void initOriginalSize() {
    if (!UNKNOWN_SIZE.equals(doGetSize()) && getDocument() != null && !getDocument().isMaster()) {
      originalSize = doGetSize();
    }
  }

  public String getImageResourcePath() {
    return imageResourcesPath;
  }

  /**
   * Notifies listeners even when the name is unchanged.
   */
  public void setImageResourceName(String imageName) {
    String originalValue = imageResourcesPath;
    imageResourcesPath = imageName;
    notifyListeners(new PropertyChangeEvent(this, "image.resource.name", originalValue, imageResourcesPath));
  }
  
  public String getDisplayImageResourcePath() {
    if (getResourceManager() == null) {
      return null;
    }
    return getResourceManager().getDisplayImageResourceForLayout(getImageResourcePath());
  }
  
  /**
   * Unlike the resource name setter, it fires an event only when the value actually changes.
   */
  public void setDpi(int dpi) {
    int originalValue = this.dpi;
    if (originalValue != dpi) {
    	this.dpi = dpi;
    	notifyListeners(new PropertyChangeEvent(this, "afp.dpi", originalValue, dpi));
    }
  }
  
  public int getDpi() {
	  return dpi;
  }
  
  /**
   * The imported resource's name reaches this element through the callback, which goes through
   * setImageResourceName and so notifies listeners.
   */
  public void importLayoutResource(File imageFile) throws IOException {
    getResourceManager().importLayoutResource(imageFile, new ResultCallback<String>() {
      public void setResult(String value) {
        setImageResourceName(value);
      }
    });
  }
  
  public void deleteLayoutResource() throws IOException {
    getResourceManager().deleteLayoutResource(imageResourcesPath);
  }
  
  /**
   * When the resource exists, the temp file is written later on the document's queue and the
   * result or any Throwable arrives through the callback. A missing resource reports null right
   * away, on the calling thread.
   */
  public void getImageData(final IResultCallback<File> result) {
    final IResource imageResource = getResourceManager().getLayoutResource(getImageResourcePath());
    if (imageResource != null) {
      getDocument().getQueue().queue(
          new Runnable() {
            public void run() {
              try {
                File file = imageResource.externalizeToTempFile();
                result.setResult(file);
              }
              catch (Throwable t) {
                result.setException(t);
              }
            }
          });
    }
    else {
      result.setResult(null);
    }
  }

  public void setPropertyValue(Object property, Object value) {
    if ("image.resource.name".equals(property)) {
      setImageResourceName(toString(value));
    } 
    else if ("external.image.file" == property) {
      setExternalImagePath(toString(value), false);
    } 
    else if ("afp.dpi" == property) {
      // The value must be an Integer, or the cast throws ClassCastException.
      setDpi(((Integer) value).intValue());
    }
    else {
      super.setPropertyValue(property, value);
    }
  }

  public Object getPropertyValue(Object property) {
    if ("image.resource.name".equals(property)) {
      return getImageResourcePath();
    } 
    else if ("external.image.file" == property) {
      return getExternalImagePath();
    } 
    else if ("display.image.resource.name" == property) {
      return getDisplayImageResourcePath();
    } 
    else if ("afp.dpi" == property) {
      return getDpi();
    }
    else {
      return super.getPropertyValue(property); 
    }
  }

  public String getTypeName() {
    return "Image";
  }
  
  public boolean isFormattingElement() {
    return false;
  }

  @Override
  public IPaperElement getCopy() {
    return new QGraphicsImage(this);
  }
  
  
  /**
   * The original size and bounding box are written only when known, and dpi only when positive.
   * Any value that is left out keeps its default when read back.
   */
  public void storeAuxiliaryProperties(IMemento memento) {
    super.storeAuxiliaryProperties(memento);
    memento.putString("x-image", externalImagePath);
    if (!UNKNOWN_SIZE.equals(originalSize)) {
      memento.putFloat("orig-w", (float)originalSize.preciseWidth);
      memento.putFloat("orig-h", (float)originalSize.preciseHeight);
    }
    if (dpi > 0) {
    	memento.putFloat("dpi", (float)dpi);
    }
    if (boundingBoxWidth > -1) {
      memento.putFloat("boundingBox-w", (float)boundingBoxWidth);
    }
    if (boundingBoxHeight > -1) {
      memento.putFloat("boundingBox-h", (float)boundingBoxHeight);
    }
  }
  
  public void initAuxiliaryProperties(IMemento memento) {
    super.initAuxiliaryProperties(memento);
    externalImagePath = memento.getString("x-image");
    Float value = memento.getFloat("orig-w");
    // Takes a copy before changing the fields, so the object held before is not altered.
    originalSize = new PrecisionDimension(originalSize);
    if (value != null) {
      originalSize.preciseWidth = value;
    }
    value = memento.getFloat("orig-h");
    if (value != null) {
      originalSize.preciseHeight = value;
    }
    value = memento.getFloat("dpi");
    if (value != null) {
      // dpi is stored as a float and truncated back to an int here.
      this.dpi = value.intValue();
    }
    value = memento.getFloat("boundingBox-w");
    if (value != null) {
      boundingBoxWidth = value;
    }
    value = memento.getFloat("boundingBox-h");
    if (value != null) {
      boundingBoxHeight = value;
    }
    // Brings the integer width and height in line with the precise values just read.
    originalSize.updateInts();
  }
  
  public boolean hasAuxiliaryProperties() {
    return true;
  }

  /**
   * An IAnotoDocument ancestor is required. The image resource's hash is added after the element's
   * own, so changing the image content changes the checksum.
   */
  public void updateHash(IChecksum hash) {
    IAnotoDocument doc = (IAnotoDocument) getAncestorOfType(IAnotoDocument.class);
    assertNotNull("No AnotoDocument ancestor", doc);
    super.updateHash(hash);
    hash.update(doc.getResourceManager()
        .getHashForResource(doc.getResourceManager().getLayoutResource(getImageResourcePath())));
  }

  public String getExternalImagePath() {
    return externalImagePath;
  }

  public void setExternalImagePath(String path, boolean confirmed) {
    String originalPath = externalImagePath;
    externalImagePath = path;
    externalImageFileTimestamp = 0;
    notifyListeners(new PropertyChangeEvent(this, "external.image.file", originalPath, path));
  }
  
  public String getResolvedExternalImagePath(String sourceImage) {
    return TextUtil.replace(sourceImage, createParams());
  }
  
  /**
   * Returns false when no external path is set. Throws FileNotFoundException when the resolved
   * file is missing. Otherwise it imports again when forced, when the file's modification time
   * differs from the stored one, or when no display resource exists, and returns true in that
   * case.
   */
  public boolean refreshFromExternalImageData(boolean forceRefresh) throws IOException {
	int entry = log.methodEntry(new Object[] {forceRefresh}); 
    if (externalImagePath != null) {
      File file = new File(getResolvedExternalImagePath(externalImagePath));
      if (!file.exists()) {
        throw new FileNotFoundException(file.getAbsolutePath());
      }
      
      boolean refresh = forceRefresh;
      
      if (refresh || file.lastModified() != externalImageFileTimestamp) {
    	refresh = true;
      }
      else if (getDisplayImageResourcePath() == null) {
    	refresh = true;
      }
      
      if (refresh) {
        // The old resource name is cleared without an event. The import callback then sets the new
        // one with notification.
        imageResourcesPath = null;
        importLayoutResource(getFilteredEpsFile(file));
        externalImageFileTimestamp = file.lastModified();
        // Unlike setExternalImagePath, this event carries the resolved File as its new value.
        notifyListeners(new PropertyChangeEvent(this, "external.image.file", null, file));
        return log.methodExit(entry, true); 
      }
    }
    return log.methodExit(entry, false); 
  }

  /**
   * Supplies "afd.dir", the directory holding the document file, and "page", the 1-based index of
   * the enclosing page template. For a page at index 1 this gives "2". Without a document the map
   * is empty.
   */
  private Map<String, String> createParams() {
    Map<String, String> params = new HashMap<String, String>();
    IAnotoDocument doc = getDocument();
    if (doc != null) {
      String anfPath = doc.getPath();
      params.put("afd.dir", new File(anfPath).getParentFile().getAbsolutePath());
      int pageNumber = doc.getIndexOfPageTemplate(
          (IPageTemplate) getAncestorOfType(IPageTemplate.class)) + 1;
      params.put("page", pageNumber+"");
    }
    return params;
  }
  
  /**
   * With a document, the size comes from the resource manager, keyed by the image resource path.
   * Without one, the locally held originalSize is returned.
   */
  public PrecisionDimension getOriginalSize() {
    IAnotoDocument doc = getDocument();
    if (doc != null) {
      return doc.getResourceManager().getOriginalSize(getImageResourcePath());
    }
    initOriginalSize();
    return originalSize;
  }

  public void setOriginalSize(double w, double h) {
    getDocument().getResourceManager().setOriginalSize(getImageResourcePath(), w, h);
  }
  
  private IResourceManager getResourceManager() {
    return getResourceManager(false);
  }  
  
  /**
   * The null case applies only when isMaster is true. Otherwise a missing document ancestor fails
   * the assertion.
   */
  private IResourceManager getResourceManager(boolean isMaster) {
    IAnotoDocument doc = (IAnotoDocument) getAncestorOfType(IAnotoDocument.class);
    if (isMaster && doc == null) {
      return null;
    }
    assertNotNull("No AnotoDocument ancestor", doc);
    return doc.getResourceManager();
  }

  public IExportable createExportable() {
    return new GraphicsImageExportable(this);
  }

  public boolean isSizeKnown() {
    return !UNKNOWN_SIZE.equals(getSize());
  }
  
  // Copies the EPS to the temp dir, moving the bounding box origin to 0 0 and
  // keeping the content only up to the first showpage.
  private File getFilteredEpsFile(File epsFile) {
    int entry = log.methodEntry(new Object[] {epsFile});
    // The copy keeps the source file's name, so two sources with the same name write to the same
    // temp file.
    File outputEpsFile = new File(System.getProperty("java.io.tmpdir")+"/"+epsFile.getName());
    int showPageCnt = 0;
    int bbCnt = 0;
    BufferedReader input = null;
    BufferedWriter output = null;
    try {
      input =  new BufferedReader(new FileReader(epsFile));
      output = new BufferedWriter(new FileWriter(outputEpsFile));
      String line = "";
      while ((line = input.readLine()) != null) {
        boolean     writeLine = true;
        // indexOf returns -1 when neither comment is present, so a positive pos means at least one
        // of them was found.
        int         pos = Math.max(line.indexOf("%%BoundingBox: "), line.indexOf("%%HiResBoundingBox: "));
        
        if (pos > -1) {
          String[] coords = line.substring(line.indexOf(": ")+2).split("[ ]+");
          if (coords.length == 4) {
            try {
              // The values are in points, so dividing by 72 gives inches. For "36 36 108 72",
              // width is 72 points, which is 1.0 inch, and height is 36 points, which is 0.5 inch.
              // Each matching line overwrites these, so the last box parsed wins.
              double width = Double.parseDouble(coords[2]) - Double.parseDouble(coords[0]);
              double height = Double.parseDouble(coords[3]) - Double.parseDouble(coords[1]);
              boundingBoxWidth = width / 72.0d;
              boundingBoxHeight = height / 72.0d;
              // Only a box with a positive lower-left corner is rewritten, with that corner set to
              // 0 and the upper-right values kept. The example becomes "0 0 108 72". Such lines
              // are written even after the second showpage.
              if (Double.parseDouble(coords[0]) > 0 || Double.parseDouble(coords[1]) > 0) {
                line = line.substring(0, line.indexOf(": ")+2)+String.format("0 0 %s %s", coords[2], coords[3]);
                output.write(line); output.newLine();
                bbCnt++;
                writeLine = false;
              }
            } catch (Exception e) {
              //Do nothing.
            }
          }
        }
        // After the second showpage is seen, all further ordinary lines are dropped.
        if (writeLine && showPageCnt < 2) {
          if (line.indexOf(SHOW_PAGE) < 0) {
            output.write(line);
          }
          else {
            showPageCnt++;
            // A first showpage sharing its line with other content keeps that content, minus the
            // keyword. A line that is just showpage, in any letter case, is dropped.
            if (showPageCnt <= 1 && !line.equalsIgnoreCase(SHOW_PAGE)) {
              output.write(line.replace(SHOW_PAGE, ""));
            }
            else {
              writeLine = false;
            }
          }
          if (writeLine) {
            output.newLine();
          }
        }
      }
      input.close();
      output.close();
    }
    catch (Exception e) {
      closeQuietly(input);
      closeQuietly(output);
      return log.methodExit(entry, epsFile);
    }
    // The filtered copy is used when exactly one showpage was found, or when there was none but a
    // bounding box was rewritten. In all other cases the copy is deleted and the source is
    // returned.
    if (showPageCnt == 1 || (showPageCnt == 0 && bbCnt > 0)) {
      outputEpsFile.deleteOnExit();
      return log.methodExit(entry, outputEpsFile);
    }
    else {
      outputEpsFile.delete();
      return log.methodExit(entry, epsFile);
    }
  }

  /**
   * Close failures are swallowed, since this only runs on the error path.
   */
  private static void closeQuietly(Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException e) {
        // Ignored.
      }
    }
  }

  public double getBoundingBoxWidth() {
    return boundingBoxWidth;
  }

  public double getBoundingBoxHeight() {
    return boundingBoxHeight;
  }
  
}
