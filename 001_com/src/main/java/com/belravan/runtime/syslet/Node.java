package com.belravan.runtime.syslet;

import com.belravan.configuration.Config;
import com.belravan.display.BrowseList;
import com.belravan.display.Display;
import com.belravan.display.Image;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Penlet;
import com.belravan.runtime.ApplicationRegistry;
import com.belravan.runtime.ApplicationRegistryNode;
import com.belravan.runtime.PenletInstance;
import com.belravan.ui.MediaPlayer;
import com.belravan.util.Tokenizer;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a node in the Menu tree navigatable by the MainMenuSyslet.
 *
 * Internal to MainMenuSyslet
 */
abstract class Node implements BrowseList.Item {

    /**
     * Fallback folder name, used only when the "folder.default" text resource is missing or has no
     * text.
     */
    static final String DEFAULT_FOLDER = "Applications";
    static final int DEFAULT_FOLDER_POSITION = Integer.MAX_VALUE;
    static final char PATH_SEPARATOR = '/';
    /**
     * Cache for the resource lookup. It stays null if the resource is missing, so that lookup is
     * then repeated on every call.
     */
    private static String DEFAULT_FOLDER_FROM_SYS_RES = null;

    private int position;
    Folder parent;

    protected Node(int position) {
        this.position = position;
    }

    public Folder getParentFolder() {
        return parent;
    }

    /**
     * get default folder
     * @return default folder 
     */
    private static String getDefaultFolder() {
        // A null cache means either not looked up yet or not found, so a missing resource is
        // queried again each time.
        if (null != DEFAULT_FOLDER_FROM_SYS_RES) {
                //If we've already looked it up we don't need to again.
                return DEFAULT_FOLDER_FROM_SYS_RES;
        }
        
        TextResource temp = IsolateCommon.getResourceBundle().getTextResource(
        "folder.default");
        if (null != temp && temp.getText() != null) {
            DEFAULT_FOLDER_FROM_SYS_RES = temp.getText();
            return DEFAULT_FOLDER_FROM_SYS_RES;
        } else {
            return DEFAULT_FOLDER;
        }
    }    

    /**
     * get default folder posion 
     * @return default folder posion 
     */
    private static int getDefaultFolderPosition() {
        // This value is not cached. Integer.MAX_VALUE means no position is configured. A
        // non-numeric resource text makes parseInt throw NumberFormatException out of this method.
        int df = Integer.MAX_VALUE;
        TextResource temp = IsolateCommon.getResourceBundle().getTextResource("folder.default.position");     
        if (null != temp && temp.getText() != null) {
                df = Integer.parseInt(temp.getText());                
        }
        return df;
    }    
            
    /**
     * Retrieves the position of a registry node according to the "menu.position."
     * properties. Returns Integer.MAX_VALUE, which is larger than any
     * other valid position, to indicate no special position, resulting
     * in  it being sorted alphabetically in a category folder.
     * 
     * @param className The class name of APP.
     * @param menuInfo The menuInfo of APP.
     * @return The position value specified by the property "menu.position.<class-name>",
     */
    private static int getPosition(String className, ApplicationRegistryNode.MenuInfo menuInfo,
            Config config) {
        // Any failure, such as a missing key or an unparsable value, falls back to
        // Integer.MAX_VALUE. The long is cast to int, so values outside the int range wrap.
        try {
            return (int) config.getLongValue("menu.position." + className);
        } catch (Exception e) {
        }
        return Integer.MAX_VALUE;
    }


    /**
     * Retrieves the category folder of an application menu entry in the registry. It looks up
     * the configuration property for the entry's category. Otherwise, it uses the default folder.
     * 
     * @param menuInfo The menu entry whose category is used.
     * @param config The Config object used to retrieve category property "folder.<category>".
     * @return The name of the folder specified by the category, or the default folder if no
     * corresponding category folder name is found. If the category name specifies a hierarchy of folders, e.g.
     * "Score2Rank/Ranking", intermediate folders will be automatically created. In this
     * example, folder "Score2Rank" and "Ranking" will be created.
     */
    private static String getCategoryFolder(ApplicationRegistryNode.MenuInfo menuInfo,
            Config config) {
        // A null value, an empty value or an exception all give the default folder. The result may
        // contain PATH_SEPARATOR to name nested folders.
        String folder;
        try {
            folder = config.getStringValue("folder."
                    + menuInfo.category);
            if (folder == null || folder.length() == 0) {
                folder = getDefaultFolder();
            }
        } catch (Exception e) {
            folder = getDefaultFolder();
        }
        return folder;
    }

    protected abstract String getName();

    protected abstract String getKey();

    public abstract boolean execute(com.belravan.runtime.Runtime runtime);

    public String toString() {
        return getName();
    }

    // implement the BrowseList.Item interface
    // Items at higher levels override these functions as needed
    public Image getIcon() {
        return null;
    }

