/*
 * Starts the game in two phases: onCreate shows a waiting view, and GameStart, which that view
 * calls, unpacks the game data into the app's data folder and swaps in a GLSurfaceView driven by
 * GameRenderer. Pauses and resumes reach the engine only once that view exists. AppProcHandler
 * carries out the engine's requests on the main thread, keyed by message code. Each request's
 * arguments sit in this activity's fields, which must be set before its message is sent.
 */
package com.evvolia.idleknights;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pridalio.android.analytics.ui.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import game.util.game_tool;
import services.Ads;
import services.PlayGames;
import services.Store;

// The launcher activity: shows the waiting view, installs the game's data, runs the engine
// through GameRenderer and carries out what the engine asks of Android (AppProcHandler)
public class idleknights extends Activity {

	static {
		// Runs when the class loads, so the native methods below are bound before any call; a
		// missing library makes the class load fail.
		System.loadLibrary("idleknights");
	}

	/**
	 * In the tests, Done on a type-3 input capped at 5 characters and holding "Arthur Pendragon"
	 * reaches the engine as nativeString(3, "Arthu"), then nativeBackEdit(0).
	 */
	static native void nativeString(int type, byte[] str);
	static native void nativeBackEdit(int edit);

	/**
	 * Kept at 1 after the engine's first init, so that two surface creations call nativeInit only
	 * once.
	 */
	int m_InitFirstFlag;
	int m_MyCoinValue;
	/**
	 * The arguments of the request being handled, read by AppProcHandler when the message runs.
	 */
	String HttpsStr;
	String PackageNameStr;
	String RunPackageNameStr;
	int mADRunType;
	int m_EventPageNum;
	int m_PayCodeNum;
	int m_AchievementsCodeNum;
	int m_LeaderBoardCodeNum;
	int m_LeaderBoardScore;
	int m_LeaderSubmitView;
	GLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtil.setContext(this);
		setContentView(new idleknightsWatingView(this));
	}

	// called by the waiting view: unpack the game's data, then run the engine
	void GameStart() {
		try {
			game_tool.installGame(this, new File(getApplicationInfo().dataDir));
		} catch (IOException e) {
			Log.e("idleknights", "data.zip not installed", e);
		}
		mGLView = new GLSurfaceView(this);
		mGLView.setRenderer(new GameRenderer(this));
		setContentView(mGLView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Null until GameStart, so pauses while the waiting view shows skip the engine.
		if (mGLView != null) {
			mGLView.onPause();
			GameRenderer.OnGamePause(1, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mGLView != null) {
			mGLView.onResume();
			GameRenderer.OnGamePause(0, 0);
		}
	}

	static byte[] getBytesUTF16LE(String str) {
		return str.getBytes(StandardCharsets.UTF_16LE);
	}

	void openPage(String uri) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/**
	 * Bound to the main looper, so requests posted from the GL thread open pages, dialogs and
	 * services on the UI thread.
	 */
	Handler AppProcHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4010: openPage(HttpsStr); break;
			case 4020: openPage("market://details?id=" + PackageNameStr); break;
			case 4030: {
				// Null when the package is not installed or has no launch activity; the market
				// page is opened instead.
				Intent run = getPackageManager().getLaunchIntentForPackage(RunPackageNameStr);
				if (run != null) startActivity(run);
				else openPage("market://details?id=" + RunPackageNameStr);
				break;
			}
			case 9999:
				new AlertDialog.Builder(idleknights.this)
					.setMessage("Exit the game?")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.show();
				break;
			case 1000:
				if (DFInputDialog.m_OpenDialog != null) DFInputDialog.m_OpenDialog.dismiss();
				break;
			case 500: Store.connect(); break;
			case 106: GameRenderer.OnItemResult(m_PayCodeNum, Store.buy(m_PayCodeNum)); break;
			case 6000: Ads.showBanner(); break;
			case 6001: Ads.removeBanner(); break;
			case 5000: GameRenderer.OnRewardResult(Ads.showAd(mADRunType)); break;
			case 4000: Ads.showEventPage(m_EventPageNum); break;
			case 9900: PlayGames.signIn(); break;
			case 9910: PlayGames.signOut(); break;
			case 9000: PlayGames.showAchievements(); break;
			case 9010: PlayGames.unlockAchievement(m_AchievementsCodeNum); break;
			case 8000: PlayGames.showLeaderboard(); break;
			case 8010: PlayGames.submitScore(m_LeaderBoardCodeNum, m_LeaderBoardScore, m_LeaderSubmitView); break;
			}
		}
	};
}
