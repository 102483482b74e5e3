/*
 * Checks that each engine request, made through GameRenderer's static methods, ends in the right
 * Android action or service call. Requests post messages to the main looper, so handle runs the
 * request, drains the looper and returns what the native side wrote to stderr meanwhile. Page
 * opens are read back from the activity's started intents, and service calls from Robolectric's
 * captured log.
 */
package com.evvolia.idleknights;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import services.Ads;

// The engine's requests, made through GameRenderer's static methods as the engine makes them
@RunWith(RobolectricTestRunner.class)
public class EngineRequestsTest {
	idleknights activity;

	@Before
	public void start() {
		activity = StartTest.startGame().get();
	}

	@After
	public void unreward() {
		// Ads' reward flag is static and outlives a test, so it is reset for the next one.
		Ads.setRewarded(false);
	}

	// runs the messages the request posted; returns what the engine stand-in was told meanwhile
	static String handle(Runnable request) throws Exception {
		return EngineLog.during(() -> {
			request.run();
			// Runs the posted messages now, while EngineLog still captures stderr.
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	Intent nextPage() {
		// Each call takes the next started intent off Robolectric's queue, so it yields one intent
		// per page opened.
		return shadowOf(activity).getNextStartedActivity();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	@Test
	public void pagesOpenAsViewIntents() throws Exception {
		handle(() -> GameRenderer.OnCallWebPage("https://example.com/notice"));
		Intent web = nextPage();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://example.com/notice", web.getDataString());

		handle(() -> GameRenderer.OnCallMarketPage("com.evvolia.other"));
		assertEquals("market://details?id=com.evvolia.other", nextPage().getDataString());
	}

	@Test
	public void runAppStartsAnInstalledAppElseOpensItsMarketPage() throws Exception {
		handle(() -> GameRenderer.OnCallRunApp("com.evvolia.idleknights"));
		// This app's own package is installed under Robolectric, so its launch intent resolves to
		// this activity.
		assertEquals(idleknights.class.getName(), nextPage().getComponent().getClassName());

		handle(() -> GameRenderer.OnCallRunApp("com.evvolia.notinstalled"));
		assertEquals("market://details?id=com.evvolia.notinstalled", nextPage().getDataString());
	}

	@Test
	public void exitMenuFinishesOnlyWhenConfirmed() throws Exception {
		handle(() -> GameRenderer.OnExitMenu());
		// A separate handle is needed, since the dialog exists only after the exit request's
		// message has run.
		handle(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
		assertFalse(activity.isFinishing());

		handle(() -> GameRenderer.OnExitMenu());
		handle(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inputDoneSendsTheTextCutAtMaxLengthAndCloseClosesIt() throws Exception {
		String engine = handle(() -> {
			GameRenderer.OnCallInputType(3, 5, 0);
			DFInputDialog.m_OpenDialog.m_EditText.setText("Arthur Pendragon");
			DFInputDialog.m_OpenDialog.m_EditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		});
		// The length filter keeps 5 of the 16 characters, "Arthu"; the dialog stays open after
		// Done until the close request.
		assertEquals("engine: nativeString(3, \"Arthu\")\nengine: nativeBackEdit(0)\n", engine);
		assertTrue(DFInputDialog.m_OpenDialog.isShowing());

		handle(() -> GameRenderer.OnCallInputClose());
		assertFalse(DFInputDialog.m_OpenDialog.isShowing());
	}

	@Test
	public void inputWithHiddenKeyboardSendsEachChangeAndCancelGoesBack() throws Exception {
		String engine = handle(() -> {
			// With a third argument of 1, each text change is sent: appending "Ok" gives one
			// nativeString, and Next and cancel each give nativeBackEdit(0).
			GameRenderer.OnCallInputType(1, 10, 1);
			DFInputDialog.m_OpenDialog.m_EditText.append("Ok");
			DFInputDialog.m_OpenDialog.m_EditText.onEditorAction(EditorInfo.IME_ACTION_NEXT);
			DFInputDialog.m_OpenDialog.cancel();
		});
		assertEquals("engine: nativeString(1, \"Ok\")\nengine: nativeBackEdit(0)\nengine: nativeBackEdit(0)\n", engine);
	}

	@Test
	public void buyingIsUnpaidAndTheResultReachesTheEngine() throws Exception {
		String engine = handle(() -> {
			GameRenderer.OnInAppInit();
			GameRenderer.OnItemBuy(7, 1200);
		});
		// The request stores its second argument, 1200, in the activity's coin field.
		assertEquals(1200, activity.m_MyCoinValue);
		// The store answers unpaid unless setPaid(true) was called, so the engine gets result 0
		// for pay code 7.
		assertEquals(List.of("connect", "buy 7: unpaid"), logs("Store"));
		assertEquals("engine: nativeItemResult(7, 0)\n", engine);
	}

	@Test
	public void bannerAndEventPageGoToTheAds() throws Exception {
		handle(() -> {
			GameRenderer.OnBannerVisible(1);
			GameRenderer.OnBannerVisible(0);
			GameRenderer.OnEventPage(4);
		});
		assertEquals(List.of("show banner", "remove banner", "event page 4"), logs("Ads"));
	}

	@Test
	public void adRewardReachesTheEngine() throws Exception {
		Ads.setRewarded(true);
		String engine = handle(() -> GameRenderer.OnShowAD(2));
		assertEquals("engine: nativeRewardResult(1)\n", engine);
	}

	@Test
	public void playGamesRequestsReachPlayGames() throws Exception {
		handle(() -> {
			GameRenderer.OnGoogleLoginSet(1);
			GameRenderer.OnGooglePlayUnLockAchievements(12);
			GameRenderer.OnGooglePlayOpenAchievements();
			GameRenderer.OnGooglePlaySubmitLeaderBoard(2, 5400, 9);
			GameRenderer.OnGooglePlayOpenLeaderBoard();
			GameRenderer.OnGoogleLoginSet(0);
		});
		// Messages run in the order they were posted, so the log follows the call order.
		assertEquals(List.of("sign in", "unlock achievement 12", "show achievements",
				"submit score 5400 to leaderboard 2 stage 9", "show leaderboard", "sign out"), logs("PlayGames"));
	}

	@Test
	public void analyticsTracesTheGoldType() {
		// These traces post no message and log at once, so no handle is needed.
		GameRenderer.OnToastItemGetLog("sword", 0, 1, 300);
		GameRenderer.OnToastItemUseLog("potion", 2, 3, 50);
		GameRenderer.OnToastEventLog("stage", "clear", "boss", "k1", 1, 20);
		GameRenderer.OnToastPurchaseLog("gems", 1.5f, 3);
		GameRenderer.OnToastLevelUpLog(8);
		// The second argument is mapped before it is traced: 0 gives goldType=0 and 2 gives
		// goldType=1. A purchase traces its price as the amount too, in KRW.
		assertEquals(List.of("money acquisition sword goldType=0 count=1 cash=300",
				"money consumption potion goldType=1 count=3 cash=50",
				"event stage clear boss k1 count=1 value=20",
				"purchase gems price=1.5 amount=1.5 KRW payCode=3", "level up 8"), logs("GameAnalytics"));
	}
}
