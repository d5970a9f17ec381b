/*
 * Reads the microphone at 8000 Hz, mono, 16-bit, on its own thread, turns each buffer into a
 * loudness figure (RMS in dBFS shifted up by 98) and hands it to the GL thread through
 * jni.Handlesound. A value is posted only when it moves more than 1 from the last one posted.
 * start() sets the run flag and starts the thread; pause() clears the flag, waits for the loop to
 * finish, then releases the recorder.
 */
package com.lansarix.sound;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.lansarix.jni.jni;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RecordThread extends Thread {
	// 采样率
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private volatile boolean isRun = false;
	private AudioRecord audioRecord;

	private int bufferSize = AudioRecord.getMinBufferSize(
			SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
			AudioFormat.ENCODING_PCM_16BIT);


	double currentDb = 0;
	double lastDb = 0;

	public RecordThread() {

		audioRecord = new AudioRecord(
				MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}


	public void run() {
		super.run();

		audioRecord.startRecording();

		while (isRun) {
			double sum = 0;
			short[] buffer = new short[bufferSize];
			audioRecord.read(buffer, 0, bufferSize);
			for (short b : buffer) {
				sum += Math.abs(b) * Math.abs(b);
			}

			// RMS divided by full scale 32768, so an RMS of 3277 gives about -20, stored as 78
			// below; an all-zero buffer gives negative infinity.
			currentDb = 20.0 * Math.log10(Math.sqrt(sum / buffer.length)
					/ 32768);

			// shift the dBFS value into a positive range
			double db = currentDb + 98;

			// Changes of 1 or less are dropped, which limits how many tasks reach the GL thread.
			if(Math.abs(lastDb - db) > 1)
			{
				lastDb = db;
				final float dbFloat = (float)lastDb;

				Cocos2dxHelper.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						jni.Handlesound(dbFloat);
					}
				});
			}

		}


		audioRecord.stop();
	}

	public void pause() {
		isRun = false;

		try {
			// Joining first means run() has called stop() before release() runs.
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		audioRecord.release();
		audioRecord = null;

		Log.d("Matrix", "pause");

	}

	public void start() {
		if (!isRun) {
			Log.d("Matrix", "start");
			isRun = true;
			super.start();
		}
	}


}
