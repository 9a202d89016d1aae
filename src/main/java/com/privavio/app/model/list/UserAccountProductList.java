/*
 * Groups UserAccountProductContent entries into three lists named alipay, weixin and paypal, each
 * set and read on its own. Any of them may stay null until set, so a caller must check before
 * iterating.
 */
package com.privavio.app.model.list;

import java.io.Serializable;
import java.util.List;

/**
 * 充值列表集合
 */
public class UserAccountProductList implements Serializable {

    /**
     * Getters hand back the stored list itself, so changes to it show through this object.
     */
    private List<UserAccountProductContent> alipay;
    private List<UserAccountProductContent> weixin;
    private List<UserAccountProductContent> paypal;

    public List<UserAccountProductContent> getAlipay() {
        return alipay;
    }

    public void setAlipay(List<UserAccountProductContent> alipay) {
        this.alipay = alipay;
    }

    public List<UserAccountProductContent> getWeixin() {
        return weixin;
    }

    public void setWeixin(List<UserAccountProductContent> weixin) {
        this.weixin = weixin;
    }

    public List<UserAccountProductContent> getPaypal() {
        return paypal;
    }

    public void setPaypal(List<UserAccountProductContent> paypal) {
        this.paypal = paypal;
    }
}
