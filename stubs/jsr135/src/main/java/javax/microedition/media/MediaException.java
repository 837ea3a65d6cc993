package javax.microedition.media;

/** Stand-in (JSR-135): an unexpected error condition in a media method. */
public class MediaException extends Exception {
	private static final long serialVersionUID = 1L;

	public MediaException() {
	}

	public MediaException(String reason) {
		super(reason);
	}
}
