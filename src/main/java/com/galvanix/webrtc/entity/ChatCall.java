package com.galvanix.webrtc.entity;

/**
 * The record of a one-to-one call, handed to the host when the call screen closes.
 */
public class ChatCall {
	/** RealtimeCallType.VOICE or VIDEO */
	public int type;
	/** 0 the caller, 1 the callee */
	public int role;
	/** 0 ended after talking or not answered, 1 canceled, 2 rejected, 3 busy */
	public int state;
	public long uid;
	/** milliseconds talked */
	public long duration;
}
