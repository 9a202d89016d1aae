package com.privavio.app.model;

/**
 * WeChat Pay order data, the payload of WXOrderModel. The app reads none of its fields.
 */
public class WXPayInfo {
}
