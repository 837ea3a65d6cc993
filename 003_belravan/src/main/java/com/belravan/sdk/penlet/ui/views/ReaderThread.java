/*
 * Reads a stream on its own thread as text lines. The first line is discarded and each remaining
 * line is trimmed into a list. getLines copies that list into an array. The list is filled without
 * synchronization, so getLines gives a complete result only after run has finished, for example
 * after join.
 */
package com.belravan.sdk.penlet.ui.views;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A ReaderThread reads all lines of a stream in a separate thread.
 *
 */
public class ReaderThread extends Thread {
	private static final Logger log = Logger.getLogger(ReaderThread.class);

	InputStream input;
	ArrayList<String> lines = new ArrayList<String>();

	public ReaderThread(InputStream input) {
		log.method(input);
		this.input = input;
	}

	@Override
	public void run() {
		final int methodId = log.methodEntry();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(input));
			String line;
			// Skip the first line
			reader.readLine();
			while ((line = reader.readLine()) != null) {
				lines.add(line.trim());
			}
			reader.close();
		} catch (Exception e) {
			// On failure, an error dialog is shown and the list keeps whatever lines were read
			// before the error.
			Activator.errorDialog("Error.cannotReadFromPen", e);
			log.methodException(methodId, e);
		} finally {
			// Also closes the reader when reading throws; a second close after the normal close
			// has no effect on a BufferedReader.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
					// already closed or cannot be closed
				}
			}
		}
		log.methodExit(methodId);
	}

	public String[] getLines() {
		final int methodId = log.methodEntry();
		// Returns a new array, so callers cannot change the stored list through it.
		String[] linesArray = lines.toArray(new String[lines.size()]);
		log.methodExit(methodId, (Object) linesArray);
		return linesArray;
	}
}
