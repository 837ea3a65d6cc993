/*
 * Describes a document's info record, which extends IPropertySource so it can be listed in a
 * property sheet, and leads back to its document through getDocument. The string constants name
 * its properties; the accessors read them and, for some, write them.
 */
package com.belravan.papertool.model;

import org.eclipse.ui.views.properties.IPropertySource;

/**
 * IDocumentInfo defines the document info which is listed in a property sheet.
 * 
 *
 */

public interface IDocumentInfo extends IPropertySource {

	/**
	 * Shared prefix of every key below. Joining it with literals keeps each key a compile-time
	 * constant, so TITLE_PROPERTY is "doc.info.title".
	 */
	public static final String PROPERTY_PREFIX = "doc.info.";
	
	public static final String INFO_VERSION_PROPERTY = PROPERTY_PREFIX + "version";
	public static final String TITLE_PROPERTY = PROPERTY_PREFIX + "title";
	public static final String AUTHOR_PROPERTY = PROPERTY_PREFIX + "author";
	public static final String OWNER_PROPERTY = PROPERTY_PREFIX + "owner";
	public static final String CURRENT_COPY_PROPERTY = PROPERTY_PREFIX + "current.copy";
	public static final String TOTAL_COPIES_PROPERTY = PROPERTY_PREFIX + "total.copies";
	public static final String AFD_VERSION_PROPERTY = PROPERTY_PREFIX + "version.afd";
	public static final String PAGE_START_PROPERTY = PROPERTY_PREFIX + "page.start";
	public static final String PAGE_STOP_PROPERTY = PROPERTY_PREFIX + "page.stop";
	public static final String GUID_PROPERTY = PROPERTY_PREFIX + "guid";
	
	
	/**
	 * Setters exist only for info version, author, current copy, title and owner; AFD version,
	 * total copies, GUID and page start and stop are read-only here.
	 */
	String getInfoVersion();
	void setInfoVersion(String infoVersion);
	String getAFDVersion();
	void setAuthor(String author);
	String getAuthor();
	int getTotalCopies();
	int getCurrentCopy();
	void setCurrentCopy(int copy);
	String getGUID();
	long getPageStart();
	long getPageStop();
	String getTitle();
	void setTitle(String title);
	String getOwner();
	void setOwner(String user);
	
	/**
	 * Gets the document to which this info object refers
	 * 
	 * @return the document
	 */
	IAnotoDocument getDocument();
	
}
