/*
 * Has no fields or methods; any meaning lies in its type alone.
 */
package com.privavio.app.model.event;

public class OnLanguageEvent {
}
