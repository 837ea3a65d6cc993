package com.belravan.sdk.error;

/**
 * Simplified class for representing points of error in a tree. A point of error
 * is specified by a plug-in ID and a path to a particular error message.
 * 
 */
public class PointOfError {

	private final static String[] EMPTY = new String[0];
	private String plugin;
	private String errorPath;

	/**
	 * Create a new point of error with the given string. This is of the form
	 * 'pluginID:pathToErrorMessage'. Behavior of this should be undefined if the path string is
	 * invalid (i.e. error messages should be generated?)
	 */
	public PointOfError(String errorString) {
		parsePath(errorString);
	}

	/**
	 * Creates a new point of error from the given plugin and error path, which must
	 * be preprocessed
	 * @param plugin plugin id
	 * @param errorPath slash separated error path
	 */
	public PointOfError(String plugin, String errorPath) {
		this.plugin = plugin;
		this.errorPath = errorPath;
	}

	// parses the supplied string
	private void parsePath(String path) {
		// first split on colon to extract plug-in id
		String[] str = path.split(":", 2);

		String plugin = path;
		String errorPath = "";
		// The split is limited to two parts, so only the first colon separates: "a:b:c" gives
		// plugin "a" and path "b:c". Without a colon the whole string is the plugin id and the
		// path is empty.
		if (str.length > 1) {
			plugin = str[0];
			errorPath = str[1];

			// don't allow trailing slashes, even if they exist in the source
			// string
			if (errorPath.endsWith("/")) {
				// Only one trailing slash is removed.
				errorPath = errorPath.substring(0, errorPath.length() - 1);
			}
		}
		this.plugin = plugin;
		this.errorPath = errorPath;

	}

	/**
	 * Get the plug-in id portion of the point of error.
	 */
	public String getPluginId() {
		return plugin;
	}

	/**
	 * Get the path portion of the point of error.
	 */
	public String getPath() {
		return errorPath;
	}

	/**
	 * Segments are the particular sub-points between slashes.
	 */
	public String[] getSegments() {
		// The empty path is the root. This check is needed because "".split("/") yields one empty
		// segment, which would give the root a parent.
		if (errorPath.length() == 0) {
			return EMPTY; // the root point.
		} else {
			// split drops trailing empty strings, so "m/b" gives ["m", "b"].
			return errorPath.split("/");
		}
	}

	/**
	 * Joins the supplied string array with slashes
	 * 
	 * @param segments
	 *            array to be joined
	 * @return array segments joined by slashes
	 */
	private String joinSegments(String[] segments) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < segments.length; i++) {
			if (i > 0)
				buffer.append("/");
			buffer.append(segments[i]);
		}
		return buffer.toString();
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. Both must be non-null.
		return errorPath.hashCode() ^ plugin.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PointOfError) {
			return equals((PointOfError) obj);
		} else {
			return false;
		}
	}

	/**
	 * Check path equality
	 */
	public boolean equals(PointOfError poe) {
		if (poe.getPath().equals(getPath())
				&& poe.getPluginId().equals(getPluginId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Append the given string after constructing a new point of error with
	 * the same parent and a new child.
	 */
	public PointOfError append(String string) {
		// At the root no slash is inserted. "a:" plus "m" gives "a:m", and "a:m" plus "b" gives
		// "a:m/b". The result is reparsed.
		String slash = (getSegments().length == 0) ? "" : "/";
		return new PointOfError(getPluginId() + ":" + getPath() + slash + string);
	}

	/**
	 * Return parent path
	 */
	public PointOfError getParent() {
		String[] segments = getSegments();
		if (segments.length == 0) {
			// The root is its own parent, which ends parent walks.
			return this;
		} else {
			String[] parentSegments = new String[segments.length - 1];
			System.arraycopy(segments, 0, parentSegments, 0, parentSegments.length);
			// The root parent "a:" parses to plugin "a" with an empty path, so it equals new
			// PointOfError("a").
			return new PointOfError(getPluginId() + ":" + joinSegments(parentSegments));
		}
	}

	@Override
	public String toString() {
		return getPluginId() + ":" + getPath();
	}

}
