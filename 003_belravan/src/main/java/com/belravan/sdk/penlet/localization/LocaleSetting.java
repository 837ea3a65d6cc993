package com.belravan.sdk.penlet.localization;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletClasspathContainer;
import com.belravan.sdk.penlet.core.PenletContainerInitializer;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.util.PenletProjectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class is used for managing set of locale settings and locale-specific information of a penlet project.
 *
 */
public class LocaleSetting {

    /** Default logger */
    private static Logger log = Logger.getLogger(LocaleSetting.class);
    /** name of root node */
    public static final String ROOT_LOCALESETTING_NAME = "default";
    /** menu file name */
    public static final String MENU_FILE = "menu.txt";
    /** build file name */
    public static final String BUILD_PROPERTIES = "build.properties";
    /** message file name */
    public static final String MESSAGE_FILE = "message.properties";
    /** name of folder that holds audio resources */
    public static final String AUDIO_DIR = "audio";
    /** name of folder that holds image resources */
    public static final String IMAGES_DIR = "images";

    /** Property of name in menu file */
    public static final PropertyDescription PROPERTY_MENU_NAME =
            new PropertyDescription("name", "Menu name", "automatically_generated");
    /** Property of penlet name in build file */
    public static final PropertyDescription PROPERTY_PENLET_NAME =
            new PropertyDescription("app.name", "Penlet name", "automatically_generated");
    /** Property of penlet description in build file */
    public static final PropertyDescription PROPERTY_PENLET_DESC =
            new PropertyDescription("app.penlet.description", "Penlet description", "");
    /** Property of category in build file */
    public static final PropertyDescription PROPERTY_PENLET_CATEGORY =
            new PropertyDescription("app.category", "Penlet category", "");
    /** Property of penlet version in build file */
    public static final PropertyDescription PROPERTY_PENLET_VERSION =
            new PropertyDescription("app.version", "Version", "1.0.0");
    /** Property of class name in build file */
    public static final PropertyDescription PROPERTY_CLASSNAME =
            new PropertyDescription("app.penlet.class", "Class", "automatically_generated_and_must_be_changed");
    /** Property of class name in menu file */
    public static final PropertyDescription PROPERTY_CLASSNAME_IN_MENUFILE =
            new PropertyDescription("appclassname", "Class", "automatically_generated_and_must_be_changed");
    /** Property of group name in build file */
    public static final PropertyDescription PROPERTY_GROUP_NAME =
            new PropertyDescription("app.group", "Group name", LocaleSetting.PROPERTY_PENLET_NAME.getDefaultValue());
    /** Property of group version in build file */
    public static final PropertyDescription PROPERTY_GROUP_VERSION =
            new PropertyDescription("app.group.version", "Group version", LocaleSetting.PROPERTY_PENLET_VERSION.getDefaultValue());
    /** Property of the locked state in build file */
    public static final PropertyDescription PROPERTY_LOCKED =
            new PropertyDescription("app.penlet.locked", "Locked", "false");
    /** Property of audio local file of menu node in menu file */
    public static final PropertyDescription PROPERTY_SOUND =
            new PropertyDescription("sound", "Sound", false, PROPERTY_MENU_NAME, "");
    /** Property of Penlet SDK home in build file */
    public static final PropertyDescription PROPERTY_PENLETSDK_HOME =
            new PropertyDescription("PENLETSDK_HOME", "Penlet SDK directory", false, Activator.getPenletSDK());

    /** Project property telling whether the default Penlet SDK home is used */
    public static final PropertyDescription PROPERTY_USE_DEFAULT_PENLETSDK_HOME =
            new PropertyDescription("useDefaultPenletSDK", "Use default Penlet SDK", "true");

    /**
     * Project setting, not a build.properties key. When not "false", group name and version are
     * set equal to the penlet name and version on load.
     */
    public static final PropertyDescription PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP =
        new PropertyDescription("usePenletNameVersionForGroup", "Use penlet name/version for group", "true");

    /**
     * Multi properties. The image and audio ids double as the resource folder names.
     */
    public static final PropertyDescription MULTIPROPERTY_IMAGE =
            new PropertyDescription(IMAGES_DIR, "", true);
    public static final PropertyDescription MULTIPROPERTY_AUDIO =
            new PropertyDescription(AUDIO_DIR, "", true);
    /**
     * Holds every entry of a locale's message.properties.
     */
    public static final PropertyDescription MULTIPROPERTY_MESSAGE =
            new PropertyDescription("message", "", true);

    /**
     * Description of a property
     *
     */
    public static class PropertyDescription {
        private String id = null;
        private String label = null;
        private boolean isMulti = false;
        private Object defaultValue = null;
        private Set<PropertyDescription> accompanyProperties = new HashSet<PropertyDescription>();

        /**
         * The label defaults to the id; this is the form used for keys read from files.
         */
        public PropertyDescription(String id) {
            this(id, id, false);
        }

        public PropertyDescription(String id, Object defaultValue) {
            this(id, id, false, defaultValue);
        }

        public PropertyDescription(String id, String label) {
            this(id, label, false);
        }

        /**
         * The default is set after chaining; there is no accompanying property.
         */
        public PropertyDescription(String id, String label, Object defaultValue) {
            this(id, label, false);
            this.defaultValue = defaultValue;
        }

        public PropertyDescription(String id, String label, boolean isMulti) {
            this(id, label, isMulti, null, null);
        }

        public PropertyDescription(String id, String label, boolean isMulti, Object defaultValue) {
            this(id, label, isMulti, null, defaultValue);
        }

        public PropertyDescription(String id, String label, boolean isMulti, PropertyDescription accompanyProperty) {
            this(id, label, isMulti, accompanyProperty, null);
        }

        public PropertyDescription(String id, String label, boolean isMulti, PropertyDescription accompanyProperty,
                Object defaultValue) {
            this.id = id;
            this.label = label;
            this.isMulti = isMulti;
            this.defaultValue = defaultValue;
            // The link is two-way. PROPERTY_SOUND is built with PROPERTY_MENU_NAME, so each lists
            // the other.
            if (accompanyProperty != null) {
                accompanyProperties.add(accompanyProperty);
                accompanyProperty.accompanyProperties.add(this);
            }
        }

        public String getID() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public boolean isMulti() {
            return isMulti;
        }

        @Override
        public String toString() {
            return id + ":" + label;
        }

        /**
         * Returns the live set.
         */
        public Set<PropertyDescription> getAccompanyProperties() {
            return accompanyProperties;
        }

        /**
         * Two-way, as in the constructor.
         */
        void addAccompanyProperty(PropertyDescription accompanyProperty) {
            this.accompanyProperties.add(accompanyProperty);
            accompanyProperty.accompanyProperties.add(this);
        }

        public Object getDefaultValue() {
            return defaultValue;
        }

        /**
         * Equality and hash use only the id. A throwaway description built from a file key
         * therefore finds the shared constant with the same id in sets and maps; label, default
         * and accompanying set play no part.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PropertyDescription) {
                PropertyDescription objDesc = (PropertyDescription) obj;
                if (this.id.equals(objDesc.id)) { return true; }
                return false;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.id.hashCode();
        }

    }

    /** Property description set for build file */
    public static final PropertyDescription[] BUILD_PROPERTYDESC = new PropertyDescription[] {PROPERTY_PENLET_NAME,
            PROPERTY_PENLET_DESC, PROPERTY_PENLET_CATEGORY, PROPERTY_PENLET_VERSION, PROPERTY_CLASSNAME,
            PROPERTY_GROUP_NAME, PROPERTY_GROUP_VERSION, PROPERTY_LOCKED, PROPERTY_PENLETSDK_HOME};
    /** Property description set for menu file */
    public static final PropertyDescription[] MENUFILE_PROPERTYDESC =
            new PropertyDescription[] {PROPERTY_MENU_NAME, PROPERTY_CLASSNAME_IN_MENUFILE, PROPERTY_SOUND};

    /**
     * Stored in the project's own properties rather than in build.properties.
     */
    public static final PropertyDescription[] PROJECT_PROPERTIES =
        new PropertyDescription[] {PROPERTY_USE_DEFAULT_PENLETSDK_HOME, PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP};

