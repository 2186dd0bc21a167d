package com.galvanix.webrtc.api;

import com.galvanix.webrtc.api.request.IceRequest;
import com.galvanix.webrtc.api.request.WebrtcRequest;
import com.galvanix.webrtc.api.service.WebrtcService;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.galvanix.webrtc.tools.AppTools;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Sends call signalling to the server through one WebrtcService built by
 * BaseServiceManager.createService when the class loads. Only the two dialling methods return a
 * result, delivered to the caller's listener through a MainThreadCallback. All other methods
 * enqueue with the shared VOID_CALLBACK, so the caller gets no result. Offer, answer and ICE data
 * are sent in a WebrtcRequest holding the peer uid.
 */
public class WebrtcServiceManager extends BaseServiceManager{

    private static final WebrtcService webrtcService = BaseServiceManager.createService(WebrtcService.class);

    public static void callVideo(long uid,HttpResponseListener<Void> listener){
        // enqueue returns at once; the listener is wrapped so it is called through
        // MainThreadCallback.
        webrtcService.callVideo(uid).enqueue(new MainThreadCallback<Void>(listener));
    }
    public static void callVoice(long uid,HttpResponseListener<Void> listener){
        webrtcService.callVoice(uid).enqueue(new MainThreadCallback<Void>(listener));
    }
    public static void acceptCall(long uid){
        webrtcService.acceptCall(uid).enqueue(VOID_CALLBACK);
    }
    public static void rejectCall(long uid){
        webrtcService.rejectCall(uid).enqueue(VOID_CALLBACK);
    }


    public static void busyCall(long uid){
        webrtcService.busyCall(uid).enqueue(VOID_CALLBACK);
    }
    public static void hangupCall(long uid){
        webrtcService.hangupCall(uid).enqueue(VOID_CALLBACK);
    }
    /**
     * The only cancel-style call that also carries the media type with the uid.
     */
    public static void cancelCall(long uid, int mediaType){
        webrtcService.cancelCall(uid,mediaType).enqueue(VOID_CALLBACK);
    }


    public static void transmitIce(long uid, IceCandidate iceCandidate){
        WebrtcRequest webrtcRequest = new WebrtcRequest();
        webrtcRequest.setUid(uid);
        // ICE candidates are wrapped by IceRequest.of and serialised to a JSON string, while offer
        // and answer send their raw SDP text from description.
        webrtcRequest.setContent(AppTools.toJSONString(IceRequest.of(iceCandidate)));
        webrtcService.transmitIce(webrtcRequest).enqueue(VOID_CALLBACK);
    }



    public static void transmitOffer(long uid, SessionDescription offer){
        WebrtcRequest webrtcRequest = new WebrtcRequest();
        webrtcRequest.setUid(uid);
        webrtcRequest.setContent(offer.description);
        webrtcService.transmitOffer(webrtcRequest).enqueue(VOID_CALLBACK);
    }



    public static void transmitAnswer(long uid, SessionDescription answer){
        WebrtcRequest webrtcRequest = new WebrtcRequest();
        webrtcRequest.setUid(uid);
        webrtcRequest.setContent(answer.description);
        webrtcService.transmitAnswer(webrtcRequest).enqueue(VOID_CALLBACK);
    }





}
