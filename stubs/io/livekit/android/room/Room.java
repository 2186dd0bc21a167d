// Stand-in for LiveKit's room, in-process: connect reads identity and name from the token's claims;
// remote participants and data come only from events posted into the room.
package io.livekit.android.room;

import io.livekit.android.ConnectOptions;
import io.livekit.android.events.*;
import io.livekit.android.room.participant.*;

import java.util.*;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Room {
	public enum State { CONNECTING, CONNECTED, DISCONNECTED, RECONNECTING }

	private final BroadcastEventBus<RoomEvent> events = new BroadcastEventBus<>();
	private final LocalParticipant localParticipant = new LocalParticipant(this);
	private final Map<String, RemoteParticipant> remoteParticipants = new LinkedHashMap<>();
	private State state = State.DISCONNECTED;

	public BroadcastEventBus<RoomEvent> getEvents() {
		return events;
	}

	public LocalParticipant getLocalParticipant() {
		return localParticipant;
	}

	public Map<String, RemoteParticipant> getRemoteParticipants() {
		return Collections.unmodifiableMap(remoteParticipants);
	}

	public State getState() {
		return state;
	}

	/**
	 * url and options are ignored and nothing goes over the network, unlike LiveKit, which
	 * connects to the server at url; here the call returns without suspending.
	 */
	public Object connect(String url, String token, ConnectOptions options, Continuation<? super Unit> continuation) {
		try {
			JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), UTF_8));
			localParticipant.setIdentity(claims.getString("sub"), claims.optString("name"));
		} catch (Exception e) {
			throw new IllegalArgumentException("invalid token", e);
		}
		state = State.CONNECTED;
		postEvent(new RoomEvent.Connected(this));
		return Unit.INSTANCE;
	}

	public void disconnect() {
		if (state != State.DISCONNECTED) {
			state = State.DISCONNECTED;
			postEvent(new RoomEvent.Disconnected(this));
		}
	}

	public void release() {
		remoteParticipants.clear();
	}

	public void postEvent(RoomEvent event) {
		if (event instanceof RoomEvent.ParticipantConnected e) {
			remoteParticipants.put(e.getParticipant().getIdentity(), e.getParticipant());
		} else if (event instanceof RoomEvent.ParticipantDisconnected e) {
			remoteParticipants.remove(e.getParticipant().getIdentity());
		} else if (event instanceof RoomEvent.Reconnecting) {
			state = State.RECONNECTING;
		} else if (event instanceof RoomEvent.Reconnected) {
			state = State.CONNECTED;
		}
		events.postEvent(event);
	}
}
