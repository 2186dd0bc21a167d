/* Stand-in for the uni-app host SDK: the hook the host calls at start. */
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);
}
