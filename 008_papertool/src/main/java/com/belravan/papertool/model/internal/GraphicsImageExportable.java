/*
 * Copies a graphics image into another parent and, when the copy ends up in a different document
 * from the source, brings the image's layout resource across with it. The constructor records the
 * source image's original size. createOperation hands a fresh PrecisionDimension of that size to a
 * GraphicsImageExportOperation. Its configure first adds the copy through the base operation and
 * reapplies the recorded size. It then runs a task on the source document's queue that writes the
 * resource to a temp file and imports it into the copy, and blocks on a Future until that task
 * reports null or an IOException.
 */
package com.belravan.papertool.model.internal;

import com.belravan.actors.api.Future;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IExportOperation;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IParent;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.draw2d.geometry.PrecisionDimension;

/**
 * A class to handle the exporting of images, taking into account the
 * need to import image resources when crossing document model
 * boundaries.
 *
 */
public class GraphicsImageExportable extends PaperElementExportable
{
    /**
     * Size taken from the source image when this exportable is built, so every operation applies
     * the size as it was at copy time.
     */
    private PrecisionDimension originalSize;

    public GraphicsImageExportable(IPaperElement element)
    {
        super(element);
        
        this.originalSize = ((IGraphicsImage)element).getOriginalSize();
    }

    public IExportOperation createOperation(IParent importer)
    {
        // A new PrecisionDimension is passed, so each operation holds its own size object and
        // changes through one operation do not reach this field.
        return new GraphicsImageExportOperation(importer, getElement(), new PrecisionDimension(originalSize.preciseWidth, originalSize.preciseHeight));
    }

    class GraphicsImageExportOperation extends PaperElementExportOperation
    {
        private PrecisionDimension originalSize;

        public GraphicsImageExportOperation(IParent importer, IPaperElement element, PrecisionDimension originalSize)
        {
            // The base operation gets zero copies, so its paste offset of 100 times numCopies is 0
            // and the image keeps the stored element's location.
            super(importer, element, 0);
            this.originalSize = originalSize;
        }

        @Override
        public void configure(IProgressMonitor monitor) throws IOException
        {
            // Two units in total; the first goes to the base configure through a sub-monitor, and
            // the base configure adds the copy to the importer.
            monitor.beginTask("Importing images", 2);
            super.configure(new SubProgressMonitor(monitor, 1));
            
            // The size reset and resource import only run when the importer sits inside a
            // document; otherwise the copy is added as it was copied.
            IAnotoDocument importerDoc = (IAnotoDocument) getImporter().getAncestorOfType(IAnotoDocument.class);
            if (importerDoc != null)
            {
                final IGraphicsImage image = (IGraphicsImage)getExportedCopy();
                
                // the image may not have been resized yet at element copy creation time, so set the image to be
                // the original size we had at the time of copy creation
                String imageResourcePath = image.getImageResourcePath();
                image.setOriginalSize(originalSize.preciseWidth, originalSize.preciseHeight);
                
                // An image with no resource path has nothing to import, so only its size is reset.
                if (imageResourcePath != null)
                {
                    SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
                    
                    // getOriginalDocument reopens the source document from its path if it has been
                    // disposed, which is why it takes the sub-monitor.
                    IAnotoDocument originalDocument = getOriginalDocument(subMonitor);
                    // The resource is imported only when the copy's document differs from the
                    // source document; within the same document the copy keeps its resource path
                    // as is.
                    if (image.getDocument() != originalDocument) {
                        final IAnotoDocument originalDoc = getOriginalDocument(subMonitor);
                        final Future future = new Future();
                        // The resource is read on the source document's own queue, and the Future
                        // carries null for success or the IOException back to this waiting thread.
                        originalDoc.getQueue().queue(new Runnable() {
                            public void run() {
                                try
                                {
                                    File tempFile = originalDoc.getResourceManager()
                                            .getLayoutResource(image.getImageResourcePath()).externalizeToTempFile();
                                    try
                                    {
                                        image.importLayoutResource(tempFile);
                                    }
                                    finally
                                    {
                                        // The temp file is deleted after the import whether or not
                                        // the import threw.
                                        tempFile.delete();
                                    }
                                    future.setResult(null);
                                }
                                catch (IOException e)
                                {
                                    future.setResult(e);
                                }
                                catch (Throwable t)
                                {
                                    // Any other failure is wrapped as the cause of an IOException,
                                    // so the Future's result is always null or an IOException,
                                    // which the cast after get relies on.
                                    future.setResult((IOException)
                                            new IOException().initCause(t));
                                }
                                
                            }
                        });
                        try
                        {
                            // Blocks until the queued task sets a result; a non-null result is the
                            // failure from the queue and is rethrown here.
                            IOException error = (IOException) future.get();
                            if (error != null)
                            {
                                throw error;
                            }
                        }
                        catch (IOException e)
                        {
                            throw e;
                        }
                        catch (Exception e1)
                        {
                            // Any other exception from waiting on or casting the result is
                            // wrapped, so configure only ever throws IOException.
                            throw (IOException) new IOException().initCause(e1);
                        }                
                    }
                }
            }
            monitor.worked(1);
        }
        
        @Override
        public void deconfigure(IProgressMonitor monitor)
        {
            super.deconfigure(monitor);
        }
    }
}