    public Object getText() {
        return getName();
    }

    public boolean isSelectable() {
        return true;
    }

    /**
     * A folder always has position Integer.MAX_VALUE, so on the root it sorts after every app with
     * a configured position.
     */
    static class Folder extends Node {

        String name;
        Vector itemList = null;
        BrowseList.Title title;

        Folder(String name) {
            // a default position in a folder is alphabetical order
            this(name, null);
        }

        Folder(String name, BrowseList.Title title) {
            super(Integer.MAX_VALUE);
            this.name = name;
            this.itemList = new Vector();
            this.title = title;
        }

        private boolean isDefaultFolder() {
                // Exact, case-sensitive match. createListUI matches the default folder ignoring
                // case.
                if (null != name && 0 == name.compareTo(getDefaultFolder())) {
                    return true;
                }
                else {
                    return false;
                }            
        }
        
        /**
         * Returns the index of the specified item in this folder.
         * 
         * @return The vector index of the specified item, the first element having 0 index.
         *         Returns -1 if the item is not in the folder.
         */
        public int getIndex(Node item) {
            return itemList.indexOf(item);
        }

        /**
         * Gets the items in the Folder
         * 
         * @return The vector of the items in this folder.
         */
        Vector getChildren() {
            return itemList;
        }

        void addChild(Node node) {
            itemList.addElement(node);
            node.parent = this;
        }

        /**
         * Inserts before the first child whose key is greater. Equal keys go after the existing
         * ones, so ties keep insertion order. This keeps the list sorted only if it already was.
         * Example: keys A, C, D plus B gives index 1.
         */
        void addSortedChild(Node node) {
            for (int j = 0; j < itemList.size(); j++) {
                if (((Node) itemList.elementAt(j)).getKey().compareTo(node.getKey()) > 0) {
                    itemList.insertElementAt(node, j);
                    node.parent = this;
                    return;
                }
            }
            addChild(node);
        }

        /**
         * Only Folder children are considered, and the first one with an equal name wins. A null
         * name throws, because equals is called on it.
         */
        Folder getFolderChild(String name) {
            for (int i = 0; i < itemList.size(); i++) {
                Node node = (Node) itemList.elementAt(i);
                if (node instanceof Folder) {
                    if (name.equals(node.getName()))
                        return (Folder) node;
                }
            }
            return null;
        }

        public boolean execute(com.belravan.runtime.Runtime runtime) {
            return false; // Folders are not executable.
        }

        // implement the BrowseList.Item interface

        protected String getName() {
            return name;
        }

        protected String getKey() {
            return name;
        }

        /**
         * Only the default folder has a spoken name. Every other folder returns null.
         */
        public InputStream getAudioStream() {
                if (isDefaultFolder()) {
                    InputStream stream =  MainMenuSyslet.RES_SOUND_DEFAULT_FOLDER.getInputStream();
                    if (stream != null) {
                        return stream;
                    }
                }
                    return null;
            }

            public String getAudioMimeType() {
                if (isDefaultFolder()) {
                    String mimetype =  MainMenuSyslet.RES_SOUND_DEFAULT_FOLDER.getMimeType();
                    if (mimetype != null) {
                        return mimetype;
                    }
                }
                    return null;         
            }

        
        /**
         * An empty folder is shown but cannot be entered.
         */
        public boolean isSelectable() {
            // Only selectable if it has at least 1 child
            return itemList.size() > 0;
        }

        /**
         * Moves the first child named like the default folder, ignoring case, to the configured
         * index. This reorders itemList itself, so the move persists across calls. After the
         * removal the index must lie in 0..size-1, or insertElementAt throws. Example: 5 children
         * and position 4 puts it last.
         */
        public BrowseList createListUI(MediaPlayer player) {
            int size = itemList.size();
            String defaultFolder = getDefaultFolder();
            int position = getDefaultFolderPosition();
      
            if (Integer.MAX_VALUE != position) {
                for (int i = 0; i < size; i++) {
                    if (defaultFolder.equalsIgnoreCase(((Node)itemList.elementAt(i)).getName())) {
                        Node temp = (Node)itemList.elementAt(i);
                        itemList.removeElementAt(i);
                        itemList.insertElementAt(temp, position);
                        
                        break;
                    }
                }
            }
            return new BrowseList(itemList, title, player) {
                // Resetting focusIndex to -1 stops the next showing from restoring the previous
                // focus.
                protected void notifyHidden(Display d) {
                    super.notifyHidden(d);
                    // Clear last item we focused when the list is hidden.
                    this.focusIndex = -1;
                }
            };
        }
    }

    // This Node class represent the Applications in the menu tree
    static class App extends Node {
        String appClassName;
        ApplicationRegistryNode.MenuInfo appMenuInfo;
        PenletInstance appInstance = null;
        
