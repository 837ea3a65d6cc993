package com.belravan.penlet;

import com.belravan.configuration.SystemConfig;
import com.belravan.hardware.PenletDataBase;
import com.belravan.i18n.Locale;
import com.belravan.isolate.IsolateCommon;
import com.belravan.runtime.ApplicationRegistry;
import com.belravan.runtime.ApplicationRegistryNode;
import com.belravan.runtime.PenletContextCommon;
import com.belravan.storage.PenletStorage;
import com.belravan.storage0.InternalPenletStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The QuickLaunch class provides a way for penlets to add or
 * remove quick launch entries. The entries are stored in the penlet's
 * {@link com.belravan.storage.PenletStorage}, with a backup copy.
 * 
 */
public class QuickLaunch {
    /**
     * Defines an {@link Entry} with localized names and a String[] args entry.
     *
     */
    public static class Entry {
        /**
         * One name per Locale; setName on an existing locale replaces the name.
         */
        private Hashtable localeNames = new Hashtable();
        private String[] args;

        /**
         * Used only by loadVersion1, which fills in names and args.
         */
        private Entry() { }
        
        /**
         * The name is stored under EN_US. The array is kept as given, so later changes to it by
         * the caller show up here.
         */
        public Entry(String defaultEnglishName, String[] args) {
            setName(Locale.EN_US, defaultEnglishName);
            this.args = args;
        }
        
        public String getName(Locale locale) {
            return (String) localeNames.get(locale);
        }
        
        public void setName(Locale locale, String name) {
            localeNames.put(locale, name);
        }
        
        /**
         * Gets the name associated with this QuickLaunch 
         * entry in the EN_US locale.
         */
        public String getDefaultEnglishName() {
            return getName(Locale.EN_US);
        }
        
        /**
         * Gets the args of this entry.
         */
        public String[] getArgs() {
            return args;
        }
        
        /**
         * Layout: int locale count, then per locale language, country, variant and name as UTF
         * strings; then int arg count and each arg. Hashtable order is unspecified, so locale
         * order in the file may vary.
         */
        void saveVersion1(DataOutputStream dos) throws IOException {
            dos.writeInt(localeNames.size());
            for (Enumeration e = localeNames.keys(); e.hasMoreElements(); ) {
                Locale locale = (Locale) e.nextElement();
                String name = (String) localeNames.get(locale);
                dos.writeUTF(locale.getLanguage());
                dos.writeUTF(locale.getCountry());
                dos.writeUTF(locale.getVariant());
                dos.writeUTF(name);
            }
            // Null args are written as count 0, so after a reload args is an empty array, not
            // null.
            if (args == null) {
                dos.writeInt(0);
            } else {
                dos.writeInt(args.length);
                for (int i = 0; i < args.length; i++) {
                    // writeUTF throws on a null string, so null names or arguments abort the save.
                    dos.writeUTF(args[i]);
                }
            }
        }
        
        /**
         * Must read fields in exactly the order saveVersion1 writes them. A negative arg count
         * throws NegativeArraySizeException.
         */
        static Entry loadVersion1(DataInputStream dis) throws IOException {
            Entry entry = new Entry();
            int localeCount = dis.readInt();
            for (int i = 0; i < localeCount; i++) {
                String lang = dis.readUTF();
                String country = dis.readUTF();
                String variant = dis.readUTF();
                entry.localeNames.put(Locale.getLocale(lang, country, variant), dis.readUTF());
            }
            int argCount = dis.readInt();
            entry.args = new String[argCount];
            for (int j = 0; j < argCount; j++) {
                entry.args[j] = dis.readUTF();
            }
            return entry;
        }
    }
    
    private static final String SAVED_QUICK_LAUNCH_FILE = "quicklaunch.bin";
    private static final String SAVED_QUICK_LAUNCH_FILE_BACKUP = "quicklaunch.backup.bin";
    /**
     * Written first in every file. On load a mismatch is only logged and reading continues.
     */
    private static final int SAVED_QUICK_LAUNCH_FILE_MAGIC = 1739269069;
    /**
     * Written into every file, but internalLoad skips it and always parses version 1 layout.
     */
    private static final int SAVED_QUICK_LAUNCH_FILE_VERSION = 1;

    private Vector entries = new Vector();
    private PenletStorage ps;
    
    QuickLaunch(int instanceId) {
        // Storage location is derived from the instance id and the penlet's class name.
        this(new InternalPenletStorage(
                PenletContextCommon.calculateStoragePath(
                instanceId,
                PenletContextCommon.getNameFromClassName(
                PenletDataBase.getPenletClassName(instanceId)))));
    }
    
    QuickLaunch(PenletStorage ps) {
        this.ps = ps;
        // Entries already saved are present as soon as the constructor returns.
        load();
    }
    
    /**
     * Returns the names of all APP and QUICKLAUNCH menus in the system locale.
     * 
     * @return array of menu names
     */
    public static String[] getAllCommands() {
        // Uses the system locale at the time of the call.
        return getAllCommands(SystemConfig.getInstance().getLocale()); 
    }
    
