/*
 * Exposes native call and meeting features to the JavaScript side of a uni-app page through
 * methods marked UniJSMethod. The module keeps no state of its own: setupAppConfig writes
 * identity, server settings and ICE servers into AppConfig's static fields, and the contact
 * methods edit AppConfig.FRIEND_LIST and MEMBER_LIST. Call and meeting requests pass their options
 * unchanged to App launchers. Server messages are copied field by field into a Message and handed,
 * with a Bundle, to MessagePipelineHandler. Call and message methods run on the UI thread;
 * contact-list methods are marked to run off it.
 */
package com.galvanix.webrtc;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.IceServerConfig;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.receive.MessagePipelineHandler;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

import org.webrtc.PeerConnection;

public class WebrtcAppModule extends UniModule {

    /**
     * 初始化配置参数
     * */
    @UniJSMethod(uiThread = true)
    public void setupAppConfig(JSONObject options) {
        AppConfig.UNI_SDK_INSTANCE = this.mUniSDKInstance;
        // Keys are looked up as single literal strings, so options must hold a key named
        // "api.host" itself, not a nested "api" object with a "host" field.
        AppConfig.API_SERVER_URL = options.getString("api.host");
        AppConfig.API_TOKEN = options.getString("api.token");
        AppConfig.LIVEKIT_URI = options.getString("livekit.uri");
        // getLong yields a boxed Long and assigning it to the primitive field unboxes it, so a
        // missing "self.id" throws a NullPointerException at this point.
        AppConfig.CURR_UID = options.getLong("self.id");
        AppConfig.CURR_NAME = options.getString("self.name");
        AppConfig.USER_LOGO_URI = options.getString("logo.uri");

        // ice.servers must be present. It replaces the servers of an earlier call.
        List<IceServerConfig> iceServerConfigs = options.getJSONArray("ice.servers").toJavaList(IceServerConfig.class);
        AppConfig.ICE_SERVER_LIST.clear();

        for (IceServerConfig iceServerConfig : iceServerConfigs) {
            // Each JSON entry becomes one WebRTC IceServer with its URI, username and password,
            // kept in the same order as the array.
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder(iceServerConfig.getUri())
                    .setUsername(iceServerConfig.getUsername())
                    .setPassword(iceServerConfig.getPassword())
                    .createIceServer();
            AppConfig.ICE_SERVER_LIST.add(iceServer);
        }

        // Both permission checks run on every setup call, after all config fields have been
        // stored.
        App.checkNotificationsEnabled(mUniSDKInstance.getContext());
        App.checkFloatWindowEnabled(mUniSDKInstance.getContext());
    }

    /**
     * 打开单人语音通话页面
     * */
    @UniJSMethod(uiThread = true)
    public void callSingleVoice(JSONObject options) {
        App.startCallAudioActivity(options);
    }

    /**
     * 打开单人视频通话页面
     * */
    @UniJSMethod(uiThread = true)
    public void callSingleVideo(JSONObject options) {
        App.startCallVideoActivity(options);
    }

    /**
     * 收到来自服务器的音视频通话的消息
     * */
    @UniJSMethod(uiThread = true)
    public void onSingleIncomingCall(JSONObject message) {
        // Unlike onReceiveMeetingRing, this copies "extra" too; the key for the creation time is
        // "timestamp", not "createTime".
        Message model = new Message();
        model.action = message.getString("action");
        model.content = message.getString("content");
        model.extra = message.getString("extra");
        model.sender = message.getLong("sender");
        model.createTime = message.getLong("timestamp");

        // The sender's Friend record is stored in the Bundle under the fully qualified name of the
        // Friend class as its key.
        Friend friend = App.getFriend(model.sender);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Friend.class.getName(), friend);
        MessagePipelineHandler.handle(bundle, model);
    }

    /**
     * 打开多人视频加入会议页面
     * */
    @UniJSMethod(uiThread = true)
    public void onJoinMeeting(JSONObject options){
        App.startJoinRoomActivity(options);
    }

    /**
     * 打开多人视频创建会议页面
     * */
    @UniJSMethod(uiThread = true)
    public void onCreateMeeting(JSONObject options){
        App.startCreateMeetingActivity(options);
    }

    /***
     * 接收到群呼铃声
     */
    @UniJSMethod(uiThread = true)
    public void onReceiveMeetingRing(JSONObject message){
        Message model = new Message();
        model.action = message.getString("action");
        model.content = message.getString("content");
        model.sender = message.getLong("sender");
        model.createTime = message.getLong("timestamp");
        // The pipeline gets an empty Bundle here, with no friend lookup and no extra field set on
        // the model.
        MessagePipelineHandler.handle(new Bundle(), model);
    }

    /**
     * 收到来自服务器的音视频 网络通信消息
     * */
    @UniJSMethod(uiThread = true)
    public void onWebrtcEventMessage(JSONObject message) {
        Message model = new Message();
        model.action = message.getString("action");
        model.content = message.getString("content");
        model.extra = message.getString("extra");
        model.sender = message.getLong("sender");
        model.createTime = message.getLong("timestamp");

        // Same copy as an incoming call, but with no Friend in the Bundle.
        MessagePipelineHandler.handle(new Bundle(), model);
    }

    /**
     * 设置好友列表
     * */
    @UniJSMethod(uiThread = false)
    public void setupContactList(JSONObject options){
        // The list is cleared before "friends" is read, so a missing array fails after clearing
        // and leaves the list empty.
        AppConfig.FRIEND_LIST.clear();
        AppConfig.FRIEND_LIST.addAll(options.getJSONArray("friends").toJavaList(Friend.class));
    }

    /**
     * 增加好友
     * */
    @UniJSMethod(uiThread = false)
    public void addContact(JSONObject options){
        Friend friend  = options.toJavaObject(Friend.class);
        // Duplicates are judged by Friend.equals; a friend equal to one already in the list makes
        // the call do nothing.
        if(AppConfig.FRIEND_LIST.contains(friend)){
            return;
        }

        AppConfig.FRIEND_LIST.add(friend);
    }

    /**
     * 删除好友
     * */
    @UniJSMethod(uiThread = false)
    public void removeContact(JSONObject options) {
        // A probe Friend holding only the id; getLongValue gives 0 when "id" is absent, and remove
        // drops the first element that Friend.equals matches to this probe.
        Friend friend  = new Friend();
        friend.id = options.getLongValue("id");
        AppConfig.FRIEND_LIST.remove(friend);
    }

    /**
     * 群组成员列表
     * */
    @UniJSMethod(uiThread = false)
    public void setupGroupMemberList(JSONObject options) {
        // Same clear-then-fill replacement as the friend list, read from the "members" array.
        AppConfig.MEMBER_LIST.clear();
        AppConfig.MEMBER_LIST.addAll(options.getJSONArray("members").toJavaList(Friend.class));
    }
}
