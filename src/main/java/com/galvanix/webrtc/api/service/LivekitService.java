/*
 * Retrofit declaration of the room endpoints, each a form-encoded POST relative to the base URL.
 * create and join answer with a LivekitRoom; the others return no body. Retrofit sends a List
 * field as the same key repeated once per element, so members goes out as several "members"
 * fields.
 */
package com.galvanix.webrtc.api.service;

import com.galvanix.webrtc.entity.LivekitRoom;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.*;

/** Meeting rooms, each named by the tag the server generated for it. */
public interface LivekitService {

	@FormUrlEncoded
	@POST("livekit/room/create")
	Call<LivekitRoom> create(@Field("subject") String subject, @Field("members") List<Long> members);

	@FormUrlEncoded
	@POST("livekit/room/join")
	Call<LivekitRoom> join(@Field("tag") String tag);

	@FormUrlEncoded
	@POST("livekit/room/invite")
	Call<Void> invite(@Field("tag") String tag, @Field("members") List<Long> members);

	@FormUrlEncoded
	@POST("livekit/room/reject")
	Call<Void> reject(@Field("tag") String tag);

	@FormUrlEncoded
	@POST("livekit/room/quit")
	Call<Void> quit(@Field("tag") String tag);

	/**
	 * The uid here is a number, while LivekitRoomMember keeps uids as strings.
	 */
	@FormUrlEncoded
	@POST("livekit/room/remove")
	Call<Void> remove(@Field("tag") String tag, @Field("uid") long uid);

	@FormUrlEncoded
	@POST("livekit/room/finish")
	Call<Void> finish(@Field("tag") String tag);

	@FormUrlEncoded
	@POST("livekit/room/message")
	Call<Void> sendMessage(@Field("tag") String tag, @Field("content") String content);

	@FormUrlEncoded
	@POST("livekit/room/microphone")
	Call<Void> switchMicrophone(@Field("tag") String tag, @Field("enable") boolean enable);
}
