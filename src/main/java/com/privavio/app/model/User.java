/*
 * Serializable class with no fields or methods, so its instances carry no state.
 */
package com.privavio.app.model;

import java.io.Serializable;

public class User implements Serializable {
}
