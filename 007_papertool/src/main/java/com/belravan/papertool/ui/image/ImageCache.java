package com.belravan.papertool.ui.image;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An image cache that disposes the oldest images once the maximum number of images is exceeded
 * 
 */
public class ImageCache{
    // The UI thread and the resolver actors' thread both use the map, so every method that
    // touches it holds this cache's lock.
    
    private int maxImages;
    /**
     * Insertion-ordered: get does not move an entry, so eviction removes the oldest inserted image
     * even if it is read often.
     */
    private LinkedHashMap<ImageRef,Image> cache;

    /**
     * Constructs a new ImageCache
     * @param maxImages the max number of images before the image is freed
     */
    public ImageCache(int maxImages){
        // maxImages must be at least 1; with 0 each newly inserted image is disposed at once,
        // including the one getImage is about to return.
        this.maxImages = maxImages;
        reinitCache();
    }
    
    /**
     * Access the image and return it, creating and caching it if it is not cached yet.
     * 
     * Cached images can be unloaded at any time, therefore images should be accessed with
     * the imageRef.getImage() method, which adds the image to this cache again if needed.
     * 
     * @param holder the imageRef
     * @return the img, might be <code>null</code>
     */
    public synchronized Image getImage(ImageRef holder){    
        Image img = cache.get(holder);
        if(img==null){
            img = holder.createImage();
            // This put may evict and dispose the oldest image, so callers should not hold on to
            // images returned earlier.
            cache.put(holder, img);
        }
        return img;
    }
    
    /**
     * Removes the image from this cache and disposes it.
     * @param holder the imageRef
     */
    public synchronized void removeFromCache(ImageRef holder){
        Image img = cache.get(holder);
        cache.remove(holder);
        if(img!=null){
            img.dispose();
        }
    }
    
    /**
     * Clears the image cache, disposing all images
     */
    public synchronized void clear(){
        // Every image is disposed, then a fresh map replaces the old one.
        for(Image image : cache.values()){
            image.dispose();
        }
        reinitCache();
    }
    
    private void reinitCache(){
        cache = new LinkedHashMap<ImageRef,Image>(maxImages+1){
            /**
             * Disposes and evicts the eldest image once the cache holds more than maxImages images
             */
            public boolean removeEldestEntry(Map.Entry<ImageRef,Image> eldest) {
                boolean doRemove = size() > maxImages;
                if(doRemove){
                    System.err.println("REMOVED "+eldest.getKey());
                    // Disposed here because returning true only drops the map entry.
                    eldest.getValue().dispose();
                }
                return doRemove;
            }
        };
    }

    /**
     * Adds the image to the cache directly and returns an imageRef which allows the image to be removed in the future.  The source image 
     * is disposed when {@link #dispose()} is called on the image cache or if the image is removed externally.
     * @param object the key (usually broadly typed)
     * @param image the image to cache
     * @return the imageRef for the image
     */
    public synchronized ImageRef addImage(Object object, Image image){
        // From here the cache owns the image and disposes it on eviction, removal or clear.
        ImageRef holder = new ImageRef(object, this, ImageDescriptor.createFromImage(image));
        cache.put(holder, image);
        System.err.println("ADDED IMAGE "+holder);
        return holder;
    }

    
    /**
     * Creates a new imageRef with the specified image descriptor
     * @param object
     * @param descriptor
     * @return the holder
     */
    public ImageRef createImageRef(Object object, ImageDescriptor descriptor){
        // Nothing is loaded yet; the image is created on the first getImage.
        ImageRef holder = new ImageRef(object, this, descriptor);
        return holder;
    }

    /**
     * Disposes of this image cache
     */
    public void dispose(){
        clear();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public synchronized String toString(){
        return "ImageCache with "+cache.size()+" images";
    }

    /**
     * @param UIImageHolder the imageRef
     * @return <code>true</code> if the image is cached
     */
    public synchronized boolean isCached(ImageRef UIImageHolder){
        // Lookup uses key equality, so any ref with an equal key counts as cached.
        return cache.containsKey(UIImageHolder);
    }

}
