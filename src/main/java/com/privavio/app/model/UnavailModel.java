package com.privavio.app.model;

import com.privavio.app.okhttp.OKHttpResponseModel;

/**
 * An answer that carries no data: only its status is read.
 */
public class UnavailModel extends OKHttpResponseModel {
}
