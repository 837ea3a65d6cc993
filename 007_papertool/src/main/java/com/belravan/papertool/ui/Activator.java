package com.belravan.papertool.ui;

import com.belravan.papertool.api.IColorManager;
import com.belravan.papertool.api.IFontManager;
import com.belravan.papertool.api.IImageConverter;
import com.belravan.papertool.api.IImageConverterDelegate;
import com.belravan.papertool.model.internal.QGraphicsImage;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.image.ImageCache;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.papertool.units.Unit;
import com.belravan.sdk.common.OS;
import com.belravan.sdk.common.Util;
import com.belravan.sdk.common.ui.UIActivator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends UIActivator implements IPropertyChangeListener {
	/**
	 * Event for unit listeners. Either unit can be null when it comes from a preference change,
	 * because the factory's null result is passed on as is.
	 */
	public class UnitChangeEvent {
		public final Unit newUnit;
		public final Unit oldUnit;
		public UnitChangeEvent(Unit oldUnit, Unit newUnit) {
			this.newUnit = newUnit;
			this.oldUnit = oldUnit;
		}
	}

	// The plug-in ID
	public static final String PLUGIN_ID = "com.belravan.papertool.ui";

	/**
	 * Image source extension point id
	 */
	private static final String IMAGE_SOURCE_EXTENSIONPOINT_ID = "com.belravan.papertool.ui.imagesource";

	/**
	 * Key for retrieving default unit preference from workbench
	 */
    public final static String DEFAULT_UNIT_PREFERENCE = "com.belravan.papertool.ui.default.unit";

    /**
     * Key for retrieving appid:0 warning preference from workbench
     */
    public static final String SHOW_APPID0_WARNING = "com.belravan.papertool.ui.appid0.warning";

    /**
     * Show editor tooltips
     */
    public static final String SHOW_EDITOR_TOOLTIPS = "com.belravan.papertool.ui.editor.tooltips";

    /**
     * Key for retrieving ghost script install directory.
     */
    public final static String GHOSTSCRIPT_INSTALL_DIR = "com.belravan.papertool.ui.ghostscript_directory";

	// The shared instance
	private static Activator plugin;

	/**
	 * A cache of images, used throughout the UI.
	 */
	private static ImageCache imageCache = new ImageCache(30);

	/**
	 * Factory method object for instantiating image converters.
	 */
	private ExtensionImageConverter imageConverterFactory;

	/**
	 * Map of known files and their converters
	 */
	private HashMap<File, IImageConverter> cachedImageSources = new HashMap<File, IImageConverter>();

	/**
	 * Terminal point for all image consumers to publish results
	 */
	private ImageConsumerQueue queue = new ImageConsumerQueue();

    /**
     * Map of all color managers by display
     */
	private IdentityHashMap<Display, IColorManager> colorManagers = new IdentityHashMap<Display, IColorManager>();

    /**
     * Map of all font managers by display
     */
	private IdentityHashMap<Display, IFontManager> fontManagers = new IdentityHashMap<Display, IFontManager>();

	/**
	 * Unit listeners, notified by setDefaultUnit and by preference-store changes to
	 * DEFAULT_UNIT_PREFERENCE.
	 */
	private ChangeListenerList<UnitChangeEvent> listeners = new ChangeListenerList<UnitChangeEvent>();

	/**
	 * True while setDefaultUnit writes the store, so its own store event is not passed on again.
	 */
	private boolean settingDefaultUnit;

    /**
     * Image renderer
     */
    private ImageRenderer imageRenderer;

	public String getPluginId() {
		return PLUGIN_ID;
	}

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/**
	 * The shared instance is set before the rest of startup, so getDefault() works inside the init
	 * methods. Directory validation runs last, after the preference defaults exist.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		initImageRenderer();
		initImageSourceFactory();
		initPreferences();
            
		// we must validate the different directories in eclipse
		Util.validateEclipseDirectories();
	}

    /**
     * Create the image renderer.
     */
    private void initImageRenderer() {
        imageRenderer = new ImageRenderer();
    }

    /**
     * Initialize preference choices.
     */
    private void initPreferences() {
		// On other platforms the default is empty, so the install directory has to be set
		// explicitly.
		getPreferenceStore().setDefault(GHOSTSCRIPT_INSTALL_DIR, OS.isOSX() ? "/usr/local/bin" : "");
		getPreferenceStore().setDefault(SHOW_APPID0_WARNING, true);
		getPreferenceStore().setDefault(SHOW_EDITOR_TOOLTIPS, true);
		// Registered so that changes made directly in the store also reach unit listeners. stop()
		// removes this listener before super.stop().
		getPreferenceStore().addPropertyChangeListener(this);
    }

    /**
	 * Initialize, register, cache, manage, and dispose of the specified font
	 * manager for this display.
	 * 
	 * @param display
	 *            The display to use to initialize the font manager
	 */
	private IFontManager initFontManager(Display display) {
	    // One manager per display, keyed by identity. Each one is disposed in stop().
	    IFontManager fontManager = new FontManager(display);
	    fontManagers.put(display, fontManager);
	    return fontManager;
    }

	/**
	 * Initialize, register, cache, manage, and dispose of the specified color
	 * manager for this display.
	 * 
	 * @param display
	 */
	private IColorManager initColorManager(Display display) {
		IColorManager colorManager = new ColorManager(display);
		colorManagers.put(display, colorManager);
		return colorManager;
	}

	/**
	 * Load all the supported image sources from the user defined extensions.
	 */
	private void initImageSourceFactory() {
		imageConverterFactory = new ExtensionImageConverter();
		// load the image source addition extension points
		IConfigurationElement[] configurationElementsFor = Platform
		.getExtensionRegistry().getConfigurationElementsFor(
				IMAGE_SOURCE_EXTENSIONPOINT_ID);
		// Every contribution to the image source extension point is registered with the factory.
		imageConverterFactory.registerFactoryFromConfigurationElements(configurationElementsFor);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The shared instance is cleared first, so getDefault() returns null while the managers
		// are being disposed.
		plugin = null;
		for (IColorManager colorManager : colorManagers.values()) {
			colorManager.dispose();
	}
		for (IFontManager fontManager : fontManagers.values()) {
			fontManager.dispose();
		}
		getPreferenceStore().removePropertyChangeListener(this);
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before start() and after stop().
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Import an image from externally readable file.
	 * 
	 * @param file
	 */
	public IImageConverterDelegate.ConversionResult convertFrom(File file,
			QGraphicsImage image) throws IOException {
		// Needs start() to have run, because imageConverterFactory is only created in
		// initImageSourceFactory().
		return imageConverterFactory.importImageFile(file, image);
	}

	/**
	 * Get the converter for the given persistence object.
	 * 
	 * @param persistence
	 */
	public IImageConverter getConverter(File persistence) {
		return imageConverterFactory.getConverter(persistence);
	}	
	
	/**
	 * Get filters for image sources
	 */
	public String[] getImageSourceFilterExtensions(boolean displayAllFiles) {
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and add()
		// on it would throw.
		List<String> filterList = new ArrayList<String>(Arrays.asList(imageConverterFactory.getFilterExtensions()));
		if(displayAllFiles){
			// Added last so it comes after the specific filters. It pairs by index with the "All
			// files" name added in getImageSourceFilterNames.
			filterList.add("*.*");
		}
		return filterList.toArray(new String[0]);		
	}
	
	public String[] getImageSourceFilterNames(boolean displayAllFiles) {
		List<String> filterList = new ArrayList<String>(Arrays.asList(imageConverterFactory.getFilterNames()));
		if(displayAllFiles){
			filterList.add("All files (*.*)");
		}
		return filterList.toArray(new String[0]);
	}
	
	/**
	 * Return the image consumer queue for this display. Note that this method
	 * will return the same queue in all threads.
	 */
	public ImageConsumerQueue getImageConsumerQueue() {
		return queue;
	}

	/**
	 * Return the color manager for this display. If it has not been initialized
	 * for this display, then it will be initialized.
	 */
	public IColorManager getColorManager() {
		// The key is the calling thread's display. Display.getCurrent() is null off a UI thread,
		// and IdentityHashMap accepts null as a key.
		Display display = Display.getCurrent();
		IColorManager colorManager = colorManagers.get(display);
		if (colorManager == null) {
			colorManager = initColorManager(display);
		}
		return colorManager;
    }
    
	/**
	 * Return the font manager for this display. If it has not been initialized
	 * for this display, then it will be initialized.
	 */
	public IFontManager getFontManager() {
	    Display display = Display.getCurrent();
	    IFontManager fontManager = fontManagers.get(display);
	    if (fontManager == null) {
	        fontManager = initFontManager(display);
	    }
	    return fontManager;
    }

    /**
     * Get the user's default unit preference.
     * 
     * @return Return the default unit, or return cm if no default unit preference
     * is set.
     */
    public Unit getDefaultUnit() {
        Unit result = IPaperUnits.Factory.create(getPreferenceStore().getString(DEFAULT_UNIT_PREFERENCE));
        // Falls back to CM whenever the factory returns null for the stored string.
        return (result==null) ? IPaperUnits.CM : result;
    }

    /**
     * Set the user's default unit preference.
     * 
     * @param d
     */
    public void setDefaultUnit(Unit d) {
    	// Read before the write, so the event carries the previous unit.
    	Unit oldUnit = getDefaultUnit();
        // d must be non-null, because its name is what gets stored.
        settingDefaultUnit = true;
        try {
            getPreferenceStore().setValue(DEFAULT_UNIT_PREFERENCE, d.getName());
        } finally {
            settingDefaultUnit = false;
        }
        listeners.notifyListeners(new UnitChangeEvent(oldUnit, d));
    }

    /**
     * Get appid:0 warning preference setting.
     * 
     * @return True if warning should be shown, otherwise false.
     */
    public Boolean getAppIdZeroWarning() {
        return getPreferenceStore().getBoolean(SHOW_APPID0_WARNING);
    }

    /**
     * Set the user's preference for the appid:0 warning.
     * 
     * @param d
     */
    public void setAppIdZeroWarning(Boolean d) {
        getPreferenceStore().setValue(SHOW_APPID0_WARNING, d);
    }

    /**
     * Get editor tooltips preference setting.
     * 
     * @return True if tooltips should be shown, otherwise false.
     */
    public Boolean getShowEditorTooltips() {
        return getPreferenceStore().getBoolean(SHOW_EDITOR_TOOLTIPS);
    }

    /**
     * Set the user's preference for editor tooltips.
     * 
     * @param d
     */
    public void setShowEditorTooltips(Boolean d) {
        getPreferenceStore().setValue(SHOW_EDITOR_TOOLTIPS, d);
    }

    /**
     * Get image renderer for this Activator.
     */
    public ImageRenderer getImageRenderer() {
        return imageRenderer;
    }

    /**
     * Get image cache.
     */
    public static ImageCache getImageCache() {
        return imageCache;
    }
    
	public void addUnitChangeListener(IListener<UnitChangeEvent> l) {
		listeners.addListener(l);
	}
	public void removeUnitChangeListener(IListener<UnitChangeEvent> l) {
		listeners.removeListener(l);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (!settingDefaultUnit && DEFAULT_UNIT_PREFERENCE.equals(event.getProperty())) {
			// Unlike getDefaultUnit, there is no CM fallback here, so oldUnit or newUnit may be
			// null.
			Unit oldUnit = IPaperUnits.Factory.create((String) event.getOldValue());
			Unit newUnit = IPaperUnits.Factory.create((String) event.getNewValue());
			listeners.notifyListeners(new UnitChangeEvent(oldUnit, newUnit));
		}
	}
}
