package com.belravan.i18n;

/**
 * A resource of a resource bundle, known by its id.
 */
public abstract class Resource {
	private final String id;

	protected Resource(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
