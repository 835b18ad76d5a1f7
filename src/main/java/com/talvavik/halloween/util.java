package com.talvavik.halloween;

import android.content.Context;

public class util {
	// Set by MainActivity.onCreate to the running activity.
	public static Context context;
}
