/*
 * Holds the metadata for one file going into a bundle: its path, version, transfer order, GUID,
 * name, type and action. The path constructor checks that the file exists and then inspects it by
 * extension. Names containing ".dfu" are read through DfuUtils as firmware with transfer order
 * "1". Other files get "5", and ".jar" or ".afd" files also have attributes read from inside the
 * archive. The Node constructor runs that inspection first and then overrides values with any
 * attributes present on the element. The seven-string constructor stores its values as given and
 * does not touch the disk.
 */
package com.belravan.bundlebuilder;

import com.belravan.bundlebuilder.utils.DfuInfo;
import com.belravan.bundlebuilder.utils.DfuUtils;
import com.belravan.bundlebuilder.utils.ZipUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class File
{
    /**
     * Zip entry whose presence, together with AFDINFO, marks an .afd as valid.
     */
    private static final String MANIFEST            = "META-INF/MANIFEST.MF";

    /**
     * Properties entry in an .afd; its title, guid and afdversion keys give the name, GUID and
     * version.
     */
    private static final String AFDINFO             = "main.info";
    private static final String AFD_TITLE           = "title";
    private static final String AFD_GUID            = "guid";
    private static final String AFD_VERSION         = "afdversion";

    private static final String PAK_VERSION         = "Penlet-Version";

    private static final String TYPE_PAPERPRODUCT   = "PaperProduct";

    /**
     * Default action set for every file that the path constructor inspects.
     */
    public static final String  ACTION_ADDING       = "Adding";

    private String              file;
    private String              version;
    private String              transferorder;
    private String              guid;
    private String              name;
    private String              type;
    private String              action;

    public File(String srcFile) throws FileNotFoundException
    {
        // Only existence is checked, so a directory path also passes.
        if (!new java.io.File(srcFile).exists())
        {
            throw new FileNotFoundException(srcFile + " does not exist.");
        }

        System.out.println("Inspecting File " + srcFile);

        file = srcFile;
        // A random GUID is the default; a DFU replaces it with its file name, and a jar with its
        // manifest's Penlet-Class value when it has a manifest.
        guid = UUID.randomUUID().toString();
        action = ACTION_ADDING;

        // contains is used rather than endsWith, and DFU is tested first, so "tool.dfu.jar" is
        // treated as firmware rather than as a jar.
        if (srcFile.toLowerCase().contains(".dfu"))
        {

            DfuInfo info = DfuUtils.getDfuInfo(srcFile);
            // A firmware GUID is the bare file name, e.g. "fw/pen.dfu" gives "pen.dfu".
            guid = new java.io.File(file).getName();
            version = info.getVersion();
            name = info.getName();
            transferorder = "1";
            type = "Firmware";
        }
        else
        {
            // Files with no recognized extension also get order "5" but keep the random GUID and a
            // null name, version and type.
            transferorder = "5";
            if (srcFile.toLowerCase().contains(".jar"))
            {
                getAttributesFromJar(srcFile);
            }
            else if (srcFile.toLowerCase().contains(".afd"))
            {
                getAttributesFromAFD(srcFile);
            }

        }

    }

    /**
     * Full Constructor called by a BundleDefHandler
     */
    public File(String name,
                String fileName, String GUID, String version, String transferOrder,
                String fileType, String action)
    {
        this.name = name;
        this.file = fileName;
        this.guid = GUID;
        this.version = version;
        this.transferorder = transferOrder;
        this.type = fileType;
        this.action = action;
    }

    /**
     * Default Constructor
     */
    public File()
    {

    }

    /**
     * Inspects the file named by the node's "fileName" attribute, then applies
     * any attributes given on the node.
     */
    public File(Node node) throws FileNotFoundException, DOMException
    {
        // The fileName attribute is required; getNamedItem returns null when it is absent, so the
        // call chain throws NullPointerException.
        this(node.getAttributes().getNamedItem("fileName").getNodeValue());
        Node n;
        NamedNodeMap atts = node.getAttributes();

        // Each value is overridden only if its attribute is present; otherwise the value found by
        // inspection remains.
        if ((n = atts.getNamedItem("name")) != null)
        {
            this.name = n.getNodeValue();
        }
        if ((n = atts.getNamedItem("GUID")) != null)
        {
            this.guid = n.getNodeValue();
        }
        if ((n = atts.getNamedItem("action")) != null)
        {
            this.action = n.getNodeValue();
        }
        if ((n = atts.getNamedItem("transferOrder")) != null)
        {
            this.transferorder = n.getNodeValue();
        }
        if ((n = atts.getNamedItem("fileType")) != null)
        {
            this.type = n.getNodeValue();
        }
        if ((n = atts.getNamedItem("version")) != null)
        {
            this.version = n.getNodeValue();
        }

    }

    private void getAttributesFromAFD(String srcFile)
    {
        Properties manifest = ZipUtils.getZipProperties(srcFile, MANIFEST);
        Properties afdInfo = ZipUtils.getZipProperties(srcFile, AFDINFO);

        // If either entry cannot be read, the values from the constructor stay: the random GUID,
        // ACTION_ADDING, and a null name, version and type.
        if (manifest == null || afdInfo == null)
        {
            System.out.println(srcFile + " is not a valid afd.");
        }
        else
        {
            // trimmed keeps the value already held when a key is missing from main.info.
            this.version = trimmed(afdInfo.getProperty(AFD_VERSION), this.version);
            this.action = ACTION_ADDING;
            this.type = TYPE_PAPERPRODUCT;
            this.guid = trimmed(afdInfo.getProperty(AFD_GUID), this.guid);
            this.name = trimmed(afdInfo.getProperty(AFD_TITLE), this.name);
        }
    }

    private static String trimmed(String value, String fallback)
    {
        // For example " 2.1 " gives "2.1", and null gives the fallback unchanged.
        return value == null ? fallback : value.trim();
    }

    private void getAttributesFromJar(String srcFile)
    {
        try
        {
            JarFile jarFile = new JarFile(srcFile);
            try
            {
                Manifest mf = jarFile.getManifest();
                if (mf != null)
                {
                    Attributes atts = mf.getMainAttributes();
                    // These are assigned directly, so a missing manifest attribute sets the field
                    // to null and drops the random GUID.
                    this.version = atts.getValue(PAK_VERSION);
                    this.guid = atts.getValue("Penlet-Class");
                    this.name = atts.getValue("Penlet-Name");
                }
            }
            finally
            {
                // The jar is closed even when reading the manifest throws.
                jarFile.close();
            }
        }
        catch (IOException e)
        {
            // After an IOException the file is still marked as a PenApp, with only the values set
            // earlier.
            e.printStackTrace();
        }

        this.type = "PenApp";
        this.action = ACTION_ADDING;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return this.type;
    }

    public void setSrcVersion(String srcVersion)
    {
        this.version = srcVersion;
    }

    public void setSrcTransferorder(String srcTransferorder)
    {
        this.transferorder = srcTransferorder;
    }

    public void setGUID(String GUID)
    {
        this.guid = GUID;
    }

    public void setSrcName(String srcName)
    {
        this.name = srcName;
    }

    public String getSrcFile()
    {
        return this.file;
    }

    public String getSrcVersion()
    {
        return this.version;
    }

    public String getSrcTransferorder()
    {
        return this.transferorder;
    }

    public String getAction()
    {
        return this.action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getSrcName()
    {
        return this.name;
    }

    public String getGUID()
    {
        return this.guid;
    }

    public String getFileName()
    {
        // Returns only the last path component, while getSrcFile returns the path as it was given.
        return new java.io.File(file).getName();
    }

}
