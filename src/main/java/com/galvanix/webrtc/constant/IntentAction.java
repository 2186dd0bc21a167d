package com.galvanix.webrtc.constant;

/**
 * Action strings for Intents used by the call, screen-capture and meeting flows. Each one starts
 * with the plugin's package prefix.
 */
public interface IntentAction {
    /**
     * These cover call timeout, incoming-call handling and screen-capture consent.
     */
    String ACTION_CALL_TIMEOUT = "com.galvanix.meeting.plugin.ACTION_CALL_TIMEOUT";
    String ACTION_CALL_INCOMING_BUSY = "com.galvanix.meeting.plugin.ACTION_CALL_INCOMING_BUSY";
    String ACTION_START_SCREEN_CAPTURE = "com.galvanix.meeting.plugin.ACTION_START_SCREEN_CAPTURE";
    String ACTION_START_SCREEN_ACCEPT = "com.galvanix.meeting.plugin.ACTION_START_SCREEN_ACCEPT";
    String ACTION_START_SCREEN_REJECT = "com.galvanix.meeting.plugin.ACTION_START_SCREEN_REJECT";
    String ACTION_CALL_INCOMING_NOTIFY = "com.galvanix.meeting.plugin.ACTION_CALL_INCOMING_NOTIFY";
    String ACTION_INCOMING_CALL_HANG_UP = "com.galvanix.meeting.plugin.ACTION_INCOMING_CALL_HANG_UP";
    String ACTION_INCOMING_CALL_IGNORE = "com.galvanix.meeting.plugin.ACTION_INCOMING_CALL_IGNORE";


    /**
     * These cover joining a meeting, hanging up, and a member leaving a meeting.
     */
    String ACTION_MEETING_JOIN = "com.galvanix.meeting.plugin.ACTION_MEETING_JOIN";
    String ACTION_MEETING_HANG_UP = "com.galvanix.meeting.plugin.ACTION_MEETING_HANG_UP";
    String ACTION_MEETING_MEMBER_QUITED = "com.galvanix.meeting.plugin.ACTION_MEETING_MEMBER_QUITED";
}
