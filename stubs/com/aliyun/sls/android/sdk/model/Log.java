// Replacement for the log service Android SDK: one log, its contents in the order they were put.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

public class Log {
	final Map<String, String> contents = new LinkedHashMap<>();

	public void PutContent(String key, String value) { contents.put(key, value); }

	@Override
	public String toString() { return new JSONObject(contents).toString(); }
}
