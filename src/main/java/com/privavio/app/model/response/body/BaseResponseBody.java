/*
 * Empty class carrying no fields, methods or behaviour of its own.
 */
package com.privavio.app.model.response.body;

public class BaseResponseBody {
}
