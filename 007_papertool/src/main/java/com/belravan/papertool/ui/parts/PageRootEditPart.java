/*
 * Root edit part for the page editor: it adds a page layer to the scaled layers, uses a dotted
 * grid and reports the current zoom scale. Property change events it receives are passed straight
 * to the page layer, which exists only once the scaled layers have been created.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.layers.DottedGridLayer;
import com.belravan.papertool.ui.layers.PageLayer;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.ScalableRootEditPart;

public class PageRootEditPart extends ScalableRootEditPart implements IListener<PropertyChangeEvent>
{
    public static final Object IMAGE_LAYER = "layer.image";

    /**
     * Holds the same key string as IMAGE_LAYER, so lookups by either constant find the same layer.
     */
    public static final Object PAGE_TEMPLATE_LAYER = "layer.image";

    private PageLayer pageLayer;

    @Override
    public ScalableLayeredPane createScaledLayers()
    {
        ScalableLayeredPane scaledLayers = super.createScaledLayers();

        pageLayer = new PageLayer();
        // Inserts the page layer right after the primary layer, so it paints above the edited
        // shapes.
        scaledLayers.addLayerAfter(pageLayer, PAGE_TEMPLATE_LAYER, "Primary Layer");
        return scaledLayers;
    }

    public PageLayer getPageLayer()
    {
        return pageLayer;
    }

    @Override
    public GridLayer createGridLayer()
    {
        // Supplies the dotted grid in place of the default grid layer.
        GridLayer layer = new DottedGridLayer();
        return layer;
    }

    public void handleEvent(PropertyChangeEvent event)
    {
        // pageLayer is set in createScaledLayers, so events must not arrive before the layers are
        // built.
        this.pageLayer.handleEvent(event);
    }

    public double getScale()
    {
        // Returns the zoom factor, e.g. 2.0 at 200%.
        return ((ScalableLayeredPane)(getScaledLayers())).getScale();
    }
}
