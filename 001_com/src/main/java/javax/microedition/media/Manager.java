package javax.microedition.media;

import com.belravan.mmapi.LSInternalVolumePlayer;
import com.belravan.mmapi.LSPlayer;
import com.belravan.mmapi.LSPlayerProxy;
import com.belravan.mmapi.LSRecorder;
import com.belravan.mmapi.LocatorSource;
import com.belravan.mmapi.StreamSource;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.protocol.DataSource;

public final class Manager {

    /**
     * Constant representing the tone device.</br>
     * It can be used to get the controls for the tone device.
     */
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    /**
     * Constant representing the midi device.</br>
     * It can be used to get the controls for the midi device.
     */
    public static final String MIDI_DEVICE_LOCATOR = "device://midi";

    /**
     * Default constructor
     */
    private Manager() {
    }

    /**
     * Returns a String array of all unique supported content types for
     * a given protocol string.
     *
     * @param protocol a String specifying the protocol. This may be
     *                 (case-insensitively) one of "capture", "device", "file",
     *                 "http", "https", "rtp", etc.
     *                 If <code>null</code> is tagged as protocol,
     *                 all supported content types with any protocol
     *                 will be returned.
     * @return String array of all unique content types supported.
     */
    public static String[] getSupportedContentTypes(String protocol) {
        return LSPlayerProxy.getSupportedContentTypes(protocol);
    }

    /**
     * Returns a list of all unique supported protocols for a given content type.
     * @param contentType  a String specifying the content type. This may be
     *                     one of "sequence", "tone", "wav", "video/mpeg", etc.
     *                     If <code>null</code> is tagged as contentType,
     *                     all supported protocols with any content types
     *                     will be returned.
     * @return String array of protocols supported.
     */
    public static String[] getSupportedProtocols(String contentType) {
        return LSPlayerProxy.getSupportedProtocols(contentType);
    }

    /**
     * Creates a Player for the media located at the specified locator string.
     * An IllegalArgumentException is thrown if the locator string is null,
     * and a MediaException if it is a zero length string.
     * The Player returned is in the UNREALIZED state.
     * @param locator    the locator string for the desired media
     */
    public static Player createPlayer(String locator) throws MediaException, IOException {
        // null is checked before length, so a null locator gives IllegalArgumentException and ""
        // gives MediaException.
        if (locator == null) {
            throw new IllegalArgumentException();
        }
        if (locator.length() == 0) {
            throw new MediaException();
        }

        LocatorSource datasource;

        datasource = new LocatorSource(locator);
        return createPlayer(datasource);

    }

    /**
     * Creates a Player which will read from the provided InputStream.
     * An IllegalArgumentException is thrown if the stream is null.
     * @param stream
     * @param type
     */
    public static Player createPlayer(InputStream stream, String type) throws MediaException, IOException {
        StreamSource datasource;

        // Only a null stream is rejected here; the type is passed on as given.
        if (stream == null) {
            throw new IllegalArgumentException();
        }
        datasource = new StreamSource(stream, type);
        return createPlayer(datasource);
    }

    /**
     * Creates a Player object from the source.
     * @param datasource the source
     */
    public static Player createPlayer(DataSource datasource) throws MediaException, IOException {
        Player player;

        if (datasource == null) {
            throw new IllegalArgumentException();
        }

        // Check for capture://
        if (datasource instanceof LocatorSource) {
            if (datasource.getLocator().startsWith("capture://")) {
                player = new LSRecorder(datasource);
            } // Check for internal://mastervolume
            else if (datasource.getLocator().startsWith("internal://mastervolume")) {
                // This player comes from a factory taking the full locator string rather than the
                // data source.
                player = LSInternalVolumePlayer.create(datasource.getLocator());
            }
            // Check for Midi Player.
            else if (datasource.getLocator().startsWith(MIDI_DEVICE_LOCATOR)) {
                player = new LSPlayer(datasource);
            } // Create the player if it is a file locator and recording is not in progress
            else if (datasource.getLocator().startsWith("file://")) {
                if (LSPlayerProxy.isRecordingInProgress()) {
                    player = null;
                } else {
                    player = new LSPlayer(datasource);
                }
            } else {
                player = null;
            }
        } // Create the player if the recording is not in progress
        else {
            // Non-locator sources, such as the StreamSource built from an InputStream, are refused
            // while a recording is in progress.
            if (LSPlayerProxy.isRecordingInProgress()) {
                player = null;
            } else {
                player = new LSPlayer(datasource);
            }
        }

        // Every refusal above surfaces here as a MediaException with no message.
        if (player == null) {
            throw new MediaException();
        }
        return player;
    }

    /**
     * Plays a tone.
     * @param note the note
     * @param duration the duration
     * @param volume the volume
     */
    public static void playTone(int note, int duration, int volume) throws MediaException {
        LSPlayerProxy.playTone(note, duration, volume);
    }

    /**
     * Gets the system time-base.
     */
    public static TimeBase getSystemTimeBase() {
        TimeBase tb = LSPlayerProxy.getTimeBase();
        return tb;
    }
}
