package com.galvanix.webrtc;

import static com.galvanix.webrtc.app.AppConfig.FRIEND_LIST;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import java.util.List;

import org.junit.Test;

/** setupAppConfig and the contact and member lists are set up for every test by PluginTestBase. */
public class WebrtcAppModuleTest extends PluginTestBase {

	@Test
	public void aContactIsAddedOnceAndRemovedById() {
		module.addContact(JSON.parseObject("{'id':2002,'name':'Bobby'}"));
		module.addContact(JSON.parseObject("{'id':4004,'name':'Dan'}"));
		assertEquals(List.of(2002L, 3003L, 4004L), FRIEND_LIST.stream().map(friend -> friend.id).toList());
		module.removeContact(JSON.parseObject("{'id':2002}"));
		assertEquals(List.of(3003L, 4004L), FRIEND_LIST.stream().map(friend -> friend.id).toList());
	}
}
