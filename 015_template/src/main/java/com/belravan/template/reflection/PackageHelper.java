package com.belravan.template.reflection;

import com.belravan.template.TemplateSubject;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Helper class to expose as a tokenId a package which has a reference to a wrapped item. The class
 * must implement the TemplateSubject interface to be handled by the template engine. It includes 
 * general informations for the wrapped package and provides PackageHelper instances for all 
 * known packages.
 *
 */
public  class PackageHelper implements TemplateSubject {
     /** Reference to the wrapped package. */
    public Package actuallPackage;
    
	/**
	 * Constructs a PackageHelper instance.
	 *  
	 * @param pack The package to wrap this instance around.
	 */
    public PackageHelper(Package pack){actuallPackage = pack;}
    
	/**
	 * Test Items
	 */
    public boolean testItem(String name) {
        // isSealed is the only test. Any other name returns false.
        boolean result = false;
        if(name.equals("isSealed")) 
            result = actuallPackage.isSealed();
        return result;
    }

	/**
	 * Print Items
	 */
    public void printItem(String name, Writer out) throws IOException {
        // The implementation and specification values come from the manifest and are null when it
        // does not set them. A null value prints nothing.
        if(name.equals("name")) 
            out.write(actuallPackage.getName());
        else if(name.equals("implementationTitle")) 
            writeValue(out, actuallPackage.getImplementationTitle());
        else if(name.equals("implementationVendor")) 
            writeValue(out, actuallPackage.getImplementationVendor());
        else if(name.equals("implementationVersion")) 
            writeValue(out, actuallPackage.getImplementationVersion());
        else if(name.equals("specificationTitle")) 
            writeValue(out, actuallPackage.getSpecificationTitle());
        else if(name.equals("specificationVendor")) 
            writeValue(out, actuallPackage.getSpecificationVendor());
        else if(name.equals("specificationVersion")) 
            writeValue(out, actuallPackage.getSpecificationVersion());
        else if(name.equals("toString")) 
            out.write(actuallPackage.toString());
    }

    private static void writeValue(Writer out, String value) throws IOException {
        if(value != null)
            out.write(value);
    }

	/**
	 * Get Objects
	 */
    public TemplateSubject getObject(String s) {return null;}

	/**
	 * Get Iterator
	 */
    public Collection<?> getIterator(String name)   {
    	// "packages" gives PackageHelper wrappers, and "actuallPackages" a fixed-size view of the
    	// raw packages. Other names return null.
    	List<?> list=null;
        if(name.equals("packages"))  {
            // Lists only packages already defined for the caller's class loader and its ancestors,
            // so the result can grow as more classes are loaded.
            Package pakArr[] = Package.getPackages();
            ArrayList<PackageHelper> packageHelpArr = new ArrayList<PackageHelper>(pakArr.length);
            for(int i=0; i< pakArr.length; i++)
                packageHelpArr.add(new PackageHelper(pakArr[i]));
            return packageHelpArr;
        }  else if(name.equals("actuallPackages"))  {
           list = Arrays.asList(Package.getPackages());
        } 
      
        return list;
    }
}
