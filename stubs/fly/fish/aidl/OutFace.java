// Plain stand-in for the channel SDK (a sign-in and billing service). It signs in a local guest,
// and billing always answers unpaid. Answers come at once, on the caller's thread.
package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.UUID;

public class OutFace {

	public interface FlyFishSDK {
		void initback(String statecode) throws RemoteException;

		void loginback(String openid, String userid, String state, String data) throws RemoteException;

		void payback(String msg, String statecode, String money, String externalid, String orderid,
				String data) throws RemoteException;

		void queryback(String statecode, String identifier, String orderid, String data)
				throws RemoteException;
	}

	private static OutFace sInstance;
	private FlyFishSDK mCallback;
	private final String mGuestId = UUID.randomUUID().toString();

	public static synchronized OutFace getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OutFace();
		}
		return sInstance;
	}

	public void setDebug(boolean debug) {
	}

	public void callBack(FlyFishSDK callback, String key) {
		mCallback = callback;
	}

	public void outOnCreate(Activity activity) {
		try {
			mCallback.initback("0");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void login(Activity activity, String extra, String key) {
		try {
			mCallback.loginback("guest", mGuestId, "0", "");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void outLogout(Activity activity) {
		try {
			mCallback.loginback("", "", "2", "");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void pay(Activity activity, String purchaseId, String iapServer, String sum,
			String productName, String ext, String key) {
		try {
			mCallback.payback("unpaid", "1", sum, purchaseId, "", ext);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void outOnResume(Activity activity) {
	}

	public void outOnStart(Activity activity) {
	}

	public void outOnPause(Activity activity) {
	}

	public void outOnStop(Activity activity) {
	}

	public void outDestroy(Activity activity) {
	}

	public void outRestart(Activity activity) {
	}

	public void outNewIntent(Activity activity, Intent intent) {
	}

	public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void outInGame(String info) {
	}
}
