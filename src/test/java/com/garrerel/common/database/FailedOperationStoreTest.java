/*
 * Exercises FailedOperationStore against the app database. Inserting an operation stores it and
 * starts SyncWebCallService. Update and delete act on a stored row and return the number of rows
 * changed. Each test works on a new store made in makeStore.
 */
package com.garrerel.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garrerel.service.SyncWebCallService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The queue of likes/unlikes waiting to be sent, as the feed fills it and the sync service drains
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class FailedOperationStoreTest {

	private Application app;
	private FailedOperationStore store;

	@Before
	public void makeStore() {
		app = RuntimeEnvironment.getApplication();
		store = new FailedOperationStore(app);
	}

	/**
	 * Queues one like operation in state NEW, with the fixed URL and parameters the tests read
	 * back.
	 */
	private void queueLike() {
		FailedOperation op = new FailedOperation();
		op.setServerUrl("http://127.0.0.1/like");
		op.setServerParams("updateId=9");
		op.setCurrentState("NEW");
		store.insert(op);
	}

	@Test
	public void queuedOperationIsStoredAndSyncStarts() {
		queueLike();
		List<FailedOperation> all = store.getAll();
		assertEquals(1, all.size());
		assertEquals("http://127.0.0.1/like", all.get(0).getServerUrl());
		assertEquals("updateId=9", all.get(0).getServerParams());
		// The insert shows up as the next started service on the application shadow, and that
		// service is SyncWebCallService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SyncWebCallService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void updateChangesState() {
		queueLike();
		// The operation is taken from getAll rather than the one built in queueLike, and update is
		// given that stored row.
		FailedOperation op = store.getAll().get(0);
		op.setCurrentState("FINISHED");
		// update returns 1, the one row changed.
		assertEquals(1, store.update(op));
		assertEquals("FINISHED", store.getAll().get(0).getCurrentState());
	}

	@Test
	public void deleteRemovesOperation() {
		queueLike();
		// delete likewise returns 1, after which getAll is empty.
		assertEquals(1, store.delete(store.getAll().get(0)));
		assertTrue(store.getAll().isEmpty());
	}
}
