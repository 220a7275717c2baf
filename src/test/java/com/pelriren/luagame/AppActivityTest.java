/*
 * Runs AppActivity through create, start and resume under Robolectric and checks what the game
 * needs at start-up: it is the current activity, the GL view is the first content child, the
 * screen is kept on, a device id exists, and initCallback is the only native call. After teardown,
 * the current activity must be cleared.
 */
package com.pelriren.luagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void startsTheGame() {
		// calls is static and shared across tests, so it is emptied first.
		NativeShadows.calls.clear();
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();

		assertSame(activity, LCActivity.getActivity());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertFalse(LCActivity.getUdid().isEmpty());
		assertEquals(Arrays.asList("initCallback"), NativeShadows.calls);

		controller.pause().stop().destroy();
		assertNull(LCActivity.getActivity());
	}
}
