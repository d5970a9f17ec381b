/*
 * Activity that ties recording to the foreground: each resume starts a fresh RecordThread, and
 * each pause pauses it.
 */
package com.lansarix.noicebird;

import android.app.Activity;

import com.lansarix.sound.RecordThread;

public class NoiceBird extends Activity {
	private RecordThread recordThread;

	@Override
	protected void onResume() {
		super.onResume();
		// a paused RecordThread has released its recorder, so each resume makes a new one
		recordThread = new RecordThread();
		recordThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Android always calls onResume before onPause, so recordThread is set by the time this
		// runs.
		recordThread.pause();
	}
}
