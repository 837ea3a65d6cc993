/*
 * Wraps a native license specification handle and exposes its page size, page count, name, info,
 * owner, user id, expire date and named permissions as getters and setters on the native pointer.
 * Dates cross the native boundary as yyyymmdd integers through toSpecialDateFormat and
 * fromSpecialDateFormat. validate checks a document's largest page template, with a 512 margin,
 * and the current time against the spec and throws IllegalLicenseException with a numeric code.
 * toString serializes the spec through a temporary file.
 */
package com.belravan.papertool.model.afd.license;

import com.belravan.afp.AFP_LICENSE;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.model.afd.AfpObject;
import com.belravan.papertool.model.license.ILicenseSpec;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.draw2d.geometry.Dimension;

public class LicenseSpec extends AfpObject implements ILicenseSpec {
	public static final String PRINT_PERMISSION = "print";
	public static final String DEALLOCATE_PERMISSION = "deallocate";
	public static final String SUBLICENSE_PERMISSION = "sublicense";

	/**
	 * Package-private, so instances come from License.createLicenseSpec and
	 * LicenseManager.createLicenseSpec, which pass the native spec handle they created.
	 */
	LicenseSpec(AFP_LICENSE.LICENSE_SPEC handle) {
		this.handle = handle;
	}

	public void internalDispose() {
		getNativeLicenseAPI().specDestroy(new PointerByReference(getNativePointer()));
	}

	public void setNumberOfPages(int nbrOfPages) {
		assertOk(getNativeLicenseAPI().specSetNbrOfPages(getNativePointer(), nbrOfPages));
	}

	public int getNumberOfPages() {
		return getNativeLicenseAPI().specGetNbrOfPages(getNativePointer());
	}

	public void setPermission(int permissionId, boolean allow) {
		setPermission(permissionId, allow ? 1 : 0);
	}

	/**
	 * Only a native value of exactly 1 counts as granted, and any other value, such as 0 or 2,
	 * reads as false.
	 */
	public boolean getPermission(int permissionId) {
		return getIntPermission(permissionId) == 1 ? true : false;
	}

	public void setPermission(int permissionId, int allow) {
		getNativeLicenseAPI().specSetPermission(getNativePointer(), permissionId, allow);
	}

	public int getIntPermission(int permissionId) {
		return getNativeLicenseAPI().specGetPermission(getNativePointer(), permissionId);
	}

	public void setPermissionName(int permissionId, String name) {
		getNativeLicenseAPI().specSetPermissionName(getNativePointer(), permissionId, name);
	}

	public String getPermissionName(int permissionId) {
		byte[] buffer = new byte[512];
		getNativeLicenseAPI().specGetPermissionName(getNativePointer(), permissionId, buffer, buffer.length);
		return szString(buffer);
	}

	public int getNbrOfPermissions() {
		return getNativeLicenseAPI().specGetNbrOfPermissions(getNativePointer());
	}

	public void setPageHeight(int height) {
		getNativeLicenseAPI().specSetPageHeight(getNativePointer(), height);
	}

	public int getPageHeight() {
		return getNativeLicenseAPI().specGetPageHeight(getNativePointer());
	}

	public void setPageWidth(int width) {
		getNativeLicenseAPI().specSetPageWidth(getNativePointer(), width);
	}

	public int getPageWidth() {
		return getNativeLicenseAPI().specGetPageWidth(getNativePointer());
	}

	public void setName(String name) {
		getNativeLicenseAPI().specSetName(getNativePointer(), sz(name));
	}

	public String getName() {
		byte[] buffer = new byte[512];
		getNativeLicenseAPI().specGetName(getNativePointer(), buffer, buffer.length);
		return szString(buffer);
	}

	/**
	 * The native call reports failure only as a boolean, which is turned into an IOException that
	 * names the file.
	 */
	public void save(String fileName) throws IOException {
		boolean ok = getNativeLicenseAPI().specSaveToFile(getNativePointer(), sz(fileName));
		if (!ok)
			throw new IOException(MessageFormat.format("Unable to save license spec to file {0}", fileName));
	}

	public void setUserId(long userId) {
		assertOk(getNativeLicenseAPI().specSetUserId(getNativePointer(), userId));
	}

	public long getUserId() {
		return getNativeLicenseAPI().specGetUserId(getNativePointer());
	}

	public String toXML() {
		return toString();
	}

