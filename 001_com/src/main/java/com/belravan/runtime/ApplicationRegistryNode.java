/*
 * Describes one registered application and the menu entries it offers, and converts that
 * description to and from a binary stream. A node is built in one of two ways: restored from a
 * DataInputStream in the format `serialize` writes, or built from a locale, class name and
 * instance id. In the second case it reads registry properties through `RuntimeNative.getValue0`
 * and localized texts from a "menu.txt" resource. Entry 0 of the menu list always stands for the
 * penlet itself. It is followed by one entry per id named in the comma-separated "menus" property.
 * Strings on the stream are an int length, with -1 for null, followed by that many chars.
 */
package com.belravan.runtime;

import com.belravan.configuration.PropertiesConfig;
import com.belravan.hardware.PenletDataBase;
import com.belravan.hardware.RuntimeNative;
import com.belravan.i18n.Collator;
import com.belravan.i18n.I18nConfig;
import com.belravan.i18n.Locale;
import com.belravan.ui.MediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The ApplicationRegistryNode holds information about an entry in the ApplicationRegistry.
 * Each node of this type corresponds to a single application.
 * The MenuInfo class holds info about the individual menus
 * that are a part of that ApplicationRegistryNode.
 */

public final class ApplicationRegistryNode 
{
    /**
     * Values for a menu's type property; MENU_TYPE_APP is the default used when a menu gives no
     * type.
     */
    public static final String MENU_TYPE_APP = "APP";
	public static final String MENU_TYPE_FOLDER = "FOLDER";

	public static final String MENU_TYPE_DATA = "DATA";
	
	/**
	 * Property key whose comma-separated value becomes a menu's args array through toStringArray.
	 */
	public static final String ARGS = "args";
	
    /**
     * Property keys for the list of menu ids and for a menu's type and icon; per-menu keys take
     * the form "<id>.<key>".
     */
    private static final String MENUS = "menus";
	private static final String TYPE = "type";
	private static final String ICON = "icon";

    /**
     * Public property keys; NAME, SOUND and ICON may come from the localized menu.txt, while
     * CATEGORY and ARGS are read only from the registry.
     */
    public static final String NAME = "name";
    public static final String KEY = "key";
	public static final String CLASSNAME = "appclassname";
	public static final String CATEGORY = "category";
	public static final String SOUND = "sound";

    /**
     * Each option in the menu has an associated MenuInfo object, which is contained
     * in an array of these objects within the ApplicationRegistryNode.
     */
    public class MenuInfo { 
        /**
         * Inner, non-static class: it uses the enclosing node's readString, writeString and
         * className, so each MenuInfo belongs to one node.
         */
        public final String id;
        private final String name;
        private final String soundFile;
        private final String imageFile; 
        public final String category;
        public final String[] args;
        public final String type;
        public final int instanceId;
        
        /**
         * Lower-cased name built by the second constructor; when restored from a stream it is
         * whatever value was stored.
         */
        private final String key;
        
        /**
         * Fields are read in exactly the order serialize writes them, so any change to one must be
         * mirrored in the other; a stored args count of 0 gives an empty array, not null.
         */
        MenuInfo(DataInputStream tis) throws IOException
        {
            instanceId = tis.readInt();
            id = readString(tis);
            name = readString(tis);
            soundFile = readString(tis);
            imageFile = readString(tis);
            category = readString(tis);
            type = readString(tis);
            key = readString(tis);
            
            
            int len = tis.readInt();
            args = new String[len];
            for (int i = 0; i < len; i ++) {
            	args[i] = readString(tis);
            }
        }
        void serialize(DataOutputStream tos) throws IOException{
            tos.writeInt(instanceId);
            writeString(tos, id);
            writeString(tos, name);
            writeString(tos, soundFile);
            writeString(tos, imageFile);
            writeString(tos, category);
            writeString(tos, type);
            writeString(tos, key);
            
            // A null args array is written as count 0, so after a round trip args comes back as an
            // empty array rather than null.
            if (args == null) {
                tos.writeInt(0);
            }
            else {
                tos.writeInt(args.length);
                for (int i = 0; i < args.length; i++) {
                    writeString(tos, args[i]);
                }
            }
        }

