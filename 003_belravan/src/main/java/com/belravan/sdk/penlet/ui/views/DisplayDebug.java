package com.belravan.sdk.penlet.ui.views;

import com.belravan.sdk.common.FileUtil;
import com.belravan.sdk.common.SDKException;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.lib.penComm.PulsePen;
import com.belravan.sdk.lib.penComm.PulsePenChangeCallback;
import com.belravan.sdk.lib.penComm.PulsePens;
import com.belravan.sdk.lib.penComm.interop.PulseExceptions;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.resources.ErrorMessages;
import com.belravan.sdk.penlet.resources.ViewMessages;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Class that implements {@link IRunnableWithProgress} and reads the pen's
 * debug RAM. This class is used to run an operation on the device whilst
 * displaying a monitor dialog to the user.
 *
 */
public class DisplayDebug implements IRunnableWithProgress {
	private static final Logger log = Logger.getLogger(DisplayDebug.class);

	private PulsePens pulsePens = null;
	private ShowType type = ShowType.DEBUG_RAM;

	public DisplayDebug(ShowType newType) {
		// Only checked when assertions are enabled.
		assert newType == ShowType.DEBUG_RAM || newType == ShowType.DEBUG_LIST;
		type = newType;
	}

	/**
	 * Load debug RAM from the device and refresh the debug RAM view
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		final int methodId = log.methodEntry(monitor);
		monitor.beginTask(ViewMessages.getString("monitorMessage"), 10);
		try {
			// The attach callback refreshes a newly attached pen's hardware info. A failure there
			// is only printed.
			if (pulsePens == null) {
				// Need to create PulsePens instance and register a callback if
				// we haven't already done so.
				PulsePenChangeCallback changeCB = new PulsePenChangeCallback() {
					@Override
					public void callback(PulsePen pulsePen) {
						try {
							pulsePen.getHardware().update();
						} catch (PulseExceptions.SdkException e) {
							e.printStackTrace();
						}
					}
				};
				pulsePens = PulsePens.getInstance();
				pulsePens.addAttachNormalCallback(changeCB);
			}
			// Temporary file receiving the debug RAM
			File exported = Activator.getDefault().getTempFile("penDebugRam.txt").toFile();
			// Get the currently connected pen
			long id = PenletView.showPenletView().getPenId(monitor);
			// A negative id means no pen is available.
			if (id < 0)
				throw new SDKException(ErrorMessages.getString("Error.noPens"));
			PulsePen pen = pulsePens.getPenByID(id);
			if (pen == null) {
				log.error("Cannot find pen " + id);
				// The pen id is known but not among the attached pens.
				throw log.methodThrowsException(methodId, new SDKException(ErrorMessages.getString("Error.noPens")));
			}
			// Export Debug Ram from pen
			try {
				// Either type writes to the same temporary file, which is read back below.
				if (type == ShowType.DEBUG_RAM) {
					pen.getDebugRam(exported.getPath(), false);
				} else if (type == ShowType.DEBUG_LIST) {
					pen.getDebugRamList(exported.getPath());
				}
			} catch (PulseExceptions.SdkException e) {
				log.error(e.getMessage());
				throw new SDKException(ErrorMessages.getString(
						"exc.errorGettingDebugRam",
						Long.toHexString(id),
						e.getMessage()));
			}
			// Load the exported lines, then remove the temporary file
			ArrayList<String> contents = new ArrayList<String>();
			BufferedInputStream input = new BufferedInputStream(new FileInputStream(exported));
			try {
				FileUtil.copy(input, contents);
			} finally {
				input.close();
				// The temporary file is removed even when copying fails.
				exported.delete();
			}

			// Now do something useful with content
			DebugView dv = DebugView.showDebugView();
			// Only on success are the lines handed to the view and filtered.
			if (dv == null) {
				Activator.errorDialog("DebugViewError.cannotOpen");
			} else {
				dv.setDisplay(contents);
				dv.filterLines();
			}
		} catch (Exception e) {
			Activator.errorDialog("DebugViewError.cannotRefresh", e);
			log.methodException(methodId, e);
		}
		monitor.done();
		log.methodExit(methodId);
	}

	public static enum ShowType {
		DEBUG_RAM,
		DEBUG_LIST;
	}
}
