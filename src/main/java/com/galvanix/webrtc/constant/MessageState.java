package com.galvanix.webrtc.constant;

/**
 * Outgoing states use 0 to 6 and incoming states use 10 to 15, so the two ranges never overlap.
 */
public interface MessageState {
    /**发件消息状态 */
    byte TO_NORMAL = 0; // 未读
    byte TO_SENDING = 1; // 正在发送
    byte TO_SEND_FAILURE = 2; // 发送失败
    byte TO_DELAY_SEND = 3; // 延时消息等待发送
    byte TO_SEND = 4; //发送成功
    byte TO_READ = 5; //已读
    byte TO_REVOKED = 6; //已撤消

    /** 收件消息状态*/
    byte FROM_NORMAL = 10; // 未读
    byte FROM_READ = 11; // 已读
    byte FROM_VOICE_READ = 12; // 语音已读
    byte FROM_REVOKED = 13; // 撤消
    byte FROM_AGREE =14; //已同意
    byte FROM_IGNORE =15; //已忽略
}
