/*
 * Empty base interface that the view contracts here extend.
 */
package com.privavio.app.presenters.viewinterface;

public interface MVPView {
}
