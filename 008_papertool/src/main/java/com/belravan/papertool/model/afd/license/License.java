/*
 * Wraps one native license handle and reads its name, owner, info, page address ranges, page size,
 * pages left, GUID and dates through the native license API. Every accessor checks that the object
 * is not disposed and then queries the native pointer, reading strings through 512-byte buffers
 * converted by szString. validate first checks the pages left against the document, then builds a
 * temporary LicenseSpec from this license for the size and expiry checks. The native handle is
 * released by internalDispose, and finalize falls back to dispose when the object is collected
 * undisposed.
 */
package com.belravan.papertool.model.afd.license;

import com.belravan.afp.AFP_LICENSE;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ILicense;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.model.PageAddress;
import com.belravan.papertool.model.PageAddressRange;
import com.belravan.papertool.model.afd.AfpObject;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class License extends AfpObject implements ILicense {

	public License(AFP_LICENSE.LICENSE handle) {
		assertNotNull(handle);
		this.handle = handle;
	}

	public void internalDispose() {
		assertNotDisposed();
		getNativeLicenseAPI().licDestroy(new PointerByReference(getNativePointer()));
	}

	/**
	 * Gives the upper bound for the index accepted by getPageAddressRange.
	 */
	public int getNbrOfPARanges() {
		assertNotDisposed();
		return getNativeLicenseAPI().licGetNbrOfPARanges(getNativePointer());
	}

	public String getName() {
		assertNotDisposed();
		byte[] buf = new byte[512];
		getNativeLicenseAPI().licGetName(getNativePointer(), buf, buf.length);
		return szString(buf);
	}

	/**
	 * The native call writes the start and end ids into by-reference longs and reports its status
	 * through the return value and errorPtr, and assertOk checks that status before the longs are
	 * read.
	 */
	public PageAddressRange getPageAddressRange(int index) {
		assertNotDisposed();
		LongByReference startIdPtr = new LongByReference();
		LongByReference endIdPtr = new LongByReference();
		IntByReference errorPtr = new IntByReference();
		assertOk(getNativeLicenseAPI().licGetPageAddressRange(getNativePointer(), index, startIdPtr, endIdPtr, errorPtr));
		PageAddress startId = new PageAddress(startIdPtr.getValue());
		PageAddress endId = new PageAddress(endIdPtr.getValue());
		PageAddressRange result = new PageAddressRange(startId, endId);
		return result;
	}

	/**
	 * Reads the count once and then fetches indices 0 to count-1 one native call at a time, so a
	 * license with no ranges yields an empty list.
	 */
	public List<PageAddressRange> getPageAddressRanges() {
		assertNotDisposed();
		List<PageAddressRange> result = new ArrayList<PageAddressRange>();
		int count = getNbrOfPARanges();
		for (int i = 0; i < count; i++)
			result.add(getPageAddressRange(i));
		return result;
	}

	/**
	 * Returns the marker text instead of asserting, so printing a disposed license never reaches
	 * the native pointer.
	 */
	public String toString() {
		if (isDisposed())
			return "disposed";
		return getPageAddressRanges().toString();
	}

	public Date getCreationDate() {
		assertNotDisposed();
		int date = getNativeLicenseAPI().licGetCreationDate(getNativePointer());
		return parseDate(date);
	}

	public Date getExpireDate() {
		assertNotDisposed();
		int date = getNativeLicenseAPI().licGetExpireDate(getNativePointer());
		return parseDate(date);
	}

	/**
	 * Splits a yyyymmdd integer arithmetically: dividing by 10000 gives the year, and a remainder
	 * of 1231 gives month 12 and day 31. The month is reduced by one for Calendar's zero-based
	 * months, and the result is midnight GMT.
	 */
	private Date parseDate(int date) {
		int year = date / 10000;
		date = date % 10000;
		int month = date / 100;
		date = date % 100;
		int day = date;

		Calendar result = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		result.set(year, month - 1, day, 0, 0, 0);
		return result.getTime();
	}

	public String getOwner() {
		assertNotDisposed();
		byte[] buf = new byte[512];
		assertOk(getNativeLicenseAPI().licGetOwner(getNativePointer(), buf, buf.length));
		return szString(buf);
	}

	public String getInfo() {
		assertNotDisposed();
		byte[] buf = new byte[512];
		assertOk(getNativeLicenseAPI().licGetInfo(getNativePointer(), buf, buf.length));
		return szString(buf);
	}

	public int getPageWidth() {
		assertNotDisposed();
		return getNativeLicenseAPI().licGetPageWidth(getNativePointer());
	}

	public long getGUID() {
		assertNotDisposed();
		return getNativeLicenseAPI().licGetAFDGUID(getNativePointer());
	}

	public int getPageHeight() {
		assertNotDisposed();
		return getNativeLicenseAPI().licGetPageHeight(getNativePointer());
	}

	public int getTotalNbrOfPagesLeft() {
		assertNotDisposed();
		return getNativeLicenseAPI().licGetTotalNbrOfPagesLeft(getNativePointer());
	}

	public void saveToFile(String fileName) {
		assertNotDisposed();
		assertOk(getNativeLicenseAPI().licSaveToFile(getNativePointer(), fileName));
	}

	/**
	 * The returned spec owns its own native handle, and the caller must dispose it, as validate
	 * does.
	 */
	public LicenseSpec createLicenseSpec() {
		assertNotDisposed();
		AFP_LICENSE.LICENSE_SPEC specHandle = getNativeLicenseAPI().licCreateSpecification(getNativePointer());
		LicenseSpec spec = new LicenseSpec(specHandle);
		return spec;
	}

	/**
	 * Returns true if it is one of the Belravan Developer Program's test
	 * licenses.
	 */
	public boolean isTestLicense() {
		return LicenseManager.isTestLicense(this);
	}

	/**
	 * The page count check runs first, so a license with too few pages fails with code 4 before
	 * any size or expiry check.
	 */
	public void validate(IAnotoDocument document) throws IllegalLicenseException {
		int pagesLeft = getTotalNbrOfPagesLeft();
		int nbrOfPages = document.getNumberOfPageTemplates(true);
		if (pagesLeft < nbrOfPages)
			throw new IllegalLicenseException(4, "License has too few pages");
		LicenseSpec licenseSpec = createLicenseSpec();
		try {
			licenseSpec.validate(document);
		} finally {
			licenseSpec.dispose();
		}
	}
	
	public void finalize() {
		if (!isDisposed()) dispose();
	}

	public void export(File file) throws IOException {
		getNativeLicenseAPI().licSaveToFile(getNativePointer(), file.getAbsolutePath());
	}
}
