// Replacement for the log service Android SDK: logs with one topic and source, posted together as JSON.
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LogGroup {
	private final Map<String, Object> group = new LinkedHashMap<>();
	private final List<Map<String, String>> logs = new ArrayList<>();

	public LogGroup(String topic, String source) {
		group.put("__topic__", topic);
		group.put("__source__", source);
		group.put("__logs__", logs);
	}

	public void PutLog(Log log) { logs.add(log.contents); }
	public String toJson() { return new JSONObject(group).toString(); }
}
