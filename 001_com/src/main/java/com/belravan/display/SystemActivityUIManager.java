/*
 * Chooses which full-screen displayable the device shows for system activity: startup, default,
 * docking and data transfer. The constructor builds one screen of each kind up front, and most
 * show methods call setCurrent on the display from IsolateCommon.getDisplay() only when that
 * screen is not already current. At startup, a configured pen name is shown first on a scrolling
 * label, and a timer later replaces it with the default screen. A private helper reads a startup
 * descriptor resource of key=value lines and may start a repeating movie instead.
 */
package com.belravan.display;

import com.belravan.configuration.SystemConfig;
import com.belravan.hidden.io.TextDataInputStream;
import com.belravan.isolate.IsolateCommon;
import com.belravan.ui.MediaPlayer;
import com.belravan.ui.ScrollLabel;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

class SystemActivityUIManager {
	private MediaPlayer mediaPlayer;
	
	/**
	 * Stays null until showStartUpScreen finds a pen name; showDefaultScreen compares against it,
	 * so while the label is current a default-screen request is ignored and the timer does the
	 * swap.
	 */
	protected ScrollLabel penNameLabel = null;
	protected DefaultScreen defaultScreen = null;
	protected DockingScreen dockingScreen = null;
	protected TransferScreen transferScreen = null;

	private static final String STARTUP_DESCRIPTOR_FILE = "/startup/startup";

	public SystemActivityUIManager() {
		this.mediaPlayer = MediaPlayer.newInstance(null);
		this.defaultScreen = new DefaultScreen();
		this.dockingScreen = new DockingScreen();
		this.transferScreen = new TransferScreen();
	}
	
	public void showStartUpScreen() {
		Display display = IsolateCommon.getDisplay();
		String penName = SystemConfig.getInstance().getPenName();
		
		// With no pen name, no label or timer is created and the default screen is set directly.
		if (penName != null)
		{
			penNameLabel = new ScrollLabel();
			penNameLabel.draw(penName, true);
			display.setCurrent(penNameLabel);
			// Switch to the default screen after a while unless something else is shown by then
			TimerTask task = new TimerTask() {					
				public void run() {
					// The swap happens only if the label is still current, so a screen set during
					// the 3000 ms delay is not replaced.
					if (IsolateCommon.getDisplay().getCurrent() == penNameLabel)
						IsolateCommon.getDisplay().setCurrent(defaultScreen);
				}
			};
			Timer timer = new Timer();
			// One-shot delay in milliseconds; each call with a pen name creates its own Timer.
			timer.schedule(task, 3000);
		}
		else if (display.getCurrent() != defaultScreen) {
			display.setCurrent(defaultScreen);				
		}
	}
	
	public void showDefaultScreen() {
		Display display = IsolateCommon.getDisplay();
		// Check to see if we are already showing the default or pen name screen
		if ((display.getCurrent() != defaultScreen) && (display.getCurrent() != penNameLabel)) {
			display.setCurrent(defaultScreen);			
		}
	}

	/**
	 * Passes the power value straight to the docking screen without making it current.
	 */
	public void showChargingUI(short power) {
		dockingScreen.showChargingUI(power);
	}
	
	public void showDockingStartedUI() {
		System.out.println("Display.showDockingStartedUI ============================================");
		Display display = IsolateCommon.getDisplay();
		if(display.getCurrent() != dockingScreen) {
			display.setCurrent(dockingScreen);
		}
	}

	/**
	 * Only logs; the docking screen stays current until another show method replaces it.
	 */
	public void showDockingStoppedUI() {
		System.out.println("Display.showDockingStoppedUI ============================================");
	}

	public void showTransferDataStartedUI() {
		System.out.println("Display.showTransferDataStartedUI =======================================");
		Display display = IsolateCommon.getDisplay();
		if(display.getCurrent() != transferScreen) {
			display.setCurrent(transferScreen);
		}
	}

	public void showTransferDataStoppedUI() {
		System.out.println("Display.showTransferDataStoppedUI =======================================");
	}
	
	/**
	 * Returns true only when the last parsed key equals TARGET_STORE_DISPLAY, ignoring case, after
	 * starting a repeating movie whose single entry is that key's value.
	 */
	private boolean customizeStartupScreen() {
		System.out.println("customizeStartupScreen()================================================ ");

		TextDataInputStream is = null;
		String data         = null;
		String key          = null;
		String value        = null;

		int      indexOfEqual  = 0;

		System.out.println("Reading startup Descriptor File\t=================================== " + STARTUP_DESCRIPTOR_FILE);

		try {
			is = new TextDataInputStream(IsolateCommon.getSystemResource(STARTUP_DESCRIPTOR_FILE));
			while ((data = is.readUTF()) != null) {
				// The '#' test runs before trim, so a comment line with leading whitespace is
				// parsed as data.
				if(data.startsWith("#")) {continue;}
				
			    data = data.trim();
			    indexOfEqual = data.indexOf('=');
			    // A value above 0 rejects lines without '=' and lines with an empty key; for
			    // "A=b=c" the key is "A" and the value is "b=c".
			    if (indexOfEqual > 0) {
			        key   = data.substring(0, indexOfEqual);
			        value = data.substring(indexOfEqual + 1);
			    }
			}
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// Each parsed line overwrites key and value, so only the last one counts: with
		// TARGET_STORE_DISPLAY=x followed by OTHER=y, the key is OTHER and false is returned. A
		// failed open or read leaves whatever was parsed before it.
		if(key != null) {
			System.out.println("Key\t\t\t:\t"+key +" Value\t\t\t:\t"+value);
			if(key.equalsIgnoreCase("TARGET_STORE_DISPLAY")) {
				mediaPlayer.playMovieRepeatedly(null, new String[]{value});
				return true;
			}
		}
		return false;
	}

}
