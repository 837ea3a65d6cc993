/*
 * Keeps the licenses stored in one document's license directory as License objects keyed by their
 * file name, and reloads them whenever the document's native object changes. initLicenses walks
 * the directory with a native file iterator and loads each entry. importLicense validates a
 * license file, adds it to the native document and reloads. bindLicenses exports every license to
 * temporary files, removes them all and imports them again. createLicenseSpec builds a new spec
 * sized to the document's page templates, using the test license file as its template.
 */
package com.belravan.papertool.model.afd.license;

import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.afp.AFP_LICENSE;
import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.ILicense;
import com.belravan.papertool.model.ILicenseManager;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IllegalLicenseException;
import com.belravan.papertool.model.PageAddressRange;
import com.belravan.papertool.model.afd.AfpObject;
import com.belravan.papertool.model.afd.AnotoDocument;
import com.belravan.papertool.model.afd.PageTemplate;
import com.belravan.papertool.model.internal.QAnotoDocument;
import com.belravan.sdk.common.FileUtil;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Reads licenses from an Anoto document.
 */
public class LicenseManager implements ILicenseManager {

	/**
	 * Maps each file name in the native license directory to its loaded License, and is rebuilt by
	 * initLicenses after every change.
	 */
	private HashMap<String, License> licenses = new HashMap<String, License>();
	private QAnotoDocument document;
	/**
	 * Holds the native document the map was last loaded from, so a replaced native document can be
	 * detected.
	 */
	private AnotoDocument oldNativeDoc;

	public LicenseManager(QAnotoDocument document) {
		this.document = document;
		initLicenses();
	}

	/**
	 * oldNativeDoc is assigned before initLicenses is called, so the nested getNativeDocument call
	 * inside initLicenses sees no change and does not reload again.
	 */
	private AnotoDocument getNativeDocument() {
		AnotoDocument nativeDocument = document.getNativeDocument();
		if (oldNativeDoc != nativeDocument) {
			oldNativeDoc = nativeDocument;
			initLicenses();
		}
		return nativeDocument;
	}

	/**
	 * Disposes the current License objects first, so reloading does not keep stale native handles
	 * in the map.
	 */
	private void initLicenses() {
		disposeLicenses();
		AFP_DOCUMENT.ANOTO_FILE arbitraryFile = getNative().docCreateLicenseDir(getNativeDocument().getNativePointer());
		AFP_DOCUMENT.FILE_ITERATOR it = getNative().fileCreateFileIterator(arbitraryFile.getPointer());
		// With no iterator there is nothing to read, and the map stays empty.
		if (it == null) { // No document data
			return;
		}
		while (!getNative().fileIteratorEnd(it.getPointer())) {
			AFP_DOCUMENT.ANOTO_FILE file = getNative().fileIteratorGetNext(it.getPointer());
			String name = getNative().fileGetFileName(file.getPointer());
			AFP_LICENSE.LICENSE handle = getNative().docLoadLicense(getNativeDocument().getNativePointer(), name);
			licenses.put(name, new License(handle));
			// Each file handle from the iterator is destroyed once its name has been used to load
			// the license.
			getNative().fileDestroy(new PointerByReference(file.getPointer()));
		}
		getNative().fileDestroy(new PointerByReference(arbitraryFile.getPointer()));
		AfpObject.getNative().fileIteratorDestroy(new PointerByReference(it.getPointer()));
	}

	private License createLicense(File licFile) throws IllegalLicenseException {
		if (!licFile.exists())
			throw new IllegalLicenseException(8, "License file not found");
		AFP_LICENSE.LICENSE handle = AfpObject.getNativeLicenseAPI().licLoadFromFile(licFile.getAbsolutePath());
		if (handle == null)
			throw new IllegalLicenseException(7, "Invalid license file format");
		return new License(handle);
	}

