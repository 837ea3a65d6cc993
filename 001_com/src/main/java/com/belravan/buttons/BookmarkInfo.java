/*
 * Holds a bookmark area id, z-order, display name and displayable, each returned unchanged by its
 * Bookmarkable getter.
 */
package com.belravan.buttons;

import com.belravan.display.Displayable;

public class BookmarkInfo implements Bookmarkable
{
  /**
   * Each public constructor passes a z-order of 0 and leaves either the name or the displayable
   * null, so callers must handle a null from either getter.
   */
  private BookmarkInfo(int id, int zOrder, String name, Displayable d)
  {
    this.id = id;
    this.zOrder = zOrder;
    this.name = name;
    displayable = d;
  }

  public BookmarkInfo(int id, String name)
  {
    this(id, 0, name, null);
  }

  public BookmarkInfo(int id, Displayable d)
  {
    this(id, 0, null, d);
  }

  public int getBookmarkAreaId()
  {
    return id;
  }

  public int getBookmarkZOrder()
  {
    return zOrder;
  }

  public String getBookmarkDisplayName()
  {
    return name;
  }

  public Displayable getBookmarkDisplayable()
  {
    return displayable;
  }

  protected int id;
  protected int zOrder;
  protected String name;
  protected Displayable displayable;
}