    /**
     * Copy a source file to target file
     *
     * @param sourceFileName
     *            source file name
     * @param targetFileName
     *            target file name
     * @return the target file
     */
    private static File copyfile(String sourceFileName, String targetFileName) throws IOException {

        File sourceFile = new File(sourceFileName);
        File targetFile = new File(targetFileName);

        InputStream in = new FileInputStream(sourceFile);
        try {
            OutputStream out = new FileOutputStream(targetFile);
            try {
                // Copies in 1 KB blocks and overwrites any existing target.
                byte[] buffer = new byte[1024];
                int length;
                // copy the file content in bytes
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return targetFile;
    }

    /**
     * Get a file that has shortest name from a list of files.
     *
     * @param fileList
     *            list to search
     * @return file that has shortest name
     */
    private static File getNextFile(List<File> fileList) {
        // The shortest name wins and ties keep the earlier entry, so "en" is handled before
        // "en_US" and the parent locale already exists when the longer name is placed. A name of
        // 100000 characters or more is never chosen.
        int length = 100000;
        File f = null;
        // A null or empty list gives null, which ends the callers' loops.
        if (fileList == null || fileList.size() == 0) { return null; }
        for (File _f : fileList) {
            int l = _f.getName().length();
            if (l < length) {
                length = l;
                f = _f;
            }
        }
        // Removes the chosen file from the caller's list, so callers pass a mutable ArrayList
        // copy; the fixed-size list from Arrays.asList would throw on remove.
        fileList.remove(f);
        return f;
    }

    private enum ManagePropertiesFileAction {
        ADD, REPLACE
    }

    /**
     * ADD merges into the existing file, which must exist. REPLACE writes only the given keys,
     * creating or truncating the file. Values must be non-null Strings: Properties.put rejects
     * null and store casts values to String. The original key order in the file is not kept.
     */
    private static void managePropertiesFile(File propertiesFile, Map<String, Object> addedProperties, String comments,
            ManagePropertiesFileAction action) throws IOException {
        Properties properties = new Properties();
        if (action.equals(ManagePropertiesFileAction.ADD)) {
            FileInputStream in = new FileInputStream(propertiesFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        for (String addedKey : addedProperties.keySet()) {
            properties.put(addedKey, addedProperties.get(addedKey));
        }
        FileOutputStream out = new FileOutputStream(propertiesFile);
        try {
            properties.store(out, comments);
        } finally {
            out.close();
        }
    }

    /**
     * Load locale setting from a penlet project. It will automatically fix easily fixable problems in data integrity.
     * If root.isChangeLoadedState() returns true, then root.getChangeLoadedStateMessage() returns the messages
     * describing the changes and problems.
     *
     * @param project
     *            the penlet project where local setting information is loaded.
     * @return a root of locale setting
     * @throws IOException
     *             Error
     */
    public static LocaleSetting loadAllLocale(PenletProject project) throws IOException, CoreException {
        if (project == null) { throw new IllegalArgumentException("PenletProject cannot be null."); }
        if (project.getResourceFolder() == null || !project.getResourceFolder().exists()) { throw new IllegalArgumentException(
                "'res' directory does not exist."); }

        LocaleSetting root = new LocaleSetting(ROOT_LOCALESETTING_NAME);
        root.penletProject = project;
        // Text settings are loaded first. The audio and image passes add to the locale tree built
        // here, and the build pass reads root properties such as the menu name.
        loadLocaleSetting_TextAndGeneralSetting(root, new ArrayList<File>(Arrays.asList(project.getResourceFolder()
                .getLocation().toFile().listFiles())));

        // load audio resources
        if (project.getAudioFolder() != null && project.getAudioFolder().exists()) {
            loadLocaleSetting_Audio(root, new ArrayList<File>(Arrays.asList(project.getAudioFolder().getLocation().toFile().listFiles())));
        }

        // load image resources
        if (project.getImageFolder() != null && project.getImageFolder().exists()) {
            loadLocaleSetting_Image(root, new ArrayList<File>(Arrays.asList(project.getImageFolder().getLocation().toFile().listFiles())));
        }

        loadLocaleSetting_Build(root);

        // if no 'en' locale, create 'en' locale and change loaded state
        if (root.getChildLocale("en") == null) {
            root.addLocale("en");
            // create directory
            root.getPenletProject().getResourceFolder().getFolder("en").create(true, true, null);

            root.setChangeLoadedState(true);
            root.addChangeLoadedStateMessage("Your penlet project is lack of 'en' locale. 'en' locale has been created with default values.");
            try {
                root.penletProject.getResourceFolder().refreshLocal(IResource.DEPTH_INFINITE, null);
            } catch (CoreException ex) {
                ex.printStackTrace();
            }
        }

        return root;
    }

    /**
     * Get a locale setting. If a locale setting does not exist, then create it.
     *
     * @param baseLocale
     *            the base of a new locale setting
     * @param locale
     *            locale string
     * @return a locale setting
     */
    protected synchronized static LocaleSetting getLocaleSetting(LocaleSetting baseLocale, String locale) {
        // An existing locale of this name anywhere under baseLocale is reused, so one locale found
        // in the res, audio and images folders yields a single node.
        LocaleSetting result = baseLocale.getPredecessorLocale(locale);
        if (result != null) { return result; }
        // Create or find closest locale setting, tree structure is based on simple inheritance rule:
        // in string, short-length is superset of long-length
        if (locale.indexOf('_') == -1) {
            result = new LocaleSetting(locale, baseLocale);
            // The list is built fresh, so unlinking children from their old parent here does not
            // disturb this loop. Every longer name starting with locale is adopted, not only names
            // followed by '_'.
            for (LocaleSetting child : baseLocale.getGroupPredecessorLocale(locale)) {
                child.parent.children.remove(child);
                child.parent = result;
                result.children.add(child);
            }
        } else {
            // Only the text before the first '_' selects the parent. "zh_CN_x" goes under "zh" if
            // "zh" exists, otherwise directly under baseLocale; deeper chains are not built.
            LocaleSetting parentLS = baseLocale.getPredecessorLocale(locale.substring(0, locale.indexOf('_')));
            if (parentLS != null) {
                result = new LocaleSetting(locale, parentLS);
            } else {
                result = new LocaleSetting(locale, baseLocale);
            }

        }
        return result;
    }

    /**
     * Load build setting to locale setting.
     *
     * @param root
     *            the root of the locale setting where information is loaded
     * @throws IOException
     */
    private static void loadLocaleSetting_Build(LocaleSetting root) throws IOException, CoreException {
        // Order matters here. The project options are read first because they decide the SDK and
        // group checks at the end; then build.properties is read, completed and corrected;
        // menu.txt comes last.
        boolean folderChanged = false;
        boolean useDefaultPenletSDK = true;

        // check whether use default sdk is specified
        boolean buildPropertyNeedChanged = false;
        String useDefaultPenletSDKContent =
            root.getPenletProject().getProjectProperty(PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getID());
        // A missing project setting is stored with its default and saved below. Only the exact
        // string "false" turns the option off; any other stored text leaves it on.
        if (useDefaultPenletSDKContent == null) {
            root.getPenletProject().setProjectProperty(PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getID(),
                PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getDefaultValue().toString());
            root.getProperty(PROPERTY_USE_DEFAULT_PENLETSDK_HOME).setValue(
                    PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getDefaultValue().toString());
            buildPropertyNeedChanged = true;
        } else {
            root.getProperty(PROPERTY_USE_DEFAULT_PENLETSDK_HOME).setValue(useDefaultPenletSDKContent);
            if (useDefaultPenletSDKContent.equals("false")) {
                useDefaultPenletSDK = false;
            }
        }

        boolean usePenletNameVersionForGroup = true;
        String usePenletNameVersionForGroupContent =
            root.getPenletProject().getProjectProperty(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID());
        // Same rule for the group option.
        if (usePenletNameVersionForGroupContent == null) {
            root.getPenletProject().setProjectProperty(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getID(),
                PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getDefaultValue().toString());
            root.getProperty(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP).setValue(
                PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getDefaultValue().toString());
            buildPropertyNeedChanged = true;
        } else {
            root.getProperty(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP).setValue(usePenletNameVersionForGroupContent);
            if (usePenletNameVersionForGroupContent.equals("false")) {
                usePenletNameVersionForGroup = false;
            }
        }

        // Project properties are saved once, covering both options.
        if (buildPropertyNeedChanged) {
            root.getPenletProject().saveProjectProperties();
            folderChanged = true;
        }

        Properties properties = new Properties();
        IFile file = root.getPenletProject().getProject().getFile("build.properties");
        java.io.File sysfile = file.getLocation().toFile();
        try {
            FileInputStream in = new FileInputStream(sysfile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            // check content
            Enumeration keys = properties.keys();
            Set<PropertyDescription> existedProperties = new HashSet<PropertyDescription>();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                Object value = properties.get(key);
                // Built only for its id. Because equality is by id, adding the shared constants
                // below shows which ids the file already has.
                PropertyDescription desc = new PropertyDescription(key.toString());
                existedProperties.add(desc);
            }
            Set<PropertyDescription> unexistedProperties = new HashSet<PropertyDescription>();
            for (PropertyDescription desc : BUILD_PROPERTYDESC) {
                // add returns false when an entry with this id came from build.properties, which
                // is how present and missing keys are told apart without a second lookup.
                if (!existedProperties.add(desc)) {
                    // desc of same id exists, get its value from build.properties
                    LocalizedProperty lp = root.getProperty(desc, true, true, false);
                    if (lp != null) {
                        lp.setValue(properties.getProperty(desc.getID()));
                    }
                } else {
                    unexistedProperties.add(desc);
                }
            }
            // Missing ids are appended with their default values and named in the file comment,
            // e.g. "Penlet name, Version have been added by Belravan." The order of the names
            // follows the HashSet and is not fixed.
            if (unexistedProperties.size() > 0) {
                String unexistedPropertyString = "";
                Map<String, Object> addedProperties = new HashMap<String, Object>();
                for (PropertyDescription pd : unexistedProperties) {
                    unexistedPropertyString += pd.getLabel() + ", ";
                    // getProperty autocreates the missing entry with its default. For
                    // PROPERTY_CLASSNAME this also resolves the penlet class and may rewrite
                    // menu.txt.
                    addedProperties.put(pd.getID(), root.getProperty(pd).getValue().toString());
                }
                // Drops the trailing ", "; the set is non-empty here, so the string holds at least
                // that much.
                String unexistedPropertyString_neat = unexistedPropertyString.substring(0, unexistedPropertyString.length() - 2);
                managePropertiesFile(sysfile, addedProperties, unexistedPropertyString_neat
                        + " have been added by Belravan.", ManagePropertiesFileAction.ADD);
                root.setChangeLoadedState(true);
                root.addChangeLoadedStateMessage("Your build.properties file for "
                        + root.getPenletProject().getProject().getName() + " is missing the properties: " + unexistedPropertyString_neat + ". "
                        + "Default values have been assigned.");
                folderChanged = true;
            }

            // A class name that does not resolve to a penlet is replaced by the penlet found in
            // the project. If none is found, only a message is recorded and the file is left
            // unchanged.
            if (!PenletProjectUtil.isPenlet(root.getPenletProject(), root.getProperty(PROPERTY_CLASSNAME).getValue().toString())) {
                root.setChangeLoadedState(true);
                IType penlet = PenletProjectUtil.getPenlet(root.getPenletProject());
                if (penlet != null) {
                    root.addChangeLoadedStateMessage("Penlet's classname property ('" + root.getProperty(PROPERTY_CLASSNAME).getValue()
                            + "') in build.properties file for " + root.getPenletProject().getProject().getName()
                            + " is pointing to a non-existing penlet class. " + "It is corrected to '" + penlet.getFullyQualifiedName()
                            + "'");
                    root.getProperty(PROPERTY_CLASSNAME).setValue(penlet.getFullyQualifiedName());
                    Map<String, Object> addedProperties = new HashMap<String, Object>();
                    addedProperties.put(PROPERTY_CLASSNAME.getID(), root.getProperty(PROPERTY_CLASSNAME).getValue().toString());
                    managePropertiesFile(sysfile, addedProperties, "", ManagePropertiesFileAction.ADD);

                    folderChanged = true;
                } else {
                    root.addChangeLoadedStateMessage("Penlet's classname property ('" + root.getProperty(PROPERTY_CLASSNAME).getValue()
                            + "') in build.properties file for " + root.getPenletProject().getProject().getName()
                            + " is pointing to a non-existing penlet class. " + "No penlet class is found in "
                            + root.getProperty(PROPERTY_CLASSNAME).getValue() + " project.");
                }
            }

        } catch (FileNotFoundException ex) {
            // build.properties is missing. Then creates it with default values.
            Map<String, Object> addedProperties = new HashMap<String, Object>();
            for (PropertyDescription desc : BUILD_PROPERTYDESC) {
                addedProperties.put(desc.getID(), root.getProperty(desc).getValue());
            }
            // REPLACE is needed here, since ADD would first try to read the missing file. Every
            // build entry is written with its default.
            managePropertiesFile(sysfile, addedProperties, "Autogenerated by Belravan", ManagePropertiesFileAction.REPLACE);
            root.setChangeLoadedState(true);
            root.addChangeLoadedStateMessage("Your penlet project is lack of 'build.properties' file. 'build.properties' file has been created with default values.");
            folderChanged = true;
        } catch (CoreException ex) {
            ex.printStackTrace();
        }

        // File.equals compares the pathnames as written, not as resolved on disk. Two different
        // spellings of one directory therefore count as different and trigger a rewrite.
        if (useDefaultPenletSDK) {
            // check whether build file is consistent with specification
            File penletSDKSpecified = new File(root.getProperty(PROPERTY_PENLETSDK_HOME).getValue().toString());
            File defaultPenletSDK = new File(Activator.getPenletSDK());
            if (!penletSDKSpecified.equals(defaultPenletSDK)) {
                // replace the penlet sdk to default
                Map<String, Object> addedProperties = new HashMap<String, Object>();
                addedProperties.put(PROPERTY_PENLETSDK_HOME.getID(), Activator.getPenletSDK());
                root.getProperty(PROPERTY_PENLETSDK_HOME).setValue(Activator.getPenletSDK());
                managePropertiesFile(sysfile, addedProperties, "", ManagePropertiesFileAction.ADD);
                root.setChangeLoadedState(true);
                root.addChangeLoadedStateMessage("Set Penlet SDK HOME back to default due to the configuration of the project.");
                folderChanged = true;
            }
        }

        // With the option on, group name and version are forced to the penlet's values, and only
        // the differing ones are written.
        if (usePenletNameVersionForGroup) {
            Map<String, Object> addedProperties = new HashMap<String, Object>();
            if (!root.getProperty(PROPERTY_GROUP_NAME).getValue().equals(root.getProperty(PROPERTY_PENLET_NAME).getValue())) {
                addedProperties.put(PROPERTY_GROUP_NAME.getID(), root.getProperty(PROPERTY_PENLET_NAME).getValue());
                root.getProperty(PROPERTY_GROUP_NAME).setValue(root.getProperty(PROPERTY_PENLET_NAME).getValue());
                root.setChangeLoadedState(true);
                root.addChangeLoadedStateMessage("Set Group Name to value of Penlet Name due to the configuration of the project.");
            }
            if (!root.getProperty(PROPERTY_GROUP_VERSION).getValue().equals(root.getProperty(PROPERTY_PENLET_VERSION).getValue())) {
                addedProperties.put(PROPERTY_GROUP_VERSION.getID(), root.getProperty(PROPERTY_PENLET_VERSION).getValue());
                root.getProperty(PROPERTY_GROUP_VERSION).setValue(root.getProperty(PROPERTY_PENLET_VERSION).getValue());
                root.setChangeLoadedState(true);
                root.addChangeLoadedStateMessage("Set Group Version to value of Penlet Version due to the configuration of the project.");
            }
            if (addedProperties.size() > 0) {
                managePropertiesFile(sysfile, addedProperties, "", ManagePropertiesFileAction.ADD);
                folderChanged = true;
            }
        }

        // create the menu file with default values if it is missing
        String menuFileName = root.getPenletProject().getResourceFolder().getRawLocation().toOSString() + "/" + MENU_FILE;
        // menu.txt at the res root is created only when it is absent, holding the class name, the
        // menu name and an empty sound.
        if (!new File(menuFileName).exists()) {
            Map<String, Object> addedProperties = new HashMap<String, Object>();
            addedProperties.put(PROPERTY_CLASSNAME_IN_MENUFILE.getID(), root.getProperty(PROPERTY_CLASSNAME).getValue());
            addedProperties.put(PROPERTY_MENU_NAME.getID(), root.getProperty(PROPERTY_MENU_NAME).getValue());
            // Sound starts empty.
            addedProperties.put(PROPERTY_SOUND.getID(), "");
            managePropertiesFile(new File(root.penletProject.getResourceFolder().getRawLocation().toOSString() + "/" + MENU_FILE),
                    addedProperties, "Autogenerated by Belravan", ManagePropertiesFileAction.REPLACE);
            root.setChangeLoadedState(true);
            root.addChangeLoadedStateMessage("Your penlet project is lack of 'menu.properties' file. 'build.properties' file has been created with default values.");
            folderChanged = true;
        }

        // The writes went through java.io rather than the workspace API, so the project is
        // refreshed for Eclipse to see them. A refresh failure is only printed.
        if (folderChanged) {
            // refresh project
            try {
                root.penletProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
            } catch (CoreException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Load text and general setting information from a penlet project to locale setting.
     *
     * @param parent
     *            the parent of the locale where information is loaded
     * @param files
     *            the files where locale information is loaded from
     * @throws IOException
     */
    private static void loadLocaleSetting_TextAndGeneralSetting(LocaleSetting parent, List<File> files) throws IOException {
        File current = null;
        while ((current = getNextFile(files)) != null) {
            // Folders other than audio and images (in any case) become locales. Each is placed by
            // name through getLocaleSetting from the root, not by where the folder sits, so
            // res/en/en_US and res/en_US give the same tree.
            if (current.isDirectory() && !(current.getName().equalsIgnoreCase(AUDIO_DIR))
                    && !(current.getName().equalsIgnoreCase(IMAGES_DIR))) {
                String localeSettingName = current.getName();
                LocaleSetting localeSetting = getLocaleSetting(parent.getRoot(), localeSettingName);
                loadLocaleSetting_TextAndGeneralSetting(localeSetting, new ArrayList<File>(Arrays.asList(current.listFiles())));
            } else if (current.getName().equals(MENU_FILE)) {
                Properties menuProperties = new Properties();
                FileInputStream in = new FileInputStream(current);
                try {
                    menuProperties.load(in);
                } finally {
                    in.close();
                }
                Enumeration keys = menuProperties.keys();
                List<TextProperty> properties = new ArrayList<TextProperty>();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    Object value = menuProperties.get(key);
                    // Keys come from Properties, so a key repeated in the file keeps only its last
                    // value.
                    TextProperty property = new TextProperty(new PropertyDescription(key.toString()), value.toString(),
                            parent);
                    properties.add(property);
                }
                // Known ids are swapped to the shared constants before storing, so the map key and
                // p.desc carry their label, default and accompanying properties. Unknown keys keep
                // the bare id-only description.
                for (TextProperty p : properties) {
                    if (p.getID().equals(PROPERTY_MENU_NAME.getID())) {
                        p.desc = PROPERTY_MENU_NAME;
                    } else if (p.getID().equals(PROPERTY_SOUND.getID())) {
                        p.desc = PROPERTY_SOUND;
                    } else if (p.getID().equals(PROPERTY_CLASSNAME_IN_MENUFILE.getID())) {
                        p.desc = PROPERTY_CLASSNAME_IN_MENUFILE;
                    }
                    parent.properties.put(p.desc, p);

                }
            } else if (current.getName().equals(MESSAGE_FILE)) {
                Properties messageProperties = new Properties();
                FileInputStream in = new FileInputStream(current);
                try {
                    messageProperties.load(in);
                } finally {
                    in.close();
                }
                // check content
                Enumeration keys = messageProperties.keys();
                List<TextProperty> messageProperties_ = new ArrayList<TextProperty>();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    Object value = messageProperties.get(key);
                    TextProperty messageProperty = new TextProperty(new PropertyDescription(key.toString()), value.toString(),
                            parent);
                    messageProperties_.add(messageProperty);
                }
                // All message keys of a locale go into one MultipleProperty, replacing any earlier
                // one for that locale.
                MultipleProperty multipleProperty = new MultipleProperty(MULTIPROPERTY_MESSAGE, parent);
                multipleProperty.properties.addAll(messageProperties_);
                parent.properties.put(MULTIPROPERTY_MESSAGE, multipleProperty);
            }
        }
    }

    /**
     * Load image locale information from a penlet project to locale setting.
     *
     * @param parent
     *            the parent of the locale where information is loaded
     * @param files
     *            the files where locale information is loaded from
     * @throws IOException
     */
    private static void loadLocaleSetting_Image(LocaleSetting parent, List<File> files) throws IOException {
        // load images
        File current = null;
        List<LocalizedProperty> resources = new ArrayList<LocalizedProperty>();
        while ((current = getNextFile(files)) != null) {
            if (current.isDirectory()) {
                String localeSettingName = current.getName();
                LocaleSetting localeSetting = getLocaleSetting(parent.getRoot(), localeSettingName);
                loadLocaleSetting_Image(localeSetting, new ArrayList<File>(Arrays.asList(current.listFiles())));
            } else {
                // The id is the name up to the first dot: "logo.small.png" gives "logo". A name
                // with no dot, or one starting with a dot, keeps its whole name, e.g. ".hidden".
                String id = current.getName();
                int dotIndex = id.indexOf('.');
                if (dotIndex <= 0) {
                    // cannot find dot
                    dotIndex = id.length();
                }
                resources.add(new FileProperty(new PropertyDescription(id.substring(0, dotIndex)), current, parent));
            }
        }
        // Stored even when no files were found, so every visited folder leaves a possibly empty
        // image list on its locale. A later folder that maps to the same locale replaces the
        // earlier list.
        MultipleProperty multipleProperty = new MultipleProperty(MULTIPROPERTY_IMAGE, parent);
        multipleProperty.properties.addAll(resources);
        parent.properties.put(MULTIPROPERTY_IMAGE, multipleProperty);
    }

    /**
     * Load audio locale information from a penlet project to locale setting.
     *
     * @param parent
     *            the parent of the locale where information is loaded
     * @param files
     *            the files where locale information is loaded from
     * @throws IOException
     */
    private static void loadLocaleSetting_Audio(LocaleSetting parent, List<File> files) throws IOException {
        // load audio
        File current = null;
        List<LocalizedProperty> resources = new ArrayList<LocalizedProperty>();
        while ((current = getNextFile(files)) != null) {
            if (current.isDirectory()) {
                String localeSettingName = current.getName();
                LocaleSetting localeSetting = getLocaleSetting(parent.getRoot(), localeSettingName);
                loadLocaleSetting_Audio(localeSetting, new ArrayList<File>(Arrays.asList(current.listFiles())));
            } else {
                // Same id rule as for images.
                String id = current.getName();
                int dotIndex = id.indexOf('.');
                if (dotIndex <= 0) {
                    // cannot find dot
                    dotIndex = id.length();
                }
                resources.add(new FileProperty(new PropertyDescription(id.substring(0, dotIndex)), current, parent));
            }
        }
        // As for images: stored even when empty, replacing any earlier audio list of this locale.
        MultipleProperty multipleProperty = new MultipleProperty(MULTIPROPERTY_AUDIO, parent);
        multipleProperty.properties.addAll(resources);
        parent.properties.put(MULTIPROPERTY_AUDIO, multipleProperty);
    }

    /**
     * Get locale names from a penlet project.
     *
     * @param project
     *            the penlet project where information is loaded from
     * @return a set of locale names from a penlet project
     */
    @SuppressWarnings("unused")
    public static Set<String> getLocaleNames(PenletProject project) {
        if (project == null) { throw new IllegalArgumentException("PenletProject cannot be null."); }
        // When the project already holds a loaded setting, names come from its tree. Otherwise the
        // res folder is scanned without building a tree.
        if (project.getPCE() != null) {
            List<String> locales =
                    project.getPCE().getCurrentLocaleSetting().getRoot().getAllPredecessorLocaleStr(true);
            HashSet<String> localesSet = new HashSet<String>();
            localesSet.addAll(locales);
            return localesSet;
        } else {
            if (project.getResourceFolder() == null || !project.getResourceFolder().exists()) { throw new IllegalArgumentException(
                    "'res' directory does not exist."); }
            LocaleSetting root = new LocaleSetting(ROOT_LOCALESETTING_NAME);
            root.penletProject = project;
            return loadLocaleNames(new ArrayList<File>(Arrays.asList(project.getResourceFolder().getLocation().toFile().listFiles())));
        }
    }

    /**
     * Load locale names from a penlet project to locale setting.
     *
     * @param files
     *            the files where locale information is loaded from
     * @return a set of locale names from a penlet project
     */
    private static Set<String> loadLocaleNames(List<File> files) {
        File current = null;
        Set<String> localeSettings = new HashSet<String>();
        while ((current = getNextFile(files)) != null) {
            if (current.isDirectory()) {
                String localeSettingName = current.getName();
                // Only the exact names "images" and "audio" are skipped, and recursion still
                // enters them, so res/audio/fr yields "fr".
                if (!localeSettingName.equals(IMAGES_DIR) && !localeSettingName.equals(AUDIO_DIR)) {
                    localeSettings.add(localeSettingName);
                }
                localeSettings.addAll(loadLocaleNames(new ArrayList<File>(Arrays.asList(current.listFiles()))));
            }
        }
        return localeSettings;
    }

    /**
     * Delete files recursively.
     *
     * @param dir
     *            the directory or file that will be deleted recursively
     * @return true if everything was deleted, false otherwise
     */
    private static boolean deleteDirectory(File dir) {
        // Works depth-first and stops at the first entry that cannot be deleted, logging it. A
        // path that does not exist returns false from the final delete.
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    boolean success = deleteDirectory(files[i]);
                    if (!success) {
                        log.error("Can not delete file: " + files[i].getAbsolutePath());
                        return success;
                    }
                } else {
                    boolean success = files[i].delete();
                    if (!success) {
                        log.error("Can not delete file: " + files[i].getAbsolutePath());
                        return success;
                    }
                }
            }
        }
        boolean success = dir.delete();
        if (!success) {
            log.error("Can not delete file: " + dir.getAbsolutePath());
        }
        return success;
    }

    public interface LocaleSettingHierarchyChangedListener {
        public static int ADD_LOCALE = 1;
        public static int REMOVE_LOCALE = 2;

        public void makeChanges(LocaleSetting source, int eventID);
    }

    /**
     * Accepts any name containing part anywhere, so part "a" also matches "cat.png".
     */
    public static class PartFilenameFilter implements FilenameFilter {
        String part;

        public PartFilenameFilter(String part) {
            this.part = part;
        }

        @Override
        public boolean accept(File dir, String name) {
            if (name.indexOf(part) >= 0) {
                return true;
            }
            return false;
        }

    }

    protected LocaleSetting(String name) {
        this(name, null);
    }

    /**
     * Registers itself in the parent's child list. The name check runs only when assertions are
     * enabled.
     */
    protected LocaleSetting(String name, LocaleSetting parent) {
        assert name != null && name.length() != 0;
        if (parent != null) {
            this.parent = parent;
            parent.children.add(this);
        }
        this.name = name;
    }

    /**
     * The root is the only attached node without a parent. delete() also clears parent, so a
     * deleted node reports itself as a root.
     */
    public boolean isRoot() {
        if (parent != null) { return false; }
        return true;
    }

    /**
     * Get the name of current locale
     *
     * @return locale name
     */
    public String getLocaleName() {
        return name;
    }

    /**
     * Example: en_US under en prints "/en/en_US", and a top-level locale prints "/en".
     */
    public String toString() {
        if (isRoot()) { return "/ (default)"; }
        return ((parent.isRoot()) ? "" : parent.toString()) + "/" + name;
    }

    /**
     * Get the upper locale. A top-level locale other than "en" and "en_US" falls back to "en_US", then "en", then
     * the root; any other locale falls back to its parent.
     *
     * @return the upper locale, or null for the root
     */
    public LocaleSetting getUpperLocale() {
        // root has no upperlocale
        if (isRoot()) { return null; }
        LocaleSetting rootLocaleSetting = getRoot();
        // "en", "en_US" and nested locales use their parent
        if (name.equals("en") || name.equals("en_US") || !parent.equals(rootLocaleSetting)) {
            return parent;
        }
        // other top-level locales use "en_US", then "en"
        LocaleSetting engLocaleSetting = rootLocaleSetting.getPredecessorLocale("en_US");
        if (engLocaleSetting != null) { return engLocaleSetting; }
        engLocaleSetting = rootLocaleSetting.getPredecessorLocale("en");
        if (engLocaleSetting != null) { return engLocaleSetting; }

        // root does not contain "en" and "en_US"
        return rootLocaleSetting;
    }

    /**
     * Return whether or not this locale setting has upper locale.
     *
     * @return true if it has upper locale, otherwise, return false.
     */
    public boolean isHaveUpperLocale() {
        // False only for the root.
        if (getUpperLocale() == null) { return false; }
        return true;
    }

    /**
     * Get localized property of a specific property.
     *
     * @param desc
     *            description of a property
     * @return a localized property that matches the description
     */
    public LocalizedProperty getProperty(PropertyDescription desc) {
        return getProperty(desc, true);
    }

    /**
     * Get localized property of a specific property.
     *
     * @param desc
     *            description of a property
     * @param upperLocale
     *            whether the property may be looked up in upper locales when it is absent in this locale
     * @return a localized property that matches the description
     */
    public LocalizedProperty getProperty(PropertyDescription desc, boolean upperLocale) {
        return getProperty(desc, upperLocale, true);
    }

    /**
     * Get localized property of a specific property.
     *
     * @param desc
     *            description of a property
     * @param upperLocale
     *            whether the property may be looked up in upper locales when it is absent in this locale
     * @param autoCreate
     *            whether it is allowed to create locale property if property is absent. If yes, then automatically create a property
     *            and return, otherwise, return null.
     * @return a localized property that matches the description
     */
    public LocalizedProperty getProperty(PropertyDescription desc, boolean upperLocale, boolean autoCreate) {

        return getProperty(desc, upperLocale, autoCreate, true);
    }

    /**
     * Get localized property of a specific property.
     *
     * @param desc
     *            description of a property
     * @param upperLocale
     *            whether the property may be looked up in upper locales when it is absent in this locale
     * @param autoCreate
     *            whether it is allowed to create locale property if property is absent. If yes, then automatically create a property
     *            and return, otherwise, return null.
     * @param useDefaultValueOnCreation
     *            when creation is allowed, useDefaultValueOnCreation controls whether autocreated property uses default value. If it is
     *            false, the created property has no value.
     * @return a localized property that matches the description
     */
    public LocalizedProperty getProperty(PropertyDescription desc, boolean upperLocale, boolean autoCreate,
            boolean useDefaultValueOnCreation) {
        // Lookup is by id. Upper lookups pass autoCreate false, so a missing property is created
        // on this locale, never on an ancestor, even when this locale is a child.
        LocalizedProperty property = properties.get(desc);
        if (property == null) {
            if (upperLocale && !(isRoot())) {
                LocaleSetting rootLocaleSetting = getRoot();
                // Same fallback chain as getUpperLocale; the two must be kept in step.
                if (name.equals("en") || name.equals("en_US") || !parent.equals(rootLocaleSetting)) {
                    property = parent.getProperty(desc, upperLocale, false);
                } else {
                    // get property from default en
                    LocaleSetting engLocaleSetting = rootLocaleSetting.getPredecessorLocale("en_US");
                    if (engLocaleSetting != null) {
                        property = engLocaleSetting.getProperty(desc, true, false);
                    } else {
                        engLocaleSetting = rootLocaleSetting.getPredecessorLocale("en");
                        if (engLocaleSetting != null) {
                            property = engLocaleSetting.getProperty(desc, true, false);
                        } else {
                            property = rootLocaleSetting.getProperty(desc, true, false);
                        }
                    }
                }
            }
        }
        // Only the descriptors listed below can be autocreated. Any other description returns null
        // even with autoCreate.
        if (property == null && autoCreate) {
            // if property is required
            if (desc.equals(PROPERTY_PENLET_NAME)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_PENLET_NAME, PROPERTY_PENLET_NAME.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_PENLET_NAME, null, this);
                }
                properties.put(PROPERTY_PENLET_NAME, property);
            } else if (desc.equals(PROPERTY_PENLET_DESC)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_PENLET_DESC, PROPERTY_PENLET_DESC.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_PENLET_DESC, null, this);
                }
                properties.put(PROPERTY_PENLET_DESC, property);
            } else if (desc.equals(PROPERTY_PENLET_CATEGORY)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_PENLET_CATEGORY, PROPERTY_PENLET_CATEGORY.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_PENLET_CATEGORY, null, this);
                }
                properties.put(PROPERTY_PENLET_CATEGORY, property);
            } else if (desc.equals(PROPERTY_MENU_NAME)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_MENU_NAME, PROPERTY_MENU_NAME.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_MENU_NAME, null, this);
                }
                properties.put(PROPERTY_MENU_NAME, property);
            } else if (desc.equals(PROPERTY_PENLET_VERSION)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_PENLET_VERSION, PROPERTY_PENLET_VERSION.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_PENLET_VERSION, null, this);
                }
                properties.put(PROPERTY_PENLET_VERSION, property);
            } else if (desc.equals(PROPERTY_CLASSNAME)) {
                if (useDefaultValueOnCreation) {
                    // The default class name is the penlet type found in the project, falling back
                    // to the placeholder. A lookup failure is only printed.
                    String defaultPenletClassName = PROPERTY_CLASSNAME.getDefaultValue().toString();
                    try {
                        IType penletClass = PenletProjectUtil.getPenlet(getPenletProject());
                        if (penletClass != null) {
                            defaultPenletClassName = penletClass.getFullyQualifiedName();
                        }
                    } catch (CoreException e) {
                        e.printStackTrace();
                    }
                    property = new TextProperty(PROPERTY_CLASSNAME, defaultPenletClassName, this);
                    // Lookup only. If no menu-file class name exists yet, one is created here, and
                    // the two entries are linked through relatedProperty.
                    LocalizedProperty lp = getProperty(PROPERTY_CLASSNAME_IN_MENUFILE, true, false);
                    if (lp == null) {
                        lp = new TextProperty(PROPERTY_CLASSNAME_IN_MENUFILE, defaultPenletClassName, this);
                        properties.put(PROPERTY_CLASSNAME_IN_MENUFILE, lp);
                    }

                    property.relatedProperty = lp;
                    lp.relatedProperty = property;

                    // When the two disagree, build.properties wins: the menu value is overwritten
                    // and menu.txt is rewritten at once, not at the next save.
                    if (!lp.getValue().equals(property.getValue())) {
                        // If classname does not equal to build.
                        lp.setValue(property.getValue());
                        getRoot().setChangeLoadedState(true);
                        getRoot().addChangeLoadedStateMessage(
                                "Classname in menu.txt conflicts with classname in build.properties. "
                                        + "Classname in menu.txt is set to value of classname in build.properties.");
                        Map<String, Object> addedProperty = new HashMap<String, Object>();
                        addedProperty.put(PROPERTY_CLASSNAME_IN_MENUFILE.getID(), lp.getValue());
                        try {
                            managePropertiesFile(getPenletProject().getResourceFolder().getFile(MENU_FILE).getLocation().toFile(),
                                    addedProperty, "", ManagePropertiesFileAction.ADD);
                            getPenletProject().getResourceFolder().getFile(MENU_FILE).refreshLocal(IResource.DEPTH_INFINITE, null);
                        } catch (IOException e) {
                            MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot update menu.txt file.");
                        } catch (CoreException e) {
                            MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error", "Cannot refresh menu.txt file.");
                        }
                    }
                } else {
                    property = new TextProperty(PROPERTY_CLASSNAME, null, this);
                }
                properties.put(PROPERTY_CLASSNAME, property);
            } else if (desc.equals(PROPERTY_CLASSNAME_IN_MENUFILE)) {
                if (useDefaultValueOnCreation) {
                    LocalizedProperty classNameProperty = getProperty(PROPERTY_CLASSNAME);
                    property = properties.get(PROPERTY_CLASSNAME_IN_MENUFILE);
                    if (property == null) {
                        property = new TextProperty(PROPERTY_CLASSNAME_IN_MENUFILE, classNameProperty.getValue().toString(), this);
                        property.relatedProperty = classNameProperty;
                        classNameProperty.relatedProperty = property;
                        properties.put(PROPERTY_CLASSNAME_IN_MENUFILE, property);
                    }
                } else {
                    property = new TextProperty(PROPERTY_CLASSNAME_IN_MENUFILE, null, this);
                    properties.put(PROPERTY_CLASSNAME_IN_MENUFILE, property);
                }
            } else if (desc.equals(PROPERTY_LOCKED)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_LOCKED, PROPERTY_LOCKED.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_LOCKED, null, this);
                }
                properties.put(PROPERTY_LOCKED, property);
            } else if (desc.equals(PROPERTY_SOUND)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_SOUND, PROPERTY_SOUND.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_SOUND, null, this);
                }
                properties.put(PROPERTY_SOUND, property);
            } else if (desc.equals(PROPERTY_PENLETSDK_HOME)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_PENLETSDK_HOME, PROPERTY_PENLETSDK_HOME.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_PENLETSDK_HOME, null, this);
                }
                properties.put(PROPERTY_PENLETSDK_HOME, property);
            } else if (desc.equals(PROPERTY_USE_DEFAULT_PENLETSDK_HOME)) {
                if (useDefaultValueOnCreation) {
                    property =
                        new TextProperty(PROPERTY_USE_DEFAULT_PENLETSDK_HOME, PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getDefaultValue()
                                .toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_USE_DEFAULT_PENLETSDK_HOME, null, this);
                }
                properties.put(PROPERTY_USE_DEFAULT_PENLETSDK_HOME, property);
            } else if (desc.equals(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP)) {
                if (useDefaultValueOnCreation) {
                    property = new TextProperty(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP, PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP.getDefaultValue().toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP, null, this);
                }
                properties.put(PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP, property);
            } else if (desc.equals(PROPERTY_GROUP_NAME)) {
                if (useDefaultValueOnCreation) {
                    // Group defaults follow the penlet name and version, autocreating those first
                    // if needed.
                    property =
                        new TextProperty(PROPERTY_GROUP_NAME, getProperty(PROPERTY_PENLET_NAME, true, true).getValue().toString(),
                                this);
                } else {
                    property = new TextProperty(PROPERTY_GROUP_NAME, null, this);
                }
                properties.put(PROPERTY_GROUP_NAME, property);
            } else if (desc.equals(PROPERTY_GROUP_VERSION)) {
                if (useDefaultValueOnCreation) {
                    property =
                        new TextProperty(PROPERTY_GROUP_VERSION, getProperty(PROPERTY_PENLET_VERSION, true, true).getValue()
                                .toString(), this);
                } else {
                    property = new TextProperty(PROPERTY_GROUP_VERSION, null, this);
                }
                properties.put(PROPERTY_GROUP_VERSION, property);
            } else if (desc.equals(MULTIPROPERTY_IMAGE)) {
                property = new MultipleProperty(MULTIPROPERTY_IMAGE, this);
                properties.put(MULTIPROPERTY_IMAGE, property);
            } else if (desc.equals(MULTIPROPERTY_AUDIO)) {
                property = new MultipleProperty(MULTIPROPERTY_AUDIO, this);
                properties.put(MULTIPROPERTY_AUDIO, property);
            } else if (desc.equals(MULTIPROPERTY_MESSAGE)) {
                property = new MultipleProperty(MULTIPROPERTY_MESSAGE, this);
                properties.put(MULTIPROPERTY_MESSAGE, property);
            }
        }
        return property;
    }

    public boolean removeProperty(PropertyDescription desc) {
        LocalizedProperty property = properties.get(desc);
        // Multi properties are never removed.
        if (property == null || property.isMultiProperty()) { return false; }
        if (!isRoot()) {
            // Outside the root, accompanying properties go too; removing the menu name also drops
            // this locale's sound. Lookups then fall back to upper locales for both.
            properties.remove(desc);
            for (PropertyDescription accompanyProperty : desc.getAccompanyProperties()) {
                properties.remove(accompanyProperty);

            }

            return true;
        } else {
            // in root, the property is recreated with its default value
            properties.remove(desc);
            getProperty(desc);

            return true;
        }
    }

    public void setProperty(PropertyDescription desc, LocalizedProperty property) {
        properties.put(desc, property);
        for (PropertyDescription accompanyProperty : desc.getAccompanyProperties()) {
            if (!properties.containsValue(accompanyProperty)) {
                // automatically create accompany property
                TextProperty accompanyProp =
                        new TextProperty(accompanyProperty, getProperty(accompanyProperty).getValue().toString(), this);
                properties.put(accompanyProperty, accompanyProp);
            }
        }
    }

    public List<LocaleSetting> getChildren() {
        return children;
    }

    /**
     * get predecessor locale setting in path order
     *
     * @param locale
     *            locale name or path. If it contains "/", then the part after the first "/" is used
     * @return predecessor locale setting, or null if none can be found
     */
    public LocaleSetting getPredecessorLocale(String locale) {
        if (locale == null) { return null; }

        // if it is path, use the part after the first slash.
        int slashIndex = locale.indexOf('/');
        if (slashIndex != -1) {
            locale = locale.substring(slashIndex + 1);
        }
        if (this.name.equals(locale)) {
            return this;
        }
        // Depth-first; the first match in child order wins.
        LocaleSetting result = null;
        Iterator<LocaleSetting> itr = this.children.iterator();
        while (itr.hasNext()) {
            LocaleSetting child = itr.next();
            if (child.name.equals(locale)) {
                return child;
            } else {
                result = child.getPredecessorLocale(locale);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    public List<LocaleSetting> getAllPredecessorLocale(boolean self) {
        // Pre-order, each child followed by its descendants. self adds this node only at the top
        // level.
        List<LocaleSetting> list = new ArrayList<LocaleSetting>();
        if (self) {
            list.add(this);
        }
        for (LocaleSetting child : children) {
            list.add(child);
            list.addAll(child.getAllPredecessorLocale(false));
        }
        return list;
    }

    public List<String> getAllPredecessorLocaleStr(boolean self) {
        // Names are sorted alphabetically. With self, this locale's name goes first, outside the
        // sort.
        List<LocaleSetting> allLocales = getAllPredecessorLocale(false);
        List<String> list = new ArrayList<String>();

        for (LocaleSetting ls : allLocales) {
            list.add(ls.getLocaleName());
        }

        Collections.sort(list);

        if (self) {
            list.add(0, getLocaleName());
        }

        return list;
    }

    /**
     * get predecessor locale setting list whose name have the input 'prefix' as a prefix.
     *
     * @param prefix
     *            locale name
     * @return list of direct children whose name have the input 'prefix' as a prefix. If no child matches, the first non-empty
     *         list found among the descendants is returned.
     */
    public List<LocaleSetting> getGroupPredecessorLocale(String prefix) {
        List<LocaleSetting> result = new ArrayList<LocaleSetting>();

        for (LocaleSetting localeSetting : children) {
            // Prefix match on the name as text, excluding equal names. For "en", both "en_US" and
            // "eng" match but "en" does not. An empty prefix matches every child.
            if ((localeSetting.name.indexOf(prefix) == 0) && localeSetting.name.length() != prefix.length()) {
                result.add(localeSetting);
            }
        }
        // The result is always a new list, so callers may change the tree while iterating it.
        if (result.size() == 0) {
            Iterator<LocaleSetting> itr = this.children.iterator();
            while (itr.hasNext()) {
                LocaleSetting child = itr.next();
                result = child.getGroupPredecessorLocale(prefix);
                if (result.size() != 0) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * get whether locale setting ls is an ancestor of this locale setting
     *
     * @param ls
     *            locale setting to look for among the ancestors
     * @return true if locale setting ls is an ancestor of this locale setting
     */
    public boolean isHaveAncestor(LocaleSetting ls) {
        if (isRoot()) { return false; }
        if (parent.equals(ls)) { return true; }
        return parent.isHaveAncestor(ls);
    }

    public LocaleSetting getRoot() {
        if (isRoot()) { return this; }
        return parent.getRoot();
    }

    public LocaleSetting getParent() {
        return parent;
    }

    /**
     * Save locale setting to its project. This action does not refresh the penlet project.
     *
     * @throws IOException
     *             if any error
     */
    public void save() throws IOException, CoreException {
        int methodID = log.method();
        // The root writes menu.txt, project properties, build.properties and message.properties,
        // removes folders of deleted locales and resets the classpath container. Children are
        // saved afterwards.
        if (isRoot()) {
            String rootStr = penletProject.getResourceFolder().getLocation().toFile().getAbsolutePath();
            // validate version
            if (!PenletProjectUtil.isValidVersion(getProperty(PROPERTY_PENLET_VERSION).getValue().toString())) { throw new CoreException(
                    new Status(IStatus.ERROR, "com.belravan.sdk.penletProject", ErrorMessages.getString("Error.invalidPenletVersion"))); }

            // save menu file
            String menuStr = rootStr + "/" + MENU_FILE;
            Properties menuProperties = new Properties();
            File menu = new File(menuStr);
            // Deleted and recreated so the file holds only the entries below. Root entries are
            // autocreated with defaults when absent; an entry that still comes back null is left
            // out.
            menu.delete();
            menu.createNewFile();
            FileOutputStream out_menu = new FileOutputStream(new File(menuStr));
            for (PropertyDescription desc : MENUFILE_PROPERTYDESC) {
                LocalizedProperty property = getProperty(desc, false);
                if (property != null) {
                    menuProperties.put(desc.getID(), property.getValue());
                }
            }
            menuProperties.store(out_menu, "Belravan menu setting");
            out_menu.close();

            // save project properties
            for (PropertyDescription desc : PROJECT_PROPERTIES) {
                // Project options go to the project's own properties, not to build.properties.
                getPenletProject().setProjectProperty(desc.getID(), getProperty(desc).getValue().toString());
            }
            this.getPenletProject().saveProjectProperties();

            // save build setting
            Properties buildProperties = new Properties();
            IFile file = penletProject.getProject().getFile("build.properties");
            java.io.File sysfile = file.getLocation().toFile();
            // build.properties is read completely before the FileOutputStream below truncates it.
            // Unknown keys are kept and listed ones are overwritten. The file must already exist,
            // else FileNotFoundException.
            FileInputStream in = new FileInputStream(sysfile);
            buildProperties.load(in);
            in.close();

            for (PropertyDescription propDesc : BUILD_PROPERTYDESC) {
                // Values must be Strings, because Properties.store casts each value to String.
                buildProperties.put(propDesc.getID(), getProperty(propDesc).getValue());
            }
            FileOutputStream out_build = new FileOutputStream(penletProject.getProject().getFile("build.properties").getLocation().toFile());
            try {
                // save
                buildProperties.store(out_build, "Belravan build setting");
            } finally {
                out_build.close();
            }

            // save message file
            String messageStr = rootStr + "/" + MESSAGE_FILE;
            Properties messageProperties = new Properties();
            File message = new File(messageStr);
            message.delete();
            message.createNewFile();
            FileOutputStream out_messges = new FileOutputStream(message);

            // autoCreate ensures the root has a message list, so message.properties is always
            // written, possibly with no entries.
            MultipleProperty multipleMessageProperty = getProperty(MULTIPROPERTY_MESSAGE, false).getMultipleProperty();
            for (LocalizedProperty lp : multipleMessageProperty.getValues(false)) {
                messageProperties.put(lp.getID(), lp.getValue());
            }
            messageProperties.store(out_messges, "Localized messages");
            out_messges.close();

            // remove deleted directory
            for (LocaleSetting ls : deleteLocales) {
                String dirStr = rootStr + "/" + ls.getLocaleName();
                deleteDirectory(new File(dirStr));

                dirStr = rootStr + "/" + AUDIO_DIR + "/" + ls.getLocaleName();
                deleteDirectory(new File(dirStr));

                dirStr = rootStr + "/" + IMAGES_DIR + "/" + ls.getLocaleName();
                deleteDirectory(new File(dirStr));
            }

            // update penlet classpath container
            IJavaProject javaPrj = JavaCore.create(getPenletProject().getProject());
            try {
                IClasspathEntry[] curClasspathes = javaPrj.getRawClasspath();
                if (curClasspathes != null && curClasspathes.length > 0) {
                    // The penlet container is reset only when the last raw classpath entry is a
                    // container. Any failure is shown in a dialog and logged, not thrown.
                    IClasspathEntry topClasspath = curClasspathes[curClasspathes.length - 1];
                    if (topClasspath.getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
                        JavaCore.setClasspathContainer(PenletContainerInitializer.penletContainerPath, new IJavaProject[] { javaPrj },
                                new IClasspathContainer[] { new PenletClasspathContainer(javaPrj,
                                        PenletContainerInitializer.penletContainerPath) }, null);
                    }
                }
            } catch (Exception ex) {
                Object[] obj = { javaPrj.toString() };
                Activator.errorDialog("Error.cannotGetClasspath", ex, obj);
                log.methodException(methodID, ex);
            }
        } else {
            String localeStr = getRoot().penletProject.getResourceFolder().getLocation().toFile().getAbsolutePath();
            // A nested locale still saves to res/<name>, not below its parent's folder.
            String dirStr = localeStr + "/" + this.getLocaleName();

            File dir = new File(dirStr);
            if (!dir.exists()) {
                dir.mkdir();
            }

            String menuStr = dirStr + "/" + MENU_FILE;
            Properties menuProperties = new Properties();
            File menu = new File(menuStr);
            menu.delete();// remove old
            // save locale related setting only
            LocalizedProperty nameProperty = getProperty(PROPERTY_MENU_NAME, false, false);
            if (nameProperty != null) {
                menuProperties.put(PROPERTY_MENU_NAME.getID(), nameProperty.getValue());
            }
            LocalizedProperty soundProperty = getProperty(PROPERTY_SOUND, false, false);
            if (soundProperty != null) {
                menuProperties.put(PROPERTY_SOUND.getID(), soundProperty.getValue());
            }
            // The old file was deleted above and is rewritten only if something remains, so a
            // locale with no own entries ends up without a menu.txt.
            if (menuProperties.size() > 0) {
                FileOutputStream out_menu = new FileOutputStream(new File(menuStr));
                menuProperties.store(out_menu, "Belravan menu setting");
                out_menu.close();
            }
            // message
            String messageStr = dirStr + "/" + MESSAGE_FILE;
            Properties messageProperties = new Properties();
            File message = new File(messageStr);
            message.delete();
            // save
            MultipleProperty multiProperty = getProperty(MULTIPROPERTY_MESSAGE, false).getMultipleProperty();
            for (LocalizedProperty lp : multiProperty.getValues(false)) {
                messageProperties.put(lp.getID(), lp.getValue());
            }
            if (messageProperties.size() > 0) {
                FileOutputStream out_messges = new FileOutputStream(message);
                messageProperties.store(out_messges, "Localized messages");
                out_messges.close();
            }

        }

        // store sub locale settings.
        for (LocaleSetting child : children) {
            // Parents are saved before children, so the root's checks and folder removals run
            // first.
            child.save();
        }
    }

    /**
     * Save files of resources. Save resource files that are modified in locale setting and rename them according to their ids.
     *
     * @param dirStr
     *            the directory where resources are saved to.
     * @param propertyList
     *            the property list where resources are stored.
     * @throws IOException
     */
    private void savingFilesResource(String dirStr, List<LocalizedProperty> propertyList) throws IOException {
        for (LocalizedProperty property : propertyList) {
            FileProperty fileProperty = (FileProperty) property;
            File resourceFile = fileProperty.getValue();
            // The suffix is the text after the last dot; a name without a dot uses the whole name.
            String surfix = resourceFile.getName().substring((resourceFile.getName().lastIndexOf('.') + 1));
            File dir = new File(dirStr);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The copy is skipped only when the first file in dirStr whose name contains the id is
            // the source itself. Otherwise the source is copied to <id>.<suffix>, e.g. id "hello"
            // from "beep.wav" gives "hello.wav", overwriting any file of that name.
            File[] filterFiles = dir.listFiles(new PartFilenameFilter(fileProperty.getID()));
            // check duplicated
            if (filterFiles.length != 0 && resourceFile.getParentFile().getAbsolutePath().equals(
                    filterFiles[0].getParentFile().getAbsolutePath())) {
                if (filterFiles[0].getName().equals(resourceFile.getName())) {
                    // it is not needed to copy the file.
                    continue;
                }
            }
            // rename
            File target = new File(dirStr + "/" + fileProperty.getID() + "." + surfix);

            copyfile(resourceFile.getAbsolutePath(), target.getAbsolutePath());
            // From here on the property points at the copy.
            fileProperty.setValue(target);
        }
    }

    /**
     * Remove files of resources. Remove resource files whose ids are no longer in the property list.
     *
     * @param dirStr
     *            the directory where resources are removed from.
     * @param propertyList
     *            the property list holding the resources to keep
     * @throws IOException
     */
    private void removingFilesResource(String dirStr, List<LocalizedProperty> propertyList) throws IOException {
        File dir = new File(dirStr);
        if (!dir.exists()) { return; }
        File[] files = dir.listFiles();
        Map<String, File> fileMap = new HashMap<String, File>();

        Set<String> oldIds = new HashSet<String>();
        for (File f : files) {
            if (f.isDirectory()) {
                continue;
            }

            // Every file in dirStr needs a dot, else substring throws. Ids here are the text
            // before the last dot, and among files sharing an id the map keeps only the last one
            // listed.
            String id = f.getName().substring(0, f.getName().lastIndexOf('.'));
            fileMap.put(id, f);
            oldIds.add(id);
        }
        Set<String> newIds = new HashSet<String>();
        for (LocalizedProperty p : propertyList) {
            newIds.add(p.getID());
        }

        for (String id : oldIds) {
            if (!newIds.contains(id)) {
                fileMap.get(id).delete();
            }
        }

    }

    /**
     * Copy a resource file into the images or audio folder of this locale and register it.
     *
     * @param type
     *            it can be LocaleSetting.AUDIO_DIR or LocaleSetting.IMAGES_DIR, these names are used for folder name.
     * @param sourceFile
     *            the file to copy.
     * @return false if file is not added for any reason, otherwise return true.
     */
    public boolean addFileImmediately(String type, File sourceFile) {
        final int ID = log.methodEntry();
        LocaleSetting rootSetting = getRoot();
        String resourcePath = rootSetting.penletProject.getResourceFolder().getLocation().toFile().getAbsolutePath();
        String folderName = "";
        String fileName = "";
        File toFile = null;
        List<LocalizedProperty> curResources = null;
        String sourceName = sourceFile.getName();
        // sourceName must contain a dot. fileID is the part before the last dot, e.g.
        // "intro.v2.wav" gives "intro.v2".
        String fileID = sourceName.substring(0, sourceName.lastIndexOf('.'));
        boolean isReplaced = false;

        if (type.equals(IMAGES_DIR)) {
            // new image file
            folderName =
                    resourcePath + "/" + IMAGES_DIR + "/" + (isRoot() ? "" : (getLocaleName() + "/"));
            // upperLocale false and autoCreate true, so the file joins this locale's own list,
            // never an inherited one.
            curResources = (List<LocalizedProperty>) getProperty(MULTIPROPERTY_IMAGE, false, true).getValue();
            fileName = folderName + sourceFile.getName();
        } else if (type.equals(AUDIO_DIR)) {
            // if audio file selected
            folderName = resourcePath + "/" + AUDIO_DIR + "/" + (isRoot() ? "" : (getLocaleName() + "/"));
            curResources = (List<LocalizedProperty>) getProperty(MULTIPROPERTY_AUDIO, false, true).getValue();
            fileName = folderName + sourceFile.getName();
        } else {
            return false;
        }
        // A resource with the same id opens a confirm dialog, which needs the SWT UI thread. If
        // the user declines, nothing is copied and the method still returns true.
        for (LocalizedProperty lp : curResources) {
            if (!lp.getID().equals(fileID)) {
                continue;
            }

            isReplaced = true;
            boolean isReplaceConfirmed =
                    MessageDialog
                            .openConfirm(
                                    Display.getCurrent().getActiveShell(),
                                    "Replace file",
                                    "This action will replace file \"" + ((File) lp.getValue()).getName()
                                            + "\" in this locale. Do you want to continue?");
            if (isReplaceConfirmed) {
                // delete previous source

                ((File) lp.getValue()).delete();

                // copy files to project directory
                try {
                    toFile = copyfile(sourceFile.getAbsolutePath(), fileName);
                    lp.setValue(new File(fileName));
                } catch (IOException e) {
                    return false;
                }
            }
            break;
        }
        if (!isReplaced) {
            // copy files to project directory
            try {
                File pathFile = new File(folderName);
                if (!pathFile.exists()) {
                    pathFile.mkdirs();
                }
                toFile = copyfile(sourceFile.getAbsolutePath(), fileName);
                curResources.add(new FileProperty(new PropertyDescription(fileID), toFile, this));
            } catch (IOException e) {
                log.methodExitException(ID, e);
                return false;
            }
        }

        return true;
    }

    public LocaleSetting delete() {
        // The root cannot be deleted.
        if (isRoot()) { return null; }
        LocaleSetting ancestor = parent;
        parent.children.remove(this);
        // Recorded on the root while this node is still attached; once parent is cleared,
        // getRoot() would return this node. The root's save() later removes the folders of
        // recorded locales.
        getRoot().deleteLocales.add(this);
        // Children move up to the former parent, keeping their own subtrees.
        for (LocaleSetting child : children) {
            child.parent = parent;
            parent.children.add(child);
        }
        parent = null;
        children.clear();
        // Listeners are stored on the root. They are reached through the former parent because
        // this node is now detached and counts as a root itself.
        this.fireLocaleSettingHierarchyChangedListener(ancestor.getRoot(),
                LocaleSettingHierarchyChangedListener.REMOVE_LOCALE);
        return ancestor;
    }

    public LocaleSetting addLocale(String locale) {
        // Only the root adds locales; an existing name returns null.
        if (isRoot()) {
            LocaleSetting existLocaleSetting = this.getPredecessorLocale(locale);
            if (existLocaleSetting != null) {
                return null;
            }
            LocaleSetting result = getLocaleSetting(this, locale);
            result.fireLocaleSettingHierarchyChangedListener(this, LocaleSettingHierarchyChangedListener.ADD_LOCALE);
            return result;
        } else {
            return null;
        }
    }

    private void fireLocaleSettingHierarchyChangedListener(LocaleSetting ls, int eventID) {
        // Listeners are read from ls, so callers pass the root, where
        // addLocaleSettingHierachyChangedListener stores them.
        Iterator<LocaleSettingHierarchyChangedListener> itr = ls.localeSettingHierachyChangedListeners.iterator();
        while (itr.hasNext()) {
            LocaleSettingHierarchyChangedListener listener = itr.next();
            listener.makeChanges(this, eventID);
        }
    }

    /**
     * Only the root's set is used.
     */
    protected Set<LocaleSettingHierarchyChangedListener> localeSettingHierachyChangedListeners = new HashSet<LocaleSettingHierarchyChangedListener>();

    public void addLocaleSettingHierachyChangedListener(LocaleSettingHierarchyChangedListener listener) {
        // Stored on the root, whichever node this is called on.
        getRoot().localeSettingHierachyChangedListeners.add(listener);
    }

    public PenletProject getPenletProject() {
        // Only the root holds the project.
        return getRoot().penletProject;
    }

    /**
     *  Whether loading changed or found problems in the project, and the messages describing them.
     */
    private boolean changeLoadedState = false;
    private List<String> changeLoadedStateMessages = new ArrayList<String>();

    /**
     * The load steps set this flag and its messages on the root only.
     */
    public boolean isChangeLoadedState() {
        return changeLoadedState;
    }

    private void setChangeLoadedState(boolean changeLoadedState) {
        this.changeLoadedState = changeLoadedState;
    }

    public List<String> getChangeLoadedStateMessage() {
        return changeLoadedStateMessages;
    }

    private void addChangeLoadedStateMessage(String message) {
        this.changeLoadedStateMessages.add(message);
    }

    /**
     * Return the child LocaleSetting that is or contains the locale with the given name. Return null if there is none.
     *
     * @param path
     *            locale name
     * @return this locale if it has the name, the child containing it, or null
     */
    public LocaleSetting getChildLocale(String path) {
        // Returns the top-level branch that holds the locale, not the locale itself. With en_US
        // under en, root.getChildLocale("en_US") returns en.
        if (this.getLocaleName().equals(path)) {
            return this;
        }
        Iterator<LocaleSetting> itr = this.getChildren().iterator();
        while (itr.hasNext()) {
            LocaleSetting child = itr.next();
            if (child.getChildLocale(path) != null) { return child; }
        }

        return null;
    }

    public LocaleSetting getLocale(String locale) {
        // Searches the whole tree from the root.
        return this.getRoot().getPredecessorLocale(locale);
    }

    // fields
    LocaleSetting parent = null;
    String name = null;
    List<LocaleSetting> children = new ArrayList<LocaleSetting>();
    PenletProject penletProject = null;
    /**
     * Used on the root only: filled by delete() and read by save().
     */
    List<LocaleSetting> deleteLocales = new ArrayList<LocaleSetting>();
    /**
     * Keyed by description id. A locale holds only its own values; inherited ones are found
     * through getProperty.
     */
    protected Map<PropertyDescription, LocalizedProperty> properties = new HashMap<PropertyDescription, LocalizedProperty>();
}
