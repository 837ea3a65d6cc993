package com.belravan.papertool.model;

/**
 * IGraphicsElement specifies the interface of a generic 
 * graphics element to be placed on a page.
 * 
 *  
 */
public interface IGraphicsElement extends IPaperElement {	

		/**
		 * The color is only an IColor marker; this interface gives no RGB accessors.
		 */
		void setColor(IColor color);
		GfxID getGfxID();
		IColor getColor();
}
