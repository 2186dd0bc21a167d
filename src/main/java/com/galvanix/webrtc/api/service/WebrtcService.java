/*
 * Retrofit declaration of one-to-one call endpoints. The call-control endpoints are form-encoded
 * POSTs naming the peer by uid. The three transmit endpoints post a WebrtcRequest, converted to
 * the body by the converter factory set in BaseServiceManager. None of them returns a body.
 */
package com.galvanix.webrtc.api.service;

import com.galvanix.webrtc.api.request.WebrtcRequest;

import retrofit2.Call;
import retrofit2.http.*;

/** One-to-one call signalling, relayed by the server to the user named by uid. */
public interface WebrtcService {

	@FormUrlEncoded
	@POST("webrtc/call/video")
	Call<Void> callVideo(@Field("uid") long uid);

	@FormUrlEncoded
	@POST("webrtc/call/voice")
	Call<Void> callVoice(@Field("uid") long uid);

	@FormUrlEncoded
	@POST("webrtc/call/accept")
	Call<Void> acceptCall(@Field("uid") long uid);

	@FormUrlEncoded
	@POST("webrtc/call/reject")
	Call<Void> rejectCall(@Field("uid") long uid);

	@FormUrlEncoded
	@POST("webrtc/call/busy")
	Call<Void> busyCall(@Field("uid") long uid);

	@FormUrlEncoded
	@POST("webrtc/call/hangup")
	Call<Void> hangupCall(@Field("uid") long uid);

	@FormUrlEncoded
	@POST("webrtc/call/cancel")
	Call<Void> cancelCall(@Field("uid") long uid, @Field("mediaType") int mediaType);

	@POST("webrtc/transmit/ice")
	Call<Void> transmitIce(@Body WebrtcRequest request);

	@POST("webrtc/transmit/offer")
	Call<Void> transmitOffer(@Body WebrtcRequest request);

	@POST("webrtc/transmit/answer")
	Call<Void> transmitAnswer(@Body WebrtcRequest request);
}
