package com.belravan.papertool.model;

import com.belravan.actors.api.QueueActor;
import com.belravan.papertool.model.ruler.Guide;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * This is the abstract definition of a Element on the Paper. It's simply
 * defined as raw properties and no behaviour. For example, a Page is an
 * '<I>element</I>' on the paper and a checkBox is an '<I>element</I>'
 * within a given Page's area collection. All 'elements' are defined by this
 * interface. 'Elements' of each kind are then distinguished by their type,
 * whether they be a Shape, or a Page, etc.
 * 
 *  
 */
public interface IPaperElement extends IChild, ILockable, IPropertyChangeObservable,
        IPropertySource, IAuxiliaryProperties, IExtraPropertyHolder, IHashable, IValidatable {
    /**
     * A constant id that can be used if an element does not have an explicit id
     */
    public static final int UNKNOWN_ID = -1;

    /**
     * String HEIGHT_PROP is the property key used to get and set the height
     * (in centimeters) of <TT>IShape</TT> object.
     */
    public static final String HEIGHT_PROP = "afp.shape.h";

    /**
     * String WIDTH_PROP is the property key used to get and set the width
     * (in centimeters) of <TT>IShape</TT> object. 
     */
    public static final String WIDTH_PROP = "afp.shape.w";

    /**
     * String XPOS_PROP is the property key used to get and set the horizontal
     * position (in centimeters relative to the form (top-left is (0,0)
     */
    public static final String XPOS_PROP = "afp.shape.x";

    /**
     * String YPOS_PROP is the property key used to get and set the vertical
     * position (in centimeters relative to the form (top-left is (0,0)
     */
    public static final String YPOS_PROP = "afp.shape.y";

    /**
     * ID_PROPERTY, LAYOUT_STRATEGY and the size and position keys are all in
     * IPropertyLock.DOCUMENT_LOCK, so renaming one of them also changes what that lock covers.
     */
    public static final String ID_PROPERTY = "afp.id";

    /**
     * String SIZE_PROPERTY is the property key identifier used with the
     * <TT>PropertySource</TT>s returned from
     * <TT>IShape.getPropertySource()</TT>. Use this key with an
     * <TT>IPropertyChangeListener</TT> to be notified of changes made to the
     * size of an <TT>IShape</TT> object via the property view.
     */
    public static final String SIZE_PROPERTY = "afp.size";

    /**
     * String LOCATION_PROPERTY is the property key identifier used with the
     * <TT>PropertySource</TT>s returned from
     * <TT>IShape.getPropertySource()</TT>. Use this key with an
     * <TT>IPropertyChangeListener</TT> to be notified of changes made to the
     * location of an <TT>IShape</TT> object by the property view.
     */
    public static final String LOCATION_PROPERTY = "afp.location";
    
    /**
     * Keys for the guide setters below; setHorizontalGuide and setVerticalGuide take a Guide from
     * the matching ruler.
     */
    public static final String VERTICAL_GUIDE_PROP = "afp.guide.vert";
    public static final String HORIZONTAL_GUIDE_PROP = "afp.guide.horz";
    
    public static final String LAYOUT_STRATEGY = "afp.layout";
    public static final String DESCRIPTION = "afp.desc";
    /**
     * FORCE_DPI is the key that matches getDpi and setDpi, which set the resolution used for
     * bitmap export.
     */
    public static final String FORCE_REFRESH = "afp.force.refresh";
	public static final String FORCE_DPI = "afp.dpi";

    /**
     * Shared sentinels for an unset size or location. They are mutable draw2d objects, so compare
     * against them and copy before changing; never write into them. Width and height of -1 mean no
     * size, and should not be used as real dimensions.
     */
    public static final PrecisionDimension UNKNOWN_SIZE = new PrecisionDimension(-1.0, -1.0);
    /**
     * Check for this value before translating the point; offsetting the int coordinates from
     * Integer.MIN_VALUE wraps around, e.g. MIN_VALUE - 1 becomes MAX_VALUE.
     */
    public static final PrecisionPoint UNKNOWN_LOCATION = new PrecisionPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);
    /**
     * Get the pen location of the <TT>IShape</TT> to use for printing.
     * 
     * @return the pen location
     */
    PrecisionPoint getLocation();

    /**
     * Get the size of the <TT>IShape</TT> to use for printing, or null if size
     * not specified
     * 
     * @return the shape size in centimeters
     */
    PrecisionDimension getSize();

    /**
     * Set the size of the <TT>IShape</TT>.
     * 
     * @param d The new size in centimeters
     */
    void setSize(Dimension d);

    /**
     * Set the size of the <TT>IShape</TT>.
     * 
     * @param w The new width
     * @param h The new height
     */
    void setSize(double w, double h);

    /**
     * Set the location of the <TT>IShape</TT>.
     * 
     * @param p The new location in centimeters
     */
    void setLocation(Point p);

    /**
     * Set the location of the <TT>IShape</TT>.
     * 
     * @param x The new x
     * @param y The new y
     */
    void setLocation(double x, double y);

    /**
     * <P>Get the ID of the <TT>IShape</TT>, or UNKNOWN_ID if such an ID has not been 
     * assigned to this <TT>IShape</TT></P>
     * 
     * @return the ID that this <TT>IShape</TT> is identified by
     */
    long getId();

    /**
     * Set the ID of the <TT>IShape</TT>
     * 
     * @param id The ID of this <TT>IShape</TT>
     */
    void setId(long id);

    /**
     * Guides are set and read one axis at a time; the ruler for a guide comes from
     * IPageTemplate.getRulerForGuide.
     */
    void setHorizontalGuide(Guide newGuide);
    
    void setVerticalGuide(Guide newGuide);
    
    Guide getHorizontalGuide();
    
    Guide getVerticalGuide();

    String getTypeName();

    /**
     * Gets the layout strategy associated with this element.
     * @return the layout strategy for this element.
     */
    ILayoutStrategy getLayoutStrategy();
    
    /**
    *Sets the layout strategy used by this element 
    */
    void setLayoutStrategy(ILayoutStrategy layoutStrategy);

    /**
     * Returns the base IPaperElement type, so callers that need the concrete type must cast.
     */
    IPaperElement getCopy();

    /**
     * Gets the <TT>IAnotoDocument</TT> which contains this element.
     * 
     * @return The document which contains this element
     */
    IAnotoDocument getDocument();

    /**
     * Rebuild any platform specific renderable objects
     */
    void refresh();

    /**
     * A method to provide a reliable way to retrieve the unscaled size of an
     * object.
     * @return the unscaled size
     */
    PrecisionDimension getSpecifiedSize();

    /**
     * A method to provide a reliable way to retrieve the unscaled location of
     * an object.
     * @return the unscaled location
     */
    PrecisionPoint getSpecifiedLocation();

	/**
	 * Creates an <TT>IExportable</TT> version of the data dealt with by
	 * this <TT>IPaperElement</TT>.
	 * 
	 * @return A new <TT>IExportable</TT> which provides a way to export
	 * this object to a document which can be saved and sent to live scribe pen
	 */
	IExportable createExportable();

	/**
     * Gets the queue actor that we can use to synchronize threads and define a series
	 * of tasks to be executed in a given order.
	 * 
	 * @return the queue actor for this document
	 */
	QueueActor getQueue();
	
	/**
	 * Provides a description of this object
	 * 
	 * @return the description
	 */
	String getDescription();

	/**
	 * Sets the description for this object
	 * 
	 * @param description
	 */
	void setDescription(String description);
	
	/**
	 * Apply layout to the paper elements contained by this element
	 */
	void layout();
    
	/**
     * This method is used to control how the object will behave regarding on
     * property locks being active. When set to <TT>true</TT>,
     * property locks will be ignored. For example when dragging children
     * of a group would still occur.
     * 
     * @param what true to ignore transforms false otherwise
	 */
    void setIgnoreLocks(boolean what);

	/**
	 * Used for bitmap redering of live vector elements
	 * 
	 * @return the specified DPI
	 */
	int getDpi();

	/**
	 * Set the dpi for bitmap export
	 * 
	 * @param dpi
	 */
	void setDpi(int dpi);
    
}
