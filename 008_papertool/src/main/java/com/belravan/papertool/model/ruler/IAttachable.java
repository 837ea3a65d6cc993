/*
 * Contract for objects holding one horizontal and one vertical Guide, each read and set on its
 * own.
 */
package com.belravan.papertool.model.ruler;

public interface IAttachable {

  public abstract Guide getHorizontalGuide();

  public abstract Guide getVerticalGuide();

  public abstract void setHorizontalGuide(Guide guide);

  public abstract void setVerticalGuide(Guide guide);

}
