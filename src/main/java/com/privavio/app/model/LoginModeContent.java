/*
 * Serializable holder pairing two strings, sig and cossig, with a MemberInfo userinfo; the empty
 * constructor leaves all three null and each setter fills one field.
 */
package com.privavio.app.model;

import java.io.Serializable;

public class LoginModeContent implements Serializable {
	private String sig;
	private String cossig;
	private MemberInfo userinfo;
	
	public LoginModeContent() {

	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getCossig() {
		return cossig;
	}

	public void setCossig(String cossig) {
		this.cossig = cossig;
	}

	public MemberInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(MemberInfo userinfo) {
		this.userinfo = userinfo;
	}
}
