package javax.microedition.media;

/** Stand-in (JSR-135): a clock for players, in microseconds. */
public interface TimeBase {
	long getTime();
}
