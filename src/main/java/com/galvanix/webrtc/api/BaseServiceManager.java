/*
 * Gives subclasses the parts for calling the meeting server with Retrofit. createService builds a
 * service on the AppConfig base URL, and VOID_CALLBACK only logs problems for calls whose answer
 * is ignored. MainThreadCallback forwards an answer or a failure reason to a HttpResponseListener
 * on the main thread.
 */
package com.galvanix.webrtc.api;

import android.util.Log;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.galvanix.webrtc.tools.ThreadHandler;

import okhttp3.OkHttpClient;
import retrofit2.*;

/** Builds the meeting server's services; each request carries the token and the client's type and version. */
public class BaseServiceManager {
	private static final String TAG = "MeetingServer";

	/**
	 * Shared and stateless: it logs a non-2xx answer or a transport failure, and nothing reaches
	 * the caller.
	 */
	protected static final Callback<Void> VOID_CALLBACK = new Callback<Void>() {
		@Override
		public void onResponse(Call<Void> call, Response<Void> response) {
			if (!response.isSuccessful()) {
				Log.w(TAG, call.request().url() + " answered " + response.code());
			}
		}

		@Override
		public void onFailure(Call<Void> call, Throwable t) {
			Log.w(TAG, call.request().url() + " failed", t);
		}
	};

	protected static <T> T createService(Class<T> service) {
		// The interceptor reads AppConfig on every request, so a token changed after the service
		// was created is used from the next call on.
		OkHttpClient client = new OkHttpClient.Builder()
				.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
						.header("token", String.valueOf(AppConfig.API_TOKEN))
						.header("client-type", AppConfig.APP_CLIENT_TYPE)
						.header("client-version", AppConfig.APP_CLIENT_VERSION)
						.build()))
				.build();
		// The base URL is read once here; Retrofit requires it to end with "/". Each call to
		// createService builds a separate OkHttpClient.
		return new Retrofit.Builder()
				.baseUrl(AppConfig.API_SERVER_URL)
				.client(client)
				.addConverterFactory(Retrofit2ConverterFactory.create())
				.build()
				.create(service);
	}

	/** Hands the answer to the listener on the main thread. */
	protected static class MainThreadCallback<T> implements Callback<T> {
		private final HttpResponseListener<T> listener;

		public MainThreadCallback(HttpResponseListener<T> listener) {
			this.listener = listener;
		}

		@Override
		public void onResponse(Call<T> call, Response<T> response) {
			// isSuccessful covers 2xx codes; otherwise the reason combines the code and the
			// message, for example "404 Not Found".
			if (response.isSuccessful()) {
				ThreadHandler.postMainThread(() -> listener.onHttpRequestSuccess(response.body()));
			} else {
				ThreadHandler.postMainThread(() -> listener.onHttpRequestFailure(response.code() + " " + response.message()));
			}
		}

		@Override
		public void onFailure(Call<T> call, Throwable t) {
			// String.valueOf turns a null exception message into the text "null", so the listener
			// never receives null.
			ThreadHandler.postMainThread(() -> listener.onHttpRequestFailure(String.valueOf(t.getMessage())));
		}
	}
}
