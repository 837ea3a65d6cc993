package com.belravan.papertool.model;

/**
 * IGraphicsText specifies the interface of a generic 
 * text graphics element to be placed on a page.
 * 
 *  
 */

public interface IGraphicsText extends IGraphicsElement {
	/**
	 * Separate IDs for content and height changes, so a listener can react to either one alone.
	 */
	public static final String TEXT_CHANGED = "text.changed";
	public static final String TEXT_HEIGHT_CHANGED = "text.height.changed";
	
	void setText(String text);

	String getText();

	/**
	 * Height is a float here, while element sizes elsewhere are doubles.
	 */
	void setTextHeight(float height);

	float getTextHeight();
	
	public void setFontName(String fontName);
	
	public String getFontName();
	

}
