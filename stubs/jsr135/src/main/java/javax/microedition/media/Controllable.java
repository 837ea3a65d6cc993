package javax.microedition.media;

/** Stand-in (JSR-135): an object that hands out its controls by type name. */
public interface Controllable {
	Control[] getControls();

	Control getControl(String controlType);
}
