/*
 * Base class for elements placed on a paper page, holding a stored position and size as doubles,
 * an optional layout strategy, two optional guides and a free-text description. When a layout
 * strategy is set and the element is not a crop area, getLocation and getSize return what the
 * strategy computes, while getSpecifiedLocation and getSpecifiedSize return the stored values.
 * Public setters check the property lock, store through the overridable doSetLocation and
 * doSetSize hooks, then fire a PropertyChangeEvent. The element also re-fires every event it
 * receives from a guide it listens to. String property ids are routed through setPropertyValue and
 * getPropertyValue, and guides, description and layout are saved to and restored from an IMemento.
 */
package com.belravan.papertool.model.internal;

import com.belravan.actors.api.QueueActor;
import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.CompositeLock;
import com.belravan.papertool.model.DefaultLayoutStrategy;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IChecksum;
import com.belravan.papertool.model.IExportable;
import com.belravan.papertool.model.ILayoutStrategy;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IParent;
import com.belravan.papertool.model.IPropertyDescriptorProvider;
import com.belravan.papertool.model.IPropertyLock;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.model.LockException;
import com.belravan.papertool.model.afd.BasicPropertyDescriptionProvider;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.model.ruler.Ruler;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

public abstract class QPaperElement extends QObject implements
        IPaperElement,
        IListener<PropertyChangeEvent>
{
    /**
     * Width and height returned by getDefaultSize, which the no-argument constructor passes to
     * setSize.
     */
    public static final int DEFAULT_SIZE_X = 800;
    public static final int DEFAULT_SIZE_Y = 500;

    /**
     * Starts at -1 until setId is called; QShape builds its area id from it, and isCropArea tests
     * that area id for 0.
     */
    long            id = -1;

    /**
     * Guides this element is registered with as a listener; handleEvent re-fires their events.
     */
    private Guide   vGuide;
    private Guide   hGuide;

    /**
     * Stored bounds; getSize and getLocation ignore them while a layout strategy applies, whereas
     * adjustBounds and updateHash use them directly.
     */
    private double  width;
    private double  height;
    private double  x;
    private double  y;

    private IParent parent;

    private Map<String, String> properties = new HashMap<String, String>();

    private ILayoutStrategy     layout;
    private String              description;
    private int                 dpi        = 0;

    /**
     * Shared by every instance; getPropertyDescriptors asks it for the descriptors of this
     * element.
     */
    private static final IPropertyDescriptorProvider PROPERTY_DESCRIPTOR_PROVIDER =
                                                                                          new BasicPropertyDescriptionProvider();

    /**
     * getDefaultSize is overridable, so a subclass can change the starting size; this call reaches
     * subclass hooks before the subclass's own field initializers have run.
     */
    public QPaperElement() {
        PrecisionDimension defaultSize = getDefaultSize();
        setSize(defaultSize.width, defaultSize.height);
    }

    /**
     * The two ints are passed to setSize as width and height; the location stays at 0, 0.
     */
    public QPaperElement(int x, int y) {
        setSize(x, y);
    }

    public QPaperElement(Point p, Dimension d) {
        setLocation(p);
        setSize(d);
    }

    protected PrecisionDimension getDefaultSize() {
        return new PrecisionDimension(DEFAULT_SIZE_X, DEFAULT_SIZE_Y);
    }

    /**
     * Copies the effective location and size of p, so an element driven by a layout gets those
     * computed values as its stored ones. Location and size are set while this element still has
     * no layout; setting the layout first would make setSize replace the copied strategy with a
     * DefaultLayoutStrategy. setDpi has no effect here.
     */
    protected QPaperElement(final IPaperElement p) {
        setLocation(p.getLocation());
        setSize(p.getSize());
        setDescription(p.getDescription());
        setLayoutStrategy(p.getLayoutStrategy());
        setId(p.getId());
        setDpi(p.getDpi());
    }

    /**
     * Fires afp.id with both the old and the new id, unlike the size and location events, which
     * carry null for both.
     */
    public void setId(long id) {
        assertPropertyNotLocked("afp.id");
        long oldId = this.id;
        this.id = id;
        notifyListeners(new PropertyChangeEvent(this, "afp.id", oldId, id));
    }

    public long getId() {
        return id;
    }

    @Override
    public void setSize(Dimension newSize) {
        // A PrecisionDimension keeps its fractional width and height; any other Dimension is taken
        // at its integer values.
        if (newSize instanceof PrecisionDimension) {
            setSize(((PrecisionDimension) newSize).preciseWidth,
                    ((PrecisionDimension) newSize).preciseHeight);
        }
        else {
            setSize(newSize.width, newSize.height);
        }

    }

    /**
     * When any layout strategy is present it is swapped for a fresh DefaultLayoutStrategy before
     * the size is stored, which fires an afp.layout event ahead of the afp.size event. The size
     * event carries null as both old and new value, so listeners must read the size back from the
     * element.
     */
    @Override
    public void setSize(double width, double height) {
        assertPropertyNotLocked("afp.size");
        if (layout != null) {
            setLayoutStrategy(new DefaultLayoutStrategy(8, 8, 7));

        }

        doSetSize(width, height);

        notifyListeners(new PropertyChangeEvent(this, "afp.size", null, null));
    }

    @Override
    public void setLocation(Point location) {
        // As with setSize, fractional coordinates are kept only for a PrecisionPoint.
        if (location instanceof PrecisionPoint) {
            setLocation(((PrecisionPoint) location).preciseX, ((PrecisionPoint) location).preciseY);
        }
        else {
            setLocation(location.x, location.y);
        }
    }

    /**
     * Hook that only stores the values; subclasses override it to round, clamp or move vertices,
     * and setSize fires the event after it returns.
     */
    protected void doSetSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    protected void doSetLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Final so every subclass shares the rule: a layout strategy decides the size unless the
     * element is a crop area, in which case the stored size from doGetSize is used.
     */
    @Override
    public final PrecisionDimension getSize() {
        // if this is a tracked object..
        if (layout != null && !isCropArea(this)) {
            return layout.computeSize(this);
        }
        return doGetSize();
    }

    /**
     * True only for an IShape whose area id is 0; any other element, and any shape with a nonzero
     * area id, gives false.
     */
    public static boolean isCropArea(final IPaperElement element) {
        if (element instanceof IShape) {
            if (((IShape) element).getAreaID().getId() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored size even while a layout strategy would compute a different one.
     */
    public final PrecisionDimension getSpecifiedSize() {
        return doGetSize();
    }

    protected PrecisionDimension doGetSize() {
        return new PrecisionDimension(width, height);
    }

    @Override
    public final PrecisionPoint getLocation() {
        // if this is a "layout tracked" object then we need to
        // get the result from the tracking strategy.
        if (layout != null && !isCropArea(this)) {
            return layout.computeLocation(this);
        }
        return doGetLocation();
    }

    /**
     * Stored location, ignoring any layout strategy.
     */
    public final PrecisionPoint getSpecifiedLocation() {
        return doGetLocation();
    }

    protected PrecisionPoint doGetLocation() {
        return new PrecisionPoint(x, y);
    }

    /**
     * Fires afp.location with null old and new values after the hook has stored the point.
     */
    @Override
    public void setLocation(double x, double y) {
        assertPropertyNotLocked("afp.location");
        doSetLocation(x, y);
        notifyListeners(new PropertyChangeEvent(this, "afp.location", null, null));
    }

    @Override
    public IParent getParent() {
        return parent;
    }

    public void setParent(IParent parent) {
        this.parent = parent;
    }

    @Override
    public Guide getHorizontalGuide() {
        return hGuide;
    }

    @Override
    public Guide getVerticalGuide() {
        return vGuide;
    }

    /**
     * Checks the location lock, since a guide positions the element. Detaches from the old guide,
     * stops listening to it and starts listening to the new one; either may be null. The new
     * guide's attachPart is not called here.
     */
    @Override
    public void setHorizontalGuide(Guide horizontalGuide) {
        assertPropertyNotLocked("afp.location");
        if (hGuide != null) {
            hGuide.detachPart(this);
        }
        removeListener(hGuide);
        addListener(horizontalGuide);

        hGuide = horizontalGuide;
    }

    /**
     * Same steps as setHorizontalGuide, applied to the vertical guide.
     */
    @Override
    public void setVerticalGuide(Guide verticalGuide) {
        assertPropertyNotLocked("afp.location");
        if (vGuide != null) {
            vGuide.detachPart(this);
        }

        removeListener(vGuide);
        addListener(verticalGuide);

        vGuide = verticalGuide;
    }

    /**
     * Both helpers ignore a null guide, so clearing a guide or setting the first one needs no
     * extra checks.
     */
    private void removeListener(Guide vGuide2) {
        if (vGuide2 != null) {
            vGuide2.removeListener(this);
        }
    }

    private void addListener(Guide verticalGuide) {
        if (verticalGuide != null) {
            verticalGuide.addListener(this);
        }
    }

    /**
     * Passes events from the guides this element listens to, unchanged, to its own listeners.
     */
    @Override
    public void handleEvent(PropertyChangeEvent event) {
        notifyListeners(event);
    }

    @Override
    public IParent getAncestorOfType(@SuppressWarnings("rawtypes") Class c) {
        return getAncestorOfType(this, c);
    }

    /**
     * Fires afp.layout with the old and new strategies in every case, including when both are
     * null; switching between two strategies, or from none to one, stores no bounds.
     */
    @Override
    public void setLayoutStrategy(ILayoutStrategy strategy) {

        ILayoutStrategy oldLayout = layout;
        // Assigned before the freeze step below, so the setSize call there sees no layout and does
        // not swap in a DefaultLayoutStrategy.
        layout = strategy;

        // clearing the layout strategy means we want to freeze the
        // position and size in place.
        if (strategy == null && oldLayout != null) {
            setLocation(oldLayout.computeLocation(this));
            setSize(oldLayout.computeSize(this));
        }

        notifyListeners(new PropertyChangeEvent(this, "afp.layout", oldLayout, strategy));
    }

    @Override
    public ILayoutStrategy getLayoutStrategy() {
        return layout;
    }

    @Override
    public String toString() {
        // Uses the effective location and size, so a layout-driven element shows the computed
        // values.
        return id + ": " + getTypeName() + " @ " + getLocation().x + ", " + getLocation().y + " ["
                + getSize().width + " x " + getSize().height + "]";
    }

    @Override
    public void storeAuxiliaryProperties(IMemento memento) {
        if (description != null) {
            memento.putString("desc", description);
        }
        if (vGuide != null) {
            IMemento vertInfo = memento.createChild("guide.vert");
            vertInfo.putInteger("id", vGuide.getId());
        }
        if (hGuide != null) {
            IMemento horzInfo = memento.createChild("guide.horz");
            horzInfo.putInteger("id", hGuide.getId());
        }
        if (layout != null && layout.hasAuxiliaryProperties()) {
            IMemento layoutInfo = memento.createChild("layout");
            // A null type id leaves an empty layout child in the memento and skips the layout's
            // own properties.
            String layoutId = CoreActivator.getDefault().getLayoutType(layout);
            if (layoutId != null) {
                layoutInfo.putString("type", layoutId);
                layout.storeAuxiliaryProperties(layoutInfo);
            }
        }
    }

    @Override
    public void initAuxiliaryProperties(IMemento memento) {

        description = memento.getString("desc");

        IMemento vInfo = memento.getChild("guide.vert");
        IPageTemplate page = (IPageTemplate) getAncestorOfType(IPageTemplate.class);
        // The vertical guide's id is looked up on the page's horizontal ruler and the horizontal
        // guide's id on the vertical ruler, matching the crossed variable names.
        Ruler hRuler = page.getVerticalRuler();
        Ruler vRuler = page.getHorizontalRuler();
        if (vInfo != null) {
            Integer guideId = vInfo.getInteger("id");
            Integer alignment = vInfo.getInteger("alignment");

            if (guideId != null) {
                // A missing alignment becomes -1; an id that matches no guide on the ruler is
                // skipped.
                int align = alignment == null ? -1 : alignment.intValue();
                Guide guide = vRuler.getGuideForId(guideId);
                if (guide != null) {
                    guide.attachPart(this, align);
                }
            }
        }
        IMemento hInfo = memento.getChild("guide.horz");
        if (hInfo != null) {
            Integer guideId = hInfo.getInteger("id");
            Integer alignment = hInfo.getInteger("alignment");

            if (guideId != null) {
                int align = alignment == null ? -1 : alignment.intValue();
                Guide guide = hRuler.getGuideForId(guideId);
                if (guide != null) {
                    guide.attachPart(this, align);
                }
            }
        }

        IMemento lInfo = memento.getChild("layout");
        if (lInfo != null) {
            String layoutId = lInfo.getString("type");
            // When createLayoutStrategy returns null the element keeps no layout and uses its
            // stored bounds.
            layout = CoreActivator.getDefault().createLayoutStrategy(layoutId);
            if (layout != null) {
                layout.initAuxiliaryProperties(lInfo);
            }
        }
    }

    /**
     * False only when no guide, layout or description is set.
     */
    @Override
    public boolean hasAuxiliaryProperties() {
        if (vGuide == null && hGuide == null && layout == null && description == null) {
            return false;
        }
        return true;
    }

    @Override
    public IAnotoDocument getDocument() {
        return (IAnotoDocument) getAncestorOfType(IAnotoDocument.class);
    }

    @Override
    public void setPropertyValue(Object id, Object value) {
        if ("afp.shape.x" == id) {
            setLocation(getDouble(value), getLocation().preciseY);
        }
        else if ("afp.shape.y" == id) {
            double y = getDouble(value);
            setLocation(getLocation().preciseX, y);
        }
        else if ("afp.shape.h" == id) {
            double h = getDouble(value);
            setSize(getSize().preciseWidth, h);
        }
        else if ("afp.shape.w" == id) {
            double w = getDouble(value);
            setSize(w, getSize().preciseHeight);
        }
        else if ("afp.id" == id) {
            setId((Long) value);
        }
        else if ("afp.guide.horz" == id) {
            hGuide = (Guide) value;
        }
        else if ("afp.guide.vert" == id) {
            vGuide = (Guide) value;
        }
        else if ("afp.layout" == id) {
            setLayoutStrategy((ILayoutStrategy) value);
        }
        else if ("afp.desc" == id) {
            setDescription((String) value);
        }

        else {
            super.setPropertyValue(id, value);
        }
    }

    @Override
    public Object getPropertyValue(Object id) {
        if ("afp.shape.x" == id) {
            return getLocation().preciseX;
        }
        if ("afp.shape.y" == id) {
            return getLocation().preciseY;
        }
        if ("afp.shape.h" == id) {
            return getSize().preciseHeight;
        }
        if ("afp.shape.w" == id) {
            return getSize().preciseWidth;
        }

        if ("afp.id" == id) {
            return getId();
        }
        if ("afp.guide.horz" == id) {
            return hGuide;
        }
        if ("afp.guide.vert" == id) {
            return vGuide;
        }
        if ("afp.layout" == id) {
            return layout;
        }
        if ("afp.desc" == id) {
            return description;
        }
        return super.getPropertyValue(id);
    }

    @Override
    public IPropertyDescriptor[] getPropertyDescriptors() {
        return PROPERTY_DESCRIPTOR_PROVIDER.getPropertyDescriptors(this);
    }

    /**
     * Swapped bounds are accepted: clamp(5, 10, 0) recurses as clamp(5, 0, 10) and returns 5.
     */
    double clamp(double value, double min, double max) {
        if (min > max) {
            return clamp(value, max, min);
        }
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Clamps the size into the range from 0 to the box size, then clamps the location so the
     * clamped size still fits inside the box, writing the stored fields directly without events.
     * With a box of 0, 0, 65535, 65535, a width of 100 at x 65500 keeps its width and moves x to
     * 65435, while a width of 70000 becomes 65535 and forces x to 0.
     */
    protected void adjustBounds(final Rectangle bounds) {
        int minX = bounds.x;
        int maxX = bounds.x + bounds.width;
        int minY = bounds.y;
        int maxY = bounds.y + bounds.height;
        int maxWidth = bounds.width;
        int maxHeight = bounds.height;

        // getSize may come from a layout strategy, and the clamped result replaces the stored
        // size.
        Dimension d = getSize();

        double validW = clamp(d.width, 0, maxWidth);
        double validH = clamp(d.height, 0, maxHeight);

        // Compared by identity with UNKNOWN_SIZE; on a match the stored size is left as it was,
        // and the location check below works the same way.
        if (d != UNKNOWN_SIZE) {
            width = validW;
            height = validH;
        }

        Point p = getLocation();

        double validX = clamp(p.x, minX, maxX - validW);
        double validY = clamp(p.y, minY, maxY - validH);

        if (p != UNKNOWN_LOCATION) {
            x = validX;
            y = validY;
        }
    }

    /**
     * Feeds the stored bounds, not any layout-computed ones, in the fixed order x, y, width,
     * height.
     */
    public void updateHash(IChecksum checksum) {
        checksum.update(x);
        checksum.update(y);
        checksum.update(width);
        checksum.update(height);
    }

    /**
     * A new Object as the new value gives each refresh event a value unequal to that of any
     * earlier one.
     */
    public void refresh() {
        notifyListeners(new PropertyChangeEvent(this, "afp.force.refresh", null, new Object()));
    }

    @Override
    public IExportable createExportable() {
        return new PaperElementExportable(this);
    }

    /**
     * Combines the document's lock, this element's own lock from the superclass and, for a crop
     * area, IPropertyLock.SIZE_LOCK; absent parts are passed as null.
     */
    @Override
    public IPropertyLock getPropertyLock() {
        IPropertyLock lock = super.getPropertyLock();
        IPropertyLock docLock = getDocument() == null ? null : getDocument().getPropertyLock();
        IPropertyLock cropLock = isCropArea(this) ? IPropertyLock.SIZE_LOCK : null;
        return new CompositeLock(docLock, lock, cropLock);
    }

    /**
     * An empty string is stored as null. The event fires only when the argument differs from the
     * previous value, and it carries the argument as given.
     */
    @Override
    public void setDescription(String description) {
        String oldDesc = this.description;
        this.description = "".equals(description) ? null : description;

        if (oldDesc == null && description != null || oldDesc != null
                && !oldDesc.equals(description)) {
            notifyListeners(new PropertyChangeEvent(this, "afp.desc", oldDesc, description));
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Fires size and location events carrying the effective values, without any setter having been
     * called.
     */
    @Override
    public void layout() {
        notifyListeners(new PropertyChangeEvent(this, "afp.size", null, getSize()));
        notifyListeners(new PropertyChangeEvent(this, "afp.location", null, getLocation()));

    }

    @Override
    public void setDpi(int dpi) {
    }

    @Override
    public int getDpi() {
        return 0;
    }

    /**
     * Elements inside a document use the document's queue; only an element with no document
     * ancestor uses the one from the superclass.
     */
    @Override
    public QueueActor getQueue() {
        IAnotoDocument doc = getDocument();
        if (doc == null) {
            return super.getQueue();
        }
        return doc.getQueue();
    }

    @Override
    public String validate() {
        return null;
    }

    /**
     * Does nothing for an element with no document ancestor.
     */
    protected void assertDocumentNotLocked() throws LockException {
        if (getDocument() != null) {
            getDocument().assertNotLocked();
        }
    }

}
