/*
 * Connects the game's native code to a channel SDK reached through OutFace. onCreate creates the
 * OutFace instance, registers the callback object with the game key, runs the subclass hook,
 * starts the channel and then starts FMOD. Each lifecycle method forwards to the matching OutFace
 * call once the parent has run. login, pay and submitRoleInfo send requests out, and results come
 * back through the callback object, which turns the channel's state codes into calls of the native
 * loginCallback, logoutCallback, payCallback and initCallback. The static block loads the FMOD
 * libraries when the class loads, before onCreate can call FMOD.init.
 */
package com.pelriren.luagame;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import fly.fish.aidl.OutFace;

import org.fmod.FMOD;
import org.json.JSONObject;

public abstract class ChannelActivity extends LCActivity {
	
	protected OutFace out;
	private static final String TAG = "ChannelActivity";

	/**
	 * 游戏密钥,子类复写本方法
	 */
	public String getGameKey() {
		// The empty default is what callBack, login and pay send unless a subclass overrides it.
		return "";
	}

	// 添加渠道初始化项目
	protected void initSdkLaunch(){
		
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		out = OutFace.getInstance(this); // 初始化对外接口类
		out.setDebug(false); // 设置是否打印日志
		// The callback field is set by its initializer when the object is built, so it is not null
		// here even though it is declared further down. It is registered before outOnCreate so
		// that the channel's init result has somewhere to go.
		out.callBack(callback, getGameKey()); // 设置回调函数,在渠道初始化、登入时
												// 通知游戏的函数,参数是渠道提供的KEY
		initSdkLaunch();
		// The subclass hook has already run at this point, after the callback was registered and
		// before the channel starts.
		out.outOnCreate(this); // 渠道初始化,参数是当前Activity
		FMOD.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		out.outOnResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		out.outOnStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		out.outOnPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		out.outOnStop(this);
	}

	@Override
	protected void onDestroy() {
		// The channel and FMOD are released first, as the parent's onDestroy ends the process.
		out.outDestroy(this);
		FMOD.close();		
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		out.outRestart(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		out.outNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		out.outActivityResult(this, requestCode, resultCode, data);
	}

	// 登陆
	public void login() {
		// The call is posted to the UI thread and login returns at once. The outcome arrives later
		// through loginback.
		runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "login");
				out.login(ChannelActivity.this, "", getGameKey());
			}
		});
	}

	// 注销
	public void logout() {
		// Unlike login and pay, this call runs on the caller's thread.
		out.outLogout(this);
	}

	// 支付
	public void pay(final String purchaseId, final String productName,
			final float amount, final String ext, final String iapServer) {
		runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "pay");
				// The amount is cut toward zero into a whole-number string, so 6.99 gives "6" and
				// 30.0 gives "30". In the call below, iapServer comes before sum, which is not the
				// order of this method's parameters.
				String sum = String.format("%d", (int) amount);
				out.pay(ChannelActivity.this, purchaseId, iapServer, sum,
						productName, ext, getGameKey());
			}
		});
	}

	// 上报角色信息
	public void submitRoleInfo(String sceneValue, // 表示当前是发生什么事件
			String roleId, // 角色 ID
			String roleName, // 角色名称
			String roleLevel, // 角色等级
			String roleVipLevel, // vip等级
			String roleRegTime, // 创建时间
			String serverId, // 服务器 ID
			String serverName, // 服务器名称
			String unionId, // 公会id
			String unionName, // 公会名称
			String ingot, // 猎鱼心 数量
			String gold, // 金币 数量
			String exp // 经验值
	) {

		// 发送ex数据上传
		String userInfo = "{\"ingot\":\""
				+ ingot
				+ "\",\"playerId\":\""
				+ roleId
				+ "\",\"factionName\":\""
				+ jsonEscape(unionName)
				+ "\",\"vipLevel\":\""
				+ roleVipLevel
				+ "\",\"serverName\":\""
				+ jsonEscape(serverName)
				+ "\",\"playerLevel\":\""
				+ roleLevel
				+ "\",\"serverId\":\""
				+ serverId
				+ "\",\"playerName\":\""
				+ jsonEscape(roleName)
				+ "\",\"roleCTime\":\""
				+ roleRegTime
				+ "\",\"campId\":\"0\",\"roleSex\":\"0\",\"careerId\":\"0\",\"experience\":\""
				+ exp + "\",\"coin\":\"" + gold + "\",\"payment\":\"0"
				+ "\",\"sceneValue\":\"" + sceneValue + "\"}";
		// Only the three names are escaped. Every other value goes in as given, and campId,
		// roleSex, careerId and payment are always "0".
		Log.d(TAG, userInfo);
		out.outInGame(userInfo);
	}

	// Escapes a name for use inside a JSON string, so that a quote or backslash in it keeps the report whole.
	private static String jsonEscape(String value) {
		// String.valueOf turns null into the text "null". quote wraps the value in quotes and
		// escapes it, and the substring removes those outer quotes, so ab"c becomes "ab\"c" and
		// then ab\"c.
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	// header 登陆回调接口
	public static native void loginCallback(String data);

	// header 登出回调接口
	public static native void logoutCallback();

	// header 支付回调接口
	public static native void payCallback(int code, String ext);

	// header 初始化回调接口
	public static native void initCallback();

	/**
	 * 获取是否成年
	 */
	public String getUserIsAdult() {
		return userIsAdult;
	}

	/**
	 * 获取用户年龄
	 */
	public String getUserAge() {
		return userAge;
	}

	private String userIsAdult = "";
	private String userAge = "";
	private String userCallbackId = "";
	/**
	 * Each handler logs what it receives. Only these handlers call back into native code, and
	 * queryback only logs.
	 */
	public OutFace.FlyFishSDK callback = new OutFace.FlyFishSDK() {

		@Override
		public void initback(String statecode) throws RemoteException {
			Log.d(TAG, "initback ----> " + statecode);
			// Only state "0" reaches native code. Any other init state is just logged.
			if ("0".equals(statecode)) {
				initCallback();
			}
		}

		@Override
		public void loginback(String openid, String userid, String state,
				String data) throws RemoteException {
			Log.d(TAG, "loginback ----> " + userid + " = "
					+ state + " = " + data);
			if ("0".equals(state)) {
				// The id is openid and userid joined by a colon, so "abc" and "42" give "abc:42".
				userCallbackId = openid + ":" + userid;
				loginCallback(userCallbackId);
			} else if ("2".equals(state)) {
				logoutCallback();
			} else {
				loginCallback("");
			}
		}

		@Override
		public void payback(String msg, String statecode, String money,
				String externalid, String orderid, String data)
				throws RemoteException {
			Log.d(TAG, "payback ----> " + msg + " = " + statecode + " = "
					+ money + "=" + externalid + " = " + orderid + " = " + data);
			// Success sends code 0 and an empty message, and any other state sends code 1 with the
			// channel's message. money and orderid are only logged.
			if ("0".equals(statecode)) {
				payCallback(0, "");
			} else {
				payCallback(1, msg);
			}
		}

		@Override
		public void queryback(String statecode, String identifier,
				String orderid, String data) throws RemoteException {
			Log.d(TAG, "queryback ----> " + statecode + " = " + identifier
					+ "=" + orderid + " = " + data);
		}
	};

    // 加载 FMOD 原生库
    static {
        // Running in the static initializer means both libraries are loaded once, when the class
        // is first used.
        System.loadLibrary ("fmod");
        System.loadLibrary ("fmodstudio");
    }
}
