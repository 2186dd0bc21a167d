package com.galvanix.webrtc.app;

import android.app.Application;

import com.galvanix.webrtc.entity.Friend;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

/**
 * Process-wide settings held in public static fields and shared across the plugin.
 * WebrtcAppModule.setupAppConfig overwrites most of them. The contact methods clear and refill the
 * lists, so these list objects stay the same instances.
 */
public class AppConfig {
    public static Application APPLICATION;
    public static AbsSDKInstance UNI_SDK_INSTANCE;
    public static String API_SERVER_URL = "http://api.meeting-server.example";
    public static String API_TOKEN ;
    public static String LIVEKIT_URI ;
    public static long CURR_UID;
    public static String CURR_NAME;
    public static String USER_LOGO_URI = "";
    /**
     * Fixed client type and version strings; unlike most fields here they are final.
     */
    public static final String APP_CLIENT_TYPE = "5";
    public static final String APP_CLIENT_VERSION = "100";
    public static List<PeerConnection.IceServer> ICE_SERVER_LIST = new ArrayList<>();
    /**
     * Not final, so the default of 9 can be changed while the app runs.
     */
    public static int CALL_ROOM_MAX_MEMBER = 9;
    public static List<Friend> FRIEND_LIST = new ArrayList<>();
    public static List<Friend> MEMBER_LIST = new ArrayList<>();
}
