package com.belravan.runtime;

import com.belravan.afp.PropertyCollection;
import com.belravan.penlet.Command;
import com.belravan.penlet.DataReceiver;
import com.belravan.penlet.DataSender;
import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletStateChangeException;
import com.belravan.penlet.Remote;
import com.belravan.storage.PenletStorage;

import java.io.IOException;

/**
 * This is the system penlet. It allows the system to send data back to the server.
 * This is done by collecting metrics in a property collection file, which is
 * returned to the server during sync.
 */
 
public class SystemPenlet extends Penlet implements Remote {
	
	PropertyCollection metricsCollection;
	int metricCount = 0;
	static final String METRIC_FILENAME = "metrics.xml";
	/**
	 * Once the count reaches MAX_METRICS, trimming is asked to remove REMOVABLE_METRICS entries:
	 * 500 and 125.
	 */
	private static final int MAX_METRICS = 500;
	private static final int REMOVABLE_METRICS = 125;
	 
	public void activateApp(int reason, Object[] args) {
	}

	/**
	 * Destroys the sent metrics file and opens an empty collection under the same name, so sent
	 * metrics are not sent again.
	 */
	public void syncComplete()
	{
		this.metricsCollection.destroy();
		this.metricsCollection = PropertyCollection.getInstance(this.context, METRIC_FILENAME);
		this.metricCount = 0;
	}
	public void addMetrics(long time, String value) {
		this.metricsCollection.addProperty(time, value);
		this.metricCount++;
		
		// don't let the number of metrics run away
		if (this.metricCount >= MAX_METRICS)
		{
			trimMetricCollection(REMOVABLE_METRICS);
		}
		
	}



	public void deactivateApp(int reason) {
	}

	public void destroyApp() throws PenletStateChangeException {
	}

	public void initApp() throws PenletStateChangeException {
		this.metricsCollection = PropertyCollection.getInstance(this.context, METRIC_FILENAME);
		// The count resumes from the entries already in the file instead of starting at 0.
		this.metricCount = metricsCollection.getPropertyCount();
		
		// don't let the number of metrics run away
		if (this.metricCount >= MAX_METRICS)
		{
			trimMetricCollection(REMOVABLE_METRICS);
		}
	}

	private void trimMetricCollection(int numEntries)
	{
		// TODO: to be implemented
	}

	
	
	public String executeCommand(Command command) {
		return executeCommand(command, null);
	}

	public String executeCommand(Command command, DataSender response) {
		return null;
	}

	/**
	 * Always reports pending data, so getAppData runs on every sync and decides by the file's
	 * modified time.
	 */
	public boolean hasDataToSynchronize(long lastSyncTime) {
		return true;
	}

	public void getAppData(long lasySyncTime, Command command, DataSender syncContext) throws IOException {
		PenletStorage store = this.context.getInternalPenletStorage();
		
		long modifiedTime = store.getModifiedTime(METRIC_FILENAME);

		// Uses >= so that a file modified exactly at the last sync time is sent again.
		if (modifiedTime >= lasySyncTime)
		{
			String target = METRIC_FILENAME;
			String source = METRIC_FILENAME;
		
		    // Any failure from sendDataFile is rethrown as an IOException naming the file.
		    try {
		        syncContext.sendDataFile(target, source);
	        }
	        catch (Exception ex) {
	            ex.printStackTrace();
	            throw new IOException ("Attach failed for "+ source);
	        }
		}
	}

	
	/**
	 * Incoming data is not accepted, and "unsupported" is returned as the result.
	 */
	public String putAppData(Command command, DataReceiver dataReceiver) throws IOException {
		return "unsupported";
	}

}
