package com.belravan.papertool.model;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * ILicense defines the interface which specifies a tree based document
 * which contains license based data.
 * Any AFD file has a license element.
 * 
 * 
 */
public interface ILicense  {

	/**
	 * Return the number of page address ranges
	 * @return the number of page address ranges
	 */
	public int getNbrOfPARanges();
	
	/**
	 * Return the name of this sub-license
	 * @return the name
	 */
	public String getName();
	
	/**
	 * Get the PageAddressRange of this license
	 * @return the PageAddessRange element
	 */
	public PageAddressRange getPageAddressRange(int i);

	/**
	 * Get the List of PageAddressRanges
	 * @return the List of PageAddressRange
	 */
	public List<PageAddressRange> getPageAddressRanges();
	
	/**
	 * Get the creation date of this license
	 * @return the date
	 */
	Date getCreationDate();
	
	/**
	 * Get the expiry date of this license
	 * @return the date
	 */
	Date getExpireDate();
	
	/**
	 * Get the owner associated with this license
	 * @return the owner
	 */
	String getOwner();
	
	/**
	 * Get the info string associated with this license
	 * @return the info string
	 */
	String getInfo();
	
	/**
	 * Get page width associated with this license
	 * @return page width in CM
	 */
	int getPageWidth();
	
	/**
	 * Get page height associated with this license
	 * @return page height in CM
	 */
	int getPageHeight();
	
	/**
	 * Get the total number of unprinted pages
	 * @return the total number of unprinted pages
	 * Note that this does not return the number of pages that can still be added
	 * to a document as this total reflects only printed pages
	 */
	int getTotalNbrOfPagesLeft();

	/**
     * 
     * @return true if this is a test license i.e. is used for testing
     */
	public boolean isTestLicense();
	
	/**
	 * 
	 * @return the customer GUID associated with this license
	 */
	public long getGUID();
	
	/**
	 * Validate this license
	 */
	public void validate(IAnotoDocument doc) throws IllegalLicenseException;
		
	/**
	 * Writes this license to the given file. Only I/O failure is declared here; bad license data
	 * is reported by validate() through IllegalLicenseException. Callers must handle the
	 * IOException, and nothing in this interface says whether an existing file is replaced.
	 */
	public void export(File file) throws IOException;
}
