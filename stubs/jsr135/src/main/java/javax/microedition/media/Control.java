package javax.microedition.media;

/** Stand-in (JSR-135): an object that controls some function of a media player. */
public interface Control {
}