    public static String[] getAllCommands(Locale locale)
	{
		Vector items = new Vector();
		for (Enumeration appIterator = ApplicationRegistry.getElements(locale); appIterator.hasMoreElements();)
		{
			ApplicationRegistryNode node = (ApplicationRegistryNode) appIterator.nextElement();
			ApplicationRegistryNode.MenuInfo[] menus = node.getMenus();
			for (int m = 0; m < menus.length; m++)
			{
				// Only menus of type APP or QUICKLAUNCH are listed. The literal is on the left, so
				// a null type is simply skipped.
				if ("APP".equals(menus[m].type) || "QUICKLAUNCH".equals(menus[m].type))
				{
					items.addElement(menus[m].getName());
				}
			}
		}
		// Sized to the matches, so no matches gives an empty array, never null.
		String[] result = new String[items.size()];
		items.copyInto(result);
		
		return result;
	}
    
    
    /**
     * Returns an Enumeration of {@link Entry} objects that are currently held.
     *
     *@return enumeration of {@link Entry} objects
     */
    public Enumeration entries() {
        // Changes through addEntry or deleteEntry stay in memory until save() is called.
        return entries.elements();
    }
    
    /**
     * Removes the given Entry object from the list of quick launch entries.
     *
     *@param entry to delete from the list
     */
    public void deleteEntry(Entry entry) {
        // Entry does not override equals, so the same object obtained from entries() must be
        // passed.
        entries.removeElement(entry);
    }
    
    /** 
     * Adds a QuickLaunch entry.
     *
     * @param entry entry to add to the QuickLaunch menu
     */
    public void addEntry(Entry entry) {
        // Duplicates are not checked for; adding the same entry twice stores it twice.
        entries.addElement(entry);
    }
    
    /**
     * Saves the current list of QuickLaunch {@link Entry} objects and reloads
     * the application registry.
     */
    public void save() {
        long time = SystemConfig.getInternalTime();
        // Main file is written first, then the backup with the same content. When the main file
        // fails, the backup keeps the last stored entries, which load() then restores.
        if (internalSave(SAVED_QUICK_LAUNCH_FILE)) {
            internalSave(SAVED_QUICK_LAUNCH_FILE_BACKUP);
        }
        System.out.println("Stored " + entries.size() + " Quick Launch entries in " + 
                (SystemConfig.getInternalTime() - time) + "ms");
        // The registry is reloaded and its cache cleared after both writes, so menus pick up the
        // stored entries.
        IsolateCommon.reloadApplicationRegistry();
        ApplicationRegistry.clearCache();
    }
    
    /**
     * Errors are printed, not thrown, so callers of save() get no failure signal. Returns true
     * when every entry was written.
     */
    boolean internalSave(String fileName) {
        try {
            OutputStream os = ps.openOutputStream(fileName);
            DataOutputStream dos = new DataOutputStream(os);
            try {
                dos.writeInt(SAVED_QUICK_LAUNCH_FILE_MAGIC);
                dos.writeInt(SAVED_QUICK_LAUNCH_FILE_VERSION);
                dos.writeInt(entries.size());
                for (int i = 0; i < entries.size(); i++) {
                    Entry sc = (Entry) entries.elementAt(i);
                    sc.saveVersion1(dos);
                }
            } finally {
                dos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns true only when the file exists and every entry was read. Entries are appended as
     * read, so a read failing partway leaves those already read in the list.
     */
    boolean internalLoad(String fileName) {
        try {
            if (ps.exists(fileName)) {
                InputStream is = ps.openInputStream(fileName);
                DataInputStream dis = new DataInputStream(is);
                try {
                    int magic = dis.readInt();
                    if (magic != SAVED_QUICK_LAUNCH_FILE_MAGIC) {
                        System.out.println("Saved Command file has bad magic: " + magic);
                    }
                    // skip the version field
                    dis.readInt();
                    int count = dis.readInt(); 
                    for (int i = 0; i < count; i++) {
                        Entry sc = Entry.loadVersion1(dis);
                        entries.addElement(sc);
                    }
                } finally {
                    dis.close();
                }
                return true;
            } else {
                System.out.println("Could not find Quick Launch entries: " + fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    void load() {
        long time = SystemConfig.getInternalTime();
        // On failure of the main file the backup is tried. If the backup loads, the main file is
        // rewritten from it.
        if (!internalLoad(SAVED_QUICK_LAUNCH_FILE)) {
            System.out.println("Loading back up Quick Launch entries");
            entries.removeAllElements();
            if (internalLoad(SAVED_QUICK_LAUNCH_FILE_BACKUP)) {
                internalSave(SAVED_QUICK_LAUNCH_FILE);
            }
        }
        System.out.println("Loaded " + entries.size() + " Quick Launch entries in " + 
                (SystemConfig.getInternalTime() - time) + "ms");
    }
}
