/*
 * Serializable holder combining a UserHomeInfo, a list of UserHomeRank entries, a UserHomeLiveInfo
 * and two strings, relationship and block. It has no constructor logic or checks, so each field is
 * null until its setter runs and the getters return exactly what was stored.
 */
package com.privavio.app.model;

import java.io.Serializable;
import java.util.List;

public class UserHomeContent implements Serializable {
	private UserHomeInfo info;
	private List<UserHomeRank> rank;
	private UserHomeLiveInfo live;
	private String relationship;
	private String block;

	public UserHomeInfo getInfo() {
		return info;
	}

	public void setInfo(UserHomeInfo info) {
		this.info = info;
	}

	public List<UserHomeRank> getRank() {
		return rank;
	}

	public void setRank(List<UserHomeRank> rank) {
		this.rank = rank;
	}

	public UserHomeLiveInfo getLive() {
		return live;
	}

	public void setLive(UserHomeLiveInfo live) {
		this.live = live;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}
}
