// Stand-in for Google Play Services' GcmNetworkManager (com.google.android.gms.gcm.GcmNetworkManager),
// which no registry serves: a scheduler inside the app's process (a persisted task does not outlive it).
// A periodic task first runs one period after schedule(), then once each period, by starting its
// GcmTaskService with the tag; a run whose network or charging need is unmet is skipped. Scheduling a tag
// again replaces the task.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class GcmNetworkManager {

	private static GcmNetworkManager instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Runnable> scheduled = new HashMap<String, Runnable>();

	private GcmNetworkManager(Context context) {
		this.context = context;
	}

	public static synchronized GcmNetworkManager getInstance(Context context) {
		if (instance == null) {
			instance = new GcmNetworkManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void schedule(final Task task) {
		if (!(task instanceof PeriodicTask)) {
			throw new IllegalArgumentException("only periodic tasks are scheduled here");
		}
		final long periodMillis = ((PeriodicTask) task).period * 1000L;
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (canRun(task)) {
					context.startService(new Intent(context, task.service)
							.setAction(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
							.putExtra(GcmTaskService.EXTRA_TAG, task.tag));
				}
				mainHandler.postDelayed(this, periodMillis);
			}
		};
		Runnable previous = scheduled.put(task.tag, run);
		if (previous != null) {
			mainHandler.removeCallbacks(previous);
		}
		mainHandler.postDelayed(run, periodMillis);
	}

	private boolean canRun(Task task) {
		if (task.requiredNetwork != Task.NETWORK_STATE_ANY) {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (network == null || !network.isConnected()) {
				return false;
			}
		}
		if (task.requiresCharging) {
			Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
				return false;
			}
		}
		return true;
	}
}
