package com.galvanix.webrtc.constant;

/**
 * Shared constants for the plugin: video capture size and frame rate, call member and timeout
 * limits, notification ids and channel ids. It also holds the string keys used for attributes
 * passed between screens.
 */
public interface Constant {

    int VIDEO_WIDTH = 1080;

    int VIDEO_HEIGHT = 1920;

    int VIDEO_FPS = 30;

    /**
     * 呼叫最小人数
     */
    int CALL_ROOM_MIN_MEMBER = 1;

    /**
     * 呼叫超过60秒自动挂断
     */
    int CALL_TIME_OUT = 60 * 1000;

    /**
     * LivekitMeetingEvent
     */
    String GLOBAL_EVENT_NAME = "LivekitMeetingEvent";
    /**
     * 视频通话保活通知栏消息ID
     */
    int CALLING_KEEP_NTF_ID = 46434342;

    /**
     * Differs from CALLING_KEEP_NTF_ID because Android replaces a shown notification that reuses
     * the same id.
     */
    int CALL_INCOMING_NTF_NOTIFICATION_ID = 74826113;

    /**
     * The three channel ids are separate, so each kind of notification has its own channel.
     */
    String CALLING_NTF_CHANNEL_ID = "REALTIME_CALL_NOTIFICATION";
    String CALL_INCOMING_NTF_CHANNEL_ID = "REALTIME_CALL_INCOMING_NOTIFICATION";
    String SCREEN_CAPTURE_NTF_CHANNEL_ID = "SCREEN_CAPTURE_NOTIFICATION";


    /**
     * 分组模式
     */
    String ATTR_GROUP_MODE = "ATTR_GROUP_MODE";
    String ATTR_UID = "ATTR_UID";
    /**
     * 类型
     */
    String ATTR_TYPE = "ATTR_TYPE";
    /**
     * 标题
     */
    String ATTR_TITLE = "TITLE";
    /**
     * 包含成员
     */
    String ATTR_OPTIONAL_UID_LIST = "ATTR_OPTIONAL_UID_LIST";
    /**
     * 选中成员
     */
    String ATTR_SELECTED_UID_LIST = "ATTR_SELECTED_UID_LIST";
    /**
     * 排除用户
     */
    String ATTR_EXCLUDED_UID_LIST = "ATTR_EXCLUDED_UID_LIST";
    String ATTR_LIST = "ATTR_LIST";

    String ATTR_TARGET_CLASS = "ATTR_TARGET_CLASS";
    String ATTR_DURATION = "ATTR_DURATION";
    String ATTR_STATE = "ATTR_STATE";
    String ATTR_CALL_ID = "ATTR_CALL_ID";
    String ATTR_CALLING_ON = "ATTR_CALLING_ON";
}
