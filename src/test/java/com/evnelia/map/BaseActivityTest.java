/*
 * One Robolectric test: BaseActivity shows its wait dialog for a task through showProgressForTask,
 * and cancelling that dialog must both dismiss it and mark the task cancelled.
 */
package com.evnelia.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wait dialog every screen shows while a server task runs: backing out of it stops the task.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void cancellingTheWaitDialogStopsItsTask() {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// The task is never executed; only its cancelled flag is checked, so its work does not
		// matter.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};
		screen.showProgressForTask(task);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());

		// cancel() acts like backing out of the dialog, and idling the looper runs the cancel and
		// dismiss handling before the checks.
		wait.cancel();
		ShadowLooper.idleMainLooper();
		assertFalse(wait.isShowing());
		assertTrue(task.isCancelled());
	}
}
