/*
 * Declares an empty public class with no fields or methods.
 */
package com.privavio.app.controller;

public class Controller {
}
