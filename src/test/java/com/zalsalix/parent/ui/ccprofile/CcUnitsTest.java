/*
 * Robolectric tests follow a unit from the unit list through download and practice to the ranking
 * board and the result screen. setUp prepares CcUnitsHost and writes a minimal login holding only
 * the student id. stored() builds practice items as an earlier session would have saved them, and
 * they are put into UnitContentDBHelper before a screen opens. units() builds the NextUnitIds and
 * NextUnitNames extras that each screen passes to the next. Time-based playback and recording are
 * advanced with idle(), which moves the main looper clock forward.
 */
package com.zalsalix.parent.ui.ccprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.xuexiao.R;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.host.CcUnitsHost;
import com.evleria.xuexiao.host.Host;
import com.zalsalix.parent.logic.aispeech.AIEngineHelper;
import com.zalsalix.parent.logic.aispeech.AIRecorder;
import com.zalsalix.parent.logic.aispeech.WordResult;
import com.zalsalix.parent.logic.ccprofile.db.UnitContentDBHelper;
import com.zalsalix.parent.logic.ccprofile.model.LearnResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.ui.ccprofile.view.RefreshListView;
import com.zalsalix.parent.ui.ccprofile.view.UnitLearnAdapter;
import com.zalsalix.parent.ui.ccprofile.view.UnitLearnProgressBar;
import com.zalsalix.parent.ui.ccprofile.view.UnitRankAdapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CcUnitsTest {

	@Before
	public void setUp() {
		CcUnitsHost.setUp();
		login("S1001");
	}

	private static void login(String dm) {
		try {
			// The login is stored as a JSON array holding one object with only "dm"; the checked
			// JSON exception is wrapped so callers need not declare it.
			ShareDataUtil.saveData("vip.loginuser", new JSONArray().put(new JSONObject().put("dm", dm)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Intent units(String... ids) {
		List<String> all = Arrays.asList("U0101", "U0102", "U0103", "U0104");
		List<String> names = Arrays.asList("Unit 1 Hello", "Unit 2 My family", "Unit 3 My school", "Unit 4 Colours");
		// Only ids[0] is used: it picks where both lists start. For "U0103", from is 2, giving ids
		// [U0103, U0104] and the matching two names. An id that is not in the list gives -1, and
		// subList then throws.
		int from = all.indexOf(ids[0]);
		return new Intent().putStringArrayListExtra("NextUnitIds", new ArrayList<String>(all.subList(from, 4)))
				.putStringArrayListExtra("NextUnitNames", new ArrayList<String>(names.subList(from, 4)));
	}

	/** An item as stored by an earlier practice. */
	private static UnitInfo.ContentInfo stored(String unitId, String id, int score, String record, Object... words) {
		// ContentInfo is an inner class, so it needs an enclosing UnitInfo instance to be created.
		UnitInfo.ContentInfo info = new UnitInfo().new ContentInfo();
		info.setUnitId(unitId);
		info.setId(id);
		info.setScore(score);
		info.setRecord_path(record);
		List<WordResult> results = new ArrayList<WordResult>();
		// words holds pairs of a word String and an Integer score; an odd length throws when the
		// missing score is read, and a wrong type fails the cast.
		for (int i = 0; i < words.length; i += 2) {
			WordResult w = new WordResult();
			w.setWord((String) words[i]);
			w.setScore((Integer) words[i + 1]);
			results.add(w);
		}
		// With no words the results are stored as null, not as an empty list.
		info.setWordResults(words.length > 0 ? results : null);
		return info;
	}

	private static UnitLearnAdapter openPractice(Intent intent) {
		UnitDetailActivity activity = Robolectric.buildActivity(UnitDetailActivity.class, intent).setup().visible().get();
		ListView list = activity.findViewById(R.id.content_list);
		Host.waitFor(() -> list.getAdapter() != null);
		return (UnitLearnAdapter) list.getAdapter();
	}

	private static View row(UnitLearnAdapter adapter, int position) {
		// The row is built without a parent, fresh each time, so it reflects the adapter's current
		// state for that item.
		return adapter.getView(position, null, null);
	}

	private static int resId(android.graphics.drawable.Drawable d) {
		// Robolectric records the resource a drawable was created from, so the icon checks compare
		// resource ids rather than pixels.
		return shadowOf(d).getCreatedFromResId();
	}

	private static void idle(long ms) {
		// Moves the main looper clock forward by ms and runs every task that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void unitListShowsStarsAndLocksAndOpensDownloadOrPractice() {
		UnitListActivity activity = Robolectric.buildActivity(UnitListActivity.class,
				new Intent().putExtra("MaterialID", "M01")).setup().get();
		ListView list = activity.findViewById(R.id.unit_list);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Unit 1 Hello", ((TextView) first.findViewById(R.id.name_txt)).getText().toString());
		// Unit 1 shows all three stars full, while unit 2 has its second star full and its third
		// empty.
		assertEquals(R.drawable.img_star_full, resId(first.findViewById(R.id.iv_xingxing_three).getBackground()));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.img_star_full, resId(second.findViewById(R.id.iv_xingxing_two).getBackground()));
		assertEquals(R.drawable.img_star_empty, resId(second.findViewById(R.id.iv_xingxing_three).getBackground()));
		ImageView third = list.getAdapter().getView(2, null, list).findViewById(R.id.locked_img);
		assertEquals(R.drawable.img_unlocked, resId(third.getDrawable()));
		ImageView fourth = list.getAdapter().getView(3, null, list).findViewById(R.id.locked_img);
		assertEquals(R.drawable.img_locked, resId(fourth.getDrawable()));

		// A tap on the locked fourth unit starts nothing; the unlocked third unit, which has not
		// been downloaded, goes to download with itself and the units after it.
		list.performItemClick(null, 3, 3);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnitDownloadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(Arrays.asList("U0103", "U0104"), download.getStringArrayListExtra("NextUnitIds"));
		assertEquals(Arrays.asList("Unit 3 My school", "Unit 4 Colours"), download.getStringArrayListExtra("NextUnitNames"));

		// Storing one item for U0101 counts as the unit being downloaded, so the tap opens
		// practice, carrying all four units.
		new UnitContentDBHelper().insert(Arrays.asList(stored("U0101", "W010101", 0, null)));
		list.performItemClick(null, 0, 0);
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnitDetailActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals(4, practice.getStringArrayListExtra("NextUnitIds").size());
	}

	@Test
	public void downloadAsksBeforeMobileDataFailsWithRetryThenStoresUnitAndOffersLearn() throws Exception {
		UnitDownloadActivity activity = Robolectric.buildActivity(UnitDownloadActivity.class, units("U0103")).setup().get();
		assertEquals("Unit 3 My school", ((TextView) activity.findViewById(R.id.name_txt)).getText().toString());
		View downloadBtn = activity.findViewById(R.id.download_btn);
		Host.serverDown(() -> {
			// The mobile-data warning comes before any request is made; once confirmed, the
			// download fails with a retry toast while the download button stays visible and the
			// unit stays unstored.
			downloadBtn.performClick();
			AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("下载课文会给您产生手机流量费用，建议在wifi情况下使用", shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.waitFor(() -> "下载失败, 请点击重试".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertEquals(View.VISIBLE, downloadBtn.getVisibility());
		assertFalse(new UnitContentDBHelper().unitExist("U0103"));

		downloadBtn.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		View learnBtn = activity.findViewById(R.id.learn_btn);
		Host.waitFor(() -> learnBtn.getVisibility() == View.VISIBLE);
		assertEquals("下载进度100%", ((TextView) activity.findViewById(R.id.progress_txt)).getText().toString());
		File dir = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + "/cache/mp3");
		for (String id : new String[] { "W010301", "W010302", "W010303" }) {
			// Each of the three sound files must be longer than 44 bytes for the download to count
			// as written.
			assertTrue(id, new File(dir, id + ".mp3").length() > 44);
		}
		assertTrue(new UnitContentDBHelper().unitExist("U0103"));

		learnBtn.performClick();
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnitDetailActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals("U0103", practice.getStringArrayListExtra("NextUnitIds").get(0));
	}

	@Test
	public void scoredUnitShowsScoresWordColoursProgressAndReplaysOwnRecording() throws Exception {
		// Behind the licence check: an earlier practice recorded item 1 and the engine scored it.
		File record = new File(AIEngineHelper.getFilesDir(RuntimeEnvironment.getApplication()), "earlier.wav");
		// About 400 ms of real recording gives the first item an actual file to replay.
		AIRecorder recorder = new AIRecorder();
		recorder.start(record.getPath(), null);
		Thread.sleep(400);
		recorder.stop();
		// Item 1 has a score of 85 and four word scores, while items 2 and 3 are unscored.
		new UnitContentDBHelper().insert(Arrays.asList(
				stored("U0101", "W010101", 85, record.getPath(), "Hello", 90, "I", 50, "am", 70, "Tom", 85),
				stored("U0101", "W010102", 0, null), stored("U0101", "W010103", 0, null)));

		UnitLearnAdapter adapter = openPractice(units("U0101"));
		View first = row(adapter, 0);
		assertEquals("85", ((TextView) first.findViewById(R.id.score_txt)).getText().toString());
		Spanned eng = (Spanned) ((TextView) first.findViewById(R.id.eng_txt)).getText();
		// The word scores map to colours: 90 gives green, 50 gives red and 70 gives black.
		assertEquals(Color.GREEN, colourAt(eng, "Hello"));
		assertEquals(Color.RED, colourAt(eng, "I "));
		assertEquals(Color.BLACK, colourAt(eng, "am"));
		assertEquals("0", ((TextView) row(adapter, 1).findViewById(R.id.score_txt)).getText().toString());

		// A tap on the row opens its control bar; rows are built again after each change, because
		// the adapter keeps this state per item.
		first.performClick();
		assertEquals(View.VISIBLE, row(adapter, 0).findViewById(R.id.click_lay).getVisibility());
		row(adapter, 0).findViewById(R.id.replay_btn).performClick();
		assertTrue(adapter.getItem(0).isReplaying());
		assertEquals(R.drawable.btn_stop, resId(row(adapter, 0).findViewById(R.id.replay_btn).getBackground()));
		// 600 ms is longer than the roughly 400 ms recording, so the replay has finished and its
		// flag is cleared.
		idle(600);
		assertFalse(adapter.getItem(0).isReplaying());
	}

	private static int colourAt(Spanned text, String word) {
		// The first match of word is found and the last span over its first character is taken as
		// the colour in effect.
		int at = text.toString().indexOf(word);
		ForegroundColorSpan[] spans = text.getSpans(at, at + 1, ForegroundColorSpan.class);
		return spans[spans.length - 1].getForegroundColor();
	}

	@Test
	public void progressBarCountsScoredItems() {
		// The thread count is taken first so that only the change caused by this screen is
		// checked.
		long feeders = feeders();
		new UnitContentDBHelper().insert(Arrays.asList(stored("U0101", "W010101", 85, null),
				stored("U0101", "W010102", 61, null), stored("U0101", "W010103", 0, null)));
		ActivityController<UnitDetailActivity> controller = Robolectric.buildActivity(UnitDetailActivity.class, units("U0101")).setup();
		UnitDetailActivity activity = controller.get();
		ListView list = activity.findViewById(R.id.content_list);
		Host.waitFor(() -> list.getAdapter() != null);
		UnitLearnProgressBar bar = activity.findViewById(R.id.progress_bar);
		// 85 and 61 count as scored and 0 does not, so the bar shows 2 of 3.
		assertEquals(2, bar.getProgress());
		assertEquals(3, bar.getMax());

		// a reload on resume keeps the one scoring feeder, and leaving the screen ends it
		UnitLearnAdapter adapter = (UnitLearnAdapter) list.getAdapter();
		List<UnitInfo.ContentInfo> loaded = adapter.getDataSource();
		// Pausing and resuming reloads the items into a new list, yet adds exactly one feeder
		// thread; destroying the screen brings the count back to where it began.
		controller.pause().resume();
		Host.waitFor(() -> adapter.getDataSource() != loaded);
		assertEquals(feeders + 1, feeders());
		controller.pause().stop().destroy();
		Host.waitFor(() -> feeders() == feeders);
	}

	/** The threads that feed recorded sound to the scoring engine. */
	private static long feeders() {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("run_thr"))).count();
	}

	@Test
	public void recordingIsRefusedByTheEngineLicenceWithItsMessage() {
		UnitLearnAdapter adapter = openPractice(units("U0102"));
		row(adapter, 0).performClick();
		// The engine's licence check refuses the recording and the reason is shown as a toast.
		row(adapter, 0).findViewById(R.id.record_btn).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("注册认证尚未通过，请购买注册码！", ShadowToast.getTextOfLatestToast());
		// Nothing is recording, so the next tap tries again instead of waiting for a recording that never began.
		assertFalse(adapter.getItem(0).isRecording());
		// The toasts are cleared so the wait below is met only by the toast from the second tap.
		ShadowToast.reset();
		row(adapter, 0).findViewById(R.id.record_btn).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(0, adapter.getItem(0).getScore());
	}

	@Test
	public void playDownloadsMissingSoundPlaysAllInARowAndBackSavesTheItems() {
		UnitDetailActivity activity = Robolectric.buildActivity(UnitDetailActivity.class, units("U0102")).setup().visible().get();
		ListView list = activity.findViewById(R.id.content_list);
		Host.waitFor(() -> list.getAdapter() != null);
		UnitLearnAdapter adapter = (UnitLearnAdapter) list.getAdapter();
		row(adapter, 1).performClick();
		// Playing an item with no local sound first downloads it into record under the files
		// directory, then plays it and stores that path on the item; 1100 ms later playback has
		// ended.
		row(adapter, 1).findViewById(R.id.play_btn).performClick();
		Host.waitFor(() -> adapter.getItem(1).isPlaying());
		File sound = new File(AIEngineHelper.getFilesDir(activity), "record/W010202.mp3");
		assertEquals(sound.getPath(), adapter.getItem(1).getDownload_path());
		assertEquals(R.drawable.btn_stop, resId(row(adapter, 1).findViewById(R.id.play_btn).getBackground()));
		idle(1100);
		assertFalse(adapter.getItem(1).isPlaying());

		View playAll = activity.findViewById(R.id.continuous_play);
		// Continuous play starts at item 0, moves on to item 1 after 1100 ms, and 1100 ms later
		// stops, with clickIndex back to -1 and the start icon restored.
		playAll.performClick();
		Host.waitFor(() -> adapter.getItem(0).isPlaying());
		assertEquals(R.drawable.btn_keepplay_stop, resId(playAll.getBackground()));
		idle(1100);
		assertTrue(adapter.getItem(1).isPlaying());
		idle(1100);
		assertEquals(-1, adapter.clickIndex);
		assertEquals(R.drawable.btn_keepplay_start, resId(playAll.getBackground()));

		// The unit is not stored while it is practised; back saves the items, and combineLocalData
		// then copies the saved sound paths onto new items with the same ids.
		assertFalse(new UnitContentDBHelper().unitExist("U0102"));
		activity.findViewById(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
		List<UnitInfo.ContentInfo> again = Arrays.asList(stored("U0102", "W010201", 0, null), stored("U0102", "W010202", 0, null));
		new UnitContentDBHelper().combineLocalData(again);
		assertEquals(sound.getPath(), again.get(1).getDownload_path());
		assertTrue(again.get(0).getDownload_path().endsWith("W010201.mp3"));
	}

	@Test
	public void submitSendsEveryScoreAndOpensTheResult() {
		// Logs in as S1002, whose board holds the other scores named below.
		login("S1002");
		new UnitContentDBHelper().insert(Arrays.asList(stored("U0102", "W010201", 90, null, "This", 90, "is", 50, "my", 90, "mother", 55),
				stored("U0102", "W010202", 70, null)));
		UnitDetailActivity activity = Robolectric.buildActivity(UnitDetailActivity.class, units("U0102")).setup().get();
		ListView list = activity.findViewById(R.id.content_list);
		Host.waitFor(() -> list.getAdapter() != null);
		// "is" is coloured where it stands, not inside "This"
		Spanned eng = (Spanned) ((TextView) row((UnitLearnAdapter) list.getAdapter(), 0).findViewById(R.id.eng_txt)).getText();
		// In "This is my mother", "is my" finds the word "is", scored 50, which is red; "is is"
		// finds the end of "This", scored 90, which is green.
		assertEquals(Color.RED, colourAt(eng, "is my"));
		assertEquals(Color.GREEN, colourAt(eng, "is is"));
		activity.findViewById(R.id.submit_btn).performClick();
		Intent[] started = new Intent[1];
		Host.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(LearnResultActivity.class.getName(), started[0].getComponent().getClassName());
		LearnResult result = (LearnResult) started[0].getSerializableExtra("LearnResult");
		// (90 + 70) / 2; the others on the board scored 72, 88, 64 and 40
		assertEquals(80, result.getScore());
		// The maximum is this student's own 80, not the 88 another student has on the board.
		assertEquals(80, result.getMaxScore());
		// 80 is above 72, 64 and 40, which is 3 of the 4 others, so 75 percent.
		assertEquals(75, result.getKillPercent());
		assertEquals("U0102", started[0].getStringArrayListExtra("NextUnitIds").get(0));
	}

	@Test
	public void unitRankingPagesReloadsShowsMedalsAndLikes() throws Exception {
		UnitDetailActivity activity = Robolectric.buildActivity(UnitDetailActivity.class, units("U0101")).setup().visible().get();
		// The ranking button shows the ranking layout and hides the practice layout; the first
		// page holds 10 rows.
		activity.findViewById(R.id.ranking_btn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ranking_lay).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.learn_lay).getVisibility());
		RefreshListView list = activity.findViewById(R.id.rank_list);
		Host.waitFor(() -> list.getAdapter() != null && rankAdapter(list).getCount() == 10);
		View top = rankAdapter(list).getView(0, null, list);
		// First place gets the champion image, while fourth place shows its number as text.
		assertEquals(R.drawable.img_champion, resId(((ImageView) top.findViewById(R.id.index_img)).getDrawable()));
		assertEquals("王小刚", ((TextView) top.findViewById(R.id.name_txt)).getText().toString());
		assertEquals("96分", ((TextView) top.findViewById(R.id.score_txt)).getText().toString());
		assertEquals("4", ((TextView) rankAdapter(list).getView(3, null, list).findViewById(R.id.index_txt)).getText().toString());

		// a load-more that fails leaves its page to the next one
		TextView tip = activity.findViewById(R.id.ranking_lay).findViewById(R.id.textView1);
		Host.serverDown(() -> {
			// Selecting the last row and reporting an idle scroll state asks for the next page;
			// idle(0) first runs the posted selection.
			list.setSelection(list.getCount() - 1);
			idle(0);
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Host.waitFor(() -> tip.getText().toString().endsWith("请点击重试"));
		});
		list.setSelection(list.getCount() - 1);
		idle(0);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The page that failed is loaded by the next attempt, adding 2 rows to the 10 already
		// shown.
		Host.waitFor(() -> rankAdapter(list).getCount() == 12);

		long t = SystemClock.uptimeMillis();
		list.setSelection(0);
		idle(0);
		// Dragging down from y = 10 to y = 600 while the top row is shown refreshes the board back
		// to its first 10 rows.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
		Host.waitFor(() -> rankAdapter(list).getCount() == 10);
		// 从一行开始的下拉不点赞；点一下才点赞
		idle(1000);
		assertEquals(0, ShadowToast.shownToastCount());
		t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point 50 ms apart form a tap on the top row, which likes that
		// entry and raises its count to 6.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
		idle(1000);
		Host.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("6", ((TextView) rankAdapter(list).getView(0, null, list).findViewById(R.id.zan_txt)).getText().toString());
		// A second like through the item click is refused with the already-liked toast.
		list.performItemClick(null, 1, 1);
		Host.waitFor(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static UnitRankAdapter rankAdapter(ListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter, so the rank adapter is taken from
		// inside it.
		return (UnitRankAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void learnResultShowsScoreAndStarsAndGoesToTheNextUnit() {
		LearnResult result = new LearnResult();
		result.setScore(75);
		result.setMaxScore(82);
		result.setKillPercent(40);
		LearnResultActivity activity = Robolectric.buildActivity(LearnResultActivity.class,
				units("U0102").putExtra("LearnResult", result)).setup().get();
		// With a score of 75 the second star is full and the third is empty.
		assertEquals("75", ((TextView) activity.findViewById(R.id.score_txt)).getText().toString());
		assertEquals("最高分: 82", ((TextView) activity.findViewById(R.id.maxscore_txt)).getText().toString());
		assertEquals("击败了40%的同学", ((TextView) activity.findViewById(R.id.kill_txt)).getText().toString());
		assertEquals(R.drawable.img_star_full, resId(((ImageView) activity.findViewById(R.id.iv_xingxing_two_result)).getDrawable()));
		assertEquals(R.drawable.img_star_empty, resId(((ImageView) activity.findViewById(R.id.iv_xingxing_three_result)).getDrawable()));

		// Next opens download for the units after the current one: units("U0102") holds U0102,
		// U0103 and U0104, and the next screen gets U0103 and U0104; the result screen then
		// finishes.
		activity.findViewById(R.id.next_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnitDownloadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Arrays.asList("U0103", "U0104"), next.getStringArrayListExtra("NextUnitIds"));
		assertTrue(activity.isFinishing());

		// A second result screen is built because the first one has finished; its back button
		// returns to the unit list with CLEAR_TOP.
		LearnResultActivity other = Robolectric.buildActivity(LearnResultActivity.class,
				units("U0102").putExtra("LearnResult", result)).setup().get();
		other.findViewById(R.id.back_unit_btn).performClick();
		Intent list = shadowOf(other).getNextStartedActivity();
		assertEquals(UnitListActivity.class.getName(), list.getComponent().getClassName());
		assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
