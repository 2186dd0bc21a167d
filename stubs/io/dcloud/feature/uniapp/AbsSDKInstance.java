// Stand-in for uni-app's instance a host hands its modules; events are printed.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class AbsSDKInstance {
	private final Context context;

	public AbsSDKInstance(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
		System.out.println("uni-app event " + eventName + " " + params);
	}
}
