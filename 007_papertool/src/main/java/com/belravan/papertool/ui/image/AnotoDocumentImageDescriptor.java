/*
 * Supplies image data for one resource of a document by copying that resource to a temporary file
 * on the document's queue and then reading the file. The Future keeps the file once it is made, so
 * later calls reuse it instead of copying again. Two descriptors are equal when their document
 * path and resource match.
 */
package com.belravan.papertool.ui.image;

import com.belravan.actors.api.Future;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IResource;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class AnotoDocumentImageDescriptor extends ImageDescriptor{
    
    private IAnotoDocument doc;
    private IResource displayResource;
    private Future<File> externalFile;

    public AnotoDocumentImageDescriptor(IAnotoDocument doc, IResource displayResource){
        externalFile = new Future<File>();
        this.doc = doc;
        this.displayResource = displayResource; 
    }
    
    public ImageData getImageData(){
        try{
            // The copy is queued only while the future is unset. get then blocks until a queued
            // task sets a file, null or an exception. Any failure is printed and null is returned.
            if(!externalFile.isDone()){
                Runnable runner = new ExternalizeFileRunnable(displayResource);
                doc.getQueue().queue(runner);
            }
            File file = externalFile.get();
            return new ImageData(file.getAbsolutePath());
        }catch(Throwable t){
            t.printStackTrace();
        }
        return null;
    }
    
    public boolean equals(Object obj){
        if(obj instanceof AnotoDocumentImageDescriptor){
            return equals((AnotoDocumentImageDescriptor) obj);
        }
        return false;
    }
    
    public int hashCode(){
        // Built from the same two values that equals compares, so equal descriptors have equal
        // hashes.
        return doc.getPath().hashCode() ^ displayResource.hashCode();
    }
    
    public boolean equals(AnotoDocumentImageDescriptor obj){
        return (doc.getPath().equals(obj.doc.getPath()) && displayResource.equals(obj.displayResource));
    }
    
    public String toString(){
        return doc.getPath()+": "+displayResource;
    }
    
    private final class ExternalizeFileRunnable implements Runnable{
        private final IResource resource;

        private ExternalizeFileRunnable(IResource resource){
            this.resource = resource;
        }
        
        public void run(){
            try{
                if(!resource.exists()){
                    externalFile.setResult(null);
                }
                else if(!externalFile.isDone()){
                    File resultFile = resource.externalizeToTempFile();
                    externalFile.setResult(resultFile);
                }
            }catch(Throwable t){
                t.printStackTrace();
                externalFile.setException(t);
            }
        }
    }
}
