package com.galvanix.webrtc.entity;

/**
 * A message the server pushed to the host. action is one of MessageAction's codes.
 */
public class Message {
    public String action;
    public String content;
    public String extra;
    public long sender;
    public long createTime;
}
