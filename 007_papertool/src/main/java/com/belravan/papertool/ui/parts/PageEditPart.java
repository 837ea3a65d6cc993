/*
 * Edit part for a page: it builds a freeform figure, lists the page's children as model children
 * and installs editing and snap policies. Between activate and deactivate it listens to the page
 * for property changes, refreshing children on structural events and redrawing the whole viewer
 * control on template changes. getAdapter builds the snapping helper from the viewer's ruler,
 * geometry and grid settings.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IPage;
import com.belravan.papertool.model.IPropertyChangeObservable;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.editor.PaperElementDirectEditPolicy;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToGuides;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.editpolicies.SnapFeedbackPolicy;
import org.eclipse.gef.rulers.RulerProvider;

public class PageEditPart extends AbstractGraphicalEditPart implements IListener<PropertyChangeEvent>
{
    @Override
    public void activate()
    {
        // The isActive check makes a repeated activate a no-op, so the listener is registered only
        // once.
        if (!isActive())
        {
            super.activate();
            ((IPropertyChangeObservable) getModel()).addPropertyListener(this);
        }
    }

    /**
     * Installs four policies: root component handling, layout for creating shapes, direct editing,
     * and snap feedback.
     */
    @Override
    protected void createEditPolicies()
    {
        // Selection handles
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
        // Allow the creation of shapes
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new PaperElementLayoutEditPolicy());
        // Direct editing policy
        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new PaperElementDirectEditPolicy());
        // Snap feedback
        installEditPolicy("Snap Feedback", new SnapFeedbackPolicy());
    }

    @Override
    protected IFigure createFigure()
    {
        // FreeformLayout places children by their own constraints, and the zero margin border adds
        // no inset around the page content.
        Figure f = new Figure();
        f.setBorder(new MarginBorder(0));
        f.setLayoutManager(new FreeformLayout());
        return f;
    }

    @Override
    public void deactivate()
    {
        // Mirrors activate: the listener is removed only when the part was active, which keeps add
        // and remove calls paired.
        if (isActive())
        {
            super.deactivate();
            ((IPropertyChangeObservable) getModel()).removePropertyListener(this);
        }
    }

    /**
     * Throws ClassCastException if the model is not an IPage.
     */
    public IPage getCastedModel()
    {
        return (IPage) getModel();
    }

    @Override
    protected List getModelChildren()
    {
        // A fresh list is returned each time, so the page's own child collection is never handed
        // out; a null model yields an empty list.
        List result = new ArrayList();
        if (getCastedModel() != null)
        {
            result.addAll(getCastedModel().getAllChildren());
        }
        return result;
    }

    public void handleEvent(PropertyChangeEvent event)
    {
        String name = event.getPropertyName();
        // Names are compared by reference with ==, so firing code must pass the same constant
        // strings; a name built at runtime with equal text would not match.
        if ("iparent.children.add" == name || "iparent.child.remove" == name
                || "iparent.child.add" == name || "iparent.children.remove" == name
                || "com.belravan.papertool.template.changed" == name 
                || "iparent.child.move" == name)
        {
            refreshChildren();
        }
        // A template change matches both checks, so it refreshes the children and also redraws the
        // whole viewer control.
        if ("afp.pagetemplate.resize" == name || "com.belravan.papertool.template.changed" == name)
        {
            // TODO: this is a greedy refresh
            this.getRoot().getViewer().getControl().redraw();
        }
    }

    @Override
    public Object getAdapter(Class key)
    {
        if (key == SnapToHelper.class)
        {
            // Snap helpers are added in a fixed order: guides, geometry, grid.
            List snapStrategies = new ArrayList();
            Boolean showGuides = (Boolean) getViewer().getProperty(RulerProvider.PROPERTY_RULER_VISIBILITY);
            // A property that is absent (null) counts as off.
            if (showGuides != null && showGuides.booleanValue())
                snapStrategies.add(new SnapToGuides(this));

            Boolean snapToGeometry = (Boolean) getViewer().getProperty(SnapToGeometry.PROPERTY_SNAP_ENABLED);
            if (snapToGeometry != null && snapToGeometry.booleanValue())
            {
                snapStrategies.add(new SnapToGeometry(this));
            }
            Boolean snapToGrid = (Boolean) getViewer().getProperty(SnapToGrid.PROPERTY_GRID_ENABLED);
            if (snapToGrid != null && snapToGrid.booleanValue())
            {
                snapStrategies.add(new SnapToGrid(this));
            }

            // Returning null when nothing is enabled leaves dragging unsnapped.
            if (snapStrategies.size() == 0)
            {
                return null;
            }
            if (snapStrategies.size() == 1)
            {
                return snapStrategies.get(0);
            }

            // With geometry and grid both on, the array holds two helpers and the compound helper
            // consults geometry first, then grid.
            SnapToHelper[] temp = new SnapToHelper[snapStrategies.size()];
            for (int i = 0; i < snapStrategies.size(); i++)
            {
                temp[i] = (SnapToHelper) snapStrategies.get(i);
            }
            return new CompoundSnapToHelper(temp);
        }
        return super.getAdapter(key);
    }
}
