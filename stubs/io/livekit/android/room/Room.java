/* Stand-in for the LiveKit Android SDK: an in-process room. connect reads identity and name from the
 * token's claims; remote participants and data come only from events posted into the room. */
package io.livekit.android.room;

import io.livekit.android.ConnectOptions;
import io.livekit.android.events.BroadcastEventBus;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.participant.LocalParticipant;
import io.livekit.android.room.participant.RemoteParticipant;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;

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

    public Object connect(String url, String token, ConnectOptions options, Continuation<? super Unit> continuation) {
        state = State.CONNECTING;
        try {
            String[] parts = token.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            localParticipant.setIdentity(claims.getString("sub"), claims.optString("name"));
        } catch (JSONException | RuntimeException e) {
            state = State.DISCONNECTED;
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
        if (event instanceof RoomEvent.ParticipantConnected) {
            RemoteParticipant participant = ((RoomEvent.ParticipantConnected) event).getParticipant();
            remoteParticipants.put(participant.getIdentity(), participant);
        } else if (event instanceof RoomEvent.ParticipantDisconnected) {
            remoteParticipants.remove(((RoomEvent.ParticipantDisconnected) event).getParticipant().getIdentity());
        } else if (event instanceof RoomEvent.Reconnecting) {
            state = State.RECONNECTING;
        } else if (event instanceof RoomEvent.Reconnected) {
            state = State.CONNECTED;
        }
        events.postEvent(event);
    }
}
