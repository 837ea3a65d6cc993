/*
 * Takes a snapshot of a paper element so it can be pasted into another parent. The constructor
 * keeps a copy of the element and the document it came from. Each createOperation call builds an
 * operation that makes a further copy and shifts it by 100 units times numCopies on both axes. The
 * operation adds or removes that copy only when the importer is a page template.
 * getOriginalDocument reopens the source document from its path once it is disposed, so subclasses
 * can still reach its resources.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IExportOperation;
import com.belravan.papertool.model.IExportable;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IParent;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * A class for handling properties of copying paper elements between
 * objects.
 *
 */
public class PaperElementExportable implements IExportable
{
    private IPaperElement element;
    private IAnotoDocument originalDoc;

    public PaperElementExportable(IPaperElement element)
    {
        // The element is copied here, so every operation starts from the element as it was when
        // this exportable was built.
        this.element = element.getCopy();
        this.originalDoc = element.getDocument();
    }

    public IExportOperation createOperation(IParent importer, int numCopies)
    {
        return new PaperElementExportOperation(importer, element, numCopies);
    }
    
    protected IAnotoDocument getOriginalDocument(IProgressMonitor monitor) throws IOException {
        // Reopening replaces the stored reference, so later calls reuse the reopened document
        // instead of opening it again.
        if (originalDoc.isDisposed()) {
            originalDoc = AnotoDocumentFactory.getDefault().open(monitor,
                    originalDoc.getPath(), true, true, null);
        }
        return originalDoc;
    }

    public IPaperElement getElement() {
        return this.element;
    }
    
    protected class PaperElementExportOperation implements IExportOperation
    {
        private IPaperElement exportedCopy;
        private IParent importer;
        /**
         * With numCopies 2, a copy at (10, 20) is placed at (210, 220).
         */
        private double PASTE_OFFSET=100.0;
        
        public PaperElementExportOperation(IParent importer, IPaperElement element, int numCopies)
        {
            this.importer = importer;
            // Each operation takes its own copy, so configuring several operations from one
            // exportable adds distinct elements.
            this.exportedCopy = element.getCopy();
            PrecisionPoint loc = exportedCopy.getLocation();
            exportedCopy.setLocation(loc.preciseX + (PASTE_OFFSET*numCopies),
                                     loc.preciseY + (PASTE_OFFSET*numCopies));   
            
        }
            
        public void configure(IProgressMonitor monitor) throws IOException
        {
            monitor.beginTask("Importing element", 1);
            // For importers that are not page templates nothing is added, though the monitor still
            // reports the unit as done.
            if (importer instanceof IPageTemplate)
                ((IPageTemplate)importer).addChild(exportedCopy);
            monitor.worked(1);
        }

        public void deconfigure(IProgressMonitor monitor)
        {
            if (importer instanceof IPageTemplate)
                ((IPageTemplate)importer).removeChild(exportedCopy);            
        }

        protected IPaperElement getExportedCopy() {
            return this.exportedCopy;
        }
        
        public IParent getImporter() {
            return this.importer;
        }

    }
}
