package com.galvanix.webrtc;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.Friend;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.webrtc.PeerConnection;

public class WebrtcAppModuleTest extends PluginTestBase {

    private static List<Long> ids(List<Friend> friends) {
        return friends.stream().map(friend -> friend.id).collect(Collectors.toList());
    }

    @Test
    public void setupAppConfigFillsTheConfig() {
        assertEquals("http://127.0.0.1:" + server.getPort() + "/", AppConfig.API_SERVER_URL);
        assertEquals("t1001", AppConfig.API_TOKEN);
        assertEquals(1001, AppConfig.CURR_UID);
        assertEquals("Alice", AppConfig.CURR_NAME);
        PeerConnection.IceServer ice = AppConfig.ICE_SERVER_LIST.get(AppConfig.ICE_SERVER_LIST.size() - 1);
        assertEquals(List.of("stun:127.0.0.1:3478"), ice.urls);
        assertEquals("u", ice.username);
    }

    @Test
    public void contactsAreReplacedAddedOnceAndRemovedById() {
        module.addContact(JSON.parseObject("{'id':2002,'name':'Bobby'}"));
        module.addContact(JSON.parseObject("{'id':4004,'name':'Dan'}"));
        assertEquals(List.of(2002L, 3003L, 4004L), ids(AppConfig.FRIEND_LIST));
        module.removeContact(JSON.parseObject("{'id':2002}"));
        assertEquals(List.of(3003L, 4004L), ids(AppConfig.FRIEND_LIST));
        module.setupContactList(JSON.parseObject("{'friends':[{'id':5005,'name':'Eve'}]}"));
        assertEquals(List.of(5005L), ids(AppConfig.FRIEND_LIST));
        module.setupGroupMemberList(JSON.parseObject("{'members':[{'id':6006,'name':'Fay'}]}"));
        assertEquals(List.of(6006L), ids(AppConfig.MEMBER_LIST));
    }
}
