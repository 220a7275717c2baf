package com.pelriren.luagame;

/**
 * The game activity that the host launches.
 */
public class AppActivity extends ChannelActivity {

	@Override
	public Class getAlarmReceiverClass() {
		return AlarmReceiver.class;
	}
}
