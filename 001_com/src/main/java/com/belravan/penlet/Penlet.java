package com.belravan.penlet;

import com.belravan.configuration.Config;

/**
 * A <code>Penlet</code> represents an application conforming to the Penlet
 * specification.  An application may receive input from the pen via events or may simply run
 * in the background collecting data to later be processed. Applications may also provide overlays and
 * change the menus to provide menu events to the Penlet, or provide output on the pen Display.
 * <p>
 * A <code>Penlet</code> must override all the abstract methods in this class.  The methods are
 * invoked by the system manager to initiate and gracefully tear-down the instance of the
 * <code>Penlet</code>.  Each <code>Penlet</code> retrieves its own context using the getContext()
 * method.  The context is used to retrieve the event context and the Penlet storage context.
 * <p>
 * PARENT CHILD RELATIONSHIP:
 *
 * A penlet can have a parent and or children.  Parents are prevent retired until the entire
 * child tree has been retired.  Only children may have grandchildren, etc.
 *
 * <pre>
 *
 * public class MyPenlet extends Penlet {
 *     public MyPenlet() {}
 *
 *     public void initApp() {
 *         // Get configuration values frm the defaultConfiguration
 *     }
 *
 *    public void activateApp(int reason, Object[] values) {
 *        switch (reason) {
 *        case Penlet.ACTIVATED_BY_MENU:
 *           ...
 *        }
 *    }
 *
 *    ...
 * }
 * </pre>
 *
 *
 * @see PenletContext
 */
public abstract class Penlet {
    // The default property that controls penlet logging
    protected static final String LOG_MASK_PROPERTY = "log.mask";
    
    /** The internal penlet context object */
    protected PenletContext context;
    
    /**
     * The logger exists before setContext runs, so it uses DEFAULT_MASK until the configured
     * log.mask is applied.
     */
    public final Logger logger = new Logger( this );
    protected long dataModifiedTime = 0;

    /**
     * The penlet is being activated because an application event occurred.
     */
    public static final int ACTIVATED_BY_EVENT = 0;

    /**
     * The penlet is being activated because an application menu item was selected.
     */
    public static final int ACTIVATED_BY_MENU = 1;

    /**
     * The penlet is being activated by itself.  If the penlet used the <code>renewTime</code>
     * method, the <code>value</code> will be the string the penlet sent to the timeout notifier.
     */
    public static final int ACTIVATED_BY_SELF = 2;
    
    /**
     * The penlet is being activated by the penlet system.
     */
    public static final int ACTIVATED_BY_SYSEVENT = 3;

    /**
     * The application was restarted by the sync application running in the notes store.
     */
    public static final int ACTIVATED_BY_SYNCEVENT = 4;

    /**
     * The application was activated by the Quick Check app
     */
    public static final int ACTIVATED_BY_QCAPP = 5;
    
    /**
     * The penlet is being deactivated because the user switched applications.
     */
    public static final int DEACTIVATED_BY_APPSWITCH = 0;
    
    /**
     * The penlet is being deactivated by the pen shutdown sequence.
     */
    public static final int DEACTIVATED_BY_SHUTDOWN = 1;

    /**
     * The penlet is being deactivated by itself.  If the penlet used the <code>renewTime</code>
     * method, the <code>value</code> will be the string the penlet sent to the timeout notifier.
     */
    public static final int DEACTIVATED_BY_SELF = 2;

    /**
     * The application is being deactivated by the penlet system
     */
    public static final int DEACTIVATED_BY_SYSEVENT = 3;

    /**
     * The application is being deactivated because the user transitioned
     * to the Notes Store.
     */
    public static final int DEACTIVATED_BY_NOTES_MODE = 4;

    /**
     * The application is being deactivated because the user selected an option from
     * the menu.
     */
    public static final int DEACTIVATED_BY_MENU = 5;

    /**
     * The application is being deactivated by the sync application.
     */
    public static final int DEACTIVATED_BY_SYCNEVENT = 6;

    /**
     * Constructor that must be called by all <code>Penlets</code>.
     */
    protected Penlet() {
    }

    /**
     * Set the context.  This should be called by the isolate before initApp is
     * called.  This ensures that the context is availble for all methods.  Additionally,
     * we set the default log mask so that the logger can be updates as soon as possible.
     *
     * @param context the context to be made available to the penlet.
     */
    public final void setContext( PenletContext context ){
	// The context is stored before the config lookup, so it is set even if the lookup fails.
	this.context = context;
        try {
	    // Any exception here leaves the mask unchanged, including the NullPointerException from a
	    // null config.
	    Config defaultConfig = context.getAppConfiguration();
		long logMask = defaultConfig.getLongValue( LOG_MASK_PROPERTY );
		// Only the low 16 bits survive the cast. For example, 65538 becomes 2, which enables info
		// output only.
		logger.setMask( (short)logMask ); 
        } catch (Exception e) {
	    // keep the current log mask
        }
    }
    /**
     * get the penlet's context
     */
    public PenletContext getContext(){
        // Null until setContext or a subclass assigns it.
        return context;
    }
    /**
     * This is invoked by the penlet runtime environment to inform the
     * <code>Penlet</code> that it is about to be activated.  The <code>Penlet</code>
     * can take the role of a stateless service that the penlet system uses to get work done
     * or a long lived document capture <code>Penlet</code>.  The <code>initApp</code>
     * method does any work require to prepare for <code>activateApp</code>.
     */
    public abstract void initApp() throws PenletStateChangeException;
    
    /**
     * Get the penlet ready for event processing.
     * <p>
     * The penlet create context can begin after the initialize method has completed.  Context
     * should include:
     * <ul>
     * <li>Capturing the document
     * <li>Collecting data from the pen
     * <li>Recording data from the microphone
     * </ul>
     */
    public abstract void activateApp(int activationType, Object[] value) ;
    
    /**
     * Temporarily deactivate the penlet.  This is used to perform actions
     * while the user swiches applications.
     */
    public abstract void deactivateApp( int deactivationType);
    
    /**
     * Shutdowm the application.  This is called after the deactivate method.
     */
    
    public abstract void destroyApp() throws PenletStateChangeException;

    /**
     * Indicates if the Penlet can accept events currently on top of the current page
     */
    public boolean canProcessOpenPaperEvents() {
    	// By default events on top of the current page are refused; subclasses opt in by
    	// overriding.
    	return false;
    }

    /**
     * Get the date the data was last modified.  The time at which the data was last modified, measured in milliseconds since the epoch.  If the data's last modification time is not known, this method returns 0.  Default behavior is to return 0.
     * 
     * @return The time at which the data was last modified, measured in milliseconds since the epoch.  If the data's last modification time is not known, this method returns 0.  Default behavior is to return 0.
     */
    public long getDataLastModifiedTime() {
    	// Stays 0, meaning unknown, unless a subclass assigns dataModifiedTime.
    	return this.dataModifiedTime;
    }
}
