// Replacement for the log service Android SDK: posts each log group as JSON over HTTP, in a thread of its own.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LOGClient {
	private final String endpoint;
	private final ClientConfiguration conf;

	/**
	 * This stub ignores the context and the credentials; the real client uses the access key to
	 * sign each request it posts.
	 */
	public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials, ClientConfiguration conf) {
		this.endpoint = endpoint;
		this.conf = conf;
	}

	public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
		URL url;
		try {
			url = new URL(endpoint + "/" + request.project + "/logstores/" + request.logStore);
		} catch (MalformedURLException e) {
			throw new LogException("endpoint is not a URL: " + endpoint, e);
		}
		byte[] body = request.logGroup.toJson().getBytes(StandardCharsets.UTF_8);
		new Thread(() -> {
			LogException failure = null;
			for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
				try {
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(conf.connectionTimeout);
					connection.setReadTimeout(conf.socketTimeout);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					connection.getOutputStream().write(body);
					int status = connection.getResponseCode();
					connection.disconnect();
					if (status / 100 == 2) {
						callback.onSuccess(request, new PostLogResult());
						return;
					}
					failure = new LogException("HTTP " + status, null);
				} catch (IOException e) {
					failure = new LogException(e.toString(), e);
				}
				if (SLSLog.enabled) android.util.Log.w("SLSLog", failure.getMessage());
			}
			callback.onFailure(request, failure);
		}, "LOGClient").start();
	}
}
