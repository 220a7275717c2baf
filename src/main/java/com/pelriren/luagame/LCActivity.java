/*
 * Base Cocos2d-x activity for the game. It keeps the live instance in a static so that the static
 * helpers can reach it, keeps the screen on, blocks the back key, asks for a stencil buffer and
 * resumes the GL view on each start after a pause. Helpers give the app name, UDID, device model
 * and total memory, open links, and read or write the clipboard on the UI thread while the caller
 * waits. Other helpers schedule local notifications with AlarmManager, request storage permission
 * and then call startInit, and queue native events onto the GL thread. onDestroy clears the static
 * and kills the process.
 */
package com.pelriren.luagame;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.FutureTask;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class LCActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate and cleared in onDestroy. Every static helper dereferences it, so those
	 * helpers need a created activity.
	 */
	private static LCActivity s_activity = null;

	public static LCActivity getActivity() {
		return s_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_activity = this;

		// Syncing here starts OpenUDID early. getUdid returns an empty string until an id is
		// available.
		OpenUDID_manager.sync(this);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		s_activity = null;
		// Killing the process here ends everything that runs after the parent's teardown,
		// including native code and pending work.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onStart() {
		super.onStart();
		resumeGLSurfaceView();
	}

	/**
	 * This stays false until the first onPause, so the first onStart after creation does not call
	 * view.onResume. Once set it is never cleared, so every later onStart resumes the view.
	 */
	private boolean _isNeedResume = false;

	private void resumeGLSurfaceView() {
		if (_isNeedResume) {
			try {
				Cocos2dxGLSurfaceView view = getGLSurfaceView();
				if (view != null) {
					view.onResume();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		_isNeedResume = true;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The arguments are red, green, blue, alpha, depth and stencil sizes in bits. That gives
		// 565 colour, no alpha, a 16-bit depth buffer and the 8-bit stencil buffer the comment
		// below asks for.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// 需要模板缓冲
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet;
		switch (keyCode) {
		// 屏蔽返回键
		case KeyEvent.KEYCODE_BACK:
			// super is skipped for the back key, so the base class's back handling never starts.
			// Returning false reports the key as not handled.
			bRet = false;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}
		return bRet;
	}

	/**
	 * Empty hook that onRequestPermissionsResult calls once the storage request is answered,
	 * whether or not it was granted.
	 */
	public void startInit(){
		
	}
	
	/**
	 * 获取游戏名称，自动读取AndroidManifest.xml中的app_name属性
	 * 
	 * @return 游戏名称
	 */
	public static String getAppName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = s_activity.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(s_activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// The label comes from this package's ApplicationInfo, looked up through the static
		// activity.
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	/**
	 * 获取设备标识符，即UDID
	 * 
	 * @return UDID
	 */
	public static String getUdid() {
		String udid = OpenUDID_manager.getOpenUDID();
		// A null id from OpenUDID, for example before sync has finished, comes back as an empty
		// string.
		if (udid == null) {
			udid = "";
		}
		return udid;
	}

	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号，如HUAWEI SHW-M11
	 */
	public static String getDeviceModel() {
		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		String deviceModel;
		// The check avoids repeating the maker. With HUAWEI as maker, a model "HUAWEI X" stays as
		// it is and a model "X" becomes "HUAWEI X". The match is case-sensitive.
		if (model.startsWith(manufacturer)) {
			deviceModel = model;
		} else {
			deviceModel = manufacturer + " " + model;
		}
		return deviceModel;
	}

	/**
	 * 获取系统物理内存大小
	 *
	 * @return 系统物理内存大小 单位MB
	 */
	public static int getSystemMemory() {
		String firstLine;
		int totalMemory = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			firstLine = reader.readLine();
			reader.close();

			// The first line of /proc/meminfo gives the total in kB. For example, "MemTotal:
			// 3915776 kB" splits into three tokens, and 3915776 / 1024 gives 3824 MB with integer
			// division. An IOException leaves the result at 0.
			String[] array = firstLine.split("\\s+");
			totalMemory = Integer.parseInt(array[1]) / 1024;
		} catch (IOException e) {
		}
		return totalMemory;
	}

	/**
	 * 打开网页,使用Intent
	 */
	public void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	public static boolean writeClipboard(final String text)
	{
		Log.i("LCActivity", "writeClipboard [" + text + "]");
		
		// Text that is empty or only whitespace returns false without touching the clipboard.
		if (text.trim().equals("")) return false;

		// A one-element array lets the Runnable store a result that this method reads after the
		// task ends.
		final boolean[] result = new boolean[1];
		try
		{
			Runnable r = new Runnable()
			{
				public void run() 
				{
					// At HONEYCOMB or below nothing is written, so the method returns false.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
					{
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager)s_activity.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip =ClipData.newPlainText("label", text);
						clipboard.setPrimaryClip(clip);
						result[0] = true;
					} 
				}
			};

			FutureTask<Void> task = new FutureTask<Void>(r, null);
			s_activity.runOnUiThread(task);
			// get blocks the caller until the UI thread has run the task. Any exception thrown
			// inside run comes out here as an ExecutionException, is caught, and leaves the result
			// false. When called on the UI thread, runOnUiThread runs the task immediately, so get
			// does not wait forever.
			task.get();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result[0];
	}

	public static String readClipboard()
	{		
		Log.i("LCActivity", "readClipboard");

		final String []result = new String[1];
		result[0] = "";
		
		try
		{
			Runnable r = new Runnable()
			{
				public void run() 
				{
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager)s_activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = clipboard.getPrimaryClip();
					if (clipData != null)
					{
						// Only the first clip item is read, and its text is trimmed. The result
						// stays "" when there is no clip, no item or no text.
						ClipData.Item item = clipData.getItemAt(0);
						if (item != null)
						{
							CharSequence clipText = item.getText();
							if (clipText != null)
							{
								result[0] = clipText.toString().trim();
							}
						}
					}
				}
			};
			
			FutureTask<Void> task = new FutureTask<Void>(r, null);
			s_activity.runOnUiThread(task);
			task.get();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result[0];
	}
	
	/**
	 * 打开指定网址
	 */
	public static boolean startExternalApp(String uri) {
		boolean isOK = false;
		// The intent has data but no action, so the system picks the target from the URI. Any
		// exception, such as no matching app, returns false.
		Intent intent = new Intent();
		intent.setData(Uri.parse(uri));
		try {			
			s_activity.startActivity(intent);
			isOK = true;
		} catch (Exception e) {
		}
		return isOK;
	}
	
	/**
	 * 添加通知，在delay秒后显示
	 */
	public void addNotification(int nid, String str, float delay) {
		Log.i("LCActivity", "addNotification " + nid + ", " + str + ", delay = " + delay);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);  
        Intent it = new Intent(this, getAlarmReceiverClass());
        it.putExtra("id", nid);
        it.putExtra("content", str);
        // nid is the request code, so each id has its own PendingIntent. FLAG_UPDATE_CURRENT
        // updates the extras of an existing one, and because setting an alarm for the same
        // PendingIntent replaces the old one, adding an id again reschedules it. A delay of 2.5
        // gives 2500 ms.
        PendingIntent pi = PendingIntent.getBroadcast(this, nid, it, PendingIntent.FLAG_UPDATE_CURRENT);  
        // From KitKat on, set may be batched or delayed, so setExact is used there to fire on
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long)(delay * 1000), pi);
        }else {
        	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long)(delay * 1000), pi);
		}
	}
	
	/**
	 * 删除特定通知 
	 */
	public void removeNotification(int nid) {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);  
        Intent it = new Intent(this, getAlarmReceiverClass());
        // PendingIntent matching ignores extras, so the same nid and receiver class find the alarm
        // that addNotification scheduled.
        PendingIntent pi = PendingIntent.getBroadcast(this, nid, it, PendingIntent.FLAG_UPDATE_CURRENT);  
        am.cancel(pi);
	}
		
	/**
	 * 绑定Alias
	 */
	public void bindAlias(String account) {
	}
	
	/**
	 * 获取自定义广播 BroadcastReceiver
	 */
	public abstract Class getAlarmReceiverClass();

	/**
	 * 获取读写权限
	 */
	private static int PERMISSIONS_CODE=1;
	public boolean isGrantExternalRW(){
		// Below M, permissions are granted at install and this returns true. On M and later, if
		// write access is missing, both read and write are requested and false is returned, and
		// the answer comes to onRequestPermissionsResult.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE )!= PackageManager.PERMISSION_GRANTED){
			//请求权限
			this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_CODE);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[ ] permissions, int[ ] grantResults) {
		super.onRequestPermissionsResult(requestCode , permissions , grantResults);
		if ( requestCode == PERMISSIONS_CODE) {
			// Only the write permission's entry acts. The flag is set only on a grant, but
			// startInit runs in both cases.
			for ( int i = 0; i < permissions.length; i++ ) {
				String permission = permissions[i ];
				int grantResult = grantResults[i ];

				if (permission .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if ( grantResult == PackageManager.PERMISSION_GRANTED) {
						_isWritePermissionGranted = true;
						startInit();
					} else {
						startInit();
					}
				}
			}
		}
	}

	private boolean _isWritePermissionGranted = false;
	/**
	 * The flag is set only in onRequestPermissionsResult.
	 */
	public boolean isWritePermissionGranted(){
		return _isWritePermissionGranted;
	}	

	public static native void dispatchEvent(String key, String value); 

	/**
	 * 分发事件. 
	 * @param key ：规定事件回调的key 对应的lua回调中的key
	 * @param value ：规定事件回调的value 对应的lua回调中的value，类型只允许是字符串
	 */
	public void dispatchEventEx(final String key, final String value) {
		// queueEvent runs the Runnable on the GL render thread. As a result, the native
		// dispatchEvent runs on the engine's thread and not on the caller's thread, and it runs
		// after this method has returned.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				dispatchEvent(key, value);
			}
		});
	}
}
