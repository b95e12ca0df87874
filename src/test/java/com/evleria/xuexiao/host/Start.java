/*
 * Launches the app's launcher activity under Robolectric with native graphics and follows the
 * screens it starts, up to five. Each screen is built with the intent that opened it, and the main
 * looper then runs until the app starts another screen. After that wait, the screen's visible text
 * is printed and its window is drawn into a PNG. The run stops early when no screen with a
 * component is started within the wait, or when the app has asked to kill its process.
 */
package com.evleria.xuexiao.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: launches the app as the device's launcher would, against the server stand-in, and follows
 * the screens it opens, printing each (activity and visible text) and writing a PNG of it to target/start.
 * Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/**
	 * 720 × 1280 px is the configured 360 × 640 dp at xhdpi, which is two pixels per dp.
	 */
	private static final int WIDTH = 720, HEIGHT = 1280;

	@Test
	public void start() throws Exception {
		Host.grantPermissions();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The output folder can be changed with the start.dir system property.
		File dir = new File(System.getProperty("start.dir", "target/start"));
		dir.mkdirs();
		Intent next = launch;
		for (int screen = 1; next != null && screen <= 5; screen++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			// Under Robolectric, killing the process only records the kill, so the loop has to
			// stop here on its own.
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
				System.out.println("The expiry check (VipWebSearchAdapter.auth) asked to kill the process: the app stops here.");
				return;
			}
			// The picture is taken after the wait, so it shows the screen as its timers and
			// requests left it.
			next = waitForNextScreen(activity);
			show(screen, activity, dir);
		}
	}

	/** Lets the app's timers and background work run until it opens another screen, for up to 10 s. */
	private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			// Each started intent is taken off the queue; one without a component, such as an
			// implicit intent, is dropped and the wait goes on.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			// Each round moves the looper's clock on by 100 ms, so the 100 rounds cover 10 s of
			// app time, with a short real sleep for the background threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return null;
	}

	private static void show(int screen, Activity activity, File dir) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(root, text);
		System.out.println("Screen " + screen + ": " + activity.getClass().getName() + "\n  " + text.toString().trim());
		// The decor view is measured and laid out at exactly the picture size, so that every
		// screen fills the bitmap the same way.
		root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Files are named by screen number and activity class, as in 2-ClassName.png.
		File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png.getPath());
	}

	private static void collectText(View view, StringBuilder text) {
		// A hidden or gone view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Each non-empty text is followed by " | " to keep the texts apart on one line.
			text.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
