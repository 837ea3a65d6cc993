/*
 * A data source that wraps a caller-supplied input stream and content type with no locator; its
 * lifecycle methods are empty, so the stream is reached only through getStream, and getStreams and
 * the control methods return null.
 */
package com.belravan.mmapi;

import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public class StreamSource extends DataSource {

    InputStream stream;
    String contentType;

    public StreamSource(InputStream stream, String type) {
	// A null locator is passed because the stream itself carries the data.
	super(null);
	this.stream = stream;
	this.contentType = type;
    }

    public void connect() throws java.io.IOException {

    }

    public void disconnect() {

    }

    public String getContentType() {
	return this.contentType;
    }

    public SourceStream[] getStreams() {

	return null;
    }

    public void start() throws java.io.IOException {

    }

    public void stop() throws java.io.IOException {

    }
    
    public InputStream getStream() {
    	return this.stream;
    }
    
    public Control getControl(String s) {
        return null;
    }

    public Control[] getControls() {
        return null;
    }
}
