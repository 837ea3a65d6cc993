/*
 * Hands out Resource objects for layout resources under pages/resources/, user data under
 * userdata/ and display images in the lsac_data user-data folder, and keeps bookkeeping about
 * them. Imports run on the document's queue. A layout import hashes the external file and returns
 * the existing name when that hash already belongs to a layout path. Hashes live in two maps that
 * must stay in step, beside a layout-to-display-image name map and a map of original sizes. All of
 * these are saved to and restored from an IMemento.
 */
package com.belravan.papertool.model.internal;

import com.belravan.actors.api.Actor;
import com.belravan.actors.api.IResultCallback;
import com.belravan.afp.AFP_DOCUMENT;
import com.belravan.papertool.core.CoreActivator;
import com.belravan.papertool.model.IAuxiliaryProperties;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IResource;
import com.belravan.papertool.model.IResourceManager;
import com.belravan.papertool.model.afd.AnotoDocument;
import com.belravan.papertool.model.afd.AnotoFile;
import com.belravan.papertool.units.Quantity;
import com.belravan.sdk.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.ui.IMemento;

/**
 * Factory for retrieving IResource objects for internal document resources.
 */
public class ResourceManager implements IResourceManager,
IAuxiliaryProperties {

	/**
	 * Writes a dimension as width and height, each formatted by Quantity.DEFAULT_FORMAT and joined
	 * by an x, and reads it back by splitting on x; text that fails to parse yields null instead
	 * of an exception.
	 */
	static final QAnotoDocument.ISerializer<PrecisionDimension> PRECISION_DIMENSION_SERIALIZER = new QAnotoDocument.ISerializer<PrecisionDimension>(){
		public PrecisionDimension fromString(String s) {
			String[] split = s.split("x");
			try{
				Number first = Quantity.DEFAULT_FORMAT.parse(split[0]);
				Number second = Quantity.DEFAULT_FORMAT.parse(split[1]);
				return new PrecisionDimension(first.doubleValue(), second.doubleValue());
			}catch(ParseException x){
				return null;
			}
		}

		public String toString(PrecisionDimension t) {
			return Quantity.DEFAULT_FORMAT.format(t.preciseWidth)+"x"+
			                   Quantity.DEFAULT_FORMAT.format(t.preciseHeight);
		}
	};

	
	//folder path for all user data resources
	private static final String USER_DATA_PREFIX = "userdata/";

	//folder with resources for pages
	private static final String LAYOUT_RESOURCE_PREFIX = "pages/resources/";
	
	//user data folder holding the display images
	private static final String DISPLAY_IMAGES_FOLDER = "lsac_data";

	//the document that owns this resource manager
	private QAnotoDocument doc;
	
	//maps from the layout resource name to the display image name
	private Map<String, String> layoutToDisplayMap = new HashMap<String, String>();
	
	/**
	 * Reverse of resourceToHashMap, content hash to internal path, used to find an existing copy
	 * of a file; rebuilt from the other map on load.
	 */
	private HashMap<String, String> hashToResourceMap = new HashMap<String, String>();

	/**
	 * Internal path to content hash; only this direction is persisted.
	 */
	private Map<String,String> resourceToHashMap = new HashMap<String, String>();
	
	/**
	 * Layout image name to its original size, persisted through PRECISION_DIMENSION_SERIALIZER.
	 */
	private Map<String,PrecisionDimension> originalSizes = new HashMap<String, PrecisionDimension>();



	/**
	 * Constructor
	 * @param doc the document that owns this resource manager
	 */
	public ResourceManager(QAnotoDocument doc) {
		this.doc = doc;
	}

	private AnotoDocument getNativeDoc() {
		return doc.getNativeDocument();
	}
	
	public IResource getLayoutResource(String resourceName){
		if(resourceName == null) return null;
		 return new Resource(doc, LAYOUT_RESOURCE_PREFIX+resourceName);
	}

	public IResource getUserDataResource(String resourceName){
		if(resourceName == null) return null;
		return new Resource(doc, USER_DATA_PREFIX+resourceName);
	}


	public IResource getDisplayImageResource(String suggestedName){
		if(suggestedName == null) return null;
		return getUserDataResource(DISPLAY_IMAGES_FOLDER+"/"+suggestedName);
	}

	
	/**
	 * The hash is recorded only after the copy succeeds.
	 * Exceptions are printed and not passed to the caller.
	 */
	public void importFile(final IResource res, final File file){
		// The hash is taken from the external file before copying, so it describes exactly the
		// content that was imported.
		doc.getQueue().call(new Runnable(){
			public void run() {
				try{
					String hash = FileUtil.computeHash(file);
					res.importFile(file);
					addFileHash(res, hash);
				}catch(Exception x){
					x.printStackTrace();
				}
			}
		});
	}
	
	public void deleteLayoutResource(final String name){
		doc.getQueue().call(new Runnable(){
			public void run() {
				try{
					getLayoutResource(name).delete();
				}catch(Exception x){
					x.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * A hash already mapped to another path is re-pointed to this one.
	 */
	private void addFileHash(IResource res, String hash){
		String path = res.getPath();
		resourceToHashMap.put(path, hash);
		hashToResourceMap.put(hash, path);
	}

	public void importLayoutResource(final File file, final IResultCallback<String> cb){
		doc.getQueue().queue(new Runnable(){
			public void run() {
				try{
					cb.setResult(importLayoutResource(file, true));
				}catch(Throwable x){
					cb.setException(x);
				}
			}
		});
	}
	
	protected String importLayoutResource(File externalFile, boolean checkHasExisting)throws IOException{
		Actor.checkThread(doc.getQueue());
		if(checkHasExisting){
			//check hash to see if there is already an internal resource with the same contents.
			String hash = FileUtil.computeHash(externalFile);
			// Only a match under pages/resources/ is reused: an existing pages/resources/logo.png
			// returns logo.png, while a matching userdata path gives null and the file is imported
			// anew.
			String existing = getResourceForHash(hash);
			String resourceName = toLayoutResource(existing);
			if(resourceName != null) return resourceName;
		}
		
		//otherwise import the file as a new layout resource
		String resourceName = externalFile.getName();
		IResource localFile = getLayoutResource(resourceName);
		// On a name clash a five-letter prefix is put before the original name, so logo.png may
		// become QXRTAlogo.png, retrying while that name is also taken.
		while(localFile.exists()){
			//find unique name
			localFile = getLayoutResource(createRandomName(5)+resourceName);
		}
		//import the local resource
		importFile(localFile, externalFile);
		// Existence after the import is the only success check, since importFile prints and
		// swallows its own exceptions.
		if(!localFile.exists()){
			throw new IOException("Could not import "+externalFile.getName()+" into anoto document");
		}
		
		return localFile.getName();
	}
	
	/**
	 * Returns the page local name of the specified file if it is a page layout resource, otherwise
	 * returns null.
	 */
	private String toLayoutResource(String path){
		if(path == null) return null;
		if(path.startsWith(LAYOUT_RESOURCE_PREFIX)){
			return path.substring(LAYOUT_RESOURCE_PREFIX.length());
		}
		return null;		
	}

	/**
	 * Builds a string of the given length from uppercase letters A to Z, with Random seeded from
	 * the current time in milliseconds.
	 */
	public static String createRandomName(int length){
		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
		char[] n = new char[length];
		Random rand = new Random(System.currentTimeMillis());
		for(int i=0; i<n.length; i++){
			n[i] = chars[rand.nextInt(chars.length)];
		}
		return new String(n);
	}
	
	
	public void importDisplayImageResource(final String layoutResource, final File displayImage, final IResultCallback<Boolean> cb){
		CoreActivator.trace();
		doc.getQueue().queue(new Runnable(){
			public void run() {
				try{
					ensureDisplayImagesDirExists();

					// A name recorded earlier for this layout is reused; otherwise the layout
					// name's last extension is replaced by the display image's, and the new name
					// is remembered for later imports.
					String suggestedName = layoutToDisplayMap.get(layoutResource);
					if(suggestedName == null){
						int idx = layoutResource.lastIndexOf('.');
						// A layout name without a dot leaves suggestedName null, so
						// getDisplayImageResource returns null and the resulting failure reaches
						// the callback through setException.
						if(idx != -1){
							String nameWithoutExt = layoutResource.substring(0, idx);
							suggestedName = nameWithoutExt+"."+FileUtil.getExtension(displayImage);
							layoutToDisplayMap.put(layoutResource, suggestedName);
						}
					}
					IResource resource = getDisplayImageResource(suggestedName);
					resource.importFile(displayImage);
					cb.setResult(true);
				}catch(Throwable x){
					cb.setException(x);
				}
			}
		});
	}
	
	/**
	 * Fails with IOException when directory creation returns nonzero or when a plain file already
	 * holds the folder name; the native handle is disposed on every exit.
	 */
	private void ensureDisplayImagesDirExists() throws IOException{
		Actor.checkThread(doc.getQueue());
		AnotoFile file = getNativeDoc().createUserDataFile(DISPLAY_IMAGES_FOLDER);
		if(!file.exists()){
			//create folder
			int result = AFP_DOCUMENT.INSTANCE.fileMakeDirectories(file.getNativePointer());
			if(result !=  0){
				file.dispose();
				throw new IOException("Could not create folder in anoto document");
			}
		}else if(!file.isDirectory()){
			file.dispose();
			throw new IOException("The internal file "+DISPLAY_IMAGES_FOLDER+" is not a directory");
		}
		file.dispose();
	}
	
	public void initAuxiliaryProperties(IMemento memento) {
		// Each load replaces the maps wholesale; the reverse hash map is rebuilt from the loaded
		// one, and if two paths share a hash the one iterated last wins.
		IMemento layoutToHash = memento.getChild("hashes");
		resourceToHashMap = QAnotoDocument.deserializeProperties(layoutToHash);
		initReverseMap();
		
		IMemento mem = memento.getChild("layout-to-display-hint");
		layoutToDisplayMap = QAnotoDocument.deserializeProperties(mem);
		
		mem = memento.getChild("original-sizes");
		originalSizes = QAnotoDocument.deserializeMap(mem, PRECISION_DIMENSION_SERIALIZER);
	}

	private void initReverseMap() {
		hashToResourceMap = new HashMap<String, String>();
		for (Map.Entry<String, String> entry: resourceToHashMap.entrySet()){
			hashToResourceMap.put(entry.getValue(), entry.getKey());
		}
	}

	public void storeAuxiliaryProperties(IMemento memento) {
		// Child names must match those read in initAuxiliaryProperties; hashToResourceMap is not
		// written because it is derived on load.
		IMemento layoutToHash = memento.createChild("hashes");
		QAnotoDocument.serializeProperties(resourceToHashMap, layoutToHash);
		
		IMemento mem = memento.createChild("layout-to-display-hint");
		QAnotoDocument.serializeProperties(layoutToDisplayMap, mem);
		
		mem = memento.createChild("original-sizes");
		QAnotoDocument.serializeMap(originalSizes, mem, PRECISION_DIMENSION_SERIALIZER);


	}

	public boolean hasAuxiliaryProperties() {
		return true;
	}

	public String getResourceForHash(String hash) {
		return hashToResourceMap.get(hash);
	}

	public String getHashForResource(IResource r) {
		return resourceToHashMap.get(r.getPath());
	}

	/**
	 * Removes both directions only when this path has a recorded hash, keeping the two maps in
	 * step.
	 */
	public void clearHashForResource(IResource r) {
		String hash = getHashForResource(r);
		if(hash != null){
			resourceToHashMap.remove(r.getPath());
			hashToResourceMap.remove(hash);
		}
	}

	public String getDisplayImageResourceForLayout(String resourceName) {
		return layoutToDisplayMap.get(resourceName);
	}


	public void setDisplayImageResourceForLayout(String layoutResource, String displayName) {
		// A null display name removes the mapping rather than storing null.
		if(displayName == null)
			layoutToDisplayMap.remove(layoutResource);
		else
			layoutToDisplayMap.put(layoutResource, displayName);
	}

	public void setOriginalSize(String layoutImage, double width, double height) {
		originalSizes.put(layoutImage, new PrecisionDimension(width, height));
	}

	public PrecisionDimension getOriginalSize(String layoutImage) {
		// A null name and a size never recorded both give IPaperElement.UNKNOWN_SIZE.
		if(layoutImage == null) return IPaperElement.UNKNOWN_SIZE; 
		PrecisionDimension size = originalSizes.get(layoutImage);
		return size == null ? IPaperElement.UNKNOWN_SIZE : size;
	}


}
