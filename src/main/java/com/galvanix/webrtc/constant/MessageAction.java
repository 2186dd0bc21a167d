/*
 * Push action codes, compared as strings with Message.action; the CALL_ codes cover one-to-one
 * requests and signals, and MEETING_RING opens the ring screen for a room.
 */
package com.galvanix.webrtc.constant;

public interface MessageAction {
	String CALL_VIDEO = "902";
	String CALL_VOICE = "903";
	String CALL_ACCEPT = "904";
	String CALL_REJECT = "905";
	String CALL_BUSY = "906";
	String CALL_HANGUP = "907";
	String CALL_CANCEL = "908";
	String CALL_ICE = "909";
	String CALL_OFFER = "928";
	String CALL_ANSWER = "929";
	String MEETING_RING = "320";
}
