package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IGraphicsElement;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.tooltip.ShapeTooltip;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transform;

/**
 * Abstract class for all shapes.
 */
public abstract class AbstractShape extends Shape
{
    /* Caption insets */
    protected static final int CAPTION_INSET_X = 6;

    protected static final int CAPTION_INSET_Y = 6;

    /* Location and size */
    protected float rotation = 0;

    protected float scaleX = 1;

    protected float scaleY = 1;

    protected int offsetX = 0;

    protected int offsetY = 0;

    /* Default rotation center point */
    private static final PrecisionPoint DEFAULT_CENTER = new PrecisionPoint(0.5, 0.5);

    /* Rotation transformation */
    private Transform rotationTransform = new Transform();

    /* The paper element modeled by this shape */
    private IPaperElement model;
    
    private IFigure tooltip = null;

    /**
     * Default constructor, inits the default size.
     */
    public AbstractShape()
    {
        initBounds();
    }

    /**
     * Constructor with model.
     * @param element
     */
    public AbstractShape(IPaperElement element)
    {
        // this() sets the 10x10 default bounds before the model is attached.
        this();
        // Setting a ToolTip will create a ToolTip which has standard tooltip behavior
        if (Activator.getDefault().getShowEditorTooltips())
            this.tooltip = new ShapeTooltip(this); 
        setModel(element);
    }

    /**
     * Returning null here when the preference is off means no tooltip is shown.
     */
    public IFigure getToolTip()
    {
        return tooltip;
    }
    
    /**
     * Overridable initialization of fill colors.
     * @param g
     */
    protected void initFillColors(Graphics g)
    {
        IPaperElement element = getModel();
        // Alpha must be set before the colors. The background color picked below is then drawn at
        // the area-type transparency.
        setFillAlpha(g);
        g.setForegroundColor(getForegroundColor());
        if (element instanceof IShape)
        {
            if (((IShape) element).getAreaID().shouldStoreStrokes())
            {
                g.setBackgroundColor(ColorConstants.green);
            }
            else
            {
                g.setBackgroundColor(ColorConstants.gray);
            }
        }
        else
        {
            // Draw stuff in other non visible layers and images
            g.setBackgroundColor(ColorConstants.white);
        }
    }

    protected void initOutlineColors(Graphics g)
    {
        g.setAlpha(255);
        if (getModel() instanceof IShape)
        {
            // Draw stuff in layer LAYER_ID_0_WRITABLE_AREA
            g.setForegroundColor(ColorConstants.darkGreen);
        }
        else
        {
            // Draw stuff in other non visible layers
            g.setForegroundColor(ColorConstants.black);
        }
    }

    public void setFillAlpha(Graphics g)
    {
        IPaperElement element = getModel();
        IShape area = (element instanceof IShape) ? (IShape) element : null;
        if (area != null)
        {
            // Occlusive is tested first, so an area that is both occlusive and subtractive gets
            // the half-transparent 0x7f fill. Subtractive areas get alpha 0 and no visible fill.
            // Other areas get a faint 0x1f fill.
            if (area.getAreaID().isOcclusive())
            {
                g.setAlpha(0x7f);
            }
            else if (area.getAreaID().isSubtractive())
            {
                g.setAlpha(0x0);
            }
            else
            {
                g.setAlpha(0x1f);
            }
        }
        else
        {
            // Elements that are not IShape fill fully opaque.
            g.setAlpha(255);
        }
    }

    /**
     * Return the caption string
     * @return
     */
    public String getCaption()
    {
        IPaperElement element = getModel();
        IShape area = (element instanceof IShape) ? (IShape) element : null;
        IGraphicsElement gfx = (element instanceof IGraphicsElement) ? (IGraphicsElement) element : null;
        // The model must be an IShape or an IGraphicsElement, or gfx is null here and this throws.
        // If it is both, the area ID wins.
        long id = area == null ? gfx.getGfxID().getId() : area.getAreaID().getId();
        return String.valueOf(id);
    }

    /**
     * Set the base model element
     * @param element
     */
    public void setModel(IPaperElement element)
    {
        this.model = element;
        // The tooltip reads the model, so it is repainted whenever the model changes.
        if (tooltip != null)
            tooltip.repaint();
    }

    /**
     * @return Returns the model.
     */
    public IPaperElement getModel()
    {
        return model;
    }

    /**
     * Initialize the default size.
     */
    protected void initBounds()
    {
        // This is called from the constructor, so an override runs before the subclass's own field
        // initializers.
        setBounds(new Rectangle(0, 0, 10, 10));
    }

    /**
     * Draw the shape including fills
     * 
     * @param g
     */
    public final void fillShape(Graphics g)
    {
        // The push/pop pair keeps the alpha and colors set by initFillColors from leaking into the
        // outline pass or other figures.
        g.pushState();
        initFillColors(g);
        getBounds();
        // Subclasses fill with whatever alpha and colors initFillColors left on g. Resetting them
        // here overrides the area-type coloring.
        doFillShape(g);
        g.popState();
    }
    /**
     * Draw the shape
     * @param g
     */
    public abstract void doFillShape(Graphics g);

    /**
     * Draw the shape outline and caption
     * 
     * @param g
     */
    public void outlineShape(Graphics g)
    {
        // Runs in its own graphics state, so the caption and outline start at full alpha
        // regardless of the fill pass.
        g.pushState();
        initOutlineColors(g);
        getBounds();
        doOutlineShape(g);
        // The caption is drawn after the outline inside the same state, so it always paints on top
        // of the shape's border.
        drawCaption(g);
        g.popState();
    }

    public void drawCaption(Graphics g)
    {
        g.setForegroundColor(ColorConstants.darkGreen);
        // The caption starts 6 px right and 6 px down from the shape's top-left corner.
        g.drawString(getCaption(), getBounds().x + CAPTION_INSET_X, getBounds().y + CAPTION_INSET_Y);
    }

    public abstract void doOutlineShape(Graphics g);
}
