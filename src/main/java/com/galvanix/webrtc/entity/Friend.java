package com.galvanix.webrtc.entity;

import java.io.Serializable;

/** A contact of the host's user; friends are equal by id. */
public class Friend implements Serializable {
	public long id;
	public String name;

	@Override
	public boolean equals(Object o) {
		return o instanceof Friend && ((Friend) o).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
