package com.evvolia.idleknights;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The start (README): Robolectric launches the launcher activity; its waiting view is drawn until it
// starts the game; then the renderer is called as the GL thread would call it, and the game is
// paused and resumed. The engine stand-in prints on stderr what reaches it.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		// setup runs create, start and resume, which shows the waiting view.
		ActivityController<idleknights> controller = Robolectric.buildActivity(idleknights.class).setup();
		idleknights activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		View waiting = content.getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		// StartTest shows that the tenth draw starts the game, so afterwards the content is the GL
		// view.
		for (int draw = 0; draw < 10; draw++) waiting.draw(canvas);
		System.err.println("launch: " + waiting.getClass().getSimpleName() + " drawn " + ((idleknightsWatingView) waiting).view_count
				+ " times; content now " + content.getChildAt(0).getClass().getSimpleName() + "; data in "
				+ activity.getApplicationInfo().dataDir + ": " + Arrays.toString(new File(activity.getApplicationInfo().dataDir, "data").list()));

		GameRenderer renderer = new GameRenderer(activity);
		// Called in GLSurfaceView's order: created, then changed, then frames.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 720, 1280);
		for (int frame = 0; frame < 3; frame++) renderer.onDrawFrame(null);
		// The engine sees nativePause(1, 0), then nativePause(0, 0).
		controller.pause().resume();
	}
}
