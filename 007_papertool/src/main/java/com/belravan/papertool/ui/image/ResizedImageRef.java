/*
 * An ImageRef that shares its source's cache and descriptor but produces images scaled to a fixed
 * size.
 */
package com.belravan.papertool.ui.image;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;

public class ResizedImageRef extends ImageRef{
    
    private Dimension size;

    /**
     * @param source
     * @param size
     */
    public ResizedImageRef(ImageRef source, Dimension size){
        // Wrapping the source key with the size gives the resized image its own cache entry,
        // separate from the source and from other sizes of it.
        super(new ResizedImageKey(source.getKey(), size), source.getImageCache(), source.getDescriptor());
        this.size = size;
    }
    
    @Override
    public Image createImage(){
        // ImageCache.getImage calls createImage when the entry is missing, so this override makes
        // a cache miss build the scaled image.
        return createImage(size);
    }
    
    static class ResizedImageKey{
        Object key;
        Dimension size;
        
        public  ResizedImageKey(Object key, Dimension size){
            this.key = key;
            this.size = size;
        }
        
        public int hashCode(){
            // A null size adds 0 to the hash, which matches equals treating two null sizes as
            // equal.
            return key.hashCode()^(size==null?0:size.hashCode());
        }
        
        public boolean equals(Object obj){
            return (obj instanceof ResizedImageKey?equals((ResizedImageKey)obj):false);
        }
        
        public boolean equals(ResizedImageKey other){
            if(key.equals(other.key) && (size==null?other.size==null:size.equals(other.size))){
                return true;
            }
            return false;
        }
        
        public String toString(){
            return key.toString()+(size==null?"":" ["+size+"]");
        }
    }
    
}
