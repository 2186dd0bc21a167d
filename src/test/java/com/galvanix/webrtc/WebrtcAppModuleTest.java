package com.galvanix.webrtc;

import static com.galvanix.webrtc.app.AppConfig.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;
import com.galvanix.webrtc.entity.Friend;

import java.util.List;

import org.junit.Test;
import org.webrtc.PeerConnection.IceServer;

public class WebrtcAppModuleTest extends PluginTestBase {
	private static List<Long> ids(List<Friend> friends) {
		return friends.stream().map(friend -> friend.id).toList();
	}

	@Test
	public void setupAppConfigFillsTheConfig() {
		assertEquals("http://127.0.0.1:" + server.getPort() + "/", API_SERVER_URL);
		assertEquals("t1001", API_TOKEN);
		assertEquals(1001, CURR_UID);
		assertEquals("Alice", CURR_NAME);
		IceServer ice = ICE_SERVER_LIST.get(ICE_SERVER_LIST.size() - 1);
		assertEquals(List.of("stun:127.0.0.1:3478"), ice.urls);
		assertEquals("u", ice.username);
	}

	@Test
	public void contactsAreReplacedAddedOnceAndRemovedById() {
		module.addContact(JSON.parseObject("{'id':2002,'name':'Bobby'}"));
		module.addContact(JSON.parseObject("{'id':4004,'name':'Dan'}"));
		assertEquals(List.of(2002L, 3003L, 4004L), ids(FRIEND_LIST));
		module.removeContact(JSON.parseObject("{'id':2002}"));
		assertEquals(List.of(3003L, 4004L), ids(FRIEND_LIST));
		module.setupContactList(JSON.parseObject("{'friends':[{'id':5005,'name':'Eve'}]}"));
		assertEquals(List.of(5005L), ids(FRIEND_LIST));
		module.setupGroupMemberList(JSON.parseObject("{'members':[{'id':6006,'name':'Fay'}]}"));
		assertEquals(List.of(6006L), ids(MEMBER_LIST));
	}
}
