/*
 * Sets up Robolectric's storage, media player and microphone shadows for the CC learning screens,
 * and must run before those screens open the player or the recorder. The player gets each file's
 * duration from mediaInfo, which reads the WAV header of the path held in the DataSource. The
 * microphone writes a sine tone as 16-bit little-endian samples and sleeps for as long as those
 * samples would take to record.
 */
package com.evleria.xuexiao.host;

import android.os.Environment;

import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** What a phone gives the CC learning screens: a mounted SD card, a player that knows a file's length, a microphone. */
public class CcUnitsHost {

	public static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(CcUnitsHost::mediaInfo);
		// The microphone hears a 440 Hz tone and, like a real one, delivers it in real time.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each pair of bytes is one sample, low byte first; sample keeps counting across
				// reads, so the wave runs on smoothly from one buffer to the next.
				for (int i = 0; i + 1 < size; i += 2, sample++) {
					short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * sample / record.getSampleRate()));
					data[offset + i] = (byte) v;
					data[offset + i + 1] = (byte) (v >> 8);
				}
				try {
					// Sleeps for the buffer's recording time: 8820 bytes at 44100 Hz are 4410
					// samples, or 100 ms.
					Thread.sleep(size * 1000L / (2 * record.getSampleRate()));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	/** A file's duration is read from its WAV header, as a device's decoder would; a file that is no WAV can't be played. */
	private static MediaInfo mediaInfo(DataSource source) {
		try {
			// DataSource keeps the path in a private field, which is read here by reflection.
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			try (RandomAccessFile f = new RandomAccessFile((String) field.get(source), "r")) {
				byte[] h = new byte[44];
				f.readFully(h);
				if (!new String(h, 0, 4).equals("RIFF") || !new String(h, 8, 4).equals("WAVE")) {
					return null;
				}
				int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
				int dataLen = (h[40] & 0xff) | (h[41] & 0xff) << 8 | (h[42] & 0xff) << 16 | (h[43] & 0xff) << 24;
				// The duration in ms is data length × 1000 / byte rate: 176400 bytes at 88200
				// bytes/s give 2000 ms.
				return new MediaInfo((int) (dataLen * 1000L / byteRate), 0);
			}
		} catch (Exception e) {
			// Any failure here, such as a short file or a zero byte rate, leaves the file without
			// media info.
			return null;
		}
	}
}
