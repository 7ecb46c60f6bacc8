package com.evnelia.map;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.StubStore;

/**
 * Base of the job tests: the backend and Google stand-in on loopback, the app's base-URL settings
 * pointed at it, and a wait that lets AsyncTasks, Volley and handlers finish on the main looper.
 */
public abstract class AppTestSupport {

	protected StubServer server;
	private HttpServer spy;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		System.setProperty("garrerel.backend.url", server.getBaseUrl());
		System.setProperty("google.api.url", server.getBaseUrl());
		System.setProperty("norvonia.host", server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		if (spy != null)
			spy.stop(0);
	}

	/** Points the backend at a server that keeps each request as "URI body" and answers it empty. */
	protected List<String> spyOnRequests() throws IOException {
		List<String> seen = new CopyOnWriteArrayList<String>();
		spy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		spy.createContext("/", ex -> {
			seen.add(ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		spy.start();
		System.setProperty("garrerel.backend.url", "http://127.0.0.1:" + spy.getAddress().getPort() + "/");
		return seen;
	}

	/** The server's parking facility with the id, no-parking zones included. */
	protected StubStore.Parking serverParking(int id) {
		StubStore.ParkingQuery all = new StubStore.ParkingQuery();
		all.boundKm = 100;
		all.noParking = true;
		for (StubStore.Parking p : server.getStore().nearbyParking(all))
			if (p.id == id)
				return p;
		return null;
	}

	/** Waits until the activity shows a fragment of the type with its view, and returns it. */
	public static <T extends Fragment> T shownFragment(FragmentActivity host, Class<T> type) {
		Object[] found = new Object[1];
		waitUntil(() -> {
			for (Fragment f : host.getSupportFragmentManager().getFragments())
				if (type.isInstance(f) && f.getView() != null)
					found[0] = f;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
