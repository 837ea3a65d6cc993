package com.belravan.papertool.model.ruler;

import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

import org.eclipse.ui.IMemento;

/**
 * A Ruler is the model for a document's alignment tool. A ruler is either horizontal or vertical. It has a list of guides on it.
 */
public class Ruler implements IListener<PropertyChangeEvent> {

  /**
   * Seeded from the clock; used only for guide ids once 0 is taken.
   */
  static private final Random rnd = new Random(System.currentTimeMillis());

  /**
   * The list of guides in this ruler
   */
  private List<Guide> guides = new ArrayList<Guide>();

  /**
   * A property describing when a guide has been added
   */
  public static final String CHILD_ADDED = "child.added"; //$NON-NLS-1$

  /**
   * A property describing when a guide has been removed
   */
  public static final String CHILD_REMOVED = "child.removed"; //$NON-NLS-1$

  /**
   * The unit of measurement for this ruler
   */
  private int unit;
  public static final String UNIT_CHANGED = "unit.changed";

  /**
   * Whether this ruler is horizontal
   */
  private boolean horizontal;

  /**
   * A comparator used to sort guides by position
   */
  private static final Comparator<Guide> GUIDE_COMPARATOR = new Comparator<Guide>() {

    // Orders guides by position. Equal positions fall back to identity hash codes so that distinct
    // guides at one spot are kept apart in the TreeSet.
    public int compare(Guide g1, Guide g2) {
      int one = g1.getPosition();
      int two = g2.getPosition();
      if(one == two) {
        // guides at the same position are told apart by identity
        return new Integer(System.identityHashCode(g1)).compareTo(new Integer(System.identityHashCode(g2)));
      } else
        return new Integer(one).compareTo(new Integer(two));
    }
  };

  /**
   * The listeners
   */
  protected ChangeListenerList listeners = new ChangeListenerList<PropertyChangeEvent>();

  /**
   * Whether this ruler is hidden
   */
  private boolean isHidden;

  /**
   * Creates a new, empty ruler with unit 1 as the default units
   * 
   * @param horizontal
   *            - whether this ruler is horizontal, false if vertical
   */
  public Ruler(boolean horizontal) {
    // The default unit is 1.
    this(horizontal, 1);
  }

  /**
   * Creates a new, empty ruler
   * 
   * @param horizontal
   *            - whether this ruler is horizontal, false if vertical
   * @param units
   *            - the units for this ruler
   */
  public Ruler(boolean horizontal, int units) {
    this.horizontal = horizontal;
    // The UNIT_CHANGED event fired here reaches nobody, because no listener can be registered yet.
    // Its old value is 0.
    setUnit(units);
  }

  /**
   * Adds a guide to this ruler if it isn't already a guide
   * 
   * @param guide
   */
  public void addGuide(Guide guide) {
    // A guide already on this ruler is left untouched, and no event fires.
    if(!guides.contains(guide)) {
      // Guides are perpendicular to their ruler: a horizontal ruler holds vertical guides.
      guide.setHorizontal(!isHorizontal());
      // assignId keeps an id the guide already has, so the fresh id may be discarded.
      guide.assignId(createUniqueId());
      guides.add(guide);
      // The ruler subscribes so that guide events are passed on through handleEvent.
      guide.addListener(this);
      listeners.notifyListeners(new PropertyChangeEvent(this, CHILD_ADDED, null, guide));
    }
  }

  /**
   * Returns an id not yet used by any guide, trying 0 first and random values afterwards
   */
  private int createUniqueId() {
    // Tries 0 first, then random ints until one matches no guide on this ruler.
    int i = 0;
    while(getGuideForId(i) != null)
      i = rnd.nextInt();
    return i;
  }

  /**
   * Deletes a guide from this ruler
   * 
   * @param guide
   */
  public void removeGuide(Guide guide) {
    // Only a guide that was actually present is unsubscribed and announced.
    if(guides.remove(guide)) {
      guide.removeListener(this);
      listeners.notifyListeners(new PropertyChangeEvent(this, CHILD_REMOVED, null, guide));
    }
  }

