// Stand-in for LiveKit's remote participant: a member of the room other than oneself.
package io.livekit.android.room.participant;

public class RemoteParticipant extends Participant {
	public RemoteParticipant(String identity, String name) {
		super(identity, name);
	}
}
