/*
 * Empty class with no fields or methods of its own.
 */
package com.privavio.app.model.response;

public class BaseResponse {
}
