package com.synerel.weimei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.weimei.module.splash.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the application comes from the
 * manifest, StartActivity is launched, the main looper runs the splash delays, and each activity
 * the app starts is followed. Prints the screen reached with its texts and saves a screenshot in
 * target/screens. Not a test: run it with the README's start command (-Druns=2 also shows a later
 * run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		int runs = Integer.getInteger("runs", 1);
		for (int run = 1; run <= runs; run++) {
			Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
			Intent next;
			while ((next = waitForNext(activity)) != null && next.getComponent() != null) {
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
			String name = activity.getClass().getSimpleName();
			List<String> texts = new ArrayList<String>();
			collectTexts(activity.getWindow().getDecorView(), texts);
			System.out.println("run " + run + ": reached " + name + " " + texts);
			File dir = new File("target/screens");
			dir.mkdirs();
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File(dir, "run" + run + "-" + name + ".png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: " + png.getAbsolutePath());
		}
	}

	/** Runs the main looper (and so the app's delays) for up to 6 s of real time, until the activity starts another. */
	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
