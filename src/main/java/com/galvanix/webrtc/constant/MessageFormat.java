package com.galvanix.webrtc.constant;

/**
 * Message type codes stored as bytes. Values must stay distinct and within -128 to 127. Realtime
 * video and voice are 16 and 17 here, not the 1 and 0 used by RealtimeCallType.
 */
public interface MessageFormat {
    /**未知消息{@link MessageFormat}*/
    byte UNDEFINED = -1;
    /**文本消息{@link MessageFormat}*/
    byte TEXT = 0;
    /**图片消息{@link MessageFormat}*/
    byte IMAGE =1;
    /**语音消息{@link MessageFormat}*/
    byte VOICE =2;
    /**视频消息{@link MessageFormat}*/
    byte VIDEO =3;
    /**文件消息{@link MessageFormat}*/
    byte FILE =4;
    /**地图消息{@link MessageFormat}*/
    byte MAP =5;
    /**跳转链接消息{@link MessageFormat}*/
    byte LINK =6;
    /**多个跳转list{@link MessageFormat}*/
    byte LINK_LIST =7;
    /**群邀请消息{@link MessageFormat}*/
    byte GROUP_INVITE =8;
    /**移除群成员{@link MessageFormat}*/
    byte GROUP_REMOVE =9;
    /**群解散{@link MessageFormat}*/
    byte GROUP_DISBAND =10;
    /**群主转让{@link MessageFormat}*/
    byte GROUP_TRANSFER =11;
    /**群成员禁言{@link MessageFormat}*/
    byte GROUP_BLOCK =12;
    /**群成员解禁{@link MessageFormat}*/
    byte GROUP_UNBLOCK =13;
    /**联系人名片{@link MessageFormat}*/
    byte PROFILE_CARD =14;
    /**表情{@link MessageFormat}*/
    byte EMOTICON =15;
    /**视频通话{@link MessageFormat}*/
    byte REALTIME_VIDEO =16;
    /**语音通话{@link MessageFormat}*/
    byte REALTIME_VOICE =17;
    /**企业成员名片{@link MessageFormat}*/
    byte MS_PROFILE_CARD =18;
    /**添加机器人{@link MessageFormat}*/
    byte GROUP_ROBOT_ADDED =19;
    /**
     * Highest code defined. The sequence runs from 0 to 20 with no gaps.
     */
    byte FRIEND_REMOVED =20;
}