        /**
         * The sound path is made absolute: "beep.wav" becomes "/beep.wav", while null, a
         * one-character name, or a name already starting with "/" is kept as is.
         */
        MenuInfo(String iId, String iName, String iSound, String iImage, String iCategory, String iArgs, String iType, int iInstanceId)
        {
        	instanceId = iInstanceId;
            id = iId;
            name = iName;
            if ((iSound != null) && !iSound.startsWith("/") && iSound.length()>1)
            	iSound = "/" + iSound;
            soundFile = iSound;
            imageFile = iImage;
            category = iCategory;
            // args is null when iArgs is null or holds only commas and blanks.
            args = toStringArray(iArgs);
            type = iType;
            
            if (iName == null)
            	key = "";
            else
            	key = iName.toLowerCase();
        }

        /**
         * Get the voice menu stream for an object.
         * 
         * @return The opened voice menu inputstream, or null if there is no sound file.
         * 	It is the caller's responsibility to close this stream.
         */
        public InputStream getVoiceMenuStream()
        {
        	// A null or empty sound name returns null without a lookup; otherwise the resource is
        	// fetched from the application named by the enclosing node's className.
        	String soundFileName = getLocalizedSoundFile();
        	return (soundFileName != null && 0 != soundFileName.length())? Runtime.getAppResource(className, soundFileName):null;
        }
        
        
        /**
         * 
         * @return The sound file name as specified in the registry descriptor file
         */
        private String getLocalizedSoundFile()
        {
        	// Returns the stored name unchanged; the localized choice was already made by
        	// getLocaleValue when the node was built.
        	String localizedSoundfile = soundFile;
        	
        	return localizedSoundfile;
        }
        
       
        /**
         * Get the image file.
         * 
         * @return The image file name
         */
        private String getLocalizedImageFile()
        {
            return imageFile;
        }

