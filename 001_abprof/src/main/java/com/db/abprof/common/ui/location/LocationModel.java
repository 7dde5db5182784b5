/*
 * A named server location; editable marks the user's own locations, as opposed to the ones
 * downloaded from the server.
 */
package com.db.abprof.common.ui.location;

public class LocationModel {
	private final String name;
	private final String url;
	private final boolean editable;

	public LocationModel(String name, String url, boolean editable) {
		this.name = name;
		this.url = url;
		this.editable = editable;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public boolean isEditable() {
		return editable;
	}

	@Override
	public String toString() {
		return name + "=" + url;
	}
}
