// Stand-in for WebRTC's video view: a plain surface view that shows nothing.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
	public SurfaceViewRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMirror(boolean mirror) {
	}

	public void release() {
	}
}
