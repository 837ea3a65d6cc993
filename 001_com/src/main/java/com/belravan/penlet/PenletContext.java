package com.belravan.penlet;

import com.belravan.afp.PageInstance;
import com.belravan.configuration.Config;
import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.event.AreaEnterExitListener;
import com.belravan.event.CoordinateListener;
import com.belravan.event.HWRListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.RegionEnterExitListener;
import com.belravan.event.StrokeListener;
import com.belravan.i18n.Locale;
import com.belravan.i18n.ResourceBundle;
import com.belravan.icr.ICRContext;
import com.belravan.icr.Language;
import com.belravan.icr.WritingStyle;
import com.belravan.storage.PenletStorage;

/**
 * The <code>PenletContext</code> provides a set of common values that allows a <code>Penlet</code>
 * to communicate with the Penlet system.  It also provides an interface various system managers.
 */
public abstract class PenletContext {

    /** An empty Object Array for addMetricData(name) */
	private static final Object[] EMPTY_METRIC_DATA = new Object[0];
    
    protected int instanceId;
      
    /**
     * Fixes the id that getId returns for this context.
     */
    protected PenletContext( int instanceId ){
        this.instanceId = instanceId;
    }
    
    /**
     * @param metricName The metric type to send. Must be one of the values in <code>Metrics.txt</code>.
     * @see #addMetricData(String, Object[])
     * Note that this method is <b>not</b> synchronized.
     */
    public void addMetricData(String metricName) {

        // Sends an empty array, not null, so the array form always receives a non-null array from
        // here.
        this.addMetricData(metricName, EMPTY_METRIC_DATA);
    }

    /**
     * @param metricName The metric type to send. Must be one of the values in <code>Metrics.txt</code>.
     * @param metricData The data to send. Nothing is sent when it is null.
     * @see #addMetricData(String, Object[])
     * Note that this method is <b>not</b> synchronized.
     */
    public void addMetricData(String metricName, Object metricData) {
        // A null value sends nothing at all. This differs from the name-only form, which still
        // sends the metric with no data.
        if (metricData == null)
            return;
        this.addMetricData(metricName, new Object[] {metricData} );
    }

    /**
     * Send metric data
     * @param metricName The metric type to send. Must be one of the values in <code>Metrics.txt</code>.
     * @param metricData The data to send. The type must match the expected type for the given type.
     * One of: Boolean, Date, Integer, String, or null
     * <pre>
     * Valid Types and their corresponding Data Types:
     *  MEMORY_USAGE Integer
     *  INTEGER Integer
     *  BOOLEAN Boolean
     *  BATTERY_USAGE Integer
     *  PEN_NAME String
     *  PAPER_DOC_ID String
     *  PAPER_PAGE_NUM Integer
     *  TIMESTAMP Date
     *  TIMESTAMP String
     *  STRING String
     * </pre>
     */
    public abstract void addMetricData(String metricName, Object[] metricData);

    
    public abstract boolean isRecordingInProgress();
    
    // penlet notification type methods
    
    public abstract void addAreaEnterExitListener( AreaEnterExitListener l );
    public abstract void addAreaEnterExitListener( AreaEnterExitListener l, Region region );
    public abstract void addRegionEnterExitListener(RegionEnterExitListener l);
    public abstract void addRegionEnterExitListener(RegionEnterExitListener l, Region region);
    public abstract void addPenTipListener(PenTipListener l);
    public abstract void addPenTipListener(PenTipListener l, Region region);
      
    public abstract void addStrokeListener(StrokeListener l);
    public abstract void addStrokeListener(StrokeListener l, Region region);

    public abstract void addPaperListener(PaperListener l);
    public abstract void removePaperListener(PaperListener l);

    public abstract void removeAreaEnterExitListener( AreaEnterExitListener l );
    public abstract void removeRegionEnterExitListener(RegionEnterExitListener l);
    public abstract void removePentipListener(PenTipListener l);
    public abstract void removePenTipListener(PenTipListener l);
    public abstract void removeStrokeListener(StrokeListener l);

