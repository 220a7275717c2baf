/*
 * Checks how AppActivity ties the game to its channel object under Robolectric by reading two
 * ordered logs: channel for what reached OutFace, and calls for what reached the recorded native
 * callbacks.
 */
package com.pelriren.luagame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import fly.fish.aidl.OutFace;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	private final List<String> channel = new ArrayList<>();
	/**
	 * This is the static list NativeShadows appends to, so clearing it here clears it everywhere.
	 */
	private final List<String> calls = NativeShadows.calls;
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// The channel stand-in, recording what the activity hands it.
		activity.out = new OutFace() {
			@Override public void outOnResume(Activity a) { channel.add("resume"); }
			@Override public void outOnStart(Activity a) { channel.add("start"); }
			@Override public void outOnPause(Activity a) { channel.add("pause"); }
			@Override public void outOnStop(Activity a) { channel.add("stop"); }
			@Override public void outDestroy(Activity a) {
				channel.add(ShadowProcess.wasKilled(Process.myPid()) ? "destroy after kill" : "destroy");
			}
			@Override public void outRestart(Activity a) { channel.add("restart"); }
			@Override public void outNewIntent(Activity a, Intent i) { channel.add("newIntent " + i.getAction()); }
			@Override public void outActivityResult(Activity a, int request, int result, Intent i) {
				channel.add("result " + request + " " + result);
			}
			@Override public void outInGame(String info) { channel.add(info); }
			@Override public void pay(Activity a, String purchaseId, String iapServer, String sum,
					String productName, String ext, String key) {
				channel.add("pay " + purchaseId + " " + iapServer + " " + sum + " " + productName + " " + ext);
				super.pay(a, purchaseId, iapServer, sum, productName, ext, key);
			}
		};
		// A fresh OutFace holds no callback, and the inherited pay answers through it, so
		// activity.callback is registered before any test pays.
		activity.out.callBack(activity.callback, "");
		// Drops what start-up recorded, such as initCallback, so each test sees only its own
		// calls.
		calls.clear();
	}

	@Test
	public void lifecycleReachesTheChannel() {
		// A restart is expected to reach the channel as restart, then start, then resume, and
		// newIntent reports the intent's action.
		controller.pause().stop().restart().resume().newIntent(new Intent("again"));
		// RESULT_OK is -1, which gives "result 3 -1"; a null data intent must still be forwarded.
		activity.onActivityResult(3, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();

		assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "newIntent again",
				"result 3 -1", "pause", "stop", "destroy"), channel);
		// AppActivityTest sees no glResume at start-up, so this single entry comes from the resume
		// after the restart.
		assertEquals(Arrays.asList("glResume"), calls);
		assertNull(LCActivity.getActivity());
		// The channel logged plain "destroy", so outDestroy must run before the process is killed.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void channelAnswersReachNativeCode() throws Exception {
		activity.callback.initback("1");
		activity.callback.initback("0");
		// Login state "0" sends openid:userid, "2" means logout, and "1" sends an empty string;
		// init status "1" sends nothing.
		activity.callback.loginback("o", "u", "0", "");
		activity.callback.loginback("o", "u", "2", "");
		activity.callback.loginback("o", "u", "1", "");
		// A successful payment passes an empty string to payCallback, and a failed one passes its
		// message.
		activity.callback.payback("done", "0", "6", "p1", "o1", "");
		activity.callback.payback("failed", "1", "6", "p1", "o1", "");

		assertEquals(Arrays.asList("initCallback", "loginCallback(o:u)", "logoutCallback", "loginCallback()",
				"payCallback(0, )", "payCallback(1, failed)"), calls);
	}

	@Test
	public void loginLogoutAndPayGoThroughTheChannel() throws Exception {
		// login runs on a separate thread; idling the main looper afterwards lets anything it
		// posted there run before the checks.
		Thread game = new Thread(activity::login);
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		activity.logout();
		activity.pay("p1", "gems", 6.99f, "ext", "srv");

		assertTrue(calls.get(0), calls.get(0).matches("loginCallback\\(.+:.+\\)"));
		assertEquals(Arrays.asList("logoutCallback", "payCallback(1, unpaid)"), calls.subList(1, 3));
		// activity.pay(p1, gems, 6.99, ext, srv) must reach the channel as purchaseId p1,
		// iapServer srv, sum 6 with the fraction dropped, productName gems and ext ext.
		assertEquals(Arrays.asList("pay p1 srv 6 gems ext"), channel);
	}

	@Test
	public void submitRoleInfoSendsEachValueUnderItsKey() throws Exception {
		activity.submitRoleInfo("enter", "r1", "Ann", "12", "3", "1700", "s1", "North", "u1", "Guild", "50",
				"900", "77");

		JSONObject info = new JSONObject(channel.get(0));
		// The four keys absent from the call's arguments are expected as "0".
		String[] expected = { "sceneValue", "enter", "playerId", "r1", "playerName", "Ann", "playerLevel", "12",
				"vipLevel", "3", "roleCTime", "1700", "serverId", "s1", "serverName", "North", "factionName",
				"Guild", "ingot", "50", "coin", "900", "experience", "77", "campId", "0", "roleSex", "0",
				"careerId", "0", "payment", "0" };
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i], expected[i + 1], info.getString(expected[i]));
		}
	}
}
