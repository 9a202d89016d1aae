/*
 * Holder for a list of GoogleLocationResult entries; results is null until setResults runs, and
 * the list reference is stored as given.
 */
package com.privavio.app.model;

import java.util.List;

public class GoogleLocation {

	private List<GoogleLocationResult> results;

	public List<GoogleLocationResult> getResults() {
		return results;
	}

	public void setResults(List<GoogleLocationResult> results) {
		this.results = results;
	}
}
