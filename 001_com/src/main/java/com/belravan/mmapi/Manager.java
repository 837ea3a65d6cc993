/*
 * A static entry point that turns a locator string, or an input stream with a type, into a data
 * source and wraps it in an LSPlayer; queries for content types, protocols, tones and the time
 * base are passed to LSPlayerProxy.
 */
package com.belravan.mmapi;

import java.io.InputStream;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.TimeBase;
import javax.microedition.media.protocol.DataSource;

public final class Manager {
    private Manager() {}
    
    public static String[] getSupportedContentTypes(String protocol) {
	return LSPlayerProxy.getSupportedContentTypes(protocol);
    }
    public static String[] getSupportedProtocols(String content_type) {
	return LSPlayerProxy.getSupportedProtocols(content_type);
    }
    public static Player createPlayer(String locator)
        throws MediaException, java.io.IOException {
	// A null locator, stream or source is rejected with IllegalArgumentException before any source
	// or player is built.
	if (locator == null) {
	    throw new IllegalArgumentException();
	}
	LocatorSource source = new LocatorSource(locator);
	return createPlayer(source);
    }
    public static Player createPlayer(InputStream stream, String type)
        throws MediaException, java.io.IOException {
	if (stream == null) {
	    throw new IllegalArgumentException();
	}
	// The type is passed through as given, even null, and becomes the source's content type.
	StreamSource source = new StreamSource(stream, type);
	return createPlayer(source);
    }
    public static Player createPlayer(DataSource source)
        throws MediaException, java.io.IOException {
	if (source == null) {
	    throw new IllegalArgumentException();
	}

	Player player = new LSPlayer(source);
	if (player == null) {
	    throw new MediaException();
	}
	return player;
    }
    public static void playTone(int note, int duration, int volume)
        throws MediaException {

	LSPlayerProxy.playTone(note, duration, volume);
    }
    public static TimeBase getSystemTimeBase() {
	return LSPlayerProxy.getTimeBase();
    }
}
