/* Stand-in for the LiveKit Android SDK: a member of the room other than oneself. */
package io.livekit.android.room.participant;

public class RemoteParticipant extends Participant {
    public RemoteParticipant(String identity, String name) {
        super(identity, name);
    }
}