        public App(String className, ApplicationRegistryNode.MenuInfo menuInfo, int position) {
            super(position);
            appClassName = className;
            appMenuInfo = menuInfo;
        }

        // implement the BrowseList.Item interface
        public String getName() {
            return appMenuInfo.getName();
        }
               
        public String getKey()
        {
            return appMenuInfo.getKey();
        }
        
        public boolean execute(com.belravan.runtime.Runtime runtime) {
            // The result overwrites any earlier instance. A null result is reported as failure.
            appInstance = runtime
                    .activateInstance(appClassName, Penlet.ACTIVATED_BY_MENU, appMenuInfo.args, Penlet.DEACTIVATED_BY_MENU);
            return appInstance != null;
        }

       
        public InputStream getAudioStream() {
            return appMenuInfo.getVoiceMenuStream();
        }

        public String getAudioMimeType() {
            return appMenuInfo.getVoiceMenuMimeType();
        }
    }

    /**
     * Representation of the root folder. Populates itself upon creation and finds all registry
     * entries and categories.
     */
    static class Root extends Folder {

        /**
         * Hashtable to store the key = appClassName and value = App Node.
         */
        private Hashtable appEntries = new Hashtable();

        private Hashtable categoryFolders = new Hashtable();

        /**
         * Instantiates the root. Construct the tree of menu nodes from the application registry.
         * This tree is not re-created when the registry is updated.
         * 
         * @param config Used to specify the folder position and category.
         * @param title The display string to tell the UI to highlight the root folder List.
         */
        Root(Config config, BrowseList.Title title) {
            // The root is named ".".
            super(".", title);
            create(config);
        }

        /**
         * Creates the tree from the application regsitry.
         */
        private void create(Config config) {
            // Only menus of type "APP" become nodes. appEntries is keyed by class name, so a class
            // with several APP menus maps to the last one added.
            Enumeration appIterator = ApplicationRegistry.getElements();
            while (appIterator.hasMoreElements()) {
                ApplicationRegistryNode node = (ApplicationRegistryNode) appIterator.nextElement();
                ApplicationRegistryNode.MenuInfo[] menus = node.getMenus();
                String className = node.getClassName();
                for (int m = 0; m < menus.length; m++) {
                    if ("APP".equals(menus[m].type)) {
                        int positon = Node.getPosition(className, menus[m], config);

                        Node item = new App(className, menus[m], positon);

                        // add to the App node lookup table
                        appEntries.put(className, item);

                        // Apps with a configured position sit directly on the root. All others are
                        // placed alphabetically in their category folder.
                        if (item.position != Integer.MAX_VALUE) {
                            addToRootFolder(item);
                        } else {
                            String pathName = Node.getCategoryFolder(menus[m], config);
                            addToCategoryFolder(pathName, item);
                        }
                    }
                }
            }               
        }

        /**
         * Inserts before the first node with a greater position, so equal positions keep
         * registration order. Example: positions 3, 7 and a folder (MAX_VALUE); inserting 5 lands
         * at index 1.
         */
        private void addToRootFolder(Node item) {
            int i;
            for (i = 0; i < itemList.size(); i++) {
                Node mnode = (Node) itemList.elementAt(i);
                if (mnode.position > item.position) {
                    itemList.insertElementAt(item, i);
                    break;
                }
            }
            // No larger position was found, so append.
            if (i >= itemList.size()) {
                itemList.addElement(item);
            }
            item.parent = this;
        }

        private void addToCategoryFolder(String pathName, Node item) {
            // Maps path to leaf folder so that repeated categories skip the tree walk.
            Folder folder = (Folder) categoryFolders.get(pathName);
            if (folder == null) {
                folder = getFolder(pathName);
                categoryFolders.put(pathName, folder);
            }
            folder.addSortedChild(item);
        }

        Node.App getAppNode(PenletInstance instance) {
            // Returns null for a class that had no APP menu in the registry.
            return (Node.App) appEntries.get(instance.getPenletClassName());
        }

        /**
         * Reuses existing folders along the path, then creates every remaining segment. Example:
         * for "A/B/C" with only A present, A is reused and B and C are created. Returns the
         * deepest folder, or null for a path with no tokens.
         */
        Node.Folder getFolder(String pathName) {
            Tokenizer st = new Tokenizer(pathName, Node.PATH_SEPARATOR);
            Folder parent = this;
            Folder folder = null;
            String path;
            while (st.hasMoreTokens()) {
                path = st.nextToken();

                folder = parent.getFolderChild(path);
                if (folder == null) {
                    folder = new Folder(path);
                    parent.addChild(folder);
                    parent = folder;
                    // A folder just created has no children, so the remaining segments are created
                    // below without searching.
                    break;
                } else {
                    parent = folder;
                }
            }
            while (st.hasMoreTokens()) {
                path = st.nextToken();
                folder = new Folder(path);
                parent.addChild(folder);
                parent = folder;
            }
            return folder;
        }
    }
}
