// Replacement for the log service Android SDK: a failed post.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
	public LogException(String message, Throwable cause) { super(message, cause); }
}