	/**
	 * Saves the spec to a temporary file and reads it back in 16384-char chunks with the platform
	 * default charset. The inner finally blocks close the reader and delete the file on every
	 * path, and any IOException is rethrown unchecked.
	 */
	public String toString() {
		try {
			File tempFile = File.createTempFile("licspec", "licspec");
			try {
				save(tempFile.getAbsolutePath());
				FileReader fw = new FileReader(tempFile);
				try {
					int buffSize = (int) tempFile.length();
					StringBuffer result = new StringBuffer(buffSize);
					char[] buff = new char[16384];
					int len = fw.read(buff);
					while (len != -1) {
						result.append(buff, 0, len);
						len = fw.read(buff);
					}
					return result.toString();
				} finally {
					fw.close();
				}
			} finally {
				tempFile.delete();
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public Calendar getExpireDate() {
		return fromSpecialDateFormat(getExpireDateAsInt());
	}
	
	public void setExpireDate(Calendar date) {
		getNativeLicenseAPI().specSetExpireDate(getNativePointer(), toSpecialDateFormat(date));
	}
	
	private int getExpireDateAsInt() {
		return getNativeLicenseAPI().specGetExpireDate(getNativePointer());
	}

	/**
	 * Returns an int from the Calendar argument that can be understood by
	 * the native SPEC_API.
	 * 
	 * Note, that it implements the precision of the SPEC_API's expire date
	 * accordingly, consuming only the date's year, month, and day. Any
	 * further time data is ignored.
	 */
	public int toSpecialDateFormat(Calendar date) {
		// The fields are read in the Calendar's own time zone, and the packed value is year*10000
		// + month*100 + day.
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1; // java starts months
													// at 0
		int day = date.get(Calendar.DATE);
		int expireDate = year * 10000 + month * 100 + day;
		return expireDate;
	}

	/**
	 * Returns a GMT Calendar for a date in the native yyyymmdd int format.
	 */
	public Calendar fromSpecialDateFormat(int date) {
		// clear() zeroes every field first, so the result is exactly midnight GMT of the decoded
		// day, with no time carried over from the current moment.
		Calendar result = Calendar.getInstance();
		result.setTimeZone(TimeZone.getTimeZone("GMT"));
		result.clear();
		int year = date / 10000;
		int md = date % 10000;
		int month = md / 100;
		int day = md % 100;
		result.set(year, month - 1, day);
		return result;
	}

	public String getInfo() {
		byte[] buf = new byte[512];
		assertOk(getNativeLicenseAPI().specGetInfo(getNativePointer(), buf, buf.length));
		return szString(buf);
	}

	public void setInfo(String info) {
		getNativeLicenseAPI().specSetInfo(getNativePointer(), sz(info));
	}

	public String getOwner() {
		byte[] buf = new byte[512];
		assertOk(getNativeLicenseAPI().specGetOwner(getNativePointer(), buf, buf.length));
		return szString(buf);
	}

	public void setOwner(String owner) {
		getNativeLicenseAPI().specSetOwner(getNativePointer(), sz(owner));
	}

	/**
	 * Scans the permissions by index and lets the first matching name decide. A name that is not
	 * found returns false.
	 */
	public boolean hasPermission(String permName) {
		int nbrOfPerm = getNbrOfPermissions();
		for (int i = 0; i < nbrOfPerm; i++) {
			if (permName.equals(getPermissionName(i))) {
				return getPermission(i);
			}
		}
		return false;
	}

	public void validate(IAnotoDocument document) throws IllegalLicenseException {
		// The size includes margins, and the width and height maxima may come from different
		// templates.
		Dimension size = LicenseManager.getMaxPageTemplateSize(document);

		if (document.getNumberOfPageTemplates(true) < 1)
			throw new IllegalLicenseException(4, "Document has no pages with pattern");

		// The width and height must each exceed the largest template by at least 512 and must not
		// exceed 65536. The checks run in the order width, height, too high, too wide, so the
		// first violation decides the error code.
		if (this.getPageWidth() < (size.width + 512))
			throw new IllegalLicenseException(1, "License not wide enough");

		if (this.getPageHeight() < (size.height + 512))
			throw new IllegalLicenseException(2, "License not high enough");

		if (this.getPageHeight() > 65536)
			throw new IllegalLicenseException(5, "License too high");

		if (this.getPageWidth() > 65536)
			throw new IllegalLicenseException(6, "License too wide");

		// The expire date is midnight GMT at the start of its day, so the check fails once that
		// instant has passed, including during the expire day itself.
		if (getExpireDate().before(Calendar.getInstance()))
			throw new IllegalLicenseException(3, "License has expired");

	}
}
