package com.belravan.papertool.ui.image;

import com.belravan.actors.ActorPlugin;
import com.belravan.actors.api.Actor;
import com.belravan.papertool.model.listeners.IListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * A resolvable image reference, which can resolve without blocking the UI thread.  The image reference can also be used
 * by clients to obtain swt images.
 */
public class ImageRef{
    
    private Object key;
    private ImageCache cache;
    private ImageDescriptor data;
    private ResolverActor resolver;
    
    /**
     * @param key
     * @param cache
     * @param data
     */
    public ImageRef(Object key, ImageCache cache, ImageDescriptor data){
        this.key = key;
        this.cache = cache;
        this.data = data;
        // Every ref gets its own actor, run on the shared resolver scheduler.
        this.resolver = new ResolverActor(this);
    }
    
    /**
     * @return the data
     */
    public ImageDescriptor getDescriptor(){
        return data;
    }
    
    /**
     * @return <code>true</code> if this image is cached
     */
    public boolean isCached(){
        return cache.isCached(this);
    }
    
    /**
     * Resolves this image in a background thread.  The listener is NOT called on the UI thread.
     * After the listener is called, the user can call {@link #getImage()} to retrieve the newly created image.
     * @param listener the listener to notify when the image has been resolved.
     */
    public void resolve(IListener<ImageRef> listener){
        // The listener runs on the resolver scheduler's thread, not the UI thread.
        resolver.send(listener);
    }
    
    /**
     * Returns the image representing this ImageRef, optionally loading the image if it is not cached.  In the event that the user keeps a reference to
     * the returned image when the cache releases the image wrapper, it is possible to obtain a disposed image, but the underlying image data should remain
     * valid.
     *  
     * @return the image, or <code>null</code>
     */
    public Image getImage(){
        // The cache may dispose the image later; call this again instead of keeping the result.
        return cache.getImage(this);
    }
    
    Image createImage(){
        return createImage(null);
    }
    
    /**
     * Creates a new image with the optionally specified dimensions.
     * @return the image, or <code>null</code>
     */
    Image createImage(Dimension size){
        Image img = data.createImage();
        if(size!=null){
            Image resized = resize(img, size);
            // Only the resized copy is kept, so the full-size image is released here.
            img.dispose();
            img = resized;
        }
        return img;
    }
    
    private Image resize(Image oldImage, Dimension newSize){
        int oldWidth = oldImage.getBounds().width;
        int oldHeight = oldImage.getBounds().height;
        
        int newWidth = newSize.width;
        int newHeight = newSize.height;
        
        // An image created from a width and height has no alpha channel, so any source alpha is
        // rebuilt separately below.
        Image newImage = new Image(oldImage.getDevice(), newSize.width, newSize.height);
        GC gc = new GC(newImage);
        gc.setAntialias(SWT.ON);
        gc.setInterpolation(SWT.HIGH);
        gc.drawImage(oldImage, 0, 0, oldImage.getBounds().width, 
                oldImage.getBounds().height, 0, 0,
                newSize.width, newSize.height);
        gc.dispose();
        
        if (oldImage.getImageData().alphaData == null)
            return newImage;

        // Create resized (nearest neighbor) alpha channel and create a new
        // image from the image data
        byte[] oldAlpha = oldImage.getImageData().alphaData;
        byte[] newAlpha = new byte[newWidth * newHeight];
        // Nearest-neighbour step sizes. For example, 100 to 50 pixels gives 99.6 / 50 = 1.992;
        // sampled columns run 0, 2, ... up to 98, staying below oldWidth.
        double factorX = (oldWidth - 0.4) / newWidth;
        double factorY = (oldHeight - 0.4) / newHeight;
        double oldRow = 0.5;
        int oldRowOffset = 0;
        int newOffset = 0;
        int[] oldCol = new int[newWidth];
        double oldColumn = 0.5;

        for (int x = 0; x < newWidth; x++) {
            oldCol[x] = (int) oldColumn;
            oldColumn = oldColumn + factorX;
        }
        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                byte value = oldAlpha[oldRowOffset + oldCol[x]];
                if(value==0){
                    // fully transparent pixels get a faint alpha instead
                    value=60;
                }
                newAlpha[newOffset++] = value;
            }
            oldRow = oldRow + factorY;
            // alphaData holds one byte per pixel with a row stride of oldWidth.
            oldRowOffset = ((int) oldRow) * oldWidth;
        }
        
        ImageData newData = newImage.getImageData();
        newData.alphaData = newAlpha;
        Image alphaImage = new Image(oldImage.getDevice(), newData);
        // The alpha-carrying copy replaces newImage, which is no longer needed.
        newImage.dispose();
        
        return alphaImage;
    }
    
    /**
     * Disposes of this image reference immediately if it is cached.&nbsp; Otherwise,
     * does nothing; the cache will automatically purge unused images.
     */
    public void dispose(){
        // Removal is by key equality, so this disposes the cached image of any ref with an equal
        // key.
        cache.removeFromCache(this);
    }
    
    /**
     * @return the image cache associated with this image ref
     */
    public ImageCache getImageCache(){
        return cache;
    }
    
    /**
     * @return the loadKey
     */
    public Object getKey(){
        return key;
    }
    
    /**
     * Compares this image reference to another ImageRef; two image references are equal if their keys are equal
     */
    public boolean equals(Object obj){
        // Equality and hashing use only the key, which must be non-null; the cache and descriptor
        // are ignored.
        if(obj instanceof ImageRef){
            ImageRef other = (ImageRef)obj;
            if(other.key.equals(this.key)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the hash code of the key
     */
    public int hashCode(){
        return key.hashCode();
    }
    
    /**
     * @return the string representation
     */
    public String toString(){
        return "ImageRef "+key+" "+cache;
    }

    /**
     * Resolves the contents of this image regardless of whether the image is cached or not. 
     * In most cases you should use {@link #resolve(IListener)}, which runs in a background thread.
     */
    public void resolve(){
        // Runs on the calling thread.
        getImage();
    }
    
    //an actor that loads images in the background
    private class ResolverActor extends Actor{
        
        private final static String RESOLVER_SCHEDULER ="resolver.scheduler";
        
        private ImageRef ref;
        
        public ResolverActor(ImageRef ref){
            this.ref = ref;
            // The scheduler is replaced while the actor is stopped, then the actor is restarted on
            // it.
            stop();
            setScheduler(ActorPlugin.getDefault().getScheduler(RESOLVER_SCHEDULER));
            start();
        }
        
        public void receive(Object obj) throws Throwable{
            // resolve only ever sends IListener messages.
            IListener<ImageRef> listener = (IListener<ImageRef>)obj;
            // The image is loaded into the cache before the listener is told, so getImage in the
            // listener normally finds it.
            ref.getImage();
            listener.handleEvent(ref);
        }
    }

}
