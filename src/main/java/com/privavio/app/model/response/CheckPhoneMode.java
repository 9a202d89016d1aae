/*
 * Subclass of OKHttpResponseModel that adds no fields or methods.
 */
package com.privavio.app.model.response;

import com.privavio.app.okhttp.OKHttpResponseModel;

public class CheckPhoneMode extends OKHttpResponseModel {
}
