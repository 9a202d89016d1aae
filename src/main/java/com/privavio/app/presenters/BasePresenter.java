/*
 * Empty presenter class with no fields or methods.
 */
package com.privavio.app.presenters;

public class BasePresenter {
}
