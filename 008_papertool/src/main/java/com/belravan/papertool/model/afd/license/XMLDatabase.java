/*
 * Wraps a native XML license database created from a super-license file path. It can issue a new
 * sub-license License from a LicenseSpec and add a License under one of the two database type
 * constants. The native database is torn down in internalDispose.
 */
package com.belravan.papertool.model.afd.license;

import com.belravan.afp.AFP_LICENSE;
import com.belravan.papertool.model.afd.AfpObject;
import com.sun.jna.ptr.PointerByReference;

public class XMLDatabase extends AfpObject {
	public static final int SUPER_LICENSE_DB = 0;
	public static final int SUB_LICENSE_DB = 1;

	/**
	 * Fails through assertNotNull when the native database cannot be created from the given file.
	 */
	private XMLDatabase(String superLicense) {
		this.handle = getNativeLicenseAPI().dbXMLCreateDatabase(superLicense);
		assertNotNull(handle);
	}

	public static XMLDatabase create(String superLicenseFile) {
		return new XMLDatabase(superLicenseFile);
	}

	public void internalDispose() {
		getNativeLicenseAPI().dbTearDown(new PointerByReference(getNativePointer()));
	}

	public License createSubLicense(LicenseSpec spec) {
		AFP_LICENSE.LICENSE newLicense = getNativeLicenseAPI().dbCreateSubLicense(getNativePointer(), spec.getNativePointer());
		// A null native result fails here, so a License is never built around a null handle.
		assertNotNull(newLicense);
		return new License(newLicense);
	}

	public void addLicense(int type, License license) {
		assertOk(getNativeLicenseAPI().dbAddLicense(getNativePointer(), type, license.getNativePointer()));
	}
}
