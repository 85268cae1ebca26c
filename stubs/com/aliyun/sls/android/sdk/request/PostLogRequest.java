// Replacement for the log service Android SDK: a log group and where it goes.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

public class PostLogRequest {
	public final String project, logStore;
	public final LogGroup logGroup;

	public PostLogRequest(String project, String logStore, LogGroup logGroup) {
		this.project = project;
		this.logStore = logStore;
		this.logGroup = logGroup;
	}
}
