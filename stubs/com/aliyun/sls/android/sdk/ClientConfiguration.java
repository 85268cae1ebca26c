// Replacement for the log service Android SDK: how LOGClient connects.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
	public enum NetworkPolicy { WWAN_OR_WIFI }

	int connectionTimeout = 15000, socketTimeout = 15000, maxErrorRetry = 2;

	public void setConnectionTimeout(int millis) { connectionTimeout = millis; }
	public void setSocketTimeout(int millis) { socketTimeout = millis; }
	public void setMaxErrorRetry(int count) { maxErrorRetry = count; }
	public void setMaxConcurrentRequest(int count) { } // each post has a thread of its own
	public void setCachable(boolean cachable) { } // a failed post is not kept for later
	public void setConnectType(NetworkPolicy policy) { } // any network will do
}
