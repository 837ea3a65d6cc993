package com.belravan.sdk.penlet;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;

import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.PartInitException;

/**
 * The Penlet project nature. A penlet project adds this nature in order to
 * get access to the metadata in the ant build.xml file for the project.
 * 
 *
 */
public interface PenletNature extends IProjectNature {
    /**
     * String used to register this nature type in eclipse.
     */
    public static final String NATURE_ID = "com.belravan.sdk.penletProject.PenletNature";

    /**
     * String to get the application name property in the project.
     */
    public static final String APP_NAME = "app.name";

    /**
     * String to get the penlet class name property in the project.
     */
    public static final String CLASS_NAME = "app.penlet.class";
    
    /**
     * Workbench view ID of the penlet information view. It must equal the ID the view is
     * registered under, or lookups by this ID find nothing.
     */
    public static final String PENLET_INFO_VIEW_ID = "com.belravan.sdk.views.PenletView";
    
    /**
     * Workbench view ID of the debug view. Like the info view ID, it must match the ID the view is
     * registered under.
     */
    public static final String PENLET_DEBUG_VIEW_ID = "com.belravan.sdk.views.DebugView";
    
    /**
     * File extensions accepted as penlet resources: the audio list followed by the image list.
     * Entries are lower case and have no leading dot. When adding a type here, also add it to
     * SUPPORTED_AUDIOTYPE or SUPPORTED_IMAGETYPE so the three lists stay consistent.
     */
    public static final String[] SUPPORTED_RESOURCE_FILETYPE = new String [] {
    	"wav", "wv", "wpk", "aac",
    	"bmp", "jpg", "jpeg", "png", "gif", "arw", 
    };

    /**
     * Audio extensions, lower case with no dot. Each one must also appear in
     * SUPPORTED_RESOURCE_FILETYPE.
     */
    public static final String[] SUPPORTED_AUDIOTYPE = new String [] {
    	"wav", "wv", "wpk", "aac",
    };

    /**
     * Image extensions, lower case with no dot. Each one must also appear in
     * SUPPORTED_RESOURCE_FILETYPE.
     */
    public static final String[] SUPPORTED_IMAGETYPE = new String [] {
    	"bmp", "jpg", "jpeg", "png", "gif", "arw",
    };

    
    /**
     * Returns the Java project that backs this nature.
     * @return Java project associated with this nature.
     */
    public IJavaProject getJavaProject();
    
    /**
     * Returns a property from the build.xml file.
     * @param name Name of the ant property.
     * @return The value of that property.
     * @throws IOException if there is a problem reading the build.xml file.
     */
    public String getPenletProperty(String name) throws IOException;
    
    /**
     * Returns the long name of the application.
     * @return the long name of the application or null if it doesn't exist.
     * @throws IOException if there is a problem reading the build.xml file.
     */
    public String getAppName() throws IOException;
    
    /**
     * Returns the pathname of the JAR file for this penlet.
     * @return Path of the JAR file.
     * @throws IOException if there is a problem reading the build.xml file.
     */
    public String getJarPathname() throws IOException;
    
    /**
     * Returns the name of the group for this application. A group is a set of versions of the
     * same app.
     * @return the group name for this application.
     * @throws IOException if there is a problem reading the build.xml file.
     */
    public String getGroupName() throws IOException;
    
    /**
     * Sets the name of the group for this application. A group is a set of versions of the
     * same app.
     * @param groupName Group name
     * @throws IOException if there is a problem saving the value to the build.xml file.
     */
    public void setGroupName(String groupName) throws IOException;
    
    /**
     * Returns the group version for this application.
     * @return the group version for this application.
     * @throws IOException if there is a problem reading the build.xml file.
     */
    public String getGroupVersion() throws IOException;
    

    /**
     * Sets the group version for this application.
     * @param version Version for the group.
     * @throws IOException if there is a problem saving the value to the build.xml file.
     */
    public void setGroupVersion(String version) throws IOException;

    /**
     * Checks if group version is same as penlet version for this application. 
     */
    public boolean isUsePenletNameVersionForGroup() throws IOException;

    
    /**
     * Add an event handler to the penlet class.
     * @param id Id of the area.
     * @param name Name of the area
     * @param type Type of event 
     * @throws IllegalArgumentException if the arguments are invalid
     * @throws CodeGenerationException if the event handler could not be added
     */
    public void addAreaHandler(int id, String name, AreaEventType type) 
    throws IllegalArgumentException, CodeGenerationException;

    /**
     * Removes an area handler if it exists.
     * 
     * @param id Id of the area to edit
     * @param type Type of event
     * @throws CodeGenerationException if an error occurs while modifying the penlet class
     */
    public void removeAreaHandler(int id, AreaEventType type) 
    throws CodeGenerationException;
    
    /**
     * Renames an area
     * 
     * @param oldName Name of the area in the Penlet class
     * @param newName Name to change the area to.
     * @throws IllegalArgumentException if newName is invalid
     * @throws UnknownAreaException if an area with the old name could not be found.
     * @throws CodeGenerationException if an error occurs while modifying the penlet class
     */
    public void renameArea(String oldName, String newName)
    throws IllegalArgumentException, UnknownAreaException, CodeGenerationException;
    
    /**
     * Return the set of areas that are in the penlet class.
     * 
     * @return Map from area ID to the description of the area
     * @throws CodeGenerationException if an error occurs while reading the penlet class
     * @throws CoreException if an Eclipse exception happens
     */
    public Map<Integer, AreaDesc> getAreas() throws CodeGenerationException, CoreException;

    /**
     * Opens an editor for the area event.
     *
     * @param id Id of the area.
     * @param type Type of event.
     * @return True if the editor was opened, false if not
     * @throws IllegalArgumentException if the arguments are invalid
     * @throws UnknownAreaException if a handler could not be found for the area.
     * @throws JavaModelException if something goes wrong accessing java classes
     * @throws PartInitException if the editor could not be opened
     * @throws CoreException if an Eclipse error occurs
     */
    public boolean openEditor(int id, AreaEventType type) 
    throws IllegalArgumentException, UnknownAreaException, JavaModelException, PartInitException, CoreException;

    /**
     * Add an event listener to the penlet class.
     * @param type Type of event listener 
     * @throws IllegalArgumentException if the parameters are invalid
     * @throws CodeGenerationException if the event listener could not be added
     */
    public void addEventListener(EventListenerType type) 
    throws IllegalArgumentException, CodeGenerationException;

    /**
     * Sets the event listeners of the penlet class.
     * 
     * @param set Event listener types the penlet class should have.
     * @throws CodeGenerationException if an error occurs while modifying the penlet class
     */
    public void setEventListeners(EnumSet<EventListenerType> set) 
    throws CodeGenerationException;
    
    /**
     * Returns the event listener types the penlet class currently has, the read counterpart of
     * setEventListeners. It throws CodeGenerationException if the class cannot be read and
     * CoreException for Eclipse errors.
     */
    public EnumSet<EventListenerType> getEventListeners()
    throws CodeGenerationException, CoreException;
}
