package com.belravan.afp;

import com.belravan.hardware.AFPNative;
import com.belravan.penlet.PenletContext;
import com.belravan.storage0.PenletStoragePool;

import java.io.IOException;

/**
 ** Files are located at :<br>
 **   "penlet/<penletName>/internal/<id>/<fileName>"
 ** <br>e.g.<br>
 **   "penlet/com.belravan.apps.uieffort/internal/1234/1.xml"
 **/

public final class AFPPropertyCollection extends PropertyCollection {

    /**
     * Full storage path. A successful destroy sets it to null, after which every method returns
     * false, 0 or null.
     */
    private String filePath;
    
    private AFPPropertyCollection(String fullPathNameOfFile)
    {
        filePath = fullPathNameOfFile;
    }
    
    /**
     ** This is the factory that has to be called to create a new, empty
     ** XML file as a file on disk.
     **/
    public static PropertyCollection getInstance( PenletContext context,
                                                  String        fileName,
                                                  boolean       bCreateIfNotFound )
    {
        String    fullPath = null;

        // The prefix is added for every penlet, including system penlets, which
        // PropertyCollection.exists addresses by bare file name.
        fullPath = new StringBuffer().append("penlet/")
            .append(context.getName())
            .append("/internal/")
            .append(context.getId())
            .append("/")
            .append(fileName)
            .toString();


        PenletStoragePool fs = new PenletStoragePool("");

        if (false == fs.exists(fullPath))
        {
            System.out.print(new StringBuffer().append("AFPPropertyCollection INFO: '")
                             .append(fullPath)
                             .append("' does not yet exist. Proceeding...\n").toString());

            // Returns null without creating anything when the file is missing and creation was not
            // requested.
            if (!bCreateIfNotFound)
            {
                fullPath = null;
                return null;
            }

            // create the file on disk
            AFPNative.createPropertyCollection0(fullPath);
            // Whether the native create worked is judged only by whether the file now exists; if
            // it does not, null is returned.
            if (false == fs.exists(fullPath) ) // still not there ?
            {
                fullPath = null;
                return null;
            }
        }else{
            System.out.print(new StringBuffer().append("AFPPropertyCollection INFO: Located '")
                             .append(fullPath)
	                     .append("'\n").toString());
        }
        // file already exists, or was created
        return new AFPPropertyCollection(fullPath);
    }

    /**
     ** Add a property with a specific id.
     ** If the 'id' already exists, then nothing happens
     **
     ** @param   propId  user-defined long id for the property
     ** @param   value   value for the property with id 'propId'
     **
     ** @return  <em>false</em> if there was a problem (e.g. property 'propId'
     **          already exists)
     **/
    public boolean addProperty(long propId, Object value)
    {
        return setProperty(propId, value, false);
    }

    /**
     ** Set a property. If the 'id' already exists, then it is overwritten
     **
     ** @param  propId     user-defined long id for the property
     ** @param  value      value for the property with id 'propId'
     ** @param  overWrite  if <em>true</em> will overwrite a property
     **
     ** @return            <em>false</em> if there was a problem
     **/
    public boolean setProperty(long propId,
                               Object value,
                               boolean overWrite)
    {
        // A null value or a destroyed collection returns false before any native call, so nothing
        // is removed.
        if (value == null || filePath == null)
        {
            return false;
        }

        if (overWrite)
        {
            // The remove result is ignored, so overwriting a missing id is fine. The old value is
            // gone before the add, so a failed add leaves the id with no value.
            removeProperty(propId);
        }

        // Values are stored as their toString text; getProperty returns that String, not the
        // original object.
        String valAsString = value.toString();
        return AFPNative.addProperty0(propId, valAsString, filePath);
    }

    /**
     ** Set a property. If the 'id' already exists, then it is overwritten
     ** This is equivalent to xxxInstance.setProperty(id, val, true);
     **
     ** @param propId user-defined long id for the property
     ** @param value  value for the property with id 'propId'
     **
     ** @return       <em>false</em> if there was a problem
     **/
    public boolean setProperty(long propId, Object value)
    {
        return setProperty(propId, value, true);
    }

    /**
     ** Remove the property with 'id' from the collection
     **
     ** @param propId user-defined long id for the property
     **
     ** @return      <em>false</em> if there was a problem (e.g. no such
     **              property 'propId')
     **/
    public boolean removeProperty(long propId)
    {
        if (filePath == null) return false;
        return AFPNative.removeProperty0(propId, filePath);
    }

    /**
     ** Remove 'count' number of properties.
     **
     ** @param  count  number of properties to delete
     **
     ** @return the number of deleted properties
     **
     ** @see PropertyCollection#addProperty
     **/
    public int removeProperties(int count)
    {
        if (filePath == null) return 0;
        return AFPNative.removeProperties0(count, filePath);
    }

    /**
     ** Get the value of a property, given its id
     **
     ** @param   id  user-defined long id for the property
     **
     ** @return  the value of the property with 'id'
     **          <em>null</em> if 'id' is invalid
     **/
    public String getProperty(long id)
    {
        if (filePath == null) return null;
        return AFPNative.getProperty0(id, filePath);
    }

    /**
     ** Get rid of this property collection
     **/
    public boolean destroy()
    {
        if (filePath == null) return false;

        try
        {
            PenletStoragePool fs = new PenletStoragePool("");
             // filePath is cleared only after a successful delete, so a failed or throwing delete
             // leaves the collection usable.
             if (! fs.delete(filePath))
             {
                 return false;
             }

            filePath = null;
            return true;
        }
        catch(IOException ex)
        {
            return false;
        }
    }

    /**
     ** Get number of properties in the collection
     **
     ** @return the number properties
     **/
    public int getPropertyCount()
    {
        if (filePath == null) return 0;
        return AFPNative.getPropertyCount0(filePath);
    }
}
