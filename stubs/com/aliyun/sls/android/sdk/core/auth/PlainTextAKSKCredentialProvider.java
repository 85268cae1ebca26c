// Replacement for the log service Android SDK: an access key; the replacement server asks for none.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
	public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) { }
}
