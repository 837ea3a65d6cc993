package com.belravan.buttons;

import com.belravan.display.Displayable;

/**
 * An interface for something that represents a bookmarked 
 * item.  This interface is used with APIs like button 
 * controlling and menu display, which deal with predefined
 * bookmarkable items.  Even though a menu item, for
 * example, might deal with many aspects of display and
 * interaction and might, in fact, deal with several 
 * bookmark areas, the interactions needed between the item 
 * and the APIs can be limited to retrieving a few properties.  
 * So, this interface is such that items that are going to
 * be used with bookmarking APIs can expose those properties
 * in a standard way.
 * 
 */
public interface Bookmarkable
{
  /**
   * MenuBookmarkController accepts an item only when this id is zero or more. The id is copied
   * into the region created from the drawn button.
   */
  public int getBookmarkAreaId();

  public int getBookmarkZOrder();

  public String getBookmarkDisplayName();

  /**
   * May be null. DrawnButtonController then shows a text display built from the display name.
   */
  public Displayable getBookmarkDisplayable();
}
