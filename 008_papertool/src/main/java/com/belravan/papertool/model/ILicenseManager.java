package com.belravan.papertool.model;

import com.belravan.papertool.model.license.ILicenseSpec;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface ILicenseManager {
	
	/**
	 * License types are single-bit flags meant to be OR-ed into one mask, e.g. test plus
	 * production gives 4 | 8 = 12; getLicenseTypes returns such a mask and createLicenseSpec takes
	 * one.
	 */
	int TEST_LICENSE_TYPE = 4;
	int PRODUCTION_LICENSE_TYPE = 8;
	
	int PAGE_MARGIN = 512;
	
	/**
	 * List all the installed licenses
	 * @return the license list
	 */
	List<ILicense> getLicenses();
	
	/**
	 * Import/install a new license
	 * @param licenseFile the file of license
	 * @param append  true if the license gets appended to the existing licenses
	 * @throws IllegalLicenseException 
	 */
	void importLicense(File licenseFile, boolean append) throws IllegalLicenseException;
	
	/**
	 * Remove all installed licenses
	 */
	void removeAllLicenses();
	
	/**
	 * Remove all installed test licenses
	 */
	void removeAllTestLicenses();
	
	/**
	 * Get the license types currently installed
	 * @return types supported by bitmasking e.g. types = mask1 | mask2
	 */
	int getLicenseTypes();
	
	/**
	 * Creates a new license specification based on a set of validated licenses
	 * @param types set of validated license types
	 * @return license specification
	 */
	ILicenseSpec createLicenseSpec(int types);
	
	/**
	 * Binds licenses in unbound set 
	 * @throws IllegalLicenseException 
	 * @throws IOException 
	 */
	void bindLicenses() throws IOException, IllegalLicenseException;

}
