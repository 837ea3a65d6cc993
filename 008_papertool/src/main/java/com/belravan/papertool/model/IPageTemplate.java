package com.belravan.papertool.model;

import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.model.ruler.Ruler;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * 
 *The PageTemplate object represents an Anoto document page. The internal component
 *of the page called AreaCollection is a container for IShape based objects (i.e. Audio field, Longhand, etc.). 
 *As well, a Page object uses horizontal and vertical Ruler objects to help position IShape components.
 *Pages are also capable of producing checksum hash values. 
 *  
 */
public interface IPageTemplate extends IParent, ILockable, IPropertyChangeObservable,
        IAuxiliaryProperties, IPage, IPropertySource {
    
    /**
     * Side indices for getMargin and setMargin; only these four values, 0 to 3, name a side.
     */
    public static final int LEFT_MARGIN = 0;
    public static final int RIGHT_MARGIN = 1;
    public static final int TOP_MARGIN = 2;
    public static final int BOTTOM_MARGIN = 3;
    
    public static final String UPDATE_EVENT = "afp.object.refresh";
    /**
     * Property IDs sent to listeners when the size, name or margins change; they share the
     * "afp.pagetemplate" prefix, and UPDATE_EVENT does not.
     */
    public static final String PAGE_SIZE_PROPERTY = "afp.pagetemplate.resize";
    public static final String NAME_PROPERTY = "afp.pagetemplate.name";
    public static final String MARGINS_PROPERTY = "afp.pagetemplate.margins";        

    // Maximum template sizes
    public static final int MAX_HEIGHT = 65024;
    /**
     * Width and height share one upper bound.
     */
    public static final int MAX_WIDTH = 65024;
    
    /**
     * Notifies listeners that the update event has occured
     */
    void notifyUpdate();

    /**
     * @return the area collection for this page
     */
    IAreaCollection getAreaCollection();
    
    /**
     * @return the graphics collection for this page
     */
    IGraphicsCollection getGraphicsCollection();

    PageDimensions getPageDimensions();

    /**
     * Both overloads set the same dimensions, one from two ints and one from a PageDimensions
     * value.
     */
    void setPageDimensions(int width, int height);

    void setPageDimensions(PageDimensions size);

    void addChildren(IPaperElement[] elements);

    void removeChildren(IPaperElement[] elements);

    IPageTemplate getCopy();

    Ruler getVerticalRuler();

    Ruler getHorizontalRuler();

    IAnotoDocument getDocument();

    String getName();

    String getDefaultName();

    void setName(String name);

    IRectangleShape getCropArea();
    
    /**
     * The size with margins is read and set apart from getPageDimensions; the margins themselves
     * are set per side below.
     */
    Dimension getSizeWithMargins();

    boolean hasPattern();

    void setSizeWithMargins(int width, int height);

    /**
     * side must be one of the LEFT, RIGHT, TOP or BOTTOM_MARGIN indices above.
     */
    int getMargin(int side);

    void setMargin(int side, int margin);
    
	/**
	 * Returns a copy of the PageMargins for this page template
	 * 
	 * @return copy of the page margins
	 */
    public PageMargins getMargins();
    
	/**
     * Set the page margins for this page template. All dimensions are in
     * the template ruler units i.e. CM
     * 
     * @param margins
     *            the new margins
     */
    public void setMargins(PageMargins margins);
    
    /**
     * Returns the vertical or horizontal Ruler associated with the given Guide,
     * based on the Guide's direction
     * @param guide
     * @return the ruler for the guide
     */
    Ruler getRulerForGuide(Guide guide);
    
}
