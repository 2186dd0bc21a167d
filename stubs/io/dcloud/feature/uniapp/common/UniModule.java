// Stand-in for uni-app's module base; the host sets mUniSDKInstance.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public abstract class UniModule {
	public AbsSDKInstance mUniSDKInstance;
}