  /**
   * Adds a listener to this ruler
   * 
   * @param listener
   */
  public void addListener(IListener<PropertyChangeEvent> listener) {
    listeners.addListener(listener);
  }

  /**
   * Notifies listeners of changes to this ruler
   * 
   * @param information
   */
  public void notifyListeners(PropertyChangeEvent information) {
    listeners.notifyListeners(information);
  }

  /**
   * Returns a list of guides, sorted by their position.
   * 
   * @return
   */
  public List<Guide> getGuides() {
    // Builds a new sorted list; the stored list keeps insertion order, and changing the result
    // does not change the ruler.
    TreeSet<Guide> guides = new TreeSet<Guide>(GUIDE_COMPARATOR);
    guides.addAll(this.guides);
    return new ArrayList<Guide>(guides);
  }

  /**
   * Returns a constant describing the units for this ruler
   * 
   * @return
   */
  public int getUnit() {
    return unit;
  }

  /**
   * Returns whether this ruler is currently hidden or visible.
   * 
   * @return
   */
  public boolean isHidden() {
    return isHidden;
  }

  /**
   * Returns whether this ruler is horizontal. If it isn't, it is vertical
   * 
   * @return
   */
  public boolean isHorizontal() {
    return horizontal;
  }

  /**
   * Removes the given listener from this ruler
   * 
   * @param listener
   */
  public void removeListener(IListener<PropertyChangeEvent> listener) {
    listeners.removeListener(listener);
  }

  /**
   * @param isHidden
   *            the isHidden to set
   */
  public void setHidden(boolean isHidden) {
    this.isHidden = isHidden;
  }

  /**
   * Sets the units for this ruler, and notifies all listeners of the change
   * 
   * @param unit
   */
  public void setUnit(int unit) {
    int oldValue = this.unit;
    this.unit = unit;
    // Fires even when the unit is unchanged.
    listeners.notifyListeners(new PropertyChangeEvent(this, UNIT_CHANGED, oldValue, unit));
  }

  /**
   * Initializes any auxiliary properties this ruler may have from the given memento
   * 
   * @param memento
   */
  public void initAuxiliaryProperties(IMemento memento) {
    // Replaces all guides. Guides read here are neither given new ids nor subscribed to.
    guides = new ArrayList<Guide>();
    IMemento rMem = memento.getChild("ruler");
    if(rMem != null) {
      horizontal = rMem.getBoolean("horz");
      IMemento[] guideMems = rMem.getChildren("guide");
      // Also guards against getChildren returning null.
      for(int i = 0; guideMems != null && i < guideMems.length; i++) {
        // Guides start with the ruler's own flag; a stored "horz" value replaces it.
        Guide g = new Guide(horizontal);
        g.initAuxiliaryProperties(guideMems[i]);
        this.guides.add(g);
      }
    }
  }

  /**
   * Stores any auxiliary properties this ruler has to the given memento
   * 
   * @param memento
   */
  public void storeAuxiliaryProperties(IMemento memento) {
    IMemento rulerMem = memento.createChild("ruler");
    rulerMem.putBoolean("horz", horizontal);
    // Guides are written in insertion order, not position order.
    for(int i = 0; i < guides.size(); i++) {
      Guide g = guides.get(i);
      IMemento guideMem = rulerMem.createChild("guide");
      g.storeAuxiliaryProperties(guideMem);
    }
  }

  /**
   * Returns the guide for the given id
   * 
   * @param id
   * @return
   */
  public Guide getGuideForId(int id) {
    // Linear scan; the first guide with the id wins.
    for(int i = 0; i < guides.size(); i++) {
      Guide g = guides.get(i);
      if(g.getId() == id)
        return g;
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.belravan.papertool.model.listeners.IListener#handleEvent(java.lang.Object)
   */
  public void handleEvent(PropertyChangeEvent event) {
    // Guide events are re-sent unchanged, so their source is still the guide.
    listeners.notifyListeners(event);
  }
}
