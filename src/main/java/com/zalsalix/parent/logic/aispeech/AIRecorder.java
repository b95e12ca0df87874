/*
 * start stops any earlier session, opens a mono 16-bit AudioRecord and launches a thread that
 * loops in record, reading 100 ms chunks until running turns false. Each chunk is appended to the
 * WAV file, offered to the queue for popAudio and measured by peak for the callback. The header is
 * written last, once the data length is known, so the file is complete only after stop has joined
 * the thread.
 */
package com.zalsalix.parent.logic.aispeech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 麦克风录音: 16kHz 16位单声道PCM, 写成可播放的WAV文件, 同时把每段PCM放入队列供评测引擎读取(popAudio),
 * 并回调音量
 */
public class AIRecorder {

	private static final String TAG = "AIRecorder";

	public static final int SAMPLE_RATE = 16000;

	/**
	 * 每次读取100毫秒
	 */
	private static final int CHUNK = SAMPLE_RATE * 2 / 10;

	public interface Callback {
		/**
		 * @param percentAmp 音量, 0到1之间(满幅为1)
		 */
		void onAmplitude(double percentAmp);
	}

	/**
	 * Unbounded, so chunks pile up if nobody calls popAudio; start clears leftovers from the
	 * previous session.
	 */
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

	private AudioRecord audioRecord;

	private Thread thread;

	private volatile boolean running;

	public synchronized void start(final String wavPath, final Callback callback) {
		stop();
		queue.clear();
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 2));
		audioRecord.startRecording();
		running = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(wavPath, callback);
			}
		}, TAG);
		thread.start();
	}

	private void record(String wavPath, Callback callback) {
		RandomAccessFile wav = null;
		try {
			wav = new RandomAccessFile(wavPath, "rw");
			wav.setLength(0);
			// 44 zero bytes reserve room for the header that is written after recording.
			wav.write(new byte[44]);
			int total = 0;
			while (running) {
				byte[] data = new byte[CHUNK];
				int len = audioRecord.read(data, 0, CHUNK);
				if (len <= 0) {
					continue;
				}
				// Short reads are trimmed so neither the WAV file nor the queue gets trailing
				// zeros.
				if (len < CHUNK) {
					byte[] part = new byte[len];
					System.arraycopy(data, 0, part, 0, len);
					data = part;
				}
				wav.write(data);
				total += len;
				queue.offer(data);
				if (callback != null) {
					callback.onAmplitude(peak(data));
				}
			}
			wav.seek(0);
			wav.write(header(total));
		} catch (IOException e) {
			Log.e(TAG, "record failed", e);
		} finally {
			if (wav != null) {
				try {
					wav.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static double peak(byte[] pcm) {
		int max = 0;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			// Little-endian sample: the low byte is masked to unsigned and the high byte keeps its
			// sign; -32768 gives abs 32768, so the result reaches exactly 1.0.
			max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
		}
		return max / 32768.0;
	}

	private static byte[] header(int dataLen) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own 8 bytes, 36 header bytes plus the data, so
		// one second of audio gives 36 + 32000.
		b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
				.putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(dataLen);
		return b.array();
	}

	/**
	 * 停止录音, 等WAV文件写完再返回
	 */
	public synchronized void stop() {
		if (thread == null) {
			return;
		}
		running = false;
		try {
			// Joining before release ensures the loop has made its last read and written the
			// header before the AudioRecord is stopped and freed.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
		audioRecord.stop();
		audioRecord.release();
		audioRecord = null;
	}

	/**
	 * 取出录到的一段PCM; 暂时没有新数据时返回空数组(最多等20毫秒), 不返回null
	 */
	public byte[] popAudio() {
		try {
			byte[] data = queue.poll(20, TimeUnit.MILLISECONDS);
			return data != null ? data : new byte[0];
		} catch (InterruptedException e) {
			return new byte[0];
		}
	}
}