        /**
         * Get the MIME type of the sound file.
         * @return The MIME type (e.g. "audio/x-wav") or null if the sound file name
         * 	is null.
         */
        public String getVoiceMenuMimeType()
        {
        	// Only null short-circuits here; an empty name, which getLocaleValue yields when
        	// nothing is found, is still passed to MediaPlayer.getMimeType.
        	String soundFileName = getLocalizedSoundFile();
        	
            if (soundFileName == null) {
                return null;
            }
            
            
            return MediaPlayer.getMimeType(soundFileName);
            
        }


        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("name=").append(name);
            buf.append(", sound=").append(soundFile);
            buf.append(", image=").append(imageFile);
            buf.append(",category=").append(category);
            buf.append(", args=").append(args);
            buf.append(", type=").append(type);
            return buf.toString();
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }
    }
    
    static Collator collator = null;
    
    /**
     * Restores a node written by serialize: the class name, then a count, then that many MenuInfo
     * records; a negative count throws NegativeArraySizeException.
     */
    ApplicationRegistryNode(DataInputStream tis) throws IOException
    {
        className = readString(tis);
        int length = tis.readInt();
        menuList = new MenuInfo[length];
        for (int i = 0; i<length; i++) {
            menuList[i] = new MenuInfo(tis);
        }
    }

    void serialize(DataOutputStream tos) throws IOException {
        writeString(tos, className);
        tos.writeInt(menuList.length);
        for (int i = 0; i<menuList.length; i++) {
            menuList[i].serialize(tos);
        }
    }
    /**
     * Decodes an int length followed by that many chars read with readChar; a negative length
     * gives null. For example, "ab" takes 4 + 2 × 2 = 8 bytes.
     */
    String readString(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        if (length<0) return null;
        char[] c = new char[length];
        for (int i = 0; i<length; i++) {
            c[i] = dis.readChar();
        }
        return new String(c);
    }
    /**
     * Counterpart of readString: null is written as length -1, so null and "" stay distinct after
     * a round trip.
     */
    void writeString(DataOutputStream dos, String v) throws IOException {
        if (v == null) {
            dos.writeInt(-1);
        }
        else {
            dos.writeInt(v.length());
            for (int i = 0; i<v.length(); i++) {
                dos.writeChar(v.charAt(i));
            }
        }
    }
    
    /**
     * className must be assigned first, because getValue and every property lookup below read
     * through it.
     */
    protected ApplicationRegistryNode(Locale locale, String aClassName, int instanceId)
    {
        className = aClassName;
        
        String menuString = getValue(MENUS);
        String[] menuArray = toStringArray(menuString);
        
        // A missing or blank "menus" property leaves the list with only the penlet's own entry.
        if (null == menuArray) {
            menuArray = EMPTY_STRING_ARRAY;
        }

        // The first menu item links to the Penlet itself and has an empty id.

        menuList = new MenuInfo[menuArray.length + 1];
        int menuIndex = 0;
        String jarFile = "/" + PenletDataBase.getPenletClassPath(className);

        // Look for a localized menu file, falling back to the one in the penlet jar.
        InputStream stream = I18nConfig.getRemoteLocalizedResourceStream(jarFile, locale, "menu.txt");
        
    	// When no localized menu.txt is found, the file is read from the root of the penlet's own
    	// jar.
    	if(stream == null)
        {
        	VirtualVM jis = new VirtualVM(jarFile);
        	stream = jis.getResourceAsStream("/menu.txt");
        }
        
        PropertiesConfig localeMenuConfig = null;
        // If no menu.txt exists anywhere, localeMenuConfig stays null and getLocaleValue falls
        // back to registry values alone.
        if (null != stream) {
            localeMenuConfig = PenletInstance.createPropertiesConfig(stream);
        }

        // Entry 0 has an empty id and uses unprefixed keys; its type defaults to MENU_TYPE_APP.
        menuList[menuIndex++] = new MenuInfo("",
                                             getLocaleValue(localeMenuConfig, NAME),
                                             getLocaleValue(localeMenuConfig, SOUND),
                                             getLocaleValue(localeMenuConfig, ICON),
                                             getValue(CATEGORY),
                                             getValue(ARGS),
                                             getValue(TYPE, ApplicationRegistryNode.MENU_TYPE_APP),
                                             instanceId);
        
        // The configured menus follow the Penlet's own menu item, in order.
        for (int i = 0; i < menuArray.length; i++)
        {
            // Entry i+1 uses keys prefixed by the menu id; for id "m1" it reads "m1.name",
            // "m1.sound", "m1.icon", "m1.category", "m1.args" and "m1.type".
            menuList[menuIndex] = new MenuInfo(menuArray[i],
                                               getLocaleValue(localeMenuConfig, menuArray[i]+"."+NAME),
                                               getLocaleValue(localeMenuConfig, menuArray[i]+"."+SOUND),
                                               getLocaleValue(localeMenuConfig, menuArray[i]+"."+ICON),
                                               getValue(menuArray[i]+"."+CATEGORY),
                                               getValue(menuArray[i]+"."+ARGS),
                                               getValue(menuArray[i]+"."+TYPE, ApplicationRegistryNode.MENU_TYPE_APP),
                                               instanceId);

            menuIndex++;
        }

    }

    private static final String EMPTY_STRING_ARRAY[] = new String[0];
    /**
     * Splits on commas, trims each piece and drops empty pieces, so " a, ,b ," gives {"a","b"}; it
     * returns null for null input or when nothing remains, as with " , ".
     */
    private static String[] toStringArray(String iLine) {
        if (iLine == null)
            return null;
        
        Vector v = new Vector(); 
        int ind = 0;
        int nextInd = iLine.indexOf(',');
        while (nextInd >= 0) {
            String s = iLine.substring(ind, nextInd).trim(); 
            if (s.length() > 0)
                v.addElement(s);
            ind = nextInd + 1;
            nextInd = iLine.indexOf(',', ind);
        }
        // The text after the last comma, or the whole line when it has no comma.
        String s = iLine.substring(ind).trim();
        if (s.length() > 0)
            v.addElement(s);
        
        if (v.size() > 0)
        {
	        String[] values = new String[v.size()];
	        v.copyInto(values);
	        return values;
        }
        else
        	return null;
    }

    private String className;
    private MenuInfo[] menuList;

    public String getClassName() {
        return className;
    }

    /**
     * Uses defaultValue only when the registry has no value; an empty string from the registry is
     * kept.
     */
    private String getValue(String key, String defaultValue)
    {
        String value = getValue(key);
        if (value == null)
            value = defaultValue;
        return value;
    }

    /**
     * Lookup order is localized menu.txt, then registry, then ""; it never returns null, so name,
     * sound and icon end up empty rather than null.
     */
    private String getLocaleValue(PropertiesConfig localeMenuConfig, String key) {
		String value = (localeMenuConfig != null) ? localeMenuConfig.getStringValue(key) : null;
		/* Fall back to the registry value, then to an empty string. */
		if (value == null) {
			value = getValue(key);
		}
		if (value == null) {
			value = "";
		}
        return value;
	}
	
    /**
     * Reads the property for this node's class name from the native registry; the result may be
     * null.
     */
    public String getValue(String iProperty)
    {
        return RuntimeNative.getValue0(className, iProperty);
    }

    public MenuInfo[] getMenus()
    {
        return menuList;
    }

    private String getNodeDirectoryName()
    {
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
