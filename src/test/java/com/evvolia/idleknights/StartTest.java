/*
 * Checks the start path. The waiting view starts the game on its tenth draw, the renderer inits
 * the engine once per activity, and pauses and resumes reach the engine. game_tool.unzip creates
 * an archive's folders and refuses a target that is a file. startGame gives the other test classes
 * an activity whose game is already running.
 */
package com.evvolia.idleknights;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import game.util.game_tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// the launcher activity, with the game started as the waiting view starts it
	static ActivityController<idleknights> startGame() {
		ActivityController<idleknights> controller = Robolectric.buildActivity(idleknights.class).setup();
		// Calls GameStart directly rather than drawing the waiting view ten times.
		controller.get().GameStart();
		return controller;
	}

	@Test
	public void tenthDrawUnpacksTheDataAndRunsTheRenderer() {
		// twice: a recreated activity's waiting view starts the game too
		for (int run = 0; run < 2; run++) {
			idleknights activity = Robolectric.buildActivity(idleknights.class).setup().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			View waiting = content.getChildAt(0);
			assertTrue(waiting instanceof idleknightsWatingView);

			Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
			// Nine draws leave the waiting view in place; the tenth installs data/placeholder and
			// puts a GLSurfaceView in its place.
			for (int i = 0; i < 9; i++) waiting.draw(canvas);
			assertSame(waiting, content.getChildAt(0));

			waiting.draw(canvas);
			assertTrue(new File(activity.getApplicationInfo().dataDir, "data/placeholder").isFile());
			assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		}
	}

	@Test
	public void rendererInitsTheEngineOnceAndDrawsThroughIt() throws Exception {
		idleknights activity = startGame().get();
		GameRenderer renderer = new GameRenderer(activity);
		String engine = EngineLog.during(() -> {
			renderer.onSurfaceCreated(null, null);
			// The second creation calls nativeGLInit again but not nativeInit, since
			// m_InitFirstFlag is already 1.
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 480, 800);
			renderer.onDrawFrame(null);
		});
		assertEquals(1, activity.m_InitFirstFlag);
		assertEquals("engine: nativeGLInit()\nengine: nativeInit()\nengine: nativeGLInit()\n"
				+ "engine: nativeResize(480, 800)\nengine: nativeRender()\n", engine);
	}

	@Test
	public void pauseAndResumeReachTheEngine() throws Exception {
		ActivityController<idleknights> controller = startGame();
		String engine = EngineLog.during(() -> controller.pause().resume());
		assertEquals("engine: nativePause(1, 0)\nengine: nativePause(0, 0)\n", engine);
	}

	@Test
	public void unzipMakesTheArchivesFolders() throws Exception {
		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(archive)) {
			zip.putNextEntry(new ZipEntry("data/"));
			// The folder entry comes first and the file holds one byte, so its unpacked length is
			// 1.
			zip.putNextEntry(new ZipEntry("data/level.dat"));
			zip.write(7);
		}
		File folder = Files.createTempDirectory("game").toFile();
		game_tool.unzip(new ByteArrayInputStream(archive.toByteArray()), folder);
		assertEquals(1, new File(folder, "data/level.dat").length());
	}

	@Test(expected = IOException.class)
	public void unzipIntoAFileFails() throws Exception {
		File notAFolder = File.createTempFile("data", ".zip");
		// Even an empty archive fails when the target is a file rather than a folder.
		game_tool.unzip(new ByteArrayInputStream(new byte[0]), notAFolder);
	}
}
