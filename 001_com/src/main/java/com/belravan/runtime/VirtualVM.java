package com.belravan.runtime;

import com.belravan.hardware.RuntimeNative;
import com.belravan.isolate.IsolateCommon;
import com.sun.cldc.io.ResourceInputStream;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * An abstraction to represent a Java Virtual Machine instance.
 *
 */
public class VirtualVM {
    
    String classpath;
    
	static Hashtable classpathMap = new Hashtable();
    
    public VirtualVM() {
    }
    
    public VirtualVM(String classPath) {
        this.classpath = classPath;
    }
    
    public void setClassPath(String cp) {
    	classpath = cp;
    }

    public String getClassPath() {
        return classpath;
    }

    public void destroy() {
    }
    
    /**
     * Looks up an absolute resource name in this VM's class path.
     * @param paramString resource name starting with '/'
     * @return a stream over the resource, or null if not found
     */
    public InputStream getResourceAsStream(String paramString) {
    	
    	// Names without a leading '/' return null, and so does the empty string. The native lookup
    	// takes the name relative to the class path root, so the '/' is stripped.
    	if(!(paramString.length() > 0 && paramString.charAt(0)=='/')){
    		return null;
    	}
  	  
  	  	Object obj;  	  
  	  	obj = RuntimeNative.getResource(classpath, paramString.substring(1));
  	  	
        if (obj != null) {
            return new ResourceInputStream(obj);
        } 
        
        //assumes that Locale resource is optional
        if (classpath.indexOf("Locale") < 0) {
        	IsolateCommon.log.debug("VirtualVM.getResource could not find " + classpath + "!" + paramString.substring(1));
        }
        
        return null;
    }

}
