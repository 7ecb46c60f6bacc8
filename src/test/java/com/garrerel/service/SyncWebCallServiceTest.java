/*
 * Queues like and unlike calls in FailedOperationStore, runs SyncWebCallService and checks that
 * the stub server applied them and that the queue emptied. The second test covers a server that is
 * down at first and comes up during the same run.
 */
package com.garrerel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evnelia.map.AppTestSupport;
import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.StubStore;

/**
 * Offline replay: likes and unlikes the feed could not send are queued in FailedOperationStore,
 * and SyncWebCallService sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncWebCallServiceTest extends AppTestSupport {

	private Application app;
	private FailedOperationStore failed;

	@Before
	public void getStore() {
		app = RuntimeEnvironment.getApplication();
		// Each test gets a store over its own new Application.
		failed = new FailedOperationStore(app);
	}

	/** Queues an operation as the feed does. */
	private void queue(String url, String params) {
		FailedOperation op = new FailedOperation();
		op.setServerUrl(url);
		op.setServerParams(params);
		// "NEW" is the state that the feed gives a call that has not yet been sent.
		op.setCurrentState("NEW");
		failed.insert(op);
	}

	/** Runs the service that the queueing started. */
	private void replay() {
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SyncWebCallService.class, start).create().startCommand(0, 1);
	}

	/**
	 * Builds the request body of a like by "ravi" on the given update.
	 */
	private static String like(String updateId) {
		return new UpdateTimelineActivitiesUrlCreator().setParams("", "", "0", "0", "", "", "", "ravi", updateId, "",
				"like", "").toString();
	}

	@Test
	public void queuedLikeAndUnlikeReachTheServer() {
		StubStore store = server.getStore();
		StubStore.User ravi = store.signUp("ravi", "9812345678", "secret", "ravi@example.com");
		// 5002 is liked beforehand, so the queued unlike has a like to remove.
		store.like("5002", Long.toString(ravi.id), "ravi");

		queue(new UpdateTimelineActivitiesUrlCreator().getURL(), like("5001"));
		// The unlike carries its update, user name and id in the URL, so its body is empty.
		queue(new UnlikeTimelineUpdateUrlCreator("5002", "ravi", Long.toString(ravi.id)).getURL(), "");
		replay();

		// An emptied queue means that each operation was sent and removed.
		waitUntil(() -> failed.getAll().isEmpty());
		assertTrue(store.livePost("5001").likes.containsKey(ravi.id));
		assertTrue(store.livePost("5002").likes.isEmpty());
	}

	/** A like queued while the server is away goes out once it is back, in the same run. */
	@Test
	public void replayIsRetriedUntilTheServerIsBack() throws Exception {
		int port;
		// Binding port 0 and closing the socket again yields a free loopback port with nothing
		// listening on it.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		queue("http://127.0.0.1:" + port + "/timeline/activity", like("5001"));
		// The first send fails, because no server is on that port yet.
		replay();
		Thread.sleep(1000);
		// The server starts on the same port after a second, so only a retry can deliver the like.
		StubServer back = new StubServer(port).start();
		try {
			StubStore.User ravi = back.getStore().signUp("ravi", "9812345678", "secret", "ravi@example.com");
			// Polls for up to 20 seconds. The assertions below then report the failure if the
			// queue has not emptied.
			long end = System.currentTimeMillis() + 20000;
			while (!failed.getAll().isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertEquals(0, failed.getAll().size());
			assertTrue(back.getStore().livePost("5001").likes.containsKey(ravi.id));
		} finally {
			// Stops the server even when an assertion fails, so the port is released.
			back.stop();
		}
	}
}
