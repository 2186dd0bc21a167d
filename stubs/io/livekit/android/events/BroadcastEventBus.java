// Stand-in for LiveKit's event bus: a kotlinx SharedFlow (no replay, buffer of 256);
// postEvent throws when the buffer is full.
package io.livekit.android.events;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.*;

public class BroadcastEventBus<T> {
	private final MutableSharedFlow<T> flow = SharedFlowKt.MutableSharedFlow(0, 256, BufferOverflow.SUSPEND);

	public SharedFlow<T> getEvents() {
		return flow;
	}

	public void postEvent(T event) {
		if (!flow.tryEmit(event)) {
			throw new IllegalStateException("event buffer full");
		}
	}
}
