/*
 * Robolectric shadows that replace static callbacks of LCActivity and ChannelActivity, and
 * Cocos2dxGLSurfaceView.onResume, with code that appends one readable entry per call to the static
 * calls list, which the tests compare with expected sequences.
 */
package com.pelriren.luagame;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Records, in order, what reaches native code, and the GL view's resume.
 */
public class NativeShadows {

	/**
	 * Static and never cleared here, so each test clears it before acting.
	 */
	public static final List<String> calls = new ArrayList<>();

	@Implements(LCActivity.class)
	public static class ShadowLCActivity extends ShadowActivity {
		@Implementation
		public static void dispatchEvent(String key, String value) {
			calls.add("dispatchEvent(" + key + ", " + value + ")");
		}
	}

	@Implements(ChannelActivity.class)
	public static class ShadowChannelActivity extends ShadowLCActivity {
		@Implementation
		public static void loginCallback(String data) {
			calls.add("loginCallback(" + data + ")");
		}

		@Implementation
		public static void logoutCallback() {
			calls.add("logoutCallback");
		}

		@Implementation
		public static void payCallback(int code, String ext) {
			calls.add("payCallback(" + code + ", " + ext + ")");
		}

		@Implementation
		public static void initCallback() {
			calls.add("initCallback");
		}
	}

	@Implements(Cocos2dxGLSurfaceView.class)
	public static class ShadowCocos2dxGLSurfaceView extends ShadowGLSurfaceView {
		/**
		 * Records each GL view resume in place of running it.
		 */
		@Implementation
		public void onResume() {
			calls.add("glResume");
		}
	}
}
