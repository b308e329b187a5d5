/*
 * Captures 8 kHz mono 16-bit PCM from the microphone on its own thread and publishes a loudness
 * figure as a string through getV. run() reads a buffer, computes the figure and stores it with
 * setV, repeating until setrun() or pause() clears isRun, then stops recording. start() calls
 * Thread.start only while isRun is false.
 */
package com.android.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class RecordThread extends Thread {

	private static int SAMPLE_RATE_IN_HZ = 8000;

	public AudioRecord ar = null;
	private boolean isRun = false;
	private String Volume = "";

	private int bufferSize;

	/**
	 * The buffer holds exactly the platform minimum for this format, and run() reads it whole each
	 * pass.
	 */
	public RecordThread() {
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		ar = new AudioRecord(MediaRecorder.AudioSource.MIC,
				SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	@Override
	public void run() {
		super.run();
		try {
			ar.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] buffer = new byte[bufferSize];
		isRun = true;
		while (isRun) {
			// Blocks until the buffer is filled, so one figure is published per buffer.
			int r = ar.read(buffer, 0, bufferSize);
			int v = 0;
			// sum of squared samples, averaged over the bytes read
			for (int i = 0; i < buffer.length; i++) {
				v += buffer[i] * buffer[i];
			}

			setV(String.valueOf((float) v / r));

		}
		ar.stop();
	}

	public void setV(String s) {
		Volume = s;
	}

	public String getV() {
		return Volume;
	}

	public void getString(){
		
	}

	public void setrun() {
		isRun = false;
	}

	public void pause() {
		isRun = false;
	}

	@Override
	public void start() {
		if (!isRun)
			super.start();
	}
}
