// Stand-in for LiveKit's connection quality.
package io.livekit.android.room.participant;

public enum ConnectionQuality { EXCELLENT, GOOD, POOR, LOST, UNKNOWN }
