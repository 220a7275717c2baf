/*
 * Covers LCActivity's helpers through AppActivity under Robolectric: key handling, device info,
 * the clipboard, starting other activities, alarm-driven notifications, the storage permission
 * request, and event dispatch onto the GL queue. Each test starts from a freshly set-up activity
 * and an empty calls list.
 */
package com.pelriren.luagame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LCActivityTest {

	private AppActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		NativeShadows.calls.clear();
	}

	@Test
	public void backKeyIsSwallowedAndOtherKeysTakeTheDefaultPath() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back returns false without the framework's default handling, so the event is not tracked
		// and the activity keeps running.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(back.isTracking());
		assertFalse(activity.isFinishing());

		// With finish-on-touch-outside set, the framework's default handling of Escape finishes
		// the activity, so finishing shows that Escape reached that path.
		activity.setFinishOnTouchOutside(true);
		KeyEvent escape = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_ESCAPE, escape));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceInfo() {
		assertEquals("LuaGame", LCActivity.getAppName());
		String udid = LCActivity.getUdid();
		// A second activity launch must keep the same device id.
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(udid, LCActivity.getUdid());
		assertTrue(LCActivity.getSystemMemory() > 0);

		ShadowBuild.setManufacturer("HUAWEI");
		// The manufacturer name is prefixed to a model that lacks it and is not added twice when
		// the model already has it.
		ShadowBuild.setModel("HUAWEI SHW-M11");
		assertEquals("HUAWEI SHW-M11", LCActivity.getDeviceModel());
		ShadowBuild.setModel("SHW-M11");
		assertEquals("HUAWEI SHW-M11", LCActivity.getDeviceModel());
	}

	@Test
	public void clipboardKeepsItsTextOverBlankWrites() {
		// Text is stored trimmed, and a blank write returns false and keeps the old text.
		assertTrue(LCActivity.writeClipboard(" hi "));
		assertFalse(LCActivity.writeClipboard(" \t"));
		assertEquals("hi", LCActivity.readClipboard());
	}

	@Test
	public void linksStartActivities() {
		activity.openUrl("http://example.com/x");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/x", view.getDataString());

		// checkActivities(true) makes startActivity throw for an intent that nothing resolves, so
		// startExternalApp must report false rather than fail.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(LCActivity.startExternalApp("nothing://here"));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "other.app";
		app.activityInfo.name = "other.app.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent().setData(Uri.parse("game://open")), app);
		assertTrue(LCActivity.startExternalApp("game://open"));
	}

	@Test
	public void notificationShowsAfterItsDelay() {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		long now = ShadowSystem.currentTimeMillis();
		// A delay of 2.5 seconds becomes an exact RTC_WAKEUP alarm at now + 2500 ms.
		activity.addNotification(7, "Energy is full", 2.5f);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		assertEquals(now + 2500, alarm.getTriggerAtMs());

		// Firing the alarm delivers the broadcast to AlarmReceiver, which runs once the main
		// looper idles; the title is the application label.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("LuaGame", shown.extras.getString(Notification.EXTRA_TITLE));

		activity.addNotification(8, "later", 60);
		activity.removeNotification(8);
		// After id 7 has fired and id 8 has been removed, no alarm may remain.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void storagePermission() {
		// Without the permission, the check returns false and requests read, then write; a later
		// denial leaves the write flag false.
		assertFalse(activity.isGrantExternalRW());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, write },
				request.requestedPermissions);

		activity.onRequestPermissionsResult(request.requestCode, new String[] { write },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(activity.isWritePermissionGranted());
		// The app is granted write before GRANTED is reported, so both the flag and a fresh
		// isGrantExternalRW check see it.
		shadowOf(activity.getApplication()).grantPermissions(write);
		activity.onRequestPermissionsResult(request.requestCode, new String[] { write },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(activity.isWritePermissionGranted());
		assertTrue(activity.isGrantExternalRW());
	}

	@Test
	public void eventsReachLuaOnTheGLQueue() {
		// The event is queued on the GL view, which posts to the main looper, so nothing is
		// recorded until the looper idles.
		activity.dispatchEventEx("level", "3");
		assertTrue(NativeShadows.calls.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("dispatchEvent(level, 3)"), NativeShadows.calls);
	}
}
