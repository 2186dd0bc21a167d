/* Stand-in for the uni-app host SDK: a module's base; the host sets mUniSDKInstance. */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public abstract class UniModule {
    public AbsSDKInstance mUniSDKInstance;
}
