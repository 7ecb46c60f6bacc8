package com.norvonia.android.sdk;

import static com.evnelia.map.AppTestSupport.waitUntil;

import com.garrerel.common.a.AnalyticsHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * For tests of the analytics jobs. The SDK keeps its instance, session and send task in statics
 * made around the first context, and a device id file at a path fixed on first use; each test has
 * a new Application, so they start afresh here.
 */
public final class SdkTestSupport {

	private SdkTestSupport() {
	}

	public static void freshSdk() {
		ReflectionHelpers.setStaticField(NorvoNiaApi.class, "instance", null);
		ReflectionHelpers.setStaticField(NorvoNiaApi.class, "currentActivity", null);
		ReflectionHelpers.setStaticField(NorvoNiaApi.class, "sessionStore", null);
		ReflectionHelpers.setStaticField(AnalyticsHelper.class, "norvoNiaSdk", null);
		ReflectionHelpers.setStaticField(EventQueue.class, "sendRunnable", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "sessionId", 0);
		ReflectionHelpers.setStaticField(SessionManager.class, "pingRunnable", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "pingEntity", null);
		((File) ReflectionHelpers.getStaticField(DeviceIdStore.class, "deviceIdFile")).delete();
	}

	/** The first event of that name (or, for SDK events, of that type) the analytics host holds. */
	public static JsonObject find(StubServer server, String nameOrType) {
		for (JsonObject e : server.getStore().analyticsEvents()) {
			String name = e.has("evtName") ? e.get("evtName").getAsString() : e.get("type").getAsString();
			if (name.equals(nameOrType)) {
				return e;
			}
		}
		return null;
	}

	/** Lets the SDK's delayed send run, then waits until the host holds the event. */
	public static JsonObject sent(final StubServer server, final String nameOrType) {
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		waitUntil(() -> find(server, nameOrType) != null);
		return find(server, nameOrType);
	}
}
