/*
 * Robolectric tests that run NoiceBird against a shadow AudioRecord, which counts its reads, while
 * ShadowJni collects the levels passed to jni.Handlesound. Recording runs on RecordThread's own
 * thread, so the tests poll with await instead of expecting results at once. Each test ends with a
 * pause so that no recorder outlives it.
 */
package com.lansarix.noicebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansarix.jni.ShadowJni;
import com.lansarix.sound.RecordThread;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Launches NoiceBird as Android would, with the test as its microphone: a square wave of amplitude {@link #amplitude}. */
@RunWith(RobolectricTestRunner.class)
public class NoiceBirdTest {
	/**
	 * Raised by the recording thread once per buffer and read by the test thread.
	 */
	private final AtomicInteger reads = new AtomicInteger();
	/**
	 * Volatile so that a change made by a test reaches the recording thread's next read.
	 */
	private volatile short amplitude = 1000;

	@Before
	public void feedMicrophone() {
		ShadowJni.levels.clear();
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				// Read once per buffer, so every sample in one buffer has the same magnitude.
				short a = amplitude;
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (i % 2 == 0 ? a : -a);
				}
				reads.incrementAndGet();
				return size;
			}
		});
	}

	/**
	 * Polls every 10 ms for at most 500 tries, about five seconds, then fails if the condition is
	 * still false.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private void awaitMoreReads() throws InterruptedException {
		int seen = reads.get();
		// Requiring two reads past the snapshot means at least one whole read began after it.
		await(() -> reads.get() > seen + 1);
	}

	private static boolean listening() {
		// Any live RecordThread in the VM counts, including threads started by other tests.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof RecordThread && t.isAlive());
	}

	@Test
	public void launchListens() throws InterruptedException {
		ActivityController<NoiceBird> bird = Robolectric.buildActivity(NoiceBird.class).setup();
		assertEquals("NoiceBird", bird.get().getString(R.string.app_name));
		awaitMoreReads();
		assertTrue(listening());
		bird.pause();
	}

	@Test
	public void pauseStopsListeningAndResumeListensAgain() throws InterruptedException {
		// a pause that comes before run() has begun to record ends the thread too
		Thread pauses = new Thread(() -> {
			for (int i = 0; i < 20; i++) {
				RecordThread early = new RecordThread();
				early.start();
				early.pause();
			}
		});
		pauses.start();
		pauses.join(10000);
		assertFalse(pauses.isAlive());

		ActivityController<NoiceBird> bird = Robolectric.buildActivity(NoiceBird.class).setup();
		awaitMoreReads();
		bird.pause();
		int afterPause = reads.get();
		Thread.sleep(100);
		// No read may happen in the 100 ms after the pause, and listening() below also shows that
		// the 20 early threads have ended.
		assertEquals(afterPause, reads.get());
		assertFalse(listening());

		bird.resume();
		awaitMoreReads();
		bird.pause();
	}

	@Test
	public void levelReachesGameOnlyWhenItMovesByMoreThanOneDb() throws InterruptedException {
		ActivityController<NoiceBird> bird = Robolectric.buildActivity(NoiceBird.class).setup();
		// 20 * log10(1000 / 32768) + 98
		await(() -> ShadowJni.levels.size() == 1);
		assertEquals(67.69f, ShadowJni.levels.get(0), 0.01f);

		amplitude = 1100; // 0.83 dB up: not handed on
		awaitMoreReads();
		amplitude = 1200; // 1.58 dB up from the last level handed on
		await(() -> ShadowJni.levels.size() == 2);
		bird.pause();
		// 20 * log10(1200 / 32768) + 98 = 69.27, which is compared with 67.69 because the 68.52
		// from 1100 was never handed on.
		assertEquals(69.27f, ShadowJni.levels.get(1), 0.01f);
		// The amplitude stays at 1200, so later reads stay within 1 dB and add nothing.
		assertEquals(2, ShadowJni.levels.size());
	}
}
