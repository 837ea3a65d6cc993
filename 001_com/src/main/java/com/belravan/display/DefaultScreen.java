package com.belravan.display;

import com.belravan.configuration.SystemConfig;
import com.belravan.isolate.IsolateCommon;
import com.belravan.ui.BatteryIndicator;
import com.belravan.ui.TimeIndicator;
import com.belravan.util.Timer;
import com.belravan.util.TimerTask;

import java.util.Calendar;
import java.util.Random;

/**
 * Default screen that is shown when nothing else is running on the system.
 * 
 */
class DefaultScreen extends Canvas {
	// local fields
	private static Random random = new Random();
	private static boolean chargingBolt;
	private TimerTask updateTask;
	private Timer timer;
	private int currentMinute;

	private BatteryIndicator batteryIndicator;
	private TimeIndicator timeIndicator = new TimeIndicator();
	private int x_start;
	private int y_start;
	private int stringWidth;
	/**
	 * 10000 ms, which is ten seconds between repaints.
	 */
	private static final int TIME_TIME = 10000;
	private static final int TIME_BATT_SEPARATOR = 3;
	private static final int TIME_BATT_CHARGE_SEPARATOR = 3;

	private static boolean startUp = true;
	private boolean init;

	/**
	 * Constructor
	 */
	DefaultScreen() {
		batteryIndicator = new BatteryIndicator();
	}

	/**
	 * Both ends are inclusive, so rand(0, 3) yields 0 to 3. high must not be below low, because
	 * nextInt throws IllegalArgumentException otherwise.
	 */
	private static int rand(int low, int high) {
		return random.nextInt(high - low + 1) + low;
	}

	private static Image CHARGING_BOLT = IsolateCommon
			.getUnlocalizedSystemImage("/images/SL_DefaultScreen_ChargeBolt.arw");
	private static Image BATTERY_OUTER = IsolateCommon
			.getUnlocalizedSystemImage("/images/SL_DefaultScreen_BatteryOuterImage.arw");

	private final class UpdateTask extends TimerTask {
		public void run() {
			repaint();
			// Each run schedules a fresh one-shot task, so repaints repeat every TIME_TIME until
			// stopUpdater is called.
			synchronized (DefaultScreen.this) {
				if (updateTask == this) {
					startUpdater();
				}
			}
		}
	}

	private synchronized void startUpdater() {
		// Stopping first keeps at most one pending timer.
		stopUpdater();
		timer = new Timer();
		updateTask = new UpdateTask();
		timer.schedule(updateTask, TIME_TIME);
	}

	private synchronized void stopUpdater() {
		if (null != updateTask) {
			updateTask.cancel();
			updateTask = null;
		}
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	protected void notifyShown(Display d) {

		// a runtime exception while showing is logged instead of propagated
		try {
			super.notifyShown(d);

			/*
             * reset the minute to an "impossible" value so that the next
             * paint redraws the time.
             */
			this.init = true;
			// Calendar.MINUTE never reaches 61, so the first paint always draws the time.
			this.currentMinute = 61;

			if (this.startUp == true) {
				this.x_start = 0;
				this.y_start = 0;
				this.startUp = false;
			} else {
				/*
                 * Randomize the position, leaving room for the time, the
                 * battery outer and the charging bolt
                 */
				if (0 < this.stringWidth) {
					// high is the free width left after the time, the battery outline, the bolt
					// and both separators. x_start is chosen from that range so everything fits.
					int high = this.stringWidth + TIME_BATT_SEPARATOR
							+ BATTERY_OUTER.getWidth()
							+ TIME_BATT_CHARGE_SEPARATOR
							+ CHARGING_BOLT.getWidth();
					high = Display.getWidth() - high;

					this.x_start = rand(0, high);
					// random y would only be between 0 3
					this.y_start = rand(0, 3);
				} else {
					this.x_start = 0;
					this.y_start = 0;
				}
			}
			startUpdater();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is called to notify the Displayable that it has been hidden.
	 * When this method is called, this Displayable is the one being hidden.
	 * This Displayable may release resources that are being held for the
	 * Displayable when it is hidden.
	 */
	protected void notifyHidden(Display d) {
		super.notifyHidden(d);

		SystemConfig sysConfig = SystemConfig.getInstance();
		byte brightness = sysConfig.getDisplayBrightness();
		sysConfig.changeDisplayBrightness((short) brightness);

		stopUpdater();
	}

	/**
	 * 139 turns the bolt off, while 140 and 141 turn it on. Any other value keeps the previous
	 * state but still repaints.
	 */
	public void showChargingUI(short heType) {
		if (heType == 139) {
			chargingBolt = false;
		} else if (heType == 140) {
			chargingBolt = true;
		} else if (heType == 141) {
			chargingBolt = true;
		}
		repaint();

	}

	public void drawChargingBolt(Graphics g) {
		if (null != CHARGING_BOLT && null != BATTERY_OUTER) {
			// The bolt sits to the right of the battery: x_start + time width + 3 + battery width
			// + 3.
			int x = this.x_start + this.stringWidth + TIME_BATT_SEPARATOR
					+ BATTERY_OUTER.getWidth() + TIME_BATT_CHARGE_SEPARATOR;
			int y = this.y_start;

			// Draw Charging bolt image
			if (chargingBolt) {
				g.drawImage(CHARGING_BOLT, x, y);
			} else {

				// Clearing the bolt area removes a bolt drawn while charging was shown earlier.
				g.clearRect(x, y, CHARGING_BOLT.getWidth(), CHARGING_BOLT
						.getHeight());
			}
		}
	}

	public void drawBattery(Graphics g) {
		int x = this.x_start + this.stringWidth + TIME_BATT_SEPARATOR;
		int y = this.y_start;
		this.batteryIndicator.drawMiniBattery(g, x, y);
	}

	public void paint(Graphics g) {

		// first paint after being shown: clear the screen
		if (this.init) {
			// init is set by notifyShown, so only the first paint after showing clears the whole
			// screen.
			g.clearRect();
			// reset the init flag
			this.init = false;
		}

		Calendar cal = Calendar.getInstance();

		/*
		 * only minutes are shown, so redraw only when the minute changed
		 */

		int newMinute = cal.get(Calendar.MINUTE);
		// stringWidth is refreshed here, so the battery and bolt positions follow the current time
		// text.
		if (this.currentMinute != newMinute) {
			this.currentMinute = newMinute;

			// draw time
			String time = timeIndicator.getTime();
			// set the string width using the current string font
			this.stringWidth = g.getFont().stringWidth(time);
			g.clearRect(0, 0, Display.getWidth(), Display.getHeight());
			g.drawString(time, this.x_start, this.y_start, 0);
		}
	}

}
