/*
 * Supplies the labels that viewers show for paper document model objects, files and folders,
 * choosing a label by testing the element's type in a fixed order. No icons are produced.
 */
package com.belravan.papertool.ui;

import com.belravan.papertool.model.AreaID;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IAreaCollection;
import com.belravan.papertool.model.IGraphicsCollection;
import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IShape;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Object to generate labels (and icons) for {@link IPaperElement}s
 */
public class PaperElementLabelProvider extends LabelProvider {

    public PaperElementLabelProvider() {
    }

    /**
     * Always null, so viewers show text without an icon.
     */
    public Image getImage(Object element) {
        return null;
    }

    public String getText(Object element) {
        // Only the last path segment is shown. Example: "/work/forms/order.pdf" gives "order.pdf".
        if (element instanceof IAnotoDocument) {
            IAnotoDocument doc = (IAnotoDocument)element;
            File file = new File(doc.getPath());
            return file.getName();
        }
        // A template without its own name falls back to its default name.
        if (element instanceof IPageTemplate) {
            IPageTemplate template = (IPageTemplate)element;
            String name = template.getName();
            if (name != null) {
            	return name;
            }
            else {
            	return template.getDefaultName();
            }
        }
        // Both collections are tested before the IPaperElement branch, so an object of either type
        // gets the fixed label even if it is also a paper element.
        if (element instanceof IAreaCollection) {
            return "Active Regions";
        }
        if (element instanceof IGraphicsCollection) {
            return "Graphical Elements";
        }
        if (element instanceof IPaperElement) {
            IPaperElement e        = (IPaperElement)element;
            long          areaID;
            // Shapes are numbered by their area id. Every other paper element is treated as a
            // graphics element and numbered by its graphics id.
            if (element instanceof IShape) {
            	areaID = ((IShape)element).getAreaID().getId();
            }
            else {
            	areaID = ((IGraphicsElement)element).getGfxID().getId();
            }
            String        desc     = e.getDescription();

            // Example: id 12, description "Signature", type "Box" gives "12: Signature | Box".
            // With a null description it gives "12: Box".
            return areaID + ": " + (desc == null ? "" : desc + " | ") + e.getTypeName();
        }
        if (element instanceof AreaID) {
        	AreaID idElement = (AreaID)element;
        	return "" + idElement.getId();
        }
        if (element instanceof IFile)
            return ((IFile)element).getName();
        if (element instanceof IFolder)
            return ((IFolder)element).getName();

        // This is the fallback for any other object. String concatenation turns a null element
        // into "null" instead of throwing.
        return "" + element;
    }

}
