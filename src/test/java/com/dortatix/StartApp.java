/*
 * Runs the whole app once under Robolectric to look at its first screen. The launcher intent is
 * resolved the way the package manager does, and MainActivity is built visible. The home tab's
 * activity is taken from the LocalActivityManager, and the code waits until the home grid holds
 * items from ShopStub. It then pumps the looper for three more seconds, draws the decor view into
 * a bitmap saved as PNG, and walks the view tree printing each shown, non-empty text.
 */
package com.dortatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dortatix.ui.HomeActivityV1;
import com.dortatix.ui.MainActivity;
import com.dortatix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the stub web services, starts MainActivity through its launcher intent under
 * Robolectric, lets the home tab load, writes target/start-screen.png and prints the texts on screen.
 * Not part of the test run (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends ShopTestSupport {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.dortatix.ui");
		// queryIntentActivities resolves the launcher intent to the manifest's entry activity;
		// get(0) throws if none is declared, so the start fails at once.
		launcher.setComponent(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.getComponentName());
		// visible() attaches the decor view to a window, so it is laid out and has the width and
		// height the bitmap needs below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
		HomeActivityV1 home = (HomeActivityV1) main.getLocalActivityManager().getActivity("home");
		GridView grid = (GridView) home.findViewById(R.id.gridView_elv_child);
		// The grid is filled from a background request; waitUntil idles the main looper so the
		// posted result reaches the adapter.
		waitUntil(() -> grid.getAdapter().getCount() > 0);
		// A fixed three-second settle that pumps the looper every 50 ms, so late posts reach the
		// screen before it is drawn.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
		printTexts(screen);
	}

	private static void printTexts(View view) {
		// isShown is false when any parent is hidden, so texts of tabs that are not on screen are
		// left out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
