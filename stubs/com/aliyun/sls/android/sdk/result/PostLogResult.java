// Replacement for the log service Android SDK: the answer to a post that the service took.
package com.aliyun.sls.android.sdk.result;

public class PostLogResult { }