    /**
     * Add a listener to be alerted of coordinate events.
     *
     * @param l the {@link CoordinateListener} to register to handle coordinate
     *          events.
     */
    public abstract void addCoordinateListener(CoordinateListener l);

    /**
     * Remove a listener to be alerted of coordinate events.
     *
     * @param l the {@link CoordinateListener} to removed from coordinate events.
     */
    public abstract void removeCoordinateListener(CoordinateListener l);
        
    /**
     * Return the configuration object for the app.
     *
     * @return the application configuration instance 
     */
    public abstract Config getAppConfiguration();
    
    
    /**
     * return an object representing all the regions for the penlet this context is a part of 
     */
    public abstract RegionCollection getCurrentRegionCollection();

    
    /**
     * Builds a new collection on every call instead of caching one. It is final, so subclasses
     * cannot change this.
     */
    public final RegionCollection getRegionCollection( PageInstance page ) {
        return new RegionCollection( page, this );
    }
    

    public abstract Display getDisplay();
    
    /**
     * Return a new {@link ICRContext} instance.
     *
     * @param penletID identifier of the penlet requesting the ICRContext
     * @param recogListener {@link HWRListener} to notify of recognition results
     * @param language {@link Language} for recognition
     * @param writingStyle {@link WritingStyle} used for recognition
     *
     * @return {@link ICRContext} object per network config and return result to listener
     */
    public abstract ICRContext getICRContext(int penletID, HWRListener recogListener, Language language, WritingStyle writingStyle);

    /**
     * Return a new {@link ICRContext} instance.
     *
     * @param penletID identifier of the penlet requesting the ICRContext
     * @param recogListener {@link HWRListener} to notify of recognition results
     * @param aLocale {@link com.belravan.i18n.Locale} for the recognition
     * @param writingStyle {@link WritingStyle} used for recognition
     *
     * @return {@link ICRContext} object per network config and return result to listener
     */
    public abstract ICRContext getICRContext(int penletID, HWRListener recogListener, Locale aLocale, WritingStyle writingStyle);

    /**
     * Return a new {@link ICRContext} instance.
     *
     * @param penletID identifier of the penlet requesting the ICRContext
     * @param recogListener {@link HWRListener} to notify of recognition results
     *
     * @return {@link ICRContext} object using default system locale and {@link WritingStyle#DEFAULT}
     */
    public ICRContext getICRContext(int penletID, HWRListener recogListener) {
    	// Uses the system-wide locale and the default writing style. Results go to recogListener.
    	ICRContext context = getICRContext(penletID, recogListener, SystemConfig.getInstance().getLocale(), WritingStyle.DEFAULT);
    	return context;
    }

    /**
     * get the penlet's instancd id
     */
    public int getId(){
        // Returns the id given to the constructor, which this class never reassigns.
        return instanceId;
    }
    
    /**
     * Get internal penlet storage.  The internal penlet storage IS NOT externally
     * accessible.
     *
     * @return the internal PenletStorage for the penlet.
     * <p>
     * If the internal storage isn't available for some reason then this
     * method returns <code>null</code>.  The pen storage can become
     * unavailable if the pen is low on memory resources.
     */
    public abstract PenletStorage getInternalPenletStorage();

    /**
     * Get the name of the penlet
     * 
     * @return String of penlet name
     */
    public abstract String getName();

    /**
     * Method to retrieve an instance of SystemConfig which represents the default configuration of the
     * pen. This method cannot retrieve the applications custom configuration.
     *
     *@return SystemConfig an instance of <code>SystemConfig</code> representing the default configuration of the pen
     */
     public abstract SystemConfig getSystemConfiguration();

     
    /**
     * Notifies the penlet platform that teh ondisplay property for the penlet has changed.
     * 
     * @param ondisplay <code>true</code> if the penlet is on the display otherwise <code>false</code>
     */
    public abstract void notifyDataOnDisplay( boolean ondisplay );
      
