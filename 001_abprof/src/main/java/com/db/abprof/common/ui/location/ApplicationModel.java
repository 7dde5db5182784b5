/*
 * An application's locations: the ones it offers, in order, and the ones from its settings.
 */
package com.db.abprof.common.ui.location;

import java.util.List;
import java.util.Set;

public class ApplicationModel {
	private final Set<LocationModel> locations;
	private final List<LocationModel> settingsLocations;

	public ApplicationModel(Set<LocationModel> locations, List<LocationModel> settingsLocations) {
		this.locations = locations;
		this.settingsLocations = settingsLocations;
	}

	public Set<LocationModel> getLocations() {
		return locations;
	}

	public List<LocationModel> getSettingsLocations() {
		return settingsLocations;
	}
}
