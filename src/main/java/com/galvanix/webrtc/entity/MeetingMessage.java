/*
 * A chat message in a meeting, holding the sender's uid, name and text behind getters and setters.
 */
package com.galvanix.webrtc.entity;

public class MeetingMessage {
	private String uid;
	private String name;
	private String content;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
