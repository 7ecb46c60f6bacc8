// Stand-in for Google Play Services' GCM TaskParams (com.google.android.gms.gcm.TaskParams), which no
// registry serves: which scheduled task GcmTaskService.onRunTask is to run.
package com.google.android.gms.gcm;

public final class TaskParams {

	private final String tag;

	public TaskParams(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
