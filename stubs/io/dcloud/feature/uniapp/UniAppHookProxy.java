// Stand-in for uni-app's hook the host calls at start.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
	void onCreate(Application application);
}
