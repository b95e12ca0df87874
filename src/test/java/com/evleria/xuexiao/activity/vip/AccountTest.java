/*
 * Drives the student account screens under Robolectric against the stub server: changing the
 * password, reading and sending feedback, the web-page queries, and the leave and balance views.
 * Each test first stores a logged-in student with login, which the screens read from
 * ShareDataUtil. It then builds an activity, acts on its views and uses Host.waitFor to wait for
 * the toast, list adapter or WebView page that the app's background requests produce. The password
 * test sets the password back at its end, so the server's state after it matches the state before.
 */
package com.evleria.xuexiao.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.http.SiteSDK;
import com.evleria.xuexiao.R;
import com.evleria.xuexiao.activity.FixActivity;
import com.evleria.xuexiao.common.ShareDataUtil;
import com.evleria.xuexiao.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The student as the login saves it. */
	public static void login(String dm) throws Exception {
		// Re-initialises the shared store, then saves the student as a one-element JSON array
		// under the login key. Any dm other than S1001 gets the second student, so calling login
		// again replaces the first student for the rest of a test.
		ShareDataUtil.init();
		JSONObject s = "S1001".equals(dm)
				? new JSONObject("{dm:'S1001',mc:'张小明',dh:'13800000001',bj:'初一(1)班',bj_code:'BJ101',xq:'东城校区',xq_code:'XQ01',class_level:'3',class_type:'1',level_code:'L3'}")
				: new JSONObject("{dm:'S1002',mc:'李小红',dh:'13800000002',bj:'初一(2)班',bj_code:'BJ102',xq:'西城校区',xq_code:'XQ02',class_level:'5',class_type:'2',level_code:'L5'}");
		ShareDataUtil.saveObjctData("vip.loginuser", new JSONArray().put(s));
	}

	@Before
	public void setUp() throws Exception {
		// Every test starts as S1001; a test that needs the other student calls login again before
		// it builds its first screen.
		login("S1001");
	}

	private static void waitForToast(String text) {
		// Polls until the newest toast has exactly this text, then clears the toast record so that
		// a later wait can't match this same toast.
		Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void changePasswordChecksTheOldOneAndShowsTheServersMessage() throws Exception {
		login("S1002");
		FixActivity fix = Robolectric.buildActivity(FixActivity.class).setup().get();
		type(fix, R.id.modify_password_old, "wrong");
		type(fix, R.id.modify_password_new, "abc&789");
		fix.findViewById(R.id.user_modify_btn).performClick();
		// A wrong old password is refused and nothing changes, so the correct old password still
		// works in the next step.
		waitForToast("旧密码错误");

		type(fix, R.id.modify_password_old, "654321");
		fix.findViewById(R.id.user_modify_btn).performClick();
		waitForToast("密码修改成功");
		// The direct SiteSDK.login runs with READ_PHONE_STATE granted; an isErr of 0 shows that
		// the server now accepts the new password for this student's number.
		Host.grantPermissions();
		assertEquals(0, SiteSDK.login("13800000002", "abc&789").getInt("isErr"));

		// Sets the password back, so tests that run later in the same JVM find the server's
		// original password.
		type(fix, R.id.modify_password_old, "abc&789");
		type(fix, R.id.modify_password_new, "654321");
		fix.findViewById(R.id.user_modify_btn).performClick();
		waitForToast("密码修改成功");

		type(fix, R.id.modify_password_new, "");
		fix.findViewById(R.id.user_modify_btn).performClick();
		// Read without waiting: the empty-password message appears within the click, before any
		// request is made.
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
	}

	private static ListView loadedList(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter is set only once the app's list request has answered, so a non-null adapter
		// means the rows are loaded.
		Host.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackListsRepliesAndSendsANewOneThatThenShows() {
		YijianListActivity screen = Robolectric.buildActivity(YijianListActivity.class).setup().get();
		ListView list = loadedList(screen);
		// S1001 starts with two entries, newest first.
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("教室空调太冷", text(newest, R.id.tv_text));
		// An entry without a reply hides its reply block, and the replied one shows it.
		assertEquals(View.GONE, newest.findViewById(R.id.block_forward).getVisibility());
		View replied = list.getAdapter().getView(1, null, list);
		assertEquals("回复:已安排在周六上午，欢迎报名", text(replied, R.id.tv_forward_text));
		assertEquals(View.VISIBLE, replied.findViewById(R.id.block_forward).getVisibility());

		screen.findViewById(R.id.titleSave).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_search).performClick();
		// An empty text is refused at once, and the dialog stays open for another try.
		assertEquals("意见不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		((EditText) dialog.findViewById(R.id.txt_yijian)).setText("请增加 周日 的阅读课");
		dialog.findViewById(R.id.btn_dialog_search).performClick();
		assertFalse(dialog.isShowing());
		// A non-empty text closes the dialog at once; the success toast comes only after the
		// server answers.
		waitForToast("意见提交成功，我们会尽快给您回复!");

		// A freshly built screen loads from the server again, which now has three entries with the
		// new one at position 0.
		list = loadedList(Robolectric.buildActivity(YijianListActivity.class).setup().get());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("请增加 周日 的阅读课", text(list.getAdapter().getView(0, null, list), R.id.tv_text));
	}

	/**
	 * Builds the intent VipWebSearchActivity reads: the title bar text, the name of the search
	 * method and its int parameters.
	 */
	private static Intent query(String title, String method, int... params) {
		return new Intent(RuntimeEnvironment.getApplication(), VipWebSearchActivity.class)
				.putExtra("title", title).putExtra("searchMethod", method).putExtra("params", params);
	}

	private static String page(Activity a) {
		WebView web = (WebView) a.findViewById(R.id.webview);
		// loadDataWithBaseURL is called when the result's HTML arrives, so a non-null last load
		// means the page is rendered; its data is the HTML itself.
		Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void studentQueriesShowTheStudentsRowsOfTheKindsAskedWithinTheFilter() {
		Activity scores = Robolectric.buildActivity(VipWebSearchActivity.class, query("分数查询", "chengjiSearch", 1)).setup().get();
		assertEquals("分数查询", ((TextView) scores.findViewById(R.id.titleText)).getText().toString());
		String html = page(scores);
		// The student's own scores are on the page, and a score that isn't theirs is not.
		assertTrue(html.contains("<td>92</td>") && html.contains("<td>88</td>") && html.contains("<td>95</td>"));
		assertFalse(html.contains("<td>79</td>"));

		scores.findViewById(R.id.titleSave).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((EditText) filter.findViewById(R.id.et_startdate)).setText("2015-04-01");
		((EditText) filter.findViewById(R.id.et_enddate)).setText("2015-05-31");
		filter.findViewById(R.id.btn_dialog_search).performClick();
		// The page is already loaded here, so the wait is on its content: the filtered page's
		// count line shows a single row, and that row must be the 88.
		Host.waitFor(() -> shadowOf((WebView) scores.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("共1条"));
		assertTrue(shadowOf((WebView) scores.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<td>88</td>"));

		// Parameters 2 and 3 ask for two kinds of notice; the page holds those two and neither of
		// the other two.
		html = page(Robolectric.buildActivity(VipWebSearchActivity.class, query("教学公示", "kechengSearch", 2, 3)).setup().get());
		assertTrue(html.contains("周六上午口语课改至第三教室") && html.contains("三月教学进度"));
		assertFalse(html.contains("月考成绩已发布") || html.contains("周日阅读课照常"));

		assertTrue(page(Robolectric.buildActivity(VipWebSearchActivity.class, query("缴费查询", "xuefeiSearch", 1)).setup().get()).contains("<td>3400.00</td>"));
		assertTrue(page(Robolectric.buildActivity(VipWebSearchActivity.class, query("考勤查询", "kaoqinSearch", 1)).setup().get()).contains("<td>请假</td>"));
	}

	/**
	 * Builds the intent for ItemShowActivity with a fixed title and the single parameter 1; only
	 * the method name varies.
	 */
	private static Intent item(String method) {
		return new Intent(RuntimeEnvironment.getApplication(), ItemShowActivity.class)
				.putExtra("title", "查询").putExtra("searchMethod", method).putExtra("params", new int[] { 1 });
	}

	@Test
	public void itemShowListsLeaveApplicationsAndShowsTheBalance() {
		Activity leave = Robolectric.buildActivity(ItemShowActivity.class, item("GetStudentApplication")).setup().get();
		// The list view exists only once the result layout is in place, so waiting for it waits
		// for the request to finish.
		Host.waitFor(() -> leave.findViewById(R.id.listview_studenapp) != null);
		ListView list = (ListView) leave.findViewById(R.id.listview_studenapp);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("请假开始时间：2015-04-02", text(row, R.id.start_time));
		assertEquals("原因：随家长外出", text(row, R.id.reason));

		Activity balance = Robolectric.buildActivity(ItemShowActivity.class, item("GetStudentBalanceByStudentID")).setup().get();
		Host.waitFor(() -> balance.findViewById(R.id.Balance) != null);
		// The balance texts are looked up from the decor view, which holds the whole window.
		assertEquals("当前余额：1250.00", text(balance.getWindow().getDecorView(), R.id.Balance));
		assertEquals("优惠金额余额：80.00", text(balance.getWindow().getDecorView(), R.id.GiveBalance));
	}

	@Test
	public void itemShowTellsNoLeaveAndAFailedQuery() throws Exception {
		login("S1002");
		Robolectric.buildActivity(ItemShowActivity.class, item("GetStudentApplication")).setup();
		// S1002 has no leave applications, so the screen answers with a toast instead of a list.
		waitForToast("没有考勤信息");

		// Inside serverDown the request can't connect, and the screen reports a failed query; the
		// proxy port is restored afterwards for the tests that follow.
		Host.serverDown(() -> {
			Robolectric.buildActivity(ItemShowActivity.class, item("GetStudentBalanceByStudentID")).setup();
			waitForToast("查询失败");
		});
	}
}
