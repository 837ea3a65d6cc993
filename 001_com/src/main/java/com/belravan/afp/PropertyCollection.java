package com.belravan.afp;

import com.belravan.isolate.PenletContextIsolate;
import com.belravan.penlet.PenletContext;
import com.belravan.penlet.Region;
import com.belravan.storage0.PenletStoragePool;

/**
 * Abstract front for property files. Every getInstance overload ends in
 * AFPPropertyCollection.getInstance, and failing silently means it returns null.
 */
public abstract class PropertyCollection {

    /**
     ** Create a new PropertyCollection,
     ** Note: can fail silently
     **/
    public static PropertyCollection getInstance(PenletContext context,
                                                 String        fileName,
                                                 boolean       createIfNeeded)
    {
        return AFPPropertyCollection.getInstance( context, fileName, createIfNeeded );
    }
    
    /**
     ** Create a new PropertyCollection,
     ** Note: can fail silently
     **/
    public static PropertyCollection getInstance( PenletContext context,
                                                  String        fileName )
    {
        // Creates the file when it does not exist.
        return getInstance( context, fileName, true );
    }

    /**
     ** Create a new PropertyCollection, given an id of a Region.
     ** Note: can fail silently
     **/
    public static PropertyCollection getInstance( PenletContext   context,
                                                  Region          areaId )
    {
        // The file is named after the region's area id, e.g. area 42 gives "42.xml", and is
        // created if missing.
        String  s = new StringBuffer().append(Integer.toString(areaId.getAreaId())).append(".xml").toString();
        return getInstance( context, s, true );
    }

    /**
     ** Create a new PropertyCollection, given an id of a Region.
     ** Note: can fail silently
     **/
    public static PropertyCollection getInstance( PenletContext   context,
                                                  Region          areaId,
                                                  boolean         createIfNeeded )
    {
        // Same file name as the two-argument form; createIfNeeded false returns null when the file
        // is missing.
        String  s = new StringBuffer().append(Integer.toString(areaId.getAreaId())).append(".xml").toString();
        return getInstance( context, s, createIfNeeded );
    }

    /**
     ** Checks whether a PropertyCollection exists or not
     **/
    public static boolean exists( PenletContext context,
                                  String        fileName )
    {
        String    fullPath = null;

        // A system penlet's file name is used as the full path unchanged. Other penlets get
        // "penlet/<name>/internal/<id>/" in front, as in getInstance, which always adds that
        // prefix.
        if((context instanceof PenletContextIsolate) && ((((PenletContextIsolate) context).isSystemPenlet())))
        {
            fullPath = fileName;
        }
        else
        {
            fullPath = new StringBuffer().append("penlet/")
                                         .append(context.getName())
                                         .append("/internal/")
                                         .append(context.getId())
                                         .append("/")
                                         .append(fileName).toString();
        }

        // Debugging
        System.out.print(new StringBuffer().append("PropertyCollection: existence check for '")
                                           .append(fullPath)
                                           .append("'\n").toString());

        PenletStoragePool fs = new PenletStoragePool("");

        // Only checks that the file is there; it neither creates it nor reads it.
        return fs.exists(fullPath);
    }

    /**
     ** Add a property with a specific id.
     ** If the 'id' already exists, then nothing happens
     **
     ** @param   id      user-defined long id for the property
     ** @param   value   value for the property with id 'id'
     **
     ** @return  <em>false</em> if there was a problem (e.g. property 'id'
     **          already exists)
     **/
    public abstract boolean addProperty(long id, Object value);

    /**
     ** Set a property. If the 'id' already exists, then it is overwritten
     **
     ** @param  propId     user-defined id for the property
     ** @param  value      value for the property with id 'propId'
     ** @param  overWrite  if <em>true</em> will overwrite a property
     **
     ** @return            <em>false</em> if there was a problem
     **/
    public abstract boolean setProperty(long propId,
                               Object value,
                               boolean overWrite);

    /**
     ** Set a property. If the 'id' already exists, then it is overwritten
     ** This is equivalent to xxxInstance.setProperty(id, val, true);
     **
     ** @param propId user-defined id for the property
     ** @param value  value for the property with id 'propId'
     **
     ** @return       <em>false</em> if there was a problem
     **/
    public abstract boolean setProperty(long propId, Object value);

    /**
     ** Remove the property with 'id' from the collection
     **
     ** @param id    user-defined id for the property
     **
     ** @return      <em>false</em> if there was a problem (e.g. no such
     **              property 'id')
     **/
    public abstract boolean removeProperty(long id);

    /**
     ** Remove 'count' number of properties.
     **
     ** @param  count  number of properties to delete
     **
     ** @return the number of deleted properties
     **
     ** @see PropertyCollection#addProperty
     **/
    public abstract int removeProperties(int count);

    /**
     ** Get the value of a property, given its id
     **
     ** @param   id  user-defined id for the property
     **
     ** @return  the value of the property with 'id'
     **          <em>null</em> if 'id' is invalid
     **/
    public abstract String getProperty(long id);

    /**
     ** Get rid of this property collection
     **/
    public abstract boolean destroy();

    /**
     ** Get number of properties in the collection
     **
     ** @return the number properties
     **/
    public abstract int getPropertyCount();
}
