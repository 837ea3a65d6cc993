package com.belravan.papertool.properties;

import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IShape;
import com.belravan.sdk.penlet.PenletHelper;
import com.belravan.sdk.penlet.PenletNature;

import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;

/**
 * Handles looking up the PenletNature for the given document based on penlet descriptor
 */
public class NatureHelper
{
	/**
	 * Single static cache shared by all callers: the last penlet class looked up and its nature.
	 */
	static String natureclass = null;
	static PenletNature nature = null;
	
   /**
    * Get the PenletNature for the penlet for the given shape 
    * @param shape the shape whose area id selects the penlet
    * @return the matching nature, or null if none is found
    */
   public static PenletNature GetNature(IShape shape)
   {
		IAnotoDocument doc = (IAnotoDocument)shape.getAncestorOfType(IAnotoDocument.class);
		if(doc == null) 
			return null;
		
		// Maps area instance ids to penlet class names.
		SortedMap appIds = doc.getApplicationIds();
		
		try
		{
			String appClass = (String) appIds.get(shape.getAreaID().getInstanceId());
			if (appClass == null)
				return null;
			
			//get the nature
			if (nature == null || natureclass == null || !natureclass.equals(appClass))
			{
		   		// Rescans projects only when the cache is empty or the requested class differs
		   		// from the cached one.
		   		List descriptors = PenletHelper.findProjects();
	    			
	    		natureclass = null;
	    		nature = null;
	    		Iterator it = descriptors.iterator();
	    		while (it.hasNext()) 
	    		{
	    			PenletNature pn = (PenletNature) it.next();
	    			natureclass = pn.getPenletProperty("app.penlet.class");
	    			if (appClass.equals(natureclass)) 
	    			{
	    				nature = pn;
	    				break;
	    			}
	    		}
			}
			return nature;
		} 
		catch (Exception e) 
		{
			// Any failure during lookup is logged to stderr and reported as null.
			e.printStackTrace();
		}
		return null;
   }
}
