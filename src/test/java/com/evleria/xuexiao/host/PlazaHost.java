/*
 * Sets up the phone state the plaza screens read: READ_PHONE_STATE with a fixed IMEI, mounted
 * external storage, a media player that knows only files on that storage, and the active network.
 * device must run before the screens open, and network can be called again later to switch
 * networks.
 */
package com.evleria.xuexiao.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** What a phone gives the plaza screens: its IMEI, mounted storage, a network to choose, and a player that reads WAV files. */
public class PlazaHost {

	public static final String IMEI = "860000000000001";

	public static void device() {
		Host.grantPermissions();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the player knows the files on the storage, and their length from the WAV header
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// Walks the whole storage tree for a file whose DataSource equals the player's; no
			// match gives null media info, and a walk error fails the call.
			try (var files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
				File f = files.map(p -> p.toFile()).filter(p -> p.isFile() && DataSource.toDataSource(p.getPath()).equals(source)).findFirst().orElse(null);
				return f == null ? null : new ShadowMediaPlayer.MediaInfo(wavMillis(f), 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static int wavMillis(File f) throws Exception {
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			byte[] h = new byte[44];
			in.readFully(h);
			int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
			// The length comes from the file size minus the 44-byte header, and the RIFF marks
			// aren't checked: 16044 bytes at 16000 bytes/s give 1000 ms.
			return (int) ((f.length() - 44) * 1000 / byteRate);
		}
	}

	/** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE for that network, -1 for none. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] infos = new NetworkInfo[2];
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE };
		// Both entries are always built, with the one matching type connected, so -1 leaves both
		// disconnected.
		for (int i = 0; i < 2; i++) {
			boolean on = types[i] == type;
			infos[i] = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					types[i], 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		}
		// -1 means no active network; any type other than TYPE_WIFI picks the mobile entry.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : infos[type == ConnectivityManager.TYPE_WIFI ? 0 : 1]);
		shadowOf(cm).setNetworkInfo(types[0], infos[0]);
		shadowOf(cm).setNetworkInfo(types[1], infos[1]);
	}
}
