/*
 * Shows free storage on a scrolling label, either as a rounded byte size or as an estimated
 * recording time in hours and minutes. The static initializer swaps the default English labels for
 * localized text when the bundle has it. Both forms read sizes from the SystemConfig singleton and
 * hand the finished text to draw.
 */
package com.belravan.ui;

import com.belravan.configuration.SystemConfig;
import com.belravan.display.Display;
import com.belravan.i18n.ResourceBundle;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;

public class DiskUsageIndicator extends ScrollLabel { 
	
	private static final int KBYTES = 1024;
	private static final int MBYTES = 1024 * 1024;
	private static final int GBYTES = 1024 * 1024 * 1024;
	
	private static String DISPLAY_RECTIME_MINUTES = "m"+" ";
	private static String DISPLAY_RECTIME_HOURS = "h"+" ";
	private static String DISPLAY_AVAIL = "avail";
	private static String DISPLAY_RECTIME = "rec time";
	
	
	static{
		// Each lookup keeps its default when the resource is missing; the hour and minute suffixes
		// get a trailing space so the next number stays separate.
		ResourceBundle bundle = IsolateCommon.getResourceBundle(); 
		
        TextResource textRes = null;
        textRes = bundle.getTextResource("bytes.available");
        if (textRes != null)
        {
        	DISPLAY_AVAIL = textRes.getText();
        }
        
        textRes = bundle.getTextResource("rectime.available");
        if (textRes != null)
        {
        	DISPLAY_RECTIME = textRes.getText();
        }
        
        textRes = bundle.getTextResource("hours.shortform");
        if (textRes != null)
        {
        	DISPLAY_RECTIME_HOURS = textRes.getText() + " ";
        }
        
        textRes = bundle.getTextResource("min.shortform");
        if (textRes != null)
        {
        	DISPLAY_RECTIME_MINUTES = textRes.getText() + " "; 
        }
	}
	public DiskUsageIndicator(){
		super();
	}
	
	public DiskUsageIndicator(long animDelay, int spaceWidth, int shiftWidth) {
		super(animDelay, spaceWidth, shiftWidth);
	}
	
	public void showAvailableAsBytes(){
		long avail = SystemConfig.getInstance().getFileSystemAvailableSize64();	
		draw(getStorageInfoBytesInFloat(avail)+" "+DISPLAY_AVAIL, true);
	}
	
	public void showAvailableAsDuration(){
		long avail = getAvailBytesForRecording();	
		drawDurationAAC(avail, DISPLAY_RECTIME);
	}

	/**
	 * The byte form is drawn before the parent is notified, so each time the label is shown it
	 * returns to the bytes view, even after showAvailableAsDuration.
	 */
	protected void notifyShown(Display display) {
		showAvailableAsBytes();
		super.notifyShown(display);
	}

	
	private long getAvailBytesForRecording(){
		return SystemConfig.getInstance().getRecordingAvailableSize64();
	}
	
	/**
	 * With a bitrate of 64000 bits per second and two channels, one second costs 16000 bytes, so
	 * 115200000 bytes give 7200 seconds, shown as 2 hours 0 minutes.
	 */
	private void drawDurationAAC(long avail, String label){
		SystemConfig sysConfig = SystemConfig.getInstance();
		int bitrate = sysConfig.getAudioBitrate();
		int channels = sysConfig.isMicsPluggedIn() ? 2 : 1;
		
		// convFactor calculates how many bytes of space it takes to record one second 
		double convFactor = (bitrate * channels) / 8;  

		double duration = avail / convFactor;    //in seconds

		int hours = (int)(duration / 3600);
		// Minutes are what remains after the whole hours, floored: 5430 seconds gives 1 hour and
		// 30.5, so 30 minutes.
		double tempMinutes = ((duration / 60) - (hours * 60));
		double dminutes = Math.floor(tempMinutes);
		int minutes = (int)dminutes;

		StringBuffer displayDuration = new StringBuffer();
		displayDuration.append(hours).append(DISPLAY_RECTIME_HOURS).append(minutes).append(DISPLAY_RECTIME_MINUTES + label);

		draw(displayDuration.toString(), true);
		
	}

	/**
	 * A value of 1536 becomes 1.5 KB and shows as "2 KB"; there is no larger unit, so 3 GB shows
	 * as "3072 MB".
	 */
	private String getStorageInfoBytesInFloat(long bytes)
	{
		String text = null;
		float fbytes = 0;
		if(bytes < KBYTES)
			text = String.valueOf(bytes) + " B";
		else if(bytes < MBYTES) 
		{
			fbytes = (float)bytes/KBYTES;
			text = roundToDecimal(fbytes) + " KB";
		}
		else
		{
			fbytes = (float)bytes/MBYTES;
			text = roundToDecimal(fbytes) + " MB";
		}
		return text;
	}

	// rounds to the nearest whole number
	private static String roundToDecimal(float value)
	{
		// Adding 0.5 before truncating rounds half up for non-negative values: 1.5 gives 2, 1.49
		// gives 1.
		String ret = String.valueOf((int)(value+0.5f));
		return ret;
	}
	
	
	
}
