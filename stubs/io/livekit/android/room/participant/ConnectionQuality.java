/* Stand-in for the LiveKit Android SDK: a participant's connection quality. */
package io.livekit.android.room.participant;

public enum ConnectionQuality { EXCELLENT, GOOD, POOR, LOST, UNKNOWN }
