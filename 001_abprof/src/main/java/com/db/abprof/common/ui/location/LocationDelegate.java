/*
 * Answers location questions for a named application from a map of ApplicationModel objects, which
 * must be supplied through setApplicationMap before either query runs.
 */
package com.db.abprof.common.ui.location;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationDelegate {
	private Map<String, ApplicationModel> applicationMap;

	public void setApplicationMap(Map<String, ApplicationModel> applicationMap) {
		this.applicationMap = applicationMap;
	}

	public LocationModel getDefaultLocation(String appName) {
		ApplicationModel app = applicationMap.get(appName);

		Set<LocationModel> locationSet = app.getLocations();
		List<LocationModel> locationList = new LinkedList<LocationModel>(
				locationSet);

		// The application must be in the map with at least one location; the result is the first
		// entry in the set's iteration order.
		return locationList.get(0);
	}

	public boolean isLocationPresent(LocationModel loc, String appName) {
		boolean locationPresentStatus = false;
		ApplicationModel app = applicationMap.get(appName);
		Set<LocationModel> locationSet = null;
		List<LocationModel> locList = null;

		if (app != null) {
			locationSet = app.getLocations();
			locList = app.getSettingsLocations();
		}
		Set<String> locNameSet = new HashSet<String>();
		if (locationSet != null) {
			for (LocationModel tempLoc : locationSet) {
				locNameSet.add(tempLoc.getName());
			}
		}

		if (locList != null) {
			for (LocationModel tempLoc : locList) {
				locNameSet.add(tempLoc.getName());
			}
		}
		// Names from both location lists count, compared case-sensitively, so "prod" is absent
		// when only "Prod" exists; an unknown application gives false.
		if (locNameSet.contains(loc.getName())) {
			locationPresentStatus = true;
		}

		return locationPresentStatus;
	}
}
