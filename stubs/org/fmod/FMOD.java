// Plain stand-in for the FMOD audio engine: init and close do nothing.
package org.fmod;

import android.content.Context;

public class FMOD {

	public static void init(Context context) {
	}

	public static void close() {
	}
}
