/*
 * A pushed message: an action code from MessageAction, content, extra, the sender's uid and the
 * creation time.
 */
package com.galvanix.webrtc.entity;

public class Message {
	public String action;
	public String content;
	public String extra;
	public long sender;
	public long createTime;
}
