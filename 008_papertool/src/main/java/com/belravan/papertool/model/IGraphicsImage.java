package com.belravan.papertool.model;

import com.belravan.actors.api.IResultCallback;

import java.io.File;
import java.io.IOException;

import org.eclipse.draw2d.geometry.PrecisionDimension;

/**
 * IGraphicsImage specifies the interface of a generic Anoto image
 * to be placed on a page.
 * 
 *  
 */
public interface IGraphicsImage extends IGraphicsElement {

    // Property IDs for images
    public static final String EXTERNAL_IMAGE_FILE = "external.image.file";
    /**
     * These strings are property IDs matched by value, so each must stay distinct from the others
     * and from other property IDs on the element.
     */
    public static final String IMAGE_RESOURCE_NAME = "image.resource.name";
    /**
     * The display image has its own resource name and path, separate from the layout resource used
     * by getImageResourcePath.
     */
    public static final String DISPLAY_IMAGE_RESOURCE_NAME = "display.image.resource.name";
    /**
     * Key for the pixel size set by setOriginalSize; isSizeKnown depends on that size being
     * available.
     */
    public static final String ORIGINAL_SIZE = "image.original.size";
    public static final String AFD_DIR = "afd.dir";
	/**
	 * Unlike the dotted IDs above, this one is a bare word.
	 */
	public static final String PAGE_NO = "page";


    /**
     * Get the resource manager relative path for the layout resource containing
     * the image data
     * 
     * @return the relative path of the resource
     */
    String getImageResourcePath();

    /**
     * Set the image resource name to be used by this IGraphicsImage.
     * note that the final resource must have a name that depends on
     * name plus the properties of the document (e.g. number of pages,
     * page size). For this reaons, the caller must use the IResourceManager
     * to compute the end name, and optionally clean up the old resource
     * 
     * @param name the targeted name
     */
    void setImageResourceName(String name);

    /**
     * Import a new layout resource 
     * 
     * @param data
     * @throws IOException 
     */
    void importLayoutResource(File data) throws IOException;

    /**
     * Delete the layout resource of this IGraphicsImage 
     * @throws IOException 
     */
    void deleteLayoutResource() throws IOException;

    /**
     * Get the resource manager relative path for the display resource containing
     * the image data
     * 
     * @return the relative path of the resource
     */
    String getDisplayImageResourcePath();

    /**
     * Get the data stored in the digest cache
     * 
     * @param cb
     */
    void getImageData(IResultCallback<File> cb);

    /**
     * Get the path of the external image element
     * 
     * @return the file path
     */
    String getExternalImagePath();


    /**
     * Takes the path to resolve as an argument instead of reading the stored external path, so any
     * path can be resolved, not only the one currently set.
     */
    String getResolvedExternalImagePath(String externalPath);

    /**
     * Set the external file image source
     * 
     * @param path the path to set
     * @param refresh a flag indicating if we must refresh the image
     */
    void setExternalImagePath(String path, boolean refresh);

    /**
     * Tells the the image to load from AFD. If the AFD-based resources
     * do not exist, create them from the external image path (presumably set), but
     * don't load any new data.
     * 
     * @throws IOException
     */
    public boolean refreshFromExternalImageData(boolean forceLoadData) throws IOException;
    
    /**
     * Set original size
     * @param x
     * @param y
     */
    void setOriginalSize(double x, double y);
    
    /**
     * Get original number of pixels
     * @return
     */
    PrecisionDimension getOriginalSize();
    
    /**
     * if the original size is available then image size is known
     * @return whether the image size is known
     */
    boolean isSizeKnown();
}
