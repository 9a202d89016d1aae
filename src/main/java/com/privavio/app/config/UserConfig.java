/*
 * Declares an empty public class with no fields or methods.
 */
package com.privavio.app.config;

public class UserConfig {
}
