/*
 * Keeps the plug-in's shared instance, through which other classes reach it, for example the
 * license server type's state location. It also holds a private factory for login providers whose
 * delegate is built lazily on the display thread.
 */
package com.belravan.papertool.lps.ui;

import com.belravan.papertool.lps.ILoginProvider;
import com.belravan.papertool.lps.BelravanLicenseServerRetriever;
import com.belravan.sdk.common.Password;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.belravan.papertool.lps.ui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	private BelravanLicenseServerRetriever defaultRetriever;
	

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault returns null before start and again
		// after stop.
		plugin = this;
	}
	
	/**
	 * The returned provider builds its UILoginProvider only on first use. init is synchronized and
	 * guarded by inited, so concurrent first calls create one delegate. The delegate is built
	 * through asyncExec and handed back through a one-slot queue. The offer of null in finally
	 * fills the slot only when building the delegate threw, since a full queue rejects a second
	 * offer.
	 */
	private ILoginProvider getLoginProvider(final String user){
		return new ILoginProvider(){
			UILoginProvider delegate;
			boolean inited;
			public String getName() {
				init();
				return delegate.getName();
			}
			public Password getPassword() {
				init();
				return delegate.getPassword();
			}
			private synchronized void init(){
				if (inited)
					return;
				inited = true;
				final BlockingQueue<UILoginProvider> delegate = new ArrayBlockingQueue<UILoginProvider>(1);
				final Display display = Display.getDefault();
				display.asyncExec(new Runnable(){
					public void run() {
						try {
							delegate.offer(new UILoginProvider(new Shell(display), user, null));
						} finally {
							delegate.offer(null);
						}
					}
				});
				try {
					// An interrupt leaves the delegate unset, and because inited is already true
					// no second attempt is made.
					this.delegate = delegate.take();
				} catch (InterruptedException e) {
				}
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
