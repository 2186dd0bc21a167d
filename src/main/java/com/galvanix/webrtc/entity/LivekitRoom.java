package com.galvanix.webrtc.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A meeting as the server describes it. token and members come with the answer to a join.
 */
public class LivekitRoom implements Serializable {
	public String tag;
	/** the creator's uid and name */
	public Long uid;
	public String name;
	/** the subject */
	public String description;
	public String token;
	/** joined and invited members, uid to name */
	public Map<Long, String> members;

	public String getTag() {
		return tag;
	}

	public Long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
