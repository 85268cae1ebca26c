/*
 * Checks RedRainUnityActivity under Robolectric with the stubbed SDKs. Messages the activity sends
 * to Unity are read back from the "Unity" log tag, and logs it posts go to a LogServer on a free
 * local port, which drops each request's path and body into a queue. Each test builds a fresh
 * activity from the field initialisers, and tests that change static state either clear it first
 * or put it back afterwards.
 */
package com.obnovex.library;

import static org.junit.Assert.*;

import android.os.Build;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import logserver.LogServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedRainUnityActivityTest {
	private final RedRainUnityActivity activity = Robolectric.buildActivity(RedRainUnityActivity.class).setup().get();
	/**
	 * Filled on the LogServer's handler thread, so tests wait on it with poll timeouts instead of
	 * reading it at once.
	 */
	private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();

	private List<String> sentToUnity() {
		return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	/**
	 * Writes a private static field by reflection; the tests use it to clear the cached ID and to
	 * switch the billing stub's paid flag.
	 */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private void setupSLSClient() throws Exception {
		// Port 0 lets the system choose a free port, and the server's actual port then forms the
		// endpoint, with project "game" and log store "events".
		activity.setupSLSClient("http://127.0.0.1:" + LogServer.start(0, posts::add).getAddress().getPort(), "game", "events");
	}

	private String posted(String pairs) {
		// Builds the expected LogServer line: the path, a space, then the group JSON with the
		// device fields first and the given pairs appended, so ",\"level\":\"3\"" makes the log
		// end with "level":"3"}]}.
		return "/game/logstores/events {\"__topic__\":\"" + RedRainUnityActivity.getUniquePsuedoID() + "\",\"__source__\":\"android\","
				+ "\"__logs__\":[{\"systemversion\":\"" + Build.VERSION.RELEASE + "\",\"phonemodel\":\"" + Build.MODEL
				+ "\",\"uuid\":\"" + RedRainUnityActivity.getUUID(activity) + "\"" + pairs + "}]}";
	}

	@Test
	public void showToastShowsItsText() {
		activity.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void idsStayTheSame() throws Exception {
		// Clears the static cache so the first getUUID below cannot just return a value left there
		// by another test.
		setStatic(RedRainUnityActivity.class, "uniqueID", null);
		String id = RedRainUnityActivity.getUUID(activity);
		assertEquals(id, RedRainUnityActivity.getUUID(activity));
		assertEquals(id, activity.getSharedPreferences("PREF_UNIQUE_ID", 0).getString("PREF_UNIQUE_ID", null));
		id = RedRainUnityActivity.getUniquePsuedoID();
		// Parsing and printing it again shows the pseudo ID is a canonical UUID string, and the
		// second call must give the same string.
		assertEquals(UUID.fromString(id).toString(), RedRainUnityActivity.getUniquePsuedoID());
	}

	@Test
	public void unpaidPurchasesFail() {
		activity.InitYifants("a|b");
		// Nothing is paid, so the known SKU "a" and the unknown "" both end in onPurchaseFail
		// carrying the SKU that was asked for.
		activity.Pay("a");
		activity.Pay("");
		assertEquals(List.of("AndroidManager.onSetupSuccess()", "AndroidManager.onPurchaseFail(a)", "AndroidManager.onPurchaseFail()"), sentToUnity());
	}

	@Test
	public void paidPurchaseIsConsumedAndReportedOnce() throws Exception {
		// Reset in finally so a failing call cannot leave later tests with a store that pays.
		setStatic(GoogleBillingUtil.class, "paid", true);
		try {
			activity.InitYifants("a|b");
			activity.Pay("b");
		} finally {
			setStatic(GoogleBillingUtil.class, "paid", false);
		}
		assertEquals(List.of("AndroidManager.onSetupSuccess()", "AndroidManager.onPurchaseSuccess(b)"), sentToUnity());
		// The stub empties its owned list only in its auto-consume step, so an empty list shows
		// the activity turned that step on.
		assertTrue(activity.googleBillingUtil.queryPurchasesInApp().isEmpty());
	}

	@Test
	public void updataAlyPostsOneLog() throws Exception {
		setupSLSClient();
		// Parts split on '|', and only the first colon splits key from value, so "at:12:30" must
		// post at = "12:30".
		activity.UpdataALY("level:3|at:12:30");
		assertEquals(posted(",\"level\":\"3\",\"at\":\"12:30\""), posts.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void updataAlySkipsBadPartsAndNeedsAClient() throws Exception {
		// Sent before any client exists; the final one-second poll checks that no post for it ever
		// arrives.
		activity.UpdataALY("early:1");
		setupSLSClient();
		// The empty part and the part with no colon are dropped, leaving level as the only field.
		activity.UpdataALY("|nocolon|level:3");
		assertEquals(posted(",\"level\":\"3\""), posts.poll(10, TimeUnit.SECONDS));
		assertNull(posts.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void initBuglyInstallsItsCrashHandler() {
		// The old default handler is restored straight away so the Bugly handler does not outlive
		// this test.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		activity.InitBugly("test-app-id");
		Thread.UncaughtExceptionHandler after = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertNotSame(before, after);
		assertTrue(after.getClass().getName().startsWith("com.tencent.bugly"));
	}
}
