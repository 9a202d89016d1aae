package com.privavio.app.model;

/**
 * Alipay order data, the payload of AliOrderModel. The app reads none of its fields.
 */
public class AliPayInfo {
}
