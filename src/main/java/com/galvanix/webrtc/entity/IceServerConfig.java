/*
 * One ICE server's address and credentials, exposed through getters.
 */
package com.galvanix.webrtc.entity;

public class IceServerConfig {
	public String uri;
	public String username;
	public String password;

	public String getUri() {
		return uri;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
