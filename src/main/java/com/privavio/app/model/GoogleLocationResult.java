/*
 * Holds one location result as a list of GoogleAddress entries, kept under the underscore name
 * address_components, which the accessor names repeat.
 */
package com.privavio.app.model;

import java.util.List;

public class GoogleLocationResult {


	private List<GoogleAddress> address_components;

	public List<GoogleAddress> getAddress_components() {
		return address_components;
	}

	public void setAddress_components(List<GoogleAddress> address_components) {
		this.address_components = address_components;
	}
}
