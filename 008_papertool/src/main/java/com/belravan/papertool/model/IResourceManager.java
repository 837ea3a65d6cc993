package com.belravan.papertool.model;

import com.belravan.actors.api.IResultCallback;

import java.io.File;

import org.eclipse.draw2d.geometry.PrecisionDimension;

/**
 * Interface to the resource manager. Resource files are the physical items in a .AFD file, like
 * a image or audio file. These files are stored in a proprietary way, and the application
 * must use this set of APIs to access them. More importantly, they can expect that using these
 * APIs will make the data persistent to disk.
 * 
 * All methods are non blocking.
 * 
 *  
 */
public interface IResourceManager {

    /** 
     * @param relativePath the relative path of the requested file, including filename in the afd
     * @return the IResource in the afd's user data folder
     */
    IResource getUserDataResource(String relativePath);

    /** Gets the IResource of layout data files
     * 
     * @param name the name of the layout data set
     * @return IResource for the layout data
     */
    IResource getLayoutResource(String name);

    /**
     * Import a copy of the file to support a IResource
     * @param dest IResource that describes the destination
     * @param src the source file to copy
     */
    void importFile(IResource dest, File src);

    /**
     * Delete a resource. Non-existing resources will be ignored silently.
     * @param resourceName described the resource to delete
     */
    void deleteLayoutResource(String resourceName);

    /**
     * Import a layout resource.
     * @param src the source file of the though to import
     * @param complete the callback function to call when done; the str arg of the callback is the key to access the imported resource
     */
    void importLayoutResource(File src, IResultCallback<String> complete);

    /**
     * Get the IResource for a display data set
     * 
     * @param imageName
     * @return the display image resource
     */
    IResource getDisplayImageResource(String imageName);

    /**
     * import a display resource from a file that has to be generated
     * 
     * @param imageName
     * @param resourceName
     * @param generator
     */
    void importDisplayImageResource(String imageName, File resourceName, IResultCallback<Boolean> generator);

    /**
     * The hash is cached per resource; after its contents change, call clearHashForResource or
     * this may return the old value.
     */
    String getHashForResource(IResource resource);

    /**
     * The setter stores an image name under a layout name, and this getter looks it up by its
     * single argument.
     */
    String getDisplayImageResourceForLayout(String imageName);

    /**
     * Argument order is layout name first, then image name; swapping them stores the mapping under
     * the wrong key.
     */
    void setDisplayImageResourceForLayout(String layoutName, String imageName);

    /**
     * Set the original size of the layout
     * 
     * @param resource
     * @param width
     * @param height
     */
    void setOriginalSize(String resource, double width, double height);

    /**
     * Get the original size of the image resource in pixel units
     * 
     * @param resource
     * @return the original size
     */
    PrecisionDimension getOriginalSize(String resource);

    /**
     * Clear the cached hash of a resource
     * 
     * @param resource
     */
    void clearHashForResource(IResource resource);

}
