/*
 * Schedules the periodic reactivation task and advances the main looper's clock. It checks that
 * GCMReactivateService is first started at exactly 1800 seconds and again 1800 seconds after that.
 */
package com.garrerel.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.gcm.GcmNetworkManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Periodic reactivation: the task GCMUtils schedules runs GCMReactivateService every half hour.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMUtilsTest {

	@Test
	public void reactivationRunsEveryHalfHour() {
		Application app = RuntimeEnvironment.getApplication();
		// the scheduler lives as long as the process, made around the first context
		ReflectionHelpers.setStaticField(GcmNetworkManager.class, "instance", null);
		GCMUtils.schedulePeriodicTask(app);

		// One second short of the 30-minute period nothing has started; the next second reaches
		// it.
		ShadowLooper.idleMainLooper(1799, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedService());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent run = shadowOf(app).getNextStartedService();
		assertEquals(GCMReactivateService.class.getName(), run.getComponent().getClassName());
		// A second full period starts the service again, so the task repeats rather than running
		// once.
		ShadowLooper.idleMainLooper(1800, TimeUnit.SECONDS);
		assertEquals(GCMReactivateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