	/**
	 * The file is validated against the document before the native add, so an invalid file throws
	 * IllegalLicenseException and leaves the document unchanged.
	 */
	public void importLicense(File fromFile, boolean generate) throws IllegalLicenseException {
		createLicense(fromFile).validate(document);

		String fileName = fromFile.getAbsolutePath();
		Pointer keyPairPointer = null;
		boolean generateKeyPair = false;

		if (generate == true) {
			generateKeyPair = true;
			// A fresh key pair is created only when generate is true, and it is destroyed right
			// after the native add.
			keyPairPointer = com.belravan.afp.AFP_LICENSE.INSTANCE.kpCreate().getPointer();
		}

		AfpObject.assertOk("Invalid license file", getNative().docAddLicense(getNativeDocument().getNativePointer(), fileName, generateKeyPair, keyPairPointer));

		if (keyPairPointer != null) {
			com.belravan.afp.AFP_LICENSE.INSTANCE.kpDestroy(new PointerByReference(keyPairPointer));
		}
		// Reloads the map so that the newly added license appears in getLicenses.
		initLicenses();
	}

	public void dispose() {
		disposeLicenses();
	}

	void disposeLicenses() {
		for (License license : licenses.values())
			license.dispose();
		licenses.clear();
	}

	public List<ILicense> getLicenses() {
		return new ArrayList<ILicense>(licenses.values());
	}

	public void removeAllTestLicenses() {
		// Iterates over a copy of the map, because entries are removed from licenses inside the
		// loop.
		for (Map.Entry<String, License> entry : new HashMap<String, License>(licenses).entrySet()) {
			String key = entry.getKey();
			License lic = entry.getValue();
			if (isTestLicense(lic)) {
				lic.dispose();
				licenses.remove(key);
				// The License object is disposed and dropped from the map before the native entry
				// is removed under the same file name key.
				AfpObject.assertOk(getNative().docRemoveLicense(getNativeDocument().getNativePointer(), key, false));
			}
		}
	}

	public void removeAllLicenses() {
		getNative().docRemoveAllLicenses(getNativeDocument().getNativePointer(), false);
		initLicenses();
	}

	/**
	 * Each license is exported to a temporary file before removeAllLicenses, because that call
	 * reloads the map and disposes the License objects. Each file is then imported again without a
	 * key pair, which runs validation again, and the loop stops at the first file that fails.
	 */
	public void bindLicenses() throws IOException, IllegalLicenseException {
		ILicense[] list = getLicenses().toArray(new ILicense[0]);
		File[] files = new File[list.length];
		for (int i = 0; i < list.length; i++) {
			files[i] = CoreActivator.getDefault().createTempFile("lic");
			list[i].export(files[i]);
		}
		removeAllLicenses();

		for (int i = 0; i < files.length; i++)
			importLicense(files[i], false);
	}

	/**
	 * Sets bit 8 when at least one license is not a test license and bit 4 when at least one is.
	 * For example, three licenses with one test license give 12, and an empty list gives 0 because
	 * the count of test licenses equals the list size.
	 */
	public int getLicenseTypes() {
		int result = 0;
		int testLicenseCount = 0;
		List<ILicense> licenses = getLicenses();
		for (int i = 0; i < licenses.size(); i++)
			if (isTestLicense(licenses.get(i)))
				testLicenseCount++;

		boolean hasATestLicense = testLicenseCount > 0;
		boolean hasAGoodLicense = testLicenseCount != licenses.size();

		if (hasAGoodLicense)
			result = result | 8;
		if (hasATestLicense)
			result = result | 4;
		return result;
	}

	/**
	 * Returns true if the license is one of the Belravan Developer
	 * Program's test licenses.
	 */
	public static boolean isTestLicense(ILicense license) {
		// The fixed name and owner strings accept a license without reading its ranges.
		boolean fastCheck = license.getName().equals("Belravan Test License") && license.getOwner().equals("Belravan.Developer.Program");
		if (fastCheck)
			return true;

		// otherwise, figure out if the license's page ranges are only Test
		// Patterns.
		List<PageAddressRange> rangeList = license.getPageAddressRanges();
		// Starts as false for an empty range list, so a license with no ranges never counts as a
		// test license by this path. Any single range that is not a test pattern also makes the
		// result false.
		boolean areTestLicenses = !rangeList.isEmpty();
		for (int i = 0; i < rangeList.size(); i++)
			if (!CoreActivator.getDefault().isTestPattern(rangeList.get(i)))
				areTestLicenses = false;
		return areTestLicenses;
	}

