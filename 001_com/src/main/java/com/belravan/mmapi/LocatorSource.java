/*
 * A data source built from a locator string whose connection, stream and control methods do
 * nothing or return null; only the content type is derived, from the locator's file extension.
 */
package com.belravan.mmapi;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public class LocatorSource extends DataSource {

    public LocatorSource(String locator) {
	super(locator);
    }

    public void connect() throws IOException {
    }

    public void disconnect() {
    }

    public String getContentType() {
        String locator = getLocator();
        String contentType = null;

        if(locator != null) {
        // Matching is case sensitive: "song.aac" gives audio/aac, while "song.AAC" or any other
        // ending leaves the type null.
        if(locator.endsWith(".aac")) {
        	contentType = "audio/aac";
        } else if(locator.endsWith(".wav")) {
            contentType = "audio/wav";
        }
        }
        return contentType;
    }

    public SourceStream[] getStreams() {
        return null;
    }

    public void start() throws IOException {
    }

    public void stop() throws IOException {
    }
    public Control getControl(String s) {
        return null;
    }

    public Control[] getControls() {
        return null;
    }
}
