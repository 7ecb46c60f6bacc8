// Stand-in for Google Play Services' GCM Task (com.google.android.gms.gcm.Task), which no registry serves:
// a job for GcmNetworkManager, run by a GcmTaskService.
package com.google.android.gms.gcm;

public abstract class Task {

	public static final int NETWORK_STATE_CONNECTED = 0;
	public static final int NETWORK_STATE_ANY = 2;

	final Class<? extends GcmTaskService> service;
	final String tag;
	final int requiredNetwork;
	final boolean requiresCharging;

	Task(Class<? extends GcmTaskService> service, String tag, int requiredNetwork, boolean requiresCharging) {
		if (service == null || tag == null) {
			throw new IllegalArgumentException("a task needs a service and a tag");
		}
		this.service = service;
		this.tag = tag;
		this.requiredNetwork = requiredNetwork;
		this.requiresCharging = requiresCharging;
	}
}
