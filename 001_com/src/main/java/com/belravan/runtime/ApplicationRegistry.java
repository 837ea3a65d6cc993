package com.belravan.runtime;

import com.belravan.configuration.SystemConfig;
import com.belravan.hardware.PenletDataBase;
import com.belravan.hardware.RuntimeNative;
import com.belravan.hardware.StorageNative;
import com.belravan.i18n.Locale;
import com.belravan.isolate.IsolateCommon;
import com.belravan.storage0.VFSFile;
import com.belravan.storage0.VFSInputStream;
import com.belravan.storage0.VFSOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Application registry is a utility that returns an enumeration
 * of information about applications installed on a pen taking into
 * account the user's selected locale.  Each element in the enumeration
 * returned by getElements() is an ApplicationRegistryNode.
 *
 */
public final class ApplicationRegistry {

	private ApplicationRegistry() {
	}

	/**
	 * Returns an enumeration of ApplicationRegistryNode for user's locale
	 * from user settings.
	 * @return An enumeration where each element contain information
	 * about the installed applications.
	 */
	public static Enumeration getElements() {
		return getElements(SystemConfig.getInstance().getLocale());
	}

	/**
	 * In-memory cache, valid only for dataLocale. The file below is a second cache that survives
	 * restarts.
	 */
	static Vector data = null;
	static Locale dataLocale = null;
    private static String fileName = "/appreg/SystemPenlet/appReg.bin";
    
    /** Drops the in-memory registry; the next getElements reads it again. */
    public static void reload() {
        data = null;
    }

    /**
     * Deletes only the file; the in-memory data remains, so calls with the same locale still
     * return it. Errors such as a missing file are ignored.
     */
    public static void clearCache() {
        try {
            StorageNative.delete0(fileName);
        } catch (Exception e) {
        }
    }

	/**
	 * Get an enumeration of applications in the penlet
	 * aware of the specified locale. The result is cached in a file
	 * and reused while the locale stays the same.
	 * @param l the locale to be used for formatting application names
	 * @return An Enumeration where each element contain information
	 * about the installed applications
	 */
	public static Enumeration getElements(Locale l) {
		// dataLocale is always set whenever data is non-null, so this equals call cannot see null.
		if (data != null && dataLocale.equals(l))
			return data.elements();
		int i;
		boolean useFile = dataLocale == null || dataLocale.equals(l);
		dataLocale = l;
        Hashtable name2id;
        VFSFile file = new VFSFile(fileName);
        if (useFile && file.exists()) {
            DataInputStream dis = null;
            try {
                InputStream fis = new VFSInputStream(fileName);
                byte[] b = new byte[(int)file.length()];
                try {
                    fis.read(b);
                } finally {
                    fis.close();
                }
                fis = new ByteArrayInputStream(b);
                dis = new DataInputStream(fis);
                // File format: an int count, then that many serialized nodes, matching the writer
                // below.
                int number = dis.readInt();
                data = new Vector(number);
                for (i = 0; i < number; i++) {
                    ApplicationRegistryNode appreg = new ApplicationRegistryNode(dis);
                    data.addElement(appreg);
                }
                dis.close();
                return data.elements();
            } catch (Exception ex) {
                // Any read failure deletes the file and falls through to rebuild. A partly filled
                // data is replaced below.
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (Exception ex1) {}
                }
                IsolateCommon.log.error("Failed to load cached app registry.  Will try to regenerate it");
                ex.printStackTrace();
                try {
                    file.delete();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        
        int[] ids = PenletDataBase.getAllPenlets();
        name2id = new Hashtable();
        // Maps each class name to its penlet id so the nodes below can carry the id.
        for (i = 0; i < ids.length; i++) {
            String name = PenletDataBase.getPenletClassName(ids[i]);
            System.out.println(name+" "+ids[i]);
            name2id.put(name, new Integer(ids[i]));
        }
        long t = SystemConfig.getInternalTime();
        int num = 0;
        String[] contents = new String[64];  // class names are read in batches of this size
        data = new Vector();
		while (true) {
            // Pages through class names from offset num. A batch shorter than 64 ends the loop:
            // 130 names take batches 64, 64, 2, and exactly 128 takes a final empty batch.
            int n = RuntimeNative.getClassNames(contents, num);
			for (i = 0; i < n; i++) {
                // Every returned class name must be in name2id; otherwise unboxing the missing
                // Integer throws NullPointerException.
                ApplicationRegistryNode appreg = new ApplicationRegistryNode(l, contents[i], ((Integer)name2id.get(contents[i])).intValue()); 
				data.addElement(appreg);
			}
			if (n < contents.length)
				break;
			num += n;
		}
        if (ApplicationRegistryNode.collator != null)
			ApplicationRegistryNode.collator = null;
        DataOutputStream fo = null;
        try {
            fo = new DataOutputStream(new VFSOutputStream(fileName));
            fo.writeInt(data.size());
            for (i = 0; i < data.size(); i++) {
                ((ApplicationRegistryNode)data.elementAt(i)).serialize(fo);
            }
            fo.close();
        } catch (Exception ex) {
            if (fo != null)
                try {
                    fo.close();
                } catch (IOException ex1) {}
            ex.printStackTrace();
            try {
                file.delete();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }
        }
		IsolateCommon.log.info("ApplicationRegistry.getElements " + data.size()
				+ " elements " + "in " + (SystemConfig.getInternalTime() - t)
				+ " milliseconds");
		return data.elements();
	}
}
