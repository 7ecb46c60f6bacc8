// Stand-in for Google Play Services' GCM PeriodicTask (com.google.android.gms.gcm.PeriodicTask), which no
// registry serves: a task GcmNetworkManager runs once every period (in seconds), at the end of the period,
// which lies inside any flex window. Persisting is accepted; tasks live as long as the app's process.
package com.google.android.gms.gcm;

public final class PeriodicTask extends Task {

	public static final class Builder {

		private Class<? extends GcmTaskService> service;
		private String tag;
		private long period = -1L;
		private long flex;
		private boolean persisted;
		private int requiredNetwork = NETWORK_STATE_CONNECTED;
		private boolean requiresCharging;

		public Builder setService(Class<? extends GcmTaskService> service) {
			this.service = service;
			return this;
		}

		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setPeriod(long seconds) {
			period = seconds;
			return this;
		}

		public Builder setFlex(long seconds) {
			flex = seconds;
			return this;
		}

		public Builder setPersisted(boolean persisted) {
			this.persisted = persisted;
			return this;
		}

		public Builder setRequiredNetwork(int requiredNetwork) {
			this.requiredNetwork = requiredNetwork;
			return this;
		}

		public Builder setRequiresCharging(boolean requiresCharging) {
			this.requiresCharging = requiresCharging;
			return this;
		}

		public PeriodicTask build() {
			if (period <= 0L || flex < 0L) {
				throw new IllegalArgumentException("a periodic task needs a period above 0 and a flex of 0 or more");
			}
			return new PeriodicTask(this);
		}
	}

	final long period;

	private PeriodicTask(Builder builder) {
		super(builder.service, builder.tag, builder.requiredNetwork, builder.requiresCharging);
		period = builder.period;
	}
}
