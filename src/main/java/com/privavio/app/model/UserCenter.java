/*
 * Serializable holder for a RoomCardInfo, a list of RoomCardRank entries and a relationship
 * string, each read and written through a getter and setter pair with no checks.
 */
package com.privavio.app.model;

import com.privavio.app.model.card.RoomCardInfo;
import com.privavio.app.model.card.RoomCardRank;

import java.io.Serializable;
import java.util.List;

public class UserCenter implements Serializable {

	private RoomCardInfo info;

	private List<RoomCardRank> rank;

	public RoomCardInfo getInfo() {
		return info;
	}

	public void setInfo(RoomCardInfo info) {
		this.info = info;
	}

	public List<RoomCardRank> getRank() {
		return rank;
	}

	public void setRank(List<RoomCardRank> rank) {
		this.rank = rank;
	}
	
	/**
	 * Declared after the accessors of the other fields, but it is an ordinary instance field
	 * serialized with them.
	 */
	private String relationship;

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * Builds a debug string from all three fields, with relationship wrapped in single quotes;
	 * when nothing has been set it gives UserCenter{info=null, rank=null, relationship='null'}.
	 */
	@Override
	public String toString() {
		return "UserCenter{" +
				"info=" + info +
				", rank=" + rank +
				", relationship='" + relationship + '\'' +
				'}';
	}
}
