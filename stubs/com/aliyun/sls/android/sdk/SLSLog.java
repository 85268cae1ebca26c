// Replacement for the log service Android SDK: turns on LOGClient's log of failed attempts.
package com.aliyun.sls.android.sdk;

public class SLSLog {
	static boolean enabled;

	public static void enableLog() { enabled = true; }
}
