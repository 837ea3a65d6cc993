package com.belravan.papertool.model.ruler;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.PropertySupport;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.units.PixelConverter;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.IMemento;

/**
 * A guide for laying out paper elements
 */
public class Guide extends PropertySupport {

  /**
   * The id of this guide
   */
  private int id = -1;

  /**
   * A property describing when the position of this guide has changed
   */
  public static final String PROPERTY_POSITION = "guide.position.changed"; //$NON-NLS-1$

  /**
   * A property describing when the subparts of this model has changed
   */
  public static final String PROPERTY_CHILDREN = "guide.subparts.changed"; //$NON-NLS-1$

  /**
   * The position of this guide
   */
  private int position;

  /**
   * Whether the guide is vertical or horizontal
   */
  private boolean horizontal;

  /**
   * The listeners
   */
  protected ChangeListenerList<PropertyChangeEvent> listeners = new ChangeListenerList<PropertyChangeEvent>();

  /**
   * The elements aligned to this guide, with their alignment
   */
  private Map<IPaperElement, Integer> map;

  /**
   * Initializes a new guide
   */
  public Guide(boolean horizontal) {
    setHorizontal(horizontal);
  }

  /**
   * Adds a listener to this guide
   * 
   * @param listener
   */
  public void addListener(IListener<PropertyChangeEvent> listener) {
    listeners.addListener(listener);
  }

  /**
   * Attaches the given part to the guide with the given alignment.
   * 
   * @param part
   * @param alignment
   */
  public void attachPart(IPaperElement part, int alignment) {
    // check if the part is already attached to this guide
    if(getMap().containsKey(part) && getAlignment(part) == alignment)
      return;

    // The entry is stored before the old guide is detached. When the old guide is this guide, only
    // the alignment is replaced and the detach step is skipped, so the new entry stays.
    getMap().put(part, new Integer(alignment));

    // Only the guide matching this guide's orientation is replaced; a part keeps one horizontal
    // and one vertical guide at once.
    Guide oldGuide = isHorizontal() ? part.getHorizontalGuide() : part.getVerticalGuide();

    // detach old guide, if it exists
    if(oldGuide != null && oldGuide != this)
      oldGuide.detachPart(part);

    if(isHorizontal())
      part.setHorizontalGuide(this);
    else
      part.setVerticalGuide(this);

    // The old value is always null; the new value is the attached part.
    listeners.notifyListeners(new PropertyChangeEvent(this, PROPERTY_CHILDREN, null, part));
  }

  /**
   * Detaches the part from the guide.
   * 
   * @param part
   */
  public void detachPart(IPaperElement part) {
    // Parts that are not attached are ignored, and no event fires.
    if(getMap().containsKey(part)) {
      getMap().remove(part);
      if(isHorizontal())
        part.setHorizontalGuide(null);
      else
        part.setVerticalGuide(null);

      listeners.notifyListeners(new PropertyChangeEvent(this, PROPERTY_CHILDREN, null, part));
    }
  }

  /**
   * Returns the alignment of the part with respect to this guide, or -2 if the part is not attached.
   * 
   * @param part
   * @return
   */
  public int getAlignment(IPaperElement part) {
    // -2 means not attached. Hashtable never holds null values, so a null lookup means the part is
    // absent.
    if(getMap().get(part) != null)
      return getMap().get(part);
    else
      return -2;
  }

  /**
   * @return the map
   */
  public Map<IPaperElement, Integer> getMap() {
    // Created lazily. Hashtable rejects null keys, so a null part cannot be attached.
    if(map == null)
      map = new Hashtable<IPaperElement, Integer>();
    return map;
  }

  /**
   * Returns the parts layout in this guide
   * 
   * @return
   */
  public Set<IPaperElement> getParts() {
    // Returns the live key view; later attaches and detaches show through it.
    return getMap().keySet();
  }

  /**
   * Returns the position of this guide
   * 
   * @return
   */
  public int getPosition() {
    return position;
  }

  /**
   * Returns whether the guide is horizontal.
   * 
   * @return the horizontal
   */
  public boolean isHorizontal() {
    return horizontal;
  }

  /**
   * Removes the given listener from this guide
   * 
   * @param listener
   */
  public void removeListener(IListener<PropertyChangeEvent> listener) {
    listeners.removeListener(listener);
  }

  /**
   * @param horizontal
   *            the horizontal to set
   */
  public void setHorizontal(boolean horizontal) {
    this.horizontal = horizontal;
  }

  /**
   * Sets the position of this guide
   * 
   * @param position
   */
  public void setPosition(int position) {
    // An unchanged position returns early, so no event fires and no part moves.
    if(this.position == position)
      return;
    int oldValue = this.position;
    // The delta is in pixels. Moving from 10 to 15 gives a delta of 5, which is converted to au
    // below.
    int delta = position - this.position;
    this.position = position;
    // Listeners are notified before the attached parts are moved.
    listeners.notifyListeners(new PropertyChangeEvent(this, PROPERTY_POSITION, new Integer(oldValue), new Integer(this.position)));
    // move all attached parts
    IPaperElement[] elements = getParts().toArray(new IPaperElement[0]);
    // Loops over an array copy of the parts, not the live key set.
    for(int i = 0; i < elements.length; i++) {
      int x = elements[i].getLocation().x;
      int y = elements[i].getLocation().y;
      // A horizontal guide moves parts only along y and a vertical guide only along x. The rounded
      // au step depends on the current display DPI.
      Point auDelta = PixelConverter.pixelsToAU(horizontal ? new Point(0, delta) : new Point(delta, 0));
      elements[i].setLocation(x + auDelta.x, y + auDelta.y);
    }
  }

  /**
   * Initializes any auxiliary properties this guide may have
   * 
   * @param memento
   */
  public void initAuxiliaryProperties(IMemento memento) {
    Boolean b;
    // Keys missing from the memento leave the current values unchanged.
    b = memento.getBoolean("horz");
    if(b != null)
      this.horizontal = b;

    Integer i = memento.getInteger("pos");
    if(i != null)
      this.position = i;

    Integer id = memento.getInteger("id");
    if(id != null)
      this.id = id;
  }

  /**
   * Stores any auxiliary properties in this guide
   * 
   * @param memento
   */
  public void storeAuxiliaryProperties(IMemento memento) {
    // These keys are the ones read back by initAuxiliaryProperties.
    memento.putInteger("pos", position);
    memento.putBoolean("horz", horizontal);
    memento.putInteger("id", id);
  }

  /**
   * @return the id
   */
  public int getId() {
    return id;
  }

  /**
   * Assigns the id, unless one has already been assigned
   * 
   * @param id
   *            the id to set
   */
  public void assignId(int id) {
    // -1 marks an unassigned id; once an id is set, later calls keep it.
    if(this.id != -1)
      return;
    this.id = id;
  }

  @Override
  public void setPropertyValue(Object id, Object value) {
    if(id == PROPERTY_POSITION)
      setPosition(getInteger(value));
    // The superclass is called for every id, including the position.
    super.setPropertyValue(id, value);
  }

  @Override
  public Object getPropertyValue(Object id) {
    if(id == PROPERTY_POSITION)
      return getPosition();
    return super.getPropertyValue(id);
  }
}
