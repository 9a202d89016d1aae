/*
 * Marker view for login that adds no methods to MVPView.
 */
package com.privavio.app.presenters.viewinterface;

public interface LoginView extends MVPView {
}
