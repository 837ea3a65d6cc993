/*
 * Represents a document reached either by a native page address or by a file path. Title, GUID,
 * page and copy counts and the in-use flag are read from AFPNative by page address. Resources and
 * user-data files come from the document file, opened through VirtualVM or ZipFile. getResource
 * and listUserdataFiles look up and keep the file path when it is unset, but getUserdataResource
 * does not, so on an address-built instance it returns null until one of those has run.
 */
package com.belravan.afp;

import com.belravan.hardware.AFPNative;
import com.belravan.runtime.PenletInstance;
import com.belravan.runtime.VirtualVM;
import com.belravan.storage0.ZipFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class AFPDocument extends Document {

    /**
     * Returned by getGUID when the native lookup gives null, so callers always get a non-null
     * GUID.
     */
    private static final String NULL_GUID = "-1";

    private long pageAddress;
    private String fileName;

    public AFPDocument(long pageAddress) {
        this.pageAddress = pageAddress;
    }
    
    public AFPDocument(String fileName) {
        this.fileName = fileName;
    }
    
    public String getGUID() {
        String guid = AFPNative.getDocumentGUID0(pageAddress);
        if (guid == null) {
        	guid = NULL_GUID;
        }
        return guid;
    }

    public String getTitle() {
        String title =  AFPNative.getTitle0(pageAddress);
        if(title == null) title="";
        return title;
    }

    public int getNumberOfCopies() {
        return AFPNative.getNumberOfCopies0(pageAddress);
    }

    public int getNumberOfPages() {
        return AFPNative.getNumberOfPages0(pageAddress);
    }

    public boolean isInUse() {
        return AFPNative.isInUse0(pageAddress);
    }

    /**
     * Any Document matches when GUID, title, copy count and page count all agree; the page address
     * itself is not compared.
     */
    public boolean equals(Object o) {
        if (o instanceof Document) {
        Document that = (Document)o;
            return getGUID().equals(that.getGUID()) &&
            getTitle().equals(that.getTitle()) &&
            getNumberOfCopies() == that.getNumberOfCopies() &&
            getNumberOfPages() == that.getNumberOfPages();
            
        }
        return false;
    }
    
    public int hashCode() {
        int result = 17;
        // Folds the 64-bit page address into an int by XORing its upper and lower halves.
        result = 37 * result + (int)(pageAddress ^ (pageAddress >> 32));
        return result;
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Document[")
           .append(getTitle()).append(", ")
           .append("pages=").append(getNumberOfPages()).append(", ")
           .append("copies=").append(getNumberOfCopies()).append(", ")
           .append("inUse=").append(isInUse()).append(']');
        return buf.toString();
    }
    
    public InputStream getUserdataResource(PenletInstance instance, String resource) throws IOException {
    	InputStream is = null;
    	VirtualVM vm = null;
    	
    	if(fileName != null && resource != null) {
    		// A leading slash is stripped so the joined path has no doubled separator: for penlet
    		// class a.B, "/notes.txt" becomes "/userdata/penlet/a.B/notes.txt".
    		if(resource.startsWith("/")) {
    			resource = resource.substring(1);
    		}
    		resource = new StringBuffer().append("/userdata/penlet/").append(instance.getPenletClassName())
	    		.append("/").append(resource).toString();
    		vm = new VirtualVM(fileName);
    		is = vm.getResourceAsStream(resource);
    	}
    	return is;
    }
    
    public InputStream getResource(String path) throws IOException {
    	VirtualVM vm = null;
    	InputStream is = null;
    	
    	if(fileName == null) {
    		// Caches the native document path in the field, so later calls, including
    		// getUserdataResource, reuse it.
    		fileName = AFPNative.getDocumentPath(pageAddress);
    	}
    	
    	if(fileName != null && path != null) {
    		// Resource paths are made absolute: "img/a.png" becomes "/img/a.png".
    		if(!path.startsWith("/")) {
    			path = new StringBuffer().append("/").append(path).toString();
    		}
    		vm = new VirtualVM(fileName);
    		is = vm.getResourceAsStream(path);
    	}
    	return is;
    }
    
    public Enumeration listUserdataFiles() {
    	
    	ZipFile zf = null;
    	
    	if(fileName == null) {
    		fileName = AFPNative.getDocumentPath(pageAddress);
    	}
    	
    	if(fileName != null) {
    		try {
    			zf = new ZipFile(fileName);
    		}catch(IOException ex) {
    			ex.printStackTrace();
    		}
    	}
    	
    	// If the path is unknown or the zip cannot be opened, an empty enumeration is returned
    	// instead of an exception.
    	if(zf == null) {
    		return new Enumeration() {
    			public boolean hasMoreElements() {
    				return false;
    			}
    			public Object nextElement() {
    				throw new NoSuchElementException();
    			}
    		};
    	}else {
    		return zf.entries();
    	}
    }
}