	private AFP_DOCUMENT getNative() {
		return AfpObject.getNative();
	}

	/**
	 * Returns the maximum size of the page templates taken as a single group.
	 */
	public static Dimension getMaxPageTemplateSize(IAnotoDocument document) {
		// Width and height maxima are taken independently, so the result can combine sizes from
		// different templates. For example, templates of 100x300 and 200x150 give 200x300, and no
		// templates give 0x0.
		int requiredWidth = 0;
		int requiredHeight = 0;
		List<IPageTemplate> templatesToAdd = document.getPageTemplates();
		for (int i = 0; i < templatesToAdd.size(); i++) {
			Dimension size = templatesToAdd.get(i).getSizeWithMargins();
			requiredHeight = Math.max(size.height, requiredHeight);
			requiredWidth = Math.max(size.width, requiredWidth);
		}
		return new Dimension(requiredWidth, requiredHeight);
	}

	/**
	 * Returns the maximum size of the page templates taken as a single group.
	 */
	public Dimension getMaxPageTemplateSize(AnotoDocument document) {
		int requiredWidth = 0;
		int requiredHeight = 0;
		// The maxima come from getNativeDocument() and each template's getPageDimensions.
		List<PageTemplate> templatesToAdd = getNativeDocument().getPageTemplates();
		for (int i = 0; i < templatesToAdd.size(); i++) {
			PageTemplate pt = templatesToAdd.get(i);
			requiredHeight = Math.max(pt.getPageDimensions().getHeight(), requiredHeight);
			requiredWidth = Math.max(pt.getPageDimensions().getWidth(), requiredWidth);
		}
		return new Dimension(requiredWidth, requiredHeight);
	}

	public LicenseSpec createLicenseSpec(int pages) {
		List<PageTemplate> templatesToAdd = getNativeDocument().getPageTemplates();
		Dimension size = getMaxPageTemplateSize(getNativeDocument());
		int requiredWidth = size.width;
		int requiredHeight = size.height;
		// A zero maximum in either dimension means there is nothing to size the spec from, so no
		// native template license is loaded.
		if (requiredHeight == 0 || requiredWidth == 0)
			throw new IllegalArgumentException("This document has no page templates with pattern");

		// This is the same 512 margin that LicenseSpec.validate requires on top of the template
		// size.
		int heightWidthPaperMargin = 512;
		requiredHeight += heightWidthPaperMargin;
		requiredWidth += heightWidthPaperMargin;

		// The test license file serves only as a template for the new spec, and its native license
		// is destroyed once the spec has been created from it.
		AFP_LICENSE.LICENSE nativeLicense = AFP_LICENSE.INSTANCE.licLoadFromFile(CoreActivator.getDefault().getTestLicense().getAbsolutePath());

		AfpObject.assertNotNull(nativeLicense);

		AFP_LICENSE.LICENSE_SPEC nativeSpec = AFP_LICENSE.INSTANCE.licCreateSpecification(nativeLicense.getPointer());
		AfpObject.assertNotNull(nativeSpec);

		AFP_LICENSE.INSTANCE.licDestroy(new PointerByReference(nativeLicense.getPointer()));

		LicenseSpec spec = new LicenseSpec(nativeSpec);
		spec.setPageHeight(requiredHeight);
		spec.setPageWidth(requiredWidth);
		spec.setUserId(-1);
		// The spec's name is the document file name with its extension removed.
		spec.setName(FileUtil.replaceExtension(new File(document.getPath()), "").getName());
		spec.setInfo("");
		Calendar instance = Calendar.getInstance();
		// The expire date is set to ten years from the current local date.
		instance.add(Calendar.YEAR, 10);
		spec.setExpireDate(instance);
		// The page count scales with the number of templates. For example, pages = 5 with 3
		// templates gives 15.
		spec.setNumberOfPages(pages * templatesToAdd.size());
		return spec;
	}
}