    /** 
     * Notify penlet system that the state of the penlet has changed.  A parent cannot be
     * suspended until all children are suspended.
     * 
     * @param suspended - true if the penlet is suspended, 
     *                    if the application is a child of parent
     *                    and suspended is true then the parent will
     *                    start the child after it has been moved to 
     *                    suspend state
     * 
     * @return boolean if true then move is ok, else
     *         the penlet cannot be suspended
     */
    public abstract boolean notifyStateChange( boolean suspended );
    
    /**
     * Create a timer to keep penlet system from preventing penlet from 
     * starting.
     *<p>
     * If the requested <code>delay</code> is 0 the activation occurs immediately.  
     * <p>
     * The penlet renew method time is only valid while the penlet is running on the pen and
     * will never wake a penlet to activate from suspend.
     *<p>
     * After the penlet is started the renew time is automatically reset. 
     *
     *@param delay the amount of time before the timer will expire and ask the penlet
     *       system to start the penlet, i.e. how long before the penlet is expected
     *       to wake up again
     *
     * @return boolean if true then reset is ok, else
     *         the penlet should make other plans perhaps 
     *         to be retired
     */
    public abstract boolean requestActivation(long delay);
    
    /**
     * Show a penlet specific mute warning on the display.  This calls will fail to
     * display anything if other applications cannot take screen control.
     */
    public abstract void showMuteWarning();
    
    /**
     * Use the context to get a resource bundle.  This is required 
     * because you can't use  the Jar classloader from the isolate.  So, if a strng is in a 
     * property file in the Jar file, then a user must call this.
     *
     * @return the resource bundle
     */
    public abstract ResourceBundle getResourceBundle();
    
    /**
     * Get the resource bundle for the given locale.
     * 
     * @param locale the locale for the property file
     * @return the resource bundle
     */
    public abstract ResourceBundle getResourceBundle(Locale locale);
    
    /**
     * Notify the Penlet system that the Penlet can handle menu events any time.
     * between paper on / paper down events.
     * 
     * @param canProcess - the menu events are processed.
     */
    public abstract void notifyCanProcessMenuEvents(boolean canProcess);
    
    /**
     * Plays the default right handed APM sounds to the user
     * on the pen.
     * 
     * @param playErrorSound <code>true</code> if the "Invalid" sound should
     * be played to the user, otherwise the "Answer" sound is played
     */
    public abstract void playDefaultRightAPM(boolean playErrorSound);
    
    /**
     * Plays the default left handed APM sounds to the user
     * on the pen.
     * 
     * @param playErrorSound <code>true</code> if the "Invalid" sound should
     * be played to the user, otherwise the "Answer" sound is played
     */
    public abstract void playDefaultLeftAPM(boolean playErrorSound);
    
    /**
     * Called by a penlet when it needs to activate a UI. 
     *
     * Allows a penlet to extend the handling of it's events and it's event callbacks
     * by creating and using PenletPlugin classes.
     *
     * @param plugin the plugin to install   
     */
    public abstract void installPlugin(PenletPlugin plugin);

    /**
     * Uninstall a plugin from the penlet.
     *
     * @param plugin - the plugin to uninstall
     */
    public abstract void uninstallPlugin(PenletPlugin plugin);
    
    /**
     * Associates this object <code>a_value</code> with the key specified by <code>a_name</code>.
     * <p>
     * Note: this method is not intended for communication between different penlets.  That should be done
     * using defined interfaces.
     * 
     * @param a_name the name of the property being set
     * @param a_value object value that is associated with the property value
     *
     */
    public abstract void setProperty( String a_name, Object a_value );
    
    
    /**
     * Gets the value associated with the key specified by <code>a_name</code>.
     * 
     * @param a_name the name of the property being accessed
     *
     * @return object value that is associated with the property value
     * 
     * @see #setProperty
     */
    public abstract Object getProperty( String a_name );
}
